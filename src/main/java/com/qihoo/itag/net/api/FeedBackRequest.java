/*
 * Describes the POST to HOST + /feedback that submits user feedback. setContent supplies the text
 * and the uid, and token comes from UserSession.
 */
package com.qihoo.itag.net.api;

import com.android.volley.Response;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.net.BaseRequest;

import common.annotation.Required;

/**
 * 提交意见反馈
 */
public class FeedBackRequest extends BaseRequest
{
    @Required
    public String token = UserSession.getOrLoadToken();
    @Required
    public String content;
    @Required
    public String uid;

    public FeedBackRequest (Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(listener, errorListener);
    }

    /**
     * The only place content and uid are assigned; until it is called, both stay null.
     */
    public void setContent (String content, String uid)
    {
        this.content = content;
        this.uid = uid;
    }

    @Override
    public int getApiMethod ()
    {
        return Method.POST;
    }

    @Override
    public String getApiUrl ()
    {
        return HOST + "/feedback";
    }
}
