/*
 * Pulls a six-digit code out of an incoming SMS and writes it into the code field of the activity
 * that registered the receiver.
 */
package com.qihoo.itag.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.qihoo.itag.ui.login.FindPasswordActivity;
import com.qihoo.itag.ui.login.RegisterActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码接收：注册页和找回密码页在存活期间注册本接收器（SMS_RECEIVED），
 * 从短信内容中取出6位数字验证码，填入注册它的页面的验证码输入框。
 */
public class SMSReceiver extends BroadcastReceiver {

	/**
	 * Matches exactly six digits with no digit on either side. "123456789" yields nothing, while
	 * "code 654321." yields 654321.
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		Object[] pdus = (Object[]) extras.get("pdus");
		if (pdus == null) {
			return;
		}
		String format = extras.getString("format");
		StringBuilder body = new StringBuilder();
		// A long message can arrive split over several PDUs, so their bodies are joined in order
		// before matching.
		for (Object pdu : pdus) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		Matcher matcher = CODE_PATTERN.matcher(body);
		if (!matcher.find()) {
			return;
		}
		String code = matcher.group();
		// Any context other than these two activities drops the code.
		if (context instanceof RegisterActivity) {
			((RegisterActivity) context).getSmsCodeInput().setText(code);
		} else if (context instanceof FindPasswordActivity) {
			((FindPasswordActivity) context).getSmsCodeEdit().setText(code);
		}
	}
}
