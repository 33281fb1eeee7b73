/*
 * Extends IFunctionRedCallback with four void callbacks, one taking an id and text.
 */
package com.gallelia.ddy.ui.ysj.inf;

public   interface IorderdeatilCallback extends IFunctionRedCallback {

    void  AlterListinfo(long id, String info);

    void   over();

    void  Restart();

    void  Reset();

}
