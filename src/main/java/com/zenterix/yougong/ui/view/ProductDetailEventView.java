/*
 * Shows one promotion event of a product as a tappable row, with a stamp label chosen by promo
 * type and the event name beside it. setEvent fills the row and decides whether it is visible.
 * onClick reads the same stored event, so a tap does nothing until setEvent has been given a
 * non-null event.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.PromotionInfo;
import com.zenterix.yougong.ui.activity.PromotionDetailActivity;
import com.zenterix.yougong.ui.activity.SeckillActivity;

/**
 * 活动选项视图
 */
public class ProductDetailEventView extends LinearLayout implements View.OnClickListener {

    private StampView stampView;
    private AppCompatTextView promotionDetailText;
    private View promotionArrow;
    private View lineView;
    /**
     * Last event passed to setEvent; it stays null until then, and onClick ignores taps while it
     * is null.
     */
    private PromotionInfo.Event event;

    public ProductDetailEventView(Context context) {
        super(context);
        initViews();
    }

    public ProductDetailEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the layout straight into this view (attach is true) and registers the view as its
     * own click listener, so the whole row is the tap target.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.product_detail_event, this, true);
        stampView = (StampView) findViewById(R.id.stampview);
        promotionDetailText = (AppCompatTextView) findViewById(R.id.promotion_detail);
        promotionArrow = findViewById(R.id.promotion_arrow);
        lineView = findViewById(R.id.line);
        setOnClickListener(this);
    }

    /**
     * Visibility is reset to VISIBLE on each call, so a row hidden by an earlier unknown type
     * shows again when given a known one.
     */
    public void setEvent(PromotionInfo.Event event) {
        this.event = event;
        if (event != null) {
            setVisibility(VISIBLE);
            // Types 1 and 2 get a filled stamp with white text on the event colour; types 3 and 5
            // only set text and stamp colour, and 5 also hides the line. Any other type hides the
            // row, but the name below is still set.
            switch (this.event.getPromoType()) {
                case 1:
                    stampView.setFillStamp("特价", getResources().getColor(R.color.white), this.event.getBgColor(), this.event.getBgColor());
                    break;
                case 2:
                    stampView.setFillStamp("满减", getResources().getColor(R.color.white), this.event.getBgColor(), this.event.getBgColor());
                    break;
                case 3:
                    stampView.setText("买赠");
                    stampView.setStampColor(this.event.getBgColor());
                    break;
                case 5:
                    stampView.setText("秒杀");
                    stampView.setStampColor(this.event.getBgColor());
                    lineView.setVisibility(GONE);
                    break;
                default:
                    setVisibility(GONE);
            }
            promotionDetailText.setText(this.event.getName());
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (event != null) {
            // Type 5 is the same code stamped as seckill in setEvent and opens the seckill screen
            // with the event id; every other type opens the promotion detail screen, including
            // types setEvent hid.
            if (event.getPromoType() == 5) {
                SeckillActivity.start(getContext(), event.getId());
            } else {
                PromotionDetailActivity.start(getContext(), event.getId());
            }
        }
    }
}
