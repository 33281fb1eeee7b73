/*
 * Entry screen for switching the teenager mode off. Its close button starts
 * TeenagerCloseInputPwdActivity for a result under REQUEST_PASSWORD. When that screen returns the
 * same code after an accepted password, this one sets the same result for its caller and finishes.
 * The back button closes it without a result.
 */
package com.daldara.teenagermodel.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.daldara.bbsmain.BBSMainActivity;

public class TeenagerModelCloseActivity extends Activity{
	
	private Activity activity;
	private Button teenager_close_button;
	private Button teenager_back_button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		activity = TeenagerModelCloseActivity.this;
		setContentView(getResources().getIdentifier("teenager_model_close", "layout", getPackageName()));
		
		teenager_close_button = (Button) findViewById(getResources().getIdentifier("teenager_model_close_button", "id", getPackageName()));
		teenager_back_button = (Button)findViewById(getResources().getIdentifier("teenager_model_back", "id", getPackageName()));
		teenager_close_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TeenagerModelCloseActivity.this,TeenagerCloseInputPwdActivity.class);
				
				// Requests a result so the password screen's REQUEST_PASSWORD code comes back
				// through onActivityResult.
				activity.startActivityForResult(intent, BBSMainActivity.REQUEST_PASSWORD);
			}
		});
		
		teenager_back_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activity.finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both codes must equal REQUEST_PASSWORD, which the password screen sets after the
		// controller accepts the password. The code is passed on so the caller can react to the
		// mode being closed.
		if(requestCode==BBSMainActivity.REQUEST_PASSWORD&&resultCode==BBSMainActivity.REQUEST_PASSWORD)
		{
			Log.d("teenager back", "TeenagerModelCloseActivity requestCode = "+requestCode+", resultCode = "+resultCode);
			Intent intent = new Intent();
			setResult(BBSMainActivity.REQUEST_PASSWORD, intent);
			activity.finish();
		}
	}
}
