/*
 * Drives the settings screen, its download and licence lists, the upgrade prompts and the
 * login-time location report under Robolectric against the test `server`. Most tests log in
 * through the API with `logIn` before building a screen; the location test goes through
 * `LoginActivity` instead. `publish` changes the server's seed data before the screen that checks
 * versions is started. `next` follows whatever activity the previous one launched. `answerUpgrade`
 * waits for the upgrade `AlertDialog`, checks its message and taps a button.
 */
package com.zenterix.yougong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.api.YougongApi;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import shopserver.State;

/** Settings with the download list and the licences, the app upgrade, the location report. */
public class SystemJobsTest extends ShopTestCase {

    /** logs in against the server as LoginActivity's tasks do (the user, then the tactic) */
    private static void logIn() {
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        YougongApi.getTactic();
    }

    private static SettingActivity settings() {
        // Runs before the activity is built, so the session exists during its create step.
        logIn();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static Activity next(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The started activity's class is loaded by name and built with that same intent; a name
        // that is not a class throws `ClassNotFoundException`.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** waits for the upgrade dialog with that message, then taps a button */
    private void answerUpgrade(String message, int button) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog); // not a loading dialog
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Runs the work posted by the tap before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the server publishes a newer version of the app (type 4: a forced upgrade) and its APK */
    private void publish(String version, int type) throws JSONException {
        JSONObject seed = server.getState().seed;
        // Appended to `app_versions`, with the path of its file; types 1, 3 and 4 are the ones
        // used below.
        seed.getJSONArray("app_versions").put(new JSONObject().put("version", version).put("type", type).put("file", "files/yg-" + version + ".apk"));
        // The file's body is "APK " plus the version, which the installer test reads back.
        seed.getJSONObject("files").put("files/yg-" + version + ".apk", "APK " + version);
    }

    @Test
    public void settingsRowsAndTheDownloadListOpeningALinkAndDownloadingAFile() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.rl_modify_setting_act).performClick();
        assertEquals(FindPasswordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The first extra menu row is checked by its title, then by the `url` it opens.
        ViewGroup menu = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.extra_menus)).getChildAt(0);
        assertEquals("经营日报", ((TextView) menu.findViewById(R.id.extra_menu_title)).getText().toString());
        menu.performClick();
        assertEquals("https://h5.shop.example/my/report", shadowOf(settings).getNextStartedActivity().getStringExtra("url"));

        settings.findViewById(R.id.rl_download_setting_act).performClick();
        Activity downloads = next(settings);
        RecyclerView list = (RecyclerView) downloads.findViewById(R.id.recyclerView);
        // Before unfolding, only the group row is shown.
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.ll_item).performClick(); // unfolds the group
        shadowOf(Looper.getMainLooper()).idle();
        // Once unfolded, rows 1 and 2 are the group's children.
        list.getChildAt(2).findViewById(R.id.btn_download_child).performClick(); // 订货指南, a link
        assertEquals("https://h5.shop.example/guide/order", shadowOf(downloads).getNextStartedActivity().getDataString());
        list.getChildAt(1).findViewById(R.id.btn_download_child).performClick(); // 本周价格表, a file
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the saved path after the prefix "文件已下载至"; the file holds two CSV
        // lines.
        String saved = ShadowToast.getTextOfLatestToast().replace("文件已下载至", "");
        assertEquals("商品,价格\n可口可乐,52.00\n", new String(Files.readAllBytes(Paths.get(saved)), StandardCharsets.UTF_8));
    }

    @Test
    public void licencesShowTheShopsLicences() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.rl_qua_setting_act).performClick();
        RecyclerView list = (RecyclerView) next(settings).findViewById(R.id.recycler_license_act);
        // The test passes once the licence list shows two rows.
        waitUntil(() -> list.getChildCount() == 2);
    }

    @Test
    public void anOfferedUpgradeDownloadsTheApkForTheInstaller() throws Exception {
        // as on a phone, the public folders are in the external storage (the FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        publish("3.6.0", 1);
        SettingActivity settings = settings();
        settings.findViewById(R.id.rl_update_setting_act).performClick();
        answerUpgrade("发现新版本3.6.0，是否升级？", DialogInterface.BUTTON_POSITIVE);
        // The settings row marks that a newer version exists.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.has_new_version).getVisibility());
        // The install intent arrives only after the download finishes, so it is awaited.
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The URI is built from the FileProvider authority and its `download` path, not from the
        // file system path.
        assertEquals("content://com.zenterix.photopicker.fileprovider/download/Store_App.apk", install.getDataString());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Store_App.apk");
        assertEquals("APK 3.6.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aForcedUpgradeExits() throws Exception {
        publish("3.6.0", 4);
        logIn();
        // No tap is needed: opening the main screen brings up the upgrade dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tabIndex", 0)).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog); // not a loading dialog
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable()); // Back can't escape it
        answerUpgrade("发现新版本3.6.0，是否升级？", DialogInterface.BUTTON_NEGATIVE);
        // Declining a type 4 upgrade finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void anOptionalUpgradeInTheAppMarketCanBeCancelled() throws Exception {
        publish("3.6.0", 3);
        logIn();
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tabIndex", 0)).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog); // not a loading dialog
        // A type 3 upgrade dialog, unlike a forced one, can be dismissed with Back.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void theLocationAtLoginReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the login screen is built, so the location step finds
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.password)).setText("yg123456");
        login.findViewById(R.id.login).performClick();

        // the phone's GPS (on) and its fix, which the AMap client reads from the location manager
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // The GPS provider is turned on before any fix is fed in.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAltitude(50);
        fix.setSpeed(1);
        fix.setBearing(10);
        fix.setAccuracy(5);
        Bundle satellites = new Bundle();
        // The fix carries a satellite count of 8 in its extras.
        satellites.putInt("satellites", 8);
        fix.setExtras(satellites);
        waitUntil(() -> {
            // Time and elapsed time are renewed each round, so the repeated fix is always current.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            // The fix is pushed again every round, so a listener that registers late still gets
            // one.
            shadowOf(locationManager).simulateLocation(fix);
            // The sleep gives background threads time to run, then the main looper is advanced one
            // second.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return State.find(server.getState().reports, "pid", "110001") != null;
        });
        JSONObject report = State.find(server.getState().reports, "pid", "110001");
        // The report is tied to user 20001 with the action `Auto`.
        assertEquals("20001/Auto", report.getString("uid") + "/" + report.getString("action"));
        JSONObject detail = new JSONObject(report.getString("detail"));
        assertEquals("1", detail.getString("login"));
        // AMap hands over the fix in its own (GCJ-02) coordinates, a few hundred metres off
        assertEquals(39.9, detail.getJSONObject("gps_info").getDouble("latitude"), 0.01);
        assertEquals(116.4, detail.getJSONObject("gps_info").getDouble("longitude"), 0.01);
    }
}
