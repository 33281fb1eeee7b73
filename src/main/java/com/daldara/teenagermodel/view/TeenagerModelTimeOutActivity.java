/*
 * Full-screen notice built on the teenager_model_timeout layout, offering a button to enter the
 * password that turns the mode off. The back key is swallowed, so the button is the way out.
 */
package com.daldara.teenagermodel.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class TeenagerModelTimeOutActivity extends Activity{
	private Activity activity;
	private Button teenager_close_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		activity = TeenagerModelTimeOutActivity.this;
		setContentView(getResources().getIdentifier("teenager_model_timeout", "layout", getPackageName()));
		
		teenager_close_button = (Button) findViewById(getResources().getIdentifier("teenager_model_close_button", "id", getPackageName()));
		teenager_close_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Launched with plain startActivity and this screen finishes right after, so a
				// result set by the password screen is not delivered back here.
				startActivity(new Intent(TeenagerModelTimeOutActivity.this,TeenagerCloseInputPwdActivity.class));
				activity.finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Returning true consumes the back key, so the default back handling never closes this
			// screen. Other keys go to the superclass.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
