/*
 * Takes over uncaught exceptions for the whole process once init has run. For a non-null throwable
 * it starts a CrashReportThread, writes a crash log through CrashLogManager, waits three seconds
 * and kills the process. A null throwable goes to the handler that was the default before init;
 * when there was none, the process is killed the same way.
 */
package com.qihoo.itag.crash;

import android.content.Context;
import android.os.Process;

/**
 * 未捕获异常捕获器：当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** 系统默认的异常处理(默认情况下，系统会终止当前的异常程序)**/
	private Thread.UncaughtExceptionHandler defaultHandler;
	/** CrashHandler 单例模式 **/
	private static CrashHandler INSTANCE = new CrashHandler();
	/** 程序的上下文**/
	private Context context;

	/** 保证只有一个实例 **/
	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化：保存上下文，并将自身设为默认的未捕获异常处理器。
	 */
	public final void init(Context context) {
		this.context = context;
		// Read before replacing it, so the fallback path reaches the earlier handler rather than
		// this one.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		boolean handled;
		if (ex != null) {
			new CrashReportThread(this).start();
			CrashLogManager.getInstance().saveCrashLog(ex);
			handled = true;
		} else {
			handled = false;
		}

		if ((!handled) && (this.defaultHandler != null)) {
			this.defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000L);
				Process.killProcess(Process.myPid());
				System.exit(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
