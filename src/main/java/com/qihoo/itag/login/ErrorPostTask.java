/*
 * Reports a failed SingleRequestTask fetch to its listener on the handler's thread, as code -2
 * with "conn error".
 */
package com.qihoo.itag.login;

final class ErrorPostTask implements Runnable{
	final SingleRequestTask outer;
	ErrorPostTask(SingleRequestTask o){
		this.outer = o;
	}
	@Override
	public final void run() {
		outer.outer.listener.onError(-2, "conn error");
	}
}
