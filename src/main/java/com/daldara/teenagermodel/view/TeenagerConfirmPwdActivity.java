/*
 * Second step of setting the password: the user types it again and it is compared with the first
 * entry passed in the "pwd" extra. A mismatch at four or more characters shows a toast and clears
 * the field. A match starts a thread that hands the text to BBSTeenagerController's create call. A
 * callback value of 1 sets result code REQUEST_PASSWORD, hides the keyboard and finishes, which
 * TeenagerSetPwdActivity picks up. Any other value shows a failure toast and clears the field.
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
import com.daldara.teenagermodel.controller.BBSTeenagerController;
import com.daldara.teenagermodel.controller.BbsCreateWhetherYouthPwdResult;
import com.daldara.utils.TeenagerEditText;
import com.daldara.utils.ToastUtil;

public class TeenagerConfirmPwdActivity extends Activity{
	private Button teenager_back_button;
	public String teenager_password_open_success;
	
	private Activity activity;
	
	private TeenagerEditText mCaptchaInputView;
	private String mInputText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		activity = TeenagerConfirmPwdActivity.this;
		// The layout name is resolved at runtime, and a name the package lacks resolves to 0.
		setContentView(getResources().getIdentifier("teenager_model_confirm_password", "layout", getPackageName()));
		
		initView();
	}
	
	private void initView(){
		teenager_back_button = (Button) findViewById(getResources().getIdentifier("teenager_model_back", "id", getPackageName()));
		mCaptchaInputView = (TeenagerEditText) findViewById(getResources().getIdentifier("teenager_model_confirm_password_edittext", "id", getPackageName()));
		mCaptchaInputView.addTextChangedListener(new TextWatcher() {
				
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checked on every edit, so comparison starts only once four characters are in the
				// field.
				if(s.toString().length()>=4)
				{
					// The first entry arrives as the "pwd" extra. For example, a first entry of
					// 1234 against a retyped 1243 fails equals and the field is cleared, while a
					// retyped 1234 goes on to the controller.
					if(getIntent().getStringExtra("pwd").equals(s.toString()))
					{
						Log.d("kxd", "确认的密码长度："+s.length());
						// The save request runs on a new thread instead of the UI thread that
						// delivers text-change events.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Log.d("teenager", "11111111111111111111");
								BBSTeenagerController.instance().doCreateWhetherYouthPwd(activity, s.toString(), new BbsCreateWhetherYouthPwdResult() {
											@Override
											public void onSuccess(int index) {
												Log.d("teenager", "2222222222222222222");
												// A callback value of 1 means the password was
												// stored, and every other value takes the failure
												// branch.
												if(index==1)
												{
													ToastUtil.show(activity, activity.getResources().getString(activity.getResources().getIdentifier("teenager_set_password_success", "string", activity.getPackageName())));
													Intent intent = new Intent();
													// TeenagerSetPwdActivity looks for this exact code
													// in onActivityResult to close itself too.
													setResult(BBSMainActivity.REQUEST_PASSWORD, intent);
													hideInput();
													activity.finish();
												}
												else
												{
													ToastUtil.show(activity, activity.getResources().getString(activity.getResources().getIdentifier("teenager_set_password_failed", "string", activity.getPackageName())));
													
													// Emptying the field calls onTextChanged with length
													// 0, below four, so no further request fires.
													mCaptchaInputView.setText("");
												}
											}
								});
							}
						}).start();
					}
					else
					{
						ToastUtil.show(activity, activity.getResources().getString(activity.getResources().getIdentifier("teenager_password_not_same", "string", activity.getPackageName())));
						
						// Clearing lets the user retype the confirmation without restarting from
						// the first entry.
						mCaptchaInputView.setText("");
					}
				}
			}
				
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.d("teenager", "beforeTextChanged length==="+s.length());
				Log.d("teenager", "beforeTextChanged start==="+start);
				Log.d("teenager", "beforeTextChanged count==="+count);
				Log.d("teenager", "beforeTextChanged after==="+after);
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
		// Overrides the hidden state set in onCreate so the keyboard appears for the focused
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		teenager_back_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activity.finish();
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
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
