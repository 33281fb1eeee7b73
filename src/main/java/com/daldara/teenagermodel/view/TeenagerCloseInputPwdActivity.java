/*
 * Screen for switching the teenager mode off by entering the existing password. Once four or more
 * characters are typed, the text watcher starts a thread that hands the text to
 * BBSTeenagerController's verify call. The callback gets an integer. A value of 1 shows a success
 * toast, sets result code REQUEST_PASSWORD, hides the keyboard and finishes. Any other value shows
 * a failure toast and clears the field. A back button closes the screen, and a link opens
 * TeenagerFindPasswordActivity.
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
import android.widget.TextView;

import com.daldara.bbsmain.BBSMainActivity;
import com.daldara.teenagermodel.controller.BBSTeenagerController;
import com.daldara.teenagermodel.controller.BbsVerifyYouthPasswordResult;
import com.daldara.utils.TeenagerEditText;
import com.daldara.utils.ToastUtil;

public class TeenagerCloseInputPwdActivity extends Activity{
	private Button teenager_back_button;
	private TextView find_password_text;
	
	/**
	 * Holds this same instance so the anonymous listeners and the controller callback can reach
	 * the activity.
	 */
	private Activity activity;
	
	private TeenagerEditText mCaptchaInputView;
	private String mInputText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		activity = TeenagerCloseInputPwdActivity.this;
		// Layouts and view ids are resolved by name at runtime, and a name the package lacks
		// resolves to 0.
		setContentView(getResources().getIdentifier("teenager_model_close_password", "layout", getPackageName()));
		
		initView();
	}
	
	private void initView(){
		teenager_back_button = (Button) findViewById(getResources().getIdentifier("teenager_model_back", "id", getPackageName()));
		find_password_text = (TextView) findViewById(getResources().getIdentifier("teenager_model_close_find_password", "id", getPackageName()));
		mCaptchaInputView = (TeenagerEditText) findViewById(getResources().getIdentifier("teenager_model_close_password_edittext", "id", getPackageName()));
		mCaptchaInputView.addTextChangedListener(new TextWatcher() {
				
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit once the text has four or more characters. For example,
				// typing the fourth digit of 1234 sends one verify request, while edits below that
				// length send nothing.
				if(s.toString().length()>=4)
				{
					Log.d("kxd", "确认的密码长度："+s.length());
					
					// The controller call is made on a new thread rather than on the UI thread
					// that delivers text-change events.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							BBSTeenagerController.instance().doVerifyYouthPassword(activity, s.toString(), new BbsVerifyYouthPasswordResult() {
										@Override
										public void onSuccess(int index) {
											// The controller reports 1 for an accepted password,
											// and every other value takes the rejection branch.
											if(index==1)
											{
												ToastUtil.show(activity, activity.getResources().getString(activity.getResources().getIdentifier("teenager_close_password_success", "string", activity.getPackageName())));
												Intent intent = new Intent();
												// TeenagerModelCloseActivity checks for this result
												// code to close itself in turn. The keyboard is
												// hidden before finish so it does not stay up over
												// the previous screen.
												setResult(BBSMainActivity.REQUEST_PASSWORD, intent);
												hideInput();
												activity.finish();
											}
											else
											{
												ToastUtil.show(activity, activity.getResources().getString(activity.getResources().getIdentifier("teenager_close_password_failed", "string", activity.getPackageName())));
												
												// Clearing the field re-enters onTextChanged with
												// length 0, which is under four, so no new request
												// starts.
												mCaptchaInputView.setText("");
											}
										}
							});
						}
					}).start();
					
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
		// Replaces the hidden keyboard state set in onCreate, so the keyboard opens for the
		// focused password field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		teenager_back_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activity.finish();
			}
		});
		
		// Recovery opens as a plain startActivity, so this screen stays underneath it and gets no
		// result back.
		find_password_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 找回密码
				 startActivity(new Intent(TeenagerCloseInputPwdActivity.this,TeenagerFindPasswordActivity.class));
			}
		});
	}
	
	/**
	 * 键盘收回
	 */
	protected void hideInput(){
		Log.d("teenager", "收回软键盘");
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(inputMethodManager!=null)
		{
			// Passes the decor view's window token with flags 0, asking the input method to hide
			// its keyboard for this window.
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
