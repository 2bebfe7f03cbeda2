/*
 * Handles JPush custom-message broadcasts and the app's own notification-opened broadcast. For a
 * received message, the JSON extra string is parsed for a type t, an id i, an ad position o and a
 * silent flag n. A silent push arriving while the session has no token re-registers push tags and
 * alias. Otherwise a type from 1 to 11 posts a local notification and reports a receive event to
 * two statistics sinks. Tapping that notification broadcasts the NOTIFICATION_OPENED action with
 * the same fields under the keys the second branch reads, which then routes to a screen by type,
 * reports the click and tells JPush the notification was opened.
 */
package com.zenterix.yougong.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.LogUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.AnalyticsEvents;
import com.zenterix.yougong.tool.PushManager;
import com.zenterix.yougong.ui.activity.BridgeWebViewActivity;
import com.zenterix.yougong.ui.activity.CollectActivity;
import com.zenterix.yougong.ui.activity.CommentActivity;
import com.zenterix.yougong.ui.activity.CouponListActivity;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.activity.OrderDetailActivity;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.activity.PromotionDetailActivity;
import com.zenterix.yougong.ui.activity.SeckillActivity;

import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {

    public PushReceiver() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or context, or an empty action, ends handling with no logging or
        // reporting.
        if(intent==null || context == null){
            return;
        }
        String action=intent.getAction();
        if (TextUtils.isEmpty(action)){
            return;
        }
        if (action.equals(JPushInterface.ACTION_MESSAGE_RECEIVED)) {
            //收到消息
            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                // describeExtras catches its own failures, so building this log line cannot stop
                // the handling below.
                LogUtils.log("xue", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));
                LogUtils.log("xue", "bundle:"+bundle.toString());
                String notificationTitle = bundle.getString("cn.jpush.android.TITLE");
                String notificationMessage = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                String messageId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                // Each helper below reparses extra on its own; a missing or unparseable extra
                // gives type -1, empty ids and a non-silent push.
                int pushType = getPushType(extra);
                final String pid = "140001";// 埋点 推送的 pid
                String activityId = getActivityId(extra);
                String adPositionId = getAdPositionId(extra);
                boolean isSilentPush = isSilentPush(extra);
                final String location = "9";// 自定义 推送的 location

                // A silent push only re-registers, and only when the session has no token; with a
                // token it falls through to the type check, so extra {"n":true,"t":2} then posts a
                // notification like any type-2 push.
                if (isSilentPush && !SessionManager.getInstance().hasToken()) {
                    PushManager.setTagAndAlias(SessionManager.getInstance().getUser());
                } else if (isValidPushType(pushType)) {

                    // Shown before the statistics calls; a type outside 1 to 11, including -1 from
                    // a missing extra or 0 from a missing t, shows nothing and reports nothing.
                    showNotification(context, notificationTitle, notificationMessage, messageId, extra);

                    // pid and location are fixed here and in the click branch, so receive and
                    // click events carry the same values.
                    StatisticUtil.reportReceive(
                            pid,
                            StatisticUtil.toParamList(
                                    new StatisticKVPBean("push_id", messageId),
                                    new StatisticKVPBean("activity_id", activityId),
                                    new StatisticKVPBean("ad_position_id", adPositionId),
                                    new StatisticKVPBean("push_type", String.valueOf(pushType)),
                                    new StatisticKVPBean("location", location)
                            )
                    );

                    AnalyticsEvents.trackNotificationShown(notificationTitle, notificationMessage, messageId,
                            pushType + "", activityId, isSilentPush);
                }
            }
        } else if (action.equals("com.zenterix.yougong.NOTIFICATION_OPENED")) {
            //点击通知
            if (intent.getExtras() != null) {
                // These keys match those showNotification puts into its PendingIntent; an intent
                // with other keys yields null strings and type -1.
                Bundle bundle = intent.getExtras();
                String title = bundle.getString("title");
                String desc  = bundle.getString("message");
                String messageId = bundle.getString("messageId");
                String extra = bundle.getString("extras");
                int pushType = getPushType(extra);
                final String pid = "140001";//埋点 用户点击通知打开 APP 的 pid
                String activityId = getActivityId(extra);
                String adPositionId = getAdPositionId(extra);
                boolean isSilentPush = isSilentPush(extra);
                final String location = "9";// 自定义 推送的 location

                // Set before route and the click report run, so the shared page name already holds
                // the push pid while they execute.
                StatisticUtil.currentPageName = pid;

                // route receives the i value, not the raw extra JSON, as its target; for example
                // extra {"t":7,"i":"123"} opens order detail for 123.
                route(context, pushType, activityId, isSilentPush);

                StatisticUtil.reportClick(pid,
                        StatisticUtil.toParamList(
                                new StatisticKVPBean("push_id", messageId),
                                new StatisticKVPBean("activity_id", activityId),
                                new StatisticKVPBean("ad_position_id", adPositionId),
                                new StatisticKVPBean("push_type", String.valueOf(pushType)),
                                new StatisticKVPBean("location", location)
                        ),
                        null
                );

                AnalyticsEvents.trackNotificationOpened(title, desc, messageId,
                        pushType + "", activityId, isSilentPush);

                // 统一上报 NotificationOpened 事件给极光
                JPushInterface.reportNotificationOpened(context, messageId );
            }
        }
    }

    /**
     * Builds a log string with one line per extra, reading the notification id as an int, the
     * connection change as a boolean and everything else as a string, and expanding the
     * EXTRA_EXTRA JSON into one line per key.
     */
    private static String describeExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        try {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                }else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                    // An empty extra is logged and skipped rather than parsed; a null one throws,
                    // is caught by the generic handler below and ends the dump early.
                    if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                        LogUtils.log("xue","This message has no Extra data");
                        continue;
                    }

                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                }
            }
        } catch (JSONException e) {
            LogUtils.log("xue","Get message extra JSON error!");
        }catch (Exception e){
            e.printStackTrace();
        }
        return sb.toString();
    }



    /**
     * 1=首页，2=商品详情，3=优惠详情，4=三级分类，5=H5活动地址，6=优惠券，7=订单详情，8=秒杀详情,9=查看评论,10=代金券,11=商品收藏列表
     */
    private int getPushType(String extra) {
        // -1 stands for an empty extra or unparseable JSON; parsed JSON without t gives optInt's
        // 0, and both fail isValidPushType.
        int type = -1;
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                type = json.optInt("t");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    /**
     * Maps the push type to a screen, passing extra as the target id; types 6 and 10 both open the
     * coupon list, told apart by the third argument "1" or "2". Any other type, such as -1 or 0,
     * opens nothing.
     */
    private void route(Context context, int type, String extra, boolean isSilentPush) {
        switch (type) {
            case 1 ://1=首页
                MainActivity.startWithTab(context, 0);
                break;
            case 2 ://2=商品详情
                ProductDetailActivity.startWithHome(context, extra);
                break;
            case 3 ://3=优惠详情
                PromotionDetailActivity.startWithHome(context, extra);
                break;
            case 4 ://4=三级分类
                MainActivity.startWithCategory(context, extra);
                break;
            case 5 ://5=H5活动地址
                BridgeWebViewActivity.startWithHome(context, extra);
                break;
            case 6 ://6=优惠券
                CouponListActivity.startFromContext(context, extra, "1");
                break;
            case 7 ://7=订单详情
                OrderDetailActivity.startFromContext(context, extra);
                break;
            case 8 ://8=秒杀详情
                SeckillActivity.startWithMain(context, extra);
                break;
            case 9 ://9=查看评论
                CommentActivity.start(context, extra);
                break;
            case 10 ://10=代金券
                CouponListActivity.startFromContext(context, extra, "2");
                break;
            case 11 ://11=商品收藏列表
                CollectActivity.startClearTop(context);
                break;
            default :
                break;
        }

    }

    /**
     * Inclusive range 1 to 11, the same set of cases route handles, so a new type needs both this
     * bound and a case in route.
     */
    private boolean isValidPushType(int type){
        return type >= 1 && type <= 11;
    }


    /**
     * Returns "" when extra is empty, is not JSON or lacks i; a numeric i comes back in its string
     * form, so {"i":42} gives "42".
     */
    private String getActivityId(String extra){
        String activityID = "";
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                activityID = json.optString("i");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return activityID;
    }

    /**
     * Same parsing and empty-string fallback as getActivityId, but for key o.
     */
    private String getAdPositionId(String extra){
        String position = "";
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                position = json.optString("o");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    /**
     * optBoolean accepts true or the string "true" in any letter case; anything else, including a
     * missing n, counts as not silent.
     */
    private boolean isSilentPush(String extra){
        boolean isSilentPush = false;
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                isSilentPush = json.optBoolean("n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSilentPush;
    }


    private void showNotification(Context context, String title, String content, String messageId, String extra){
        // The app-name fallback is also what the click broadcast carries as its title.
        if (TextUtils.isEmpty(title)){
            title=context.getString(R.string.app_name);
        }
        Notification.BigTextStyle bigTextStyle=new Notification.BigTextStyle();
        bigTextStyle.setBigContentTitle(title).bigText(content);

        // The random int serves as both notification id and PendingIntent request code, so each
        // push gets its own notification and PendingIntent; with a fixed code, FLAG_UPDATE_CURRENT
        // would replace earlier notifications' extras with the latest push.
        int notificationId=new Random().nextInt();
        String notificationAction="com.zenterix.yougong.NOTIFICATION_OPENED";

        Intent intent = new Intent(notificationAction);
        intent.putExtra("extras",extra);
        intent.putExtra("title",title);
        intent.putExtra("message",content);
        intent.putExtra("messageId",messageId);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // On Android 8.0 and later a notification must name a channel; creating a channel whose id
        // already exists does not add a second one.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) {
            String CHANNEL_ID="lsh_push";
            String CHANNEL_NAME="多点推送";
            //buildCHANNEL
            int importance= NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel=new NotificationChannel(CHANNEL_ID,CHANNEL_NAME,importance);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        final Notification.Builder builder=new Notification.Builder(context);
        builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.notification_icon : R.drawable.icon)
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(bigTextStyle)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must equal CHANNEL_ID above, or on Android 8.0 and later the notification names a
            // channel that was never created and is not shown.
            builder.setChannelId("lsh_push");
        }
        final Notification notification = builder.build();
        // Assigned after build, so these flags replace whatever defaults the builder set.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS; // 使用默认铃声和指示灯
        // Auto-cancel removes the notification once it is tapped and its broadcast is sent.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            notification.color=context.getResources().getColor(R.color.orange);
        }
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }


}
