/*
 * Checked exception that RequestParaParser throws when a required field is null or an empty
 * string.
 */
package com.qihoo.itag.net;

public class RequestParaParseException extends Exception
{
    public RequestParaParseException (String detailMessage)
    {
        super (detailMessage);
    }
}
