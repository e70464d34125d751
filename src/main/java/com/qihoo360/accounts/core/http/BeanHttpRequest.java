/*
 * Fetches the response text through StringHttpRequest and turns it into an object of the class
 * fixed at construction, using the subclass's IBeanParser.
 */
package com.qihoo360.accounts.core.http;

import java.io.UnsupportedEncodingException;

/**
 * 请求urlPath，并解析result数据生成相应数据对象（必须定义IbeanParser）。
 */
public abstract class BeanHttpRequest extends StringHttpRequest {

    /* 辅助解析HTTP的数据，用于映射为JavaBean */
    protected abstract IBeanParser getBeanParser();

    private final Class clazz;

    public BeanHttpRequest(Class clazz) {
        this.clazz = clazz;
    }

    /**
     * The parser receives the decoded text, which is "" when no body was received.
     */
    public Object requestBean() throws HttpRequestException, UnsupportedEncodingException {
        String result = super.requestString();
        // 解析为相应的bean
        Object bean = getBeanParser().parse(clazz, result);
        return bean;
    }
}
