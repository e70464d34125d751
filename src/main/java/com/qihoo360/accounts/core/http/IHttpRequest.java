package com.qihoo360.accounts.core.http;

/**
 * Http服务相关的接口。
 * 负责构造HttpDate（包括URL/Header/Data），获取HttpResponse的数据，并将其经过合理清洗后放在IHttpResponseReceiver中进行相关处理。
 */
public interface IHttpRequest {

    /** 网络异常 */
    static final int NET_EXCE_CODE = -1;
    /** 解码异常 */
    static final int DECODE_EXCE_CODE = -2;
    /** 编码异常 */
    static final int ENCODE_EXCE_CODE = -4;
    /** 协议异常 */
    static final int PROTOCOL_EXCE_CODE = -3;
    /** 未知异常 */
    static final int UNKNOWN_EXCE_CODE = -5;
    /** 服务器响应异常 */
    static final String RESPONSE_EXCE_MSG = "server response exception";
    /** 编码异常 */
    static final String ENCODE_EXCE_MSG = "sned request data exception";
    /** 解码异常 */
    static final String DECODE_EXCE_MSG = "receive response data exception";
    /** 协议异常 */
    static final String PROTOCOL_EXCE_MSG = "client protocol exception";
    /** 未知异常 */
    static final String UNKNOWN_EXCE_MSG = "unknow exception";

    /**
     * 真正执行请求动作
     */
    public void execute() throws HttpRequestException;

    /**
     * 向数据处理中心传递数据
     */
    public void setReceiver(IHttpResponseReceiver receiver);

    /**
     * 得到返回数据的编码
     */
    public String getEncoding();

    /** 请求超时的设定，单位毫秒 */
    public void setSoTimeout(int soTimeout);
}
