/*
 * Null-checked helpers for finding fragments by tag and replacing the fragment in a container.
 * Each replace starts its own transaction and commits with commitAllowingStateLoss. That commit
 * does not throw after state is saved, but the change can be lost if the activity is restored.
 */
package com.zenterix.yougong.tool;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {
    public static Fragment findFragment(FragmentManager fragmentManager, String fragmentTag) {
        requireNonNull(fragmentManager);
        requireNonNull(fragmentTag);
        return fragmentManager.findFragmentByTag(fragmentTag);
    }

    /**
     * Throws with one shared message for every argument, so the message does not say which one was
     * null.
     */
    private static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException("fragment parameters must not be null");
        }
        return obj;
    }

    /**
     * replace removes whatever fragments the container already holds before adding this one.
     */
    public static void replaceFragment(FragmentManager fragmentManager, int containerViewId, Fragment fragment) {
        requireNonNull(fragmentManager);
        requireNonNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        transaction.commitAllowingStateLoss();
    }

    public static void replaceFragmentWithTag(FragmentManager fragmentManager, int containerViewId, Fragment fragment, String fragmentTag) {
        requireNonNull(fragmentManager);
        requireNonNull(fragment);
        requireNonNull(fragmentTag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment, fragmentTag);
        transaction.commitAllowingStateLoss();
    }
}
