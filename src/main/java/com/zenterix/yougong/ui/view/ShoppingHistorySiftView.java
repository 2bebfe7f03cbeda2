/*
 * Dropdown filter control: a clickable bar shows the current choice and an arrow, and a click
 * opens a full-screen PopupWindow whose RecyclerView of sift entries slides down. setSiftList
 * loads the entries, keeps the previous selection if its key is still present or else falls back
 * to the first entry, and hides the bar when there are no entries. Tapping a row updates
 * selectedKey and the bar text, redraws the highlight, notifies the listener and closes the popup.
 * The expanded flag gates show and close. The popup is dismissed only after the close animation
 * ends or is cancelled, and the back key and touches outside the list also close it.
 */
package com.zenterix.yougong.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.ShoppingHistoryPageSift;
import com.zenterix.yougong.bean.SiftEntry;

public class ShoppingHistorySiftView extends RelativeLayout implements View.OnClickListener,
        KeyCodeLinearLayout.PreKeyCodeListener {

	/**
	 * Gets the key of the entry the user taps. It is not called when setSiftList chooses a
	 * selection by itself.
	 */
	public interface SiftItemSelectedListener {
		public void onItemSelected(String key);
	}

	private AppCompatTextView selectedText;
	private AppCompatImageView arrowView;
	private PopupWindow popupWindow;
	private KeyCodeLinearLayout popupContent;
	private RecyclerView recyclerView;

	private SiftAdapter adapter;
	private ShoppingHistoryPageSift siftData;
	/**
	 * Key of the highlighted entry, compared with entry keys in setSiftList and in every row bind.
	 */
	private String selectedKey;
	/**
	 * Text shown in the bar, built as label plus count in parentheses; for example, label "All"
	 * with count 12 gives "All(12)".
	 */
	private String selectedLabel;
	private SiftItemSelectedListener siftListener;
	/**
	 * True from show() until close() begins, so the popup can't open twice and close() does
	 * nothing when already closed.
	 */
	private boolean expanded = false;;
	/**
	 * Set when a gesture starts inside the list area, so the rest of that gesture passes through
	 * to the list until ACTION_UP.
	 */
	private boolean touchInList = false;

	public ShoppingHistorySiftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ShoppingHistorySiftView(Context context, AttributeSet attrs, int defStyleAttr,
	        int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public ShoppingHistorySiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShoppingHistorySiftView(Context context) {
		super(context);
		init();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private void init() {
		expanded = false;
		// With attachToRoot true, the layout's children are added straight to this RelativeLayout
		// before the lookups below.
		LayoutInflater.from(getContext()).inflate(R.layout.shoppinghistory_siftview, this, true);
		selectedText = (AppCompatTextView) findViewById(R.id.text);
		arrowView = (AppCompatImageView) findViewById(R.id.arrow);
		// The whole bar is the click target, and onClick opens the popup.
		setOnClickListener(this);
		initPopup();
	}

	private void initPopup() {
		popupContent = (KeyCodeLinearLayout) LayoutInflater.from(getContext()).inflate(
		        R.layout.siftview_popwindow, null);
		recyclerView = (RecyclerView) popupContent.findViewById(R.id.recyclerView);
		// A focusable popup, so key events reach popupContent and from there onPreKeyCode.
		popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 0 turns off the window animation; instead, the list slides by an ObjectAnimator on its
		// y.
		popupWindow.setAnimationStyle(0);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Returning true consumes the event. A DOWN whose y lies within the list's measured height
		// starts a pass-through gesture, and any other event outside such a gesture closes the
		// popup. For example, with a list 300px tall, a DOWN at y=450 closes and is consumed.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isConsume = false;
				if (touchInList) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						touchInList = false;
					}
				} else {
					if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() >= 0
					        && event.getY() <= recyclerView.getMeasuredHeight()) {
						touchInList = true;
					} else {
						close();
						isConsume = true;
					}
				}
				return isConsume;
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		DividerDecoration divider = new DividerDecoration(getContext(),
		        1, 1, R.color.grey_light);
		recyclerView.addItemDecoration(divider);

		adapter = new SiftAdapter();
		recyclerView.setAdapter(adapter);
		// Sends key events from the popup content to onPreKeyCode, so back closes the popup.
		popupContent.setPreKeyCodeListener(this);
	}

	/**
	 * Synchronized with close() on this view. The arrow turns up and the list's y goes from 200dp
	 * above to 0 over 200 ms.
	 */
	public synchronized void show() {
		if (!expanded && popupWindow != null && !popupWindow.isShowing()) {
			arrowView.setImageResource(R.drawable.arrow_up_strike);
			expanded = true;
			popupWindow.showAsDropDown(this, 0, 0);
			ObjectAnimator.ofFloat(recyclerView, "y",
			        new float[] { -ViewUtils.dpToPxF(getContext(), 200.0F), 0 }).setDuration(200).start();
		}
	}

	@Override
	public boolean onPreKeyCode(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return false;
	}

	/**
	 * Dismissal waits for the 200 ms slide-up, so the list stays visible while it moves. Both end
	 * and cancel restore the down arrow and dismiss.
	 */
	public synchronized void close() {
		if (expanded) {
			expanded = false;
			ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView, "y", new float[] { 0,
			        -ViewUtils.dpToPxF(getContext(), 200.0F) });
			animator.setDuration(200).start();
			animator.addListener(new Animator.AnimatorListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					arrowView.setImageResource(R.drawable.arrow_down_strike);
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					arrowView.setImageResource(R.drawable.arrow_down_strike);
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this) {
			show();
		}
	}

	public void setOnSiftItemSelectedListener(SiftItemSelectedListener listener) {
		this.siftListener = listener;
	}

	/**
	 * A null or empty list hides the whole bar and leaves siftData as it was.
	 */
	public void setSiftList(ShoppingHistoryPageSift sift) {
		if (sift != null && sift.size() > 0) {
			// The list object is created once and refilled in place, so the adapter keeps reading
			// the same object.
			if (this.siftData == null) {
				this.siftData = new ShoppingHistoryPageSift();
			}
			this.siftData.clear();
			this.siftData.addAll(sift);
			adapter.notifyDataSetChanged();

			// The current selection is kept if an entry with that key is still in the new list.
			// Otherwise the first entry is chosen, so a key missing from the new list resets to
			// sift.get(0).
			boolean foundExists = false;
			if (!TextUtils.isEmpty(selectedKey)) {
				for (SiftEntry entry : sift) {
					if (selectedKey.equals(entry.getKey())) {
						selectedLabel = entry.getLabel() + "(" + entry.getCount() + ")";
						foundExists = true;
						break;
					}
				}
			}
			if (!foundExists) {
				SiftEntry entry = sift.get(0);
				selectedKey = entry.getKey();
				selectedLabel = entry.getLabel() + "(" + entry.getCount() + ")";
			}
			selectedText.setText(selectedLabel);
			// Shows the bar again after an earlier empty list set it to GONE.
			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}
		} else {
			setVisibility(View.GONE);
		}

	}

	private class SiftItemHolder extends RecyclerView.ViewHolder {

		private AppCompatTextView titleView;

		public SiftItemHolder(ViewGroup parent) {
			super(LayoutInflater.from(parent.getContext()).inflate(R.layout.siftview_popwindow_item,
			        parent, false));
			findTitleView();
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		private void findTitleView() {
			// The row layout's root must be an AppCompatTextView, or this cast fails.
			this.titleView = (AppCompatTextView) itemView;
		}

		private void bind(final SiftAdapter adapter, final SiftEntry entry) {
			// The row matching selectedKey is drawn red_light and the rest black_light;
			// TextUtils.equals also treats two nulls as equal.
			if (TextUtils.equals(selectedKey, entry.getKey())) {
				titleView.setTextColor(itemView.getResources().getColor(R.color.red_light));
			} else {
				titleView.setTextColor(itemView.getResources().getColor(R.color.black_light));
			}
			titleView.setText(entry.getLabel() + "(" + entry.getCount() + ")");
			// A new listener is set on each bind and captures the entry for the current position.
			titleView.setOnClickListener(new View.OnClickListener() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onClick(View v) {
					selectedKey = entry.getKey();
					selectedLabel = entry.getLabel() + "(" + entry.getCount() + ")";
					selectedText.setText(selectedLabel);
					// A full refresh turns the old highlighted row black and the tapped one red.
					adapter.notifyDataSetChanged();
					// The listener is told before the popup begins closing.
					if (siftListener != null) {
						siftListener.onItemSelected(selectedKey);
					}
					close();
				}
			});
		}
	}

	private class SiftAdapter extends RecyclerView.Adapter<SiftItemHolder> {

		private SiftAdapter() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int getItemCount() {
			// Zero rows until setSiftList first gets a non-empty list.
			return siftData == null ? 0 : siftData.size();
		}

		@Override
		public SiftItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new SiftItemHolder(parent);
		}

		@Override
		public void onBindViewHolder(final SiftItemHolder holder, int position) {
			holder.bind(this, siftData.get(position));
		}
	}

}
