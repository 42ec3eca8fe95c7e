/*
 * Runs the food-recognition screen, which offers four modes: camera photo recognition, voice
 * input, barcode scanning and picking a picture from the gallery. Camera, network, recognition and
 * barcode lookups are never driven directly; each request builds a record-class message body and
 * posts it to the app message queue from HoManager. Results come back as EventBus events handled
 * on the main thread; they either open a result or detail screen or show a toast. An optional
 * electronic scale is connected at startup with a ten-second progress ring, and the latest weight
 * it reports is passed on to the result screens. The camera is released before leaving for another
 * screen and restarted in onResume, with flags that track whether it is running and whether the
 * return is from the gallery.
 */
package online.ho.View.eating.recognize;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.sn.library.app.BaseActivity;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.PxDpUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;
import com.sn.library.view.guideview.Guide;
import com.sn.library.view.guideview.GuideBuilder;
import com.sn.library.view.progress.DonutProgress;

import java.util.List;

import online.ho.Base.AppConfig;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.app.record.recognize.ElecScaleWeightListener;
import online.ho.Model.app.record.recognize.ElectronicScaleManager;
import online.ho.Model.app.record.recognize.RcgnzMngr;
import online.ho.Model.app.record.recognize.RecognizeResultEvent;
import online.ho.Model.app.record.search.SearchMessageHandle;
import online.ho.Model.device.camera.AutoFitTextureView;
import online.ho.Model.device.camera.CameraConnect;
import online.ho.R;
import online.ho.Utils.ClickUtills;
import online.ho.Utils.LocationUtill;
import online.ho.Utils.LogUtils;
import online.ho.Utils.PermissionHelper;
import online.ho.Utils.PermissionInterface;
import online.ho.Utils.PhotoGalleryUtill;
import online.ho.Utils.qrscan.BeepManager;
import online.ho.View.CustomView.FocusTagView;
import online.ho.View.CustomView.pop.AudioRecognizePopWindow;
import online.ho.View.eating.SimpleTextComponent;
import online.ho.View.eating.food.FoodDetailActivity;
import online.ho.View.eating.food.FoodMaterialDetailActivity;
import online.ho.View.personal.setting.SettingActivity;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.record.RecordMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles permission callbacks, voice-recognition completion, view clicks and tap-to-focus from
 * the preview, all routed through this one screen.
 */
public class RecognizeFoodActivity extends BaseActivity implements PermissionInterface, AudioRecognizeHelper.RecognizeFinishedCallback, View.OnClickListener, AutoFitTextureView.HandleFocusCallback {
    private static final String TAG = RecognizeFoodActivity.class.getSimpleName();
    /**
     * Intent extra key for the entrance string; it is read in onCreate and passed on unchanged to
     * ImageDetailActivity.
     */
    private static final String ENTRANCE = "ENTRANCE";
    /**
     * Step of the scale-connection timer in milliseconds: both the delay between ticks and the
     * amount added to time on each tick.
     */
    private final int interval = 500;

    private static final int timeout = 10000; // 连接十秒

    /**
     * Static, so one handler is shared by every instance of this screen; onDestroy clears
     * everything pending on it.
     */
    private static Handler connectHandler = new Handler();
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private final static int SELECT_PHOTO_Code = 121;
    /**
     * Request code for the settings screen opened from the scale progress ring; its result can
     * hide the ring.
     */
    private final static int CONNECT_TOGGLE_INTENT_CODE = 110;

    private TextView previewResult, textAudio, textRecognize, textScan, textGallery, textBack, textScanTips, textTakePhoto, estimateTips;
    private EditText editSearch;
    private LinearLayout bottomBtnLayout, voiceTipsLayout;
    private RelativeLayout captureCropLayout, elecTipsLayout;
    private LinearLayout searchLayout;
    private AutoFitTextureView preView;
    private ImageView imgVoiceOrRecognize, draw_plane;
    private CircleProgressBar loadProgress;
    private DonutProgress connectProgress;

    /**
     * Starts as true, so voice input is allowed until the permission helper reports a failure.
     */
    private boolean hasPermission = true;
    /**
     * True while a camera start has been requested and not yet released; releaseCamera resets it,
     * and onResume and onDestroy both check it.
     */
    private boolean isCameraExit;
    /**
     * Set when a gallery picture was chosen, so the next onResume skips restarting the camera once
     * and then clears the flag.
     */
    private boolean isFromGallery;
    private BeepManager beepManager;
    private float imageArea;// 默认识别类型的餐盘面积
    /**
     * Guards barcode lookups: while true, further scan results are ignored, so one barcode is
     * queried at a time; the lookup response and onResume reset it.
     */
    private boolean isRequestBar;
    // 1 识别食物 2 语音
    private int recognizeType = RecordMsgBody.RECOGNIZE_TYPE_BAIDU;

    private ElectronicScaleManager elecScaleManager;

    private PermissionHelper mPermissionHelper;

    private AudioRecognizeHelper recognizeHelper;

    private AudioRecognizePopWindow popWindow;
    private FocusTagView focusTagView;
    /**
     * Entrance string taken from the launching intent, only forwarded to the image detail screen.
     */
    private String entrance;

    //计时器
    //记录总时间
    private float time = 0;

    /**
     * Set by a successful connect event; when the ten-second timer ends it decides whether the
     * fallback tips are shown.
     */
    private boolean isElecScaleConnected;
    /**
     * Last weight in grams reported by the scale; stays 0 if no scale reports, and is handed to
     * the result and food detail screens.
     */
    private int currentWeight;

    /**
     * Launches this screen from the given activity, storing the entrance string under ENTRANCE.
     */
    public static void start(Activity activity, String entrance) {
        Intent intent = new Intent(activity, RecognizeFoodActivity.class);
        intent.putExtra(ENTRANCE, entrance);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognise_food);
        //没有在启动和退出的时候，添加了register()和unregister(),会造成内存泄露。
        EventBus.getDefault().register(this);
        // EventBus registration is done before the views and the scale start, so connect and
        // result events posted from then on reach this instance.
        initView();
        initScanLayout();
        // Read after the views are set up; it is only used later when a gallery image is sent on.
        entrance = getIntent().getStringExtra(ENTRANCE);
        // Must exist before onResume, which calls updatePrefs on it without a null check.
        beepManager = new BeepManager(this);
        // With the scale disabled the progress ring is hidden at once and no timer is started.
        if (AppConfig.isAllowConnectElecScale()) {
            startConnectElecScale();
        } else {
            connectProgress.setVisibility(View.GONE);
        }
        // 每次进入识别界面都获取用户地理位置
        AppGlobal.location = LocationUtill.getLoacation(this);
        // Opens the network connection through the message queue; onDestroy sends the matching
        // stop message.
        SetupNetConnection();
        // Resets the shared recognition manager to photo recognition, matching the default value
        // of recognizeType and the tab selected in initView.
        RcgnzMngr.GetInstance().setRecognizeType(RecordMsgBody.RECOGNIZE_TYPE_BAIDU);
    }

    private void initView() {
        previewResult = (TextView) findViewById(R.id.text_result);
        captureCropLayout = (RelativeLayout) findViewById(R.id.captureCropLayout);
        elecTipsLayout = (RelativeLayout) findViewById(R.id.eclec_tips_layout);
        bottomBtnLayout = (LinearLayout) findViewById(R.id.recognize_layout);
        searchLayout = (LinearLayout) findViewById(R.id.search_input_layout);
        voiceTipsLayout = (LinearLayout) findViewById(R.id.voice_tips_layout);
        draw_plane = (ImageView) findViewById(R.id.draw_plane);
        imgVoiceOrRecognize = (ImageView) findViewById(R.id.img_voice_or_recognize);
        preView = (AutoFitTextureView) findViewById(R.id.pre_texture);
        estimateTips = (TextView) findViewById(R.id.text_estimate_tips);
        connectProgress = (DonutProgress) findViewById(R.id.connect_progress);
        textAudio = (TextView) findViewById(R.id.text_audio);
        textRecognize = (TextView) findViewById(R.id.text_recognise);
        textScan = (TextView) findViewById(R.id.text_scan);
        textScanTips = (TextView) findViewById(R.id.text_scan_tips);
        textGallery = (TextView) findViewById(R.id.text_gallery);
        textBack = (TextView) findViewById(R.id.text_back);
        loadProgress = (CircleProgressBar) findViewById(R.id.load_progress);
        focusTagView = (FocusTagView) findViewById(R.id.focus_tag);
        editSearch = (EditText) findViewById(R.id.edit_search);
        textTakePhoto = (TextView) findViewById(R.id.text_take_photo);
        connectProgress.setOnClickListener(this);
        textAudio.setOnClickListener(this);
        textRecognize.setOnClickListener(this);
        textScan.setOnClickListener(this);
        textGallery.setOnClickListener(this);
        textBack.setOnClickListener(this);
        imgVoiceOrRecognize.setOnClickListener(this);
        preView.setOnClickListener(this);
        preView.setFocusCallback(this);
        // Runs a search only for the keyboard search action and returns true to consume it; other
        // actions return false and fall through to default handling.
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean b = false;
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    searchAction(textView.getText().toString());
                    b = true;
                }
                return b;
            }
        });
        // The photo recognition tab starts selected, in line with the default recognizeType.
        textRecognize.setSelected(true);
        // The mode guide is shown once: after a 300 ms delay on the scan tab, and the flag is
        // saved as soon as the first guide is shown, so later visits skip it.
        if (!AppConfig.getRecognizeGuideShow()) {
            textScan.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRecognizeModeGuide();
                    AppConfig.setRecognizeGuideShow(true);
                }
            }, 300);
        }
    }

    /**
     * 初始化语音识别引擎
     */
    private void initAudioRecognizeEgine() {
        // Called on every resume because relaeaseResource releases the shared helper; reattaching
        // the listener and updating an existing pop window keep both on the current engine.
        recognizeHelper = AudioRecognizeHelper.getInstance(RecognizeFoodActivity.this);
        recognizeHelper.setRecognizeFinishedListener(this);
        if (popWindow != null) {
            popWindow.updateRecognizeEngine(recognizeHelper);
        }
    }

    private void setDrawPlaneHeight() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) draw_plane.getLayoutParams();
        Point p = PxDpUtils.getScreenMetrics(this);
        lp.height = (p.x / 3) * 4;
        lp.width = p.x;
        draw_plane.setLayoutParams(lp);
    }

    /**
     * 动态设置扫描框的大小
     */
    private void initScanLayout() {
        // Fixes the scan frame at a 200 dp square centered in its parent; getScanPostion and
        // RequestRecognizeObj both read its size and position.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PxDpUtils.dipToPx(this, 200),
                PxDpUtils.dipToPx(this, 200));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        captureCropLayout.setLayoutParams(params);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 获取权限
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionHelper(this, this);
            mPermissionHelper.requestPermissions();
        }
        // Runs on every resume so that voice input works again after relaeaseResource released the
        // helper.
        initAudioRecognizeEgine();
        beepManager.updatePrefs();
        // Re-enables barcode handling after returning from another screen.
        isRequestBar = false;
        // A return from a gallery pick consumes the flag and leaves the camera off; any other
        // resume starts the camera unless a start is already outstanding.
        if (isFromGallery) {
            isFromGallery = false;
        } else {
            if (!isCameraExit) {
                isCameraExit = true;
                Log.e(TAG, "启动相机");
                RequestStartCamera(preView, draw_plane);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Camera, audio and beep resources are released only if the camera was not already
        // released before leaving for another screen.
        if (isCameraExit) {
            relaeaseResource();
        }
        // Closes the network connection opened in onCreate.
        CloseNetConnection();
        if (elecScaleManager != null) {
            elecScaleManager.relaease();
            elecScaleManager.setChangeListener(null);
        }
        EventBus.getDefault().unregister(this);
        //防止内存泄漏
        if (connectHandler != null) {
            connectHandler.removeCallbacksAndMessages(null);
        }
    }

    private void relaeaseResource() {
        // Releases the voice engine, the camera (which clears isCameraExit) and the beep player
        // together; each call site runs this just before or just after leaving for another screen.
        AudioRecognizeHelper.getInstance(RecognizeFoodActivity.this).release();
        releaseCamera();
        beepManager.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling and clears the recognition records held by the
        // shared manager.
        RcgnzMngr.GetInstance().clearRecognizeRecord();
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code the permission helper uses, so onRequestPermissionsResult can tell its own
        // results apart.
        return 20001;
    }

    @Override
    public String[] getPermissions() {
        String[] permissions = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        return permissions;
    }

    @Override
    public void requestPermissionsSuccess() {
        hasPermission = true;
    }

    @Override
    public void requestPermissionsFail() {
        hasPermission = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results the helper does not claim go to the default handling.
        if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showMicroPhoneWindow() {
        // Without the permissions the helper asks again and the voice window is not shown.
        if (!hasPermission) {
            ToastUtils.showShortToast(this, "语音识别需要您授予部分权限额");
            mPermissionHelper.requestPermissions();
        } else {
            if (popWindow == null) {
                // Created once and reused; each opening clears previous text before showing it 240
                // px below the top edge anchored to the back button.
                popWindow = new AudioRecognizePopWindow(this, recognizeHelper);
            }
            popWindow.clearContentText();
            popWindow.updateText("需要对准识别物品说话额", "点击暂停录音");
            popWindow.showAtLocation(textBack, Gravity.TOP, 0, 240);
            // Sends recognition request type 2 before recording starts, so the recognition side
            // knows a voice request is coming.
            RequestRecognizeObj(2);
            //必须放在AudioRecognizePopWindow实例化之后调用
            recognizeHelper.startRecognize();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatePreviewSize event) {
        if (event != null) {
            // The preview and focus overlay receive the same LayoutParams instance, so both take
            // the new height and keep their width.
            ViewGroup.LayoutParams layoutParams = preView.getLayoutParams();
            layoutParams.height = event.height;
            preView.setLayoutParams(layoutParams);
            focusTagView.setLayoutParams(layoutParams);
        }
    }


    /**
     * 图片识别结果
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.PhotoRecognizeResult event) {
        // The button and spinner are reset for every event, including errors and gallery results,
        // so a new photo can be taken.
        imgVoiceOrRecognize.setClickable(true);
        loadProgress.setVisibility(View.GONE);
        // Only successful camera results act here; an event marked as coming from the gallery is
        // left to the gallery flow.
        if (event != null && event.status == 0 && !event.isFromGallery) {
            if (CollectionUtill.isEmptyList(event.multiFoodList)) {
                ToastUtils.showShortToast(RecognizeFoodActivity.this, "没有找到相关食物");
            } else {
                // Opens the result list with the current scale weight and then frees the camera,
                // which onResume restarts on return.
                RecognizeResultActivity.start(this, event.multiFoodList, currentWeight);
                relaeaseResource();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecognizeResultEvent event) {
        // Re-enables the capture button for every recognition event, successful or not.
        imgVoiceOrRecognize.setClickable(true);
        if (event != null) {
            if (event.status == 0) {
                // A successful photo recognition event is ignored here; photo results are handled
                // by the PhotoRecognizeResult handler.
                if (event.recognizeType != RecordMsgBody.RECOGNIZE_TYPE_BAIDU) {
                    if (event.recognizeType == RecordMsgBody.RECOGNIZE_TYPE_AUDIO) {
                        // Voice results only store the measured object area; the recognized text
                        // arrives separately through recognizeFinish.
                        imageArea = event.objArea;
                    }
                    // 条形码识别结果
                    else if (event.recognizeType == RecordMsgBody.RECOGNIZE_TYPE_SCAN) {
                        LogUtils.e(TAG, "is requesting ===========\n" + isRequestBar);
                        // Only the first non-empty barcode is handled while no lookup is pending;
                        // it beeps, shows the code and queries it, and later scans are dropped
                        // until isRequestBar is reset.
                        if (!isRequestBar && !StringUtils.isEmpty(event.scanResult)) {
                            isRequestBar = true;
                            beepManager.playBeepSoundAndVibrate();
                            previewResult.setText(event.scanResult);
                            requestBarCodeResult(event.scanResult);
                        }
                    }
                }
            } else {
                // Errors without a message are silent and leave the spinner as it was.
                if (!StringUtils.isEmpty(event.errorMsg)) {
                    loadProgress.setVisibility(View.GONE);
                    ToastUtils.showShortToast(this, event.errorMsg);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.RecordRecognizeObjRsp event) {
        // The voice window is closed for every response, including ones addressed to other
        // screens.
        if (popWindow != null) {
            popWindow.dismiss();
        }
        // Only responses tagged with this screen's TAG are handled; searchAction and
        // requestBarCodeResult send that tag with their requests.
        if (event != null && TAG.equals(event.tag)) {
            // 在处理完请求之后在发送新的一轮内容
            isRequestBar = false;
            // Details are opened only when isFastClick(2000) returns false; isRequestBar is reset
            // before this check, so scanning can resume either way.
            if (!ClickUtills.isFastClick(2000)) {
                showFoodDetail(event.objInfoList, event.getResultType());

            }
        }
    }

    /**
     * 显示食物详情
     *
     * @param recognizeResults
     * @param recognizeType
     */
    private void showFoodDetail(List<RecognizeResult> recognizeResults, int recognizeType) {
        // An empty or missing list shows a toast and keeps the camera running.
        if (CollectionUtill.isEmptyList(recognizeResults)) {
            ToastUtils.showShortToast(this, "没有找到相关食物");
        } else {
            relaeaseResource();
            // The type of the first result chooses the screen: type 1 opens the food detail with
            // the scale weight, any other type opens the material detail without it.
            RecognizeResult temp = recognizeResults.get(0);
            if (temp.type == 1) {
                FoodDetailActivity.start(this, recognizeResults, currentWeight, recognizeType);
            } else {
                FoodMaterialDetailActivity.start(this, recognizeResults, recognizeType);
            }
        }

    }

    @Override
    public void recognizeFinish(String recognizeResult) {
        // Recognized speech goes through the same search path as text typed into the search box.
        searchAction(recognizeResult);
    }

    private void searchAction(String foodName) {
        // Empty or null names send nothing, so no response is expected.
        if (!StringUtils.isEmpty(foodName)) {
            SearchMessageHandle.requestMatchFood(foodName, TAG);
        }
    }

    /**
     * 扫码界面  扫描线的 动画
     */
    private void setScanAnimation() {
        ImageView captureScanLine = (ImageView) findViewById(R.id.captureScanLine);
        // The line stays still horizontally and moves from the top of its parent to 90% of the
        // parent's height.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        //动画时间
        mAnimation.setDuration(1500);
        // Repeating forever in reverse makes the line sweep down and back over 1500 ms each way
        // until the view is hidden.
        mAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        mAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        captureScanLine.setAnimation(mAnimation);
    }


    /***************************************电子称配置*********************************************************/
    private void initElecScaleEngine() {
        // The manager is a shared instance; the listener set here is removed in onDestroy.
        elecScaleManager = ElectronicScaleManager.GetInstance();
        // 设置动态重量接口
        elecScaleManager.setChangeListener(new ElectronicScaleManager.WeightChangeListener() {
            @Override
            public void onWeightChanged(final int weight) {
                // Written on the thread that calls the listener and read later on the UI thread
                // when a result screen opens.
                currentWeight = weight;
                // Weight and disconnect callbacks post their text changes to the UI thread, since
                // views may only be changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        estimateTips.setText("当前物品重量：" + weight + " g");
                    }
                });
            }

            @Override
            public void onDisConnected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        estimateTips.setText(getResources().getString(R.string.etimate_tips_top));
                    }
                });
            }
        });
    }

    private void getWeight() {
        ElectronicScaleManager blncManage = ElectronicScaleManager.GetInstance();
        blncManage.getWeight(new ElecScaleWeightListener() {
            @Override
            public void OnGetWeightSuccess(int weight) {
                estimateTips.setText("当前物品重量：" + weight + " g");
            }

            @Override
            public void OnGetWeightFailed(String errorInfo) {
                LogUtils.e(TAG, "OnGetWeightFailed, errorInfo is: " + errorInfo);
            }
        });

    }

    private void startConnectElecScale() {
        initElecScaleEngine();
        // Starts at 500 so that the first tick shows 5% progress and the ring reaches 100% after
        // about ten seconds.
        time = 500;
        estimateTips.setVisibility(View.GONE);

        // The first tick runs after one interval; each tick reposts itself until time reaches
        // 10000.
        connectHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 总时间是10/s
                float progress = time / 10000 * 100;
                // Progress is time / 10000 * 100, so 500 ms gives 5, 5000 ms gives 50 and 10000 ms
                // gives 100.
                connectProgress.setProgress(progress);
                // Below 10000 the tick adds 500 and reposts; the tick at exactly 10000 shows 100%
                // and stops, after 20 ticks in all.
                if (time < 10000) {
                    // 当时间还没到10s时
                    time += interval;
                    connectHandler.postDelayed(this, interval);
                } else {
                    //当到了10s之后判断是否连接成功
                    if (!isElecScaleConnected) {
                        // When no success event arrived within the ten seconds, the ring is hidden
                        // and the default estimate tips are shown.
                        connectProgress.setVisibility(View.GONE);
                        estimateTips.setVisibility(View.VISIBLE);
                        estimateTips.setText(getResources().getString(R.string.etimate_tips_top));
                    }

                }
            }
        }, interval);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ElecScaleConnectEvent event) {
        if (event != null) {
            connectProgress.setVisibility(View.GONE);
            estimateTips.setVisibility(View.VISIBLE);
            // Either outcome hides the ring; only success sets the flag that the timer checks at
            // the end.
            if (event.isSuccess) {
                isElecScaleConnected = true;
                estimateTips.setText("电子秤连接成功");

            } else {
                estimateTips.setText(getResources().getString(R.string.etimate_tips_top));
            }
        }
    }
    /***************************************电子称配置*********************************************************/

    @Override
    public void onClick(View view) {
        // Each mode tab switches visibility of the preview, plate frame, scan frame, search box
        // and tip layouts so that one mode's controls are visible at a time.
        switch (view.getId()) {
            case R.id.text_back:
                finish();
                break;
            case R.id.connect_progress:
                // Opens settings for a result; onActivityResult hides the ring if scale connecting
                // was switched off there.
                SettingActivity.startForResult(this, CONNECT_TOGGLE_INTENT_CODE);
                break;
            case R.id.img_voice_or_recognize:
                // The action of the main button follows the current mode stored in recognizeType.
                recognizeAction(recognizeType);
                break;
            case R.id.text_scan:
                // Scan mode hides the capture button and starts scanning at once with request type
                // 3; recognizeType is not changed.
                textBack.setText("扫码查询卡路里");
                previewResult.setText("");
                imgVoiceOrRecognize.setVisibility(View.GONE);
                textTakePhoto.setVisibility(View.GONE);
                textRecognize.setSelected(false);
                textAudio.setSelected(false);
                textScan.setSelected(true);
                textGallery.setSelected(false);
                preView.setVisibility(View.VISIBLE);
                draw_plane.setVisibility(View.GONE);
                elecTipsLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                captureCropLayout.setVisibility(View.VISIBLE);
                textScanTips.setVisibility(View.VISIBLE);
                voiceTipsLayout.setVisibility(View.GONE);
                setScanAnimation();
                // Sent after the scan frame is made visible, since the request reads the frame's
                // position and size.
                RequestRecognizeObj(3);

                break;
            case R.id.text_audio:
                textBack.setText("语音查询卡路里");
                // Voice mode only switches the layout and type; recording starts when the main
                // button is tapped.
                imgVoiceOrRecognize.setImageResource(R.mipmap.ic_voice_circle);
                imgVoiceOrRecognize.setVisibility(View.VISIBLE);
                textTakePhoto.setVisibility(View.GONE);
                previewResult.setText("点一下，开始录音");
                textRecognize.setSelected(false);
                textAudio.setSelected(true);
                textScan.setSelected(false);
                textGallery.setSelected(false);
                draw_plane.setVisibility(View.GONE);
                preView.setVisibility(View.GONE);
                elecTipsLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                voiceTipsLayout.setVisibility(View.VISIBLE);
                textScanTips.setVisibility(View.GONE);
                captureCropLayout.setVisibility(View.GONE);
                recognizeType = RecordMsgBody.RECOGNIZE_TYPE_AUDIO;
                //识别类型为2————语音
                RcgnzMngr.GetInstance().setRecognizeType(RecordMsgBody.RECOGNIZE_TYPE_AUDIO);
                break;
            case R.id.text_recognise:
                textBack.setText("拍美食查询卡路里");
                previewResult.setText(getResources().getString(R.string.recognize_tips_bottom));
                imgVoiceOrRecognize.setVisibility(View.VISIBLE);
                textTakePhoto.setVisibility(View.VISIBLE);
                imgVoiceOrRecognize.setImageResource(R.mipmap.ic_recognize_bg);
                textRecognize.setSelected(true);
                textAudio.setSelected(false);
                textScan.setSelected(false);
                textGallery.setSelected(false);
                preView.setVisibility(View.VISIBLE);
                draw_plane.setVisibility(View.VISIBLE);
                elecTipsLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                captureCropLayout.setVisibility(View.GONE);
                textScanTips.setVisibility(View.GONE);
                voiceTipsLayout.setVisibility(View.GONE);
                // Switching back to photo mode updates both the local type and the shared
                // recognition manager.
                recognizeType = RecordMsgBody.RECOGNIZE_TYPE_BAIDU;
                RcgnzMngr.GetInstance().setRecognizeType(RecordMsgBody.RECOGNIZE_TYPE_BAIDU);
                break;
            case R.id.text_gallery:
                // Opening the gallery also releases the camera, see openPhotoGallery.
                openPhotoGallery();
                break;
            default:
                break;
        }

    }

    private void recognizeAction(int type) {
        // Every mode checks the network flag first; without a connection only a toast is shown.
        if (!AppGlobal.isConnect) {
            ToastUtils.showShortToast(this, "网络开小差去了，请检查您的网络");
        } else {
            // Type 1 shows the spinner and blocks the button until a result event re-enables it;
            // type 2 opens the voice window; any other value does nothing.
            switch (type) {
                case 1:
                    loadProgress.setVisibility(View.VISIBLE);
                    imgVoiceOrRecognize.setClickable(false);
                    RequestRecognizeObj(1);
                    break;
                case 2:
                    showMicroPhoneWindow();
                    break;
                default:
                    break;
            }
        }
    }


    /**************************************** 打开系统图库 **********************************************/
    public void openPhotoGallery() {
        // Without a network connection the gallery is not opened and the camera keeps running.
        if (!AppGlobal.isConnect) {
            ToastUtils.showShortToast(this, "网络开小差去了，请检查您的网络");
        } else {
            // ACTION_PICK on the external image store lets the user choose one picture from the
            // system gallery.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, SELECT_PHOTO_Code);
            // The camera is released right after the picker is launched; onResume restarts it if
            // the user cancels, since isFromGallery stays false then.
            relaeaseResource();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or settings screen returns null data, so nothing happens and onResume
        // decides about the camera.
        if (data != null) {
            switch (requestCode) {
                case SELECT_PHOTO_Code:
                    String path = PhotoGalleryUtill.getPathFromSelectPhoto(this, data);
                    // A picture whose path cannot be resolved only shows a toast; isFromGallery
                    // stays false, so the camera restarts on resume.
                    if (StringUtils.isEmpty(path)) {
                        ToastUtils.showShortToast(this, "图片路径损坏");
                    } else {
                        // Set before leaving so that the resume that follows this result does not
                        // start the camera again.
                        isFromGallery = true;
                        ImageDetailActivity.start(this, path, entrance);
                        relaeaseResource();
                    }
                    break;
                case CONNECT_TOGGLE_INTENT_CODE:
                    // A missing extra counts as true, so the ring is hidden only when settings
                    // explicitly return false.
                    boolean b = data.getBooleanExtra("elecScaleToggleResult", true);
                    if (!b) {
                        connectProgress.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void focus(float x, float y, float rawX, float rawY) {
        // The circle is drawn at the view-local position, while the camera gets the raw screen
        // position truncated to whole pixels.
        focusTagView.drawCircle(x, y);
        setFocus((int) rawX, (int) rawY);
    }

    private void setFocus(int centerX, int centerY) {
        // Negative vertical positions are ignored and no focus is requested.
        if(centerY < 0){
            return;
        }
        // The camera connection is a shared instance; the null check skips focusing when there is
        // none.
        CameraConnect mCameraConnect = CameraConnect.getInstance();
        if (null != mCameraConnect) {
            mCameraConnect.handleFocus(centerX,centerY);
        }
    }


    private void RequestRecognizeObj(int recognizeType) {
        // The stored area is cleared before each request; a voice result can set it again.
        imageArea = 0;
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecordMsgBody.RecordRecognizeObjReq content = new RecordMsgBody.RecordRecognizeObjReq();
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        content.msgId = RecordMsgId.RECORD_MSG_RECOGNIZE_OBJ_REQ;
        content.recognizeType = recognizeType;
        // Only scan requests carry the scan rectangle from getScanPostion.
        if (recognizeType == RecordMsgBody.RECOGNIZE_TYPE_SCAN) {
            content.positionInfo = getScanPostion();
        }
        // Every request carries the scan frame as left, top, width, height in parent coordinates;
        // for example left 240, top 500, right 840, bottom 1100 gives {240, 500, 600, 600}.
        float result[] = {captureCropLayout.getLeft(), captureCropLayout.getTop(), (captureCropLayout.getRight() - captureCropLayout.getLeft())
                , (captureCropLayout.getBottom() - captureCropLayout.getTop())};
        content.result = result;
        // The message is allocated from the app queue with the body's class and id and then sent,
        // the same pattern as every request method below.
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    private void RequestStartCamera(AutoFitTextureView preView, ImageView view) {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        // The body carries the preview surface and the plate frame view so the camera side can
        // draw into them.
        RecordMsgBody.StartCameraReq content = new RecordMsgBody.StartCameraReq(preView, view);
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        content.msgId = RecordMsgId.RECORD_MSG_START_CAMERA_REQ;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    private int[] getScanPostion() {
        Point p = PxDpUtils.getScreenMetrics(this);
        // Scales the scan frame's layout size by 1.4 and centers it horizontally on the screen: a
        // 600 px frame on a 1080 px wide screen gives width 840 and x = (1080 - 840) / 2 = 120.
        int width = (int) (captureCropLayout.getLayoutParams().width * 1.4);
        int height = (int) (captureCropLayout.getLayoutParams().height * 1.4);
        int x = (p.x - width) / 2;
        int scanHeight = (int) (captureCropLayout.getLayoutParams().height * 1.8);
        // The vertical position centers a 1.8 times frame height inside the measured preview, so a
        // 600 px frame in a 1440 px preview gives y = (1440 - 1080) / 2 = 180; a preview not yet
        // measured has height 0 and gives a negative y.
        int y = (preView.getMeasuredHeight() - scanHeight) / 2;
        int[] positionInfo = {x, y, width, height};
        return positionInfo;
    }

    private void SetupNetConnection() {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        HoMsgBody content = new HoMsgBody();
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        // Start message paired with the stop message sent by CloseNetConnection from onDestroy.
        content.msgId = RecordMsgId.RECORD_MSG_START_NET_CONNECTION;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    private void CloseNetConnection() {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        HoMsgBody content = new HoMsgBody();
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        content.msgId = RecordMsgId.RECORD_MSG_STOP_NET_CONNECTION;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    private void releaseCamera() {
        // Cleared before the stop message is sent, so onResume will request a new camera start.
        isCameraExit = false;
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        HoMsgBody content = new HoMsgBody();
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        content.msgId = RecordMsgId.RECORD_MSG_STOP_CAMERA_REQ;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    private void RequestCamera() {
        RequestCamera(preView, draw_plane);
    }

    private void RequestCamera(AutoFitTextureView preView, ImageView view) {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecordMsgBody.StartCameraReq content = new RecordMsgBody.StartCameraReq(preView, view);
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        content.msgId = RecordMsgId.RECORD_MSG_RESTART_CAMERA_REQ;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    private void RequestFocus(boolean autoFocus) {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecordMsgBody.StartFocus content = new RecordMsgBody.StartFocus(captureCropLayout, autoFocus);
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        content.msgId = RecordMsgId.RECORD_MSG_RESTART_FOCUS_REQ;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    private void requestBarCodeResult(String barCode) {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        // The request carries this screen's TAG so the lookup response passes the tag check in the
        // RecordRecognizeObjRsp handler.
        RecordMsgBody.BarCodeRequest content = new RecordMsgBody.BarCodeRequest(barCode, TAG);
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        content.msgId = RecordMsgId.QRY_BARCODE_REQ;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    /******************************************* 辅助提示控件 *****************************************************/
    private void showRecognizeModeGuide() {
        GuideBuilder builder = new GuideBuilder();
        // Highlights the photo tab with rounded 5 px padding over a partly transparent overlay
        // that cannot be dismissed by touching outside it.
        builder.setTargetView(textRecognize)
                .setAlpha(150)
                .setHighTargetCorner(5)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        // Dismissing this guide shows the voice guide; the four guides run in order photo, voice,
        // scan, gallery.
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {

            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showAudioModeGuide();
            }
        });

        // Adds the tip text with the top-right arrow image to the highlighted tab.
        builder.addComponent(new SimpleTextComponent(
                2, 32, 10, 0,
                "默认拍照识别模式\n对准美食拍一拍即可", R.mipmap.ic_guide_arrow_top_right));
        // Location checking in the window is turned off before showing each guide.
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);

    }

    private void showAudioModeGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(textAudio)
                .setAlpha(150)
                .setHighTargetCorner(5)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        // Dismissing the voice guide shows the scan guide.
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {

            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showScanModeGuide();
            }
        });
        builder.addComponent(new SimpleTextComponent(
                2, 32, 10, 0,
                "切换为语音模式\n拿起手机说\"一个苹果\"", R.mipmap.ic_guide_arrow_top_right));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);

    }

    private void showScanModeGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(textScan)
                .setAlpha(150)
                .setHighTargetCorner(5)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        // Dismissing the scan guide shows the gallery guide.
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {

            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showGalleryModeGuide();
            }
        });
        builder.addComponent(new SimpleTextComponent(
                2, 32, 20, 0,
                "扫码模式\n请对准食物条形码", R.mipmap.ic_guide_arrow_top_right));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);

    }

    private void showGalleryModeGuide() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(textGallery)
                .setAlpha(150)
                .setHighTargetCorner(5)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        // The gallery guide is the last in the chain, so its dismiss callback does nothing.
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {

            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {

            }
        });
        // Uses a negative horizontal offset, unlike the positive offsets of the other three
        // guides.
        builder.addComponent(new SimpleTextComponent(
                2, 32, -10, 0,
                "当然也可以\n选择相册中的\n美食进行识别", R.mipmap.ic_guide_arrow_top_right));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);

    }
    /******************************************* 辅助提示控件 *****************************************************/
}
