/*
 * A pair of calls; the implementer owns the window between them.
 */
package com.gallelia.ddy.ui.dialog.inf;

/**
 * A window that can be put up and taken down.
 */
public interface IFloat {
    void addFloat();

    void removeFloat();
}
