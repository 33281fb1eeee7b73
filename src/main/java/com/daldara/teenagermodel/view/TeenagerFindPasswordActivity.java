/*
 * Informational screen reached from the password-entry screen's find-password link. It only shows
 * its layout and closes when the back button is pressed.
 */
package com.daldara.teenagermodel.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class TeenagerFindPasswordActivity extends Activity{
	private Button teenager_back_button;
	
	private Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is removed here because features must be requested before setContentView
		// adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		activity = TeenagerFindPasswordActivity.this;
		setContentView(getResources().getIdentifier("teenager_model_find_password", "layout", getPackageName()));
		
		// The view id is looked up by name at runtime, and a name the package lacks resolves to 0.
		teenager_back_button = (Button) findViewById(getResources().getIdentifier("teenager_model_back", "id", getPackageName()));
		teenager_back_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activity.finish();
			}
		});
	}
}
