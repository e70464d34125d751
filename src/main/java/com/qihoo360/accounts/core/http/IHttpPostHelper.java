/*
 * Supplies the request URI, the list from getCryptedParams and a cookie string for a given header
 * map.
 */
package com.qihoo360.accounts.core.http;

import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Http帮助类，不包含任何业务逻辑，通过此接口可以进行http通信 http 请求的帮助类接口,获取uri,cookie,参数
 */
public interface IHttpPostHelper {
    URI getUri();

    List getCryptedParams();

    String getCookie(Map<String, String> headers);
}
