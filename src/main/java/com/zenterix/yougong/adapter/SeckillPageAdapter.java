/*
 * Renders a flash-sale page whose items carry a type: type 1 items are products and type 2 items
 * are static type rows. Product rows hand the common product display to ProductViewHolder2 and add
 * a time label, a progress bar and a sold-percentage text, all taken from the product's promotion
 * sale data checked against server time. setData must run before any holder is created, because
 * product holders read the adapter's context, keyword and listener in their constructor. Each
 * product's rank among the product items is found by scanning the shared page list.
 */
package com.zenterix.yougong.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.DateFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.ListItem;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.PromotionInfo;
import com.zenterix.yougong.bean.SeckillPageList;
import com.zenterix.yougong.tool.ServerTime;
import com.zenterix.yougong.ui.view.RoundCornerProgressBar;

import java.text.ParseException;
import java.util.Iterator;

public class SeckillPageAdapter extends RecyclerView.Adapter {

    private SeckillPageList pageList;
    private Context context;
    private String keyword;
    private ProductViewHolder2.BuyClickListener listener;

    public SeckillPageAdapter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((SeckillBaseHolder) holder, position);

    }

    @Override
    public int getItemCount() {
        // A null page list counts as zero rows.
        return pageList == null ? 0 : pageList.size();
    }


    public SeckillBaseHolder createHolder(ViewGroup parent, int viewType) {

        SeckillBaseHolder holder = null;

        // viewType is ListItem.getType via getItemViewType: 1 builds a product holder and 2 builds
        // a type holder.
        if (1 == viewType) {
            holder = new SeckillProductHolder(parent, listener);
        } else if (2 == viewType) {
            holder = new SeckillTypeHolder(parent);
        }

        return holder;
    }

    public void bindItem(SeckillBaseHolder holder, int position) {
        holder.bindData(pageList.get(position));
    }

    /**
     * Product holders capture the listener and keyword when they are constructed, so a later call
     * affects only holders made after it. The page list, by contrast, is read live at bind and
     * rank time.
     */
    public void setData(SeckillPageList pageList, Context context, ProductViewHolder2.BuyClickListener listener,String keyword) {
        this.pageList = pageList;
        this.keyword = keyword;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return pageList.get(position).getType();
    }

    public abstract class SeckillBaseHolder extends RecyclerView.ViewHolder {

        public SeckillBaseHolder(View itemView) {
            super(itemView);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }


        public abstract void bindData(ListItem item);
    }


    private class SeckillTypeHolder extends SeckillBaseHolder {
        public SeckillTypeHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.shippageitem_type1, parent, false));
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Type rows show only their inflated layout; nothing is bound per item.
         */
        @Override
        public void bindData(ListItem item) {

        }
    }

    public class SeckillProductHolder extends SeckillBaseHolder {

        AppCompatTextView timeView;
        AppCompatTextView sellView;

        RoundCornerProgressBar progressBar;

        ProductViewHolder2 progressItem;

        String sellText;
        String startText ;
        String endText ;

        public SeckillProductHolder(ViewGroup parent, ProductViewHolder2.BuyClickListener listener) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item_for_seckill, parent, false));
            initViews(parent, listener);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Rank is 1-based and counts only type 1 items in list order. For example, in the list
         * [type 2, A, type 2, B], B gets rank 2. Returns -1 when no product's SKU id matches. The
         * scan is linear and runs on every bind.
         */
        private int findRank(Product product) {
            int rank = 0;

            Iterator it = pageList.iterator();

            while (it.hasNext()) {
                ListItem item = ((ListItem) it.next());
                if (item.getType() != 1) {
                    continue;
                }
                rank++;

                String id1 = ((Product) item.getData()).getSkuInfo().getSkuId();
                String id2 = product.getSkuInfo().getSkuId();
                if (id1.equals(id2)) {
                    return rank;
                }
            }

            return -1;
        }

        /**
         * For a string shaped like yyyy-MM-dd HH:mm:ss, date mode returns the dd part and time
         * mode returns HH:mm; for example, a time part of 09:30:15 gives 09:30. Any other shape
         * yields an empty string.
         */
        private String extractTime(String seckillStartStr,boolean isExtractingDate){

            if(seckillStartStr.contains(" ")){

                String mTime  = seckillStartStr;
                String[] mTimeArray =mTime.split(" ");

                String resultInfo = "";
                if(mTimeArray.length ==2){
                    if(isExtractingDate){
                        if(mTimeArray[0].contains("-")){
                            String[] tmLeft = mTimeArray[0].split("-");

                            if(tmLeft.length ==3){
                                resultInfo = tmLeft[2];
                            }
                        }
                    }else {
                        if (mTimeArray[1].contains(":")) {
                            String[] tmRight = mTimeArray[1].split(":");
                            if (tmRight.length == 3) {
                                resultInfo = tmRight[0] + ":" + tmRight[1];
                            }
                        }
                    }
                    return resultInfo;

                }else{

                    return resultInfo;
                }
            }
            return "";
        }

        private void initViews(ViewGroup parent, ProductViewHolder2.BuyClickListener listener) {
            sellText = SeckillPageAdapter.this.context.getResources().getString(R.string.have_sell);
            startText = SeckillPageAdapter.this.context.getResources().getString(R.string.start);
            endText = SeckillPageAdapter.this.context.getResources().getString(R.string.end);

            // The width passed on is the parent's width at the moment this holder is created.
            progressItem = new ProductViewHolder2(itemView, parent.getWidth(), keyword);
            progressItem.setBuyClickListener(listener);

            timeView = (AppCompatTextView) itemView.findViewById(R.id.seckill_time);
            progressBar = (RoundCornerProgressBar) itemView.findViewById(R.id.seckill_progress);
            sellView = (AppCompatTextView) itemView.findViewById(R.id.seckill_sell);
        }

        @Override
        public void bindData(ListItem item) {
            PromotionInfo promotionInfo = ((Product) item.getData()).getPromotionInfo();
            int process = promotionInfo.getSale().getKillProcess();
            long killStart = promotionInfo.getSale().getBeginAt();
            long KillEnd = promotionInfo.getSale().getEndAt();
            // Server time is in milliseconds; dividing by 1000 puts it in the same seconds unit as
            // the sale begin and end values.
            long currentSystemTime = ServerTime.getServerTime() / 1000;
            String killStartStr = null;
            String killEndStr = null;
            String currentTime = null;
            try {
                killStartStr = DateFormatter.format(1000l * killStart, "yyyy-MM-dd HH:mm:ss");
                killEndStr = DateFormatter.format(1000l * KillEnd, "yyyy-MM-dd HH:mm:ss");
                currentTime = DateFormatter.format(1000l * currentSystemTime, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Before the start, the label shows the start time as HH:mm with the light style. From
            // exactly the start second up to, but not including, the end, it shows the end time as
            // HH:mm with the red style.
            if (currentSystemTime < killStart) {
                            // same day of month as the start time
                            boolean isToday = extractTime(currentTime,true).equals(extractTime(killStartStr,true));
                            if (isToday) {
                                timeView.setText(extractTime(killStartStr,false)+startText);
                            } else {
                                timeView.setText(extractTime(killStartStr,false)+startText);
                            }

                            timeView.setBackgroundResource(R.drawable.whitelightnew_shape_corners);
                            timeView.setTextColor(context.getResources().getColor(R.color.black_light));

            } else if (currentSystemTime>=killStart && currentSystemTime<KillEnd ) {
                        //结束
                        timeView.setText(extractTime(killEndStr,false)+endText);
                        timeView.setBackgroundResource(R.drawable.pink_shape_corners);
                        timeView.setTextColor(context.getResources().getColor(R.color.red_deep));
            }

            // process is used directly as a percentage for both the bar and the text; for example,
            // 40 gives the sold text followed by 40%.
            progressBar.setProgress(process);

            sellView.setText(sellText + process + "%");

            Product product = (Product) item.getData();
            // The rank passed on comes from findRank, so it is -1 when the SKU is not found among
            // the type 1 items.
            progressItem.bind(product, findRank((Product) item.getData()));

            if(product.getPromoKillState() !=0 &&  product.getSalesInfo().isSelling() && product.getSalesInfo().getInventoryNum() == 0) {
                //秒光了
                AppCompatTextView sellOutTextView = (AppCompatTextView)itemView.findViewById(R.id.sellOutTextView);
                sellOutTextView.setText("已抢完");
                sellOutTextView.setVisibility(View.GONE);
            }
        }
    }
}
