/*
 * Parses a login reply on the handler's thread and calls the request's callback. errno 0 builds an
 * Account from "user"; 5010 means session expired; any other code means an error (with 5011 also
 * reporting expiry); bad JSON gives -2 "data error".
 */
package com.qihoo.itag.login;

import com.qihoo.itag.db.table.Account;

import org.json.JSONObject;

final class LoginResultPostTask implements Runnable{
	final LoginRequestTask outer;
	final String result;
	LoginResultPostTask(LoginRequestTask o, String r){
		this.outer = o;
		this.result = r;
	}

	@Override
	public final void run() {
		// The callback is read at run time; if it is null, the reply is not parsed at all.
		LoginCallback2 callback = outer.outer.callback;
		try{
			if(callback != null){
				JSONObject json = new JSONObject(result);
				int errCode = json.getInt("errno");
				if(errCode == 0){
					JSONObject userInfo = json.getJSONObject("user");
					String username = userInfo.getString("username");
					String qid = userInfo.getString("qid");
					String t = userInfo.getString("t");
					String q = userInfo.getString("q");
					
					Account account = new Account();
					// The uid comes from the request, not from the reply.
					account.setUid(outer.outer.uid);
					account.setUname(username);
					account.setQid(qid);
					account.setT(t);
					account.setQ(q);
					try
					{
						String nname = userInfo.getString("nickname");
						account.setNname(nname);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					callback.onLoginSuccess(account);
				}
				else if(errCode == 5010){                            
	                 callback.onSessionExpired();   
	             }else{							
	                 // 5011 reports expiry and then continues on to onError with its message.
	                 if(errCode == 5011){
	                     callback.onSessionExpired();
	                 }
	                 String msg = "no errmsg";
	                 try{
	                     msg = json.getString("errmsg");
                     }
	                 catch(Exception e){}
	                 callback.onError(errCode, msg);
	             }
			}
		}catch(Exception e){
			// This catch also covers exceptions thrown from inside the callback methods.
			e.printStackTrace();
			callback.onError(-2, "data error");
		}
	}

}
