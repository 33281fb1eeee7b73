/*
 * Resolves app resources by name at run time: each method asks the activity's Resources for the
 * identifier of a name of one type in the activity's own package. The id lookups return 0 when no
 * resource matches. getString passes that 0 on, so an unknown name makes it throw
 * Resources.NotFoundException.
 */
package com.daldara.utils;

import android.app.Activity;

public class BBSResModel {

    /**
     * Created on the first instance() call; the class keeps no state of its own.
     */
    public static BBSResModel resModel;

    public static BBSResModel instance() {
        if (resModel == null) {
            resModel = new BBSResModel();
        }
        return resModel;
    }

    /**
     * 获取String值，注意：只能是资源文件下的string值
     * @param mActivity
     * @param strName
     * @return
     */
    public String getString(Activity mActivity, String strName) {
        return mActivity.getResources().getString(mActivity.getResources().getIdentifier(strName, "string", mActivity.getPackageName()));
    }

    /**
     * 获取Layout的id
     *
     * @param mActivity
     * @param resName
     * @return
     */
    public int getLayoutId(Activity mActivity, String resName) {

        return mActivity.getResources().getIdentifier(resName, "layout", mActivity.getPackageName());

    }

    /**
     * 获取id的id
     *
     * @param mActivity
     * @param resName
     * @return
     */
    public int getId(Activity mActivity, String resName) {

        return mActivity.getResources().getIdentifier(resName, "id", mActivity.getPackageName());
    }


    /**
     * 获取drawable的id
     *
     * @param mActivity
     * @param resName
     * @return
     */

    public int getDrawableId(Activity mActivity, String resName) {

        return mActivity.getResources().getIdentifier(resName, "drawable", mActivity.getPackageName());

    }

}
