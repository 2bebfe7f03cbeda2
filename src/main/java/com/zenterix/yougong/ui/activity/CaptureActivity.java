/*
 * Lets the user either scan a product barcode with the camera or photograph products so they are
 * recognised and added to the cart. A caller opens it through start() with a target mode;
 * initContent reads that mode, sets up the views, and runs the camera permission check, which ends
 * in startScanning registering barcodeCallback for continuous decoding. In cart mode a linear
 * barcode ends the activity with result code 1 and the text in the "code" extra. The photo path
 * runs showPickerDialog, then onActivityResult, recognizeImages and ScanUploadTask, and
 * submitScanGoods calls addToCart. A successful add reaches onAddCartSuccess, which finishes with
 * result code 2.
 */
package com.zenterix.yougong.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenterix.photopicker.PhotoPickerHelper;
import com.zenterix.photopicker.SelectModel;
import com.zenterix.photopicker.intent.PhotoPickerIntent;
import com.zenterix.tools.LogUtils;
import com.zenterix.tools.PermissionHelper;
import com.zenterix.tools.ToastUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.api.ImageEncoder;
import com.zenterix.yougong.asyn.MainThreadTask;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.ScanGoodsBean;
import com.zenterix.yougong.bean.SkuCarBean;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.statistic.CartStats;
import com.zenterix.yougong.tool.ColorUtils;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.lsh123.zxing.client.scan.CameraScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptureActivity extends BaseActivity implements View.OnClickListener ,PermissionHelper.PermissionCallback{


    /**
     * The only mode value the barcode callback acts on; it is compared against target, and any
     * other target leaves scan results unused.
     */
    public static int MODE_CART =1;

    /**
     * Set from the "target" extra with a default of 0, so a caller that omits it gets a scanner
     * that ignores every code.
     */
    public int target;
    /**
     * Guards against handling more than one code, because continuous decoding can keep delivering
     * results before finish() takes effect.
     */
    public boolean codeFound = false;

    private CameraScanner scanner;

    private CompoundBarcodeView barcodeView;
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if(codeFound){
                return;
            }

            String code = result.getText();
            if(TextUtils.isEmpty(code)){
                return;
            }
            BarcodeFormat formate = result.getBarcodeFormat();
            // Only cart mode accepts results; other modes fall through and do nothing.
            if(target == MODE_CART){
                // Only one-dimensional product barcode formats are accepted. A QR_CODE result, for
                // example, is not in this list, so it shows the toast and scanning continues.
                if(formate == BarcodeFormat.CODABAR
                            || formate == BarcodeFormat.CODE_39
                            || formate == BarcodeFormat.CODE_93
                            || formate == BarcodeFormat.CODE_128
                            || formate == BarcodeFormat.EAN_8
                            || formate == BarcodeFormat.EAN_13
                            || formate == BarcodeFormat.ITF
                            || formate == BarcodeFormat.RSS_14
                            || formate == BarcodeFormat.RSS_EXPANDED
                            || formate == BarcodeFormat.UPC_A
                            || formate == BarcodeFormat.UPC_E
                            || formate == BarcodeFormat.UPC_EAN_EXTENSION
                    ){
                    // The flag is set first so later callbacks return early; then the scanner is
                    // notified and the view paused before the result is delivered.
                    codeFound = true;
                    scanner.notifyScanned();
                    barcodeView.pause();
                    Intent intent = new Intent();
                    intent.putExtra("code", code);
                    setResult(1,intent);
                    finish();
                    return;
                }else{
                    ToastUtils.showReusedToast(CaptureActivity.this,"请扫描正确的商品条形码");
                    return;
                }
            }

        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Order matters: initViews must run before requestCameraPermission, because that call may
        // reach startScanning, which uses barcodeView.
        enableXiaomiExtraFlags();
        checkLogin();
        initViews();
        requestCameraPermission(0);
        codeFound = false;

        photoPicker = new PhotoPickerHelper(this);
    }

    private void checkLogin(){
        // Reads only the launch mode; a missing extra yields 0.
        target = getIntent().getIntExtra("target", 0);
    }

    private void initViews(){
        barcodeView = (CompoundBarcodeView) findViewById(R.id.barcodeView);
        torchSwitch = (AppCompatImageView) findViewById(R.id.torch_switch);
        cartByPhotoView = (TextView) findViewById(R.id.tv_cart_by_photo);

        torchSwitch.setOnClickListener(this);

        // When the feature is off, the photo entry is hidden and has no click listener, so the
        // photo branch of onClick can only fire when it is on.
        if(!Tactic.isScan2CartOpen()){
            cartByPhotoView.setVisibility(View.GONE);

        }else{
            cartByPhotoView.setOnClickListener(this);
            cartByPhotoView.setVisibility(View.VISIBLE);
        }

    }

    // flag 0: initial request; flag 1: the user has already answered, so point to the settings if still denied
    private void requestCameraPermission(int flag){
        // Below API 23 the check is skipped and scanning starts at once; a granted permission also
        // falls through to startScanning with either flag.
        if (ColorUtils.getSdkVersion() >= 23) {
            if (flag == 0 && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {


                // When no rationale is expected, an explanatory dialog is shown first and the
                // request is made from its button; otherwise the system request is made directly.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    DialogHelper.showConfirmDialog(this, "扫描条形码功能需要申请相机权限", "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CaptureActivity.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    0);
                        }
                    },false);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},0);
                }
                // Scanning is not started here; it resumes through onRequestPermissionsResult,
                // which re-enters with flag 1.
                return;
            } else if (flag == 1 && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Still denied after answering: the user can open app settings (request code 11,
                // rechecked in onActivityResult) or leave the activity.
                DialogHelper.showDualButtonDialog(this, "去设置-应用-示例商城-权限中开启相机权限,以正常扫描功能", "去设置", "退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        startActivityForResult(intent, 11);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },false);
                return;
            }
        }
        startScanning();
    }


    @Override
    protected void onAddCartSuccess(Product product, String fromPage, UpdataCarResult carResult, int carId, View actionView) {
        super.onAddCartSuccess(product, fromPage, carResult, carId, actionView);
        // The SKU id is null when no product is given; result code 2 tells the caller that items
        // were added to the cart rather than a code returned.
        CartStats.reportCartAdd(getPageName(), product == null ? null : product.getSkuInfo().getSkuId(), "0",fromPage,null);
        setResult(2,new Intent());
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is rechecked with flag 1, whatever the request code, so a grant
        // starts scanning and a denial shows the settings dialog.
        requestCameraPermission(1);
    }

    @Override
    public void onPermissionsGranted(List<String> perms) {
        // PermissionHelper callback; a grant starts scanning here as well.
        startScanning();
    }

    @Override
    public void onPermissionsDenied(List<String> perms) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }



    private void startScanning() {
        // The scanner is created only here, so onDestroy's null check covers the case where
        // scanning never started.
        scanner = new CameraScanner(this);
        barcodeView.decodeContinuous(barcodeCallback);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 11 is the return from app settings and is handled whatever the result code. Codes 1
        // (camera), 3 (gallery picker) and 2 (preview, read from "preview_result") are acted on
        // only with RESULT_OK.
        if(requestCode == 11){
            requestCameraPermission(1);
        }else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera photo replaces any earlier selection, leaving exactly one path to
                    // recognise.
                    if (photoPicker.getPhotoPath() != null) {
                        photoPicker.addPhotoToGallery();
                        imagePaths.clear();
                        imagePaths.add(photoPicker.getPhotoPath());
                        recognizeImages();
                    }
                    break;
                case 3:
                    imagePaths = photoPicker.getPickedPaths(data);
                    recognizeImages();
                    break;
                case 2:
                    imagePaths = data.getStringArrayListExtra("preview_result");
                    recognizeImages();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == torchSwitch) {
            // The icon follows this flag; onPause resets it to false and onResume redraws the
            // icon.
            torchOn = !torchOn;
            if(torchOn){
                barcodeView.setTorchOn();
            }else{
                barcodeView.setTorchOff();
            }
            updateTorchIcon();

        }
        // Checked separately rather than with else; a click matches at most one of the two views.
        if (v == cartByPhotoView) {
            showPickerDialog();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanner != null) {
            scanner.close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.setKeepScreenOn(false);
        barcodeView.pause();
        // Reset on pause so the icon drawn in onResume shows the torch as off.
        torchOn = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.setKeepScreenOn(true);
        barcodeView.resume();
        updateTorchIcon();
    }


    private PhotoPickerHelper photoPicker;
    private Dialog photoDialog;
    /**
     * Starts non-null, but the gallery and preview cases replace it with whatever the result
     * returns; recognizeImages checks for null and empty.
     */
    private List<String> imagePaths = new ArrayList<>();

    private ScanUploadTask uploadTask;
    private boolean torchOn = false;
    private AppCompatImageView torchSwitch;
    private TextView cartByPhotoView;


    private void updateTorchIcon(){
        torchSwitch.setImageResource(torchOn?R.drawable.capture_light_on:R.drawable.capture_light_off);
    }

    private void showPickerDialog() {
        // The dialog is built once and cached; later calls only show it again. Row 0 opens the
        // camera and row 1 the gallery picker.
        if (photoDialog == null) {
            photoDialog = DialogHelper.showBottomListDialog(this, Arrays.asList("拍照", "图库"), new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        openCamera();
                    }
                    if (position == 1) {
                        PhotoPickerIntent intent = new PhotoPickerIntent(CaptureActivity.this);
                        // Multi-select mode with a maximum of 1 allows at most one image, returned
                        // as a list through getPickedPaths.
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setShowCamera(false);
                        intent.setMaxTotal(1);
                        startActivityForResult(intent, 3);
                    }
                }
            });
        } else {
            photoDialog.show();
        }
    }

    private void openCamera() {
        try {
            startActivityForResult(photoPicker.getTakePhotoIntent(), 1);
        } catch (Exception e) {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void recognizeImages(){
        // Nothing is uploaded for a null or empty list. showLoading here is paired with
        // hideLoading in handleResponse's finally block.
        if (imagePaths != null && imagePaths.size() > 0) {
            showLoading();
            uploadTask = new ScanUploadTask(imagePaths);
            uploadTask.schedule();
        }
    }

    private class ScanUploadTask extends MainThreadTask {
        private List<File> files = new ArrayList<>();

        /**
         * Paths whose file does not exist are dropped, so the list can be shorter than the input.
         */
        public ScanUploadTask(List<String> paths) {
            for (String p : paths) {
                File f = new File(p);
                if (f.exists()) {
                    files.add(f);
                }
            }
        }

        /**
         * Only the first file is uploaded, whatever the number of paths.
         */
        public String encodeImage() {
            return ImageEncoder.uploadScanImage(files.get(0));
        }

        @Override
        public Object compute() {
            // Returns the raw response text; deliver passes it to handleResponse.
            return encodeImage();
        }

        @Override
        public void deliver(Object result) {
            handleResponse((String) result);

        }



        public void handleResponse(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                // Success is a substring test on the raw text. {"ret":0,"content":...} passes,
                // while {"ret": 0,...} with a space goes to the else branch and shows the msg
                // field.
                if (result != null && result.contains("\"ret\":0,")) {
                    LogUtils.log("识别图片成功");
                    JSONObject content = jsonObject.optJSONObject("content");
                    ArrayList<ScanGoodsBean> list = new ArrayList<>();
                    JSONArray array = content.optJSONArray("sku_list");
                    // Each sku_list entry becomes a bean; missing fields fall back to optString's
                    // "" and optInt's 0.
                    for (int i =0;i<array.length();i++){
                        JSONObject gb = array.getJSONObject(i);
                        ScanGoodsBean bean = new ScanGoodsBean();
                        bean.setSkuId(gb.optString("sku_id"));
                        bean.setQty(gb.optInt("qty"));
                        bean.setStorageTypeId(gb.optInt("storage_type_id"));
                        list.add(bean);
                    }
                    LogUtils.log("识别图片成功 ： "+list.toString());
                    submitScanGoods(list);
                } else {
                    String msg = jsonObject.optString("msg");
                    ToastUtils.showToast(CaptureActivity.this, msg);

                }
            } catch (JSONException e) {
                ToastUtils.showToast(CaptureActivity.this, "数据解析错误");
                LogUtils.log("数据解析失败");
                e.printStackTrace();
            } finally {
                // Runs on success, server error and parse error alike, so the loading indicator
                // from recognizeImages is always cleared here.
                hideLoading();
            }
        }
    }

    /**
     * Only SKU id and quantity are sent; storage type is not used. Null beans and entries whose
     * conversion throws are skipped.
     */
    private void submitScanGoods(ArrayList<ScanGoodsBean> list){
        JSONArray jsonArray = new JSONArray();
        for(ScanGoodsBean bean : list){
            if(bean!=null){
                try {
                    jsonArray.put(SkuCarBean.getValue(bean.getSkuId(),bean.getQty()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no valid entries no cart request is made, and the activity stays open.
        if(jsonArray.length()>0){
            // Inherited cart call; on success control returns through onAddCartSuccess.
            addToCart(jsonArray.toString(),null,0,null);
        }
    }


    /**
     * Launched for result with request code 1002. The caller gets result 1 with a "code" extra
     * after a scan, or 2 after a cart add.
     */
    public static void start(Activity context,int target) {
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("target",target);
        context.startActivityForResult(intent, 1002);
    }
}
