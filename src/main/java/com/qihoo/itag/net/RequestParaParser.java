/*
 * Turns the fields declared on an object's own class into a URL-encoded form string and appends a
 * sign parameter. Required fields must be set; Optional fields are skipped when null or an empty
 * string, and unmarked fields are ignored. The sign is the MD5 of the unencoded name=value pairs,
 * sorted by field name and joined without separators, with a fixed key appended to the end.
 */
package com.qihoo.itag.net;

import common.annotation.Optional;
import common.annotation.Required;
import com.qihoo360.accounts.utils.MD5Util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParaParser
{
    /**
     * Appended to the sorted parameter text before hashing; it does not appear in the returned
     * string.
     */
    private final static String privateKey = "YOUR_SIGN_KEY";
    
    public static String parse(Object obj) throws RequestParaParseException
    {
        StringBuilder paras = new StringBuilder();
        // getDeclaredFields returns only the fields of this exact class, not inherited ones, in no
        // specified order. The order in the body can therefore vary, while the sign does not,
        // because its input is sorted.
        Field[] fields = obj.getClass ().getDeclaredFields ();
        
        Map<String,String> signMap = new HashMap<String, String>();
        
        try
        {
            for(int i = 0;i<fields.length;i++)
            {
                Field ff = fields[i];
                // Allows private fields to be read.
                ff.setAccessible (true);
                
                Required required = ff.getAnnotation (Required.class);
                Optional nullable = ff.getAnnotation (Optional.class);
                
                if(required != null){
                    Object reqObj = ff.get (obj);
                    // A null value or an empty String is rejected; any other type only needs to be
                    // non-null, and its toString is sent.
                    if(reqObj == null || reqObj instanceof String && TextUtils.isEmpty ((String)reqObj)){
                        throw new RequestParaParseException("lose required parameter");
                    }
                    
                    paras.append (ff.getName ());
                    paras.append ("=");
                    
                    paras.append (URLEncoder.encode (ff.get(obj).toString()));
                    
                    signMap.put (ff.getName (), ff.get(obj).toString ());
                    
                    // The separator depends on the field's position among all declared fields, not
                    // among the fields written, so the text can end with '&'; that '&' is trimmed
                    // below.
                    if(i < fields.length - 1){
                        paras.append ("&");
                    }
                }
                else if(nullable != null){
                    Object objtmp = ff.get (obj);
                    if(objtmp != null){
                        if(objtmp instanceof String && TextUtils.isEmpty ((String)objtmp)){
                            continue;
                        }
                            
                    }
                    else{
                        continue;
                    }
                    
                    paras.append (ff.getName ());
                    paras.append ("=");
                    
                    paras.append (URLEncoder.encode (ff.get(obj).toString()));
                    
                    signMap.put (ff.getName (), ff.get(obj).toString ());
                    
                    if(i < fields.length - 1){
                        paras.append ("&");
                    }
                }
            }
            
            // If no annotated field was written, the result is an empty string and no sign is
            // added.
            if(signMap.size() > 0)
            {
                // At most one trailing '&' can exist, because each written field adds at most one.
                if(paras.charAt (paras.length () - 1) == '&'){
                    paras.setLength (paras.length () - 1);
                }
                // Example: name "a b" and passWord "x" sign "name=a bpassWord=x" plus the key, and
                // the body becomes "name=a+b&passWord=x&sign=" followed by the hash.
                List<String> sign = new ArrayList<String>(signMap.keySet());
                Collections.sort (sign);
                
                StringBuilder totalPara = new StringBuilder();
        
                for(String key : sign){
                    totalPara.append (key);
                    totalPara.append ("=");
                    totalPara.append (signMap.get(key));
                }
                
                totalPara.append (privateKey);
                
                // The sign value is appended without URL encoding.
                paras.append ("&sign=").append (MD5Util.getMD5code(totalPara.toString()));
            }
        }
        catch (IllegalAccessException e)
        {
            // After an IllegalAccessException or IllegalArgumentException, the text built so far
            // is returned without a sign.
            e.printStackTrace ();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace ();
        }
        
        return paras.toString ();
        
        
        
    }
}
