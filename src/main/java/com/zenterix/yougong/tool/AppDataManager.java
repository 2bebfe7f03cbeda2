package com.zenterix.yougong.tool;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.db.DaoRegistry;

/**
 * The signed-in user's data outside SessionManager: the web pages' cookies and the cached cart.
 */
public class AppDataManager {

    /** At log-out: the next user starts without the last one's cookies and cart. */
    public static void clear() {
        clearCookies();
        DaoRegistry.configDao.clearAll();
    }

    /** Writes the cookies of a closed web page to disk. */
    public static void onWebViewDestroyed() {
        CookieSyncManager.createInstance(SessionManager.getApplication()).sync();
    }

    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
        onWebViewDestroyed();
    }
}
