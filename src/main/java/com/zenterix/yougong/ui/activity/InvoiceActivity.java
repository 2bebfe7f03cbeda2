/*
 * Lets the user pick and fill in an invoice for an order, either a normal electronic invoice with
 * a company or personal title or a special paper invoice, then saves it and hands it back to the
 * calling screen. Callers launch it through start, which packs the existing invoice, prices,
 * prompt and address id into intent extras. initContent reads them back, wires the views and
 * starts two requests at once: one for tips config and one for the invoice already stored for the
 * address id. The radio group listeners switch which form section is visible. onClick,
 * buildInvoice and the validate and fill helpers all branch on the same two radio groups, so the
 * fields validated are the fields sent; SubmitInvoiceTask posts the result and finishes with
 * RESULT_OK.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Invoice;
import com.zenterix.yougong.bean.InvoiceConfig;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.xue.http.model.HttpResult;

/**
 * Acts as its own click listener, but only the confirm button is registered to it, so onClick
 * ignores every other view.
 */
public class InvoiceActivity extends BaseActivity implements OnClickListener {
    private Toolbar toolbar;

    private View invoiceContainer;

    private RadioGroup invoiceTypeGroup; // 发票类型
    private RadioGroup invoiceHeadGroup; // 抬头类型

    private AppCompatTextView invoiceTipsView; // 开票提示


    private View confirmButton; // 提交开票

    private AppCompatTextView orderPriceView; // 订单总额
    private AppCompatTextView invoicePriceView; // 开票金额

    /**
     * Only its label changes, driven by the invoice type listener: it reads 电子发票 for normal
     * invoices and 纸质发票 for special ones.
     */
    private RadioButton outputTypeButton; // 开票方式，“电子发票”和“纸质发票”中转
    private RadioButton personalHeadButton; // 个人发票抬头按钮

    // 普票公司抬头部分
    private View normalCompanyLayout;
    private AppCompatEditText normalCompanyNameInput; // 公司名称
    private AppCompatEditText normalCompanyNumInput; // 公司纳税人识别号
    private AppCompatEditText normalCompanyEmailInput; // 电子邮箱

    // 普票个人抬头部分
    private View normalPersonalLayout;
    private AppCompatEditText normalPersonalNameInput; // 姓名
    private AppCompatEditText normalPersonalEmailInput; // 电子邮箱

    // 增票部分
    private View specialInvoiceLayout;
    private AppCompatEditText specialCompanyNameInput; // 公司名称
    private AppCompatEditText specialAddressInput; // 单位地址
    private AppCompatEditText specialPhoneInput; // 联系电话
    private AppCompatEditText specialBankInput; // 开户银行
    private AppCompatEditText specialBankAccountInput; // 银行账号
    private AppCompatEditText specialTaxpayerInput; // 特票纳税人识别号



    /**
     * Null when the caller passed none and the server holds none for the address id. Otherwise it
     * is the baseline that onBackPressed compares the form against, and the source of the money
     * copied into every built invoice.
     */
    private Invoice invoice;
    private InvoiceConfig invoiceConfig; // 开票提示
    private float orderPrice; // 订单总额
    /**
     * Kept as the caller's text, shown after a currency sign and compared as text, not as a
     * number, against the formatted order total.
     */
    private String invoicePriceText; // 可开票的订单金额
    private String companyName; // 公司名称
    private String prompt; // 开票提示
    /**
     * Sent with both the lookup and the save request, so the same stored invoice is read and
     * written.
     */
    private String addressId;

    private LoadConfigTask configTask;
    private LoadInvoiceTask invoiceTask;
    private SubmitInvoiceTask submitTask;

    /**
     * Opens the screen for a result with request code 1007; the caller's onActivityResult receives
     * RESULT_OK and, when editable, the saved invoice under the "invoice" extra. A null invoice is
     * left out, so the screen reads it back as null and treats the visit as a new application.
     */
    public static void start(Activity activity, Invoice invoice, float orderPrice, String invoicePrice, String companyName, String prompt, String addressId) {
        Intent intent = new Intent(activity, InvoiceActivity.class);
        if (invoice != null) {
            intent.putExtra("invoice", invoice);
        }
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("invoicePrice", invoicePrice);
        intent.putExtra("companyName", companyName);
        intent.putExtra("prompt", prompt);
        intent.putExtra("addressId", addressId);

        activity.startActivityForResult(intent, 1007);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The extras must be read first, because both tasks and showInvoice use addressId, the
        // prices and invoice.
        checkLogin();
        initViews();
        initToolbar();

        // Both requests run at once and share loadLayout, so each success resets the loading state
        // on its own. showInvoice depends only on the invoice request, not on the config.
        loadConfig();
        loadInvoice();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    @Override
    public String getPageName() {
        return "110013";
    }

    @Override
    public void onBackPressed() {
        // With no existing invoice, leaving asks for confirmation only when the form is editable.
        // With an existing one, it asks when the form is not editable or when a form built through
        // buildInvoice differs from the loaded invoice by Invoice.equals; otherwise it just
        // finishes.
        if (invoice == null) {
            if (editable) { // 有开发票权限，无历史发票
                DialogHelper.showDualButtonDialog(this, "是否放弃申请发票？", "取消", "确认", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, true);
            } else {
                finish();
            }
        } else {
            if (!editable || !buildInvoice().equals(invoice)) {
                DialogHelper.showDualButtonDialog(this, "是否放弃修改发票信息？", "取消", "确认", null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, true);
            } else {
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Validates only the section that is visible for the current radio choices. The first
        // failing check shows a toast and returns, so nothing is submitted until every field of
        // that section is filled.
        if (v == confirmButton) {
            if (invoiceTypeGroup.getCheckedRadioButtonId() == R.id.invoice_type_nomarl) {
                if (invoiceHeadGroup.getCheckedRadioButtonId() == R.id.invoice_head_personal) {
                    if (!validateNormalPersonal()) {
                        return;
                    }
                } else {
                    if (!validateNormalCompany()) {
                        return;
                    }
                }
            } else {
                if (!validateSpecial()) {
                    return;
                }
            }
            // buildInvoice takes the same branches, so the submitted fields are exactly the ones
            // just validated.
            submit(buildInvoice());
        }
    }

    /**
     * Builds a fresh Invoice from the form, never a changed copy of the loaded one, and ignores
     * hidden sections. The loaded invoice's money is copied across because the form has no field
     * for it.
     */
    private Invoice buildInvoice() {
        Invoice invoice = new Invoice();
        if (invoiceTypeGroup.getCheckedRadioButtonId() == R.id.invoice_type_nomarl) {
            if (invoiceHeadGroup.getCheckedRadioButtonId() == R.id.invoice_head_personal) {
                fillNormalPersonal(invoice);
            } else {
                fillNormalCompany(invoice);
            }
        } else {
            fillSpecial(invoice);
        }
        if (this.invoice != null) {
            invoice.setMoney(this.invoice.getMoney());
        }
        return invoice;
    }

    private void submit(Invoice invoice) {
        // Each call makes a new task, so a retry from the error view replaces submitTask with a
        // new request for the same invoice object.
        submitTask = new SubmitInvoiceTask(this, invoice);
        submitTask.start();
    }

    /**
     * Saves one invoice for addressId; on success it returns the invoice through the result intent
     * and closes the screen.
     */
    private class SubmitInvoiceTask extends HttpTask<ResponseState> {
        private Invoice invoice;

        public SubmitInvoiceTask(Context context, Invoice invoice) {
            super(context, true);
            this.invoice = invoice;
            // The loading view appears as soon as the task is constructed, before start is called.
            loadLayout.showLoading(false);
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.saveInvoice(addressId, invoice);
        }

        @Override
        public void onSuccess(int status, ResponseState responseState) {
            loadLayout.resetState();
            Intent data = new Intent();
            // The result carries the invoice only when the form is editable; otherwise the caller
            // gets RESULT_OK with an empty intent.
            if (editable) {
                data.putExtra("invoice", invoice);
            }
            setResult(Activity.RESULT_OK, data);
            finish();
        }

        @Override
        public void onFailure(int status, String errMsg) {
            super.onFailure(status, errMsg);
            // The retry resubmits the invoice captured at the first submit rather than reading the
            // form again.
            loadLayout.showNetError(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    submit(invoice);
                }
            });
        }

        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            loadLayout.showNetError(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    submit(invoice);
                }
            });
        }

    }

    /**
     * Normal electronic invoice with a company title. It returns the same object it was given, so
     * callers can ignore the return value.
     */
    private Invoice fillNormalCompany(Invoice invoice) {
        // 普票
        invoice.setInvoiceType(1);
        // 电子
        invoice.setShowType(2);
        // 公司
        invoice.setTitleType(2);

        invoice.setName(normalCompanyNameInput.getText().toString());
        invoice.setEmail(normalCompanyEmailInput.getText().toString());
        invoice.setTaxpayer_sign(normalCompanyNumInput.getText().toString());
        return invoice;
    }

    /**
     * Personal title: only the name and email are set, so taxpayer_sign keeps whatever a new
     * Invoice holds.
     */
    private Invoice fillNormalPersonal(Invoice invoice) {
        // 普票
        invoice.setInvoiceType(1);
        // 电子
        invoice.setShowType(2);
        // 个人
        invoice.setTitleType(1);

        invoice.setName(normalPersonalNameInput.getText().toString());
        invoice.setEmail(normalPersonalEmailInput.getText().toString());
        return invoice;
    }

    /**
     * Special invoices are always paper with a company title. This matches the type listener,
     * which hides the personal title button for them.
     */
    private Invoice fillSpecial(Invoice invoice) {
        // 特票
        invoice.setInvoiceType(2);
        // 纸质
        invoice.setShowType(1);
        // 公司
        invoice.setTitleType(2);

        invoice.setName(specialCompanyNameInput.getText().toString());
        invoice.setAddress(specialAddressInput.getText().toString());
        invoice.setPhone(specialPhoneInput.getText().toString());
        invoice.setBank(specialBankInput.getText().toString());
        invoice.setBank_account(specialBankAccountInput.getText().toString());
        invoice.setTaxpayer_sign(specialTaxpayerInput.getText().toString());

        return invoice;
    }

    /**
     * Copies the launch extras into fields. A missing orderPrice reads as 0 and a negative one is
     * clamped to 0; for example, -5.0 becomes 0, so the displayed total never goes below zero.
     */
    private void checkLogin() {
        invoice = (Invoice) getIntent().getSerializableExtra("invoice");
        orderPrice = getIntent().getFloatExtra("orderPrice", 0);
        invoicePriceText = getIntent().getStringExtra("invoicePrice");
        companyName = getIntent().getStringExtra("companyName");
        prompt = getIntent().getStringExtra("prompt");
        addressId = getIntent().getStringExtra("addressId");
        if (orderPrice < 0) {
            orderPrice = 0;
        }
    }

    private void initToolbar() {
        // The back arrow goes through onBackPressed, so it gets the same discard confirmation as
        // the system back key.
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        invoiceContainer = findViewById(R.id.invoice_container);
        invoiceTypeGroup = (RadioGroup) findViewById(R.id.invoice_type);
        invoiceHeadGroup = (RadioGroup) findViewById(R.id.invoice_head);
        invoiceTipsView = (AppCompatTextView) findViewById(R.id.invoice_tips);
        confirmButton = findViewById(R.id.confirm);
        orderPriceView = (AppCompatTextView) findViewById(R.id.order_price);
        invoicePriceView = (AppCompatTextView) findViewById(R.id.invoice_price);
        outputTypeButton = (RadioButton) findViewById(R.id.rb_invoice_output_type);
        personalHeadButton = (RadioButton) findViewById(R.id.invoice_head_personal);

        // 普票公司抬头部分
        normalCompanyLayout = findViewById(R.id.ll_normal_company_invoice);
        // 普票个人抬头部分
        normalPersonalLayout = findViewById(R.id.ll_normal_personal_invoice);
        // 增票部分
        specialInvoiceLayout = findViewById(R.id.ll_special_invoice);

        normalCompanyNameInput = (AppCompatEditText) findViewById(R.id.et_company_name_normal);
        normalCompanyNumInput = (AppCompatEditText) findViewById(R.id.et_company_num_normal);
        normalCompanyEmailInput = (AppCompatEditText) findViewById(R.id.et_company_email_normal);

        normalPersonalNameInput = (AppCompatEditText) findViewById(R.id.et_personal_name_normal);
        normalPersonalEmailInput = (AppCompatEditText) findViewById(R.id.et_personal_email_normal);

        specialCompanyNameInput = (AppCompatEditText) findViewById(R.id.et_company_name_special);
        specialAddressInput = (AppCompatEditText) findViewById(R.id.et_company_address_special);
        specialPhoneInput = (AppCompatEditText) findViewById(R.id.et_company_phone_special);
        specialBankInput = (AppCompatEditText) findViewById(R.id.et_company_bank_special);
        specialBankAccountInput = (AppCompatEditText) findViewById(R.id.et_company_bank_num_special);
        specialTaxpayerInput = (AppCompatEditText) findViewById(R.id.et_company_num_special);

        // Any change of invoice type first forces the title back to company, then shows the
        // section for the new type. The personal title button is visible only for normal invoices.
        invoiceTypeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                invoiceHeadGroup.check(R.id.invoice_head_company);
                if (checkedId == R.id.invoice_type_nomarl) {
                    outputTypeButton.setText("电子发票");
                    personalHeadButton.setVisibility(View.VISIBLE);
                    specialInvoiceLayout.setVisibility(View.GONE);
                    normalCompanyLayout.setVisibility(View.VISIBLE);
                    normalPersonalLayout.setVisibility(View.GONE);

                } else if (checkedId == R.id.invoice_type_increase) {
                    outputTypeButton.setText("纸质发票");
                    personalHeadButton.setVisibility(View.GONE);
                    normalCompanyLayout.setVisibility(View.GONE);
                    normalPersonalLayout.setVisibility(View.GONE);
                    specialInvoiceLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only swaps the two normal-invoice sections; the special section's visibility is left to
        // the type listener.
        invoiceHeadGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.invoice_head_company) {
                    normalCompanyLayout.setVisibility(View.VISIBLE);
                    normalPersonalLayout.setVisibility(View.GONE);

                } else if (checkedId == R.id.invoice_head_personal) {
                    normalCompanyLayout.setVisibility(View.GONE);
                    normalPersonalLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        confirmButton.setOnClickListener(this);
        // The head check alone makes the company section visible. When the type check then changes
        // the selection, the type listener fires, re-selects company and hides the special
        // section.
        invoiceHeadGroup.check(R.id.invoice_head_company);
        invoiceTypeGroup.check(R.id.invoice_type_nomarl);
    }

    private void loadConfig() {
        configTask = new LoadConfigTask(this);
        configTask.start();
    }

    /**
     * Fetches the tips text; a success stores the config and updates the tips row.
     */
    private class LoadConfigTask extends HttpTask<InvoiceConfig> {
        public LoadConfigTask(Context context) {
            super(context, true);
            loadLayout.showLoading(false);
        }

        @Override
        public HttpResult<InvoiceConfig> createRequest() {
            return YougongApi.getInvoiceConfig();
        }

        @Override
        public void onSuccess(int status, InvoiceConfig config) {
            loadLayout.resetState();
            invoiceConfig = config;
            showTips();
        }

        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
            // On error the loading view is cleared without calling showTips, so the tips row stays
            // as the layout defines it.
            loadLayout.resetState();
        }

        @Override
        public void onFailure(int status, String errMsg) {
            super.onFailure(status, errMsg);
            // The retry calls loadConfig again, which builds a fresh task rather than restarting
            // this one.
            loadLayout.showNetError(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadConfig();
                }
            });
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            loadLayout.showNetError(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadConfig();
                }
            });
        }
    }

    private void loadInvoice() {
        invoiceTask = new LoadInvoiceTask(this);
        invoiceTask.start();
    }

    /**
     * Fetches the invoice stored for addressId and fills the form with it.
     */
    private class LoadInvoiceTask extends HttpTask<Invoice> {
        public LoadInvoiceTask(Context context) {
            super(context, true);
            loadLayout.showLoading(false);
        }

        @Override
        public HttpResult<Invoice> createRequest() {
            return YougongApi.getInvoiceByAddressId(addressId);
        }

        @Override
        public void onSuccess(int status, Invoice response) {
            loadLayout.resetState();
            // A null response keeps the invoice from the launch extras. A non-null one replaces it
            // but takes over its money, since that value comes only from the caller; for example,
            // if the screen was launched with money 80, the stored invoice is kept with money 80.
            if (response != null) {
                if (invoice != null) {
                    response.setMoney(invoice.getMoney());
                }
                invoice = response;
            }
            // Runs even when nothing was found, so the prices and the prompt still appear.
            showInvoice();
        }

        @Override
        public void onError(int status, String errMsg) {
            super.onError(status, errMsg);
        }

        @Override
        public void onFailure(int status, String errMsg) {
            super.onFailure(status, errMsg);
            loadLayout.showNetError(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadInvoice();
                }
            });
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            loadLayout.showNetError(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadInvoice();
                }
            });
        }
    }

    /**
     * Checks run in the order the fields are shown and stop at the first empty one; for example, a
     * blank name and a blank email toast only the name message.
     */
    private boolean validateNormalCompany() {
        if (TextUtils.isEmpty(normalCompanyNameInput.getText().toString())) {
            ToastUtils.showToast(InvoiceActivity.this, "请输入公司名称");
            return false;
        }
        if (TextUtils.isEmpty(normalCompanyNumInput.getText().toString())) {
            ToastUtils.showToast(InvoiceActivity.this, "请输入纳税人识别号");
            return false;
        }
        if (TextUtils.isEmpty(normalCompanyEmailInput.getText().toString())) {
            ToastUtils.showToast(InvoiceActivity.this, "请输入接收邮箱");
            return false;
        }

        return true;
    }


    /**
     * A personal title needs only a name and an email address.
     */
    private boolean validateNormalPersonal() {
        if (TextUtils.isEmpty(normalPersonalNameInput.getText().toString())) {
            ToastUtils.showToast(InvoiceActivity.this, "请输入姓名");
            return false;
        }

        if (TextUtils.isEmpty(normalPersonalEmailInput.getText().toString())) {
            ToastUtils.showToast(InvoiceActivity.this, "请输入接收邮箱");
            return false;
        }


        return true;
    }


    /**
     * All six special-invoice fields are required, and the taxpayer number is checked last.
     */
    private boolean validateSpecial() {
        if (TextUtils.isEmpty(specialCompanyNameInput.getText().toString())) {
            ToastUtils.showToast(InvoiceActivity.this, "请输入公司名称");
            return false;
        }

        if (TextUtils.isEmpty(specialAddressInput.getText().toString())) {
            ToastUtils.showToast(InvoiceActivity.this, "请输入单位地址");
            return false;
        }

        if (TextUtils.isEmpty(specialPhoneInput.getText().toString())) {
            ToastUtils.showToast(InvoiceActivity.this, "请输入联系电话");
            return false;
        }

        if (TextUtils.isEmpty(specialBankInput.getText().toString())) {
            ToastUtils.showToast(InvoiceActivity.this, "请输入开户银行");
            return false;
        }

        if (TextUtils.isEmpty(specialBankAccountInput.getText().toString())) {
            ToastUtils.showToast(InvoiceActivity.this, "请输入银行账号");
            return false;
        }

        if (TextUtils.isEmpty(specialTaxpayerInput.getText().toString())) {
            ToastUtils.showToast(InvoiceActivity.this, "请输入纳税人识别号");
            return false;
        }

        return true;
    }

    private void showTips() {
        // Hides the whole parent row, not just the text view, when there is no config or its tips
        // are empty.
        if (invoiceConfig == null || TextUtils.isEmpty(invoiceConfig.getTips())) {
            ((View) invoiceTipsView.getParent()).setVisibility(View.GONE);
        } else {
            invoiceTipsView.setText(invoiceConfig.getTips());
        }
    }

    /**
     * Decides whether the form container is shown, whether the back key asks before leaving,
     * whether the result carries the invoice and whether the price prompt appears.
     */
    private boolean editable = true;

    private void showInvoice() {
        updateContainerVisibility();
        if (invoice != null) {
            int invoiceType = invoice.getInvoiceType();
            int headType = invoice.getTitleType();

            // Type is checked before head because the type listener resets the head to company,
            // and checking head second restores a personal title. Type 1 and title 1 map to normal
            // and personal; any other value maps to special and company.
            invoiceTypeGroup.check(invoiceType == 1 ? R.id.invoice_type_nomarl : R.id.invoice_type_increase);
            invoiceHeadGroup.check(headType == 1 ? R.id.invoice_head_personal : R.id.invoice_head_company);
            // Fills only the section that matches the stored types; the other sections keep what
            // they held.
            if (invoice.getInvoiceType() == 1) {
                if (invoice.getTitleType() == 1) {
                    normalPersonalNameInput.setText(invoice.getName());
                    normalPersonalEmailInput.setText(invoice.getEmail());
                } else {
                    normalCompanyNameInput.setText(invoice.getName());
                    normalCompanyEmailInput.setText(invoice.getEmail());
                    normalCompanyNumInput.setText(invoice.getTaxpayer_sign());
                }
            } else {
                specialCompanyNameInput.setText(invoice.getName());
                specialAddressInput.setText(invoice.getAddress());
                specialPhoneInput.setText(invoice.getPhone());
                specialBankInput.setText(invoice.getBank());
                specialBankAccountInput.setText(invoice.getBank_account());
                specialTaxpayerInput.setText(invoice.getTaxpayer_sign());
            }
        }
        // 订单总额
        orderPriceView.setText("￥" + MoneyFormatter.format(orderPrice));

        // With no amount from the caller, the invoice price view keeps its layout text, and that
        // text is what the comparison below uses.
        if (!TextUtils.isEmpty(invoicePriceText)) {
            invoicePriceView.setText("￥" + invoicePriceText);
        }

        // Compares the displayed strings, not amounts, so the prompt appears whenever they differ
        // in any character. For example, ￥100.00 against ￥80.00 shows it, and so would the same
        // amount written with different decimals. An empty prompt shows nothing.
        if (editable && !TextUtils.equals(orderPriceView.getText(), invoicePriceView.getText())) {
            if (!TextUtils.isEmpty(prompt)) {
                DialogHelper.showConfirmDialog(this, prompt, "确认", null, true);
            }
        }
    }

    private void updateContainerVisibility() {
        // Hides the whole form when it is not editable. Because showInvoice calls this first, the
        // container keeps its layout state until the invoice request succeeds.
        invoiceContainer.setVisibility(editable ? View.VISIBLE : View.GONE);
    }


}
