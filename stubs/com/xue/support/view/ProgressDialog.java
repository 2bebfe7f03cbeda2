// Stand-in for com.xue.support (an outside widget library no registry serves): the progress dialog the app
// shows while it downloads an update; the platform's ProgressDialog does the work.
package com.xue.support.view;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }
}
