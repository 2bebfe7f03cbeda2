/*
 * Shows a small 26dp square popup with a number label above a tapped button. The constructor
 * builds the window once, showAt restyles and places it, setNumberText changes the label, and
 * dismiss hides it only while it is showing.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;

public class NumberPopup {

    private PopupWindow popupWindow;
    private View contentView;
    private AppCompatTextView numberText;
    private Context context;

    public NumberPopup(Context context){
        this.context=context;
        initView(context);
    }
    private void initView(Context context){
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_number, null);
        // The last argument makes the popup focusable, so it takes input focus while shown.
        popupWindow=new PopupWindow(contentView, ViewUtils.dpToPx(context,26),ViewUtils.dpToPx(context,26),true);
        popupWindow.setTouchable(true);
        numberText= (AppCompatTextView) contentView.findViewById(R.id.numTextView);
    }
    public void dismiss(){
        if(popupWindow!=null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
    public void showAt(View view,boolean isAddButton){
        // 加号按钮用实心背景，减号按钮用描边背景
        if(isAddButton){
            contentView.setBackgroundResource(R.drawable.orange_radius);
            numberText.setTextColor(view.getContext().getResources().getColor(R.color.white));
        }else{
            contentView.setBackgroundResource(R.drawable.orange_radius_stroke);
            numberText.setTextColor(view.getContext().getResources().getColor(R.color.orange));
        }

        if(popupWindow!=null){
            int w=ViewUtils.dpToPx(view.getContext(),26);
            // The x offset centres the popup over the view's padded content, e.g. paddingLeft 0,
            // content 40px, w 52px gives -6. The y offset moves up from the view's bottom to its
            // top padding edge, then two popup heights higher.
            popupWindow.showAsDropDown(view, view.getPaddingLeft()-(w-(view.getWidth()-view.getPaddingLeft()-view.getPaddingRight()))/2,-(view.getHeight()-view.getPaddingTop())-w*2);
        }
    }
    public void setNumberText(String text){
        if(numberText!=null){
            numberText.setText(text);
        }
    }
}
