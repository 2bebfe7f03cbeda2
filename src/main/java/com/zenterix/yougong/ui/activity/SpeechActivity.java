/*
 * Hold-to-talk voice search: pressing the start button records, sliding up far enough before
 * release cancels, and a normal release stops the recognizer after a short delay. A
 * SpeechRecognizer, created only once the RECORD_AUDIO permission is held, reports volume, errors
 * and results through a listener. A result goes back to the caller through setResult and the
 * screen closes. The shared cancelled flag lets callbacks that arrive after a cancel delete the
 * recording file instead of acting on it. Four show*State methods switch the same set of views
 * between the idle, error, pressed and recognizing layouts.
 */
package com.zenterix.yougong.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.zenterix.tools.PermissionHelper;
import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.SessionManager;
import com.zenterix.yougong.bean.Tactic;
import com.zenterix.yougong.speech.SpeechRecognizer;
import com.zenterix.yougong.tool.DialogHelper;
import com.zenterix.yougong.ui.BaseActivity;
import com.zenterix.yougong.ui.view.SpeechRecognizeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音搜索
 */
public class SpeechActivity extends BaseActivity implements View.OnTouchListener, PermissionHelper.PermissionCallback {


    private Toolbar toolbar;
    private SpeechRecognizeView recognizeView; // 语音录入动画
    private AppCompatImageView voiceIcon; // 录音音量等级
    private View resultLayout; // 语音录入结果
    private View errorLayout; // 识别错误
    private AppCompatTextView resultText; // 推荐词
    private View startButton; // 要按下的录音按钮
    private AppCompatTextView cancelText; // 取消提示
    private View tipsLayout; // 识别的提示层
    private AppCompatTextView tipsText; // 识别的提示

    /**
     * Upward drag, converted from 50 dp, at which a release counts as a cancel; onTouch compares
     * the touch-down y minus the current y against it.
     */
    private int slideDistance = ViewUtils.dpToPx(SessionManager.getApplication(), 50);
    private float touchDownY = 0;

    /**
     * Null until RECORD_AUDIO is granted, and again after onDestroy; each use checks for null, so
     * a press without permission only changes the layout.
     */
    private SpeechRecognizer recognizer;
    /**
     * Set on cancel and reset on each new press; when it is true, the listener deletes the audio
     * file instead of reporting.
     */
    private boolean cancelled = false;


    private void startRecording() {
        cancelled = false;
        if (recognizer != null) {
            recognizer.start();
        }
        showCancelHint();
    }

    private void finishRecording() {
        // Does nothing while the error layout is visible, for example when the recognizer failed
        // during the press.
        if (errorLayout.getVisibility() != View.VISIBLE) {
            // Stops the recognizer 500 ms after release, sleeping on a background thread and
            // posting stop() back to the UI thread; if onDestroy has nulled the recognizer by
            // then, the stop is skipped.
            new Thread(new Runnable() { // 延迟500毫秒后停止录音
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (recognizer != null) {
                                recognizer.stop();
                            }
                        }
                    });
                }
            }).start();
            showRecordingState();
        }
    }

    /**
     * Stops at once with cancelled set, so whatever the recognizer delivers afterwards is
     * discarded.
     */
    private void cancelRecording() {
        cancelled = true;
        if (recognizer != null) {
            recognizer.stop();
        }
        showIdleState();
    }


    /**
     * Opened for a result with request code 10025; the caller reads the extras set in onResult.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SpeechActivity.class);
        activity.startActivityForResult(intent, 10025);
    }

    private void checkLogin() {
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recognizeView = (SpeechRecognizeView) findViewById(R.id.speech_recognize);
        voiceIcon = (AppCompatImageView) findViewById(R.id.speech_voice);
        resultLayout = findViewById(R.id.rec_view);
        errorLayout = findViewById(R.id.rec_error);
        resultText = (AppCompatTextView) findViewById(R.id.rec_words);
        startButton = findViewById(R.id.start_speech);
        cancelText = (AppCompatTextView) findViewById(R.id.speech_cancel_tips);
        tipsLayout = findViewById(R.id.speech_recognize_tips);
        tipsText = (AppCompatTextView) findViewById(R.id.tips);

        startButton.setOnTouchListener(this);
    }


    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechActivity.this.finish();
            }
        });
    }


    /**
     * Joins each list with newlines, so two entries become two lines with no trailing newline; a
     * null or empty list leaves the text from the layout.
     */
    private void showTips() {
        ArrayList<String> words = Tactic.getVsRecWords();
        if (words != null && words.size() > 0) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < words.size(); i++) {
                text.append(words.get(i));
                if (i != words.size() - 1) {
                    text.append("\n");
                }
            }
            resultText.setText(text.toString());
        }

        ArrayList<String> tips = Tactic.getVsTips();
        if (tips != null && tips.size() > 0) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < tips.size(); i++) {
                text.append(tips.get(i));
                if (i != tips.size() - 1) {
                    text.append("\n");
                }
            }
            tipsText.setText(text.toString());
        }
    }

    /**
     * Creates the recognizer at most once, since checkPermission can run several times: at start,
     * after a grant and on return from settings.
     */
    private void createRecognizer() {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer(this, new SpeechRecognizer.RecognizerListener() {
                @Override
                public void onVolumeChanged(int volume, byte[] data) {
                    Drawable drawable = voiceIcon.getDrawable();
                    // Raises the level indicator with the volume, e.g. volume 5 gives level 10;
                    // showRecordingState drops it back to 1.
                    drawable.setLevel(volume * 2);
                }

                @Override
                public void onError(String filePath) {
                    // 删除文件
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // After a cancel only the file is cleaned up, since cancelRecording already
                    // set the idle layout.
                    if (!cancelled) {
                        showErrorState();
                    }
                }

                @Override
                public void onResult(String result, String originResult, String filePath) {
                    if (cancelled) {
                        // 删除文件
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        showIdleState();
                        // 回传结果
                        Intent intent = new Intent();
                        // Returns the recognized text, the raw text and the audio file path to the
                        // caller, then closes.
                        intent.putExtra("result", result);
                        intent.putExtra("originResult", originResult);
                        intent.putExtra("filePath", filePath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

                @Override
                public void onIdle() {
                    showIdleState();
                }
            });
        }
    }

    /**
     * With permission, builds the recognizer. Without it, asks for RECORD_AUDIO with a rationale
     * dialog whose exit button closes the screen; the answer comes back through
     * onPermissionsGranted or onPermissionsDenied.
     */
    private void checkPermission() {
        if (PermissionHelper.hasPermissions(this, "android.permission.RECORD_AUDIO")) {
            createRecognizer();
        } else {
            PermissionHelper.requestPermissions(this, "语音扫码功能需要申请录音权限"
                    , R.string.confirm, R.string.exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SpeechActivity.this.finish();
                        }
                    }, 1, false, new String[]{"android.permission.RECORD_AUDIO"});
        }
    }

    /**
     * Offers the system application settings (request code 11) or exit; onActivityResult re-runs
     * checkPermission when the user comes back.
     */
    private void showPermissionSettingsDialog() {
        DialogHelper.showDualButtonDialog(this, "去设置-应用-示例商城-权限中开启录音权限,以正常使用功能", "去设置", "退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //启动设置界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                startActivityForResult(intent, 11);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SpeechActivity.this.finish();
            }
        }, false);

    }

    /**
     * Idle and error layouts differ only in errorLayout, and both re-enable the start button.
     */
    private void showIdleState() {
        voiceIcon.setVisibility(View.GONE);
        recognizeView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.GONE);
        startButton.setEnabled(true);
        startButton.setBackgroundResource(R.drawable.orange_shape);
    }

    private void showErrorState() {
        voiceIcon.setVisibility(View.GONE);
        recognizeView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.GONE);
        startButton.setEnabled(true);
        startButton.setBackgroundResource(R.drawable.orange_shape);
    }

    private void showCancelHint() {
        voiceIcon.setVisibility(View.VISIBLE);
        recognizeView.setVisibility(View.GONE);
        cancelText.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.GONE);
        startButton.setEnabled(true);
        cancelText.setText("向上滑动取消搜索");
        startButton.setBackgroundResource(R.drawable.orangedark_shape);
    }

    /**
     * The start button stays disabled while recognition finishes, until idle, error or a result
     * changes the layout.
     */
    private void showRecordingState() {
        voiceIcon.setVisibility(View.VISIBLE);
        voiceIcon.getDrawable().setLevel(1);
        recognizeView.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);
        startButton.setEnabled(false);
        startButton.setBackgroundResource(R.drawable.orange_shape);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        checkLogin();
        initViews();
        initToolbar();
        showTips();
        checkPermission();
    }

    @Override
    public void onPermissionsGranted(List<String> perms) {
        // Only a single-permission grant is expected, as checkPermission asks for RECORD_AUDIO
        // alone.
        if (perms.size() == 1) {
            checkPermission();
        }
    }

    @Override
    public void onPermissionsDenied(List<String> perms) {
        showPermissionSettingsDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speech;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            checkPermission();
        }
    }

    /**
     * Releases and nulls the recognizer so the delayed stop in finishRecording skips it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recognizer != null) {
            recognizer.release();
            recognizer = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * ACTION_DOWN starts recording and stores the y position; a move swaps the hint, and a release
     * chooses cancel or finish by how far the finger rose. If slideDistance is 100 px, down at y =
     * 300 and up at y = 180 rises 120 and cancels, while up at y = 250 rises 50 and finishes.
     * Every event is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                startRecording();
                break;
            // A gesture cancelled by the system is treated as a user cancel.
            case MotionEvent.ACTION_CANCEL:
                cancelRecording();
                break;
            case MotionEvent.ACTION_UP:
                // touchDownY comes from getY() on press; a negative value makes the release, and
                // likewise a move, be consumed without action.
                if (touchDownY < 0) {
                    return true;
                }
                float dragDistance = touchDownY - event.getY();
                if (dragDistance >= slideDistance) {
                    cancelRecording();
                } else {
                    finishRecording();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchDownY < 0) {
                    return true;
                }
                float moveDistance = touchDownY - event.getY();
                if (moveDistance >= slideDistance) {
                    cancelText.setText("松开手指取消搜索");
                } else {
                    cancelText.setText("向上滑动取消搜索");
                }
                break;
        }
        return true;
    }
}
