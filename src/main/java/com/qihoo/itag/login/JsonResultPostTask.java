/*
 * Parses the fetched text on the handler's thread and reports the outcome to the request's
 * callback. "errno" 0 calls onSuccess; other values call onError with "errmsg" or "no errmsg";
 * unparseable text gives "data error".
 */
package com.qihoo.itag.login;

import org.json.JSONObject;

final class JsonResultPostTask implements Runnable{
	final JsonRequestTask outer;
	final String result;
	JsonResultPostTask(JsonRequestTask o, String r){
		this.outer = o;
		this.result = r;
	}
	@Override
	public final void run() {
		JsonCallback callback = outer.outer.callback;
		try{
	        if(callback != null){
	            JSONObject json = new JSONObject(result);
	            // A missing or non-integer "errno" throws and ends in the "data error" branch.
	            int errCode = json.getInt("errno");
	            if(errCode == 0){
	                callback.onSuccess();
	            }
	            else{
	                String msg = "no errmsg";
	                // The error message is optional, so failing to read it is swallowed.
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
