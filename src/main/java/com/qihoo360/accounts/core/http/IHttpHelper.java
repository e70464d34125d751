/*
 * Supplies the request URI and a cookie string for a given header map.
 */
package com.qihoo360.accounts.core.http;

import java.net.URI;
import java.util.Map;

public interface IHttpHelper {
    URI getUri();
    String getCookie(Map<String, String> headers);
}
