/*
 * Registration screen that takes a phone number, requires the terms box to be ticked, and checks
 * the number with an AccountExistTask before going on. onCreate connects the field and the button
 * to their listener objects, builds the two tappable agreement texts and the waiting dialog, and
 * fills in the number from the "telNum" extra when that number is valid. checkPhoneNumber runs the
 * check, and its result goes to AccountCheckCallback along with the number. onDestroy cancels any
 * task still running. A result with request code 103 and result code 2 goes back to the caller
 * before this screen closes.
 */
package com.qihoo.itag.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.itag.R;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.login.AccountExistTask;
import com.qihoo.itag.login.SmsCodeTask;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.view.CustomTitleLayout;
import com.qihoo.itag.view.LinkClickableSpan;
import com.qihoo.itag.view.LoadingDialog2;

/**
 * 注册界面
 */
public class AccountCheckActivity extends BaseActivity {

	/**
	 * Created on the main thread in onCreate and passed to every AccountExistTask that
	 * checkPhoneNumber creates.
	 */
	Handler handler;

	/**
	 * Only the latest check is kept, for onDestroy to cancel; a second check replaces the
	 * reference without cancelling the first.
	 */
	AccountExistTask phoneCheckTask;

	private SmsCodeTask verifyCodeRequest;

	/**
	 * Non-cancelable dialog shown during a phone check; both helpers test isShowing, so repeated
	 * calls neither show it twice nor dismiss it twice.
	 */
	LoadingDialog2 waitingDialog;

	Context context;

	EditText telNumEdit;
	Button sendVerifyButton;

	CheckBox agreeCheckBox;
	private CheckBox marketingCheckBox;
	private TextView agreeTextView;
	private TextView marketingTextView;

	private String telNum;
	private String password;

	private CustomTitleLayout titleLayout;
	private InputMethodManager inputMethodManager;
	private TextView.OnEditorActionListener editorActionListener = new AccountCheckEditorListener(this);
	private View.OnClickListener clickListener = new AccountCheckClickListener(this);

	/**
	 * The terms box is tested first, so an unticked box blocks even a valid number. Only a number
	 * that passes AppUtils.isPhoneNumber starts a network check, and the callback receives that
	 * exact number.
	 */
	static void checkPhoneNumber(AccountCheckActivity activity) {
		if (!activity.agreeCheckBox.isChecked()) {
			ToastUtils.showToast(R.string.agree_register_suggest, Toast.LENGTH_SHORT);
		} else {
			String phone = activity.telNumEdit.getText().toString();
			if (AppUtils.isPhoneNumber(phone)) {
				if (activity.waitingDialog != null && !activity.waitingDialog.isShowing()) {
					activity.waitingDialog.show();
				}
				activity.phoneCheckTask = new AccountExistTask(activity.handler, phone);
				activity.phoneCheckTask.setListener(new AccountCheckCallback(activity, phone));
				activity.phoneCheckTask.start();
			} else {
				ToastUtils.showToast(R.string.phone_illegal, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Does nothing if the dialog was never built or is already hidden.
	 */
	static void dismissWaitingDialog(AccountCheckActivity activity) {
		if (activity.waitingDialog != null && activity.waitingDialog.isShowing()) {
			activity.waitingDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects a window feature requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_check);

		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		handler = new Handler();
		context = this;

		telNumEdit = (EditText) findViewById(R.id.tel_num);
		telNumEdit.setOnEditorActionListener(editorActionListener);
		sendVerifyButton = (Button) findViewById(R.id.send_verify);
		sendVerifyButton.setOnClickListener(clickListener);

		agreeCheckBox = (CheckBox) findViewById(R.id.checkBox);
		marketingCheckBox = (CheckBox) findViewById(R.id.checkBox2);
		agreeTextView = (TextView) findViewById(R.id.checkBoxTextView1);
		marketingTextView = (TextView) findViewById(R.id.checkBoxTextView2);
		// The experience box starts from UserSession.isExperienceShown(), as on the login screen;
		// the terms box keeps the state the layout gives it.
		marketingCheckBox.setChecked(UserSession.isExperienceShown());
		String xy1 = "已阅读并同意《XYZ用户服务条款》及《XYZ防丢卫士软件许可使用协议》";
		SpannableString xySpan1 = new SpannableString(xy1);
		
		// Offsets 6 to 17 cover the first bracketed title including both brackets, and 18 to 35
		// cover the second; end offsets are exclusive, so any change to the text means recounting
		// these numbers.
		xySpan1.setSpan(new ForegroundColorSpan(Color.parseColor("#33c2e5")), 6, 17,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		xySpan1.setSpan(new LinkClickableSpan("http://accounts.example/reg/protocol") , 6, 17, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		xySpan1.setSpan(new ForegroundColorSpan(Color.parseColor("#33c2e5")), 18, 35, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		xySpan1.setSpan(new LinkClickableSpan("http://api.tracker.example/license.html") , 18, 35,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreeTextView.setText(xySpan1);
		// LinkMovementMethod makes the LinkClickableSpan ranges respond to taps; without it the
		// titles would only be coloured.
		agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
		agreeCheckBox.setOnCheckedChangeListener(new AccountCheckCheckedListener(this));

		String xy2 = "加入《XYZ防丢卫士产品用户体验改进计划》";
		SpannableString xySpan2 = new SpannableString(xy2);
		// 2 to 21 runs from the opening bracket to the end of the 21-character string.
		xySpan2.setSpan(new ForegroundColorSpan(Color.parseColor("#33c2e5")), 2, 21,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		xySpan2.setSpan(new LinkClickableSpan("http://api.product.example/improvement.html"), 2, 21,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		marketingTextView.setText(xySpan2);
		marketingTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// The experience box has its own listener, separate from the terms box listener set above.
		marketingCheckBox.setOnCheckedChangeListener(new AccountCheckAgreeListener(this));

		waitingDialog = new LoadingDialog2(this);
		waitingDialog.setMessage(getString(R.string.check_phone_number));
		waitingDialog.setCancelable(false);

		titleLayout = (CustomTitleLayout) findViewById(R.id.title);
		titleLayout.setLeftClickListener(new AccountCheckCloseListener(this));

		// Only a number that passes isPhoneNumber is copied into the field, and the cursor is
		// placed after its last digit.
		telNum = getIntent().getStringExtra("telNum");
		if (AppUtils.isPhoneNumber(telNum)) {
			telNumEdit.setText(telNum);
			Selection.setSelection(telNumEdit.getText(), telNum.length());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the activity.
		dismissWaitingDialog(this);
		if (phoneCheckTask != null) {
			phoneCheckTask.cancel();
		}
		if (verifyCodeRequest != null) {
			verifyCodeRequest.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The same Intent is forwarded with result code 2, so the caller gets the password and
		// telNum extras read just above.
		if (requestCode == 103 && resultCode == 2) {
			password = data.getStringExtra("password");
			telNum = data.getStringExtra("telNum");
			setResult(2, data);
			finish();
		}
	}
}
