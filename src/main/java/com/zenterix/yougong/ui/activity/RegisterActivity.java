/*
 * Runs a three-step registration flow by swapping fragments into R.id.content: an info form, a
 * verification step and a success screen. The field currentFragment records which step is showing,
 * and both the toolbar back arrow and the system back key branch on it. checkLogin shows the info
 * step and reuses one cached RegisterInfoFragment. showVerifyFragment hands the collected form
 * values to the verify step through a Bundle, and showSucceedFragment ends the flow. checkLogin,
 * showVerifyFragment and showSucceedFragment are public, so code outside this class can move
 * between steps.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenterix.tools.PermissionHelper;
import com.zenterix.yougong.R;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.FragmentUtils;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.fragment.RegisterInfoFragment;
import com.zenterix.yougong.ui.fragment.RegisterSucceedFragment;
import com.zenterix.yougong.ui.fragment.RegisterVerifyFragment;

import java.util.List;

public class RegisterActivity extends BaseActivity implements PermissionHelper.PermissionCallback {

    /**
     * Created on first use in checkLogin and kept afterwards, so each return to the info step
     * shows this same instance rather than a new one.
     */
    private RegisterInfoFragment infoFragment;
    private Toolbar toolbar;
    /**
     * Set after every fragment replacement; it stays null until initContent shows the first step,
     * and while it is null the toolbar back arrow does nothing.
     */
    private BaseFragment currentFragment;

    public static void start(Activity activity) {
        // Started for a result with request code 1023, so the calling activity must match that
        // code in onActivityResult.
        activity.startActivityForResult(new Intent(activity, RegisterActivity.class), 1023);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        initNavigation();
    }

    private void initNavigation() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the info step, back asks for confirmation before closing; on the verify step
                // it returns to the info form; on the success step it closes at once.
                if (currentFragment instanceof RegisterInfoFragment) {
                    DialogHelper.showDualButtonDialog(RegisterActivity.this, "确认放弃注册", "取消", "确认", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RegisterActivity.this.finish();
                        }
                    }, true);
                } else if (currentFragment instanceof RegisterVerifyFragment) {
                    checkLogin();
                } else if (currentFragment instanceof RegisterSucceedFragment) {
                    RegisterActivity.this.finish();
                }
            }
        });

    }

    private void showInitialFragment() {
        checkLogin();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        initToolbar();
        showInitialFragment();
    }

    /**
     * 展示验证码界面，可异步调用
     */
    public synchronized void showVerifyFragment(String phone, String name, String shop, String province, String city,
                                                String county, String address, String alternateContact, String invite,
                                                double latitude, double longitude,
                                                String locationProvince, String locationCity, String locationDistrict, String locationAddress
    ) {
        RegisterVerifyFragment fragmentRegisterVerify = new RegisterVerifyFragment();
        // Each value is stored under a key equal to its parameter name, and latitude and longitude
        // are stored as doubles.
        Bundle datas = new Bundle();
        datas.putString("phone", phone);
        datas.putString("name", name);
        datas.putString("shop", shop);
        datas.putString("province", province);
        datas.putString("city", city);
        datas.putString("county", county);
        datas.putString("address", address);
        datas.putString("alternateContact", alternateContact);
        datas.putString("invite", invite);
        datas.putDouble("latitude", latitude);
        datas.putDouble("longitude", longitude);
        datas.putString("locationProvince", locationProvince);
        datas.putString("locationCity", locationCity);
        datas.putString("locationDistrict", locationDistrict);
        datas.putString("locationAddress", locationAddress);

        fragmentRegisterVerify.setArguments(datas);

        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.content, fragmentRegisterVerify);
        // Recorded after the replace so that a later back press is routed as the verify step.
        currentFragment = fragmentRegisterVerify;

    }

    @Override
    public void onPermissionsGranted(List<String> permissions) {

    }

    @Override
    public void onPermissionsDenied(List<String> permissions) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void onBackPressed() {
        // Unlike the toolbar arrow, the back key shows the confirmation dialog on the success step
        // as well, because every step other than verify falls into the else branch.
        if (currentFragment instanceof RegisterVerifyFragment) {
            checkLogin();
        } else {
            DialogHelper.showDualButtonDialog(this, "确认放弃注册", "取消", "确认", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RegisterActivity.this.finish();
                }
            }, true);
        }
    }

    public void checkLogin() {
        // Lazy creation keeps one info fragment for the activity's lifetime.
        if (infoFragment == null) {
            infoFragment = new RegisterInfoFragment();
        }
        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.content, infoFragment);
        currentFragment = infoFragment;
    }

    public void showSucceedFragment() {
        RegisterSucceedFragment fragmentRegisterSucceed = new RegisterSucceedFragment();
        FragmentUtils.replaceFragment(getSupportFragmentManager(), R.id.content, fragmentRegisterSucceed);
        currentFragment = fragmentRegisterSucceed;
    }
}
