/*
 * Shows the user's addresses fetched by AddressListLoadTask. When opened with from type 2, it
 * works as a picker that marks one address and returns it as a JSON "address" extra. initContent
 * reads the extras, sets up the views and starts loading, and each successful load runs
 * showAddresses, which decides the highlighted address. A result with request code 1004 clears the
 * selection and reloads. The editing flag is set by showAddresses and edit and read by
 * onBackPressed; it decides whether back leaves the screen or first returns to the selection
 * state.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.AddressHeaderPresenter;
import com.zenterix.yougong.adapter.AddressListAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.AddressListBean;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.DividerDecoration;
import com.xue.http.model.HttpResult;

public class AddressListActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private AddressHeaderPresenter adapter;
    private View emptyView;
    public int fromType;
    private AddressListBean addressList;
    public Address selectedAddress;

    /**
     * Opens the screen for a result with request code 1001; the selected address is passed as JSON
     * only when there is one.
     */
    public static void start(Activity activity, int fromType, Address selectedAddress) {
        Intent intent = new Intent(activity, AddressListActivity.class);
        intent.putExtra("from", fromType);
        if (selectedAddress != null)
            intent.putExtra("address", selectedAddress.toJsonString());
        activity.startActivityForResult(intent, 1001);
    }

    private void checkLogin() {
        // A missing "from" extra defaults to 1, which is not picker mode.
        fromType = getIntent().getIntExtra("from", 1);
        selectedAddress = Address.fromJsonString(getIntent().getStringExtra("address"));
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.address_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, 1,
                1, R.color.grey_light));
    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadAddresses() {
        // The old list is emptied but stays non-null, so a failed reload does not bring up the
        // net-error overlay that a first load gets.
        if (addressList != null) {
            addressList.clear();
        }
        new AddressListLoadTask(this).start();
    }

    /**
     * An empty or missing list shows only the empty view and skips selection. In picker mode, a
     * selected address found in the list by id is highlighted; with no selection the first address
     * is chosen and highlighted. A selection that is not in the list is kept but not highlighted.
     * Example: ids [a, b] with selection b highlight b; with no selection, a is chosen.
     */
    private void showAddresses() {
        if (addressList == null || addressList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new AddressHeaderPresenter(this);
            recyclerView.setAdapter(adapter);
        }
        adapter.setAddress(addressList);
        if (fromType == 2) {
            editing = true;
            if (selectedAddress != null) {
                boolean has = false;
                for (int i = 0, len = addressList.size(); i < len; i++) {
                    // getAddressId is called on each list item and compared with equals, so list
                    // ids are expected to be non-null.
                    if (addressList.get(i).getAddressId().equals(selectedAddress.getAddressId())) {
                        has = true;
                        break;
                    }
                }
                if (has) {
                    AddressListAdapter p = (AddressListAdapter) adapter.getInnerAdapter();
                    p.selectedAddressId = selectedAddress.getAddressId();
                }
            } else {
                selectedAddress = addressList.get(0);
                AddressListAdapter p = (AddressListAdapter) adapter.getInnerAdapter();
                p.selectedAddressId = selectedAddress.getAddressId();
            }
        }
        adapter.notifyDataSetChanged();
        refreshSelection();
    }

    private void refreshSelection() {
        if (fromType == 2) {
        }
    }

    private void refreshAdapter() {
        refreshSelection();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }



    @Override
    protected void initContent(Bundle savedInstanceState) {
        checkLogin();
        initViews();
        setupToolbar();
        loadAddresses();
    }

    public void addAdress(View view) {
        ShopDetailsActivity.launch(this, 2);
    }

    public boolean editing = false;

    /**
     * Leaves the selection state, so the next back press in picker mode switches back to it
     * instead of finishing.
     */
    public void edit(MenuItem item) {
        editing = false;
        refreshAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    @Override
    public String getPageName() {
        return "110007";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new or edited address becomes the selection only in picker mode, when isOpen is true
        // and type is not 3. Otherwise the selection stays cleared, and showAddresses then picks
        // the first address.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            selectedAddress = null;
            int type = data.getIntExtra("type", 1);
            Address address = Address.fromJsonString(data.getStringExtra("address"));
            if (fromType == 2) {
                if (address != null && address.isOpen() && type != 3)
                    selectedAddress = address;
            }
            loadAddresses();
        }
    }

    @Override
    public void onBackPressed() {
        // In picker mode outside the selection state, back first returns to that state. Otherwise
        // any current selection is returned with RESULT_OK before the screen finishes.
        if (!editing && fromType == 2) {
            editing = true;
            refreshAdapter();
        } else {
            if (selectedAddress != null) {
                Intent i = new Intent();
                i.putExtra("address", selectedAddress.toJsonString());
                setResult(Activity.RESULT_OK, i);
            }
            finish();
        }
    }

    private class AddressListLoadTask extends HttpTask<AddressListBean> {

        /**
         * The loading state is shown as soon as the task is built, before start is called.
         */
        public AddressListLoadTask(Context context) {
            super(context, true);
            loadLayout.showLoading(false);
        }

        @Override
        public void onSuccess(int code, AddressListBean bean) {
            loadLayout.resetState();
            addressList = bean;
            showAddresses();
        }

        @Override
        public void onFailure(int code, String message) {
            // The retrying net-error overlay appears only when no list has been loaded yet.
            super.onFailure(code, message);
            loadLayout.resetState();
            if (addressList == null) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAddresses();
                    }
                });
            }
        }

        @Override
        public void onError(int code, String message) {
            // An error redraws from the list already held, which shows the empty view if a reload
            // has cleared it.
            super.onError(code, message);
            loadLayout.resetState();
            showAddresses();
        }

        @Override
        public HttpResult<AddressListBean> createRequest() {
            return YougongApi.getAddressList();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            loadLayout.resetState();
            if (addressList == null) {
                loadLayout.showNetError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAddresses();
                    }
                });
            }
        }
    }
}
