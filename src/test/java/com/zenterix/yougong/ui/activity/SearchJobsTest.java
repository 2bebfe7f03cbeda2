package com.zenterix.yougong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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

/** Jobs 14-17: text search, barcode scan search, photo to cart, voice search. */
public class SearchJobsTest extends ShopTestCase {

    private MainActivity main;

    @Before
    public void logIn() throws Exception {
        DaoRegistry.cacheDao.deleteByType("search_history");
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        YougongApi.getTactic();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> SessionManager.getInstance().getClientId() != null);
    }

    @Test
    public void textSearchWithSuggestionsResultsAndHistory() throws Exception {
        main.findViewById(R.id.search_edit_frame).performClick();
        waitUntil(() -> texts(main.findViewById(R.id.search_hot_layout)).contains("方便面"));
        input().setText("可乐");
        waitUntil(() -> texts(main.findViewById(R.id.recyclerView)).contains("百事可乐"));
        withText(main.findViewById(R.id.recyclerView), "百事可乐").performClick();
        waitUntil(() -> texts(results()).contains("百事可乐"));
        input().setText("");
        waitUntil(() -> texts(main.findViewById(R.id.search_history_recycleview)).contains("百事可乐"));

        search("24");
        waitUntil(() -> texts(results()).contains("可口可乐"));
        final RecyclerView list = (RecyclerView) results();
        System.out.println("COUNT " + list.getAdapter().getItemCount());
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
    }

    private void search(String words) {
        input().setText(words);
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private TextView input() {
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

    private static View withText(View root, String text) {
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
