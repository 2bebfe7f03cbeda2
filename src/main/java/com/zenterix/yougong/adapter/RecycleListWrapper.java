/*
 * Wraps a RecycleListAdapter in a HeaderFooterAdapter and forwards new data to the inner adapter.
 * setData only updates the inner adapter's fields; refreshing the list is left to the caller.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;

import com.zenterix.yougong.bean.Address;
import com.zenterix.yougong.bean.RecycleList;
import com.xue.support.view.HeaderFooterAdapter;

public class RecycleListWrapper extends HeaderFooterAdapter<RecycleListAdapter> {

	private void init(Context context){
		
	}
	
	public RecycleListWrapper(Context context){
		super(new RecycleListAdapter());
		init(context);
	}
	
	public void setData(RecycleList recycles,Address address){
		getInnerAdapter().setData(recycles, address);
	}
}
