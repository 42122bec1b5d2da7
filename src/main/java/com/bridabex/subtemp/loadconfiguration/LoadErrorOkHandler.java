/*
 * Handles the OK tap on the load error alert by sending the owner's callback a new Message whose
 * obj is the alert's message text.
 */
package com.bridabex.subtemp.loadconfiguration;

import android.os.Handler;
import android.os.Message;

class LoadErrorOkHandler implements Handler.Callback {
    final LoadErrorAlertRunnable owner;

    LoadErrorOkHandler(LoadErrorAlertRunnable owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg1) {
        Message message = new Message();
        message.obj = owner.message;
        owner.callback.handleMessage(message);
        return false;
    }
}
