/*
 * Typed by presenter, so BatchPanelContract.IView receives its IPresenter without a cast.
 */
package com.gallelia.ddy.tools.base;

/**
 * Base of the views that are handed their presenter.
 */
public interface IBaseView<P> {
    void setPresenter(P presenter);
}
