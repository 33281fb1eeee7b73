/*
 * The lifecycle pair that every presenter contract in this program extends.
 */
package com.gallelia.ddy.tools.base;

/**
 * Base of the presenters: start begins their work, destory ends it.
 */
public interface IBasePresenter {
    void start();

    void destory();
}
