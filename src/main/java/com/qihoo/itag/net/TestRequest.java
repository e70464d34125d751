/*
 * Volley string request whose body is the signed form string built by RequestParaParser from its
 * two required fields.
 */
package com.qihoo.itag.net;

import common.annotation.Required;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class TestRequest extends StringRequest
{
    private static final String URL = "";
    
    /**
     * 0 is Request.Method.GET in Volley.
     */
    private static final int method = 0;
    
    @Required
    public String name;
    @Required
    public String passWord;

    public TestRequest (Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(method, URL, listener, errorListener);
    }

    @Override
    public byte[] getBody ()
    {
        byte[] body = null;
        
        try
        {
            String para = RequestParaParser.parse(this);
            body = para.getBytes();
        }
        catch (RequestParaParseException e)
        {
            // If name or passWord is null or empty, parse throws and getBody returns null, so no
            // body is written.
            e.printStackTrace();
        }
        
        return body;
    }

    
    
    
}
