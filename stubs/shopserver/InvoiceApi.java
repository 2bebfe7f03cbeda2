// Part of the stand-in for the Yougong backend (see ShopServer): the invoice details of each store (delivery
// address). shopping/invoice/getconfig (seed-invoice.json's invoice_config), shopping/invoice/getByAddressId
// (the invoice saved for the address, else an e-invoice with the store's name as its company title),
// shopping/invoice/save (keeps the invoice for the address; a company title needs its tax id).
package shopserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class InvoiceApi implements ShopServer.Area {

    static final int BAD_INVOICE = 1030;
    private static final String[] INVOICE_TYPES = {"", "增值税普通发票", "增值税专用发票"};
    private static final String[] SHOW_TYPES = {"", "纸质发票", "电子发票"};
    private static final String[] TITLE_TYPES = {"", "个人", "单位"};
    private static final String[] FIELDS = {"name", "email", "address", "phone", "bank", "bank_account", "taxpayer_sign"};

    /** address_id -> the invoice saved for it */
    private final Map<String, JSONObject> invoices = new HashMap<>();

    @Override
    public void register(ShopServer server) {
        server.route("shopping/invoice/getconfig", this::config);
        server.route("shopping/invoice/getByAddressId", this::byAddress);
        server.route("shopping/invoice/save", this::save);
    }

    private JSONObject config(Request request) {
        return request.state().seed.optJSONObject("invoice_config");
    }

    /** the user's store of the call's address_id */
    private static JSONObject address(Request request) throws ApiError {
        String uid = WalletApi.user(request).optString("uid");
        JSONObject address = State.find(request.state().addressesOf(uid), "address_id", request.param("address_id", ""));
        if (address == null) {
            throw new ApiError(BAD_INVOICE, "收货地址不存在");
        }
        return address;
    }

    private static JSONObject invoice(int invoiceType, int showType, int titleType) {
        return Views.obj("invoice_type", invoiceType, "show_type", showType, "title_type", titleType,
                "invoice_type_name", INVOICE_TYPES[invoiceType], "show_type_name", SHOW_TYPES[showType],
                "title_type_name", TITLE_TYPES[titleType]);
    }

    private JSONObject byAddress(Request request) throws Exception {
        JSONObject address = address(request);
        JSONObject saved = invoices.get(address.optString("address_id"));
        return saved != null ? saved : invoice(1, 2, 2).put("name", address.optString("market_name"));
    }

    private JSONObject save(Request request) throws Exception {
        JSONObject address = address(request);
        int invoiceType = request.intParam("invoice_type", 1) == 2 ? 2 : 1;
        int showType = request.intParam("show_type", 2) == 1 ? 1 : 2;
        int titleType = request.intParam("title_type", 2) == 1 ? 1 : 2;
        JSONObject invoice = invoice(invoiceType, showType, titleType);
        for (String field : FIELDS) {
            invoice.put(field, request.param(field, ""));
        }
        if (invoice.optString("name").isEmpty()) {
            throw new ApiError(BAD_INVOICE, "请输入发票抬头");
        }
        if (titleType == 2 && invoice.optString("taxpayer_sign").isEmpty()) {
            throw new ApiError(BAD_INVOICE, "请输入纳税人识别号");
        }
        invoices.put(address.optString("address_id"), invoice);
        return null;
    }
}
