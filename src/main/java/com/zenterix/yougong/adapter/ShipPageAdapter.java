/*
 * Fills a RecyclerView with the entries of a ShipPage and, when a Comment is set, one extra rating
 * row after the last entry. Each entry's getType() picks the holder class in createHolder, and any
 * position past the entries is typed 7 and bound to the Comment. getItemCount, getItemViewType and
 * bindHolder all split positions on page.size(). That keeps the row count, the holder class and
 * the bound data in step. setPage and setComment only store references and do not notify the
 * RecyclerView, so the caller must trigger any refresh.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Comment;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.ProductTag;
import com.zenterix.yougong.bean.ShipPage;
import com.zenterix.yougong.bean.ShipPageItem;
import com.zenterix.yougong.bean.WeighInfoBean;
import com.zenterix.yougong.tool.ColorUtils;
import com.zenterix.yougong.ui.activity.AfterSalesActivity;
import com.zenterix.yougong.ui.activity.AskAfterSalesActivity;
import com.zenterix.yougong.ui.view.GoodsTagView;
import com.zenterix.yougong.ui.view.HorizontalStaggeredLayout;
import com.xue.http.model.KvpBean;
import com.xue.imagecache.ImageLoader;

import java.util.ArrayList;

/**
 * Raw-typed adapter. onBindViewHolder casts every holder to ItemHolder, so each view type must map
 * to an ItemHolder subclass.
 */
public class ShipPageAdapter extends RecyclerView.Adapter {

    /**
     * Source of all entry rows. While it is null the adapter reports zero rows, even if a comment
     * is set.
     */
    ShipPage page;
    /**
     * When non-null, adds exactly one row placed after every page entry.
     */
    Comment comment ;


    @Override
    public int getItemCount() {
        // Example: a page of 5 entries plus a comment gives 6 rows, and a null comment gives 5. A
        // null page gives 0 and skips the comment term entirely.
        return page==null?0:page.size()+ (comment==null?0:1);
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        // Maps types 1 to 8, 12 and 16 to holders. Type 7 is the comment row that getItemViewType
        // assigns beyond the page. Types 12 and 16 are the weighing-tag variants of types 2 and 6.
        return viewType==1?new Type1Holder(parent):
                viewType==2?new Type2Holder(parent):
                viewType==3?new Type3Holder(parent):
                viewType==4?new Type4Holder(parent):
                viewType==5?new Type5Holder(parent):
                viewType==6?new Type6Holder(parent):
                viewType==7?new CommentHolder(parent):
                viewType==8?new AfterSalesHolder(parent):
                viewType==12?new Type2PlusHolder(parent):
                        viewType == 16 ? new Type6PlusHolder(parent): null;
    }

    /**
     * Entry types come straight from ShipPageItem.getType(), so they must match the values handled
     * in createHolder. With 5 entries, position 5 gets type 7.
     */
    @Override
    public int getItemViewType(int position) {
        // 超出页面条目的位置为评价
        return position<page.size()?page.get(position).getType():7;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe cast as long as createHolder only produces ItemHolder subclasses.
        bindHolder((ItemHolder)holder,position);

    }

    /**
     * Uses the same page.size() split as getItemViewType. A position past the entries therefore
     * always reaches a CommentHolder with the Comment, and every other position gets its
     * ShipPageItem.
     */
    public void bindHolder(ItemHolder holder, int position) {
        if(position<page.size()){
            holder.bind(page.get(position));
        }else{
            holder.bind(comment);
        }
    }
    public void setComment(Comment comment) {
        this.comment = comment;
    }
    public void setPage(ShipPage page) {
        this.page = page;
    }

    /**
     * Common base for all rows. bind receives a ShipPageItem for entry rows and a Comment for the
     * rating row. Raw-typed subclasses take Object and cast it themselves.
     */
    abstract class ItemHolder<T> extends RecyclerView.ViewHolder{

        public ItemHolder(View view) {
            super(view);
        }
        abstract void bind(T data);
    }

    /**
     * Inflates the type 1 layout and writes no entry data into it.
     */
    class Type1Holder extends ItemHolder {


        public Type1Holder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shippageitem_type1,parent,false));
        }

        @Override
        void bind(Object data) {
            bindItem((ShipPageItem) data);
        }
        void bindItem(ShipPageItem item){

        }

    }
    /**
     * Product row showing the image, the name prefixed by coloured tags, the unit price and the
     * quantity.
     */
    class Type2Holder extends ItemHolder {

        private AppCompatImageView         icon;
        private AppCompatTextView          name;
        private AppCompatTextView          price;
        private AppCompatTextView          num;

        public Type2Holder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shippageitem_type2,parent,false));
            findViews();
        }

        private void findViews() {
            icon = (AppCompatImageView) itemView.findViewById(R.id.body_item_icon);
            name = (AppCompatTextView) itemView.findViewById(R.id.body_item_name);
            price = (AppCompatTextView) itemView.findViewById(R.id.body_item_price);
            num = (AppCompatTextView) itemView.findViewById(R.id.body_item_num);
        }


        @Override
        void bind(Object data) {
            bindItem((ShipPageItem) data);
        }

        /**
         * Expects the entry data to be an OrderProduct, and the cast throws ClassCastException for
         * any other type. A null data object leaves the row as it was last bound.
         */
        void bindItem(ShipPageItem item){
            if(item.getData()!=null){
                OrderProduct orderProduct = (OrderProduct) item.getData();
                if (null == orderProduct) return;
                // Holders are recycled, so the icon is reset to the placeholder colour first.
                // Without it a product with no images would keep the previous product's picture.
                icon.setImageResource(R.color.white_light);
                if(orderProduct.getImageList()!=null && orderProduct.getImageList().size()>0){
                    // Only the default image of the first list element is shown. white_light
                    // serves as both the loading and the error placeholder.
                    ImageLoader.load(itemView.getContext(),(Object) orderProduct.getImageList().get(0).getDefaultImage(),R.color.white_light,R.color.white_light,icon);
                }
                StringBuilder sb = new StringBuilder();
                if (null != orderProduct.getItemTags()) {
                    for (ProductTag tag : orderProduct.getItemTags()) {
                        // Tag text colour falls back from the font colour to the background
                        // colour, with -1 meaning unset. When both are -1, the fixed value
                        // 0x5894E6 is used.
                        int ftcolor = tag.getFtcolor();
                        if (ftcolor == -1) {
                            ftcolor = tag.getBgColor();
                        }
                        if (ftcolor == -1) ftcolor =0x5894E6;

                        // Each tag becomes an HTML font span around its name in 【】 brackets.
                        // Example: tags A and B give two spans, and the SKU name is appended after
                        // them.
                        sb.append("<font color='"+ColorUtils.colorToHex(ftcolor)+"'>【" + tag.getName() + "】</font>");
                    }
                }
                // HTML parsing happens only when at least one tag produced markup. An untagged SKU
                // name is set as plain text.
                if(!TextUtils.isEmpty(sb.toString())) {
                    sb.append(orderProduct.getSkuName());
                    name.setText(Html.fromHtml(sb.toString()));
                }else{
                    name.setText(orderProduct.getSkuName());
                }

                // The price goes through MoneyFormatter with a ￥ prefix, and the quantity is shown
                // as "* " followed by getDetailQty().
                price.setText("￥"+ MoneyFormatter.format(orderProduct.getPrice()));
                num.setText("* "+orderProduct.getDetailQty());
            }



        }
    }

    /**
     * 带称重标签、促销标签与原价的商品行
     */
    class Type2PlusHolder extends ItemHolder {

        /**
         * Same image and tagged-name handling as Type2Holder. Instead of price and quantity, this
         * row adds promotion stamps, a struck-through original price for packages and the weighing
         * tags.
         */
        private AppCompatImageView         icon;
        private AppCompatTextView          name;
        private GoodsTagView dingTag;
        private GoodsTagView shouTag;
        private GoodsTagView banlanceTag;
        private GoodsTagView queTag;
        protected HorizontalStaggeredLayout stamps;
        private TextView originPrice;

        public Type2PlusHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shippageitem_type2_plus,parent,false));
            findViews();
        }

        private void findViews() {
            icon = (AppCompatImageView) itemView.findViewById(R.id.body_item_icon);
            name = (AppCompatTextView) itemView.findViewById(R.id.body_item_name);
            dingTag = (GoodsTagView) itemView.findViewById(R.id.tag_ding_body_plus);
            shouTag = (GoodsTagView) itemView.findViewById(R.id.tag_shou_body_plus);
            banlanceTag = (GoodsTagView) itemView.findViewById(R.id.tag_banlance_body_plus);
            queTag = (GoodsTagView) itemView.findViewById(R.id.tag_que_body_plus);
            stamps = (HorizontalStaggeredLayout) itemView.findViewById(R.id.ll_stamps);
            originPrice = (TextView) itemView.findViewById(R.id.tv_origin_price);
        }


        @Override
        void bind(Object data) {
            bindItem((ShipPageItem) data);
        }

        void bindItem(ShipPageItem item){
            if(item.getData()!=null){
                OrderProduct orderProduct = (OrderProduct) item.getData();
                if (null == orderProduct) return;
                icon.setImageResource(R.color.white_light);
                if(orderProduct.getImageList()!=null && orderProduct.getImageList().size()>0){
                    ImageLoader.load(itemView.getContext(),(Object) orderProduct.getImageList().get(0).getDefaultImage(),R.color.white_light,R.color.white_light,icon);
                }

                StringBuilder sb = new StringBuilder();
                if (null != orderProduct.getItemTags()) {
                    for (ProductTag tag : orderProduct.getItemTags()) {
                        int ftcolor = tag.getFtcolor();
                        if (ftcolor == -1) {
                            ftcolor = tag.getBgColor();
                        }
                        if (ftcolor == -1) ftcolor =0x5894E6;

                        sb.append("<font color='"+ColorUtils.colorToHex(ftcolor)+"'>【" + tag.getName() + "】</font>");
                    }
                }
                if(!TextUtils.isEmpty(sb.toString())) {
                    sb.append(orderProduct.getSkuName());
                    name.setText(Html.fromHtml(sb.toString()));
                }else{
                    name.setText(orderProduct.getSkuName());
                }

                //商品tag
                ArrayList<ProductTag> promote_tagsList = orderProduct.getPromote_tags();
                // Only a null list hides the stamp strip. An empty but non-null list still goes
                // through setItems and leaves the strip visible.
                if (promote_tagsList == null) {
                    stamps.removeAllViews();
                    stamps.setVisibility(View.GONE);
                } else {
                    stamps.setItems(promote_tagsList);
                    stamps.setVisibility(View.VISIBLE);
                }
                //原价
                if (orderProduct.isPackage()) {
                    // Shown only for package products. The strike-through flag is set on every
                    // bind, and the total origin price is concatenated after ￥ as is.
                    originPrice.setVisibility(View.VISIBLE);
                    originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    originPrice.setText("￥" + orderProduct.getTotal_origin_price());
                } else {
                    originPrice.setVisibility(View.GONE);
                }

                // Each weighing tag is shown only when its string is non-empty. An empty DING tag
                // becomes INVISIBLE and keeps its space, while the others become GONE and
                // collapse.
                WeighInfoBean weighInfo = orderProduct.getWeighInfo();
                if(weighInfo!=null){
                    if(!TextUtils.isEmpty(weighInfo.getOrder())){
                        dingTag.setVisibility(View.VISIBLE);
                        dingTag.bindTag(GoodsTagView.TagType.DING,weighInfo.getOrder());
                    }else{
                        dingTag.setVisibility(View.INVISIBLE);
                    }

                    if(!TextUtils.isEmpty(weighInfo.getReceive())){
                        shouTag.setVisibility(View.VISIBLE);
                        shouTag.bindTag(GoodsTagView.TagType.SHOU,weighInfo.getReceive());
                    }else{
                        shouTag.setVisibility(View.GONE);
                    }

                    // The QUE tag exists only in this holder. Type6PlusHolder has no lack tag.
                    if(!TextUtils.isEmpty(weighInfo.getLack())){
                        queTag.setVisibility(View.VISIBLE);
                        queTag.bindTag(GoodsTagView.TagType.QUE,weighInfo.getLack());
                    }else{
                        queTag.setVisibility(View.GONE);
                    }

                    // One view carries either the BU or the TUI tag, and the supplement is checked
                    // first. Example: if both supplement and refund are non-empty, only BU with
                    // the supplement value is shown.
                    if(!TextUtils.isEmpty(weighInfo.getSupplement())){
                        banlanceTag.setVisibility(View.VISIBLE);
                        banlanceTag.bindTag(GoodsTagView.TagType.BU,weighInfo.getSupplement());
                    }else if(!TextUtils.isEmpty(weighInfo.getRefund())){
                        banlanceTag.setVisibility(View.VISIBLE);
                        banlanceTag.bindTag(GoodsTagView.TagType.TUI,weighInfo.getRefund());
                    }else{
                        banlanceTag.setVisibility(View.GONE);
                    }
                }else{
                    // Missing weighing info produces the same visibility as all-empty strings, so
                    // recycled rows drop earlier tags.
                    dingTag.setVisibility(View.INVISIBLE);
                    shouTag.setVisibility(View.GONE);
                    queTag.setVisibility(View.GONE);
                    banlanceTag.setVisibility(View.GONE);
                }


            }
        }
    }

    /**
     * Product row like Type2Holder, but the name is plain SKU text with no tag markup.
     */
    class Type6Holder extends ItemHolder {

        private AppCompatImageView         icon;
        private AppCompatTextView          name;
        private AppCompatTextView          price;
        private AppCompatTextView          num;

        public Type6Holder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shippageitem_type6,parent,false));
            findViews();
        }

        private void findViews() {
            icon = (AppCompatImageView) itemView.findViewById(R.id.body_item_icon);
            name = (AppCompatTextView) itemView.findViewById(R.id.body_item_name);
            price = (AppCompatTextView) itemView.findViewById(R.id.body_item_price);
            num = (AppCompatTextView) itemView.findViewById(R.id.body_item_num);
        }


        @Override
        void bind(Object data) {
            bindItem((ShipPageItem) data);
        }

        /**
         * Same OrderProduct cast and image reset as the other product rows. The name is never
         * HTML-parsed here.
         */
        void bindItem(ShipPageItem item){
            if(item.getData()!=null){
                OrderProduct orderProduct = (OrderProduct) item.getData();
                if (null == orderProduct) return;
                //商品信息
                icon.setImageResource(R.color.white_light);
                if(orderProduct.getImageList()!=null && orderProduct.getImageList().size()>0){
                    ImageLoader.load(itemView.getContext(),(Object) orderProduct.getImageList().get(0).getDefaultImage(),R.color.white_light,R.color.white_light,icon);
                }
                name.setText(orderProduct.getSkuName());
                price.setText("￥"+ MoneyFormatter.format(orderProduct.getPrice()));
                num.setText("* "+orderProduct.getDetailQty());
            }



        }
    }

    /**
     * 类型6的商品行，显示称重tag
     */
    class Type6PlusHolder extends ItemHolder {

        /**
         * Weighing-tag variant of the type 6 row. It shows only the image, the plain name and the
         * DING, SHOU and balance tags.
         */
        private AppCompatImageView         icon;
        private AppCompatTextView          name;
        private GoodsTagView dingTag;
        private GoodsTagView shouTag;
        private GoodsTagView banlanceTag;

        public Type6PlusHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shippageitem_type6_plus,parent,false));
            findViews();
        }

        private void findViews() {
            icon = (AppCompatImageView) itemView.findViewById(R.id.body_item_icon);
            name = (AppCompatTextView) itemView.findViewById(R.id.body_item_name);
            dingTag = (GoodsTagView) itemView.findViewById(R.id.tag_ding_body_plus);
            shouTag = (GoodsTagView) itemView.findViewById(R.id.tag_shou_body_plus);
            banlanceTag = (GoodsTagView) itemView.findViewById(R.id.tag_banlance_body_plus);
        }



        @Override
        void bind(Object data) {
            bindItem((ShipPageItem) data);
        }

        /**
         * Tag rules match Type2PlusHolder: DING hides as INVISIBLE, SHOU and balance as GONE, and
         * supplement wins over refund. There is no lack tag, promotion strip or origin price.
         */
        void bindItem(ShipPageItem item){
            if(item.getData()!=null){
                OrderProduct orderProduct = (OrderProduct) item.getData();
                if (null == orderProduct) return;
                //商品信息
                icon.setImageResource(R.color.white_light);
                if(orderProduct.getImageList()!=null && orderProduct.getImageList().size()>0){
                    ImageLoader.load(itemView.getContext(),(Object) orderProduct.getImageList().get(0).getDefaultImage(),R.color.white_light,R.color.white_light,icon);
                }
                name.setText(orderProduct.getSkuName());
                WeighInfoBean weighInfo = orderProduct.getWeighInfo();
                if(weighInfo!=null){
                    if(!TextUtils.isEmpty(weighInfo.getOrder())){
                        dingTag.setVisibility(View.VISIBLE);
                        dingTag.bindTag(GoodsTagView.TagType.DING,weighInfo.getOrder());
                    }else{
                        dingTag.setVisibility(View.INVISIBLE);
                    }

                    if(!TextUtils.isEmpty(weighInfo.getReceive())){
                        shouTag.setVisibility(View.VISIBLE);
                        shouTag.bindTag(GoodsTagView.TagType.SHOU,weighInfo.getReceive());
                    }else{
                        shouTag.setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(weighInfo.getSupplement())){
                        banlanceTag.setVisibility(View.VISIBLE);
                        banlanceTag.bindTag(GoodsTagView.TagType.BU,weighInfo.getSupplement());
                    }else if(!TextUtils.isEmpty(weighInfo.getRefund())){
                        //折算退款
                        banlanceTag.setVisibility(View.VISIBLE);
                        banlanceTag.bindTag(GoodsTagView.TagType.TUI,weighInfo.getRefund());
                    }else{
                        banlanceTag.setVisibility(View.GONE);
                    }
                }else{
                    // Resets all three tags so a recycled row shows none from a previous product.
                    dingTag.setVisibility(View.INVISIBLE);
                    shouTag.setVisibility(View.GONE);
                    banlanceTag.setVisibility(View.GONE);
                }
            }



        }
    }
    /**
     * Two-column row that shows a key and a value from a KvpBean, coloured according to the entry
     * flag.
     */
    class Type3Holder extends ItemHolder {

        private AppCompatTextView          keyText;
        private AppCompatTextView          valueText;
        public Type3Holder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shippageitem_type3,parent,false));
            findViews();
        }
        private void findViews() {
            keyText = (AppCompatTextView) itemView.findViewById(R.id.keyTextView);
            valueText = (AppCompatTextView) itemView.findViewById(R.id.valueTextView);
        }

        @Override
        void bind(Object data) {
            bindItem((ShipPageItem) data);
        }

        void bindItem(ShipPageItem item){
            // The entry data must be a KvpBean. It is dereferenced without a null check.
            KvpBean data = (KvpBean) item.getData();


            keyText.setText(data.getKey());
            valueText.setText(data.getValue());

            // Flag 1 highlights the key, flag 2 the value, and flag 3 both. Example: flag 3 gives
            // an orange key and a red_light value, while any other flag leaves both black_light.
            if(item.getFlag()==1 || item.getFlag()==3){
                keyText.setTextColor(itemView.getResources().getColor(R.color.orange));
            }else{
                // Both colour branches run on every bind, so a recycled row never keeps an earlier
                // highlight.
                keyText.setTextColor(itemView.getResources().getColor(R.color.black_light));
            }

            if(item.getFlag()==2 || item.getFlag()==3){
                valueText.setTextColor(itemView.getResources().getColor(R.color.red_light));
            }else{
                valueText.setTextColor(itemView.getResources().getColor(R.color.black_light));
            }


        }
    }
    /**
     * Inflates the type 4 layout and writes no entry data into it.
     */
    class Type4Holder extends ItemHolder {


        public Type4Holder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shippageitem_type4,parent,false));
        }

        void bindItem(ShipPageItem item){

        }
        @Override
        void bind(Object data) {
            bindItem((ShipPageItem) data);
        }
    }

    /**
     * Inflates the type 5 layout and writes no entry data into it.
     */
    class Type5Holder extends ItemHolder {


        public Type5Holder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shippageitem_type5, parent, false));
        }

        void bindItem(ShipPageItem item) {

        }

        @Override
        void bind(Object data) {
            bindItem((ShipPageItem) data);
        }
    }
    /**
     * 底部售后按钮布局
     */
    class AfterSalesHolder extends ItemHolder<ShipPageItem>{

        /**
         * Taken from the parent at creation and later used to start the after-sales screens.
         */
        private Context context;
        private AppCompatTextView afterSalesButton;



        public AfterSalesHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shippageitem_bottom, parent, false));
            context = parent.getContext();
            findViews();
        }
        private void findViews(){
            afterSalesButton = (AppCompatTextView) itemView.findViewById(R.id.btn_after_sales);
        }


        /**
         * A click listener is attached only when the entry data is an OrderProduct. The product is
         * captured as final for use inside the listener.
         */
        void bindItem(ShipPageItem shipPageItem) {
            Object data = shipPageItem.getData();
            if(data instanceof OrderProduct){
                final OrderProduct orderProduct = ((OrderProduct) data);
                afterSalesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Products with isViewAfsApply() open AfterSalesActivity. All others open
                        // AskAfterSalesActivity, and both receive the same product.
                        if(orderProduct.isViewAfsApply()){
                            AfterSalesActivity.start(context, orderProduct);
                        }else {
                            AskAfterSalesActivity.start(context, orderProduct);
                        }

                    }
                });
            }
        }

        @Override
        void bind(ShipPageItem data) {
            bindItem(data);
        }
    }


    /**
     * Rating row pairing three rating bars with text labels for quality, speed and service scores.
     */
    class CommentHolder extends ItemHolder<Comment> {

        private AppCompatTextView qualityText;
        private AppCompatTextView speedText;
        private AppCompatTextView driverText;
        private AppCompatRatingBar qualityBar;
        private AppCompatRatingBar speedBar;
        private AppCompatRatingBar driverBar;


        public CommentHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shippageitem_comment, parent, false));
            findViews();
        }

        /**
         * The bar always gets the raw score. The label depends on the integer score: 0 or less
         * gives an empty label, 1 gives 差, 2 gives 一般, and 3 or more gives 好. Example: a score of
         * 5 fills five stars and shows 好.
         */
        private void setScore(int score, AppCompatRatingBar bar, AppCompatTextView text) {
            bar.setRating(score);
            if(score<=0){
                text.setText("");
            }else if(score<=1){
                text.setText("差");
            }else if(score<=2){
                text.setText("一般");
            }else{
                text.setText("好");
            }
        }

        private void findViews() {
            qualityText = (AppCompatTextView) itemView.findViewById(R.id.tv_quality_comment_act);
            speedText = (AppCompatTextView) itemView.findViewById(R.id.tv_speed_comment_act);
            driverText = (AppCompatTextView) itemView.findViewById(R.id.tv_driver_comment_act);
            qualityBar = (AppCompatRatingBar) itemView.findViewById(R.id.ratingbar_quality_comment_act);
            speedBar = (AppCompatRatingBar) itemView.findViewById(R.id.ratingbar_speed_comment_act);
            driverBar = (AppCompatRatingBar) itemView.findViewById(R.id.ratingbar_driver_comment_act);
        }

        void bindItem(Comment comment) {
            // A null comment leaves the bars and labels as they were.
            if (comment != null) {
                setScore(comment.getScoreQuality(), qualityBar, qualityText);
                setScore(comment.getScoreSpeed(), speedBar, speedText);
                // The service score drives the views named for the driver.
                setScore(comment.getScoreService(), driverBar, driverText);
            }
        }

        @Override
        void bind(Comment data) {
            bindItem((Comment) data);
        }
    }

}
