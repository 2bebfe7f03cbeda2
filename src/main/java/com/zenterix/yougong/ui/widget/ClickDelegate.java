/*
 * Wraps another click listener so that each click first reads the session's client id and then
 * either forwards the click to the wrapped listener or opens another screen in its place.
 */
package com.zenterix.yougong.ui.widget;

import android.app.Activity;
import android.view.View;

import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ui.activity.LoginActivity;
import com.zenterix.yougong.ui.activity.ShopManagerActivity;

/**
 * Passes the click on only when the session state is "1"; other states open the shop manager or login screen instead.
 */
public class ClickDelegate implements View.OnClickListener {

    private View.OnClickListener listener;

    public ClickDelegate(View.OnClickListener listener){
        this.listener=listener;
    }



    @Override
    public void onClick(View v) {
        String clientId = SessionManager.getInstance().getClientId();
        if("1".equals(clientId)){
            listener.onClick(v);
        }else if("2".equals(clientId)){
            ShopManagerActivity.startShopManagerAt(v.getContext(),1);
        }else if("3".equals(clientId)){
            // The view's context must be an Activity here, because a view whose context is not an
            // Activity would throw a ClassCastException on this cast.
            LoginActivity.start((Activity)v.getContext());
        }else if("4".equals(clientId)){
            ShopManagerActivity.startShopManagerAt(v.getContext(),0);
        }else {
            // Reached for a null id or for any value other than "1" to "4", so the wrapped
            // listener is not called and no screen opens.
            ToastUtils.showToast(v.getContext(),"网络开小差啦，请您重新操作~");
        }
    }
}
