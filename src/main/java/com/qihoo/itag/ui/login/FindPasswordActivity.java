/*
 * Password reset screen, opened with a phone number in the "telNum" extra. It runs a countdown
 * before a new SMS code may be requested, lets the user toggle password visibility, and sends the
 * code with the MD5-hashed new password through ThreadedJsonRequest. login signs in with a phone
 * and password through LoginRequest, and requestSmsCode asks for a new code. The countdown's start
 * time for each number is stored in UserSession.cache, so reopening the screen within 120 seconds
 * resumes the time left. startCountdown and releaseCountdownLock coordinate through lock and
 * waitingFlag.
 */
package com.qihoo.itag.ui.login;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.login.LoginRequest;
import com.qihoo.itag.login.SmsCodeTask;
import com.qihoo.itag.login.ThreadedJsonRequest;
import com.qihoo.itag.receiver.SMSReceiver;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.view.CustomTitleLayout;
import com.qihoo.itag.view.LoadingDialog2;
import com.qihoo360.accounts.utils.MD5Util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 重置密码界面
 */
public class FindPasswordActivity extends BaseActivity {

	Handler handler;

	Context context;

	ThreadedJsonRequest resetPasswordRequest;

	LoginRequest passwordRequest;

	SmsCodeTask verifyCodeRequest;

	TextView resendSmsCodeView;

	TextView hidePasswordView;

	EditText passwordEdit;
	EditText smsCodeEdit;

	LoadingDialog2 waitingDialog;

	/**
	 * Starts false, so setPasswordHidden in onCreate masks the password when the screen first
	 * appears.
	 */
	boolean passwordHidden = false;
	/**
	 * Set by startCountdown when it has to wait for an earlier countdown.
	 */
	AtomicBoolean smsSentFlag = new AtomicBoolean(false);
	/**
	 * While true, startCountdown blocks on lock until releaseCountdownLock clears it and notifies.
	 */
	AtomicBoolean waitingFlag = new AtomicBoolean(false);

	Button resetButton;
	private TextView infoTextView;

	String telNum;

	/**
	 * Monitor shared by the wait in startCountdown and the notify in releaseCountdownLock.
	 */
	final Object lock = new Object();

	private final SMSReceiver smsReceiver = new SMSReceiver();

	private CustomTitleLayout titleLayout;
	private InputMethodManager inputMethodManager;
	private TextView.OnEditorActionListener editorActionListener = new FindPasswordEditorListener(this);
	private View.OnClickListener clickListener = new FindPasswordClickListener(this);

	/**
	 * Sends the reset request only if the SMS code has at least 6 characters and the password
	 * passes AppUtils.checkPasswordStrength. Otherwise only a toast is shown, and focus moves to the field
	 * for a short code or an empty password.
	 */
	static void resetPassword(FindPasswordActivity activity) {
		String smsCode = activity.smsCodeEdit.getText().toString();
		if (!TextUtils.isEmpty(smsCode) && smsCode.length() >= 6) {
			// 11: empty password, 1: invalid password
			int checkResult = AppUtils.checkPasswordStrength(activity.passwordEdit.getText().toString());
			if (checkResult == 11) {
				ToastUtils.showToast(R.string.password_null, Toast.LENGTH_SHORT);
				activity.passwordEdit.requestFocus();
			} else if (checkResult == 1) {
				ToastUtils.showToast(R.string.password_illegal, Toast.LENGTH_SHORT);
			} else {
				String phone = activity.telNum;
				String code = activity.smsCodeEdit.getText().toString();
				String password = activity.passwordEdit.getText().toString();
				activity.showWaitingDialog();
				// Only the MD5 digest of the password is sent; FindPasswordResetCallback receives
				// the plain password and the phone.
				activity.resetPasswordRequest = new ThreadedJsonRequest(activity.handler, phone,
						MD5Util.getMD5code(password), code, "1");
				activity.resetPasswordRequest.setCallback(new FindPasswordResetCallback(activity, password, phone));
				activity.resetPasswordRequest.execute();
			}
		} else {
			ToastUtils.showToast(R.string.verify_code_error, Toast.LENGTH_SHORT);
			activity.smsCodeEdit.requestFocus();
		}
	}

	/**
	 * Replaces verifyCodeRequest, the reference that onDestroy cancels; an earlier request is not
	 * cancelled here.
	 */
	static void requestSmsCode(FindPasswordActivity activity, String phone, String type) {
		activity.verifyCodeRequest = new SmsCodeTask(activity.handler, phone, type);
		activity.verifyCodeRequest.setCallback(new FindPasswordSmsCallback(activity));
		activity.verifyCodeRequest.start();
	}

	static void login(FindPasswordActivity activity, String phone, String password) {
		activity.showWaitingDialog();
		// The password is hashed the same way as in resetPassword before it is sent.
		activity.passwordRequest = new LoginRequest(activity.handler, phone, MD5Util.getMD5code(password));
		activity.passwordRequest.setToken("1");
		activity.passwordRequest.setLoginExtras("", "", "1");
		activity.passwordRequest.setCallback(new FindPasswordAccountListener(activity, (byte) 0));
		activity.passwordRequest.execute();
	}

	static void dismissWaitingDialog(FindPasswordActivity activity) {
		if (activity.waitingDialog != null && activity.waitingDialog.isShowing()) {
			activity.waitingDialog.dismiss();
		}
	}

	/**
	 * The flag is cleared before notify, so a later startCountdown does not wait again. notify
	 * must run while holding lock, otherwise Java throws IllegalMonitorStateException.
	 */
	static void releaseCountdownLock(FindPasswordActivity activity) {
		activity.waitingFlag.set(false);
		synchronized (activity.lock) {
			activity.lock.notify();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered at the start of onCreate and paired with unregisterReceiver in onDestroy.
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		this.registerReceiver(this.smsReceiver, filter);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_password);

		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		handler = new Handler();
		context = this;

		telNum = getIntent().getStringExtra("telNum");
		infoTextView = (TextView) findViewById(R.id.info);
		// The phone number from the extra is formatted into the info text.
		infoTextView.setText(context.getString(R.string.login_forgot_num_result_success, telNum));

		passwordEdit = (EditText) findViewById(R.id.password);
		passwordEdit.setOnEditorActionListener(editorActionListener);

		hidePasswordView = (TextView) findViewById(R.id.hide_password);
		hidePasswordView.setOnClickListener(clickListener);
		// setPasswordHidden uses both passwordEdit and hidePasswordView, so it has to come after
		// both are found.
		setPasswordHidden(passwordHidden);

		smsCodeEdit = (EditText) findViewById(R.id.sms_code);

		resendSmsCodeView = (TextView) findViewById(R.id.resend_sms_code);
		resendSmsCodeView.setOnClickListener(clickListener);
		resetButton = (Button) findViewById(R.id.reset);
		resetButton.setOnClickListener(clickListener);

		waitingDialog = new LoadingDialog2(context);
		waitingDialog.setMessage(context.getString(R.string.waiting_bar));
		waitingDialog.setCancelable(false);

		titleLayout = (CustomTitleLayout) findViewById(R.id.title);
		titleLayout.setLeftClickListener(new FindPasswordBackClickListener(this));

		// Called last in onCreate; when waitingFlag is already set it blocks the calling thread on
		// lock.
		startCountdown();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissWaitingDialog(this);

		if (verifyCodeRequest != null) {
			verifyCodeRequest.cancel();
		}

		if (resetPasswordRequest != null) {
			resetPasswordRequest.cancel();
		}
		this.unregisterReceiver(this.smsReceiver);
	}

	public final EditText getSmsCodeEdit() {
		return smsCodeEdit;
	}

	final void showWaitingDialog() {
		if (waitingDialog != null && !waitingDialog.isShowing()) {
			waitingDialog.show();
		}
	}

	/**
	 * true selects the visible-password type and the hide label; false masks the text and shows
	 * the show label. setSelection puts the cursor back at the end after the input type changes.
	 */
	final void setPasswordHidden(boolean hidden) {
		if (hidden) {
			passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			this.hidePasswordView.setText(R.string.login_password_hide);
		} else {
			passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			this.hidePasswordView.setText(R.string.login_password_show);
		}
		passwordEdit.setSelection(passwordEdit.getText().length());
	}

	/**
	 * The countdown lasts 120 seconds, or whatever is left of a countdown started for the same
	 * number less than 120 s ago. Example: a start 45,500 ms ago gives (120000 - 45500) / 1000 =
	 * 74 seconds, because integer division drops the fraction.
	 */
	final void startCountdown() {
		if (waitingFlag.get()) {
			smsSentFlag.set(true);
			synchronized (lock) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}

		int count = 120;

		Long startMillis;

		if (telNum != null) {
			startMillis = (Long) UserSession.cache.get(telNum);
			if (startMillis != null) {
				long secs = System.currentTimeMillis() - startMillis;
				if (secs < 120*1000) {
					count = (int) ((120*1000 - secs) / 1000);
				}
			}
		}

		// Only a full 120-second countdown stores a new start time, so a resumed countdown keeps
		// its first timestamp; an elapsed time of 0 ms also gives 120 and rewrites the entry.
		if (count == 120) {
			UserSession.cache.put(telNum, System.currentTimeMillis());
		}
		// The countdown runs on its own thread, not on handler.
		new Thread(new FindPasswordCountdownRunnable(this, count)).start();
	}
}
