/*
 * Customizes the help-desk chat screen from the hyphenate easeui library: it styles the title bar,
 * wires its back and right buttons, and fills an optional product header from the fragment
 * arguments. The fragment registers itself as its own chat listener in setUpView, and most
 * listener callbacks are left empty or return false or null. onActivityCreated runs the base setup
 * first, then setUpChatHeader reads the nested "extra_bundle" and either shows the header with
 * title, order title, price and image or hides it.
 */
package com.zenterix.yougong.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;
import com.xue.imagecache.ImageLoader;

public class CustomChatFragment extends ChatFragment implements ChatFragment.EaseChatFragmentListener {
    public CustomChatFragment() {
        if (Boolean.FALSE.booleanValue()) {
            System.out.println(Hack.class);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpChatHeader();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onAvatarClick(String username) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    public boolean onMessageBubbleClick(Message message) {
        return false;
    }

    public void onMessageBubbleLongClick(Message message) {
    }

    public void onMessageSent() {
        this.messageList.refreshSelectLast();
    }

    public CustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }

    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
    }

    protected void setUpView() {
        // The fragment is set as its own listener before super.setUpView runs, and the title bar
        // is restyled only after it, so these title bar values are the last ones applied.
        setChatFragmentListener(this);
        super.setUpView();
        this.titleBar.setBackgroundColor(getResources().getColor(R.color.orange));
        this.titleBar.setTitle("");
        this.titleBar.setLeftImageResource(R.drawable.toolbar_back_white);
        this.titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE.booleanValue()) {
                    System.out.println(Hack.class);
                }
            }

            public void onClick(View v) {
                // When CommonUtils.isSingleActivity reports true for this activity, MainActivity
                // is started before finishing, so leaving the chat opens the main screen; in every
                // case the chat activity then finishes.
                if (CommonUtils.isSingleActivity(CustomChatFragment.this.getActivity())) {
                    Intent intent = new Intent(CustomChatFragment.this.getActivity(), MainActivity.class);
                    CustomChatFragment.this.startActivity(intent);
                }
                CustomChatFragment.this.getActivity().finish();
            }
        });
        this.titleBar.setRightImageResource(R.drawable.em_icon_comment);
        this.titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE.booleanValue()) {
                    System.out.println(Hack.class);
                }
            }

            public void onClick(View v) {
                // Opens the leave-message screen on top of the chat; the chat activity is not
                // finished.
                Intent intent = new Intent(CustomChatFragment.this.getActivity(), NewLeaveMessageActivity.class);
                CustomChatFragment.this.startActivity(intent);
            }
        });
    }

    private void setUpChatHeader() {
        // getArguments() must not be null here or this throws a NullPointerException; a missing
        // "extra_bundle" is allowed and just hides the header.
        Bundle extraBundle = getArguments().getBundle("extra_bundle");
        if (extraBundle != null) {
            String title = extraBundle.getString("title");
            String orderTitle = extraBundle.getString("orderTitle");
            extraBundle.getString("desc");
            String price = extraBundle.getString("price");
            String imgUrl = extraBundle.getString("imgUrl");
            extraBundle.getString("itemUrl");
            // getBoolean returns false for an absent key, so the header appears only when a caller
            // sets "save" to true; for example a bundle with title and price but no "save" still
            // ends with the header GONE.
            boolean save = extraBundle.getBoolean("save");
            if (save) {
                // The header layout is inflated straight into chatHeader, then filled from the
                // bundle strings; a missing key gives null, which setText shows as empty text.
                LinearLayout header = (LinearLayout) ViewUtils.inflate(getContext(), R.layout.em_chat_header, this.chatHeader,true);
                AppCompatImageView itemImg = (AppCompatImageView) header.findViewById(R.id.em_chat_header_img);
                AppCompatTextView itemTitle = (AppCompatTextView) header.findViewById(R.id.em_chat_header_title);
                AppCompatTextView itemOrderTitle = (AppCompatTextView) header.findViewById(R.id.em_chat_header_order_title);
                AppCompatTextView itemPrice = (AppCompatTextView) header.findViewById(R.id.em_chat_header_price);
                itemTitle.setText(title);
                itemOrderTitle.setText(orderTitle);
                itemPrice.setText(price);
                ImageLoader.load(getContext(), (Object) imgUrl, R.color.white_light, R.color.white_light, (ImageView) itemImg);
                this.chatHeader.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Reached when there is no extra bundle or "save" is false, so the header area takes no
        // space.
        this.chatHeader.setVisibility(View.GONE);
    }
}
