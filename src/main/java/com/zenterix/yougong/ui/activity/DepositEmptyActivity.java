/*
 * Shows a fixed deposit screen from activity_deposit_empty with a back button. It takes no extras
 * and loads nothing, so its only setup is wiring the toolbar in initContent.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenterix.yougong.R;
import com.zenterix.yougong.ui.BaseActivity;

public class DepositEmptyActivity extends BaseActivity {

    public static void startEmpty(Activity activity) {
        activity.startActivity(new Intent(activity, DepositEmptyActivity.class));
    }

    /**
     * Sets the toolbar's navigation icon to a back arrow whose click finishes the activity.
     */
    private void checkLogin() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {


        checkLogin();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit_empty;
    }

}
