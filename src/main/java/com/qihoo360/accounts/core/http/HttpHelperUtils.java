/*
 * Builds a request signature from a parameter list and a private key.
 */
package com.qihoo360.accounts.core.http;

import com.qihoo360.accounts.utils.MD5Util;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.NameValuePair;

public class HttpHelperUtils {

    /**
     * 用list中的参数值进行签名，然后返回MD5后的签名
     *
     * @param parameterList 参数列表
     * @return MD5签名
     */
    public static String getSign(ArrayList<NameValuePair> parameterList, String privateKey) {
        ArrayList<String> al = new ArrayList<String>();
        for (NameValuePair nameValuePair : parameterList) {
            al.add(nameValuePair.toString());
        }

        // Sorting makes the signature independent of input order: the texts "b=2" and "a=1" join
        // as "a=1b=2", then the key is appended and the whole string is hashed with
        // MD5Util.getMD5code.
        Collections.sort(al); // 排序的目的是为了保证两个列表中顺序固定
        StringBuilder originalSign = new StringBuilder();
        for (String nameValuePairs : al) {
            originalSign.append(nameValuePairs);
        }
        originalSign.append(privateKey);
        return MD5Util.getMD5code(originalSign.toString());
    }


}
