/*
 * Edits an order's remark text and its per-product remarks, then returns both to the caller as the
 * activity result. initContent reads the remark, the serialized per-SKU remark string and the
 * product list from the intent. checkLogin keeps only the non-package products and fills them with
 * existing remarks, and initViews builds the editor, quick-pick tags and product list from that
 * data. On finish, syncRemarkSkuList writes product remarks back into the serialized string, and
 * saveRemark stores the text and returns the result. Products are matched to remark entries only
 * when both SKU id and activity key are equal.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.tools.ToastUtils;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.ProductRemarkAdapter;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.RemarkModel;
import com.zenterix.yougong.db.PrefsStore;
import com.zenterix.yougong.ui.BaseActivity;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RemarkOrderActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText remarkEdit;
    private TextView remarkCountView;
    private FlexboxLayout tagsLayout;
    private View finishView;
    private RecyclerView productList;

    /**
     * Filled by checkLogin; it sets the list height and feeds the adapter, and syncRemarkSkuList
     * reads it.
     */
    private List<OrderProduct> nonPackageProducts = new ArrayList<>();

    /**
     * Serialized per-SKU remark data; it is read from the intent, rewritten by syncRemarkSkuList
     * and returned in the result.
     */
    private String remarkSkuList;

    /**
     * Kept equal to the trimmed editor text by the text watcher.
     */
    private String remark;
    private ArrayList<OrderProduct> orderProducts;

    public static void start(Activity context, String remark, ArrayList<OrderProduct> orderProducts, String remarkWithSkuList) {
        Intent intent = new Intent(context, RemarkOrderActivity.class);
        intent.putExtra("param_remark", remark);
        intent.putExtra("param_older_info", remarkWithSkuList);
        intent.putExtra("param_order_page", orderProducts);
        // Started for a result with request code 10028; the result comes back under "args_remark"
        // and "args_remark_skulist".
        context.startActivityForResult(intent, 10028);
    }

    // 设置结果并关闭页面
    private void saveRemark(String remark) {
        // Only a non-empty remark is saved to preferences, and saved remarks come back later as
        // quick-pick tags through getOrderRemarks. An empty remark is still returned to the
        // caller.
        if (!TextUtils.isEmpty(remark)) {
            PrefsStore.getInstance().saveOrderRemark(remark);
        }
        Intent data = new Intent();
        data.putExtra("args_remark", remark);
        data.putExtra("args_remark_skulist", remarkSkuList);
        setResult(RESULT_OK, data);
        finish();
    }

    private void checkLogin() {
        // Parses the incoming string that holds existing per-SKU remarks.
        ArrayList<RemarkModel> list = RemarkModel.parse(remarkSkuList);

        for (int i = 0; i < orderProducts.size(); i++) {
            final OrderProduct product = orderProducts.get(i);
            // Package products are left out, so they get no remark row and are never written back.
            if (!product.isPackageFlag()) {
                nonPackageProducts.add(product);
            }
        }
        // 将已有备注回填到非套餐商品
        for (int i = 0; i < list.size(); i++) {
            final RemarkModel remarkModel = list.get(i);
            for (int i2 = 0; i2 < nonPackageProducts.size(); i2++) {
                OrderProduct nonPackageProduct = nonPackageProducts.get(i2);
                // A remark is copied only when both SKU id and activity key match. If several
                // entries match the same product, the last one in the list wins.
                if (remarkModel.getSkuId().equals(nonPackageProduct.getSkuId())
                        &&
                        remarkModel.getActivityKey().equals(nonPackageProduct.getActivityKey())) {
                    nonPackageProduct.setRemark(remarkModel.getRemark());
                }
            }
        }
    }

    private void initToolbarListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemarkOrderActivity.this.finish();
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        remarkEdit = (EditText) findViewById(R.id.et_remark_act);
        remarkCountView = (TextView) findViewById(R.id.tv_count_remark_act);
        tagsLayout = (FlexboxLayout) findViewById(R.id.flexbox);
        finishView = findViewById(R.id.tv_finish_act);
        productList = (RecyclerView) findViewById(R.id.recycler_remark_order_act);
        // Tapping a tag appends its text to the trimmed editor text with a full-width comma
        // between them, unless the editor is empty or already ends with that comma. For example,
        // "加急" plus the tag "不要辣" becomes "加急，" (3 characters) plus 3, which is 6, within the
        // limit, so the result is "加急，不要辣".
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof TextView) {
                    CharSequence text = ((TextView) view).getText();
                    String editText = remarkEdit.getText().toString().trim();
                    if (!editText.endsWith("，") && !TextUtils.isEmpty(editText)) {
                        editText += "，";
                    }
                    // The 30-character limit counts the text after the separator is added. A tag
                    // that would exceed it is rejected and the editor stays unchanged.
                    if (text.length() + editText.length() > 30) {
                        ToastUtils.showToast(RemarkOrderActivity.this, "上限30个字哦");
                        return;
                    }
                    remarkEdit.setText(editText + text);
                    remarkEdit.setSelection(remarkEdit.getText().toString().length());
                }
            }
        };
        // One tag view is inflated per saved remark, in the set's iteration order; if no set is
        // returned, no tags are shown.
        HashSet<String> orderRemarks = PrefsStore.getInstance().getOrderRemarks();
        LayoutInflater inflater = LayoutInflater.from(RemarkOrderActivity.this);
        if (orderRemarks != null) {
            Iterator<String> iterator = orderRemarks.iterator();
            while (iterator.hasNext()) {
                final String next = iterator.next();
                TextView tagView = (TextView) inflater.inflate(R.layout.item_remark_tag, tagsLayout, false);
                tagView.setText(next);
                tagView.setOnClickListener(clickListener);
                tagsLayout.addView(tagView);
            }
        }
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SKU list must be synced before saveRemark, because saveRemark puts the
                // current remarkSkuList into the result.
                syncRemarkSkuList();
                saveRemark(getRemarkText());
            }
        });

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString().trim();
                // Keeps the field and the "n/30" counter in step with every edit, counting
                // characters after trimming.
                remark = text;
                remarkCountView.setText(text.length() + "/30");
            }
        });

        // The watcher is added before this setText, so the counter already shows the length of the
        // remark passed in.
        remarkEdit.setText(remark);
        remarkEdit.setSelection(remarkEdit.getText().toString().length());

        //设置recycler容器的高度
        productList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                nonPackageProducts.size() * ViewUtils.dpToPx(this, 190)));
        // The list is given a fixed height of 190dp per non-package product; for example, 3
        // products give 570dp and none gives 0.
        productList.setLayoutManager(new LinearLayoutManager(this));
        productList.setAdapter(new ProductRemarkAdapter(nonPackageProducts));
    }

    private String getRemarkText() {
        // Returns the editor text trimmed; empty text is returned unchanged.
        String pureString = remarkEdit.getText().toString();
        if (!TextUtils.isEmpty(pureString)) {
            pureString = pureString.trim();
        }
        return pureString;
    }

    private ArrayList<RemarkModel> buildRemarkModels() {
        // Builds one model per non-package product from its current SKU id, quantity, remark and
        // activity key.
        final ArrayList<RemarkModel> remarkModels = new ArrayList<>();
        for (int i = 0; i < nonPackageProducts.size(); i++) {
            final OrderProduct product = nonPackageProducts.get(i);
            remarkModels.add(new RemarkModel(product.getSkuId(),
                    product.getQty(), product.getRemark(), product.getActivityKey()));
        }
        return remarkModels;
    }

    /**
     * 同步商品列表备注到RemarkSkuList
     */
    private void syncRemarkSkuList() {
        // Only entries already in the original list are updated; a product with no matching entry
        // is not added.
        final ArrayList<RemarkModel> remarkModels = buildRemarkModels();
        ArrayList<RemarkModel> orginalList = RemarkModel.parse(remarkSkuList);// 原有备注数据
        // If parsing yields null, remarkSkuList is left as it was.
        if (orginalList != null) {
            // 更新原有订单包含商品备注信息
            for (int i = 0; i < orginalList.size(); i++) {
                final RemarkModel originalModel = orginalList.get(i);
                for (int i2 = 0; i2 < remarkModels.size(); i2++) {
                    RemarkModel currentModel = remarkModels.get(i2);
                    if (originalModel.getSkuId().equals(currentModel.getSkuId())
                            &&
                            originalModel.getActivityKey().equals(currentModel.getActivityKey())) {
                        originalModel.setRemark(currentModel.getRemark());
                    }
                }
            }
            // The string is rebuilt from the updated original entries.
            remarkSkuList = RemarkModel.parse2Str(orginalList);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        remark = getIntent().getStringExtra("param_remark");
        remarkSkuList = getIntent().getStringExtra("param_older_info");
        orderProducts = (ArrayList<OrderProduct>) getIntent().getSerializableExtra("param_order_page");

        // checkLogin must run before initViews, which sizes and fills the list from
        // nonPackageProducts. initToolbarListener must come after initViews, which assigns the
        // toolbar field.
        checkLogin();
        initViews();
        initToolbarListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remark_order;
    }
}
