/*
 * Fetches the URL built by AccountApi.checkAccountExist for the owner's account. It passes the
 * text to AccountExistTask.handleResponse, either via the handler or inline, and reports any
 * exception to the listener as -2 "conn error".
 */
package com.qihoo.itag.login;

final class SingleRequestTask implements Runnable{
	final AccountExistTask outer;
	SingleRequestTask(AccountExistTask o){
		this.outer = o;
	}
	@Override
	public final void run() {
		try{
			final String url = AccountApi.checkAccountExist(outer.account);
			final String result = HttpRequestClient.fetch(
					AccountApi.buildWebUrl(url));
			// With a handler, the response is handled on its thread; without one, it is handled on
			// this worker thread.
			if(outer.handler != null){
				outer.handler.post(new ResultPostTask(this, result));
			}else{
				AccountExistTask.handleResponse(outer, result);
			}
		}
		catch(Exception e){
			e.printStackTrace();
			if(outer.listener != null){
                if(outer.handler != null){
                	outer.handler.post(new ErrorPostTask(this));
                }else{
                	outer.listener.onError(-2, "conn error");
                }
			}
		}
	}
}
