/*
 * First step of password recovery. It checks the phone number's format, shows a waiting dialog
 * and, after a 500 ms delay, runs ForgetPasswordCheckTask for that number on the main handler.
 * requestSmsCode sends an SMS code request whose result goes to VerifyCodeCallback along with the
 * phone. onDestroy drops pending handler work and cancels the running tasks. A result with request
 * code 102 and RESULT_OK is passed back to the caller before this screen finishes.
 */
package com.qihoo.itag.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.login.AccountExistTask;
import com.qihoo.itag.login.SmsCodeTask;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.view.CustomTitleLayout;
import com.qihoo.itag.view.LoadingDialog2;

/**
 * 重置密码界面
 */
public class ForgetPasswordActivity extends BaseActivity {

	Handler handler;

	/**
	 * Set by requestSmsCode and cancelled in onDestroy.
	 */
	SmsCodeTask resetRequest;

	AccountExistTask phoneCheckTask;

	private SmsCodeTask verifyCodeRequest;

	LoadingDialog2 waitingDialog;

	Context context;

	/**
	 * Pre-filled in onCreate from the "telNum" extra when that number is valid.
	 */
	EditText telNumEdit;
	Button sendVerifyButton;

	private String telNum;
	private String password;

	private CustomTitleLayout titleLayout;
	private InputMethodManager inputMethodManager;
	private TextView.OnEditorActionListener editorActionListener = new ForgetEditorActionListener(this);
	private View.OnClickListener clickListener = new ForgetSubmitClickListener(this);
	
	static void checkPhoneNumber(ForgetPasswordActivity activity) {
		String phone = activity.telNumEdit.getText().toString();
		if (AppUtils.isPhoneNumber(phone)) {
			if (activity.waitingDialog != null && !activity.waitingDialog.isShowing()) {
				activity.waitingDialog.show();
			}
			// Posted on the activity's handler, whose pending callbacks are removed in
			// onDestroy.
			activity.handler.postDelayed(new ForgetPasswordCheckTask(activity, phone), 500L);
		} else {
			ToastUtils.showToast(R.string.phone_illegal, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Each call replaces resetRequest without cancelling the earlier request.
	 */
	static void requestSmsCode(ForgetPasswordActivity activity, String phone, String type) {
		activity.resetRequest = new SmsCodeTask(activity.handler, phone, type);
		activity.resetRequest.setCallback(new VerifyCodeCallback(activity, phone));
		activity.resetRequest.start();
	}

	static void dismissWaitingDialog(ForgetPasswordActivity activity) {
		if (activity.waitingDialog != null && activity.waitingDialog.isShowing()) {
			activity.waitingDialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_password);

		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		handler = new Handler();
		context = this;

		telNumEdit = (EditText) findViewById(R.id.tel_num);
		telNumEdit.setOnEditorActionListener(editorActionListener);
		sendVerifyButton = (Button) findViewById(R.id.send_verify);
		sendVerifyButton.setOnClickListener(clickListener);

		waitingDialog = new LoadingDialog2(this);
		waitingDialog.setMessage(getString(R.string.check_phone_number));
		waitingDialog.setCancelable(false);

		titleLayout = (CustomTitleLayout) findViewById(R.id.title);
		titleLayout.setLeftClickListener(new ForgetBackClickListener(this));

		telNum = getIntent().getStringExtra("telNum");
		if (AppUtils.isPhoneNumber(telNum)) {
			telNumEdit.setText(telNum);
			Selection.setSelection(telNumEdit.getText(), telNum.length());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissWaitingDialog(this);
		// A null token removes every pending callback and message on this handler, not only the
		// delayed check.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (phoneCheckTask != null) {
			phoneCheckTask.cancel();
		}
		if (resetRequest != null) {
			resetRequest.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When data is null the screen still finishes but sets no result; otherwise the extras are
		// written back under the same keys and forwarded with RESULT_OK.
		if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
			if (data!=null) {
				password = data.getStringExtra("password");
				telNum = data.getStringExtra("telNum");
				data.putExtra("password", password); 
				data.putExtra("telNum", telNum); 
				this.setResult(resultCode, data);
			}
			finish();
		}
	}
	
	
}
