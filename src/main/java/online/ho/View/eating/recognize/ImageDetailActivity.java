/*
 * Shows a photo chosen from the gallery and asks the app's message queue to recognise the foods in
 * it. start passes the image path and an entrance tag as Intent extras, and initData reads them
 * back after onCreate has registered with EventBus and bound the views. The recognition request
 * goes out as a RecognizePhotoRequest message shortly after the image starts loading. The answer
 * comes back as EventBus events on the main thread. A usable answer opens RecognizeResultActivity
 * and closes this screen; a failure shows a retry link that sends the same request again.
 */
package online.ho.View.eating.recognize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.sn.library.app.BaseActivity;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import java.util.List;

import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.app.record.recognize.MultiFoodRecognize;
import online.ho.Model.app.record.recognize.RecognizeResultEvent;
import online.ho.R;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.record.RecordMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 展示相册选择的图片
 */
public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = ImageDetailActivity.class.getSimpleName();
    private static final String IMAGE_PATH = "IMAGE_PATH";
    private static final String ENTRANCE = "ENTRANCE";
    private ImageView imageView;
    private String path;
    private CircleProgressBar loadProgress;
    private String entrance;
    private int currentWeight;
    private TextView textRetry;

    public ImageDetailActivity() {
    }

    /**
     * @param imagePath 图片路径
     * @param entrance  从哪个页面跳转过来，
     */
    public static void start(Activity activity, String imagePath, String entrance) {
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        intent.putExtra(IMAGE_PATH, imagePath);
        intent.putExtra(ENTRANCE, entrance);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request is sent so the result events can reach this Activity;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_image_detail);
        imageView = (ImageView) findViewById(R.id.select_image);
        loadProgress = (CircleProgressBar) findViewById(R.id.load_progress);
        textRetry = (TextView) findViewById(R.id.text_retry);
        textRetry.setOnClickListener(this);
        initData();

    }

    @Override
    protected void timoutHandle(String tipsMsg) {
        super.timoutHandle(tipsMsg);
    }

    private void initData() {
        path = getIntent().getStringExtra(IMAGE_PATH);
        entrance = getIntent().getStringExtra(ENTRANCE);
        if (!StringUtils.isEmpty(path)) {
            Glide.with(this).load(path).into(imageView);
            // Recognition is queued to run 100 ms after the Glide load starts, through the image
            // view's handler, rather than inline in onCreate.
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recognizePhoto(path);
                }
            }, 100);
        }
        // The spinner stays visible until one of the onEvent handlers hides it.
        loadProgress.setVisibility(View.VISIBLE);
    }

    private void recognizePhoto(String path) {
        if (StringUtils.isEmpty(path)) {
            ToastUtils.showShortToast(this, "图片路径损坏");
        } else {
            // The request goes through the app-wide HoManager queue. The body carries the path
            // plus its message class and id, and AllocMsg wraps it in an Android Message for
            // SendMessage.
            HoManager manager = HoManager.GetInstance();
            HoMsgQue pMsgQue = manager.GetAppMsgQue();
            RecordMsgBody.RecognizePhotoRequest content = new RecordMsgBody.RecognizePhotoRequest(path);
            content.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
            content.msgId = RecordMsgId.RECOGNIZE_PHOTO_REQUEST;
            Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
            pMsgQue.SendMessage(msg);
        }
    }

    /**
     * 收到识别结果后隐藏加载进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecognizeResultEvent event) {
        // Only hides the spinner; nothing else in the event is read.
        if (event != null) {
            loadProgress.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.PhotoRecognizeResult event) {
        loadProgress.setVisibility(View.GONE);
        if (event != null) {
            // Status 0 means success here. Only gallery results with at least one food go on to
            // the result screen; any other successful result leaves this screen unchanged.
            if (event.status == 0) {
                if (event.isFromGallery) {
                    if (!CollectionUtill.isEmptyList(event.multiFoodList)) {
                        showFoodDetail(event.multiFoodList);
                    }
                }
            } else {
                // Any non-zero status reveals the retry link, and an error is toasted only when
                // the event carries error text.
                textRetry.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(event.errorMsg)) {
                    ToastUtils.showShortToast(this, event.errorMsg);
                }
            }
        }
    }


    private void showFoodDetail(List<MultiFoodRecognize> multiFoodList) {
        if (CollectionUtill.isEmptyList(multiFoodList)) {
            ToastUtils.showShortToast(this, "没有找到相关食物");
        } else {
            // currentWeight is not set in this class, so it is passed as 0. finish closes this
            // screen so that going back does not return to the photo.
            RecognizeResultActivity.start(this, multiFoodList, currentWeight);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_retry:
                // Retry sends the stored path from the Intent again through recognizePhoto.
                recognizePhoto(path);
                break;
            default:
                break;
        }
    }
}
