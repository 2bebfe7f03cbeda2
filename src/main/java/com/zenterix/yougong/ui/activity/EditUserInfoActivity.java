/*
 * Shows the session user's phone and member profile in a form, lets the user change name, sex,
 * birthday and weixin, and uploads them. initContent loads the user from SessionManager, binds the
 * views and fills the form. Sex and birthday are chosen through picker dialogs that write straight
 * into their text views, and the toolbar submit item sends whatever the four fields hold through
 * an UpdateUserInfoTask. The widget text is the only edit state: submit and onBackPressed both
 * read the widgets and convert or compare them against the stored member info. After a successful
 * save the screen returns RESULT_OK to its caller and closes.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.bean.Sex;
import com.zenterix.yougong.bean.Time;
import com.zenterix.yougong.bean.User;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.TimeSlotPicker;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.widget.BirthPicker;
import com.zenterix.yougong.ui.widget.SexPicker;
import com.xue.http.model.HttpResult;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView phoneText;
    private AppCompatEditText nameInput;
    private AppCompatTextView sexText;
    private AppCompatTextView birthdayText;
    private AppCompatEditText weixinInput;
    private AppCompatTextView tipsText;
    private ActionMenuItemView submitItem;
    /**
     * Session user loaded once in checkLogin; fillForm, onBackPressed and the birthday picker read
     * its member info as the baseline values.
     */
    private User user;

    public EditUserInfoActivity() {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only places a
        // reference to Hack in this class, and the same pattern recurs in the inner classes below.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Starts this screen with request code 1024; the caller gets RESULT_OK back only through
     * onSaveSuccess.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, EditUserInfoActivity.class);
        activity.startActivityForResult(intent, 1024);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Order matters: user must be loaded before fillForm, and initViews must bind the views
        // before initToolbar and fillForm use them.
        checkLogin();
        initViews();
        initToolbar();

        fillForm();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_userinfo;
    }

    /**
     * True when at least one field is non-empty; the submit item uses it to skip a request for an
     * entirely blank form.
     */
    private boolean hasAnyInput(String name, String sex, String birthday, String weixin) {
        return !TextUtils.isEmpty(name) || !TextUtils.isEmpty(sex)
                || !TextUtils.isEmpty(birthday) || !TextUtils.isEmpty(weixin);
    }

    private void checkLogin() {
        if (!SessionManager.getInstance().hasToken()) {
            // finish() only schedules the close and does not return from initContent, so user is
            // still assigned and the remaining init steps still run.
            finish();// user should login first
        }

        user = SessionManager.getInstance().getUser();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        phoneText = (AppCompatTextView) findViewById(R.id.userinfo_phone);
        nameInput = (AppCompatEditText) findViewById(R.id.userinfo_name_value);
        sexText = (AppCompatTextView) findViewById(R.id.userinfo_sex_value);
        birthdayText = (AppCompatTextView) findViewById(R.id.userinfo_birthday_value);
        weixinInput = (AppCompatEditText) findViewById(R.id.userinfo_weixin_value);
        tipsText = (AppCompatTextView) findViewById(R.id.tips);

        // Only sex and birthday open pickers; name and weixin are typed directly into their
        // inputs.
        sexText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar.inflateMenu(R.menu.menu_activity_eidt_user);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Back navigation goes through onBackPressed so the unsaved-edit check also
                // applies to the toolbar arrow.
                EditUserInfoActivity.this.onBackPressed();
            }
        });
        // The submit item is looked up after inflateMenu has added the menu views; its clicks go
        // to this activity's onClick.
        submitItem = (ActionMenuItemView) toolbar.findViewById(R.id.collect_item_edit);
        submitItem.setOnClickListener(this);
    }

    private void fillForm() {
        phoneText.setText(user.getCellphone());
        User.MemberInfo memberInfo = user.getMemberInfo();
        if (memberInfo != null) {
            String name = memberInfo.getName();
            String sex = memberInfo.getSex();
            String birthday = memberInfo.getBirthDay();
            String weixin = memberInfo.getWeixin();

            // Each field is written only when non-empty, so a blank stored value keeps the
            // layout's default text.
            if (!TextUtils.isEmpty(name)) {
                nameInput.setText(name);
            }

            // Stored sex codes map to display labels: "1" becomes 男 and "2" becomes 女; any other
            // value leaves sexText unchanged.
            String displaySex = null;
            if (TextUtils.equals(sex, "1")) {
                displaySex = "男";
            } else if (TextUtils.equals(sex, "2")) {
                displaySex = "女";
            }
            if (!TextUtils.isEmpty(displaySex)) {
                sexText.setText(displaySex);
            }

            if (!TextUtils.isEmpty(birthday)) {
                birthdayText.setText(birthday);
            }

            if (!TextUtils.isEmpty(weixin)) {
                weixinInput.setText(weixin);
            }
        }

        // The tip row is shown only when the user carries a non-empty birthday tip; otherwise GONE
        // removes it from the layout.
        if (!TextUtils.isEmpty(user.getBirthdayTips())) {
            tipsText.setText(user.getBirthdayTips());
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }

    private void onSaveSuccess() {
        // The empty Intent carries nothing but lets RESULT_OK reach the caller of launch.
        setResult(RESULT_OK, new Intent());
        ToastUtils.showToast(this, "保存成功");
        finish();
    }

    private void submit() {
        String name = nameInput.getText().toString();
        String sex = sexText.getText().toString();
        String birthday = birthdayText.getText().toString();
        String weixin = weixinInput.getText().toString();

        // Reverses fillForm's mapping: 男 gives 1, 女 gives 2, and any other label leaves 0, which
        // is sent as null; e.g. 女 gives isex 2 and the string "2".
        int isex = 0;
        if (TextUtils.equals(sex, "男")) {
            isex = 1;
        } else if (TextUtils.equals(sex, "女")) {
            isex = 2;
        }

        // Fields are passed as read, empty strings included; UpdateUserInfoTask replaces empty
        // ones before building the request.
        UpdateUserInfoTask task = new UpdateUserInfoTask(this, name, isex > 0 ? String.valueOf(isex) : null, birthday, weixin);
        task.start();
    }

    @Override
    public void onBackPressed() {
        // The baseline is the stored member info converted to the same display labels fillForm
        // uses; with no member info every baseline is an empty string.
        User.MemberInfo memberInfo = user.getMemberInfo();
        String name = "";
        String sex = "";
        String birthday = "";
        String weixin = "";
        if (memberInfo != null) {
            name = memberInfo.getName();
            sex = memberInfo.getSex();
            birthday = memberInfo.getBirthDay();
            weixin = memberInfo.getWeixin();

            if (TextUtils.equals(sex, "1")) {
                sex = "男";
            } else if (TextUtils.equals(sex, "2")) {
                sex = "女";
            }
        }

        // Checks stop at the first field whose text differs from its baseline; any single
        // difference counts as an edit.
        boolean hasEdit = false;
        if (!TextUtils.equals(sexText.getText().toString(), sex)) {
            hasEdit = true;
        } else if (!TextUtils.equals(nameInput.getText().toString(), name)) {
            hasEdit = true;
        } else if (!TextUtils.equals(birthdayText.getText().toString(), birthday)) {
            hasEdit = true;
        } else if (!TextUtils.equals(weixinInput.getText().toString(), weixin)) {
            hasEdit = true;
        }

        if (hasEdit) {
            // With edits a confirmation dialog is shown and only its supplied listener calls
            // finish(); without edits the screen closes at once.
            DialogHelper.showDualButtonDialog(this, "确认退出编辑", "取消", "确认", null,
                    new DialogInterface.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, true);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == birthdayText) {
            // The picker is seeded with the stored birthday, not the text currently shown, so a
            // date picked earlier in this visit is not preselected.
            String defBirthday = null;
            if (user != null) {
                User.MemberInfo memberInfo = user.getMemberInfo();
                if (memberInfo != null) {
                    defBirthday = memberInfo.getBirthDay();
                }
            }

            DialogHelper.showBirthPickerDialog(EditUserInfoActivity.this, new BirthPicker.OnBirthSelectedListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSelected(Time yearTime, Time monthTime, Time dayTime) {
                    // The formatted picker result is the text submit later sends as the birthday.
                    birthdayText.setText(TimeSlotPicker.formatTimes(yearTime, monthTime, dayTime));

                }
            }, defBirthday);

        } else if (v == sexText) {
            DialogHelper.showSexPickerDialog(EditUserInfoActivity.this, new SexPicker.OnSexSelectListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSexSelected(Sex sex) {
                    if (sex != null) {
                        // A null selection leaves the label unchanged; submit maps only the exact
                        // labels 男 and 女 to a sex code, so any other name is sent as no sex.
                        sexText.setText(sex.getName());
                    }
                }
            });

        } else if (v == submitItem) {
            // An all-blank form does nothing on submit and shows no message.
            if (hasAnyInput(nameInput.getText().toString(), sexText.getText().toString(), birthdayText.getText().toString(), weixinInput.getText().toString())) {
                submit();
            }
        }
    }

    /**
     * Holds the four values captured at submit time and turns them into the profile update
     * request; success closes the screen through onSaveSuccess.
     */
    private class UpdateUserInfoTask extends HttpTask<ResponseState> {

        private String name;
        private String sex;
        private String birthday;
        private String weixin;

        public UpdateUserInfoTask(Context context, String name, String sex, String birthday, String weixin) {
            super(context, true, true, false);
            this.name = name;
            this.sex = sex;
            this.birthday = birthday;
            this.weixin = weixin;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onSuccess(int responseCode, ResponseState data) {
            onSaveSuccess();
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            // Empty values become a single space before the API call, e.g. an empty weixin is sent
            // as " "; a null sex from submit is replaced the same way.
            if (TextUtils.isEmpty(name)) {
                name = " ";
            }
            if (TextUtils.isEmpty(sex)) {
                sex = " ";
            }
            if (TextUtils.isEmpty(birthday)) {
                birthday = " ";
            }
            if (TextUtils.isEmpty(weixin)) {
                weixin = " ";
            }
            return YougongApi.updateMemberProfile(name, sex, birthday, weixin);
        }
    }

}
