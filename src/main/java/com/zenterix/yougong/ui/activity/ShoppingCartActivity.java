/*
 * Hosts one shopping page fragment in this screen's layout and runs a repeating task from the
 * shared interval manager only while the screen is in the foreground, starting it on resume and
 * stopping it on pause.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenterix.yougong.R;
import com.zenterix.yougong.tool.FragmentUtils;
import com.zenterix.yougong.tool.IntervalCallManager;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.fragment.ShoppingPageFragment;

public class ShoppingCartActivity extends BaseActivity {
    private View noStampView;

    public static void startShoppingCart(Context context) {
        Intent shopping = new Intent(context, ShoppingCartActivity.class);
        context.startActivity(shopping);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        ShoppingPageFragment fragment = new ShoppingPageFragment();
        // The fragment is marked visible before it is attached, because it is the only content
        // here.
        fragment.setVisibleHint(true);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.layout, fragment);
        // Read later by onResume; findViewById returns null if the layout has no no_stamp view.
        noStampView = findViewById(R.id.no_stamp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shoppingcart;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the start call in onResume.
        IntervalCallManager.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntervalCallManager.getInstance().start(this, noStampView);
    }
}
