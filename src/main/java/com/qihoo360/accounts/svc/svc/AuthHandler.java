/*
 * Runs server-side client authorization on the handler's thread: message code 1 carries the target
 * package name in obj and passes it to handleAuthClientByServer, and other codes are ignored.
 */
package com.qihoo360.accounts.svc.svc;

import android.os.Handler;
import android.os.Message;

class AuthHandler extends Handler {
    final QihooServiceManagerService owner;

    AuthHandler(QihooServiceManagerService service) {
        owner = service;
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
          // MSG_AUTH_CLIENT_BY_SERVER
          case 1: {
              String target = (String) msg.obj;
              owner.handleAuthClientByServer(target);
              break;
          }

          default:
              break;
      }
  }
}
