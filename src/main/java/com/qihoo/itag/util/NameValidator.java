/*
 * Validates a name into a Result that starts as OK. It becomes ERROR with a message if the name is
 * blank or longer than 20 GBK bytes; eleven Chinese characters, for example, come to 22 bytes.
 */
package com.qihoo.itag.util;

import com.qihoo.itag.result.Result;
import com.qihoo.itag.result.ResultCode;

public final class NameValidator {

    public static Result validateName(String name) {
        Result result = new Result();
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
