/*
 * Runs a byte-returning HTTP request off the main thread with Android's AsyncTask. onPreExecute
 * calls initialize. doInBackground wraps getHttpService in a BytesHttpRequest and stores either
 * the bytes or an error code in a Result. onPostExecute, back on the main thread, passes that
 * Result to dataArrival or to exceptionCaught.
 */
package com.qihoo360.accounts.core.http;

import android.os.AsyncTask;

/**
 * 请求服务器返回ByteArray的异步框架，须由具体请求继承并实现相应接口
 */
public abstract class AsyncBytesHttpRequest extends AsyncTask<Void, Integer, AsyncBytesHttpRequest.Result> {

    public static final int SUCC = 1;
    public static final int ERR = 0;

    /** 这里是Task的运行状态 */
    public static class Result {
        /**
         * Starts as SUCC and changes only when the request throws, so a request that returns null
         * bytes still counts as success.
         */
        public int code = SUCC;
        public byte[] data;
    }

    /** 得到Http服务的接口，因需要用到网络，所以不在主线程里进行 */
    public abstract IHttpRequest getHttpService();

    /** 初始化，此方法运行在主线程，请不要进行耗时操作 */
    protected void initialize() {
    }

    /** 出现异常，需要执行的相关操作 */
    public abstract void exceptionCaught(int code);

    /** 数据到达，主动漏出数据 */
    protected abstract void dataArrival(byte[] data);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        initialize();
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result = new Result();
        try {
            result.data = new BytesHttpRequest() {
                @Override
                public IHttpRequest getHttpService() {
                    return AsyncBytesHttpRequest.this.getHttpService();
                }
            }.request();
        } catch (HttpRequestException e) {
            // The exception's own code is passed on; any other exception becomes ERR.
            result.code = e.getErrorCode();
        } catch (Exception e) {
            result.code = ERR;
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // publishProgress的动作执行该方法
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (result.code == SUCC) {
            // 执行成功返回的结果
            dataArrival(result.data);
        } else {
            // 失败的错误码
            exceptionCaught(result.code);
        }
    }

    /**
     * AsyncTask skips onPostExecute after cancellation, so a cancelled task calls neither
     * dataArrival nor exceptionCaught.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
