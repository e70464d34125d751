/*
 * Base class for Volley string requests whose body is built by reflection from the concrete
 * subclass's annotated fields and then signed. Subclasses supply the method and URL through
 * getApiMethod and getApiUrl. Volley calls getHeaders and getBody to send the request,
 * parseNetworkResponse to decode the bytes, and then deliverResponse. deliverResponse reads the
 * JSON envelope: code 0 goes to the success listener, while any other code, or a parse failure,
 * becomes an APIError for the error listener. Code TOKEN_LOSE first starts an automatic login.
 */
package com.qihoo.itag.net;

import common.log.Logger;

import android.content.res.Resources;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.login.LoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest extends Request<String>
{
    private final Response.Listener mListener;
    private final Response.ErrorListener  errorListener;
    
    /**
     * Read once, at class load, from the itag.api.host system property, falling back to a built-in
     * default; it is a public, mutable static.
     */
    public static String HOST = System.getProperty("itag.api.host", "http://api.service.example");
    
    public BaseRequest (Response.Listener mListener, Response.ErrorListener errorListener)
    {
        // The method and URL given to Volley here are not what the request reports; getMethod and
        // getUrl return the subclass's values.
        super(Method.POST, null, errorListener);
        this.mListener = mListener;
        this.errorListener = errorListener;
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#getBody()
     */
    @Override
    public byte[] getBody () throws AuthFailureError
    {
        byte[] body = null;
        
        try
        {
            // parse reads the runtime class, so the parameters are the Required and Optional
            // fields declared on the concrete subclass.
            String para = RequestParaParser.parse(this);
            // getBytes uses the platform default charset, which on Android is UTF-8, the same
            // charset the log line below decodes with.
            body = para.getBytes();
            try
            {
                Logger.print("api","==========getBody==========:"+new String (body,"UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        catch (RequestParaParseException e)
        {
            e.printStackTrace();
            // A missing required parameter becomes an AuthFailureError, so the failure is reported
            // through the error listener rather than sending an empty body.
            throw new AuthFailureError("getbody error");
        }
        
        return body == null ? super.getBody() : body;
    }

    @Override
    public String getUrl ()
    {
        String url = getApiUrl();
        
        
        return url;
    }

    @Override
    public int getMethod ()
    {
        return getApiMethod();
    }

    @Override
    protected void deliverResponse (String response)
    {
        Logger.print("api","==========deliverResponse==========method:"+getApiMethod() + " url:"+getApiUrl());
        Logger.print("api","==========deliverResponse==========response:"+response);
        
        try
        {
            // The body must be a JSON object; a missing code reads as 0 through optInt and counts
            // as success.
            JSONObject json = new JSONObject (response);
            int code = json.optInt("code");
            if(code == 0)
            {
                mListener.onResponse(response);
            }
            else
            {
                // The automatic login is only started here; the failed request is still reported
                // below and is not resent.
                if(code == ErrorCode.TOKEN_LOSE){
                    LoginHelper.autoLogin();
                }
                
                // The message comes from values.message, and is empty when values is absent.
                JSONObject value = json.optJSONObject("values");
                
                String message = value == null ? "" : value.optString("message");
                
                APIError err = new APIError(code,message);
                
                errorListener.onErrorResponse(err);
            }
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // -9999 marks a body that is not valid JSON.
            APIError err = new APIError(-9999,"json parse error");
            errorListener.onErrorResponse(err);
        }
    }
    
    
    

    @Override
    public void deliverError (VolleyError error)
    {
        Logger.print("api","==========deliverError==========method:"+getApiMethod() + " url:"+getApiUrl());
        Logger.print("api","==========deliverError==========error:"+error.getLocalizedMessage());
        super.deliverError(error);
    }

    public abstract int getApiMethod();
    public abstract String getApiUrl();
    
    @Override
    protected Response<String> parseNetworkResponse (NetworkResponse response)
    {
        String parsed;
        try
        {
            // The charset is taken from the response headers; if it is unsupported, the platform
            // default is used instead.
            parsed = new String (response.data,HttpHeaderParser.parseCharset(response.headers));
        }
        catch (UnsupportedEncodingException e)
        {
            parsed = new String (response.data);
        }
        
        Logger.print("api","==========parseNetworkResponse==========parsed:"+parsed);
        
        // The cache entry is derived from the response headers, so Volley's normal caching rules
        // apply.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
    
    
    /**
     * putOpt skips a null value, so a null version or signature just leaves that key out. If a
     * lookup throws, the keys added before it are kept and the rest are missing.
     */
    public String getClientInfo()
    {
        JSONObject clientinfo = new JSONObject();
        try
        {
            clientinfo.putOpt ("ci_from_id", MainApplication.getInstance().getAppContext().getResources().getString(R.string.from_id));
            clientinfo.putOpt ("ci_build_code", MainApplication.getInstance().getAppContext().getResources().getString(R.string.build_code));
            clientinfo.putOpt ("ci_version", UserSession.getVersionName());
            clientinfo.putOpt ("ci_terminal", 1);
            clientinfo.putOpt ("ci_mid", UserSession.getSignature());
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return clientinfo.toString();
    }
    
    /**
     * Example: version 1.2 on SDK 19 gives "Fangdiu_1.2_Android_19_" followed by the manufacturer,
     * an underscore and the model.
     */
    public String getUserAgent()
    {
       StringBuilder userAgent = new StringBuilder();
       
       userAgent.append ("Fangdiu");
       
       userAgent.append ("_").append (UserSession.getVersionName());
       userAgent.append ("_Android");
       userAgent.append ("_").append (Build.VERSION.SDK_INT);
       userAgent.append ("_").append (Build.MANUFACTURER);
       userAgent.append ("_").append (Build.MODEL);
       
       return userAgent.toString();
    }

    @Override
    public Map getHeaders ()
    {
        // A new map is returned on each call, holding only the User-agent header.
        Map headers = new HashMap();
        
        
        headers.put("User-agent", getUserAgent());
        
        return headers;
    }
    
}
