package com.zenterix.yougong.im;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.tool.ConfigHolder;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.view.MainTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends ShopTestCase {

    /** The order screen's chat button signs in and opens the chat, which sends the order card. */
    @Test
    public void chatOpensWithTheOrderCard() {
        // An array, so the anonymous listener can count into it.
        final int[] sent = {0};
        ChatManager.MessageListener listener = new ChatManager.MessageListener() {
            public void onMessage(List<Message> messages) {
            }

            public void onCmdMessage(List<Message> messages) {
            }

            public void onMessageSent() {
                sent[0]++;
            }

            public void onMessageStatusUpdate() {
            }
        };
        // Registered before the chat opens, so the card's sending is counted.
        ImManager.getInstance().addMessageListener(listener);
        Activity orderScreen = Robolectric.buildActivity(Activity.class).setup().get();
        EasyLoginActivity.start(orderScreen, "订单号：1001", "订单状态：待发货", "￥25.5", "2020/01/02 10:00", null, "http://127.0.0.1/mis", true);

        // The login screen is built from the intent the order screen started.
        EasyLoginActivity login = Robolectric.buildActivity(EasyLoginActivity.class, shadowOf(orderScreen).getNextStartedActivity()).setup().get();
        Intent chat = shadowOf(login).getNextStartedActivity();
        // The login screen finishes once it has started the chat.
        assertTrue(login.isFinishing());
        assertEquals(ConfigHolder.getImid(), chat.getStringExtra("extra_service_im_number"));

        // recreated (a turn of the screen), the chat keeps its one card and does not send it again
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, chat).setup().recreate().get();
        // Removed before the checks, so the shared ImManager does not keep this listener for later
        // tests.
        ImManager.getInstance().removeMessageListener(listener);
        // Exactly one card, even though the chat screen was recreated.
        assertEquals(1, sent[0]);
        assertEquals("订单号：1001", ((TextView) chatScreen.findViewById(R.id.em_chat_header_title)).getText().toString());
        assertEquals("订单状态：待发货", ((TextView) chatScreen.findViewById(R.id.em_chat_header_order_title)).getText().toString());
        assertEquals("￥25.5", ((TextView) chatScreen.findViewById(R.id.em_chat_header_price)).getText().toString());
    }

    /** On the "me" tab: an agent's message marks 在线客服 unread; 电话客服 dials the tactic's number. */
    @Test
    public void meTabShowsTheUnreadChatAndDialsSupport() throws Exception {
        SessionManager.getInstance().setUser(YougongApi.login("13800138000", "yg123456", null).getData());
        YougongApi.getTactic();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tabIndex", 0)).setup().get();
        // The home tab loads asynchronously; the me tab is opened only after the client id is
        // known.
        waitUntil(() -> "1".equals(SessionManager.getInstance().getClientId())); // the home tab learnt the store is approved
        ViewGroup tabs = (ViewGroup) ((MainTabLayout) main.findViewById(R.id.main_tab_layout)).getTabLayout().getChildAt(0);
        // Child 4 of the tab strip is the me tab.
        tabs.getChildAt(4).performClick();
        // Waits for both the helper list and the IM sign-in, since the unread mark needs both.
        waitUntil(() -> main.findViewById(R.id.recycler_helper_user_frg) != null && ChatClient.getInstance().getCurrentUserName() != null);
        RecyclerView helpers = (RecyclerView) main.findViewById(R.id.recycler_helper_user_frg);

        // A message from the service's IM id, which marks the 在线客服 row.
        ChatClient.getInstance().getChat().receiveMessage(ConfigHolder.getImid(), "您好，请问有什么可以帮您？");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(helpers, "在线客服").findViewById(R.id.view_has_new).getVisibility());

        // Dialling happens only after the dialog's positive button is pressed.
        row(helpers, "电话客服").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tel:4008008820", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Looks only at the rows laid out as children; a missing title fails the test with its name.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_setting_item)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
