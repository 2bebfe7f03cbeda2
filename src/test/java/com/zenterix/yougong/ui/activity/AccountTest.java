/*
 * Drives the account screens as Robolectric activities against the server held by ShopTestCase:
 * password login, login with an SMS code, quick sign-up, full store registration, password reset,
 * profile saving, the me tab and logout. Each test fills fields with type, clicks views, and uses
 * waitUntil for results that arrive after a server round trip, whether a toast, a finishing
 * screen, a started activity or a changed server record. SMS codes are read back from the server's
 * smsCodes map. The private logIn sets the session straight from API calls for tests whose subject
 * comes after the login.
 */
package com.zenterix.yougong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.ShopTestCase;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.ui.fragment.RegisterSucceedFragment;
import com.zenterix.yougong.ui.view.MainTabLayout;
import com.zenterix.yougong.ui.widget.BirthPicker;
import com.zenterix.yougong.ui.widget.CityPicker;
import com.zenterix.yougong.ui.widget.SexPicker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The account jobs through their screens, against the stand-in shop server. */
public class AccountTest extends ShopTestCase {

    /** the user allowed the SMS and location permissions the screens ask for */
    @Before
    public void grantPermissions() {
        // Granted through the application shadow before each test, so the screens' permission
        // checks find these already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static <A extends Activity> A open(Class<A> screen) {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // any loads begun on create exist before the test clicks. The explicit intent names the
        // screen itself.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Works only for EditText ids; any other view type fails the cast.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void logIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.phone, "13800138000");
        // Five characters is below the six-to-sixteen rule, so the screen rejects the password
        // itself and the toast is there at once, with no wait.
        type(login, R.id.password, "12345");
        login.findViewById(R.id.login).performClick();
        assertEquals("密码必须是6-16位的字母或数字", ShadowToast.getTextOfLatestToast());
        // Right format but wrong password: this one reaches the server, so its error toast has to
        // be awaited.
        type(login, R.id.password, "yg654321");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.password, "yg123456");
        login.findViewById(R.id.login).performClick();
        // The screen finishes itself once the login succeeds. The uid and the MainActivity started
        // on tab 0 are checked after that.
        waitUntil(login::isFinishing);
        assertEquals("20001", SessionManager.getInstance().getUid());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("tabIndex", -1));
        // the login screen remembers the phone
        LoginActivity again = open(LoginActivity.class);
        // A fresh login screen fills the phone field asynchronously, hence the wait rather than a
        // direct read.
        waitUntil(() -> "13800138000".equals(((EditText) again.findViewById(R.id.phone)).getText().toString()));
    }

    @Test
    public void logInOnAnUnusualDeviceWithTheSmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.phone, "13900139000");
        type(login, R.id.password, "ab123456");
        login.findViewById(R.id.login).performClick();
        // For this phone the login answers with a dialog instead of finishing. Its positive button
        // makes the server send an SMS code, which the wait sees appear in smsCodes.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.getState().smsCodes.containsKey("13900139000"));
        // A code other than the one sent is refused with a toast. The real code is then read back
        // from the server's record.
        type(login, R.id.code, "000000");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.code, server.getState().smsCodes.get("13900139000"));
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
        assertEquals("20002", SessionManager.getInstance().getUid());
    }

    @Test
    public void quickSignUp() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        // The sign-up screen is built from the intent the login screen started, so any extras it
        // carries reach RegisterNewActivity.
        RegisterNewActivity signUp = Robolectric.buildActivity(RegisterNewActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Seven digits fail the phone check locally, so the toast is checked at once and no code
        // is sent.
        type(signUp, R.id.phone, "1370013");
        signUp.findViewById(R.id.verify).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.phone, "13700137000");
        signUp.findViewById(R.id.verify).performClick();
        waitUntil(() -> server.getState().smsCodes.containsKey("13700137000"));
        type(signUp, R.id.password, "cd123456");
        type(signUp, R.id.code, server.getState().smsCodes.get("13700137000"));
        ((CheckBox) signUp.findViewById(R.id.cb_protocol)).setChecked(true);
        signUp.findViewById(R.id.login).performClick();
        // Success starts ShopDetailsActivity with param_from 0 instead of finishing, so the wait
        // is on a started activity.
        waitUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(ShopDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("param_from", -1));
        assertEquals("13700137000", SessionManager.getInstance().getUser().getCellphone());
        // The server keeps the password as sent, which lets the test compare it directly.
        assertEquals("cd123456", server.getState().userByPhone("13700137000").getString("password"));
    }

    @Test
    public void fullRegistrationWithTheStore() throws Exception {
        Tactic.setOpen(false); // the tactic of a shop that lets in only approved stores
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.phone, "13600136000");
        type(register, R.id.name, "赵六");
        type(register, R.id.shop, "六六超市");
        type(register, R.id.address, "海淀路1号院");
        // The area field opens a CityPicker dialog whose regions load asynchronously. OK is
        // pressed only once a third-level region is chosen, and that default choice fills the
        // field as 北京市-北京市-朝阳区.
        register.findViewById(R.id.area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((CityPicker) picker.findViewById(R.id.citypicker)).getL3Region() != null);
        picker.findViewById(R.id.ok).performClick();
        assertEquals("北京市-北京市-朝阳区", ((EditText) register.findViewById(R.id.area)).getText().toString());
        // The location goes straight into the fragment in R.id.content, which listens for
        // locations. The store saved below still has the picked county 朝阳区, not the 海淀区 of this
        // address.
        AMapLocation here = new AMapLocation("");
        here.setAdCode("110108");
        here.setAddress("北京市海淀区海淀路1号");
        ((AMapLocationListener) register.getSupportFragmentManager().findFragmentById(R.id.content)).onLocationChanged(here);
        // The first verify click raises a dialog. Confirming it brings up a form with the register
        // button, which the wait detects before verify is clicked again to send the code.
        register.findViewById(R.id.verify).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> register.findViewById(R.id.register) != null);
        register.findViewById(R.id.verify).performClick();
        waitUntil(() -> server.getState().smsCodes.containsKey("13600136000"));
        type(register, R.id.password, "ef123456");
        type(register, R.id.code, server.getState().smsCodes.get("13600136000"));
        register.findViewById(R.id.register).performClick();
        // Success puts RegisterSucceedFragment in the content. The new store is the last record in
        // the server's address list, and under the closed tactic its status is expected to be 1.
        waitUntil(() -> register.getSupportFragmentManager().findFragmentById(R.id.content) instanceof RegisterSucceedFragment);
        JSONObject store = server.getState().addresses.get(server.getState().addresses.size() - 1);
        assertEquals("六六超市 朝阳区 1", store.getString("market_name") + " " + store.getString("county_name") + " " + store.getString("status"));
    }

    @Test
    public void resetPassword() throws Exception {
        FindPasswordActivity reset = open(FindPasswordActivity.class);
        type(reset, R.id.phone, "13800138000");
        reset.findViewById(R.id.verify).performClick();
        waitUntil(() -> server.getState().smsCodes.containsKey("13800138000"));
        // Six characters is the shortest password the login rule allows. The server record must
        // hold it once the screen finishes with its success toast.
        type(reset, R.id.password, "new123");
        type(reset, R.id.code, server.getState().smsCodes.get("13800138000"));
        reset.findViewById(R.id.login).performClick();
        waitUntil(reset::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new123", server.getState().userByPhone("13800138000").getString("password"));
    }

    /** logs in as LoginActivity's task does: the user of the login answer, then the tactic */
    private void logIn(String phone, String password) throws Exception {
        SessionManager.getInstance().setUser(YougongApi.login(phone, password, "").getData());
        YougongApi.getTactic();
        // A stored PrefsStore user is taken as the sign that the login and the tactic have settled
        // before any screen opens.
        waitUntil(() -> PrefsStore.getInstance().getUser() != null);
    }

    @Test
    public void saveAProfile() throws Exception {
        logIn("13800138000", "yg123456");
        EditUserInfoActivity edit = open(EditUserInfoActivity.class);
        type(edit, R.id.userinfo_name_value, "建国");
        type(edit, R.id.userinfo_weixin_value, "wjg88");
        // Each picker dialog loads its values asynchronously, so OK waits for a loaded sex here
        // and a loaded third-level date below. The default sex is saved as 1.
        edit.findViewById(R.id.userinfo_sex_value).performClick();
        Dialog sexPicker = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((SexPicker) sexPicker.findViewById(R.id.picker)).getL1Sex() != null);
        sexPicker.findViewById(R.id.ok).performClick();
        edit.findViewById(R.id.userinfo_birthday_value).performClick();
        Dialog birthPicker = ShadowDialog.getLatestDialog();
        waitUntil(() -> ((BirthPicker) birthPicker.findViewById(R.id.picker)).getL3Time() != null);
        birthPicker.findViewById(R.id.ok).performClick();
        // The birthday is read back from the field because it is whatever the picker's default
        // date was. The server record must then hold the same string.
        String birthday = ((TextView) edit.findViewById(R.id.userinfo_birthday_value)).getText().toString();
        // collect_item_edit is the save control on this screen, and the screen finishes after a
        // successful save.
        edit.findViewById(R.id.collect_item_edit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject member = server.getState().userByPhone("13800138000").getJSONObject("member_info");
        assertEquals("建国 1 " + birthday + " wjg88", member.getString("name") + " " + member.getString("sex") + " "
                + member.getString("birthday") + " " + member.getString("weixin"));
    }

    /** MainActivityTest shows the user's name and order counts; here what changed on the server since the login */
    @Test
    public void theMePageAfterLogin() throws Exception {
        // Set before the login, so the tactic fetched in logIn carries it.
        server.getState().tactic.put("onnew_open", 0);
        logIn("13800138000", "yg123456");
        // Changed after the login, so the me tab can show these values only by asking the server
        // again.
        server.getState().userByPhone("13800138000").put("name", "王建军").put("refund_deposit", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tabIndex", 0)).setup().get();
        // The client id becomes 1 once the home page's status load has run, and the test waits for
        // it before switching tabs.
        waitUntil(() -> "1".equals(SessionManager.getInstance().getClientId()));
        ((MainTabLayout) main.findViewById(R.id.main_tab_layout)).getTabLayout().getTabAt(4).select();
        waitUntil(() -> "王建军".equals(((TextView) main.findViewById(R.id.tv_name_user_frg)).getText().toString()));
        RecyclerView tools = (RecyclerView) main.findViewById(R.id.recycler_tools_user_frg);
        // refund_deposit, set above, puts 退押金 first with its new mark visible. The list then reads
        // in the order asserted below.
        waitUntil(() -> tools.getChildAt(0).findViewById(R.id.view_has_new).getVisibility() == View.VISIBLE);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tools.getChildCount(); i++) {
            titles.add(((TextView) tools.getChildAt(i).findViewById(R.id.tv_setting_item)).getText().toString());
        }
        assertEquals(List.of("退押金", "退款查询", "门店管理", "收藏", "现金券", "优惠券"), titles);
    }

    @Test
    public void logOut() throws Exception {
        logIn("13800138000", "yg123456");
        // Gives the session a token, so the hasToken check after logout shows that the token was
        // cleared.
        SessionManager.getInstance().setSessionKey(YougongApi.getAddressStatus().getData().getToken()); // as the home page does
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.btn_logout_setting_act).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout clears the stored user and the token, then sends the user to MainActivity.
        waitUntil(() -> PrefsStore.getInstance().getUser() == null);
        assertFalse(SessionManager.getInstance().hasToken());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The me tab of the new MainActivity fetches a user again, but with an empty name, so
        // nothing of the old login shows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((MainTabLayout) main.findViewById(R.id.main_tab_layout)).getTabLayout().getTabAt(4).select();
        waitUntil(() -> PrefsStore.getInstance().getUser() != null); // the me tab's user, as the server answered it
        assertEquals("", ((TextView) main.findViewById(R.id.tv_name_user_frg)).getText().toString());
        assertEquals(0, next.getIntExtra("tabIndex", -1));
    }
}
