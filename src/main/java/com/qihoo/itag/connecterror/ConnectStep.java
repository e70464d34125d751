/*
 * Names the stages of a device connection attempt, each with the text label that getLabel returns.
 */
package com.qihoo.itag.connecterror;

public enum ConnectStep {
    STEP_SCAN("SCAN"),
    STEP_CONNECT("CONNECT"),
    STEP_DISCOVER_SERVICES("DISCOVER_SERVICES"),
    STEP_LOCK("LOCK"),
    STEP_READ_VERSON("READ_VERSION");

    String label;

    ConnectStep(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
