/*
 * Shows one ProductGroup as a list card. bind loads the group image, name, deduplicated tags and
 * price range, and sets up a toggle that flips the group's expand flag and reports the new state
 * through ExpandListener. The name is wrapped again after the first layout pass by a one-shot
 * GroupNameLayoutListener that calls wrapText, because the label's width is only known then. The
 * give-away row shows the give list of the first member product that has one, and is hidden while
 * the group is expanded. The expand flag is stored on the ProductGroup, so it is kept when the
 * holder is rebound.
 */
package com.zenterix.yougong.adapter;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductGroup;
import com.zenterix.yougong.bean.ProductTag;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.view.GiveTextView;
import com.zenterix.yougong.ui.view.HorizontalStaggeredLayout;
import com.zenterix.yougong.ui.widget.ClickDelegate;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;

public class ProductGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected AppCompatImageView picImageView;
    protected AppCompatTextView nameView;
    protected AppCompatTextView priceView;
    protected AppCompatTextView standardItemView;
    protected HorizontalStaggeredLayout tagsLayout;
    protected View giveLayout;
    protected GiveTextView giveTextView;
    private AppCompatTextView chooseSpecView;
    /**
     * Set on each bind and read later by the click handlers and updateGiveView, so it always
     * refers to the group bound most recently.
     */
    private ProductGroup productGroup;

    public ProductGroupViewHolder(View itemView) {
        super(itemView);
        bindViews();
    }

    // Inserts line breaks so that every line fits the label's content width.
    private String wrapText(TextView label) {
        String input = label.getText().toString();
        Paint paint = label.getPaint();
        // Content width in pixels; it is 0 or negative before the first layout, and the next check
        // then returns the text unchanged.
        float maxWidth = label.getWidth() - label.getPaddingLeft() - label.getPaddingRight();
        if (maxWidth <= 0) {
            return input;
        }
        // Carriage returns are dropped so that "\r\n" splits like "\n". split drops trailing empty
        // strings, and the endsWith check at the end deals with a trailing newline.
        String[] lines = input.replaceAll("\r", "").split("\n");

        StringBuilder output = new StringBuilder();

        for (String line : lines) {
            if (paint.measureText(line) <= maxWidth) {
                output.append(line);
                output.append("\n");
            } else {
                float cutWidth = 0;
                for (int i = 0; i != line.length(); ++i) {
                    char c = line.charAt(i);
                    cutWidth += paint.measureText(String.valueOf(c));
                    // The second test lets a single character that is wider than maxWidth sit
                    // alone on its line; without it the reset below would retry that character
                    // forever.
                    if (cutWidth <= maxWidth || cutWidth == paint.measureText(String.valueOf(c))) {
                        output.append(c);
                    } else {
                        output.append("\n");
                        cutWidth = 0;
                        // Steps back so that the character which overflowed starts the new line.
                        // For example, with maxWidth 100 and characters 30 wide, "ABCDE" becomes
                        // "ABC\nDE".
                        --i;
                    }
                }
                output.append("\n");
            }
        }
        // Each line got a trailing "\n", so the last one is removed unless the input itself ended
        // with a newline. An empty input gives "" again.
        if (!input.endsWith("\n")) {
            output.deleteCharAt(output.length() - 1);
        }
        input = output.toString();
        return input;
    }

    /**
     * Edits the given list in place and returns it. For each tag it removes later tags with an
     * equal name, so the first tag with each name is kept. A null or empty list is returned as it
     * is.
     */
    private ArrayList<ProductTag> removeDuplicateTags(ArrayList<ProductTag> recList) {
        if (recList != null && recList.size() > 0) {
            for (int i = 0; i < recList.size() - 1; i++) {
                // Runs from the end backwards, so removing an element does not shift the indexes
                // still to be visited.
                for (int j = recList.size() - 1; j > i; --j) {
                    ProductTag curTag = recList.get(i);
                    ProductTag nextTag = recList.get(j);
                    if (curTag.getName().equals(nextTag.getName()))
                        recList.remove(nextTag);
                }
            }
        }
        return recList;
    }

    private void bindViews() {
        picImageView = (AppCompatImageView) itemView.findViewById(R.id.picImageView);
        nameView = (AppCompatTextView) itemView.findViewById(R.id.nameTextView);
        tagsLayout = (HorizontalStaggeredLayout) itemView.findViewById(R.id.product_tags);
        priceView = (AppCompatTextView) itemView.findViewById(R.id.priceTextView);
        standardItemView = (AppCompatTextView) itemView.findViewById(R.id.tv_standard_item);
        chooseSpecView = (AppCompatTextView) itemView.findViewById(R.id.choose_specif);
        giveLayout = itemView.findViewById(R.id.give);
        giveTextView = (GiveTextView) itemView.findViewById(R.id.give_text);

        itemView.setOnClickListener(new ClickDelegate(this));
    }

    private void updateGiveView() {
        if (giveLayout == null || giveTextView == null)
            return;

        Product product = null;
        // Takes the first member product whose promotion info has a non-null give list. Later
        // members are not checked.
        for (int i = 0; i < productGroup.size(); i++) {
            Product candidate = productGroup.get(i);
            if (candidate.getPromotionInfo() != null && candidate.getPromotionInfo().getGiveList() != null) {
                product = candidate;
                break;
            }
        }

        // The give row is hidden both when no member has a give list and while the group is
        // expanded.
        if (product == null || productGroup.isExpand())
            giveLayout.setVisibility(View.GONE);
        else {
            giveLayout.setVisibility(View.VISIBLE);
            giveTextView.setList(product.getPromotionInfo().getGiveList());
        }
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Optional; onExpandChanged is called only when a listener has been set.
     */
    private ExpandListener expandListener;

    public interface ExpandListener {
        void onExpandChanged(boolean toExpand);
    }

    public void bind(ProductGroup productGroup, int index) {
        this.productGroup = productGroup;

        ImageLoader.load(picImageView.getContext(), (Object) this.productGroup.getDefaultImage(), R.color.white_light, R.color.white_light, picImageView);

        // A new listener is added on every bind. It removes itself on its first callback, so
        // listeners do not pile up.
        nameView.getViewTreeObserver().addOnGlobalLayoutListener(new GroupNameLayoutListener());
        nameView.setText(this.productGroup.getItemName());

        tagsLayout.setItems(removeDuplicateTags(this.productGroup.getItemTags()));

        String priceStr = this.productGroup.getPriceRange();
        if (!TextUtils.isEmpty(priceStr)) {
            SpannableString priceStrSpan = new SpannableString(priceStr);
            // A range such as "￥12.5-￥30" has two currency signs, at positions 0 and 6. Each sign
            // found is set to 9dp and normal weight, and the digits keep the view's own style.
            int pos1 = priceStr.indexOf("￥");
            int pos2 = priceStr.indexOf("￥", pos1 + 1);
            if (pos1 >= 0) {
                priceStrSpan.setSpan(new AbsoluteSizeSpan(9, true), pos1, pos1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceStrSpan.setSpan(new StyleSpan(Typeface.NORMAL), pos1, pos1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // indexOf gives -1 when there is no second sign, so that span is skipped.
            if (pos2 > 0) {
                priceStrSpan.setSpan(new AbsoluteSizeSpan(9, true), pos2, pos2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceStrSpan.setSpan(new StyleSpan(Typeface.NORMAL), pos2, pos2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            priceView.setText(priceStrSpan, TextView.BufferType.SPANNABLE);
        } else {
            priceView.setText("");
        }

        chooseSpecView.setText(productGroup.isExpand() ? "收起" : "选规格");

        chooseSpecView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the group object itself, so a later bind of the same
                // group shows the same label.
                ProductGroupViewHolder.this.productGroup.setExpand(!ProductGroupViewHolder.this.productGroup.isExpand());
                chooseSpecView.setText(ProductGroupViewHolder.this.productGroup.isExpand() ? "收起" : "选规格");

                if (expandListener != null)
                    expandListener.onExpandChanged(ProductGroupViewHolder.this.productGroup.isExpand());
            }
        });

        // The standard-item view may be missing from the layout (null); when it is present it is
        // always hidden for groups.
        if (standardItemView != null)
            standardItemView.setVisibility(View.GONE);

        updateGiveView();
    }

    @Override
    public void onClick(View v) {
        if (itemView == v) {
            // Only taps on the whole card open details, passing null for the coupon and the
            // group's item id.
            ProductDetailActivity.startWithCoupon(v.getContext(), null, productGroup.getItemId());
        }
    }

    private class GroupNameLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Removed before setText, because setText causes another layout pass and would
            // otherwise run the wrapping again.
            nameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            String wrap = wrapText(nameView);
            if (!TextUtils.isEmpty(wrap))
                nameView.setText(wrap);
        }
    }
}
