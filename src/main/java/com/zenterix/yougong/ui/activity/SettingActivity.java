/*
 * Settings screen that binds a list of setting rows, shows or hides some of them from feature
 * flags and upgrade state, and routes each tap to another screen or action. initContent calls
 * checkLogin to look up and wire the views, then initToolbar, which relies on the toolbar field
 * that checkLogin fills. One onClick handles the rows and the logout button by view id. The two
 * agreement links get their own listeners that open a web page. Logout either asks for
 * confirmation and clears the session or, with no token, opens the login screen instead.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.bean.Upgrade;
import com.zenterix.yougong.tool.AnalyticsEvents;
import com.zenterix.yougong.tool.AppDataManager;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.UpgradeHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.MyExtraMenusNewView;

/**
 * Registers itself as the shared click listener so that onClick can dispatch every row by view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private View downloadLayout;
    private View qualityLayout;
    private View modifyPwdLayout;
    private View updateLayout;
    private View aboutLayout;
    private TextView versionText;
    private View newVersionBadge;
    private MyExtraMenusNewView extraMenus;

    /**
     * Needs only a Context: no extras are passed, so all state comes from the layout and static
     * helpers.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Despite its name, this does view lookup and listener wiring, and it must run before
     * initToolbar and before any click, since both use the fields set here.
     */
    private void checkLogin() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        downloadLayout = findViewById(R.id.rl_download_setting_act);
        qualityLayout = findViewById(R.id.rl_qua_setting_act);
        modifyPwdLayout = findViewById(R.id.rl_modify_setting_act);
        updateLayout = findViewById(R.id.rl_update_setting_act);
        newVersionBadge = findViewById(R.id.has_new_version);
        aboutLayout = findViewById(R.id.rl_about_us_setting_act);
        versionText = (TextView) findViewById(R.id.tv_version_setting_act);
        extraMenus = (MyExtraMenusNewView) findViewById(R.id.extra_menus);

        downloadLayout.setOnClickListener(this);
        qualityLayout.setOnClickListener(this);
        modifyPwdLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        findViewById(R.id.btn_logout_setting_act).setOnClickListener(this);
        findViewById(R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BridgeWebViewActivity.startSinglePage(SettingActivity.this, "https://h5.shop.example/#account/regist/agree", "用户服务协议");
            }
        });
        findViewById(R.id.tv_personal_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BridgeWebViewActivity.startSinglePage(SettingActivity.this, "https://h5.shop.example/#account/agreement/privacy", "隐私协议");
            }
        });
        // GONE removes the download row and its space entirely when Tactic reports downloads are
        // off.
        downloadLayout.setVisibility(Tactic.isDownloadOpen() ? View.VISIBLE : View.GONE);
        extraMenus.setMenuItems(Tactic.getMenuList());

        // The badge shows the upgrade state known when the screen is built; onClick refreshes it
        // after a manual check.
        newVersionBadge.setVisibility(UpgradeHelper.hasUpgrade() ? View.VISIBLE : View.GONE);
        versionText.setText("版本号：3.5.4");
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Order matters: initToolbar dereferences toolbar, which stays null until checkLogin runs.
        checkLogin();
        initToolbar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_download_setting_act:
                DownloadListActivity.start(this);
                break;
            case R.id.rl_qua_setting_act:
                LicenseActivity.start(this);
                break;
            case R.id.rl_modify_setting_act:
                FindPasswordActivity.launch(this);
                break;
            case R.id.rl_update_setting_act:
                // When the check finishes, the badge is recomputed from UpgradeHelper's state, not
                // from the returned Upgrade object.
                UpgradeHelper.checkUpgrade(this, new UpgradeHelper.UpgradeListener() {
                    @Override
                    public void onUpgradeChecked(Upgrade upgrade) {
                        newVersionBadge.setVisibility(UpgradeHelper.hasUpgrade() ? View.VISIBLE : View.GONE);
                    }
                });
                break;
            case R.id.rl_about_us_setting_act:
                launchAbout(v);
                break;
            case R.id.btn_logout_setting_act:
                // With a token, the button logs out after confirmation; without one, it works as a
                // login entry.
                if (SessionManager.getInstance().hasToken()) {
                    DialogHelper.showDualButtonDialog(this, "确认退出登录", "取消", "确认", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the confirm button has a listener, since cancel passes null.
                            // Confirming clears stored app data, tracks the logout, sets the user
                            // to null, then opens the main screen on tab 0.
                            AppDataManager.clear();
                            AnalyticsEvents.trackLogout();
                            SessionManager.getInstance().setUser(null);
                            MainActivity.startWithTab(SettingActivity.this, 0);
                        }
                    }, true);
                } else {
                    LoginActivity.start(this);
                }
                break;
        }
    }

}
