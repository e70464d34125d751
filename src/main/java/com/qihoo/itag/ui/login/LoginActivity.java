/*
 * Login screen: collects an account and password, checks them, and sends a login request carrying
 * the MD5 of the password while a blocking progress dialog shows. A captcha received earlier waits
 * in pendingInfo and goes with the next login only. Forgot-password and register screens are
 * started for a result, and their result codes decide whether this screen closes or gets the
 * account filled in. Requests still running are cancelled in onDestroy.
 */
package com.qihoo.itag.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.qihoo.itag.login.SmsCodeTask;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.PrefsHelper;
import com.qihoo.itag.util.StringChecker;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.view.CustomTitleLayout;
import com.qihoo.itag.view.LinkClickableSpan;
import com.qihoo.itag.view.LoadingDialog2;
import com.qihoo360.accounts.utils.MD5Util;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();

	private InputMethodManager inputMethodManager;
	private Handler handler;
    Button    clearAccountButton;
    Button    clearPwdButton;
	EditText accountInput;
	EditText passwordInput;
	private TextView hidePasswordView;
	LinearLayout verifyLayout;
	private EditText verifyCodeInput;
	ImageView    verifyImage;

	private Button    loginButton;
	private Button    forgotPasswordButton;
	private Button    registerButton;
	LoadingDialog2 loadingDialog;
	private CustomTitleLayout titleLayout;

	/**
	 * Holds the latest account from the field, the telNum extra or the register result;
	 * attemptLogin and onActivityResult overwrite it.
	 */
	private  String account;
	String password;
	private  String verifyCode;
    
     	Context context;

	private LoginRequest loginRequest;

	private CaptchaRequest captchaRequest;
	private SmsCodeTask    smsRequest;
    /**
     * Captcha waiting to be sent; attemptLogin uses its key once and then clears it.
     */
    CaptchaResult 			   pendingInfo;
    /**
     * Passed straight to updatePasswordVisibility as its show argument, so true means the password
     * is displayed in plain text.
     */
    private boolean passwordHidden = false;

    /**
     * Login is refused while this is false; it starts true and this class never changes it.
     */
    boolean 			   agreed = true;
    private TextView.OnEditorActionListener editorActionListener = new LoginEditorActionListener(LoginActivity.this);
	private CheckBox improvementCheckBox;
	private TextView improvementText;
	private CheckBox licenseCheckBox;
	private TextView licenseText;
	/**
	 * Wires up the form, then fills the account from the last saved login or the telNum extra,
	 * fills the password from the password extra, and shows the tip extra as a toast. A telNum
	 * extra that passes the phone number check replaces the saved account.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		handler = new Handler();
        clearAccountButton = (Button)findViewById(R.id.login_clear_account_txt_btn);
        // The clear buttons start hidden; the account one is shown below when a saved account is
        // restored.
        clearAccountButton.setVisibility(View.GONE);

        clearPwdButton = (Button)findViewById(R.id.login_clear_pwd_txt_btn);
        clearPwdButton.setVisibility(View.GONE);

		accountInput = (EditText) findViewById(R.id.num);

		String lastAccount = PrefsHelper.getInstance(this).getString("last_login_account", "");
        if(StringChecker.isNotBlank(lastAccount)){
        	accountInput.setText(lastAccount);
        	clearAccountButton.setVisibility(View.VISIBLE);
        }
		accountInput.addTextChangedListener(new PhoneInputWatcher(this));
		accountInput.setOnFocusChangeListener(new PhoneFocusListener(this));	

		passwordInput = (EditText) findViewById(R.id.password);
		passwordInput.setOnEditorActionListener(editorActionListener);
		passwordInput.addTextChangedListener(new PasswordInputWatcher(this));
		passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));

		hidePasswordView = (TextView) findViewById(R.id.hide_password);
		hidePasswordView.setOnClickListener(this);
		updatePasswordVisibility(passwordHidden);

		verifyLayout = (LinearLayout) findViewById(R.id.verify_layout);
		verifyCodeInput = (EditText) findViewById(R.id.verify_code);

		verifyImage = (ImageView) findViewById(R.id.verify_image);
		verifyImage.setOnClickListener(this);

		loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		forgotPasswordButton = (Button) findViewById(R.id.forgot_password);
		forgotPasswordButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.register_btn);
		registerButton.setOnClickListener(this);

		loadingDialog = new LoadingDialog2(context);
		loadingDialog.setMessage("正在登录");
		// Not cancelable, so the user cannot dismiss it while a request runs; dismissLoading
		// closes it.
		loadingDialog.setCancelable(false);

		titleLayout = (CustomTitleLayout) findViewById(R.id.title);

		// The flag is set to true just before it is read into the checkbox, so the checkbox starts
		// checked.
		UserSession.setExperienceShown(true);
		improvementCheckBox = (CheckBox) findViewById(R.id.checkBox);
		licenseCheckBox = (CheckBox) findViewById(R.id.checkBox2);
		improvementText = (TextView) findViewById(R.id.checkBoxTextView1);
		licenseText=(TextView)findViewById(R.id.checkBoxTextView2);
		improvementCheckBox.setChecked(UserSession.isExperienceShown());
		SpannableString ss1 = new SpannableString("同意加入《XYZ防丢卫士产品用户体验改进计划》");
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#33c2e5"));
		// Colour and click spans cover index 4 up to 23, the bracketed title through its closing
		// bracket, which is also the end of the text.
		ss1.setSpan(span, 4, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan clickSpan = new LinkClickableSpan("http://api.product.example/improvement.html");
		ss1.setSpan(clickSpan, 4, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		improvementText.setText(ss1);
		improvementText.setMovementMethod(LinkMovementMethod.getInstance());
		improvementCheckBox.setOnCheckedChangeListener(new LoginAgreeCheckListener(this));

		SpannableString ss2 = new SpannableString("已阅读并同意《XYZ防丢卫士软件许可使用协议》");
		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#33c2e5"));
		// Here the prefix before the bracket is 6 characters, so both spans run from 6 to 23.
		ss2.setSpan(span2, 6, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan clickSpan2 = new LinkClickableSpan("http://api.product.example/license.html");
		ss2.setSpan(clickSpan2, 6, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		licenseText.setText(ss2);
		licenseText.setMovementMethod(LinkMovementMethod.getInstance());
		licenseCheckBox.setOnCheckedChangeListener(new RememberPasswordListener(this));
		account = getIntent().getStringExtra("telNum");
		// An extra that fails the phone number check is not shown, but it stays in account, which
		// onActivityResult may later display.
		if(AppUtils.isPhoneNumber(account)){
			accountInput.setText(account);
		}
		String  pwd = getIntent().getStringExtra("password");
		if(pwd!=null&&pwd.length()>0){
			passwordInput.setText(pwd);
		}
		String tip = getIntent().getStringExtra("tip");
		if (tip != null && !tip.isEmpty()) {
			ToastUtils.showToast(tip, Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resyncs the checkbox with the stored flag each time the screen returns to the front.
		if (improvementCheckBox != null) {
			improvementCheckBox.setChecked(UserSession.isExperienceShown());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		// Cancels each request still in flight; a field stays null if that request was never
		// started.
		if (loginRequest != null) {
			loginRequest.cancel();
		}

		if (captchaRequest != null) {
			captchaRequest.cancel();
		}

		if (smsRequest != null) {
			smsRequest.cancel();
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Request 102 is the forgot-password screen, where RESULT_OK closes login. Request 103 is the
	 * account check screen, where result 2 closes login and result 3 fills in the returned number.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 102:
				if (resultCode == Activity.RESULT_OK) {
					finish();
				}
				break;
			case 103:
				if (resultCode == 2) {
					finish();
				} else if (resultCode == 3) {
					// With no data, account keeps its earlier value, for example the telNum extra
					// read in onCreate, and that value is shown instead.
					if (data != null) {
						account = data.getStringExtra("telNum");
					}
					if (account != null) {
						accountInput.setText(account);
						passwordInput.requestFocus();
					} else {
						accountInput.requestFocus();
					}
				}
		}
	}

	private void showLoading() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Dismisses only a visible dialog, and does nothing once the activity is finishing.
	 */
	static void dismissLoading(LoginActivity activity) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing() && !activity.isFinishing()) {
			activity.loadingDialog.dismiss();
		}
	}

	/**
	 * An empty account fails first; after that the password strength code decides, and only code 0
	 * sends a request.
	 */
	final void attemptLogin() {

		account = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString();
		// The captcha code is read only while its field is visible; otherwise verifyCode keeps its
		// previous value.
		if (verifyCodeInput.getVisibility() == View.VISIBLE) {
			verifyCode = verifyCodeInput.getText().toString().trim();
		}

		if (TextUtils.isEmpty(account)) {
			ToastUtils.showToast(R.string.account_null, Toast.LENGTH_SHORT);
			accountInput.requestFocus();
		} else {
			int err = AppUtils.checkPasswordStrength(password);
			switch (err) {
				// Codes 11 and 1, and any other nonzero code through default, all show the same
				// illegal-password message here.
				case 11:
				case 1:
					ToastUtils.showToast(R.string.password_illegal, Toast.LENGTH_SHORT);
					passwordInput.requestFocus();
					break;
				case 0:
					// The account is saved before the request, so it is restored on the next
					// launch even if login fails.
					PrefsHelper.getInstance(this).putString("last_login_account", account);
					final String account = this.account;
					final String password = this.password;
					final String verifyCode = this.verifyCode;
					showLoading();
					loginRequest = new LoginRequest(handler, account, MD5Util.getMD5code(password));
					// Default extras are set first; a pending captcha replaces them with its key,
					// the typed code and "0". Example: with pendingInfo set, the extras become
					// (key, code, "0") and pendingInfo turns null, so a second tap sends the
					// defaults.
					loginRequest.setToken("1");
					loginRequest.setLoginExtras("", "", "1");
					if (pendingInfo != null) {
						loginRequest.setLoginExtras(pendingInfo.key, verifyCode, "0");
						pendingInfo = null;
					}
					loginRequest.setCallback(new LoginAccountCallback(LoginActivity.this));
					loginRequest.execute();
					break;
				default:
					ToastUtils.showToast(R.string.password_illegal, Toast.LENGTH_SHORT);
					passwordInput.requestFocus();
					break;
			}
		}
	}

	/**
	 * Forgot password and register both pass the current account text along, and only register
	 * trims it.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.hide_password:
				passwordHidden = !passwordHidden;
				updatePasswordVisibility(passwordHidden);
				break;
			case R.id.verify_image:
				requestCaptcha();
				break;
			case R.id.login:
				if (!agreed) {
					ToastUtils.showToast("请先阅读并同意《XYZ防丢卫士软件许可协议》", Toast.LENGTH_SHORT);
				} else {
					attemptLogin();
				}
				break;
			case R.id.forgot_password:
				String telNumText = accountInput.getText().toString();
				final Intent intent = new Intent(this, ForgetPasswordActivity.class);
				intent.putExtra("telNum", telNumText);
				startActivityForResult(intent, 102);
				break;
			case R.id.register_btn:
				telNumText = accountInput.getText().toString().trim();
				final Intent rIntent = new Intent(this, AccountCheckActivity.class);
				rIntent.putExtra("telNum", telNumText);
				startActivityForResult(rIntent, 103);
		}
	}

	/**
	 * True selects the visible-password input type and the hide label; false masks the text and
	 * shows the show label. Setting the selection keeps the cursor at the end after the type
	 * change.
	 */
	private void updatePasswordVisibility(boolean show) {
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
	 * Shows the dialog and starts a captcha request; LoginCaptchaCallback receives the result.
	 */
	final void requestCaptcha() {
		showLoading();
		captchaRequest = new CaptchaRequest(handler);
		captchaRequest.setCallback(new LoginCaptchaCallback(LoginActivity.this));
		captchaRequest.execute();
	}

	public void clearAccountTxt(View view){
        accountInput.setText("");
	}

	public void clearPwdTxt(View view){
	      passwordInput.setText("");
	}

}
