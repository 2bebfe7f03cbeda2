/*
 * A search-screen header that inflates its layout and starts with three sections hidden: the
 * no-results message, the history title and the hot-search block. The owner reveals them through
 * the setters or through bindHotSearch. bindHotSearch fills the hot-search layout, and tapping an
 * item asks the hosting MainActivity to run a search with that item's name.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.SearchBean;
import com.zenterix.yougong.bean.SearchListBean;
import com.zenterix.yougong.ui.activity.MainActivity;

public class SearchRequestHeader extends LinearLayout {

	private View emptyResultView;
	private HorizontalStaggeredLayout hotLayout;
	private View hotContainer;
	private View historyTitle;

	public SearchRequestHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_request_header, this);
		initViews();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private void initViews() {
		emptyResultView = findViewById(R.id.search_result_null);
		hotLayout = (HorizontalStaggeredLayout) findViewById(R.id.search_hot_layout);
		hotContainer = findViewById(R.id.search_hot_container);
		historyTitle = findViewById(R.id.search_history_title);

		// All three sections start hidden, so nothing shows until the owner decides what applies.
		emptyResultView.setVisibility(GONE);
		historyTitle.setVisibility(GONE);
		hotContainer.setVisibility(GONE);
	}

	/**
	 * Shows the hot-search block and fills it from the list. The same list is kept by the click
	 * listener to look up the tapped item.
	 */
	public void bindHotSearch(final SearchListBean searchList) {
		hotContainer.setVisibility(View.VISIBLE);
		hotLayout.setItems(searchList);
		hotLayout.setOnItemClickListener(new HorizontalStaggeredLayout.OnItemClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onItemClick(int position, boolean isSelected) {
				// The view's context must be a MainActivity, or this cast throws on click. Only
				// the position is used; isSelected is ignored.
				MainActivity context = (MainActivity) getContext();
				// Each entry at the clicked position must be a SearchBean. Its name is passed to
				// showSearchCode along with the fixed argument 1.
				context.showSearchCode(((SearchBean) searchList.get(position)).getName(), 1);
			}
		});
	}

	public void setEmptyResultVisible(boolean visible) {
		emptyResultView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setHistoryTitleVisible(boolean visible) {
		historyTitle.setVisibility(visible ? VISIBLE : GONE);
	}
}
