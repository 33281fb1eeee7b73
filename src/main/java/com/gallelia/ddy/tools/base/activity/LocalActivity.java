package com.gallelia.ddy.tools.base.activity;

import android.app.Activity;

/**
 * class des: 所有活动自定义基类
 *
 */
public class LocalActivity extends Activity {

}
