/*
 * Lets the user ask for a return on one ordered product: it loads the after-sales reason list,
 * collects a reason, a returned count or weight, a note and at least one photo, then uploads the
 * photos and submits the request. Control runs from start() through the Intent extra into
 * initContent, which reads the product, binds the views and fetches the reason config. The commit
 * button chains validateInput, ImageUploadTask and SubmitAfterSalesTask, and a successful submit
 * moves on to AfterSalesActivity. imagePaths is shared by the photo adapter, onActivityResult and
 * the upload task, and request codes 1, 2 and 3 route the camera, preview and gallery results back
 * into that list.
 */
package com.zenterix.yougong.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenterix.photopicker.PhotoPickerHelper;
import com.zenterix.photopicker.SelectModel;
import com.zenterix.photopicker.intent.PhotoPickerIntent;
import com.zenterix.photopicker.intent.PhotoPreviewIntent;
import com.zenterix.tools.MoneyFormatter;
import com.zenterix.tools.PermissionHelper;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.adapter.PhotoPickerAdapter;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.asyn.MainThreadTask;
import com.zenterix.yougong.bean.AfterSalesConfig;
import com.zenterix.yougong.bean.AfterSalesWheel;
import com.zenterix.yougong.bean.OrderProduct;
import com.zenterix.yougong.bean.ResponseState;
import com.zenterix.yougong.upload.ImageUploader;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.widget.GoodsTypePicker;
import com.xue.http.model.HttpResult;
import com.xue.imagecache.ImageLoader;
import com.xue.support.model.WheelItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AskAfterSalesActivity extends BaseActivity implements PermissionHelper.PermissionCallback {
    private Toolbar toolbar;
    private AppCompatImageView goodsImage;
    private AppCompatTextView goodsNameText;
    private AppCompatEditText numEdit;
    private RelativeLayout weightLayout;
    private RelativeLayout numLayout;
    private AppCompatEditText weightEdit;
    private AppCompatTextView priceText;
    private AppCompatTextView goodsNumText;
    private AppCompatTextView reasonText;
    private AppCompatEditText extendEdit;
    private PhotoPickerHelper photoPicker;
    private Dialog photoDialog;
    private Dialog reasonDialog;

    private OrderProduct orderProduct;
    private RecyclerView recyclerView;
    private PhotoPickerAdapter imageAdapter;
    private List<String> imagePaths = new ArrayList<>();

    private ImageUploadTask uploadTask;
    private SubmitAfterSalesTask submitTask;
    private AfterSalesConfigTask configTask;
    private AfterSalesConfig afterSalesConfig;
    private AfterSalesWheel selectedReason;

    // index 0: request the camera permission or open the camera; index 1: permission denied, offer the settings
    private void checkCameraPermission(int index) {
        // Stays 0 if reading the SDK level fails, which sends control to the pre-23 branch and
        // opens the camera directly.
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK_INT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runtime permissions exist only from API 23, so older devices skip every check below.
        if (version >= 23) {
            if (index == 0) {
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // The request code is the index, 0; the answer comes back through
                    // onPermissionsGranted or onPermissionsDenied.
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                    }, index);
                } else {
                    openCamera();
                }
            }
            // Reached after a denial: if the camera is still not granted, the user can only go to
            // the app settings or leave this screen.
            if (index == 1) {
                int check = ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA);
                if (check != PackageManager.PERMISSION_GRANTED) {
                    DialogHelper.showDualButtonDialog(this, "去设置-应用-示例商城-权限中开启相机权限,以正常拍照","去设置","退出",new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        // Request code 11 has no case in onActivityResult, so returning from
                        // settings changes nothing until the user taps the camera item again.
                        Intent intent = new Intent("android.settings.APPLICATION_SETTINGS");
                            startActivityForResult(intent,11);
                        }
                    },new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    },false);
                }
            }
        } else {
            // Below API 23 the camera permission is granted at install time, so no check is made.
            openCamera();
        }
    }

    /**
     * The product is passed as a Serializable under "params_id", the same key readIntent reads
     * back.
     */
    public static void start(Context context, OrderProduct orderProduct) {
        Intent intent = new Intent(context, AskAfterSalesActivity.class);
        intent.putExtra("params_id", orderProduct);
        context.startActivity(intent);
    }

    /**
     * A null or empty config list yields an empty wheel; each item becomes an AfterSalesWheel
     * built from its value and label, so the chosen reason keeps both an id for the request and a
     * name for display.
     */
    private ArrayList<WheelItem> buildReasonWheelItems(List<AfterSalesConfig.ConfigItem> items) {
        ArrayList<WheelItem> wheelItems = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (AfterSalesConfig.ConfigItem item : items) {
                wheelItems.add(new AfterSalesWheel(item.getValue(), item.getLabel()));
            }

        }
        return wheelItems;
    }

    /**
     * Must run before initViews, which reads orderProduct's price, name, quantities and images.
     */
    private void readIntent() {
        Intent intent = getIntent();
        orderProduct = (OrderProduct) intent.getSerializableExtra("params_id");
    }

    /**
     * Binds the views, wires the reason row, commit button and photo list, and fills the product
     * summary from orderProduct.
     */
    private void initViews() {
        photoPicker = new PhotoPickerHelper(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        goodsImage = (AppCompatImageView) findViewById(R.id.img_goods_act_after_sales);
        goodsNameText = (AppCompatTextView) findViewById(R.id.tv_goods_act_after_sales);
        numEdit = (AppCompatEditText) findViewById(R.id.et_num_act_after_sales);
        numLayout = (RelativeLayout) findViewById(R.id.rl_num);
        weightLayout = (RelativeLayout) findViewById(R.id.rl_weight);
        weightEdit = (AppCompatEditText) findViewById(R.id.et_weight_act_after_sales);
        reasonText = (AppCompatTextView) findViewById(R.id.tv_reason_act_after_sales);
        extendEdit = (AppCompatEditText) findViewById(R.id.et_extend_act_after_sales);
        priceText = (AppCompatTextView) findViewById(R.id.tv_price_act_after_sales);
        goodsNumText = (AppCompatTextView) findViewById(R.id.tv_goods_num_act_after_sales);
        // Until the config has loaded, tapping the reason row fetches it again instead of opening
        // a picker with no items.
        findViewById(R.id.rl_reason_act_after_sales).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (afterSalesConfig == null) {
                    checkLogin();
                } else {
                    showReasonDialog();
                }
            }
        });
        findViewById(R.id.btn_commit_act_after_sales).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (validateInput()) {
                    // The fast-click guard keeps a double tap from starting two upload-and-submit
                    // chains.
                    if (!isFastClick(view)) {
                        showLoading();
                        // The task is built from imagePaths as it stands now; paths added later
                        // are not part of this upload.
                        uploadTask = new ImageUploadTask(imagePaths);
                        uploadTask.schedule();
                    }
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_act_after_sales);
        // Photos scroll sideways in one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageAdapter = new PhotoPickerAdapter(imagePaths, new PhotoPickerAdapter.OnPhotoActionListener() {
            @Override
            public void onAddPhotoClick() {
                showPhotoDialog();
            }

            @Override
            public void onPhotoClick(int pos, List<String> urls) {
                // Opens the preview at the tapped photo; its result, request code 2, replaces
                // imagePaths with the list the preview returns.
                PhotoPreviewIntent intent = new PhotoPreviewIntent(AskAfterSalesActivity.this);
                intent.setCurrentItem(pos);
                intent.setPhotoPaths((ArrayList<String>)imageAdapter.getPhotos());
                AskAfterSalesActivity.this.startActivityForResult(intent, 2);
            }
        });
        recyclerView.setAdapter(imageAdapter);


        // Counts come from the product as delivered; they also set the limits that validateInput
        // checks.
        goodsNumText.setText("* "+orderProduct.getDetailQty());
        priceText.setText("￥" + MoneyFormatter.format(orderProduct.getPrice()));
        goodsNameText.setText(orderProduct.getSkuName());
        // Uses the first image entry, so the product must carry at least one image.
        ImageLoader.load((FragmentActivity) this, (Object) orderProduct.getImageList().get(0).getDefaultImage(), R.color.white_light, R.color.white_light, (ImageView) goodsImage);
        // Any value other than 1 is treated as counted goods; only 1 shows the weight field.
        if (orderProduct.getIsWeightGoods()!=1) {
            weightLayout.setVisibility(View.GONE);
            numLayout.setVisibility(View.VISIBLE);
            numEdit.setHint("当前可申请退货数量：" + orderProduct.getDetailQty());
        } else {
            numLayout.setVisibility(View.GONE);
            weightLayout.setVisibility(View.VISIBLE);
            weightEdit.setHint("当前可申请退货重量：" + orderProduct.getWeighQty());
        }
    }


    /**
     * Checks the reason, then the count or weight, then the photos, in that order; it shows a
     * toast for the first failure and returns false, and returns true only when all pass.
     */
    private boolean validateInput() {
        boolean result = false;
        String reason = reasonText.getText().toString();

        String numTxt = numEdit.getText().toString();
        String weightTxt = weightEdit.getText().toString();
        // reasonText is only written by the reason picker callback in this class, so a non-blank
        // reason here means selectedReason has been set.
        if (TextUtils.isEmpty(reason) || TextUtils.isEmpty(reason.trim())) {
            ToastUtils.showToast(this, "退货原因不能为空");
            return result;
        }
        if (orderProduct.getIsWeightGoods()!=1) {
            if (TextUtils.isEmpty(numTxt) || TextUtils.isEmpty(numTxt.trim())) {
                ToastUtils.showToast(this, "退货数量不能为空");
                return result;
            }

            Integer num = Integer.valueOf(numTxt);
            // The count is compared as a double against the delivered count: with 5 delivered, 6
            // is rejected and 5 passes.
            if (num > Double.valueOf(orderProduct.getDetailQty())) {
                ToastUtils.showToast(this, "退货数量不能超过实际签收数量");
                return result;
            }
            // 0 and negative counts are refused after the upper-bound check.
            if (num <= 0) {
                ToastUtils.showToast(this, "退货数量不正确");
                return result;
            }

        } else {
            if (TextUtils.isEmpty(weightTxt) || TextUtils.isEmpty(weightTxt.trim())) {
                ToastUtils.showToast(this, "退货重量不能为空");
                return result;
            }
            Float weight = Float.valueOf(weightTxt);

            // A weight above the delivered weight is refused: with 2.0 delivered, 2.5 fails and
            // 2.0 passes.
            if (Float.compare(weight,orderProduct.getWeighQty())==1) {
                ToastUtils.showToast(this, "退货重量不能超过实际签收数量");
                return result;
            }

            if (weight <= 0) {
                ToastUtils.showToast(this, "退货重量不正确");
                return result;
            }
        }
        // At least one photo is required as proof.
        if (imagePaths.size() <= 0) {
            ToastUtils.showToast(this, "请上传凭证");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Order matters: readIntent supplies orderProduct to initViews, and the config request starts
     * only after the views exist.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        readIntent();
        initViews();
        initToolbar();

        checkLogin();
    }

    /**
     * Re-enters the check with index 0, which now finds the permission granted and opens the
     * camera.
     */
    @Override
    public void onPermissionsGranted(List<String> perms) {
        checkCameraPermission(0);
    }

    /**
     * Index 1 shows the go-to-settings dialog if the camera is still denied.
     */
    @Override
    public void onPermissionsDenied(List<String> perms) {
        checkCameraPermission(1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ask_after_sales;
    }

    @Override
    protected boolean useLoadLayout() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens leave the photo list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera result: the photo's path is added to the device gallery and appended to
                // the list.
                case 1:
                    if (photoPicker.getPhotoPath() != null) {
                        photoPicker.addPhotoToGallery();
                        imagePaths.add(photoPicker.getPhotoPath());
                    }
                    break;
                // Preview result replaces the whole list, because the preview can remove photos.
                case 2:
                    imagePaths = data.getStringArrayListExtra("preview_result");
                    break;
                // Gallery result: the picked paths are appended.
                case 3:
                    imagePaths.addAll(photoPicker.getPickedPaths(data));
                    break;
                default:
                    break;
            }
            // The adapter is handed the current list after every successful case, since case 2
            // swaps in a new list object.
            imageAdapter.setPhotos(imagePaths, 3);
        }
    }

    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Needs afterSalesConfig loaded, because the items come from its list. The dialog is built
     * once with the items of that moment, and later calls only show it again.
     */
    private void showReasonDialog() {
        if (reasonDialog == null) {
            reasonDialog = DialogHelper.showGoodsTypePickerDialog(this, "退货原因", new GoodsTypePicker.GoodsTypeSelectListener() {
                @Override
                public void onGoodsTypeSelected(WheelItem item) {
                    // Only AfterSalesWheel items carry the reason id sent with the request, so
                    // other WheelItem types are ignored.
                    if (item instanceof AfterSalesWheel) {
                        selectedReason = (AfterSalesWheel) item;
                        reasonText.setText(selectedReason.getName());
                    }
                }
            }, buildReasonWheelItems(afterSalesConfig.getList()));
        } else {
            reasonDialog.show();
        }
    }

    /**
     * Starts the reason-config request; it is also the retry action for the load layout and the
     * reason row.
     */
    public void checkLogin() {
        configTask = new AfterSalesConfigTask(this);
        configTask.start();
    }

    /**
     * The bottom list has two entries: position 0 is the camera and position 1 is the gallery
     * picker.
     */
    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = DialogHelper.showBottomListDialog(this, Arrays.asList("拍照", "图库"), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position == 0) {
                     checkCameraPermission(0);
                    }
                    if (position == 1) {
                        PhotoPickerIntent intent = new PhotoPickerIntent(AskAfterSalesActivity.this);
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setShowCamera(false);
                        intent.setMaxTotal(3);
                        // The gallery opens with the current photos preselected and a total limit
                        // of 3.
                        intent.setSelectedPaths((ArrayList<String>) imageAdapter.getPhotos());
                        startActivityForResult(intent, 3);
                    }
                }
            });
        } else {
            photoDialog.show();
        }
    }

    /**
     * If building or launching the camera intent throws, a no-camera toast is shown instead; a
     * captured photo returns with request code 1.
     */
    private void openCamera() {
        try {
            Intent intent = photoPicker.getTakePhotoIntent();
            startActivityForResult(intent, 1);
        } catch (Exception ex) {
            Toast.makeText(AskAfterSalesActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Sends the return request once the photos are uploaded; imgs is the image list taken from the
     * upload response.
     */
    private class SubmitAfterSalesTask extends HttpTask<ResponseState> {
        private String imgs;

        public SubmitAfterSalesTask(Context context, String imgs) {
            super(context, true, false, true);
            this.imgs = imgs;
        }

        /**
         * Hides the loading view, then moves on to AfterSalesActivity for the same product and
         * closes this screen.
         */
        @Override
        public void onSuccess(int code, ResponseState obj) {
            hideLoading();
            ToastUtils.showToast(AskAfterSalesActivity.this, "提交成功");
            AfterSalesActivity.start(AskAfterSalesActivity.this, orderProduct);
            finish();
        }

        @Override
        public void onFailure(int code, String msg) {
            super.onFailure(code, msg);
            hideLoading();
        }

        /**
         * Reads the form at the moment the request is built, so the field values are those present
         * when the upload finished.
         */
        @Override
        public HttpResult<ResponseState> createRequest() {
            String num = "",qty="",weigh="";

            num=numEdit.getText().toString();
            if(!TextUtils.isEmpty(num))num=num.trim();

            weigh=weightEdit.getText().toString();
            // Only one of the two fields is visible, so qty takes the count if one was typed and
            // the raw weight otherwise: count "3" gives qty "3", and an empty count with weight
            // "2.5" gives qty "2.5".
            qty=TextUtils.isEmpty(num)?weigh:num.trim();

            String reason=reasonText.getText().toString();
            if(!TextUtils.isEmpty(reason))reason=reason.trim();

            String extend=extendEdit.getText().toString();
            if(!TextUtils.isEmpty(extend))extend=extend.trim();


            // selectedReason supplies the reason id, and the trimmed reason text goes along as the
            // reason label.
            return YougongApi.completeAfterSales(orderProduct.getSkuId(), orderProduct.getOrderId(), orderProduct.getSkuName(),num,qty, reason, selectedReason.getId(), extend, imgs);
        }
    }

    /**
     * compute uploads the photos and returns the server's reply, which deliver hands to
     * handleUploadResult.
     */
    private class ImageUploadTask extends MainThreadTask {
        private List<File> files = new ArrayList<>();

        /**
         * Paths whose file no longer exists are dropped, so the upload can hold fewer files than
         * the list shows.
         */
        public ImageUploadTask(List<String> paths) {
            for (String path : paths) {
                File f = new File(path);
                if (f.exists()) {
                    files.add(f);
                }
            }
        }

        @Override
        public void deliver(Object result) {
            handleUploadResult((String) result);
        }

        public void handleUploadResult(String result) {
            // a successful upload answers with "ret":0 and the uploaded image list in content.imgs
            if (result != null && result.contains("\"ret\":0,")) {
                try {
                    JSONObject json = new JSONObject(result);
                    String data = json.optJSONObject("content").optString("imgs");

                    // The submit task starts only after a successful upload; the loading view
                    // stays up until it finishes.
                    submitTask = new SubmitAfterSalesTask(AskAfterSalesActivity.this, data);
                    submitTask.start();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    hideLoading();
                }
            } else {
                // Any other reply, including null, ends the chain here with a retry prompt and no
                // submit.
                ToastUtils.showToast(AskAfterSalesActivity.this, "图片上传失败，请重试！");
                hideLoading();
            }
        }

        /**
         * Posts all the collected files in one call and returns the raw reply text.
         */
        public String uploadImages() {
            return ImageUploader.uploadFilesTo(files, "res/img/upload", "fileUp");
        }

        @Override
        public Object compute() {
            return uploadImages();
        }
    }

    /**
     * Loads the reason list. On a failure, an error, or a completed call that left no config, it
     * shows the network error view with a retry that calls checkLogin.
     */
    private class AfterSalesConfigTask extends HttpTask<AfterSalesConfig> {
        public AfterSalesConfigTask(Context context) {
            super(context, true, true, false);
        }

        private void bindRetry() {
            loadLayout.showNetError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLogin();
                }
            });
        }

        /**
         * Only this callback sets afterSalesConfig, which the reason row and onComplete both test.
         */
        @Override
        public void onSuccess(int code, AfterSalesConfig obj) {
            afterSalesConfig = obj;
        }

        @Override
        public void onFailure(int code, String msg) {
            super.onFailure(code, msg);
            bindRetry();
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            bindRetry();
        }

        @Override
        public HttpResult<AfterSalesConfig> createRequest() {
            return YougongApi.getAfterSalesConfig();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Covers a call that finished without setting the config, so the retry view also
            // appears in that case.
            if (afterSalesConfig == null) {
                bindRetry();
            }
        }
    }


}
