/*
 * Maps a response string onto an object of the given class.
 */
package com.qihoo360.accounts.core.http;

/**
 * 用来对服务器返回数据进行处理，将服务器应答内容转化为具体View层的VO对象
 */
public interface IBeanParser {

    public Object parse(Class clazz, String json);
}
