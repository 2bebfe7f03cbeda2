/*
 * Hosts a recycle flow in a single container. The launchers pack a menu flag, an optional
 * serialized recycle list and an address as JSON into the intent, and initContent unpacks them,
 * builds the toolbar and places an edit fragment tagged RecycleEditFragment. When a picked address
 * comes back, that tagged fragment is found and reloaded. showSuccessFragment later swaps a
 * success fragment into the same container. The intent-derived fields are shared by every step, so
 * they must be filled before the toolbar and fragment are set up.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.DepositCreate;
import com.zenterix.yougong.bean.RecycleList;
import com.zenterix.yougong.tool.FragmentUtils;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.fragment.RecycleEditFragment;
import com.zenterix.yougong.ui.fragment.RecycleSuccessFragment;

public class RecycleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent; when false no menu is inflated and recycleItemView stays null.
     */
    private boolean showMenu;
    private Toolbar toolbar;
    private ActionMenuItemView recycleItemView;
    
    private RecycleList recycleList;
    private Address address;
    

    /**
     * Unlike startWithList this adds no recycleInfos extra, so recycleList is null in the started
     * activity; either launcher omits the address extra when address is null.
     */
    public static void start(Activity activity , boolean showMenu , Address address) {
        Intent intent = new Intent(activity, RecycleActivity.class);
        intent.putExtra("showMenu", showMenu);
        if(address!=null){
        	intent.putExtra("address", address.toJsonString());
        }
        activity.startActivity(intent);
    }
    
    public static void startWithList(Activity activity , boolean showMenu , RecycleList recycleList , Address address){
    	Intent intent = new Intent(activity, RecycleActivity.class);
        intent.putExtra("showMenu", showMenu);
        intent.putExtra("recycleInfos", recycleList);
        if(address!=null){
        	intent.putExtra("address", address.toJsonString());
        }
        activity.startActivity(intent);
    }

    /**
     * Builds a fresh edit fragment from the intent's list and address and replaces whatever is in
     * main_content; onActivityResult finds it again by this tag.
     */
    private void checkLogin() {
    	RecycleEditFragment recycleEditFragment = new RecycleEditFragment();
    	recycleEditFragment.setRecycleData(recycleList, address);
        FragmentUtils.replaceFragmentWithTag(getSupportFragmentManager(), R.id.main_content, recycleEditFragment, "RecycleEditFragment");
    }
    
    private void readIntentExtras(){
        showMenu = getIntent().getBooleanExtra("showMenu", false);  
        address = Address.fromJsonString(getIntent().getStringExtra("address"));
        recycleList = (RecycleList) getIntent().getSerializableExtra("recycleInfos");
    }
    
    private void initToolbar(){
    	toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void setupToolbar() {
    	toolbar.setNavigationIcon(R.drawable.toolbar_back);
    	toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	// The menu item view is looked up only after inflating, and its clicks go to this
    	// activity's onClick.
    	if(showMenu){
    		toolbar.inflateMenu(R.menu.menu_activity_recycle);
    		recycleItemView = (ActionMenuItemView) toolbar.findViewById(R.id.recyle_item);
    		recycleItemView.setOnClickListener(this);
    	}
    }

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Order matters: extras come first because setupToolbar reads showMenu and checkLogin
		// reads recycleList and address, and initToolbar must assign toolbar before setupToolbar
		// uses it.
		readIntentExtras();
		initToolbar();
		setupToolbar();
    	checkLogin();
	}
	
	/**
	 * Replaces the edit fragment in main_content; the deposit id, tips and creation time come from
	 * depositCreate and the amount from recycleList.
	 */
	public void showSuccessFragment(DepositCreate depositCreate , RecycleList recycleList){
		RecycleSuccessFragment recycleSuccessFragment = new RecycleSuccessFragment();
		recycleSuccessFragment.setData(depositCreate.getDepositId(), recycleList.getMoney(), depositCreate.getTips(), depositCreate.getCreateAt());
		FragmentUtils.replaceFragmentWithTag(getSupportFragmentManager(), R.id.main_content, recycleSuccessFragment, "RecycleSuccessFragment");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recycle;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001: a new address was picked, reload the edit fragment with it
		if(requestCode== 1001  && resultCode == RESULT_OK){
			// This local shadows the address field, so the field keeps the intent's value for the
			// menu click, while the fragment gets the new address with the unchanged recycleList.
			Address address = Address.fromJsonString(data.getStringExtra("address"));
			Fragment fragment = FragmentUtils.findFragment(getSupportFragmentManager(), "RecycleEditFragment");
			// instanceof also rejects a null lookup result, so a missing fragment is skipped.
			if(fragment instanceof RecycleEditFragment){
				((RecycleEditFragment)fragment).setRecycleData(recycleList, address);
				((RecycleEditFragment)fragment).loadRecycleList(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// recycleItemView is null when no menu was inflated, so this only matches when showMenu
		// was true.
		if(v == recycleItemView){
			DepositListActivity.start(this, false ,address);
		}
	}
}
