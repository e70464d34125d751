package com.qihoo360.accounts;

import android.os.Bundle;

/**
 * A response that ignores both outcomes; override the one that matters.
 */
public class QihooAmResponse extends IQihooAmResponse.Stub {

    @Override
    public void onResult(Bundle result) {
    }

    @Override
    public void onError(int code, int msgId, String msg) {
    }
}
