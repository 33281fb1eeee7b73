/*
 * First step of setting the password. Once four characters are typed, the text is passed in the
 * "pwd" extra to TeenagerConfirmPwdActivity, started for a result under REQUEST_PASSWORD. When the
 * confirm screen returns that code, this screen hides the keyboard, sets the same result for
 * TeenagerModelActivity and finishes. The back button closes it with no result.
 */
package com.daldara.teenagermodel.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.daldara.bbsmain.BBSMainActivity;
import com.daldara.utils.TeenagerEditText;

public class TeenagerSetPwdActivity extends Activity{
	private Button teenager_back_button;
	
	private Activity activity;
	
	private TeenagerEditText mCaptchaInputView;
	private String mInputText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be dropped before setContentView, since features cannot be requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		activity = TeenagerSetPwdActivity.this;
		// The layout is found by name at runtime, and a name the package lacks resolves to 0.
		setContentView(getResources().getIdentifier("teenager_model_set_password", "layout", getPackageName()));
		
		initView();
	}
	
	private void initView(){
		teenager_back_button = (Button) findViewById(getResources().getIdentifier("teenager_model_back", "id", getPackageName()));
		mCaptchaInputView = (TeenagerEditText) findViewById(getResources().getIdentifier("teenager_model_set_password_edittext", "id", getPackageName()));
		mCaptchaInputView.addTextChangedListener(new TextWatcher() {
				
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Called on every edit, so the confirm screen opens as soon as the text reaches
				// four characters. For example, typing 1234 starts it with "pwd" set to "1234".
				if(s.toString().length()>=4)
				{
					Log.d("kxd", "onTextChanged pwd length==="+s.length());
					Intent intent = new Intent(TeenagerSetPwdActivity.this,TeenagerConfirmPwdActivity.class);
					// The confirm screen compares the retyped text against this extra.
					intent.putExtra("pwd", s.toString());
					
					// A result is requested so a successful confirmation comes back through
					// onActivityResult under REQUEST_PASSWORD.
					activity.startActivityForResult(intent, BBSMainActivity.REQUEST_PASSWORD);
				}
			}
				
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.d("kxd", "beforeTextChanged length==="+s.length());
				Log.d("kxd", "beforeTextChanged start==="+start);
				Log.d("kxd", "beforeTextChanged count==="+count);
				Log.d("kxd", "beforeTextChanged after==="+after);
			}
				
			@Override
			public void afterTextChanged(Editable s) {
				Log.d("kxd", "afterTextChanged pwd length==="+s.length());
				
			}
		});
		// 隐藏光标
		mCaptchaInputView.setCursorVisible(false);
		// 设置可获得焦点
		mCaptchaInputView.setFocusable(true);
		mCaptchaInputView.setFocusableInTouchMode(true);
		// 请求获得焦点
		mCaptchaInputView.requestFocus();
		mCaptchaInputView.setText(mInputText);
		mCaptchaInputView.setPwdVisiable(true);
		// Overrides the hidden state set in onCreate so the keyboard opens for the focused field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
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
		
		// The confirm screen sets this code after a successful save, and both request and result
		// must match for this screen to close.
		if(requestCode==BBSMainActivity.REQUEST_PASSWORD&&resultCode==BBSMainActivity.REQUEST_PASSWORD)
		{
			Log.d("teenager back", "TeenagerSetPwdActivity requestCode = "+requestCode+", resultCode = "+resultCode);
			// Hiding the keyboard before finish keeps it from lingering over
			// TeenagerModelActivity.
			hideInput();
			Intent intent = new Intent();
			// Forwarding the same code lets TeenagerModelActivity close itself in turn.
			setResult(BBSMainActivity.REQUEST_PASSWORD, intent);
			activity.finish();
		}
	}
	
	/**
	 * 键盘收回
	 */
	protected void hideInput(){
		Log.d("teenager", "收回软键盘");
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(inputMethodManager!=null)
		{
			// Uses the decor view's window token with flags 0, asking the input method to hide its
			// keyboard for this window.
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
