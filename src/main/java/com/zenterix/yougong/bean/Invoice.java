/*
 * Holds one invoice's type codes, title and billing details, and moves them to and from a JSON
 * string. getDefaultInvoice builds a starting value. equals first matches the three type codes,
 * then compares only the detail fields that combination uses. fromJsonString and toJsonString
 * share one set of JSON keys, but neither reads or writes the display names or the download URL
 * lists, which travel only through their setters.
 */
package com.zenterix.yougong.bean;

import android.text.TextUtils;

import com.xue.http.hook.BaseBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Invoice implements BaseBean {
    private int invoiceType;
    private int titleType;
    /**
     * Starts at the detailed value, so a bare or default instance already has showType 1;
     * fromJsonString overwrites it, with 0 when the key is absent.
     */
    private int showType = INVOICE_CONTENT_SHOWTYPE_DETAILED;
    private String invoiceTypeName;
    private String showTypeName;
    private String titleTypeName;
    private String money;
    private String name;
    private String email;
    private String address;
    private String phone;
    private String bank;
    private String bank_account;
    private String taxpayer_sign;



    public static final int INVOICE_TYPE_COMMON = 1;

    /**
     * Title type codes: 1 for a company title, 2 for the personal title that getDefaultInvoice
     * uses.
     */
    public static final int INVOICE_TITLE_TYPE_COMPANY = 1;

    public static final int INVOICE_TITLE_TYPE_PERSONER = 2;

    public static final int INVOICE_CONTENT_SHOWTYPE_DETAILED = 1;


    public Invoice() {
    }

    /**
     * @return a default common invoice
     */
    public static Invoice getDefaultInvoice() {
        // Only the type codes are set here, so every text field stays null and showType keeps its
        // initializer value of 1.
        Invoice invoice = new Invoice();
        invoice.setInvoiceType(Invoice.INVOICE_TYPE_COMMON);
        invoice.setTitleType(Invoice.INVOICE_TITLE_TYPE_PERSONER);
        return invoice;
    }

    /**
     * compare the type title_type show_type, then the fields used by that combination
     *
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Invoice)) {
            return false;
        }
        // All three codes must match before any text is compared; a mismatch in any of them falls
        // through to the final false.
        if (invoiceType == ((Invoice) obj).getInvoiceType()
                && showType == ((Invoice) obj).getShowType()
                && titleType == ((Invoice) obj).getTitleType()) {
            if (invoiceType == INVOICE_TYPE_COMMON){
                // A common invoice with a company title is judged by name alone, and name must be
                // non-null on this instance because String.equals is called on it.
                if (titleType == INVOICE_TITLE_TYPE_COMPANY){
                    return name.equals(((Invoice) obj).getName())
                            && name.equals(((Invoice) obj).getName());
                }
                // Any other common title compares name, taxpayer_sign and email with
                // TextUtils.equals, which treats two nulls as equal, so two untouched default
                // instances compare equal.
                return (TextUtils.equals(name, ((Invoice) obj).getName())
                        && TextUtils.equals(taxpayer_sign, ((Invoice) obj).getTaxpayer_sign()))
                        && TextUtils.equals(email, ((Invoice) obj).getEmail());
            }
            // Non-common invoices compare six detail fields with String.equals, so each of them
            // must be non-null on this instance; email plays no part here.
            return (name.equals(((Invoice) obj).getName())
                    && address.equals(((Invoice) obj).getAddress())
                    && phone.equals(((Invoice) obj).getPhone()))
                    && bank.equals(((Invoice) obj).getBank())
                    && bank_account.equals(((Invoice) obj).getBank_account())
                    && taxpayer_sign.equals(((Invoice) obj).getTaxpayer_sign());
        }
        return false;
    }

    /**
     * Set only through setDown_url and setRed_down_url; equals and both JSON methods leave these
     * lists out.
     */
    private List<String> down_url;

    private List<String> red_down_url;

    public List<String> getDown_url() {
        return down_url;
    }

    public void setDown_url(List<String> down_url) {
        this.down_url = down_url;
    }

    public List<String> getRed_down_url() {
        return red_down_url;
    }

    public void setRed_down_url(List<String> red_down_url) {
        this.red_down_url = red_down_url;
    }

    /**
     * No data key is kept: getDataKey always returns null and setDataKey discards its argument.
     */
    @Override
    public String getDataKey() {
        return null;
    }

    @Override
    public void setDataKey(String dataKey) {

    }


    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getInvoiceTypeName() {
        return invoiceTypeName;
    }

    public void setInvoiceTypeName(String invoiceTypeName) {
        this.invoiceTypeName = invoiceTypeName;
    }

    public String getShowTypeName() {
        return showTypeName;
    }

    public void setShowTypeName(String showTypeName) {
        this.showTypeName = showTypeName;
    }

    public String getTitleTypeName() {
        return titleTypeName;
    }

    public void setTitleTypeName(String titleTypeName) {
        this.titleTypeName = titleTypeName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getTaxpayer_sign() {
        return taxpayer_sign;
    }

    public void setTaxpayer_sign(String taxpayer_sign) {
        this.taxpayer_sign = taxpayer_sign;
    }

    public static Invoice fromJsonString(String s) {
        // Null or empty input and text that is not valid JSON both yield null, so callers must
        // check the result.
        if (!TextUtils.isEmpty(s)){
            try {
                JSONObject jsonObject = new JSONObject(s);
                Invoice invoice = new Invoice();
                // optInt gives 0 and optString gives an empty string for a missing key, so parsed
                // text fields are never null; for example, JSON holding only a name leaves all
                // three codes at 0.
                invoice.setInvoiceType(jsonObject.optInt("invoice_type"));
                invoice.setShowType(jsonObject.optInt("show_type"));
                invoice.setTitleType(jsonObject.optInt("title_type"));
                invoice.setMoney(jsonObject.optString("money"));
                invoice.setName(jsonObject.optString("name"));
                invoice.setEmail(jsonObject.optString("email"));
                invoice.setAddress(jsonObject.optString("address"));
                invoice.setPhone(jsonObject.optString("phone"));
                invoice.setBank(jsonObject.optString("bank"));
                invoice.setBank_account(jsonObject.optString("bank_account"));
                invoice.setTaxpayer_sign(jsonObject.optString("taxpayer_sign"));
                return invoice;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null fields are left out of the
            // output and come back from fromJsonString as empty strings.
            jsonObject.put("invoice_type", invoiceType);
            jsonObject.put("show_type", showType);
            jsonObject.put("title_type", titleType);
            jsonObject.put("money", money);
            jsonObject.put("name", name);
            jsonObject.put("email", email);
            jsonObject.put("address", address);
            jsonObject.put("phone", phone);
            jsonObject.put("bank", bank);
            jsonObject.put("bank_account", bank_account);
            jsonObject.put("taxpayer_sign", taxpayer_sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The text is returned even after a caught exception, holding only the keys added before
        // the failure.
        return jsonObject.toString();
    }
}
