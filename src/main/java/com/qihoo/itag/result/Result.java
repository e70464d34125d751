/*
 * Mutable pair of a ResultCode status and a message, both null until set; the fields are
 * package-private, so classes in this package can also set them directly.
 */
package com.qihoo.itag.result;

public final class Result
{
    ResultCode status;
    String message;
    public final ResultCode getStatus ()
    {
        return status;
    }
    public final void setStatus (ResultCode status)
    {
        this.status = status;
    }
    public final String getMessage ()
    {
        return message;
    }
    public final void setMessage (String message)
    {
        this.message = message;
    }
    
}
