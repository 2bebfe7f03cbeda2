/*
 * Holds static Application and Context references, both null until other code assigns them;
 * nothing in this class sets them.
 */
package com.zenterix.yougong.hotfixtinker.util;

import android.app.Application;
import android.content.Context;

import com.dodola.rocoo.Hack;

public class ApplicationHolder {
    public static Application application = null;
    public static Context context = null;

    static {
        if (Boolean.FALSE.booleanValue()) {
            System.out.println(Hack.class);
        }
    }
}
