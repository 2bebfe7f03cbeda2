/*
 * Fills a vertical header, inflated from the publish_comment_header layout, with a comment's flag,
 * amount, up to three product images, item count, delivery time and transport details. Tapping its
 * main item opens the shipment detail screen. initViews runs from every constructor, so the child
 * fields are set before bindComment or a click can use them. Callers bind data with bindComment
 * and set the order id with setOrderId beforehand, because onClick reads that field as it stands.
 */
package com.zenterix.yougong.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenterix.tools.DateFormatter;
import com.zenterix.tools.MoneyFormatter;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.CommentInfo;
import com.zenterix.yougong.bean.ImageList;
import com.zenterix.yougong.ui.activity.ShipDetailActivity;

import java.text.ParseException;

public class PublishCommentHeaderView extends LinearLayout implements View.OnClickListener{

    private AppCompatTextView flagText;
    private AppCompatTextView moneyText;
    private View mainItem;
    private AppCompatImageView image1;
    private AppCompatImageView image2;
    private AppCompatImageView image3;
    private AppCompatTextView descText;
    private AppCompatTextView driverName;
    private AppCompatTextView carCard;
    private AppCompatTextView deliveredTime;
    /**
     * Set only through setOrderId and passed unchanged to ShipDetailActivity.start when the main
     * item is clicked, so it is null if never set.
     */
    private String orderId;


    public PublishCommentHeaderView(Context context) {
        super(context);
        initViews();
    }

    public PublishCommentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PublishCommentHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21, which the
     * TargetApi marker records; the other constructors serve older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PublishCommentHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews(){

        setOrientation(VERTICAL);

        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below search among them.
        LayoutInflater.from(getContext()).inflate(R.layout.publish_comment_header,this,true);


        flagText = (AppCompatTextView) findViewById(R.id.comment_header_flag);
        moneyText = (AppCompatTextView) findViewById(R.id.comment_header_money);
        mainItem = findViewById(R.id.comment_header_item_main);
        image1 = (AppCompatImageView) findViewById(R.id.comment_header_item_image1);
        image2 = (AppCompatImageView) findViewById(R.id.comment_header_item_image2);
        image3 = (AppCompatImageView) findViewById(R.id.comment_header_item_image3);
        descText = (AppCompatTextView) findViewById(R.id.comment_header_item_desc);
        driverName = (AppCompatTextView) findViewById(R.id.comment_header_driver_name);
        carCard = (AppCompatTextView) findViewById(R.id.comment_header_car_card);
        deliveredTime = (AppCompatTextView) findViewById(R.id.comment_header_delivered_time);
        // Only mainItem gets this listener, which is what onClick checks against.
        mainItem.setOnClickListener(this);
    }

    /**
     * Each section updates only when its source object is present: a null HeaderInfo leaves the
     * money, image, description and time views as they were, whereas a null TransInfo hides both
     * the driver and plate views.
     */
    public void bindComment(CommentInfo comment){

        if(!TextUtils.isEmpty(comment.getFlag())){
            flagText.setText(comment.getFlag());
            flagText.setVisibility(VISIBLE);
        }else{
            flagText.setVisibility(GONE);
        }

        CommentInfo.HeaderInfo headerInfo = comment.getHeaderInfo();

        if(headerInfo != null){
            // Zero counts as a real amount and is shown; only a negative score hides the money
            // view.
            if(headerInfo.getScore() >= 0){
                moneyText.setText("￥" + MoneyFormatter.format(headerInfo.getScore()));
                moneyText.setVisibility(VISIBLE);
            }else{
                moneyText.setVisibility(GONE);
            }

            ImageList images = headerInfo.getImages();

            // Loads at most the first three images, one per slot, passing R.color.white_light for
            // both drawable arguments; with two images, image3 is not loaded. The main item
            // becomes visible whenever the list object exists, even if it is empty.
            if(images != null){
                if(images.size() > 0){
                    com.xue.imagecache.ImageLoader.load(getContext(),(Object) images.get(0).getDefaultImage(),R.color.white_light,R.color.white_light, (ImageView) image1);
                }

                if(images.size() > 1){
                    com.xue.imagecache.ImageLoader.load(getContext(),(Object) images.get(1).getDefaultImage(),R.color.white_light,R.color.white_light, (ImageView) image2);
                }

                if(images.size() > 2){
                    com.xue.imagecache.ImageLoader.load(getContext(),(Object) images.get(2).getDefaultImage(),R.color.white_light,R.color.white_light, (ImageView) image3);
                }

                mainItem.setVisibility(VISIBLE);
            }else{
                mainItem.setVisibility(GONE);
            }

            if(!TextUtils.isEmpty(headerInfo.getTitle())){
                // The title is wrapped as a count, so a title of 3 reads 共3件.
                descText.setText("共" + headerInfo.getTitle() + "件");
            }

            // The timestamp is in seconds and is multiplied by 1000L into milliseconds, e.g. 1000
            // becomes 1,000,000. If formatting throws ParseException, the view keeps its previous
            // text and visibility.
            if(headerInfo.getTimestamp() > 0){
                try {
                    deliveredTime.setText("送达时间：" + DateFormatter.format(headerInfo.getTimestamp()*1000L,"yyyy/MM/dd HH:mm"));
                    deliveredTime.setVisibility(VISIBLE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else {
                deliveredTime.setVisibility(GONE);
            }

        }

        CommentInfo.TransInfo transInfo = comment.getTransInfo();
        // The transport company goes into the driver-name view and the transport number into the
        // plate view; each is hidden when its string is empty.
        if(transInfo != null){
            if(!TextUtils.isEmpty(transInfo.getTransCompany())){
                driverName.setText(transInfo.getTransCompany());
                driverName.setVisibility(VISIBLE);
            }else{
                driverName.setVisibility(GONE);
            }

            if(!TextUtils.isEmpty(transInfo.getTransNo())){
                carCard.setText(transInfo.getTransNo());
                carCard.setVisibility(VISIBLE);
            }else{
                carCard.setVisibility(GONE);
            }

        }else{
            driverName.setVisibility(GONE);
            carCard.setVisibility(GONE);
        }
    }


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onClick(View view) {
        if(view == mainItem){
            ShipDetailActivity.start(getContext(), orderId);
        }
    }
}
