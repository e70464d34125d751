package com.qihoo.itag.util;

import com.qihoo.itag.result.Result2;
import com.qihoo.itag.result.ResultCode;

public final class NameValidator {

    public static Result2 validateName(String name) {
        Result2 result = new Result2();
        result.setStatus(ResultCode.OK);
        if (StringUtils.isBlank(name)) {
            result.setMessage("请为防丢卫士起个名字吧~");
            result.setStatus(ResultCode.ERROR);
        }
        if (StringUtils.gbkLength(name) > 20) {
            result.setMessage("名字太长了，10个中文字之内哦~");
            result.setStatus(ResultCode.ERROR);
        }
        return result;
    }

}
