package com.zenterix.yougong.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.adapter.ExpandCategoryAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.asyn.RemoteTask;
import com.zenterix.yougong.bean.CategoryInfo;
import com.zenterix.yougong.bean.CategoryList;
import com.zenterix.yougong.bean.ExpandCategoryList;
import com.zenterix.yougong.bean.UserStatus;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.FragmentUtils;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.BaseFragment;
import com.zenterix.yougong.ui.activity.CaptureActivity;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.activity.ShoppingHistoryActivity;
import com.zenterix.yougong.ui.activity.SpeechActivity;
import com.zenterix.yougong.ui.view.CategorySearchView;
import com.zenterix.yougong.ui.view.ProductListTipsView;

public class CategoryFragment extends BaseFragment implements ExpandCategoryAdapter.OnCategoryClickListener,
        RemoteTask.KeyWordListener {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ExpandCategoryList categories;
    private ExpandCategoryAdapter adapter;
    private String categoryId;
    private String searchText;

    private String userStatus = null; // 用户状态

    private CategoryProductFragment productFragment;

    private CategorySearchView searchView;
    private ProductListTipsView tipsView;

    private Ref ref;

    private void showCategory(CategoryInfo category, boolean hadShowProduct) {
        if (category != null) {
            synchronized (this) {
                showProducts(category.getId(), hadShowProduct);
                tipsView.setTipsInfo(category.getTipsInfo());
            }
        }
    }

    private void showProducts(String categoryId, boolean hadShowProduct) {
        this.categoryId = categoryId;

        productFragment = new CategoryProductFragment();
        productFragment.setRefreshCallback(new CategoryProductFragment.RefreshCallback() {
            @Override
            public void onRefreshRequested() {
                loadRemote();
            }
        });
        productFragment.setCategoryId(this.categoryId);

        productFragment.setComprehensive(hadShowProduct);
        if (!productFragment.isAdded()) {
            FragmentUtils.replaceFragmentWithTag(getChildFragmentManager(), R.id.productLayout, productFragment, this.categoryId);
        }
    }

    private CategoryInfo findCategoryInfo(String categoryId) {
        if (categories == null || categories.size() == 0 || TextUtils.isEmpty(categoryId)) {
            return null;
        }

        int i, j;
        for (i = 0; i < categories.size(); i++) {
            final CategoryList item = categories.get(i);
            if (TextUtils.equals(categoryId, item.getParentCategoryInfo().getId())) {
                return item.getParentCategoryInfo();
            }
            for (j = 0; j < item.size(); j++) {
                CategoryInfo category = item.get(j);

                if (categoryId.equals(category.getId())) {
                    return category;
                }
            }
        }

        return null;
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        recyclerView = (RecyclerView) findView(R.id.categoryRecyclerView);
        tipsView = (ProductListTipsView) findView(R.id.tips_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void loadCategories() {
        if (adapter == null) {
            if (categories == null || categories.size() == 0) {
                CategoryListTask task = new CategoryListTask(getActivity());
                task.start();
            } else {
                bindCategories();
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViews();
        setupSearchMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        toolbar = null;
        recyclerView.setAdapter(null);
        recyclerView = null;
        adapter = null;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public void onChildSelected(int groupPosition, int childPosition, int flatPosition, String categoryId) {
        CategoryInfo category = findCategoryInfo(categoryId);
        showCategory(category, true);

        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(flatPosition);
        }
    }

    @Override
    public void onGroupSelected(int groupPosition, int childPosition, boolean hasSubs, boolean isExpand, String categoryId) {
        if (!TextUtils.equals(categoryId, this.categoryId) || (productFragment != null && !productFragment.getComprehensive())) {
            CategoryInfo category = findCategoryInfo(categoryId);
            showCategory(category, true);
        }

        if (hasSubs && isExpand) {
            if (recyclerView != null) {
                if (groupPosition != categories.size() - 1) {
                    recyclerView.smoothScrollToPosition(groupPosition);
                } else {
                    recyclerView.smoothScrollToPosition(groupPosition + 1);
                }
            }
        }
    }

    private class CategoryListTask extends HttpTask<ExpandCategoryList> {
        public CategoryListTask(Context context) {
            super(context, true);
            loadLayout.showLoading(false);
        }

        @Override
        public com.xue.http.model.HttpResult<ExpandCategoryList> createRequest() {
            return YougongApi.getFullCategories();
        }

        @Override
        public void onSuccess(int statusCode, ExpandCategoryList response) {
            loadLayout.resetState();
            if (categories == null) {
                categories = new ExpandCategoryList();
            } else {
                categories.clear();
            }
            categories.addAll(response);
            bindCategories();
        }

        @Override
        public void onError(int retCode, String errorMsg) {
            super.onError(retCode, errorMsg);
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryListTask task = new CategoryListTask(getActivity());
                    task.start();
                }
            });
        }

        @Override
        public void onFailure(int statusCode, String content) {
            super.onFailure(statusCode, content);

            if (categories == null || categories.size() == 0) {
                loadLayout.showEmpty();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();

            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryListTask task = new CategoryListTask(getActivity());
                    task.start();
                }
            });
        }
    }

    public void bindCategories() {
        if (categories == null || categories.size() == 0) {
            return;
        }

        if (recyclerView == null) {
            return;
        }

        if (adapter == null) {
            adapter = new ExpandCategoryAdapter();
            adapter.setCategories(categories);
            recyclerView.setAdapter(adapter);
            adapter.setListener(this);
        }

        boolean findSuccess = false;
        if (!TextUtils.isEmpty(categoryId) && !categoryId.equals(categories.get(0).getParentCategoryInfo().getId())) {
            // 先匹配一级品类    , 在在匹配二级品类
            for (int i = 0; i < categories.size(); i++) {
                final CategoryList parent = categories.get(i);
                final CategoryInfo group = parent.getParentCategoryInfo();
                if (TextUtils.equals(group.getId(), categoryId)) {
                    findSuccess = true;
                    final int position = i;

                    showCategory(group, false);
                    adapter.selectCategory(position, group.getId());

                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView != null) {
                                recyclerView.smoothScrollToPosition(position);
                            }
                        }
                    });
                    break;
                } else {
                    for (int j = 0; j < parent.size(); j++) {
                        CategoryInfo category = parent.get(j);

                        if (categoryId.equals(category.getId())) {
                            findSuccess = true;
                            final int position = i + j + 1;

                            adapter.selectCategory(i, category.getId());
                            showCategory(category, false);
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (recyclerView != null) {
                                        recyclerView.smoothScrollToPosition(position);
                                    }
                                }
                            });

                            break;
                        }
                    }
                    if (findSuccess) {
                        break;
                    }
                }
            }
            if (!findSuccess) {
                CategoryInfo group = categories.get(0).getParentCategoryInfo();
                adapter.selectCategory(0, group.getId());
                showCategory(group, false);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }
                });
            }
        } else {
            CategoryInfo group = categories.get(0).getParentCategoryInfo();
            adapter.selectCategory(0, group.getId());
            showCategory(group, false);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
            });
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCategories();
        loadRemote();

        // 用于获取用户状态
        new UserStatusTask(getContext()).start();
    }

    private void setupSearchMenu() {
        toolbar.inflateMenu(R.menu.menu_fragment_category);
        searchView = (CategorySearchView) toolbar.getMenu().findItem(R.id.category_item_search).getActionView();
        searchView.setHomeSearchViewClickListener(new CategorySearchView.SearchListener() {
            @Override
            public void onSearchClick() {
                // 检测网络状态
                if (!((BaseActivity) getContext()).checkNetworkState()) {
                    return;
                }
                ((MainActivity) getActivity()).selectSearchTab();
                if (!TextUtils.isEmpty(searchText)) {
                    ((MainActivity) getActivity()).showSearchCode(searchText, 5);
                }
            }

            @Override
            public void onScanClick() {
                // 检测网络状态
                if (!((BaseActivity) getContext()).checkNetworkState()) {
                    return;
                }
                CaptureActivity.start((Activity) getContext(), CaptureActivity.MODE_CART);
            }

            @Override
            public void onSpeechClick() {
                // 检测网络状态
                if (!((BaseActivity) getContext()).checkNetworkState()) {
                    return;
                }
                SpeechActivity.start(getActivity());
            }

            @Override
            public void onHistoryClick() {
                // 检测网络状态
                if (!((BaseActivity) getContext()).checkNetworkState()) {
                    return;
                }
                if (getContext() instanceof Activity) {
                    ShoppingHistoryActivity.start((Activity) getContext());
                }
            }
        });
    }

    /**
     * 加载远程数据
     */
    private void loadRemote() {
        if (SessionManager.getInstance().hasToken()) {
            RemoteTask task = new RemoteTask(getActivity());
            task.start();
            task.setListener(this);
        }
    }

    @Override
    public void onKeyWord(String text) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            searchText = getString(R.string.search_hint);
        } else {
            searchText = text;
        }
        searchView.setSearchText(searchText);
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    private class UserStatusTask extends HttpTask<UserStatus> {
        public UserStatusTask(Context context) {
            super(context, true, false, false);
        }

        @Override
        public com.xue.http.model.HttpResult<UserStatus> createRequest() {
            return YougongApi.getAddressStatus();
        }

        @Override
        public void onSuccess(int statusCode, UserStatus response) {
            if (userStatus != null && !userStatus.equals(response.getUser_status())) {
                // 检测到登录状态有变化，重载category
                new CategoryListTask(getActivity()).start();
            }
            userStatus = response.getUser_status();
            SessionManager.getInstance().setSessionKey(response.getToken());
            SessionManager.getInstance().setClientId(response.getUser_status());

        }
    }

    @Override
    public String getStatisticName() {
        return "110002";
    }

    public void setRef(Ref ref) {
        this.ref = ref;
    }

    @Override
    public Ref getRef() {
        return ref == null ? StatisticUtil.createRef(StatisticUtil.defaultPid, new StatisticKVPBean("cat", categoryId)) :
                StatisticUtil.withParams(ref, StatisticUtil.defaultPid, new StatisticKVPBean("cat", categoryId));
    }
}
