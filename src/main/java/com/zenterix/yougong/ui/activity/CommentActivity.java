/*
 * Screen for rating a delivered order: it loads the order's comment data, lets the user pick a
 * service level and score quality and speed, and posts the result. LoadCommentTask fetches a
 * CommentInfo into the shared commentInfo field, and bindInfo fills the header views from it. The
 * radio buttons and rating bars then look up tag lists in commentInfo by the chosen level or
 * score, show them in the two tag layouts and record clicked tags in the selected lists. submit()
 * gathers the ratings, the tag ids still on screen and the trimmed text into a SubmitCommentTask,
 * which finishes the screen with RESULT_OK when the post succeeds.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.zenterix.tools.DateFormatter;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.CommentInfo;
import com.zenterix.yougong.bean.CommentTag;
import com.zenterix.yougong.bean.CommentTagList;
import com.zenterix.yougong.bean.ImageList;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.HorizontalStaggeredLayout;
import com.xue.http.model.HttpResult;
import com.xue.imagecache.ImageLoader;

import java.text.ParseException;
import java.util.Iterator;

import org.json.JSONArray;

public class CommentActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Up to four goods thumbnails, filled in order from the header image list; images past the
     * fourth are not shown.
     */
    private ImageView goodsImageOne, goodsImageTwo, goodsImageThree, goodsImageFour;
    private TextView goodsCountView, driverNameView, deliveryTimeView, licenseView, qualityLabel, speedLabel;
    private RadioButton serviceRadioOne, serviceRadioTwo, serviceRadioThree;
    private HorizontalStaggeredLayout driverTagsLayout, tagsLayout;

    private View goodsLayout, commentLayout, goodsInfoLayout;

    private EditText commentEdit;
    private View submitButton;

    private String orderId;
    private SubmitCommentTask submitTask;
    private LoadCommentTask loadTask;


    /**
     * Service level from the checked radio button (1, 2 or 3); it stays 0 until a button is
     * checked.
     */
    private float serviceLevel;
    /**
     * Stays null until the load succeeds with a non-null result, so every lookup into it first
     * checks for null.
     */
    private CommentInfo commentInfo;
    /**
     * Tags on display for the current service level, rebuilt each time a radio button becomes
     * checked.
     */
    private CommentTagList serviceTags = new CommentTagList();
    private CommentTagList qualityTags = new CommentTagList();
    private CommentTagList speedTags = new CommentTagList();
    /**
     * Quality tags followed by speed tags; the item indexes reported by tagsLayout refer to
     * positions in this list.
     */
    private CommentTagList displayTags = new CommentTagList();
    private CommentTagList selectedServiceTags = new CommentTagList();
    /**
     * Score tags the user picked; this list is kept when the scores change, so it can hold tags no
     * longer shown, which buildTagIds filters out.
     */
    private CommentTagList selectedScoreTags = new CommentTagList();
    private AppCompatRatingBar qualityRating, speedRating;

    private Toolbar toolbar;

    public CommentActivity() {
        // Boolean.FALSE unboxes to false, so the print never runs and only a reference to Hack
        // remains; the same block recurs in the inner classes below.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Casting truncates toward zero, so a half-star rating of 2.5 becomes 2.
     */
    private int toInt(float f) {
        return (int) f;
    }

    /**
     * index 0 rebuilds the quality tags and 1 the speed tags, using the whole-star score as the
     * key; the other list is kept as it was, so both sets stay shown together.
     */
    private void updateTags(int index, int ratting) {
        switch (index) {
            case 0:
                qualityTags.clear();
                if (commentInfo != null && commentInfo.getScoreQualityTags() != null) {
                    // Looks up the tags for this score; when no list is found for the score,
                    // qualityTags stays empty.
                    CommentTagList tags = commentInfo.getScoreQualityTags().get(ratting);
                    if (tags != null) {
                        qualityTags.addAll(tags);
                    }
                }
                break;
            case 1:
                speedTags.clear();
                if (commentInfo != null && commentInfo.getScoreSpeedTags() != null) {
                    CommentTagList tags = commentInfo.getScoreSpeedTags().get(ratting);
                    if (tags != null) {
                        speedTags.addAll(tags);
                    }
                }
                break;
        }
        // displayTags is rebuilt from both lists after either changes, so positions in it move
        // when the quality list grows or shrinks.
        displayTags.clear();
        if (qualityTags.size() > 0) {
            displayTags.addAll(qualityTags);
        }
        if (speedTags.size() > 0) {
            displayTags.addAll(speedTags);
        }
        // Selected tags are passed in before the items, presumably so tags still selected show as
        // such after the rebuild.
        tagsLayout.setSelectList(selectedScoreTags);
        tagsLayout.setItems(displayTags);
        tagsLayout.setOnItemClickListener(new HorizontalStaggeredLayout.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(int index, boolean isSelect) {
                // Guards against an index past the current list; a click that deselects, or
                // selects a tag already held, removes it from the selection.
                if (displayTags.size() > index) {
                    if (isSelect && !selectedScoreTags.contains(displayTags.get(index))) {
                        selectedScoreTags.add(displayTags.get(index));
                    } else {
                        selectedScoreTags.remove(displayTags.get(index));
                    }
                }
            }
        });
    }

    /**
     * 1015 is the request code the calling activity receives back with the result set in
     * SubmitCommentTask.
     */
    public static void startForResult(Activity activity, String orderId) {
        Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("orderId", orderId);
        activity.startActivityForResult(intent, 1015);
    }

    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, CommentActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("orderId", orderId);

        // Launches the main activity and this screen as one back stack, so leaving this screen
        // returns to the main activity.
        Intent[] intents = {MainActivity
                .createIntentWithPushType(context, 9), intent};
        context.startActivities(intents);
    }

    /**
     * Maps the star value to a word: 0 clears the label, up to 1 gives "差" (poor), up to 2 "一般"
     * (fair) and above 2 "好" (good); for example 1.5 falls in the "一般" band.
     */
    private void setRatingLabel(TextView v, float ratting) {
        if (ratting <= 0) {
            v.setText("");
        } else if (ratting <= 1) {
            v.setText("差");
        } else if (ratting <= 2) {
            v.setText("一般");
        } else {
            v.setText("好");
        }
    }

    private void bindInfo(CommentInfo commentInfo) {
        CommentInfo.HeaderInfo headerInfo = commentInfo.getHeaderInfo();
        if (headerInfo != null) {
            if (!TextUtils.isEmpty(headerInfo.getTitle())) {
                // The header title is shown inside a count phrase, e.g. a title of 3 reads "共3件"
                // (3 items in total).
                goodsCountView.setText("共" + headerInfo.getTitle() + "件");
            }

            if (headerInfo.getTimestamp() > 0) {
                try {
                    // The timestamp is in seconds and is multiplied by 1000 to give the
                    // milliseconds DateFormatter is passed.
                    deliveryTimeView.setText("送达时间：" + DateFormatter.format(headerInfo.getTimestamp() * 1000L, "yyyy/MM/dd HH:mm"));
                    deliveryTimeView.setVisibility(View.VISIBLE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {

                // INVISIBLE rather than GONE keeps the view's space, so the layout does not shift
                // when there is no time.
                deliveryTimeView.setVisibility(View.INVISIBLE);
            }


            ImageList images = headerInfo.getImages();
            if (images != null) {
                if (images.size() > 0) {
                    ImageLoader.load((FragmentActivity) this, (Object) images.get(0).getDefaultImage(), R.color.white_light, R.color.white_light, goodsImageOne);
                }

                if (images.size() > 1) {
                    ImageLoader.load((FragmentActivity) this, (Object) images.get(1).getDefaultImage(), R.color.white_light, R.color.white_light, goodsImageTwo);
                }

                if (images.size() > 2) {
                    ImageLoader.load((FragmentActivity) this, (Object) images.get(2).getDefaultImage(), R.color.white_light, R.color.white_light, goodsImageThree);
                }

                if (images.size() > 3) {
                    ImageLoader.load((FragmentActivity) this, (Object) images.get(3).getDefaultImage(), R.color.white_light, R.color.white_light, goodsImageFour);
                }
            }
        }

        CommentInfo.TransInfo transInfo = commentInfo.getTransInfo();
        if (transInfo != null) {
            // Each transport field is hidden on its own when empty, and both are hidden when there
            // is no transport info at all.
            if (!TextUtils.isEmpty(transInfo.getTransCompany())) {
                driverNameView.setText(transInfo.getTransCompany());
                driverNameView.setVisibility(View.VISIBLE);
            } else {
                driverNameView.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(transInfo.getTransNo())) {
                licenseView.setText(transInfo.getTransNo());
                licenseView.setVisibility(View.VISIBLE);
            } else {

                licenseView.setVisibility(View.INVISIBLE);
            }
        } else {
            driverNameView.setVisibility(View.INVISIBLE);
            licenseView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only reads the order id extra; orderId is null if the launching intent did not carry it.
     */
    private void checkLogin() {
        orderId = getIntent().getStringExtra("orderId");
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        driverNameView = (TextView) findViewById(R.id.tv_name_comment_act);
        deliveryTimeView = (TextView) findViewById(R.id.tv_time_comment_act);
        licenseView = (TextView) findViewById(R.id.tv_license_comment_act);
        serviceRadioOne = (RadioButton) findViewById(R.id.rbtn_1_comment_act);
        serviceRadioTwo = (RadioButton) findViewById(R.id.rbtn_2_comment_act);
        serviceRadioThree = (RadioButton) findViewById(R.id.rbtn_3_comment_act);
        driverTagsLayout = (HorizontalStaggeredLayout) findViewById(R.id.tags_driver_comment_act);

        goodsLayout = findViewById(R.id.ll_goods_comment_act);
        goodsInfoLayout = findViewById(R.id.ll_goods_info);

        goodsImageOne = (ImageView) findViewById(R.id.img1_comment_act);
        goodsImageTwo = (ImageView) findViewById(R.id.img2_comment_act);
        goodsImageThree = (ImageView) findViewById(R.id.img3_comment_act);
        goodsImageFour = (ImageView) findViewById(R.id.img4_comment_act);

        goodsCountView = (TextView) findViewById(R.id.tv_count_goods_comment_act);

        qualityRating = (AppCompatRatingBar) findViewById(R.id.ratingbar_quality_comment_act);
        qualityLabel = (TextView) findViewById(R.id.tv_quality_comment_act);
        speedRating = (AppCompatRatingBar) findViewById(R.id.ratingbar_speed_comment_act);
        speedLabel = (TextView) findViewById(R.id.tv_speed_comment_act);
        tagsLayout = (HorizontalStaggeredLayout) findViewById(R.id.tags_comment_act);
        commentLayout = findViewById(R.id.ll_comment_act);

        commentEdit = (EditText) findViewById(R.id.et_comment_act);
        submitButton = findViewById(R.id.comment_submit);

        serviceRadioOne.setOnCheckedChangeListener(this);
        serviceRadioTwo.setOnCheckedChangeListener(this);
        serviceRadioThree.setOnCheckedChangeListener(this);
        // Rating bars must be non-indicator to accept touch input.
        qualityRating.setIsIndicator(false);
        speedRating.setIsIndicator(false);
        submitButton.setOnClickListener(this);
        goodsInfoLayout.setOnClickListener(this);
        qualityRating.setOnRatingBarChangeListener(this);
        speedRating.setOnRatingBarChangeListener(this);

    }

    private void setupToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The task reference is kept so onDestroy can cancel it.
     */
    private void loadComments() {
        loadTask = new LoadCommentTask(CommentActivity.this);
        loadTask.start();
    }

    private void submit() {
        // Values are read at the moment of submit and copied into the task; ratings stay floats
        // here and are truncated only when the request is built.
        submitTask = new SubmitCommentTask(CommentActivity.this, qualityRating.getRating(), speedRating.getRating(), serviceLevel, buildTagIds(), commentEdit.getText().toString().trim());
        submitTask.start();
    }

    /**
     * Merges service and score selections, keeps only those still in the shown service or score
     * lists, and returns the tag ids as JSON array text, service tags first; returns null when
     * nothing survives.
     */
    private String buildTagIds() {
        CommentTagList tags = new CommentTagList();

        tags.addAll(selectedServiceTags);
        tags.addAll(selectedScoreTags);

        CommentTagList ids = new CommentTagList();
        ids.addAll(serviceTags);
        ids.addAll(displayTags);

        // Drop selections that are no longer among the shown tags
        Iterator<CommentTag> it = tags.iterator();
        while (it.hasNext()) {
            // contains relies on CommentTag equality to match a selected tag against the shown
            // ones.
            if (!ids.contains(it.next())) {
                it.remove();
            }
        }
        if (tags.size() == 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (CommentTag tag : tags) {
            array.put(tag.getTagId());
        }
        return array.toString();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Order matters: the order id must be read before loading, and the views must be found
        // before any listener or task touches them.
        checkLogin();
        findViews();
        setupToolbar();

        loadComments();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    /**
     * Enables the base class's loadLayout, which both tasks use to show loading state.
     */
    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar arrow both ask for confirmation ("确认放弃评论？", give up the comment?);
        // only the confirm button finishes, and super.onBackPressed is never called.
        DialogHelper.showDualButtonDialog(this, "确认放弃评论？", "取消", "确认", null,
                new DialogInterface.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With radio buttons, checking one unchecks another, so this fires twice per change; the
        // unchecked call keeps level -1 and skips the update.
        int level = -1;
        if (buttonView == serviceRadioOne && isChecked) {
            level = 1;
        }
        if (buttonView == serviceRadioTwo && isChecked) {
            level = 2;
        }
        if (buttonView == serviceRadioThree && isChecked) {
            level = 3;
        }
        if (isChecked) {
            // The goods and comment sections are revealed once any service level is picked.
            goodsLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);

            serviceLevel = level;
            // Changing the level clears both the shown service tags and any service tags already
            // picked for the previous level.
            serviceTags.clear();
            selectedServiceTags.clear();
            if (commentInfo != null && commentInfo.getScoreServiceTags() != null && level > 0) {
                CommentTagList tags = commentInfo.getScoreServiceTags().get(level);
                if (tags != null) {
                    serviceTags.addAll(tags);
                }
            }
            // The click listener is replaced each time so it reads the current serviceTags list by
            // index.
            driverTagsLayout.setItems(serviceTags);
            driverTagsLayout.setOnItemClickListener(new HorizontalStaggeredLayout.OnItemClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onItemClick(int index, boolean isSelect) {
                    if (serviceTags.size() > index) {
                        CommentTag tag = serviceTags.get(index);
                        if (isSelect && !selectedServiceTags.contains(tag)) {
                            selectedServiceTags.add(tag);
                        } else {
                            selectedServiceTags.remove(tag);
                        }
                    }
                }
            });
        }
        // Runs for checked and unchecked calls alike, so the button is enabled after the first
        // radio change.
        submitButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {

            submit();
        } else if (v == goodsInfoLayout) {

            // Tapping the goods info row opens the shipment detail for the same order.
            ShipDetailActivity.start(this, orderId);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any running task so its callbacks do not act on a destroyed activity.
        super.onDestroy();
        if (submitTask != null) {
            submitTask.cancel();
        }
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    private class LoadCommentTask extends HttpTask<CommentInfo> {

        public LoadCommentTask(Context context) {
            super(context);
            // Switches the load layout into its loading state as soon as the task is created.
            loadLayout.updateVisibility(false, true);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onSuccess(int position, CommentInfo result) {
            // The loading state is reset whether or not data arrived; on a null result commentInfo
            // stays unset and tag lookups yield nothing.
            loadLayout.resetState();
            if (result != null) {
                commentInfo = result;
                bindInfo(commentInfo);
            }
        }

        @Override
        public HttpResult<CommentInfo> createRequest() {
            return YougongApi.getCommentInfo(orderId);
        }

    }

    /**
     * Posts the comment; all values are copied at construction so later edits on the screen do not
     * change the request.
     */
    private class SubmitCommentTask extends HttpTask<ResponseState> {

        private float qualityScore;
        private float speedScore;
        private float serviceScore;
        private String tagIds;
        private String content;

        public SubmitCommentTask(Context context, float qualityScore, float speedScore, float serviceScore, String tagIds, String content) {
            super(context, true, true, false);
            this.qualityScore = qualityScore;
            this.speedScore = speedScore;
            this.serviceScore = serviceScore;
            this.tagIds = tagIds;
            this.content = content;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onSuccess(int position, ResponseState result) {
            // Only a non-null result shows the success toast ("评论成功", comment posted), returns
            // RESULT_OK to a caller from startForResult and closes the screen.
            if (result != null) {
                ToastUtils.showToast(SessionManager.getApplication(), "评论成功");
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public HttpResult<ResponseState> createRequest() {
            // Scores are truncated to whole numbers here, e.g. ratings 4.5, 3.0 and service 2 are
            // sent as 4, 3 and 2.
            return YougongApi.addComment(orderId, toInt(qualityScore), toInt(speedScore), toInt(serviceScore), tagIds, content);
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is ignored, so changes made by code also relabel the bar and rebuild its tags.
        if (ratingBar == qualityRating) {
            setRatingLabel(qualityLabel, rating);
            updateTags(0, toInt(rating));
        } else if (ratingBar == speedRating) {
            setRatingLabel(speedLabel, rating);
            updateTags(1, toInt(rating));
        }
    }


}
