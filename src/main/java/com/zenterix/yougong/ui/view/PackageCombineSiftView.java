/*
 * Bottom overlay that lists a chosen combination as image tiles with "×" counts, joined by "+"
 * signs, above a price and a struck-through original price. setSiftList copies the products, makes
 * the overlay visible, rebuilds the tiles and calls show(), which slides the inner panel up.
 * Tapping the close button or the backdrop outside the panel calls close(). close() slides the
 * panel down, then hides the overlay and calls the listener's close(). The shown flag lets each of
 * show() and close() run once per open/close cycle. The owner calls setPrice separately.
 */
package com.zenterix.yougong.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.SalesInfo;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;

public class PackageCombineSiftView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout rootLayout;
    private View mainView;
    private LinearLayout container;
    private AppCompatTextView priceTextView;
    private AppCompatTextView originalPriceTextView;
    private View closeView;
    /**
     * True from show() until close(); it is set before the animation starts, so a repeated call
     * during an animation is ignored.
     */
    private boolean shown = false;
    private OnSiftItemSelectedListener listener;
    /**
     * Private copy of the list given to setSiftList; it is created on first use and then cleared
     * and refilled.
     */
    private ArrayList<Product> siftList;

    public PackageCombineSiftView(Context context) {
        super(context);
        init();
    }

    public PackageCombineSiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PackageCombineSiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PackageCombineSiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Builds one vertical tile: a 72dp square image inside a stroked background, above a centred
     * label that is "×" plus the count; e.g. a count of "2" gives "×2". The 10-unit image padding
     * is in raw pixels, not dp.
     */
    private LinearLayout createSiftItem(String imgUrl, String count) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        AppCompatImageView imageView = new AppCompatImageView(getContext());
        final int size = ViewUtils.dpToPx(getContext(), 72);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(size, size);
        imageView.setLayoutParams(imgParams);
        imageView.setBackgroundResource(R.drawable.blacklight_shape_stroke);
        imageView.setPadding(10, 10, 10, 10);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(getContext(), imgUrl, imageView);
        AppCompatTextView textView = new AppCompatTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(getContext().getResources().getColor(R.color.black_light));
        textView.setText("×" + count);
        int topPadding = ViewUtils.dpToPx(getContext(), 14);
        textView.setPadding(0, topPadding, 0, 0);
        LinearLayout.LayoutParams countTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countTextLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(imageView);
        layout.addView(textView, countTextLayoutParams);
        return layout;
    }

    private void init() {
        shown = false;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the XML root's own layout attributes are not applied and
        // addView gives it this RelativeLayout's default params.
        rootLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pc_siftview_popwindow, null);
        addView(rootLayout);
        mainView = rootLayout.findViewById(R.id.main);
        closeView = rootLayout.findViewById(R.id.close);
        container = (LinearLayout) rootLayout.findViewById(R.id.container);
        // Looked up through this view instead of rootLayout, which works because rootLayout was
        // already added as a child.
        priceTextView = (AppCompatTextView) findViewById(R.id.pro_price);
        originalPriceTextView = (AppCompatTextView) findViewById(R.id.pro_original_price);
        // setFlags replaces the paint's current flags with anti-aliasing plus strike-through, so
        // the original price is drawn crossed out.
        originalPriceTextView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        closeView.setOnClickListener(this);
        // The whole overlay closes on a click, while mainView gets a null listener; setting any
        // click listener makes mainView clickable, so taps on the panel are consumed and never
        // reach the backdrop.
        setOnClickListener(this);
        mainView.setOnClickListener(null);
    }

    /**
     * Rebuilds the row from siftList with one tile per product (its default sku image and sale
     * unit) and a "+" view between neighbours. n products give 2n-1 children; e.g. three give
     * tile, +, tile, +, tile. A null or empty list leaves the row empty.
     */
    private void populateItems() {
        container.removeAllViews();
        if (siftList != null && siftList.size() != 0) {
            for (int i = 0; i < siftList.size(); i++) {
                LinearLayout view = createSiftItem(siftList.get(i).getSkuInfo().getDefaultImage(), siftList.get(i).getSalesInfo().getSaleUnit());
                container.addView(view);
                if (i != siftList.size() - 1) {
                    container.addView(getSuffixTextView());
                }
            }
        }
    }

    /**
     * A "+" separator at 23sp; the 23dp side padding spaces it from the tiles, and the 22dp top
     * padding moves it down from the top of the row.
     */
    private AppCompatTextView getSuffixTextView(){
        AppCompatTextView textView = new AppCompatTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        textView.setTextColor(getContext().getResources().getColor(R.color.black_light));
        textView.setText("+");
        int padding = ViewUtils.dpToPx(getContext(), 23);
        int topPadding = ViewUtils.dpToPx(getContext(), 22);
        textView.setPadding(padding, topPadding, padding, 0);
        return textView;
    }

    /**
     * Slides mainView from 200dp below its resting place up to 0 over 200ms. Visibility is not
     * changed here; setSiftList makes the overlay visible before calling this.
     */
    public synchronized void show() {
        if (!shown) {
            shown = true;

            ObjectAnimator animator = ObjectAnimator.ofFloat(mainView, "translationY",
                    ViewUtils.dpToPxF(getContext(), 200.0F), 0);
            animator.setDuration(200).start();
        }
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * Reverse slide, from 0 down to 200dp. The overlay is set to GONE and the listener is told
     * only when the animation ends or is cancelled, so the owner restores its own UI after the
     * panel is out of sight.
     */
    public synchronized void close() {
        if (shown) {
            shown = false;

            ObjectAnimator animator = ObjectAnimator.ofFloat(mainView, "translationY",
                    0, ViewUtils.dpToPxF(getContext(), 200.0F));
            animator.setDuration(200).start();
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both end paths hide the overlay and notify the listener, so a cancelled
                    // animation still leaves it hidden.
                    if (getVisibility() != View.GONE) {
                        setVisibility(View.GONE);
                    }
                    if (listener != null) {
                        listener.close();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (getVisibility() != View.GONE) {
                        setVisibility(View.GONE);
                    }
                    if (listener != null) {
                        listener.close();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button and the backdrop reach this; clicks on mainView stop at mainView
        // itself.
        if (v == closeView || v == this) {
            close();
        }
    }

    /**
     * Its single callback, close(), fires after the close animation ends or is cancelled.
     */
    public interface OnSiftItemSelectedListener {
        void close();
    }

    public void setOnSiftItemSelectedListener(OnSiftItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A promotion price of -1 means no promotion: only the sale price shows and the original price
     * is hidden. Otherwise the promotion price is the main price and the sale price is struck
     * through, unless the two texts are equal; e.g. "￥99.00" for both hides the crossed-out copy.
     * A null product blanks both texts and leaves their visibility as it was.
     */
    public void setPrice(Product product) {
        if (product != null) {
            SalesInfo salesInfo = product.getSalesInfo();
            if(product.getPromotionPrice() == -1) {
                originalPriceTextView.setVisibility(GONE);
                priceTextView.setText("￥" + salesInfo.getSalePrice());
            }else {
                originalPriceTextView.setText("￥"+ salesInfo.getSalePrice());
                priceTextView.setText("￥"+ MoneyFormatter.format(product.getPromotionPrice()));
                originalPriceTextView.setVisibility(TextUtils.equals(priceTextView.getText(), originalPriceTextView.getText()) ? GONE : VISIBLE);
            }
        } else {
            originalPriceTextView.setText("");
            priceTextView.setText("");
        }
    }

    /**
     * A non-empty list replaces the stored copy, makes the overlay visible, rebuilds the tiles and
     * calls show(). A null or empty list only hides the overlay and leaves siftList and shown
     * unchanged.
     */
    public void setSiftList(ArrayList<Product> productList) {
        if (productList != null && productList.size() > 0) {
            if(siftList == null){
                siftList = new ArrayList<>();
            }
            siftList.clear();
            siftList.addAll(productList);
            if(getVisibility() != VISIBLE){
                setVisibility(VISIBLE);
            }
            populateItems();
            show();
        } else {
            setVisibility(GONE);
        }
    }
}
