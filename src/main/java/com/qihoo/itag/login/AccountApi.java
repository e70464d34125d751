/*
 * Builds encrypted request strings for the passport account API. Each public method fills a
 * parameter map with a method name and its fields, then passes it to signRequest. signRequest adds
 * the common fields, signs the map, encrypts it and URL-encodes the result. buildWebUrl wraps that
 * result into the URL that callers fetch, and no method here does any network work.
 */
package com.qihoo.itag.login;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.util.AppUtils;
import com.qihoo360.accounts.utils.DesUtil;
import com.qihoo360.accounts.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 类 AccountApi
 * 主要用于登陆请求生成
 */
public final class AccountApi {
	public static String checkAccountExist(String account) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap();
		params.put("account", account);
		params.put("type", "2");
		params.put("method", "CommonAccount.checkAccountExist");
		return signRequest(params);
    }

	public static String login(final String username, final String password,
			final String isKeepAlive, final String sc, final String uc,
			final String ignoreCaptcha) throws UnsupportedEncodingException {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("is_keep_alive", isKeepAlive);
		params.put("password", password);
		params.put("sc", sc);
		params.put("uc", uc);
		params.put("ignore_captcha", ignoreCaptcha);
		params.put("method", "UserIntf.login");
		return signRequest(params);
	}

	public static String register(String account, String passWord, String smsCode, String sc, String uc) throws UnsupportedEncodingException {
        HashMap params = new HashMap();
        params.put("account", account);
        params.put("type", "2");
        params.put("smscode", smsCode);
        params.put("password", passWord);
        params.put("sc", sc);
        params.put("uc", uc);
        params.put("method", "CommonAccount.register");
        return signRequest(params);
    }

	public static String resetPassword(final String account, final String smscode,
			final String passWord, final String autoLogin)
			throws UnsupportedEncodingException {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("type", "2");
		params.put("smscode", smscode);
		params.put("newpwd", passWord);
		params.put("autoLogin", autoLogin);
		params.put("method", "CommonAccount.findAccountPwd");
		return signRequest(params);
	}

	public static String sendSmsCode(final String account, final String type)
			throws UnsupportedEncodingException {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("condition", type);
		params.put("method", "CommonAccount.sendSmsCode");
		return signRequest(params);
	}

	public static String getCaptcha() throws UnsupportedEncodingException {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("method", "UserIntf.getCaptcha");
		return signRequest(params);
	}

	/**
	 * 参数签名
	 */
	private static String signRequest(Map<String, String> parameters) throws UnsupportedEncodingException {
		// A null map is replaced with an empty one so the common fields can still be signed.
		if (parameters == null) {
			parameters = new HashMap<>();
		}
		// These puts overwrite any caller entries with the same keys, so from, v and format always
		// come from here.
		parameters.put("from", "YOUR_APP_FROM");
		parameters.put("v", AppUtils.getVersionName(MainApplication.getInstance()));
		parameters.put("format", "json");

		final StringBuffer unsortedParams = new StringBuffer();
		final StringBuffer sortedParams = new StringBuffer();
		final Object[] keys = parameters.keySet().toArray();

		// Keys sort in case-sensitive String order, so both buffers list the pairs in the same
		// order whatever the map's iteration order.
		Arrays.sort(keys);
		for (int i = 0; i < keys.length; ++i) {
			// The signing string joins raw key=value pairs with no separator, while the query
			// string URL-encodes each value and ends each pair with &. For {format=json, from=F,
			// method=M, v=1.0} this gives "format=jsonfrom=Fmethod=Mv=1.0" to sign and
			// "format=json&from=F&method=M&v=1.0&" as the query.
			unsortedParams.append(keys[i]).append("=").append(parameters.get(keys[i]));
			sortedParams.append(keys[i]).append("=")
					.append(URLEncoder.encode(parameters.get(keys[i]), "UTF-8"))
					.append("&");
		}
		// The signature is the MD5 of the signing string with the sign key appended. It is added
		// last as sig=, so the trailing & left by the loop is consumed.
		final String sig = MD5Util
				.getMD5code(unsortedParams.append("YOUR_SIGN_KEY").toString());
		sortedParams.append("sig=").append(sig);
		String str = sortedParams.toString();

		//DES加密返回密文
		byte[] key = "YOUR_DES_KEY".getBytes();
		// The DES ciphertext is URL-encoded so it can be sent as a query value.
		return URLEncoder.encode(DesUtil.encryptDES(str, new String(key)), "UTF-8");
	}

	/**
	 * The host comes from the itag.passport.host system property when it is set, otherwise from a
	 * built-in default. The argument is appended unchanged, so it must already be URL-encoded, as
	 * signRequest returns it.
	 */
	public static String buildWebUrl(final String encryptedParams) {
		final StringBuffer sb = new StringBuffer();
		sb.append(System.getProperty("itag.passport.host", "https://passport.example") + "/api.php?")
				.append("parad=")
				.append(encryptedParams)
				.append("&from=YOUR_APP_FROM");
		return sb.toString();
	}
}
