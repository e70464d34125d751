/*
 * Lists the kinds of connection failure, each with a fixed message. Only ERROR_CODE keeps a map
 * from key to a "CODE:" detail string; putCodeDetail fills it and getMessage reads it back.
 */
package com.qihoo.itag.connecterror;

import java.util.HashMap;
import java.util.Map;

public enum ConnectErrorCode {
    ERROR_TIMEOUT("TIMEOUT"),
    ERROR_SERVICE_NOT_FOUND("SERVICE_NOT_FOUND"),
    ERROR_DISCONNECT("DISCONNECT"),
    ERROR_CODE("CODE"),
    ERROR_BLE_OFF("BLE_OFF");

    String message;

    /**
     * Enum constants are singletons, so this map is shared by every caller, and a repeated key
     * overwrites the earlier entry.
     */
    Map codeDetails = new HashMap();

    ConnectErrorCode(String message) {
        this.message = message;
    }

    public final ConnectErrorCode putCodeDetail(String key, int error) {
        if (this == ERROR_CODE) {
            codeDetails.put(key, "CODE:" + error);
        }
        return this;
    }

    public final String getMessage(String key) {
        return this == ERROR_CODE ? ((String) codeDetails.get(key)) : message;
    }
}
