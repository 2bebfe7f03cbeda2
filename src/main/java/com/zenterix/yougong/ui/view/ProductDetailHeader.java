/*
 * Builds the top section of the product detail page from one product: a banner with optional
 * video, the name, prices, a minimum-order line, promotion or seckill info, gift and event rows,
 * tags, a member entry, a description and a spec picker. bind is the entry point; it stores the
 * product and related info, then runs the banner, price (which also runs the promotion setup),
 * gifts and events, member and description steps in that order. Promotion setup may start a Timer
 * that, a few seconds after a sale ends or a seckill begins, posts a price refresh to the hosting
 * Activity's UI thread. cancelTimer stops that pending work. The view stays hidden until bind
 * finds both SKU and sales info.
 */
package com.zenterix.yougong.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.jzvd.JzvdStd;

import com.zenterix.tools.DateFormatter;
import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.GiveList;
import com.zenterix.yougong.bean.Image;
import com.zenterix.yougong.bean.ImageList;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ProductDetail;
import com.zenterix.yougong.bean.ProductDetailList;
import com.zenterix.yougong.bean.ProductTag;
import com.zenterix.yougong.bean.PromotionInfo;
import com.zenterix.yougong.bean.SalesInfo;
import com.zenterix.yougong.bean.SkuInfo;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.tool.ServerTime;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品详情页顶部信息视图
 */
public class ProductDetailHeader extends LinearLayout implements View.OnClickListener{

    private ProductDetailBannerVideoView bannerView;
    private AppCompatTextView proNameText;
    private AppCompatTextView proPriceText;
    private AppCompatTextView originalPriceText;
    private AppCompatTextView minText;
    private AppCompatTextView promotEndTimeText;
    private View killTopView;
    private AppCompatTextView killTopTitleText;
    private AppCompatTextView killTopProcessText;
    private RoundCornerProgressBar killTopProgressBar;
    private View killView, seckillTipsView;
    private AppCompatTextView killDescText;
    private View killBtn;
    private View memberView;
    private AppCompatTextView memberDescText;
    private View memberBtn;
    private LinearLayout givesContainer, promotionsContainer;
    private AppCompatTextView eaText;
    private View describeView;
    private AppCompatTextView describeText;
    private ProductDetailSpecifyView specifyView;
    private Product product;
    private ProductDetail.RelatedInfo productDetail;
    private JzvdStd jzvd;
    /**
     * One timer shared by both promotion branches; each scheduling cancels and replaces it, so at
     * most one refresh is pending.
     */
    private Timer timer;

    /**
     * Called when a not-yet-started seckill's start time passes; the refresh in that callback only
     * runs when a listener is set.
     */
    private PromotionTimerListener promotionTimerListener;

    public ProductDetailHeader(Context context) {
        super(context);
        initViews(null);
    }

    public ProductDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public ProductDetailHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    @TargetApi(21)
    public ProductDetailHeader(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews(attrs);
    }

    /**
     * Starts hidden; only bind makes the header visible. The original price gets strike-through
     * plus anti-aliasing.
     */
    private void initViews(AttributeSet attrs) {

        inflate(getContext(), R.layout.product_detail_header, this);

        setOrientation(VERTICAL);

        setVisibility(GONE);
        proNameText = (AppCompatTextView) findViewById(R.id.pro_name);
        proPriceText = (AppCompatTextView) findViewById(R.id.pro_price);
        minText = (AppCompatTextView) findViewById(R.id.minTextView);
        originalPriceText = (AppCompatTextView) findViewById(R.id.pro_original_price);
        promotEndTimeText = (AppCompatTextView) findViewById(R.id.pro_promot_end_time);

        killTopView = findViewById(R.id.pro_kill_top);
        killTopTitleText = (AppCompatTextView) findViewById(R.id.pro_kill_top_title);
        killTopProcessText = (AppCompatTextView) findViewById(R.id.pro_kill_top_process_txt);
        killTopProgressBar = (RoundCornerProgressBar) findViewById(R.id.pro_kill_top_process_bar);

        killView = findViewById(R.id.pro_kill);
        seckillTipsView = findViewById(R.id.ll_seckill_tips);
        killDescText = (AppCompatTextView) findViewById(R.id.pro_kill_desc);
        killBtn = findViewById(R.id.pro_kill_btn);

        memberView = findViewById(R.id.pro_member);
        memberDescText = (AppCompatTextView) findViewById(R.id.pro_member_desc);
        memberBtn = findViewById(R.id.pro_member_btn);

        givesContainer = (LinearLayout) findViewById(R.id.pro_gives);
        promotionsContainer = (LinearLayout) findViewById(R.id.pro_promotions);

        eaText = (AppCompatTextView) findViewById(R.id.eaTextView);
        bannerView = (ProductDetailBannerVideoView) findViewById(R.id.banner_view);

        describeView = findViewById(R.id.pro_describe);
        describeText = (AppCompatTextView) findViewById(R.id.pro_describe_value);

        specifyView = (ProductDetailSpecifyView) findViewById(R.id.pro_specify);
        killBtn.setOnClickListener(this);
        memberBtn.setOnClickListener(this);
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }


    /**
     * A video URL is wrapped in an Image and put first so the banner shows it ahead of the
     * pictures. The banner is hidden when there is neither video nor image. The player is fetched
     * only after setImages, and the tip text is set up only when the banner shows.
     */
    private void setupBanner() {
        boolean hasImage = false;
        boolean hasVideo = false;
        SkuInfo skuInfo = product.getSkuInfo();
        if (skuInfo.getImages() != null && skuInfo.getImages().size() > 0) {
            hasImage = true;
        }
        // A video counts only when its app URL is non-empty; a present video_info with an empty
        // URL is treated as no video.
        if (skuInfo.getVideo_info() != null && !TextUtils.isEmpty(skuInfo.getVideo_info().getApp_url())) {
            hasVideo = true;
        }
        if (!hasImage && !hasVideo) {
            bannerView.setVisibility(GONE);
        } else {
            ImageList imageList = new ImageList();
            if (hasVideo) {
                Image videoImage = new Image();//视频地址作为第一项
                videoImage.setOrigin(skuInfo.getVideo_info().getApp_url());
                imageList.add(videoImage);
            }
            if (hasImage) {
                imageList.addAll(skuInfo.getImages());
            }
            bannerView.setImages(imageList);
            jzvd = bannerView.getJzvd();
            bannerView.setVisibility(VISIBLE);
            setupEaTips();
        }
    }

    /**
     * Shows the sales tip text when it is non-empty and hides the tip view otherwise; it reads
     * sales info, which bind has already checked for null.
     */
    private void setupEaTips() {
        if (eaText != null) {
            SalesInfo salesinfo = product.getSalesInfo();
            String tips = salesinfo.getEaTips();
            if (!TextUtils.isEmpty(tips)) {
                eaText.setText(tips);
                eaText.setVisibility(VISIBLE);
            } else {
                eaText.setVisibility(GONE);
            }
        }
    }

    /**
     * Sale times are in seconds and are multiplied by 1000 to compare with server time in
     * milliseconds. For example, with 60,000 ms left before the end, the task fires after 65,000
     * ms and calls refreshPrice, which runs this method again; if server time is then past the
     * end, no new timer is set.
     */
    private void setupPromotion() {
        PromotionInfo pi = product.getPromotionInfo();
        if (pi != null && pi.getSale() != null) {
            PromotionInfo.Sale sale = pi.getSale();
            long beginTime = sale.getBeginAt() * 1000L;
            long endTime = sale.getEndAt() * 1000L;
            long nowTime = ServerTime.getServerTime();
            // The comparisons are strict, so at exactly the begin or end millisecond no timer is
            // scheduled.
            if (nowTime > beginTime && (nowTime < endTime)) {//促销进行中
                try {
                    // Cancelling the old timer first keeps repeated refreshPrice calls from
                    // stacking several pending refreshes.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                // The TimerTask runs on the timer's background thread, so view
                                // work is posted through Activity.runOnUiThread; if the context is
                                // not an Activity, the task does nothing.
                                if (getContext() instanceof Activity) {
                                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshPrice();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, endTime - nowTime + 5000L);//结束后刷新价格
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (nowTime < beginTime) {//没有开始
                // Only a seckill that has not yet started gets a start-time timer; other future
                // promotions schedule nothing.
                if (sale.getPromoType() == 5) {
                    try {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    if (getContext() instanceof Activity) {
                                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The listener is told first so the host can react
                                                // to the seckill going live before the price is
                                                // redrawn; without a listener, neither call happens.
                                                if (promotionTimerListener != null) {
                                                    promotionTimerListener.onCountdownEnd();
                                                    refreshPrice();
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, beginTime - nowTime + 5000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A plain special-price sale (type 1) hides the seckill bar and shows the sale's
            // describe text in its place, or hides that text when it is empty.
            if (sale.getPromoType() == 1) {
                killTopView.setVisibility(GONE);
                if (!TextUtils.isEmpty(sale.getPromoDescribe())) {
                    promotEndTimeText.setText(sale.getPromoDescribe());
                    promotEndTimeText.setVisibility(VISIBLE);
                } else {
                    promotEndTimeText.setVisibility(GONE);
                }
            } else if (sale.getPromoType() == 5) {
                // The seckill state comes from the product. State 0 shows the start date and time
                // with 0% sold, state 1 shows the end time and the sold percentage as text and
                // bar, and state 2 shows an "activity ended" dialog whose button finishes the
                // Activity.
                int seckillState = product.getPromoKillState();
                if (seckillState == 0) {//未开始
                    promotEndTimeText.setVisibility(GONE);
                    killTopView.setVisibility(VISIBLE);
                    killTopTitleText.setEnabled(false);
                    try {
                        killTopTitleText.setText(DateFormatter.format(sale.getBeginAt() * 1000L, "yyyy-MM-dd HH:mm") + "  秒杀开始");
                        killTopProcessText.setText("已售0%");
                        killTopProgressBar.setProgress(0F);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else if (seckillState == 1) {//进行中
                    promotEndTimeText.setVisibility(GONE);
                    killTopView.setVisibility(VISIBLE);
                    killTopTitleText.setEnabled(true);
                    try {
                        killTopTitleText.setText(DateFormatter.format(sale.getEndAt() * 1000L, "HH:mm") + "  秒杀结束");
                        killTopProcessText.setText("已售" + sale.getKillProcess() + "%");
                        killTopProgressBar.setProgress(sale.getKillProcess());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else if (seckillState == 2) {//结束
                    if (getContext() instanceof Activity)
                        DialogHelper.showConfirmDialog((Activity) getContext(), "活动已经结束", "知道了", (dialog, which) -> ((Activity) getContext()).finish(), false);
                }
            }
        }
    }

    /**
     * Both containers are emptied first, so rebinding does not duplicate rows. Null gifts are
     * skipped and the last gift row loses its divider. The gift container is shown only when at
     * least one row was added; if the list holds only nulls, its visibility is left as it was.
     */
    private void setupGivesAndEvents() {
        PromotionInfo pi = product.getPromotionInfo();
        givesContainer.removeAllViews();
        promotionsContainer.removeAllViews();
        boolean hasGive = pi != null && pi.getGiveList() != null;
        boolean hasEvent = pi != null && pi.getEventList() != null && pi.getEventList().size() > 0;
        if (hasGive) {
            for (GiveList.Give give : pi.getGiveList()) {
                if (give != null) {
                    ProductDetailGiveView productDetailGiveView = new ProductDetailGiveView(getContext());
                    productDetailGiveView.setGive(give);
                    givesContainer.addView(productDetailGiveView);
                }
            }
            if (givesContainer.getChildCount() > 0) {
                View lastView = givesContainer.getChildAt(givesContainer.getChildCount() - 1);
                if (lastView instanceof ProductDetailGiveView)
                    ((ProductDetailGiveView) lastView).setDividerVisiable(false);
                givesContainer.setVisibility(VISIBLE);
            }
        } else {
            givesContainer.setVisibility(GONE);
        }

        // Both are reset to hidden before the loop so stale state from a previous bind does not
        // linger.
        promotionsContainer.setVisibility(GONE);
        seckillTipsView.setVisibility(GONE);
        if (hasEvent) {
            ArrayList<PromotionInfo.Event> eventList = pi.getEventList();
            for (int i = 0; i < eventList.size(); ++i) {
                PromotionInfo.Event event = eventList.get(i);
                // Seckill events (type 5) get no row; any such event instead reveals the seckill
                // tips view.
                if (event.getPromoType() != 5) {
                    ProductDetailEventView productDetailEventView = new ProductDetailEventView(getContext());
                    productDetailEventView.setEvent(event);
                    promotionsContainer.addView(productDetailEventView);
                } else {
                    seckillTipsView.setVisibility(VISIBLE);
                }
            }
            if (promotionsContainer.getChildCount() > 0) {
                promotionsContainer.setVisibility(VISIBLE);
            }
        }

        // Tag rows go into the same container after the event rows and make it visible even when
        // there were no events.
        ArrayList<ProductTag> tags;
        if ((tags = product.getSalesInfo().getProductDetailHeaderTags()) != null) {
            ProductDetailTagView tagView = new ProductDetailTagView(getContext());
            tagView.setTags(tags);
            promotionsContainer.addView(tagView);
            promotionsContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the sales description when it is non-empty and hides the description block otherwise.
     */
    private void setupDescribe() {
        if (!TextUtils.isEmpty(product.getSalesInfo().getDescribe())) {
            describeView.setVisibility(VISIBLE);
            describeText.setText(product.getSalesInfo().getDescribe());
        } else {
            describeView.setVisibility(GONE);
        }

    }

    /**
     * A promotion price of exactly -1 marks no active promotion: the promo text, seckill bar and
     * original price are hidden. The original price is then reused for the member origin price
     * only when that is above 0 and the sale type is 4. Otherwise, the sale price becomes the
     * struck-through original, and it is hidden only when both rendered texts match exactly.
     * Promotion setup runs at the end in both cases.
     */
    public void refreshPrice() {
        Product product = this.product;
        // Returns quietly before bind has stored a product, so timers and refresh() are harmless
        // before binding.
        if (product == null) return;
        SalesInfo sales = product.getSalesInfo();
        if (sales == null) return;
        if (product.getPromotionPrice() == -1F) {
            promotEndTimeText.setVisibility(GONE);
            killTopView.setVisibility(GONE);
            originalPriceText.setVisibility(GONE);
            float memberPrice = sales.getMemberOriginPrice();
            if (memberPrice > 0 && sales.getSaleType() == 4) {
                originalPriceText.setText("￥" + MoneyFormatter.format(memberPrice));
                originalPriceText.setVisibility(VISIBLE);
            }
            proPriceText.setText("￥" + sales.getSalePrice());
        } else {
            originalPriceText.setText("￥" + sales.getSalePrice());
            proPriceText.setText("￥" + MoneyFormatter.format(product.getPromotionPrice()));
            originalPriceText.setVisibility(TextUtils.equals(proPriceText.getText(), originalPriceText.getText()) ? GONE : VISIBLE);
        }
        setupPromotion();
    }

    /**
     * Product and related info are stored before the null check, but with a missing SKU or sales
     * info the method returns with the header still hidden and nothing else filled.
     */
    public void bind(Product product, ProductDetail.RelatedInfo productDetail) {
        this.product = product;
        this.productDetail = productDetail;
        SkuInfo sku = product.getSkuInfo();
        SalesInfo sales = product.getSalesInfo();
        if (sku == null || sales == null) {
            return;
        }
        setVisibility(VISIBLE);
        proNameText.setText(sku.getSku_name());

        // Priority order: a package combine with a major number above 0 shows "数量：N" in
        // black_light; else a step above 1 shows the step tip or hides the line. Else a minimum
        // order above 1, e.g. 10 with unit 箱, shows "10箱起订" in orange. Else the line hides.
        if(product.getSalesInfo().isPackageCombine() && product.getSalesInfo().getMajorNum() > 0){
                minText.setTextColor(getContext().getResources().getColor(R.color.black_light));
                minText.setText("数量："+product.getSalesInfo().getMajorNum());
                minText.setVisibility(VISIBLE);
        }else if(product.getSalesInfo().getStepNum() > 1){

                if(!TextUtils.isEmpty(product.getSalesInfo().getStepTips())) {
                    minText.setText(product.getSalesInfo().getStepTips());
                    minText.setVisibility(VISIBLE);
                }else{
                    minText.setVisibility(GONE);
                }
        } else if (sales.getMoq() > 1) {
            minText.setTextColor(getContext().getResources().getColor(R.color.orange));
            minText.setText(sales.getMoq()+sales.getSaleUnitName() + "起订");
            minText.setVisibility(VISIBLE);
        } else {
            minText.setVisibility(GONE);
        }
        // Price is refreshed before gifts and events are built, and that refresh also runs the
        // promotion setup.
        setupBanner();
        refreshPrice();
        setupGivesAndEvents();
        bindMember(productDetail);
        setupDescribe();
    }

    /**
     * Both entries are hidden first; a count of 4 then shows the member entry with the subtitle,
     * and any other count leaves both hidden.
     */
    public void bindMember(ProductDetail.RelatedInfo productDetail) {
        this.memberView.setVisibility(GONE);
        this.killView.setVisibility(GONE);
        if (this.productDetail != null) {
            int type;
            type = productDetail.getCount();
            if (type == 2) {
                this.killView.setVisibility(GONE);
            } else if (type == 4) {
                this.memberView.setVisibility(VISIBLE);
                memberDescText.setText(productDetail.getSubtitle());
            }
        }
    }

    /**
     * Passes the spec items, the preselected index and the listener straight to the spec picker.
     */
    public void setSpecify(ArrayList<ProductDetailList.SpecifyItem> items, int selectedIndex, ProductDetailSpecifyView.ItemSelectListener listener) {
        this.specifyView.setItems(items, selectedIndex, listener);
    }

    public void refresh() {
        refreshPrice();
    }

    /**
     * Stops any pending refresh; the field is kept, and the next promotion setup cancels it again
     * before replacing it.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public JzvdStd getJzvd(){
        return jzvd;
    }

    public PromotionTimerListener getPromotionTimerListener() {
        return promotionTimerListener;
    }

    /**
     * Both the seckill and member buttons open product detail keyed by the related info's title,
     * and only after bind has stored both objects.
     */
    @Override
    public void onClick(View v) {
        if(killBtn == v || memberBtn == v){
            if(product != null && productDetail != null) {
                ProductDetailActivity.startWithFlag(getContext(), productDetail.getTitle(), false);
            }
        }

    }

    public void setPromotionTimerListener(PromotionTimerListener promotionTimerListener) {
        this.promotionTimerListener = promotionTimerListener;
    }

    /**
     * Lets the host react when a scheduled seckill start time has passed.
     */
    public interface PromotionTimerListener{
        void onCountdownEnd();
    }
}
