/*
 * Wraps the refund list adapter with a header and a footer. The header is a zero-size view, and
 * callers switch the footer between loading, finished and error. Page data goes straight to the
 * inner adapter.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.yougong.bean.OrderListPage;
import com.zenterix.yougong.ui.view.ListFootView;
import com.xue.support.view.HeaderFooterAdapter;

public class OrderListWrapper extends HeaderFooterAdapter<RefundListAdapter>{

	
	private ListFootView footView;
	
	private void  initViews(Context context){
		
		View headerView = new View(context);
		
		// Zero width and height, so the header takes no space on screen.
		headerView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
		addHeaderView(headerView);
		
		footView = new ListFootView(context);
		addFooterView(footView);
	}
	
	public OrderListWrapper(Context context){
		super(new RefundListAdapter(context));
		initViews(context);
	}
	
	public void setPage(OrderListPage page){
		getInnerAdapter().setOrderPage(page);
	}
	
	
	public void  showNoMoreFoot(){
		// Each footer state first makes the footer visible and then changes what it shows.
		setFooterVisible(true);
		footView.showFinish();
	}
	
	public void showLoadingFoot(){
		setFooterVisible(true);
		footView.showLoading();
	}
	
	public void showErrorFoot(){
		setFooterVisible(true);
		footView.showRefresh();
	}
	
	
}
