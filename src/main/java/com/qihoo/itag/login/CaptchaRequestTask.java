/*
 * Builds the captcha URL, fetches it, and routes the result or the failure to the owning request's
 * callback. Any exception, including a null captcha, is reported as "conn error".
 */
package com.qihoo.itag.login;

final class CaptchaRequestTask implements Runnable{
	final CaptchaRequest outer;
	
	CaptchaRequestTask(CaptchaRequest o){
		this.outer = o;
	}

	@Override
	public final void run() {
		try{	
			final String url = AccountApi.getCaptcha();
			CaptchaResult captcha = HttpRequestClient.fetchCaptcha(
					AccountApi.buildWebUrl(url));
			if(captcha == null){
				throw new Exception ("captcha is null");
			}
			// After cancel() the flag is set, so a fetch that finishes late delivers nothing.
			if(Thread.currentThread().isInterrupted()){
				return;
			}
			// With a handler, the callback runs on the handler's thread; without one, it runs here
			// on the worker thread.
			if(outer.handler != null){
                outer.handler.post(new CaptchaResultPostTask(this, captcha));
            }
			else{
				if(outer.callback != null){
					outer.callback.onCaptcha(captcha);
				}		
			}
		}
		catch(Exception e){
			e.printStackTrace();
			if(outer.callback != null){
                if(outer.handler != null){
                	outer.handler.post(new CaptchaErrorPostTask(this));
                }else{
                	outer.callback.onError("conn error");
                }
			}
		}
	}

}
