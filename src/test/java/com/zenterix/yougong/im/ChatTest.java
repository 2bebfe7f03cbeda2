// Pending (not compiled): move to src/test/java/com/zenterix/yougong/im/ once ui/BaseActivity and
// ui/activity/MainActivity compile (issue 8). It passed with minimal stand-ins of those two in a scratch tree.
package com.zenterix.yougong.im;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.zenterix.yougong.R;
import com.zenterix.yougong.hotfixtinker.util.ApplicationHolder;
import com.zenterix.yougong.tool.ConfigHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Job 56: the order screen's chat button signs in and opens the chat, which sends the order card. */
    @Test
    public void chatOpensWithTheOrderCard() {
        ApplicationHolder.application = RuntimeEnvironment.getApplication();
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
        ImManager.getInstance().addMessageListener(listener);
        Activity orderScreen = Robolectric.buildActivity(Activity.class).setup().get();
        EasyLoginActivity.start(orderScreen, "订单号：1001", "订单状态：待发货", "￥25.5", "2020/01/02 10:00", null, "http://127.0.0.1/mis", true);

        EasyLoginActivity login = Robolectric.buildActivity(EasyLoginActivity.class, shadowOf(orderScreen).getNextStartedActivity()).setup().get();
        Intent chat = shadowOf(login).getNextStartedActivity();
        assertTrue(login.isFinishing());
        assertEquals(ConfigHolder.getImid(), chat.getStringExtra("extra_service_im_number"));

        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        ImManager.getInstance().removeMessageListener(listener);
        assertEquals(1, sent[0]);
        assertEquals("订单号：1001", ((TextView) chatScreen.findViewById(R.id.em_chat_header_title)).getText().toString());
        assertEquals("订单状态：待发货", ((TextView) chatScreen.findViewById(R.id.em_chat_header_order_title)).getText().toString());
        assertEquals("￥25.5", ((TextView) chatScreen.findViewById(R.id.em_chat_header_price)).getText().toString());
    }
}
