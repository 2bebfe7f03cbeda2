/*
 * Screen for requesting new products. On start it loads the list of earlier requests, and on any
 * failure it shows a retry view that loads again. The category list is fetched only on the first
 * tap of the category field, then cached and shown as a two-level wheel picker. Submitting needs a
 * name and a chosen category; CreateTask copies the form when it is built, and after a successful
 * submit the form is cleared and the list reloaded. Only the most recent list load is cancelled in
 * onDestroy.
 */
package com.zenterix.yougong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.NewGoodsAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.CategoryInfo;
import com.zenterix.yougong.bean.CategoryList;
import com.zenterix.yougong.bean.ExpandCategoryList;
import com.zenterix.yougong.bean.GoodsTypeWheel;
import com.zenterix.yougong.bean.NewGoodsResult;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.widget.GoodsTypePicker;
import com.xue.http.model.HttpResult;
import com.xue.support.model.WheelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 上新需求: 提交想要上架的新品(名称、分类、价格、品牌、规格、补充说明), 下面列出提交过的需求及其处理状态
 */
public class PutNewListActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText nameEdit;
    private TextView categoryText;
    private EditText priceEdit;
    private EditText brandEdit;
    private EditText specEdit;
    private EditText extendEdit;
    private View submitButton;
    private RecyclerView recyclerView;

    /**
     * Stays null until the first CategoryTask succeeds; onClick uses that null to decide whether
     * to fetch or to open the picker directly.
     */
    private ExpandCategoryList categories;
    /**
     * Must be set before a submit is accepted; it is reset to null after a successful submit.
     */
    private CategoryInfo selectedCategory;
    /**
     * Holds only the latest NewGoodsTask, because every reload replaces it.
     */
    private NewGoodsTask loadTask;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PutNewListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_put_new_list;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        nameEdit = (EditText) findViewById(R.id.et_name_put_new);
        categoryText = (TextView) findViewById(R.id.tv_category_put_new);
        priceEdit = (EditText) findViewById(R.id.et_price_put_new);
        brandEdit = (EditText) findViewById(R.id.et_brand_put_new);
        specEdit = (EditText) findViewById(R.id.et_spec_put_new);
        extendEdit = (EditText) findViewById(R.id.et_extend_put_new);
        submitButton = findViewById(R.id.btn_submit_put_new);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_put_new);

        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        categoryText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts the first list load as soon as the views are bound.
        loadNewGoods();
    }

    private void loadNewGoods() {
        loadTask = new NewGoodsTask(this);
        loadTask.start();
    }

    @Override
    public void onClick(View v) {
        if (v == categoryText) {
            // On the first tap the picker is opened by CategoryTask.onSuccess once the categories
            // arrive; later taps reuse the cached list.
            if (categories == null) {
                new CategoryTask(this).start();
            } else {
                showCategoryPicker(categories, null);
            }
        } else if (v == submitButton && !isFastClick(v)) {
            // Only the name and the category are required; price, brand, spec and extra notes are
            // sent as their trimmed text, which may be empty.
            if (TextUtils.isEmpty(text(nameEdit))) {
                ToastUtils.showToast(this, "请输入商品名称");
            } else if (selectedCategory == null) {
                ToastUtils.showToast(this, "请选择商品分类");
            } else {
                new CreateTask(this).start();
            }
        }
    }

    /**
     * 先选一级分类, 有子分类时再选子分类
     */
    private void showCategoryPicker(List<CategoryList> parents, final CategoryList children) {
        final ArrayList<WheelItem> items = new ArrayList<>();
        if (children == null) {
            for (CategoryList list : parents) {
                items.add(new GoodsTypeWheel(list.getParentCategoryInfo()));
            }
        } else {
            for (CategoryInfo info : children) {
                items.add(new GoodsTypeWheel(info));
            }
        }
        DialogHelper.showGoodsTypePickerDialog(this, "商品分类", new GoodsTypePicker.GoodsTypeSelectListener() {
            @Override
            public void onGoodsTypeSelected(WheelItem item) {
                CategoryInfo info = ((GoodsTypeWheel) item).getTypeInfo();
                // Every call passes categories as parents, and items was filled from them in
                // order, so an item's index is its group's position. For example, picking the
                // third top-level entry gives index 2 and categories.get(2). At the second level
                // subList stays null.
                CategoryList subList = children == null ? categories.get(items.indexOf(item)) : null;
                // A parent with subcategories reopens the picker on them; a parent with none, or
                // any child, becomes the selection.
                if (subList != null && !subList.isEmpty()) {
                    showCategoryPicker(categories, subList);
                } else {
                    selectedCategory = info;
                    categoryText.setText(info.getName());
                }
            }
        }, items);
    }

    /**
     * The text is trimmed, so a name made only of spaces becomes empty and fails the required
     * check.
     */
    private static String text(TextView view) {
        return view.getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        // Cancels the list load most recently started by loadNewGoods.
        if (loadTask != null) {
            loadTask.cancel();
        }
        super.onDestroy();
    }

    private class NewGoodsTask extends HttpTask<NewGoodsResult> {

        public NewGoodsTask(Context context) {
            super(context, true, false, false);
            // The loading state is shown when the task is built, so each retry shows it again
            // before its request runs.
            loadLayout.showLoading(false);
        }

        @Override
        public void onSuccess(int code, NewGoodsResult result) {
            loadLayout.resetState();
            // Each successful load sets a new adapter, replacing the rows of the previous load.
            recyclerView.setAdapter(new NewGoodsAdapter<>(result.getGoodsInfo()));
        }

        @Override
        public void onEmptyData(int code, String msg) {
            loadLayout.resetState();
            // An empty answer clears the list instead of showing an error.
            recyclerView.setAdapter(null);
        }

        @Override
        public void onError(int code, String msg) {
            // Each of the three failure callbacks runs the base handling first and then shows the
            // retry view.
            super.onError(code, msg);
            showRetry();
        }

        @Override
        public void onFailure(int code, String msg) {
            super.onFailure(code, msg);
            showRetry();
        }

        @Override
        public void onNetworkError() {
            super.onNetworkError();
            showRetry();
        }

        private void showRetry() {
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying goes through loadNewGoods, so a new task replaces loadTask.
                    loadNewGoods();
                }
            });
        }

        @Override
        public HttpResult<NewGoodsResult> createRequest() {
            return YougongApi.getNewGoods();
        }
    }

    private class CategoryTask extends HttpTask<ExpandCategoryList> {

        public CategoryTask(Context context) {
            super(context, true, true, true);
        }

        @Override
        public void onSuccess(int code, ExpandCategoryList result) {
            // The categories are cached so that later taps skip the request.
            categories = result;
            showCategoryPicker(categories, null);
        }

        @Override
        public HttpResult<ExpandCategoryList> createRequest() {
            return YougongApi.getNewCategories();
        }
    }

    private class CreateTask extends HttpTask<ResponseState> {
        /**
         * Field initializers run when the task is built in onClick, so the request uses the form
         * as it was at the tap. selectedCategory was checked non-null just before.
         */
        private final String name = text(nameEdit);
        private final String price = text(priceEdit);
        private final String brand = text(brandEdit);
        private final String spec = text(specEdit);
        private final String extend = text(extendEdit);
        private final String catId = selectedCategory.getId();

        public CreateTask(Context context) {
            super(context, true, true, false);
        }

        @Override
        public void onSuccess(int code, ResponseState state) {
            ToastUtils.showToast(PutNewListActivity.this, "提交成功");
            // The category label is cleared along with the inputs, and since selectedCategory is
            // reset too, the next request needs a new choice.
            for (TextView view : new TextView[]{nameEdit, categoryText, priceEdit, brandEdit, specEdit, extendEdit}) {
                view.setText(null);
            }
            selectedCategory = null;
            loadNewGoods();
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            // Sends the copied values; the last argument is passed as null.
            return YougongApi.createNewItem(name, catId, price, brand, spec, extend, null);
        }
    }
}
