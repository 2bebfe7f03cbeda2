/*
 * Drives MainActivity's search page through typed, hot-word, scanned, photographed and spoken
 * searches, and checks results against the views and the test server's state. Each test starts
 * from logIn(), which clears stored search history, sets a session user, fetches the tactic,
 * builds a fresh MainActivity, and waits for a client id. Screens started for a result,
 * CaptureActivity and SpeechActivity, are built from the intent main queued, driven by hand, and
 * their result is fed back with receiveResult. Helpers find a view by the exact text it shows and
 * tap its nearest clickable ancestor; waitUntil guards each asynchronous step.
 */
package com.zenterix.yougong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.adapter.SearchHeaderAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.SearchBean;
import com.zenterix.yougong.db.DaoRegistry;
import com.zenterix.yougong.ui.view.MainTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Text search, barcode scan search, photo to cart, voice search. */
public class SearchJobsTest extends ShopTestCase {

    /**
     * The activity under test, built again in historyKeepsTheLastTenSearches to read history back
     * from storage.
     */
    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        // History is kept in the cache DAO, not in the activity, so it is cleared here or one
        // test's searches would show up in the next.
        DaoRegistry.cacheDao.deleteByType("search_history");
        // The user and tactic are in place before the activity is built.
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        YougongApi.getTactic();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> SessionManager.getInstance().getClientId() != null);
    }

    @Test
    public void textSearchWithSuggestionsResultsAndHistory() throws Exception {
        // Opening the search page loads the hot words, which are waited for before typing.
        main.findViewById(R.id.search_edit_frame).performClick();
        waitUntil(() -> texts(main.findViewById(R.id.search_hot_layout)).contains("方便面"));
        // Typing fills suggestions into recyclerView; tapping one runs that search.
        input().setText("可乐");
        waitUntil(() -> texts(main.findViewById(R.id.recyclerView)).contains("百事可乐"));
        tap(main.findViewById(R.id.recyclerView), "百事可乐");
        waitUntil(() -> texts(results()).contains("百事可乐"));
        results().findViewById(R.id.addImageView).performClick();
        // The add button on a result puts item 10002 into the server-side cart of 20001.
        waitUntil(() -> server.getState().cart("20001").containsKey("10002"));
        // Emptying the input brings back the history list, which now holds the suggestion searched
        // above.
        input().setText("");
        waitUntil(() -> texts(main.findViewById(R.id.search_history_recycleview)).contains("百事可乐"));

        search("24");
        waitUntil(() -> texts(results()).contains("可口可乐"));
        final RecyclerView list = (RecyclerView) results();
        assertEquals(12, list.getAdapter().getItemCount()); // a page of 10 between header and footer
        // Scrolling to the footer, the last position, loads the next page, so the item count
        // passes 12.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> list.getAdapter().getItemCount() > 12); // and the next page
    }

    @Test
    public void hotWordIsSearched() throws Exception {
        main.findViewById(R.id.search_edit_frame).performClick();
        waitUntil(() -> texts(main.findViewById(R.id.search_hot_layout)).contains("纯牛奶"));
        tap(main.findViewById(R.id.search_hot_layout), "纯牛奶");
        waitUntil(() -> texts(results()).containsAll(List.of("蒙牛纯牛奶", "伊利纯牛奶")));
        // The tapped hot word is also copied into the search field.
        assertEquals("纯牛奶", input().getText().toString());
    }

    @Test
    public void correctedSpellingAndNoResult() throws Exception {
        // Selects the search tab directly; input() is null until the tab's views exist, hence the
        // wait.
        main.selectSearchTab();
        waitUntil(() -> input() != null);
        search("可了");
        waitUntil(() -> texts(results()).contains("百事可乐"));
        search("咖啡");
        waitUntil(() -> main.findViewById(R.id.search_result_null).isShown());
        assertEquals("没有找到相关商品", ((TextView) main.findViewById(R.id.search_result_null)).getText().toString());
        // While the no-result message shows, the bottom tab layout is gone.
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_layout).getVisibility());
    }

    @Test
    public void historyKeepsTheLastTenSearches() throws Exception {
        main.selectSearchTab();
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.search_history_recycleview)).getAdapter() != null);
        // Eleven searches, each waited on until it heads the list. History keeps ten, newest
        // first, so 词1 drops out and index 9 holds 词2.
        for (int i = 1; i <= 11; i++) {
            search("词" + i);
            final String word = "词" + i;
            waitUntil(() -> history().size() > 0 && history().get(0).equals(word));
        }
        assertEquals(10, history().size());
        assertEquals("词2", history().get(9));
        // A fresh activity must load the same ten words, and the DAO must hold exactly ten
        // entries.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectSearchTab();
        waitUntil(() -> history().size() == 10);
        assertEquals(10, DaoRegistry.cacheDao.getCacheMap("search_history", true).size());
    }

    @Test
    public void scannedCodeIsSearched() throws Exception {
        // The camera permission is granted up front, so the scan button starts CaptureActivity for
        // a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.search_scan_btn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        BarcodeView camera = ((CompoundBarcodeView) capture.findViewById(R.id.barcodeView)).getBarcodeView();
        // The barcode view's private result handler is reached by reflection. A decode_succeeded
        // message carrying a BarcodeResult stands for a decoded frame without a camera.
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        Message.obtain((Handler) handler.get(camera), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result("6901939621271", null, null, BarcodeFormat.EAN_13), null)).sendToTarget();
        waitUntil(capture::isFinishing);
        // The capture result goes back to main under the same intent, and main shows the results
        // for the code.
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitUntil(() -> texts(results()).contains("可口可乐"));
    }

    @Test
    public void photoOfABarcodeGoesIntoTheCart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.search_scan_btn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The photo path opens a dialog; its "图库" option starts a picker for a result.
        capture.findViewById(R.id.tv_cart_by_photo).performClick();
        waitUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图库") != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图库");
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        // The picker is answered with a file Uri of a generated barcode picture.
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("6920160001171"))));
        waitUntil(capture::isFinishing);
        // Decoding the picture puts one of item 10007 into the cart before capture closes.
        assertEquals(Integer.valueOf(1), server.getState().cart("20001").get("10007"));
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // After the capture result, main shows the tab at position 2.
        assertEquals(2, ((MainTabLayout) main.findViewById(R.id.main_tab_layout)).getTabLayout().getSelectedTabPosition());
    }

    @Test
    public void voiceResultIsSearched() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.search_speech_btn).performClick();
        ShadowActivity.IntentForResult voice = shadowOf(main).getNextStartedActivityForResult();
        SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class, voice.intent).setup().get();
        View button = speech.findViewById(R.id.start_speech);
        // Raw down and up touch events on the button, rather than a click, so that a recognizer
        // exists for the shadow fetched below to answer.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Bundle heard = new Bundle();
        heard.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("纯牛奶。")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        // The activity finishes as soon as the results arrive, with no looper run needed.
        assertTrue(speech.isFinishing());
        shadowOf(main).receiveResult(voice.intent, shadowOf(speech).getResultCode(), shadowOf(speech).getResultIntent());
        waitUntil(() -> texts(results()).containsAll(List.of("蒙牛纯牛奶", "伊利纯牛奶")));
        // The heard text ends with "。", but the field holds "纯牛奶", so that mark is dropped on the
        // way.
        assertEquals("纯牛奶", input().getText().toString());
    }

    @Test
    public void refusedMicrophoneOffersTheSettingsOrLeaves() throws Exception {
        // No permission is granted here, so SpeechActivity asks for it when it starts.
        main.findViewById(R.id.search_speech_btn).performClick();
        SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(speech).getLastRequestedPermission();
        // Denying the request shows a dialog; tapping "退出" and running the looper must finish the
        // activity.
        speech.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(speech.isFinishing());
    }

    /** a PNG picture of an EAN-13 barcode */
    private static File picture(String code) throws Exception {
        // Encodes the digits at 400×150. Each set module becomes black (0) and every other pixel
        // white (0xffffff).
        BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 400, 150);
        BufferedImage image = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                image.setRGB(x, y, bars.get(x, y) ? 0 : 0xffffff);
            }
        }
        // Always the same cache file name, so each call overwrites the last picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Reads words from the adapter's inner list, not from views; the list is empty while the view
     * or adapter is missing, so waits can poll early.
     */
    private List<String> history() {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.search_history_recycleview);
        List<String> names = new ArrayList<>();
        if (list != null && list.getAdapter() != null) {
            for (SearchBean word : ((SearchHeaderAdapter) list.getAdapter()).getInnerAdapter().searchList) {
                names.add(word.getName());
            }
        }
        return names;
    }

    /**
     * Sets the text, then fires the keyboard's search action as a user pressing search would.
     */
    private void search(String words) {
        input().setText(words);
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private TextView input() {
        // The text field inside the appcompat SearchView, found by appcompat's own id.
        return (TextView) main.findViewById(android.support.v7.appcompat.R.id.search_src_text);
    }

    private View results() {
        return main.findViewById(R.id.search_result_recycleview);
    }

    /** the texts the views under root show */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** clicks the text where the user would: the view that takes the clicks around it */
    private static void tap(View root, String text) {
        // Climbs from the matched view through its parents to the first one with a click listener,
        // then clicks that.
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View withText(View root, String text) {
        // Needs an exact match of the whole text; the first match depth-first wins, and null means
        // no match.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
