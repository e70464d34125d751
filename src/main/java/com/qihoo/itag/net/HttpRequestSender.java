/*
 * Process-wide holder of a single Volley RequestQueue, created from the application context when
 * the class loads, so MainApplication must be ready by then. send only queues a request; Volley
 * runs it on its own threads.
 */
package com.qihoo.itag.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.qihoo.itag.MainApplication;

public class HttpRequestSender
{
    private static HttpRequestSender mInstance = new HttpRequestSender ();
    
    private RequestQueue mQueue = Volley.newRequestQueue(MainApplication.getInstance().getAppContext());
    
    private HttpRequestSender(){}
    
    public static HttpRequestSender getInstance(){
        return mInstance;
    }

    public void send(Request request){
        mQueue.add (request);
    }
}
