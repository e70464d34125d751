/*
 * Creates two Volley listeners that only log to the "api" tag. The error listener prints the code
 * and message of an APIError, and only the localized message of any other Volley error.
 */
package com.qihoo.itag.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import common.log.Logger;

public class ApiTest
{
    
    public static void test(){
        
        Response.ErrorListener errListener = new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse (VolleyError error)
            {
                // BaseRequest.deliverResponse passes an APIError for a non-zero server code or an
                // unparsable body, so this branch sees errors reported by the server.
                if(error instanceof APIError)
                {
                    Logger.print("api","====onErrorResponse====APIError===code:"+((APIError)error).getErrorCode() + " message:"+((APIError) error).getMessage());
                }
                else
                {
                    Logger.print("api","====onErrorResponse===VolleyError====:"+error.getLocalizedMessage());
                }
            }
        };
        Response.Listener<String> responselistener = new Response.Listener<String>(){

            @Override
            public void onResponse (String response)
            {
                Logger.print("api","====onResponse=======" + response.toString());

            }
            
        };
    }

}
