/*
 * Server response codes; deliverResponse treats 1003 as a lost token and starts an automatic
 * login.
 */
package com.qihoo.itag.net;

public interface ErrorCode
{
    public static final int TOKEN_LOSE = 1003;
}
