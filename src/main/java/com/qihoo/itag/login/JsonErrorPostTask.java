/*
 * Reports a failed ThreadedJsonRequest fetch as "conn error" on the handler's thread.
 */
package com.qihoo.itag.login;

final class JsonErrorPostTask implements Runnable{
	final JsonRequestTask outer;
	JsonErrorPostTask(JsonRequestTask o){
		this.outer = o;
	}
	@Override
	public final void run() {
		outer.outer.callback.onError("conn error");
	}
}
