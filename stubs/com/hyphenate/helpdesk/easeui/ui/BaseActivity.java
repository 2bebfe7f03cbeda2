// Stand-in for the Easemob helpdesk UI kit's (easeui) BaseActivity: the FragmentActivity its chat screens extend.
package com.hyphenate.helpdesk.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
