/*
 * Shows a page of orders in a RecyclerView, one row per order, with its price, up to four
 * thumbnails, item counts, a status block and action buttons. Which buttons a row shows comes from
 * the order's extended status. Taps on a row go to inner HttpTask subclasses. Cancel first runs a
 * check request, and a non-empty message from it is shown in a confirm dialog before the cancel
 * request is sent. Urge is sent directly, and rebuy fetches an OrderPage and hands it to the
 * listener given at construction. The caller supplies the orders and the showStatus flag, and the
 * setters store them without notifying the adapter.
 */
package com.zenterix.yougong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenterix.tools.DateFormatter;
import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.ImageList;
import com.zenterix.yougong.bean.OrderCheckCancel;
import com.zenterix.yougong.bean.OrderInfo;
import com.zenterix.yougong.bean.OrderListPage;
import com.zenterix.yougong.bean.OrderPage;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.bean.UrgeOrderBean;
import com.zenterix.yougong.tool.AnalyticsEvents;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.activity.CommentActivity;
import com.zenterix.yougong.ui.activity.OrderDetailActivity;
import com.zenterix.yougong.ui.activity.OrdersListActivity;
import com.xue.http.model.HttpResult;
import com.xue.imagecache.ImageLoader;

import java.text.ParseException;

public class OrderListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Null until setOrders is called; getItemCount then reports zero rows.
     */
    private OrderListPage orders;
    /**
     * Receives the OrderPage loaded by the rebuy button. It must be non-null by then, because
     * dispatchOrderPage calls it directly.
     */
    private OnOrderPageListener listener;
    /**
     * When false, every row hides its status label, whatever status name the order has.
     */
    private boolean showStatus;

    public interface OnOrderPageListener {
        void onPageLoaded(OrderPage page);
    }


    /**
     * Called from OrderPageTask.onSuccess and passes the loaded page straight to the listener.
     */
    private void dispatchOrderPage(OrderPage page) {
        listener.onPageLoaded(page);
    }

    public OrderListAdapter(Context context, OnOrderPageListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * Sends the urge request for one order. A non-null response records an analytics event and
     * shows the server's message in a long toast through the main-thread helper. A null response
     * shows a retry toast instead.
     */
    private class UrgeOrderTask extends HttpTask<UrgeOrderBean> {

        private String orderId;

        public UrgeOrderTask(Context context, String orderId) {
            super(context, true, true, false);
            this.orderId = orderId;
        }

        @Override
        public void onSuccess(int code, UrgeOrderBean response) {
            if (response != null) {
                AnalyticsEvents.trackOrderCancel();
                ToastUtils.showToastOnMain(context, response.getMsg(), Toast.LENGTH_LONG);
            } else {
                ToastUtils.showToast(context, "催单失败，请重试");
            }
        }

        @Override
        public HttpResult<UrgeOrderBean> createRequest() {
            return YougongApi.urgeOrder(orderId);
        }
    }

    /**
     * Sends the cancel request. On a non-null response it records an analytics event and shows a
     * success toast; a null response shows a failure toast.
     */
    private class CancelOrderTask extends HttpTask<ResponseState> {

        private String orderId;

        public CancelOrderTask(Context context, String orderId) {
            super(context, true, true, false);
            this.orderId = orderId;
        }

        @Override
        public void onSuccess(int code, ResponseState response) {
            if (response != null) {
                AnalyticsEvents.trackOrderCancel();
                ToastUtils.showToast(context, "订单取消成功!");
                // Only a hosting OrdersListActivity reloads its current page; any other context
                // just gets the toast.
                if (context instanceof OrdersListActivity) {
                    ((OrdersListActivity) context).refreshCurrentPage();
                }
            } else {
                ToastUtils.showToast(context, "取消订单失败!");
            }
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.cancelOrder(orderId);
        }
    }

    /**
     * Asks the server whether this order may be cancelled, before the cancel request is sent. The
     * response message decides whether the user must confirm first.
     */
    private class CheckCancelTask extends HttpTask<OrderCheckCancel> {

        private String orderId;

        public CheckCancelTask(Context context, String orderId) {
            super(context, true, true, false);
            this.orderId = orderId;
        }

        @Override
        public void onSuccess(int code, OrderCheckCancel response) {
            String message = response.getMessage();
            // A non-empty message goes into a two-button dialog. Only the confirm button has a
            // listener that starts the cancel; the other button passes null and just closes. The
            // cast to Activity relies on the cancel click having already checked that the context
            // is an Activity.
            if (!TextUtils.isEmpty(message)) {
                DialogHelper.showDualButtonDialog((Activity) context, message, "取消", "确认", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder(orderId);
                    }
                }, true);
            } else {
                // A null or empty message means no confirmation is needed, so the cancel is sent
                // at once.
                cancelOrder(orderId);
            }
        }

        @Override
        public HttpResult<OrderCheckCancel> createRequest() {
            return YougongApi.checkOrderCancel(orderId);
        }
    }

    /**
     * Fetches the full order page for the rebuy action and forwards the result to the listener.
     */
    private class OrderPageTask extends HttpTask<OrderPage> {

        private String orderId;

        public OrderPageTask(Context context, String orderId) {
            super(context, true, true, false);
            this.orderId = orderId;
        }

        @Override
        public HttpResult<OrderPage> createRequest() {
            return YougongApi.getOrder(orderId);
        }

        @Override
        public void onSuccess(int code, OrderPage response) {
            dispatchOrderPage(response);
        }
    }

    /**
     * 订单加急
     */
    private void urgeOrder(String orderId) {
        // Each call starts a new task, so repeated taps send repeated requests.
        new UrgeOrderTask(context, orderId).start();
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderId) {
        new CancelOrderTask(context, orderId).start();
    }

    /**
     * 检查当前订单是否允许取消
     */
    private void checkCancelOrder(String orderId) {
        // Entry point of the cancel flow: check, optional confirm, then CancelOrderTask.
        new CheckCancelTask(context, orderId).start();
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    public OrderViewHolder createOrderHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false);
        OrderViewHolder holder = new OrderViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates OrderViewHolder instances.
        bindOrderHolder((OrderViewHolder) holder, position);
    }

    public void bindOrderHolder(OrderViewHolder holder, int position) {
        holder.bind(orders.get(position));
    }

    /**
     * Only stores the page; the caller must notify the adapter for the list to redraw.
     */
    public void setOrders(OrderListPage orders) {
        this.orders = orders;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderHolder(parent, viewType);
    }

    /**
     * The holder is the click listener for its six clickable views. It keeps the bound OrderInfo
     * so that each click acts on the order shown in this row.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatTextView totalPriceText;
        private AppCompatImageView image1;
        private AppCompatImageView image2;
        private AppCompatImageView image3;
        private AppCompatImageView image4;
        private AppCompatTextView timeText;
        private AppCompatTextView typeText;
        private AppCompatTextView descText;
        private AppCompatTextView stateText;
        private View stateView;
        private View payView;
        private View mainView;
        private View mainExtView;
        private View lineView;
        private AppCompatTextView cancelButton;
        private AppCompatTextView rebuyButton;
        private AppCompatTextView commentButton;
        private AppCompatTextView urgeButton;
        private OrderInfo orderInfo;
        private View statusInfoLayout;
        private ImageView statusIcon;
        private AppCompatTextView statusText, dateText;
        private AppCompatTextView payTypeText;

        public OrderViewHolder(View view) {
            super(view);
            bindViews();
        }

        /**
         * All four buttons default to hidden. A null extended status therefore hides every action
         * button, and each non-null flag shows its own button. The status label needs both
         * showStatus and a non-empty status name.
         */
        private void updateStatusViews(OrderInfo orderInfo) {
            String statusName = orderInfo.getStatusName();
            boolean showCancelBtn = false;
            boolean showRebuyBtn = false;
            boolean showUrgeBtn = false;
            boolean showCommentBtn = false;

            if (orderInfo.getExtendStatus() != null) {
                showCancelBtn = orderInfo.getExtendStatus().canCancel();
                showRebuyBtn = orderInfo.getExtendStatus().canRebuy();
                showUrgeBtn = orderInfo.getExtendStatus().canUrge();
                showCommentBtn = orderInfo.getExtendStatus().canComment();
            }
            cancelButton.setVisibility(showCancelBtn ? View.VISIBLE : View.GONE);
            rebuyButton.setVisibility(showRebuyBtn ? View.VISIBLE : View.GONE);
            commentButton.setVisibility(showCommentBtn ? View.VISIBLE : View.GONE);
            urgeButton.setVisibility(showUrgeBtn ? View.VISIBLE : View.GONE);
            if (showStatus && !TextUtils.isEmpty(statusName)) {
                stateText.setText(statusName);
                stateView.setVisibility(View.VISIBLE);
            } else {
                stateView.setVisibility(View.GONE);
            }
        }

        /**
         * Runs once per holder, from the constructor. The found views are reused on every later
         * bind.
         */
        private void bindViews() {
            totalPriceText = (AppCompatTextView) itemView.findViewById(R.id.order_item_total_price);
            image1 = (AppCompatImageView) itemView.findViewById(R.id.order_item_image1);
            image2 = (AppCompatImageView) itemView.findViewById(R.id.order_item_image2);
            image3 = (AppCompatImageView) itemView.findViewById(R.id.order_item_image3);
            image4 = (AppCompatImageView) itemView.findViewById(R.id.order_item_image4);
            descText = (AppCompatTextView) itemView.findViewById(R.id.order_item_desc);
            typeText = (AppCompatTextView) itemView.findViewById(R.id.order_item_type);
            timeText = (AppCompatTextView) itemView.findViewById(R.id.order_item_time);
            payTypeText = (AppCompatTextView) itemView.findViewById(R.id.tv_pay_type_item);
            statusText = (AppCompatTextView) itemView.findViewById(R.id.tv_status_order_item);
            dateText = (AppCompatTextView) itemView.findViewById(R.id.tv_date_order_item);
            statusIcon = (ImageView) itemView.findViewById(R.id.img_status_order_item);
            statusInfoLayout = itemView.findViewById(R.id.ll_status_info_order_item);
            cancelButton = (AppCompatTextView) itemView.findViewById(R.id.order_item_state_cancel);
            urgeButton = (AppCompatTextView) itemView.findViewById(R.id.order_item_state_urge);
            rebuyButton = (AppCompatTextView) itemView.findViewById(R.id.order_rebuy_btn);
            commentButton = (AppCompatTextView) itemView.findViewById(R.id.order_comment_btn);
            stateText = (AppCompatTextView) itemView.findViewById(R.id.order_item_state_text);
            stateView = itemView.findViewById(R.id.order_item_state);
            payView = itemView.findViewById(R.id.order_item_pay);
            lineView = itemView.findViewById(R.id.line);
            mainView = itemView.findViewById(R.id.order_item_main);
            mainExtView = itemView.findViewById(R.id.order_item_mainext);


            mainView.setOnClickListener(this);
            mainExtView.setOnClickListener(this);
            rebuyButton.setOnClickListener(this);
            commentButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            urgeButton.setOnClickListener(this);
        }

        private void loadOrderPage() {
            // Uses the row's own context, unlike the other tasks, which use the adapter's context.
            OrderPageTask task = new OrderPageTask(itemView.getContext(), orderInfo.getOrderId());
            task.start();
        }

        public void bind(OrderInfo orderInfo) {
            // Stored before the null check, so clicks after a null bind see null and their guarded
            // branches do nothing.
            this.orderInfo = orderInfo;
            if (orderInfo == null) {
                return;
            }
            totalPriceText.setText("￥" + MoneyFormatter.format(orderInfo.getMoney()));
            // Type 2 rows get an extra label; every other type hides it.
            if (orderInfo.getType() == 2) {
                typeText.setText("补单");
                typeText.setVisibility(View.VISIBLE);
            } else {
                typeText.setVisibility(View.GONE);
            }
            try {
                // The order time is in seconds. Multiplying by 1000L gives milliseconds in long
                // arithmetic; for example, 1600000000 s × 1000 is 1.6e12, far beyond int range.
                timeText.setText(DateFormatter.format(orderInfo.getOrderedAt() * 1000L, "yyyy/MM/dd HH:mm"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Resets all four slots to the placeholder colour, so a recycled row does not keep the
            // previous order's pictures.
            image1.setImageResource(R.color.white_light);
            image2.setImageResource(R.color.white_light);
            image3.setImageResource(R.color.white_light);
            image4.setImageResource(R.color.white_light);

            ImageList imageList = orderInfo.getImageList();
            if (imageList != null) {
                // With at least one image, slots 2–4 are cleared and then filled in order for as
                // many images as exist. For example, a size of 2 loads image1 and image2 and
                // leaves 3 and 4 blank. A null or empty list keeps all four placeholders.
                if (imageList.size() > 0) {
                    ImageLoader.load(itemView.getContext(), imageList.get(0).getDefaultImage(), R.color.white_light, R.color.white_light, image1);
                    image2.setImageDrawable(null);
                    image3.setImageDrawable(null);
                    image4.setImageDrawable(null);
                }
                if (imageList.size() > 1) {
                    ImageLoader.load(itemView.getContext(), imageList.get(1).getDefaultImage(), R.color.white_light, R.color.white_light, image2);
                }
                if (imageList.size() > 2) {
                    ImageLoader.load(itemView.getContext(), imageList.get(2).getDefaultImage(), R.color.white_light, R.color.white_light, image3);
                }
                if (imageList.size() > 3) {
                    ImageLoader.load(itemView.getContext(), imageList.get(3).getDefaultImage(), R.color.white_light, R.color.white_light, image4);
                }
            }

            // Fills the format string with the SKU count and then the sub-order count, both
            // converted to strings.
            descText.setText(String.format(itemView.getContext().getString(R.string.order_item_desc), String.valueOf(orderInfo.getSkuCount()), String.valueOf(orderInfo.getSubOrderCount())));

            if (orderInfo.getOrderStatus() == null) {
                statusInfoLayout.setVisibility(View.GONE);
            } else {
                statusInfoLayout.setVisibility(View.VISIBLE);
                statusText.setText(orderInfo.getOrderStatus().getName());
                dateText.setText(orderInfo.getOrderStatus().getStatus_time());
                // Status tags 1, 2 and 3 map to three icons; any other tag shows plain white.
                int statusIconUrl = orderInfo.getOrderStatus().getStatus_tag() == 1 ? R.drawable.ic_order_1 :
                        orderInfo.getOrderStatus().getStatus_tag() == 2 ? R.drawable.ic_pick_2 :
                                orderInfo.getOrderStatus().getStatus_tag() == 3 ? R.drawable.ic_car_3 : R.color.white;
                statusIcon.setImageResource(statusIconUrl);
            }

            payTypeText.setText(orderInfo.getPay_type_name());
            updateStatusViews(orderInfo);
        }

        @Override
        public void onClick(View v) {
            // The main areas open the order detail for result, but only when the adapter's context
            // is an Activity.
            if (v == mainView || v == mainExtView) {
                if (orderInfo != null && context instanceof Activity) {
                    OrderDetailActivity.startForResult((Activity) context, orderInfo.getOrderId());
                }
            } else if (v == cancelButton) {
                // Cancel also requires a non-null address before the check request starts.
                if (orderInfo != null && orderInfo.getAddress() != null && context instanceof Activity) {
                    checkCancelOrder(orderInfo.getOrderId());
                }
            } else if (v == rebuyButton) {
                // Rebuy loads the order page, which the listener then receives.
                loadOrderPage();
            } else if (v == commentButton) {
                CommentActivity.startForResult((Activity) v.getContext(), orderInfo.getOrderId());
            } else if (v == urgeButton) {
                urgeOrder(orderInfo.getOrderId());
            }
        }
    }

}
