/*
 * Names five connection states, with INIT at ordinal 0.
 */
package com.qihoo.itag.ui.scan;

enum ConnectionStatus {
    INIT, LUCK_SUCCESS, DISCONNECTED_OTHER_OWNED, 
    DISCONNECTED_UPDATE_APP, DISCONNECTED_UNKNOWN;
}
