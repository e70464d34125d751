/*
 * Mutable holder for a fetched captcha: the image bitmap plus two strings.
 */
package com.qihoo.itag.login;

import android.graphics.Bitmap;

public final class CaptchaResult {
	public Bitmap image;
	public String key;
	public String text;
}
