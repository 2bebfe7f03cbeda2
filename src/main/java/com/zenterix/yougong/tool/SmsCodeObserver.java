/*
 * Watches for SMS content changes and passes a verification code to a listener. Each change starts
 * a thread that reads messages dated within the last five seconds, newest first. It takes the
 * first code that InputValidator.extractSmsCode finds and posts it to the listener on the
 * handler's thread. The handler also receives the observer's own change callbacks.
 */
package com.zenterix.yougong.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.zenterix.tools.InputValidator;

public class SmsCodeObserver extends ContentObserver {

    public static final Uri SMS_URI = Uri.parse("content://sms");

    private Context context = null;
    private Handler handler = null;

    public SmsCodeObserver(Context context, Handler handler) {
        super(handler);

        this.context = context;
        this.handler = handler;
    }


    private void readLatestSms() {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[] {"body", "address", "date"};
        // Only messages from the last 5000 ms are read, so older ones never yield a code.
        long time = System.currentTimeMillis() - 1000 * 5;
        String selection = "date > " + time;
        Cursor cursor = contentResolver.query(SMS_URI, projection, selection,
                null, "date desc");
        // Stops at the newest message containing a code, even when no listener is set. Any
        // exception here, including from the query, is caught and printed by onChange.
        while (cursor.moveToNext()) {
            String body = cursor.getString(cursor.getColumnIndex("body"));
            String code = InputValidator.extractSmsCode(body);
            if (TextUtils.isEmpty(code)) {
                continue;
            }

            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the handler thread, so a listener cleared after posting
                        // does not get the code.
                        if (listener != null) {
                            listener.onCodeReceived(code);
                        }
                    }
                });
            }
            break;
        }
        cursor.close();
    }

    @Override
    public void onChange(boolean selfChange) {
        // Runs the query off the observer's thread. Each change starts its own thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    readLatestSms();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }



    private OnSmsCodeListener listener = null;

    public void setListener(OnSmsCodeListener listener) {
        this.listener = listener;
    }

    public interface OnSmsCodeListener {
        void onCodeReceived(String code);
    }

}
