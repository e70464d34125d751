/*
 * Runs the request's network call on the worker thread. It builds a URL from the account, SMS
 * code, password and autoLogin fields, fetches the response text, and turns its "errno" into
 * onSuccess or onError. Parsing happens on the handler's thread through JsonResultPostTask, or
 * inline here when there is no handler.
 */
package com.qihoo.itag.login;

import org.json.JSONObject;

final class JsonRequestTask implements Runnable{
	final ThreadedJsonRequest outer;
	
	JsonRequestTask(ThreadedJsonRequest o){
		this.outer = o;
	}
	@Override
	public final void run() {
		try{
			final String url = AccountApi.resetPassword(outer.account, outer.smsCode, outer.password, outer.autoLogin);
			final String result = HttpRequestClient.fetch(
					AccountApi.buildWebUrl(url));
			// The raw text is posted unparsed, so JSON errors surface on the handler thread as
			// "data error".
			if(outer.handler != null){
				outer.handler.post(new JsonResultPostTask(this, result));
			}else{
				JsonCallback callback = outer.callback;
		        try{
		            if(callback != null){
		                JSONObject json = new JSONObject(result);
		                int errCode = json.getInt("errno");
		                // An "errno" of 0 means success; any other value is an error. Example:
		                // {"errno":3,"errmsg":"x"} gives onError("x").
		                if(errCode == 0){
		                    callback.onSuccess();
		                }
		                else{
		                    String msg = "no errmsg";
		                    // A missing "errmsg" keeps the placeholder "no errmsg" instead of
		                    // failing the whole parse.
		                    try{
		                        msg = json.getString("errmsg");
		                    }
		                    catch(Exception e){}
		                    callback.onError(msg);
		                }
		            }
		        }catch(Exception e){
		            e.printStackTrace();
		            callback.onError("data error");
		        }
			}
		}
		catch(Exception e){
			e.printStackTrace();
			// This is reached only for URL-building, fetch or post failures, because parse errors
			// are handled by the inner catch.
			if(outer.callback != null){
                if(outer.handler != null){
                	outer.handler.post(new JsonErrorPostTask(this));
                }else{
                	outer.callback.onError("conn error");
                }
			}
		}
	}
}
