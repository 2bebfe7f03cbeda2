/*
 * Hosts a customer-service chat screen. onCreate reads the service IM number from the launching
 * intent. On a fresh start, handleExtras may send a product card and then showChatFragment adds a
 * CustomChatFragment to the container; after recreation the restored fragment is looked up
 * instead. onNewIntent keeps the screen for the same service number and relaunches for a different
 * one, while the static instance field is set in onCreate and cleared in onDestroy.
 */
package com.zenterix.yougong.im;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.ui.BaseActivity;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;

public class ChatActivity extends BaseActivity {
    /**
     * Static reference to the live activity, null before onCreate and after onDestroy.
     */
    public static ChatActivity instance = null;
    /**
     * Service IM number set in onCreate; handleExtras and onNewIntent rely on it being set first.
     */
    String imNumber;
    private ChatFragment chatFragment;

    public ChatActivity() {
        if (Boolean.FALSE.booleanValue()) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Sends the product fields from the "extra_bundle" extra as one message to imNumber, then
     * shows the chat fragment whether or not the bundle was present.
     */
    private void handleExtras() {
        Bundle bundleExtra = getIntent().getBundleExtra("extra_bundle");
        if (bundleExtra != null) {
            String title = bundleExtra.getString("title");
            String orderTitle = bundleExtra.getString("orderTitle");
            String desc = bundleExtra.getString("desc");
            String price = bundleExtra.getString("price");
            String imgUrl = bundleExtra.getString("imgUrl");
            String itemUrl = bundleExtra.getString("itemUrl");
            bundleExtra.getBoolean("save");
            // The product and extra contents are attached to this one text message, so a single
            // send carries the whole product card.
            Message message = Message.createTxtSendMessage("你好", imNumber);
            message.addContent(ChatMessageFactory.createProductMessage(title, orderTitle, price, desc, imgUrl, itemUrl));
            message.addContent(ChatMessageFactory.createExtraMessage());
            ChatClient.getInstance().getChat().sendMessage(message, new com.hyphenate.helpdesk.callback.Callback() {
                {
                    if (Boolean.FALSE.booleanValue()) {
                        System.out.println(Hack.class);
                    }
                }

                public void onSuccess() {
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        {
                            if (Boolean.FALSE.booleanValue()) {
                                System.out.println(Hack.class);
                            }
                        }

                        public void run() {
                        }
                    });
                }

                public void onError(final int code, final String error) {
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        {
                            if (Boolean.FALSE.booleanValue()) {
                                System.out.println(Hack.class);
                            }
                        }

                        public void run() {
                        }
                    });
                }

                public void onProgress(int progress, String status) {
                }
            });
            // Right after the send is started, the message is removed from the local conversation
            // by its id; a failure here is only printed, so the fragment is still shown.
            try {
                ChatClient.getInstance().getChat().getConversation(message.getTo()).removeMessage(message.getMsgId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showChatFragment();
    }
    private void showChatFragment() {
        // The full intent extras, including the service number, become the fragment's arguments.
        chatFragment = new CustomChatFragment();
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    public void onBackPressed() {
        // The fragment handles back first, and the activity still closes through super afterwards.
        if (chatFragment != null) {
            chatFragment.onBackPressed();
        }

        // When this is the only activity in its task, MainActivity is started so the user lands
        // there rather than leaving the task.
        if (CommonUtils.isSingleActivity(this)) {
            Intent intent = new Intent(ChatActivity.this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_chat);
        instance = this;
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, and the number is read from the key
        // extra_service_im_number.
        imNumber = extras.getString("extra_service_im_number");
        // Only on a fresh start: after recreation the fragment manager restores the fragment, so
        // adding another would stack a second copy in the container.
        if (savedInstanceState == null) {
            handleExtras();
        } else {
            chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the new intent.
        setIntent(intent);
        String serviceNum = intent.getStringExtra("extra_service_im_number");
        // For the same service number the chat stays open; for a different one the activity
        // finishes and relaunches, so onCreate runs again with the new number.
        if (imNumber.equals(serviceNum)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }
}
