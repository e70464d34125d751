/*
 * Registers a phone number with a password, then logs in with the same credentials. onCreate
 * registers an SMS receiver and asks for an SMS code; submitRegister validates the form and sends
 * the registration; loginAfterRegister sends the follow-up login. A resend countdown runs on its
 * own thread and can be held on lock until resumeCountdown is called. onDestroy cancels any
 * request still running and unregisters the receiver.
 */
package com.qihoo.itag.ui.login;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.login.CaptchaRequest;
import com.qihoo.itag.login.CaptchaResult;
import com.qihoo.itag.login.LoginRequest;
import com.qihoo.itag.login.PasswordLoginTask;
import com.qihoo.itag.login.SmsCodeTask;
import com.qihoo.itag.receiver.SMSReceiver;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.view.CustomTitleLayout;
import com.qihoo.itag.view.LoadingDialog2;
import com.qihoo360.accounts.utils.MD5Util;

import java.util.concurrent.atomic.AtomicBoolean;

public class RegisterActivity extends BaseActivity {
	private InputMethodManager inputMethodManager;
	Handler handler;
	private TextView infoText;
	EditText smsCodeInput;
	TextView resendSmsView;
	EditText passwordInput;
	TextView hidePasswordView;
	LinearLayout verifyLayout;
	EditText verifyCodeInput;
	ImageView verifyImage;
	Button registerButton;
	LoadingDialog2 loadingDialog;
	private CustomTitleLayout titleLayout;
	String telNum;
	Context context;
	private SmsCodeTask    smsRequest;
	PasswordLoginTask registerRequest;
	CaptchaRequest captchaRequest;
	LoginRequest loginRequest;
	/**
	 * Captcha waiting to be sent; submitRegister attaches its key to the next registration once
	 * and then clears it.
	 */
	CaptchaResult pendingInfo;
	boolean passwordHidden = false;
	/**
	 * waiting is set just before a countdown blocks on lock; paused makes startCountdown block,
	 * and resumeCountdown clears it.
	 */
	AtomicBoolean waiting = new AtomicBoolean(false);
	AtomicBoolean paused = new AtomicBoolean(false);
	final Object lock = new Object();

	private final SMSReceiver smsReceiver = new SMSReceiver();

	private TextView.OnEditorActionListener editorActionListener = new RegisterEditorActionListener(this);

	private View.OnClickListener clickListener = new RegisterClickListener(this);

	/**
	 * Checks in order: the SMS code must not be empty, then the password strength code must be 0;
	 * each failure shows its own message and focuses that field.
	 */
	static void submitRegister(RegisterActivity activity) {
		if (TextUtils.isEmpty(activity.smsCodeInput.getText().toString())) {
			ToastUtils.showToast(R.string.verify_code_error, Toast.LENGTH_SHORT);
			activity.smsCodeInput.requestFocus();
		} else {
			String password = activity.passwordInput.getText().toString();
			int err = AppUtils.checkPasswordStrength(password);
			if (err != 0) {
				// Code 11 shows the password-null message, 1 the illegal one, and any other
				// nonzero code the weak one.
				if (err == 11) {
					ToastUtils.showToast(R.string.password_null, Toast.LENGTH_SHORT);
				} else if (err == 1) {
					ToastUtils.showToast(R.string.password_illegal, Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showToast(R.string.password_weak, Toast.LENGTH_SHORT);
				}
				activity.passwordInput.requestFocus();
			} else {
				String telNum = activity.telNum;
				String smsCode = activity.smsCodeInput.getText().toString();
				String verifyCode = activity.verifyCodeInput.getText().toString();
				activity.loadingDialog.setMessage(activity.getString(R.string.regist_loading));
				activity.showLoading();
				// Only the MD5 of the password is sent here; the number and plain password are
				// handed to the callback.
				activity.registerRequest = new PasswordLoginTask(activity.handler, telNum, MD5Util.getMD5code(password), smsCode);
				if (activity.pendingInfo != null) {
					activity.registerRequest.setSecurityCodes(activity.pendingInfo.key, verifyCode);
					activity.pendingInfo = null;
				}
				activity.registerRequest.setCallback(new RegisterSubmitCallback(activity, telNum, password));
				activity.registerRequest.start();
			}
		}
	}

	/**
	 * Reuses the open progress dialog with a new message and sends a login with the same default
	 * extras the login screen uses; no captcha is attached.
	 */
	static void loginAfterRegister(RegisterActivity activity, String account, String password) {
		activity.loadingDialog.setMessage(activity.getString(R.string.regist_and_login_loading));
		activity.loginRequest = new LoginRequest(activity.handler, account, MD5Util.getMD5code(password));
		activity.loginRequest.setToken("1");
		activity.loginRequest.setLoginExtras("", "", "1");
		activity.loginRequest.setCallback(new RegisterLoginCallback(activity, account, password));
		activity.loginRequest.execute();
	}

	static void requestCaptcha(RegisterActivity activity) {
		activity.loadingDialog.setMessage(activity.getString(R.string.waiting_bar));
		activity.showLoading();
		activity.captchaRequest = new CaptchaRequest(activity.handler);
		activity.captchaRequest.setCallback(new RegisterCaptchaCallback(activity));
		activity.captchaRequest.execute();
	}

	/**
	 * Works out how many seconds of the 120 second resend window remain for this number and starts
	 * a thread to count them down. Example: the last SMS was 30 s ago, so elapsed is 30000 and
	 * seconds is (120000 − 30000) / 1000 = 90; with no record or an expired one it is 120.
	 */
	static void startCountdown(RegisterActivity activity) {
		// Block while the countdown is paused until resumeCountdown() notifies.
		if (activity.paused.get()) {
			activity.waiting.set(true);
			synchronized (activity.lock) {
				try {
					// Blocks the calling thread until resumeCountdown notifies; an interrupt
					// prints the stack trace and the method carries on.
					activity.lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Continue the 120 s window from the last SMS sent to this number, if any.
		long elapsed;
		int seconds;
		if (activity.telNum != null && (Long) UserSession.cache.get(activity.telNum) != null
				&& (elapsed = System.currentTimeMillis() - (Long) UserSession.cache.get(activity.telNum)) < 120000L) {
			// Integer division rounds down, so 119.5 s left becomes 119.
			seconds = (int) ((120000L - elapsed) / 1000L);
		} else {
			seconds = 120;
		}
		// A new timestamp is stored only when a full window starts, so a restart within the window
		// keeps the original start time.
		if (seconds == 120) {
			UserSession.cache.put(activity.telNum, System.currentTimeMillis());
		}
		new Thread(new RegisterCountdownRunnable(activity, seconds)).start();
	}

	static void dismissLoading(RegisterActivity activity) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}

	/**
	 * Clears paused first, then wakes one thread waiting on lock; notify must be called while
	 * holding lock.
	 */
	static void resumeCountdown(RegisterActivity activity) {
		activity.paused.set(false);
		synchronized (activity.lock) {
			activity.lock.notify();
		}
	}

	/**
	 * Reads telNum from the intent, builds the form and requests an SMS code of type "2" for that
	 * number. The SMS receiver registered here is unregistered in onDestroy.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		IntentFilter filter=new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		this.registerReceiver(smsReceiver, filter);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		handler = new Handler();
		context = this;
		telNum = getIntent().getStringExtra("telNum");
		if (telNum == null) {
			finish();
		}

		infoText = (TextView) findViewById(R.id.info);
		infoText.setText(context.getString(R.string.login_forgot_num_result_success, telNum));

		smsCodeInput = (EditText) findViewById(R.id.sms_code);
		resendSmsView = (TextView) findViewById(R.id.resend_sms_code);
		resendSmsView.setOnClickListener(clickListener);

		passwordInput = (EditText) findViewById(R.id.password);
		passwordInput.setOnEditorActionListener(editorActionListener);

		hidePasswordView = (TextView) findViewById(R.id.hide_password);
		hidePasswordView.setOnClickListener(clickListener);
		updatePasswordVisibility(passwordHidden);

		verifyLayout = (LinearLayout) findViewById(R.id.verify_layout);
		verifyCodeInput = (EditText) findViewById(R.id.verify_code);

		verifyImage = (ImageView) findViewById(R.id.verify_image);
		verifyImage.setOnClickListener(clickListener);

		registerButton = (Button) findViewById(R.id.regist);
		registerButton.setOnClickListener(clickListener);

		loadingDialog = new LoadingDialog2(context);
		loadingDialog.setMessage(getString(R.string.waiting_bar));
		loadingDialog.setCancelable(false);

		titleLayout = (CustomTitleLayout) findViewById(R.id.title);
		titleLayout.setLeftClickListener(new RegisterBackClickListener(RegisterActivity.this));

		requestSmsCode(telNum, "2");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoading(this);

		if (smsRequest != null) {
			smsRequest.cancel();
		}

		if (registerRequest != null) {
			registerRequest.cancel();
		}

		if (captchaRequest != null) {
			captchaRequest.cancel();
		}

		if (loginRequest != null) {
			loginRequest.cancel();
		}
		// Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		this.unregisterReceiver(smsReceiver);
	}

	/**
	 * Exposes the SMS code field outside this package.
	 */
	public final EditText getSmsCodeInput() {
		return smsCodeInput;
	}

	final void showLoading() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * True shows the password in plain text with the hide label, false masks it; the cursor moves
	 * to the end after the type change.
	 */
	final void updatePasswordVisibility(boolean show) {
		if (show) {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			hidePasswordView.setText(R.string.login_password_hide);
		} else {
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			hidePasswordView.setText(R.string.login_password_show);
		}
		passwordInput.setSelection(passwordInput.getText().length());
	}


	/**
	 * Each call replaces smsRequest, so onDestroy cancels only the latest SMS request.
	 */
	final void requestSmsCode(String account, String type) {
		smsRequest = new SmsCodeTask(handler, account, type);
		smsRequest.setCallback(new RegisterSmsCallback(this));
		smsRequest.start();
	}
}
