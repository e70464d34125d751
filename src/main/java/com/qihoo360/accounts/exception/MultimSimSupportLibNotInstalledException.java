/*
 * Unchecked exception with a fixed message saying the multi-SIM support library was not found; the
 * explicit serialVersionUID keeps the serialized form stable.
 */
package com.qihoo360.accounts.exception;

public class MultimSimSupportLibNotInstalledException extends RuntimeException {
    private static final String MSG = "Not found mutil-sim support jar package!Do you forget include it in your project? Or forget to config in the proguard-project.txt?";
    
    private static final long serialVersionUID = -4178498297791370343L;
   
    public MultimSimSupportLibNotInstalledException() {
        super(MSG);
    }
}
