/*
 * Two-state outcome; isOk is true only for OK.
 */
package com.qihoo.itag.result;

public enum ResultCode
{
    OK,
    ERROR;
    
    public final boolean isOk()
    {
        return this.equals(OK);
    }
}
