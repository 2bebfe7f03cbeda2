/*
 * Runs a worker thread named LightWeight whose Handler feeds each posted message to
 * dispatchMessage, one at a time in send order; subclasses override dispatchMessage.
 */
package com.zenterix.yougong.asyn;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class MessageHandler extends HandlerThread {

    private Handler handler;

    public MessageHandler() {
        //起工作线程
        super("LightWeight");
        // The thread must be started first, since getLooper returns null for a thread that is not
        // alive.
        this.start();
        handler =  new Handler(this.getLooper()){

            @Override
            public void handleMessage(Message msg) {
                MessageHandler.this.dispatchMessage(msg);
            }
        };
    }

    public void postEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void postMessage(int what, Object info) {
        Message msg = handler.obtainMessage(what, info);
        handler.sendMessage(msg);
    }

    protected void dispatchMessage(Message message) {}
}
