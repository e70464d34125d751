/*
 * Hands fetched text to AccountExistTask.handleResponse on the handler's thread.
 */
package com.qihoo.itag.login;

final class ResultPostTask implements Runnable{
	final SingleRequestTask outer;
	final String result;
	ResultPostTask(SingleRequestTask o, String r){
		this.outer = o;
		this.result = r;
	}
	@Override
	public final void run() {
		AccountExistTask.handleResponse(outer.outer, result);
	}
}
