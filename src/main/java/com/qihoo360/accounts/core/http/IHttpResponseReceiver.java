package com.qihoo360.accounts.core.http;

import java.io.IOException;

import org.apache.http.HttpEntity;

/** 用来对服务器要返回的数据进行分类处理，可将解析的数据发送至显示层，或是修改当前的Session属性等 */
public interface IHttpResponseReceiver {
    /** 处理服务器返回的数据流 */
    public void onReceive(HttpEntity entity) throws IOException;
}
