/*
 * Collects three star ratings, optional tags and text for an order, and submits them as a comment.
 * initContent reads orderId and loads the order's CommentInfo, which is bound to the header. Every
 * rating change updates that bar's label and swaps in the tags for its score, converted to points.
 * visibleTags is the union of the three per-dimension lists, and selectedTags holds the user's
 * picks. On submit, the ratings are sent as points together with the selected visible tag ids as
 * JSON and the trimmed text; on success the activity returns RESULT_OK and closes.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;

import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.CommentInfo;
import com.zenterix.yougong.bean.CommentTag;
import com.zenterix.yougong.bean.CommentTagList;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.HorizontalStaggeredLayout;
import com.zenterix.yougong.ui.view.PublishCommentHeaderView;
import com.xue.http.model.HttpResult;

import java.util.Iterator;

import org.json.JSONArray;

public class PublishCommentActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private Toolbar toolbar;
    private PublishCommentHeaderView headerView;
    private AppCompatRatingBar qualityRating;
    private AppCompatRatingBar speedRating;
    private AppCompatRatingBar serviceRating;
    private AppCompatTextView qualityText;
    private AppCompatTextView speedText;
    private AppCompatTextView serviceText;
    private View tagsTitle;
    private View commentLine;
    private HorizontalStaggeredLayout tagsLayout;
    private AppCompatEditText contentEdit;
    private View submitButton;

    private CommentInfoLoader infoLoader;
    private CommentSubmitter submitter;

    private String orderId;
    private CommentInfo commentInfo;
    /**
     * May still hold tags whose dimension has since changed score; buildTagsJson prunes these at
     * submit.
     */
    private CommentTagList selectedTags = new CommentTagList();
    private CommentTagList visibleTags = new CommentTagList();
    /**
     * Each of these three holds the tags for its dimension's current score and is refilled by
     * updateTags.
     */
    private CommentTagList qualityTags = new CommentTagList();
    private CommentTagList speedTags = new CommentTagList();
    private CommentTagList serviceTags = new CommentTagList();

    /**
     * Maps stars to points by multiplying by 20 and truncating: 3.5 stars gives 70, 5 gives 100.
     */
    private int toPoints(float rating) {
        return (int) (rating * 20);
    }

    /**
     * key 0, 1 and 2 refill the quality, speed and service lists with the tags stored for that
     * score; a score with no entry leaves that list empty. Nothing happens before CommentInfo has
     * loaded, so ratings set earlier show no tags.
     */
    private void updateTags(int key, int score) {
        if (commentInfo == null) return;
        switch (key) {
            case 0:
                qualityTags.clear();
                if (commentInfo.getScoreQualityTags() != null) {
                    CommentTagList temp = commentInfo.getScoreQualityTags().get(score);
                    if (temp != null) {
                        qualityTags.addAll(temp);
                    }
                }
                break;
            case 1:
                speedTags.clear();
                if (commentInfo.getScoreSpeedTags() != null) {
                    CommentTagList temp = commentInfo.getScoreSpeedTags().get(score);
                    if (temp != null) {
                        speedTags.addAll(temp);
                    }
                }
                break;
            case 2:
                serviceTags.clear();
                if (commentInfo.getScoreServiceTags() != null) {
                    CommentTagList temp = commentInfo.getScoreServiceTags().get(score);
                    if (temp != null) {
                        serviceTags.addAll(temp);
                    }
                }
                break;
        }
        // Rebuilds the shown tags in a fixed order: quality, then speed, then service.
        visibleTags.clear();
        if (qualityTags.size() > 0) {
            visibleTags.addAll(qualityTags);
        }
        if (speedTags.size() > 0) {
            visibleTags.addAll(speedTags);
        }
        if (serviceTags.size() > 0) {
            visibleTags.addAll(serviceTags);
        }

        tagsLayout.setSelectList(selectedTags);
        tagsLayout.setItems(visibleTags);
        tagsLayout.setOnItemClickListener(new HorizontalStaggeredLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isSelect) {
                // The position is bounds-checked against visibleTags. A tag is added when selected
                // and not yet held; otherwise it is removed.
                if (visibleTags.size() > position) {
                    if (isSelect && !selectedTags.contains(visibleTags.get(position))) {
                        selectedTags.add(visibleTags.get(position));
                    } else {
                        selectedTags.remove(visibleTags.get(position));
                    }
                }
            }
        });
    }

    /**
     * Each label covers one star range, so half stars take the higher label: 2.5 falls in the "≤
     * 3" branch and shows "一般".
     */
    private void setRatingText(AppCompatTextView ratingText,float rating) {
        if(rating <= 0){
            ratingText.setText("");
        }else if(rating <= 1){
            ratingText.setText("很差");
        }else if(rating <= 2){
            ratingText.setText("差");
        }else if(rating <= 3){
            ratingText.setText("一般");
        }else if(rating <= 4){
            ratingText.setText("好");
        }else{
            ratingText.setText("很好");
        }
    }

    /**
     * Stored so that later rating changes can look up tags for their scores.
     */
    private void bindCommentInfo(CommentInfo info) {
        commentInfo = info;
        headerView.bindComment(info);
        headerView.setOrderId(orderId);
    }

    /**
     * Runs first in initContent, because loadCommentInfo and the header need orderId.
     */
    private void checkLogin() {
        orderId = getIntent().getStringExtra("orderId");
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        headerView = (PublishCommentHeaderView) findViewById(R.id.publish_comment_header);
        qualityText = (AppCompatTextView) findViewById(R.id.product_quality_content);
        speedText = (AppCompatTextView) findViewById(R.id.ship_speed_content);
        serviceText = (AppCompatTextView) findViewById(R.id.ship_service_content);
        qualityRating = (AppCompatRatingBar) findViewById(R.id.product_quality_rating);
        speedRating = (AppCompatRatingBar) findViewById(R.id.ship_speed_rating);
        serviceRating = (AppCompatRatingBar) findViewById(R.id.ship_service_rating);

        commentLine = findViewById(R.id.comment_line);
        tagsTitle = findViewById(R.id.comment_what);
        tagsLayout = (HorizontalStaggeredLayout) findViewById(R.id.comment_tags);
        contentEdit = (AppCompatEditText) findViewById(R.id.comment_content);
        submitButton = findViewById(R.id.comment_submit);

        // Makes the bars editable, so rating changes reach onRatingChanged.
        qualityRating.setIsIndicator(false);
        speedRating.setIsIndicator(false);
        serviceRating.setIsIndicator(false);

        submitButton.setOnClickListener(this);
        qualityRating.setOnRatingBarChangeListener(this);
        speedRating.setOnRatingBarChangeListener(this);
        serviceRating.setOnRatingBarChangeListener(this);
    }


    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Only success is handled here; other outcomes use HttpTask's defaults. A null body clears the
     * loading state without binding anything.
     */
    private class CommentInfoLoader extends HttpTask<CommentInfo> {

        public CommentInfoLoader(Context context) {
            super(context);
            loadLayout.updateVisibility(false, true);
        }

        @Override
        public void onSuccess(int requestCode, CommentInfo data) {
            loadLayout.resetState();
            if (data != null) {
                bindCommentInfo(data);
            }
        }

        @Override
        public HttpResult<CommentInfo> createRequest() {
            return YougongApi.getCommentInfo(orderId);
        }
    }


    private void loadCommentInfo() {
        infoLoader = new CommentInfoLoader(this);
        infoLoader.start();
    }

    private class CommentSubmitter extends HttpTask<ResponseState> {

        private float quality;
        private float speed;
        private float service;
        private String tagIds;
        private String content;

        public CommentSubmitter(Context context, float quality, float speed, float service, String tagIds, String content) {
            super(context, true, true, false);
            this.quality = quality;
            this.speed = speed;
            this.service = service;
            this.tagIds = tagIds;
            this.content = content;
        }

        @Override
        public void onSuccess(int requestCode, ResponseState data) {
            // Only a non-null response counts as success and closes the page with RESULT_OK.
            if (data != null) {
                ToastUtils.showToast(SessionManager.getApplication(), "评论成功");
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            return YougongApi.addComment(orderId, toPoints(quality), toPoints(speed), toPoints(service), tagIds, content);
        }
    }

    /**
     * Reads the bars at click time. The tag argument is null when no visible tag is selected.
     */
    private void submitComment() {
        submitter = new CommentSubmitter(this,
                qualityRating.getRating(),
                speedRating.getRating(),
                serviceRating.getRating(),
                buildTagsJson(),
                contentEdit.getText().toString().trim());
        submitter.start();
    }

    // Drops selected tags that are no longer shown and returns the rest as a JSON array of ids
    private String buildTagsJson() {
        Iterator<CommentTag> iterator = selectedTags.iterator();
        while (iterator.hasNext()) {
            CommentTag tag = iterator.next();
            if (!visibleTags.contains(tag)) {
                // Removes through the iterator, which avoids a ConcurrentModificationException,
                // and shrinks selectedTags itself.
                iterator.remove();
            }
        }
        // Sends null rather than an empty array when nothing is selected.
        if (selectedTags.size() == 0) {
            return null;
        }
        JSONArray arr = new JSONArray();
        for (CommentTag tag : selectedTags) {
            arr.put(tag.getTagId());
        }
        return arr.toString();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        checkLogin();
        initViews();
        initToolbar();

        loadCommentInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_comment;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }


    /**
     * The toolbar's back arrow also comes here, so every exit is confirmed; only the confirm
     * button finishes.
     */
    @Override
    public void onBackPressed() {
        DialogHelper.showDualButtonDialog(this, "确认放弃评论？", "取消", "确认", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            submitComment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each task field is set only once its task has started, hence the null checks.
        if (submitter != null) {
            submitter.cancel();
        }
        if (infoLoader != null) {
            infoLoader.cancel();
        }
    }

    /**
     * Any bar other than quality or speed is treated as service.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (ratingBar == qualityRating) {
            setRatingText(qualityText,rating);
            updateTags(0, toPoints(rating));
        } else if (ratingBar == speedRating) {
            setRatingText(speedText,rating);
            updateTags(1, toPoints(rating));
        } else {
            setRatingText(serviceText,rating);
            updateTags(2, toPoints(rating));
        }

        // Submit stays disabled until all three bars are above zero stars.
        boolean enable = (qualityRating.getRating() > 0) &&
                (speedRating.getRating() > 0) &&
                (serviceRating.getRating() > 0);

        submitButton.setEnabled(enable);

        // Mirrors the tag layout's visibility onto the title, the divider line and the text box,
        // so they appear and disappear together with the tags.
        if (tagsLayout.getVisibility() == View.VISIBLE && tagsTitle.getVisibility() != View.VISIBLE) {
            tagsTitle.setVisibility(View.VISIBLE);
            commentLine.setVisibility(View.VISIBLE);
            contentEdit.setVisibility(View.VISIBLE);
        } else if (tagsLayout.getVisibility() != View.VISIBLE && tagsTitle.getVisibility() == View.VISIBLE) {
            tagsTitle.setVisibility(View.GONE);
            commentLine.setVisibility(View.GONE);
            contentEdit.setVisibility(View.GONE);
        }
    }
}
