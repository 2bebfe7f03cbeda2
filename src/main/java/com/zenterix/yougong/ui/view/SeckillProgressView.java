/*
 * Drives a quantity stepper built from three child views of a supplied root: a minus button, a
 * plus button and a number field. Taps, long presses and a numeric input dialog each compute a new
 * quantity for the current Product from its sales rules (step size, minimum order, order limit,
 * inventory, sale hours, member-only status) and pass it to the AddCartListener, while the
 * optional QuantityListener hears about each change. The current count is read from the product's
 * shopping list, either by shopping key or by the includeUnkeyed flag. Long presses start a 100 ms
 * timer that edits a popup number until onTouch clears the shared pressed flag, and the next tick
 * that sees the flag cleared acts on the release.
 */
package com.zenterix.yougong.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.zenterix.tools.LogUtils;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.listener.AddCartListener;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SeckillProgressView implements
        View.OnClickListener,View.OnLongClickListener,View.OnTouchListener{

    /**
     * The three controls are looked up in bindViews, so rootView must contain all three ids before
     * any listener is attached.
     */
    protected View subtractView;
    protected View addView;
    protected View numberView;

    private View rootView;
    private QuantityListener listener;

    /**
     * 长按状态位
     */
    protected boolean pressed;

    private Product product;
    private AddCartListener cart;

    /**
     * Stored and returned as given; no logic here reads it.
     */
    private String countText;
    /**
     * Used only while useShoppingKey is true; the tap paths, the dialog and most long-press reads
     * then look up the shopping list by this key instead of by includeUnkeyed.
     */
    private String shoppingKey="";
    private boolean useShoppingKey=false;
    /**
     * Set only by the two-argument constructor; it picks which count
     * getCountInShoppingList(boolean) returns when no shopping key is in use.
     */
    private boolean includeUnkeyed=false;
    /**
     * Held for callers through setRef and getRef; nothing else here reads it.
     */
    private Ref ref;

    public SeckillProgressView(View rootView) {
        this.rootView=rootView;
        bindViews();
    }

    public SeckillProgressView(View rootView,boolean includeUnkeyed) {
        this.rootView=rootView;
        this.includeUnkeyed=includeUnkeyed;
        bindViews();
    }

    public String getCountText() {
        return countText;
    }
    public void setProduct(Product product) {
        this.product = product;
    }
    public void setCart(AddCartListener cart){
        this.cart=cart;
    }
    public void setRef(Ref ref){ this.ref=ref; }
    public void setListener(QuantityListener listener){
        this.listener=listener;
    }
    public void setCountText(String countText) {
        this.countText = countText;
    }
    /**
     * Both values are replaced together; passing false keeps the key stored but ignored.
     */
    public void setShoppingKey(boolean useShoppingKey,String shoppingKey){
        this.shoppingKey=shoppingKey;
        this.useShoppingKey=useShoppingKey;
    }
    public Ref getRef(){ return ref;}

    /**
     * 根据错误状态，返回错误提示信息
     * 此方法只在点击数量显示框的时候调用，因为只有这个地方可以输入数量
     * @param errorState
     * @param product
     */
    private String buildErrorMessage(int errorState,Product product) {
        // States other than 3 to 6 leave the result null, which the input dialog treats as no
        // error and commits. For example, state 4 with an inventory of 7 yields the stock-shortage
        // text with 7 followed by the sale unit name.
        String str=null;
        switch(errorState){
            case 3:
                str="【超出限购】最多可购买"+product.getSalesInfo().getOrderLimit()+product.getSalesInfo().getSaleUnitName();
                break;
            case 4:
                str="【库存不足】仅可购买"+product.getSalesInfo().getInventoryNum()+product.getSalesInfo().getSaleUnitName();
                break;
            case 5:
                str="【不满起订】至少购买"+product.getSalesInfo().getMoq()+product.getSalesInfo().getSaleUnitName();
                break;
            case 6:
                str="【"+product.getSalesInfo().getStepTips()+"】您输入的数字不符合要求";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Compares times of day only: now is formatted and reparsed as HH:mm, so all three dates fall
     * on the same epoch day and seconds are dropped. Both bounds are exclusive, so with 09:00 to
     * 18:00 a time of 12:30 passes, but exactly 09:00 or 18:00 fails. A bound not in HH:mm form
     * throws ParseException, which callers log and then let the add go ahead.
     */
    private boolean isWithinTimeLimit(String tBegin,String tEnd) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date dtBegin = sdf.parse(tBegin);
        Date dtEnd = sdf.parse(tEnd);
        Date now=sdf.parse(sdf.format(new Date()));
        return now.before(dtEnd) && now.after(dtBegin);
    }

    /**
     * Touch listeners on plus and minus let onTouch clear pressed and end a running long-press
     * timer; click and long-click listeners route the other gestures here.
     */
    private void bindViews() {
        subtractView=rootView.findViewById(R.id.subtractImageView);
        addView= rootView.findViewById(R.id.addImageView);
        numberView= rootView.findViewById(R.id.numTextView);
        numberView.setBackgroundResource(R.drawable.greylighter_shape_corner3);
        subtractView.setOnClickListener(this);
        addView.setOnClickListener(this);
        subtractView.setOnLongClickListener(this);
        addView.setOnLongClickListener(this);
        numberView.setOnClickListener(this);

        addView.setOnTouchListener(this);
        subtractView.setOnTouchListener(this);
    }
    /**
     * With a BaseActivity context, its checkNetworkState decides; any other context allows
     * shopping.
     */
    private boolean canShop() {
        Context context = rootView.getContext();
        if(context instanceof BaseActivity){
            return ((BaseActivity)context).checkNetworkState();
        }
        return true;
    }

    /**
     * Returns false in every case, leaving the long click unconsumed.
     */
    @Override
    public boolean onLongClick(final View v) {
        if(product == null){
            return false;
        }
        if(!canShop()){
            return false;
        }
        // Minus: a popup shows the current count, and a timer fires at once and then every 100 ms.
        // Each tick posts to the UI thread, so the context must be an Activity.
        if (subtractView == v) {
            pressed=true;
            final Timer timer=new Timer();
            final NumberPopup popup=new NumberPopup(rootView.getContext());
            popup.setNumberText(String.valueOf(useShoppingKey?product.getCountInShoppingList(shoppingKey):product.getCountInShoppingList(includeUnkeyed)));
            popup.showAt(subtractView,false);
            timer.schedule(new TimerTask() {
                // Running count for this press, reduced on each tick; the shopping list is
                // untouched until release.
                private int count=useShoppingKey?product.getCountInShoppingList(shoppingKey):product.getCountInShoppingList(includeUnkeyed);         //逐次递减的数量
                @Override
                public void run() {
                    ((Activity)rootView.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int quantity=0;
                            if(useShoppingKey){
                                quantity=product.getCountInShoppingList(shoppingKey);
                            }else{
                                quantity =product.getCountInShoppingList(includeUnkeyed);
                            }
                            // Same step rule as a tap: with step 6, a count of 14 drops 2 to 12
                            // and then 6 per tick. With step 1 and a minimum order of 5, a count
                            // of 5 drops straight to 0, while 8 drops by 1.
                            int gap=count;
                            boolean toZero=true;
                            if(product.getSalesInfo().getStepNum()>1){
                                gap = count %product.getSalesInfo().getStepNum();
                                if(gap == 0){
                                    gap=product.getSalesInfo().getStepNum();
                                }
                            }else if(count-1 < product.getSalesInfo().getMoq()){
                                gap=count;
                            }else{
                                gap=1;
                            }
                            // Once count is 0 it stays 0 on later ticks and toZero remains true.
                            if(count>0){ count-=gap; }
                            if(count>0){ toZero=false; }

                            popup.setNumberText(String.valueOf(count));

                            // Release: the timer stops and the popup closes. The cart is updated
                            // only inside the listener branch, and a zero result is sent only if
                            // the listener does not block cart updates. onLongSubtractEnd gets the
                            // shopping-list count read at the start of this tick.
                            if (!pressed) {
                                timer.cancel();
                                popup.dismiss();
                                if(listener!=null){
                                    if(!toZero || !listener.isCartUpdateBlocked()){
                                        cart.onAddToCart(product,count,null);
                                    }
                                    listener.onLongSubtractEnd(quantity);
                                }
                            }
                        }
                    });
                }
            }, 0, 100);

        } else if(addView == v) {           // 长按加
            // Plus: the same popup and 100 ms timer as minus, but each tick reruns the tap-add
            // checks before growing total.
            pressed=true;
            final Timer timer=new Timer();
            final NumberPopup popup=new NumberPopup(rootView.getContext());
            popup.setNumberText(String.valueOf(useShoppingKey?product.getCountInShoppingList(shoppingKey):product.getCountInShoppingList(includeUnkeyed)));
            popup.showAt(addView,true);
            timer.schedule(new TimerTask() {
                // Running total shown in the popup; it only grows on a tick where every check
                // passes.
                private int total=useShoppingKey?product.getCountInShoppingList(shoppingKey):product.getCountInShoppingList(includeUnkeyed);                    //每次增加数量
                // Set when a limit or stock check fails, so later ticks stop adding while the
                // timer keeps waiting for release.
                private boolean stopped=false;
                @Override
                public void run() {
                    ((Activity)rootView.getContext()).runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            // The time-window and member checks return without setting stopped, so
                            // they are retried and their toast is shown again on each tick.
                            if(!stopped && pressed){
                                String tBegin=product.getSalesInfo().getTimeLimitBegin();
                                String tEnd=product.getSalesInfo().getTimeLimitEnd();
                                if(!TextUtils.isEmpty(tBegin) && !TextUtils.isEmpty(tEnd)){
                                    try {
                                        if(!isWithinTimeLimit(tBegin,tEnd)){
                                            ToastUtils.showToast(rootView.getContext(),"商品"+tBegin+"—"+tEnd+"可售");
                                            return;
                                        }
                                    } catch (ParseException e) {
                                        LogUtils.log("今日达，日期格式错误 HH:mm");
                                        e.printStackTrace();
                                    }
                                }

                                if(!product.getSalesInfo().isMemberBuy()){
                                    String tips=product.getSalesInfo().getMemberBuyText();
                                    if(TextUtils.isEmpty(tips)){
                                        tips="该商品属会员商品，非会员用户暂不支持购买";
                                    }

                                    ToastUtils.showReusedToast(v.getContext(),tips);
                                    return;
                                }
                                if(product.getSalesInfo().getStepNum() > product.getSalesInfo().getOrderLimit()
                                        || product.getSalesInfo().getMoq() > product.getSalesInfo().getOrderLimit() ){			//如果步进数或者起订量大于限购量就不做处理
                                    ToastUtils.showReusedToast(v.getContext(),"超过最大限购量");
                                    stopped=true;
                                    return;
                                }
                                if(product.getSalesInfo().getStepNum() > product.getSalesInfo().getInventoryNum()
                                        || product.getSalesInfo().getMoq() > product.getSalesInfo().getInventoryNum() ){			//如果步进数或者起订量大于库存量就不做处理
                                    ToastUtils.showReusedToast(v.getContext(),"库存不足");
                                    stopped=true;
                                    return;
                                }
                                int quantity=total;
                                int gap=0;
                                if(product.getSalesInfo().getStepNum()>1){
                                    // Step rule rounds up to the next multiple: step 6 with total
                                    // 14 adds 4 to reach 18, and a multiple such as 12 adds a full
                                    // 6. With step 1 and a total below the minimum order, the gap
                                    // jumps straight to the minimum, for example from 0 to 5.
                                    gap = product.getSalesInfo().getStepNum() - quantity %product.getSalesInfo().getStepNum();
                                }else if(quantity < product.getSalesInfo().getMoq()){
                                    gap=product.getSalesInfo().getMoq() - quantity;
                                }else{
                                    gap=1;
                                }
                                // The order limit is checked against the stepped value, and stock
                                // against getRealInventoryNum rather than the inventoryNum used
                                // above.
                                if( quantity + gap > product.getSalesInfo().getOrderLimit() ){
                                    ToastUtils.showReusedToast(v.getContext(),"超出最大限购量");
                                    stopped=true;
                                    return;
                                }
                                if( quantity + gap > product.getRealInventoryNum() ){
                                    ToastUtils.showReusedToast(v.getContext(),"库存不足");
                                    stopped=true;
                                    return;
                                }
                                //优惠秒杀
                                if(product.isDiscountSeckill()){
                                    int discountNum=product.getPromotionOrderLimit();
                                    // Warns only on the step that crosses the promotional limit:
                                    // with 3 discounted items, going from 3 to 4 reports that item
                                    // 4 returns to the normal sale price.
                                    if(quantity<=discountNum && (quantity+gap)>discountNum){
                                        try {
                                            ToastUtils.showReusedToast(v.getContext(),String.format("【优惠%d件】第%d件将恢复原价%s元",discountNum,discountNum+1,product.getSalesInfo().getSalePrice()));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                total+=gap;

                                popup.setNumberText(String.valueOf(total));
                            }
                            // Release: the timer and popup end, the listener gets the count read
                            // by includeUnkeyed, and total goes to the cart. addView is passed as
                            // the third argument only when total is positive.
                            if (!pressed) {
                                timer.cancel();
                                popup.dismiss();
                                int quantity = product.getCountInShoppingList(includeUnkeyed);
                                if(listener !=null){

                                    listener.onLongAddEnd(quantity);
                                }
                                cart.onAddToCart(product,total, total>0 ? addView : null);
                            }
                        }
                    });
                }
            },0,100);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Guarded like onLongClick: with no product or a failed network check, every tap is
        // ignored.
        if(product == null){
            return;
        }
        if(!canShop()){
            return;
        }

        if (subtractView == v) {

            int quantity ;
            if(useShoppingKey){
                quantity=product.getCountInShoppingList(shoppingKey);
            }else{
                quantity =product.getCountInShoppingList(includeUnkeyed);
            }
            // Tap minus: with step 6, a count of 14 removes 2 to give 12, and a multiple of the
            // step removes a whole step. With step 1, if one fewer would fall below the minimum
            // order, the whole count is removed, so 5 with a minimum of 5 goes to 0.
            int gap=quantity;
            boolean toZero=true;
            if(product.getSalesInfo().getStepNum()>1){
                gap = quantity %product.getSalesInfo().getStepNum();
                if(gap == 0){
                    gap=product.getSalesInfo().getStepNum();
                }
            }else if(quantity-1 < product.getSalesInfo().getMoq()){
                gap=quantity;
            }else{
                gap=1;
            }
            // toZero stays true only when the gap equals the whole count, which includes a count
            // already at 0.
            if(gap!=quantity){ toZero=false; }
            // 减到0时由监听决定是否更新购物车
            if(!toZero || listener==null || !listener.isCartUpdateBlocked()){
                cart.onAddToCart(product,quantity-gap,null);
            }
            if(listener!=null){
                // Receives the count from before the decrement.
                listener.onSubtract(quantity);
            }

        } else if(addView==v){      //加号

            // Checks run in order: sale hours, member-only status, step or minimum above the order
            // limit, then step or minimum above inventoryNum. Each failure shows a toast and
            // stops, except a malformed time, which is only logged.
            String tBegin=product.getSalesInfo().getTimeLimitBegin();
            String tEnd=product.getSalesInfo().getTimeLimitEnd();
            if(!TextUtils.isEmpty(tBegin) && !TextUtils.isEmpty(tEnd)){
                try {
                    if(!isWithinTimeLimit(tBegin,tEnd)){
                        ToastUtils.showToast(rootView.getContext(),"商品"+tBegin+"—"+tEnd+"可售");
                        return;
                    }
                } catch (ParseException e) {
                    LogUtils.log("今日达，日期格式错误 HH:mm");
                    e.printStackTrace();
                }
            }

            if(!product.getSalesInfo().isMemberBuy()){
                String tips=product.getSalesInfo().getMemberBuyText();
                if(TextUtils.isEmpty(tips)){
                    tips="该商品属会员商品，非会员用户暂不支持购买";
                }
                ToastUtils.showReusedToast(v.getContext(),tips);
                return;
            }
            if(product.getSalesInfo().getStepNum() > product.getSalesInfo().getOrderLimit()
                    || product.getSalesInfo().getMoq() > product.getSalesInfo().getOrderLimit() ){			//如果步进数或者起订量大于限购量就不做处理
                ToastUtils.showReusedToast(v.getContext(),"超过最大限购量");
                return;
            }
            if(product.getSalesInfo().getStepNum() > product.getSalesInfo().getInventoryNum()
                    || product.getSalesInfo().getMoq() > product.getSalesInfo().getInventoryNum() ){			//如果步进数或者起订量大于库存量就不做处理
                ToastUtils.showReusedToast(v.getContext(),"库存不足");
                return;
            }
            int quantity ;
            if(useShoppingKey){
                quantity=product.getCountInShoppingList(shoppingKey);
            }else{
                quantity =product.getCountInShoppingList(includeUnkeyed);
            }
            int gap=0;
            // Same rounding as the long-press add.
            if(product.getSalesInfo().getStepNum()>1){
                gap = product.getSalesInfo().getStepNum() - quantity %product.getSalesInfo().getStepNum();
            }else if(quantity < product.getSalesInfo().getMoq()){
                gap=product.getSalesInfo().getMoq() - quantity;
            }else{
                gap=1;
            }
            if( quantity + gap > product.getSalesInfo().getOrderLimit() ){

                ToastUtils.showReusedToast(v.getContext(),"超出最大限购量");
                return;
            }
            if( quantity + gap > product.getRealInventoryNum() ){
                ToastUtils.showReusedToast(v.getContext(),"库存不足");
                return;
            }
            //优惠秒杀
            if(product.isDiscountSeckill() && !useShoppingKey){
                int discountNum=product.getPromotionOrderLimit();
                if(quantity<=discountNum && (quantity+gap)>discountNum){
                    try {
                        ToastUtils.showReusedToast(v.getContext(),String.format("【优惠%d件】第%d件将恢复原价%s元",discountNum,discountNum+1,product.getSalesInfo().getSalePrice()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // The cart receives the new absolute quantity; onAdd receives the count from before
            // the increase.
            int tmp=gap+quantity;
            cart.onAddToCart(product, tmp, tmp>0 ? addView : null);
            if(listener !=null){
                listener.onAdd(quantity);
            }

        } else {
            // Number field: opens a dialog prefilled with the current count, but only for a
            // product whose isValid is true.
            if(numberView==v && product.isValid()){
                int count = useShoppingKey ? product.getCountInShoppingList(shoppingKey) : product.getCountInShoppingList(includeUnkeyed);

                DialogHelper.showNumberEditDialog((Activity)rootView.getContext(), "请输入数量", String.valueOf(count), null, "取消", "确认", null,
                        new DialogHelper.TextInputListener() {
                            @Override
                            public void onTextConfirmed(String text) {
                                // Unparseable text leaves -1, so it and any zero or negative entry
                                // get the invalid-number prompt.
                                int quantity = -1;
                                try {
                                    quantity = Integer.parseInt(text);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (quantity <= 0) {
                                    DialogHelper.showConfirmDialog((Activity)rootView.getContext(), "请输入有效的数字", "确认", null, false);
                                } else {
                                    // Non-error states make buildErrorMessage return null, so the
                                    // entered quantity replaces the cart count directly and onAdd
                                    // receives the new value rather than the old one.
                                    String errorMessage= buildErrorMessage(product.getErrorState(quantity),product);
                                    if(!TextUtils.isEmpty(errorMessage)){
                                        DialogHelper.showConfirmDialog((Activity)rootView.getContext(),errorMessage,"确认",null,false);
                                    }else{
                                        cart.onAddToCart(product,quantity,null);
                                        if(listener !=null){
                                            listener.onAdd(quantity);
                                        }

                                    }
                                }
                            }
                        }, false);
            }
        }
    }

    /**
     * ACTION_DOWN clears pressed before the long-click callback can set it again. UP or CANCEL
     * clears it so a running timer ends on its next tick. Returns false so click and long-click
     * handling go on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(addView == v || subtractView == v ){
            if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_UP){
                pressed=false;
            }
        }
        return false;
    }

    /**
     * The ints passed are counts read before the change, or at release for long presses, except
     * onAdd after dialog input, which gets the entered value. isCartUpdateBlocked is asked only
     * when a minus would reach zero.
     */
    public interface QuantityListener {
        void onSubtract(int subtractTo);
        void onAdd(int addTo);
        void onLongSubtractEnd(int beginSubtractFrom);
        void onLongAddEnd(int beginAddFrom);
        boolean isCartUpdateBlocked();
    }
}
