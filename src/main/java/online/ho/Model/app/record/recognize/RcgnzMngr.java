/*
 * Drives food recognition from the camera, the gallery and QR scans, sends images to a recognition
 * server and turns its JSON replies into EventBus events for the UI. Preview frames come in
 * through the camera callback; the UI asks for one frame with SetStartGetPic, and that frame is
 * encoded as Base64 JPEG and sent over the network connection. Server replies come back through
 * the JSON callback, are routed by MsgId, parsed and posted as RecognizeResultEvent or
 * PhotoRecognizeResult. The recognize type, the last camera type and the gallery flag are shared
 * state that decide what is uploaded and how the reply is labelled. A static list also holds the
 * eating records picked during the current recognition.
 */
package online.ho.Model.app.record.recognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Message;
import android.util.Base64;
import android.util.Size;
import android.widget.ImageView;

import com.sn.library.util.CollectionUtill;
import com.sn.library.util.FileUtils;
import com.sn.library.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import online.ho.Base.AppConfig;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.device.camera.AutoFitTextureView;
import online.ho.Model.device.camera.CameraConnect;
import online.ho.Model.device.camera.CameraConnectCB;
import online.ho.Model.device.camera.CmrManager;
import online.ho.Model.device.sensor.AcclSensor;
import online.ho.Model.device.sensor.AcclSensorCb;
import online.ho.Model.device.sensor.HoSensorMngr;
import online.ho.Model.network.NetConnJsonCb;
import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetManager;
import online.ho.Model.network.NetMsg;
import online.ho.Utils.ImageUtils;
import online.ho.Utils.LogUtils;
import online.ho.Utils.qrscan.QrUtill;
import online.ho.View.eating.recognize.RecognizeResult;
import online.ho.View.eating.recognize.UpdatePreviewSize;
import online.ho.View.start.MyApplication;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.record.RecordMsgId;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RcgnzMngr {
    private final String TAG = RcgnzMngr.class.getSimpleName();
    /**
     * Static and filled only by SetInstance, so GetInstance returns null until some caller
     * registers an instance.
     */
    private static RcgnzMngr m_instance = null;
    private Context m_appContext = null;
    private AcclSensorMonitor m_sensorMonitor = null;
    private ObjDetect m_detect = null;
    /**
     * Capture request: when true, the next suitable preview frame or detection result is uploaded,
     * and then the flag goes back to false so each request sends one frame.
     */
    private boolean m_startGetPic = false;
    private  CameraConnect cameraConnect = null;
    private boolean m_isDetecting = false;
    private ImageHandle m_imageHd = null;
    private AutoFitTextureView m_preView = null;
    private ImageView m_imageView = null;
    /**
     * Position data given by SetPosition; a preview frame is uploaded on request only while this
     * is non-null.
     */
    private float result[] = null;
    /**
     * Passed along with every preview frame sent for QR scanning while the type is scan.
     */
    private int postionInfo[] = null;
    /**
     * Non-null means the connection is wanted: onClose rebuilds it only while this field is set.
     */
    private NetConnection m_netConn = null;
    /**
     * Holds the source image of the upload that is in flight; the reference is dropped once a
     * successful object reply has been parsed.
     */
    private Bitmap m_srcBitmap = null;
    private boolean isNeedDecte = true;
    private boolean isFromGallery = false;    // 本次识别是否是从图库中得来
    private String mPhotoPath;
    private static final List<EatingRecord> CURRENT_RECOGNIZE_LIST = new ArrayList<>(); // 存储已经识别的饮食记录
    private int recognizeType = RecordMsgBody.RECOGNIZE_TYPE_BAIDU;
    private int lastRecognizeType = RecordMsgBody.RECOGNIZE_TYPE_BAIDU;
    /**
     * Latest area-ratio result from the detection callback, also posted to the UI on every
     * detection.
     */
    private PreviewResult previewResult;

    private NetConnJsonCb m_connJsonCb = new NetConnJsonCb(){

        @Override
        public void onOpen(NetConnection conn){
            LogUtils.i(TAG,"onOpen(): enter!");
        }

        @Override
        public void onMessage(NetConnection conn, JSONObject jObj){
            if(jObj == null)
                LogUtils.e(TAG, "onMessage: the message is null!");
            else {
                // optInt gives 0 when MsgId is missing, so such messages, like any other id except
                // 1 and 19, are dropped with no event.
                int  MsgId	  = jObj.optInt("MsgId");
                switch(MsgId){
                    case 1:     // 图片识别响应
                        NetMsgRecognizeObjRspProc(jObj);
                        break;
                    case 19:    // 语音识别响应
                        dealAudioRecognizeMsg(jObj);
                        break;
                }
            }
        }

        @Override
        public void onClose(){
            LogUtils.e(TAG,"recognize connection close!");
            // A connection that drops is rebuilt at once with the same callback, so onClose can
            // run repeatedly while the server stays unreachable. One closed by CloseNetConnection
            // is not rebuilt.
            if (m_netConn != null) {
                RcgnzMngr.this.SetupNetConnection();
                LogUtils.e(TAG,"recognize connection rebuild!");
            }
        }

        // Any connection error is reported to the UI as a failed recognition (status 1) with no
        // object area and no results.
        @Override
        public void onError(){
            notifyResultToUI(1, "服务器错误", 0, null);
            LogUtils.e(TAG, "photos recognize error");
        }
    };

    private CameraConnectCB m_cameraConnectCb = new CameraConnectCB() {
        @Override
        public void OnOpened(CameraConnect connect){
            LogUtils.i(TAG, "StartCameraReqProc: enter OnOpened!");
            if(connect == null)
                LogUtils.e(TAG, "OnOpened: input connect is null!");
            else {
                RcgnzMngr.this.cameraConnect = connect;
                Size cameraPreviewSize = cameraConnect.getPreViewSize();
                // 通知界面预览尺寸
                EventBus.getDefault().post(new UpdatePreviewSize(Math.min(cameraPreviewSize.getWidth(),
                        cameraPreviewSize.getHeight()), Math.max(cameraPreviewSize.getWidth(), cameraPreviewSize.getHeight())));
                m_imageHd.SetPreViewSizeChosen(cameraPreviewSize, cameraConnect.GetRotation());
            }
        }

        @Override
        public void OnDisconnected(CameraConnect connect){
            LogUtils.i(TAG, "StartCameraReqProc: enter OnDisconnected!");
            RcgnzMngr.this.cameraConnect = null;
        }

        @Override
        public void OnError(CameraConnect connect, int errorCode){
            LogUtils.e(TAG, "StartCameraReqProc: enter OnError!");
        }

        /**
         * 拍照
         */
        @Override
        public void OnCaptureImageAvailable(Image reader){
            LogUtils.i(TAG, "StartCameraReqProc: enter OnCaptureImageAvailable!");
        }

        @Override
        public void OnPreViewImageAvailable(Image reader){
            if(cameraConnect != null){
                // Every frame is converted first, because both the scan path and the capture path
                // work on the Bitmap and not on the raw Image.
                Bitmap tmp_image = m_imageHd.PreImageHandle(reader);
                // In scan mode every frame is queued for QR decoding and the capture flag is not
                // looked at.
                if (recognizeType == RecordMsgBody.RECOGNIZE_TYPE_SCAN) {   // 扫码
                    sendScanMessage(tmp_image);
                } else if(IsGetPicStart() && result != null && m_imageHd != null){
                    m_isDetecting = false;
                    RcgnzMngr.this.RecoginzePic(tmp_image, tmp_image);

                    // Cleared after the upload so that only one frame goes out for each capture
                    // request.
                    SetStartGetPic(false);
                }
            }
        }
    };

    private DetectCb m_detectCb = new DetectCb(){
        @Override
        public void OnDetctOk(Bitmap detectImage, float[] result){
            // Draws the detected boxes, posts the area ratio for the preview, and when a capture
            // was requested uploads the cropped object while the full frame is kept as the source
            // image.
            if(m_imageHd != null) {
                m_imageHd.PostImageHandle(detectImage, result);
                previewResult = m_imageHd.getObjectAcreage(detectImage, result);
                // 发送的是预览界面的预测结果的面积比例
                EventBus.getDefault().post(previewResult);
                if(IsGetPicStart()){
                    // 获得裁剪后的图片
                    Bitmap recongizeImage = m_imageHd.GetCutPicture(detectImage, result);
                    m_imageHd.SetImageViewClear(detectImage);
                    RcgnzMngr.this.RecoginzePic(recongizeImage, detectImage);   // 识别

                    SetStartGetPic(false);
                }
                m_isDetecting = false;
            }
        }
    };

	public RcgnzMngr(Context Ctx) {
		m_appContext = Ctx;
		// Builds the accelerometer monitor and the image handler; the image handler is also handed
		// a reference to itself.
		m_sensorMonitor = new AcclSensorMonitor();
		if (m_sensorMonitor == null)
            LogUtils.e(TAG, "RcgnzMngr: new m_sensorMonitor failed!");
        else {
            m_imageHd = new ImageHandle(m_appContext);
            if (m_imageHd == null)
                LogUtils.e(TAG, "RcgnzMngr: get m_imageHd failed!");
            else
                m_imageHd.SetInstance(m_imageHd);
        }
	}

	public ImageHandle getImageHandle() {
        return m_imageHd;
    }
	
	public void SetInstance(RcgnzMngr aInstance) {
		m_instance = aInstance;
	}

	public static RcgnzMngr GetInstance() {
		return m_instance;
	}

	public AcclSensorMonitor GetAcclSensorMonitor() {
		return m_sensorMonitor;
	}

	public boolean IsSensorStable() {
		// With no monitor the device counts as stable, so callers never block on a missing sensor.
		return m_sensorMonitor == null ? true : m_sensorMonitor.IsSensorStable();
	}

	public void SetStartGetPic(boolean isStart) {
		m_startGetPic = isStart;
	}

	/**
	 * Every type change clears the gallery flag. lastRecognizeType follows every type; coming back
	 * to 1 from another type drops a capture request left over from that type.
	 */
	public void setRecognizeType(int type) {
	    recognizeType = type;
	    isFromGallery = false;
	    // isNeedDecte ends up false for every type.
	    if (recognizeType == RecordMsgBody.RECOGNIZE_TYPE_BAIDU) {
	        isNeedDecte = false;
	        if (lastRecognizeType != RecordMsgBody.RECOGNIZE_TYPE_BAIDU) {
	            m_startGetPic = false;
	            lastRecognizeType = RecordMsgBody.RECOGNIZE_TYPE_BAIDU;
	        }
        } else {
	        lastRecognizeType = recognizeType;
	        isNeedDecte = false;
        }
    }

	/**
     * 设置预览和标记所要用到的视图
     * @param preView 预览用的View
     * @param imageView 框出待识别物体所要用的View
     */
	public void SetPrewView(AutoFitTextureView preView, ImageView imageView) {
		if(preView == null || imageView == null)
			LogUtils.e(TAG, "SetPrewView: input preView or imageView is null!");
		else {
            m_preView = preView;
            m_imageView = imageView;
        }
	}

	public void SetPosition(float[] result) {
        this.result = result;
    }

    public void setPostionInfo(int[] postionInfo) {
	    this.postionInfo = postionInfo;
    }

    public boolean StartCameraPrew() {
	    // Uses the views stored by SetPrewView and returns false if they were never set.
	    return StartCameraPrew(m_preView, m_imageView);
    }

	public boolean StartCameraPrew(AutoFitTextureView preView, ImageView imageView){
		boolean result = false;

		if(preView == null || imageView == null)
			LogUtils.e(TAG, "StartCameraPrew: input preView or imageView is null!");
		else{
            CmrManager manager = CmrManager.GetInstance();
            // The image view is attached to the image handler only after the back camera starts,
            // and the method returns true only in that case.
            boolean ret = manager.StartBackCamera(preView, m_cameraConnectCb);
            if(ret == false)
                LogUtils.e(TAG, "call manager.StartBackCamera(preView, m_cameraConnectCb) failed!");
            else{
                m_imageHd.SetImageView(imageView);
                result = true;
            }
		}

		return result;
	}

	public void relaseCamera() {
	    // Stops the back camera through the shared camera manager; the camera callback then clears
	    // cameraConnect in OnDisconnected if the camera reports a disconnect.
	    CmrManager.GetInstance().StopBackCamera();
    }

	public void SetupNetConnection() {
        NetManager manager = NetManager.GetInstance();
        if (manager == null) {
            LogUtils.e(TAG, "SetupNetConnection: Get NetManager failed!");
        }else{
            // Replaces m_netConn with a new connection to the default URL using the shared JSON
            // callback, so replies from any connection built here end up in the same handlers.
            m_netConn = manager.SetupNetConnection(manager.GetDefaultUrl(), m_connJsonCb);
            if(m_netConn == null)
                LogUtils.e(TAG, "SetupNetConnection: setup connection failed!");
        }
    }

    public void CloseNetConnection() {
        if(m_netConn != null){
            NetConnection conn = m_netConn;
            // The field is cleared before Close is called so that an onClose fired by this close
            // finds it null and does not reconnect.
            m_netConn = null;
            conn.Close();
        }
    }

    /**
     * Only a reply that has MsgBody posts an event: status 0 passes the reply's objArea on with
     * status 0, and any other status becomes a failure with area 0; neither carries a result list.
     */
    private void dealAudioRecognizeMsg(JSONObject jObj) {
        JSONObject msgBody = jObj.optJSONObject("MsgBody");
        LogUtils.e(TAG, "Audio Recognize repsonse " + jObj.toString());
        if(msgBody != null) {
            int status = msgBody.optInt("status");
            if(status == 0){
                float objArea = (float) msgBody.optDouble("objArea");
                notifyResultToUI(status, "暂未匹配到结果", objArea, null);
            }else {
                notifyResultToUI(1, "暂未匹配到结果", 0, null);
            }
        }
    }

    /**
     * Only two outcomes reach the UI: objNum 0 posts a failure event, and a valid object list is
     * parsed and posted. A nonzero status, a missing objInfo or a count mismatch (objNum 2 with
     * three objInfo entries, for example) is only logged, so the UI gets no event for these cases.
     */
    private void NetMsgRecognizeObjRspProc(JSONObject jObj){
        JSONObject msgBody = jObj.optJSONObject("MsgBody");
        LogUtils.e(TAG, "Baidu Recognize repsonse " + jObj.toString());
        if(msgBody != null) {
            int retCode = msgBody.optInt("status");
            if(retCode != 0){
                LogUtils.e(TAG, "NetMsgRecognizeObjRspProc: The result code is not 0! retCode = " + retCode);
            }else {
                int retNum = msgBody.optInt("objNum");
                if(retNum == 0) {
                    LogUtils.e(TAG,"NetMsgRecognizeObjRspProc: the retNum is 0 !");
                    notifyResultToUI(1, "暂未匹配到结果", 0, null);
                } else {
                    JSONArray resultInfo = msgBody.optJSONArray("objInfo");
                    LogUtils.i(MyApplication.BUBUG_TAG, "识别返回：" + msgBody.toString());
                    if(resultInfo == null)
                        LogUtils.e(TAG, "NetMsgRecognizeObjRspProc: get resultInfo failed!");
                    else if(resultInfo.length() != retNum){
                        LogUtils.e(TAG, "NetMsgRecognizeObjRspProc: resultInfo.length() != retNum ! " +
                                "length() = " + resultInfo.length() + ", retNum = " + retNum);
                    }else {
                        float objArea = (float) msgBody.optDouble("objArea");
                        RcgnzObjResultHandle(resultInfo, objArea);
                    }
                }
            }
        }
    }

    /**
     * 将识别的结果传给识别界面
     * @param status 识别结果是否成功
     */
    private void notifyResultToUI(int status, String msg, float objArea, List<RecognizeResult> results) {
        RecognizeResultEvent recognizeResultEvent = new RecognizeResultEvent();
        recognizeResultEvent.status = status;
        recognizeResultEvent.errorMsg = msg;
        recognizeResultEvent.resultList = results;
        recognizeResultEvent.recognizeType = recognizeType;
        recognizeResultEvent.objArea = objArea;
        // isFromGallery is still true here for a gallery upload, because only setRecognizeType
        // clears it, while recognizeType may already be back to the camera type.
        recognizeResultEvent.isFromGallery = isFromGallery;
        EventBus.getDefault().post(recognizeResultEvent);
    }

    /**
     * 将扫描的结果传给扫码识别页面
     */
    private void notifyResultToUI(int status, String msg, String scanResult){
        // Used for scan results and for the gallery's null-image error; it sets only status,
        // message, scan text and type.
        RecognizeResultEvent recognizeResultEvent = new RecognizeResultEvent();
        recognizeResultEvent.status = status;
        recognizeResultEvent.errorMsg = msg;
        recognizeResultEvent.scanResult = scanResult;
        recognizeResultEvent.recognizeType = recognizeType;
        EventBus.getDefault().post(recognizeResultEvent);
    }

    private boolean IsGetPicStart() {
		return m_startGetPic;
	}

    /**
     * 识别从图库中找出来的图片
     * @param recognizePhoto 识别的图片
     * @param photoPath 原始图片路径，目的是为了获取经纬度
     */
    public void recognizePhoto(Bitmap recognizePhoto, String photoPath) {
	    // A null bitmap is reported through the scan overload with status 1, and none of the
	    // gallery state is changed.
	    if (recognizePhoto == null) {
	        notifyResultToUI(1, "识别错误", null);
        } else {
	        // The path is kept only so SendPicByNetConn can read GPS tags from the original file
	        // for this upload.
	        mPhotoPath = photoPath;
            isFromGallery = true;
            // lastRecognizeType is left alone, so RecoginzePic can put the earlier camera type
            // back after the upload.
            recognizeType = RecordMsgBody.RECOGNIZE_TYPE_GALLERY;
            RecoginzePic(recognizePhoto, recognizePhoto);
        }
    }

	private void RecoginzePic(Bitmap image, Bitmap srcImage){
		if(recognizeType == RecordMsgBody.RECOGNIZE_TYPE_AUDIO) {  // 语音识别，不上传图片
        } else {
            // This call only records the new type and uploads nothing when the camera type differs
            // from lastRecognizeType. setRecognizeType keeps lastRecognizeType in step with every
            // type, so captures are sent. Gallery type 4 always passes through.
            if (recognizeType != RecordMsgBody.RECOGNIZE_TYPE_GALLERY && recognizeType != lastRecognizeType) {
                // 识别类型切换后，本次只记录新的类型
                lastRecognizeType = recognizeType;
            } else {
                // 保存原始图片
                m_srcBitmap = srcImage;
                // The bitmap is saved before encoding because encodeImageToBase64 recycles it, and
                // a recycled bitmap can no longer be written.
                ImageUtils.saveBitmap(image);
                String encodeString = encodeImageToBase64(image);
                // The upload runs while recognizeType is still the gallery type, so
                // SendPicByNetConn builds message 1 and reads the photo's GPS tags before the type
                // is put back below.
                SendPicByNetConn(encodeString);
                if (recognizeType == RecordMsgBody.RECOGNIZE_TYPE_GALLERY)
                    // 图库识别结束后恢复之前的识别类型
                    recognizeType = lastRecognizeType;
            }
		}
	}

	/**
	 * Compresses to JPEG at quality 50 and Base64-encodes with the DEFAULT flag, which puts line
	 * breaks in the text. The bitmap passed in is recycled afterwards, so callers must not draw or
	 * reuse it.
	 */
	private String encodeImageToBase64(Bitmap pic){
        //创建一个字符流大小的数组。
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //设置位图的压缩格式，质量为50，并放入字符流数组中。
        pic.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        //将字符流数组转换成字符串。
        String picContent = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        if (!pic.isRecycled()) {
            pic.recycle();                      // 回收图片所占的内存
        }
        return picContent;
    }

    /**
     * Wraps the frame and the stored position info in a ScanQrRequest and posts it to the app
     * message queue, so decoding is not done inside the camera preview callback.
     */
    private void sendScanMessage(Bitmap tmp_image) {
        HoManager hoManager = HoManager.GetInstance();
        HoMsgQue pMsgQue     = hoManager.GetAppMsgQue();
        RecordMsgBody.ScanQrRequest scanQrRequest = new RecordMsgBody.ScanQrRequest(tmp_image, postionInfo);
        scanQrRequest.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        scanQrRequest.msgId    = RecordMsgId.MSG_SCAN_QR_REQUEST;
        Message msg = pMsgQue.AllocMsg(scanQrRequest.msgClass, scanQrRequest.msgId, scanQrRequest);
        pMsgQue.SendMessage(msg);
    }

    /**
     * Decodes the QR code and posts status 0 with the decoded text; any exception from decoding
     * posts status 1 with a null result and makes the method return false.
     */
    public boolean handleScanAction(Bitmap scanImage) {
	    boolean success = true;
        try {
            String scanResult = QrUtill.decode(scanImage);
            notifyResultToUI(0, "扫描成功", scanResult);
        } catch (Exception e) {
            e.printStackTrace();
            notifyResultToUI(1, "扫描错误", null);
            success = false;
        }
        return success;
    }

    /**
     * 处理识别图片返回的结果
     */
    private void RcgnzObjResultHandle(JSONArray resultObjs, float objArea) {
        // An empty list posts nothing, but the caller only reaches here with at least one object,
        // because objNum 0 is handled before.
        if(resultObjs == null || resultObjs.length() == 0)
        	return;
        List<MultiFoodRecognize> multiFoodList = new ArrayList<>();
        for (int i = 0; i < resultObjs.length(); i++) {
            MultiFoodRecognize multiFoodRecognize = new MultiFoodRecognize();
            JSONObject tempObject = resultObjs.optJSONObject(i);
            // Each objInfo entry becomes one MultiFoodRecognize holding its task id, its box (x,
            // y, w, h) and its candidate foods.
            multiFoodRecognize.taskId = tempObject.optInt("taskId");
            JSONObject tempPosLocation = tempObject.optJSONObject("location");
            multiFoodRecognize.x =  tempPosLocation.optInt("x");
            multiFoodRecognize.y = tempPosLocation.optInt("y");
            multiFoodRecognize.w = tempPosLocation.optInt("w");
            multiFoodRecognize.h = tempPosLocation.optInt("h");
            // 识别到的可能性列表
            JSONArray tempPossible = tempObject.optJSONArray("possibleItems");
            multiFoodRecognize.resultList = getResultItemList(tempPossible, multiFoodRecognize.taskId, objArea);
            // 生成一个MultiFoodRecognize添加进集合中
            multiFoodList.add(multiFoodRecognize);
        }
        // Dropping the source image here ends the in-flight upload.
        if (m_srcBitmap != null) {
            m_srcBitmap = null; // 提交之后置空引用，方便GC回收
        }

        // 通过EventBus发送识别结果
        RecordMsgBody.PhotoRecognizeResult photoRecognizeResult = new RecordMsgBody.PhotoRecognizeResult();
        photoRecognizeResult.status = 0;
        photoRecognizeResult.multiFoodList = multiFoodList;
        photoRecognizeResult.isFromGallery = isFromGallery;
        EventBus.getDefault().post(photoRecognizeResult);
    }

    /**
     * 从服务器返回的JSONArray中取出各个可能的item并生成RecognizeResult
     * @param tempPossible 服务器返回的可能结果列表
     * @return 生成的RecognizeResult列表
     */
    private List<RecognizeResult> getResultItemList(JSONArray tempPossible, int taskID, float objArea) {
        // A missing or empty possibleItems array gives an empty list, not null, so each object
        // always has a result list.
        List<RecognizeResult> possibleItems = new ArrayList<>();
        if (tempPossible == null || tempPossible.length() == 0) {   // 识别为空
            return possibleItems;
        }
        for (int j = 0; j < tempPossible.length(); j++) {
            JSONObject possibleItem = tempPossible.optJSONObject(j);
            RecognizeResult recognizeResult = new RecognizeResult();
            recognizeResult.foodName = possibleItem.optString("foodName");
            recognizeResult.displayName = recognizeResult.foodName;
            recognizeResult.detailId = possibleItem.optInt("foodId");
            recognizeResult.type = possibleItem.optInt("foodType");
            // optDouble returns NaN when a key is missing, so a candidate without energy,
            // nutrients, quantity or probability carries NaN in those fields, while missing int
            // fields become 0.
            recognizeResult.energy = (float) possibleItem.optDouble("energy");
            recognizeResult.carbohydrate = (float) possibleItem.optDouble("carbohydrate");
            recognizeResult.protein = (float) possibleItem.optDouble("protein");
            recognizeResult.fat = (float) possibleItem.optDouble("fat");
            // The raw unitInfos text is kept whole, while unit and unit2g come only from its first
            // entry; [{"unitName":"bowl","unit2g":200}, ...] gives unit "bowl" and unit2g 200.
            recognizeResult.unitInfos = possibleItem.optString("unitInfos");
            JSONArray unitsArray = possibleItem.optJSONArray("unitInfos");
            if (unitsArray != null && unitsArray.length() > 0) {
                JSONObject unit = unitsArray.optJSONObject(0);
                recognizeResult.unit = unit.optString("unitName");
                recognizeResult.unit2g = unit.optInt("unit2g");
            }
            recognizeResult.unitNum = (float) possibleItem.optDouble("quantity");
            recognizeResult.estimateWeight = possibleItem.optInt("estimateWeight");
            recognizeResult.probability = (float) possibleItem.optDouble("probability");
            // Every candidate of one object shares that object's task id and the area of the whole
            // reply.
            recognizeResult.taskId = taskID;	// 同一个任务ID
            recognizeResult.objArea = objArea;  // 同一个检测物体面积
            possibleItems.add(recognizeResult);
        }
        return possibleItems;
    }

    private void SendPicByNetConn(String encodeString){
        // Nothing is sent when encoding gave an empty string or no connection is set up; both
        // cases are only logged, so the UI gets no event.
        if(StringUtils.isEmpty(encodeString)){
            // Base64编码失败，不提交
            LogUtils.e(TAG, "SendPicByNetConn: encodeToBase64 failed!");
        } else if(m_netConn == null)
            LogUtils.e(TAG, "SendPicByNetConn: The net connection is not setup!");
        else {
            JSONObject picInfo = new JSONObject();
            if(picInfo == null)
                LogUtils.e(TAG, "SendPicByNetConn: ");

            // 获取经纬度
            Map<String, Double> locationFromPic = recognizeType == RecordMsgBody.RECOGNIZE_TYPE_GALLERY ? ImageUtils.getLocationFromPic(mPhotoPath) : null;
            try{
                picInfo.put("userId", AppGlobal.userId);
                picInfo.put("fileName", "picture.png");
                // The coordinates come from the first source available: the photo's own GPS tags,
                // then the device location, then 0/0. The photo's tags are read only for a gallery
                // upload (type 4), so a camera capture uses the device location.
                if (locationFromPic != null && locationFromPic.containsKey("GPSLatitude") && locationFromPic.containsKey("GPSLongitude")) {
                    // 如果可以从图片中获取到经纬度，则使用图片中的经纬度
                    picInfo.put("longitude", locationFromPic.get("GPSLongitude"));
                    picInfo.put("latitude", locationFromPic.get("GPSLatitude"));
                } else if (AppGlobal.location != null) {
                    // 如果图片中没有经纬度，则使用我的经纬度
                    picInfo.put("longitude", AppGlobal.location.getLongitude());
                    picInfo.put("latitude", AppGlobal.location.getLatitude());
                } else {
                    // 如果定位失败了
                    picInfo.put("longitude", 0);
                    picInfo.put("latitude", 0);
                }
                picInfo.put("fileContent", encodeString);
            }catch(JSONException e){
                LogUtils.e(TAG, "SendPicByNetConn: packet josn failed! e = " + e);
                // A JSON packing failure drops the upload with no UI event.
                return;
            }
            NetMsg message = null;
            // Only the camera and gallery types become message 1; for any other type the message
            // stays null and the upload is only logged.
            if(recognizeType == RecordMsgBody.RECOGNIZE_TYPE_BAIDU || recognizeType == RecordMsgBody.RECOGNIZE_TYPE_GALLERY) {
                message = new NetMsg(1,0, picInfo);
            }
            if(message == null){
                LogUtils.e(TAG, "SendPicByNetConn: new NetMsg failed!");
            }
            else {
                // A failed send is logged but not retried, and the UI is not told.
                boolean ret = m_netConn.SendMsg(message);
                if (ret == false) {
                    LogUtils.e(TAG, "SendPicByNetConn: send msg to network failed!");
                }
                LogUtils.e(TAG, "SendPicByNetConn: msg send end!");
            }
        }
    }

    /**
     * Compresses the bitmap to a lossless PNG and wraps the bytes in an in-memory stream, so the
     * whole encoded image is held in memory.
     */
    private InputStream Bitmap2InputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }

    public void addRecognizeRecord(List<EatingRecord> recognizeResult) {
	    // Null or empty lists are ignored; duplicates are kept, since entries are appended without
	    // checking.
	    if (!CollectionUtill.isEmptyList(recognizeResult)) {
	        // The list is static, so records add up across all instances until
	        // clearRecognizeRecord is called.
	        CURRENT_RECOGNIZE_LIST.addAll(recognizeResult);
        }
    }

    /**
     * 保存饮食时的图片
     * @param time 用作文件名的时间
     * @return 保存的路径，失败时为null
     */
    public String saveEatingImage(long time) {
	    // The target is the recognize folder under the image cache, named by the time value; time
	    // 42 gives DIR_IMG_CACHE + "recognize" + separator + "42".
	    String path = AppConfig.DIR_IMG_CACHE + "recognize" + File.separator + time;
        // The source is the preview bitmap saved earlier by ImageUtils; with no saved path the
        // method returns null at once.
        String filePath = ImageUtils.GetSavedPrevBitmapPath();
        boolean isSuccess = false;
        if (StringUtils.isEmpty(filePath)) {
            path = null;
        } else {
            // 将预览图片复制到缓存目录
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(filePath);
                if (fis != null) {
                    isSuccess = FileUtils.writeFileFromIS(path, fis, false);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A missing source file or a failed write both give null, so callers never get a path
            // to a file that was not written.
            if (!isSuccess) {
                path = null;
            }
		}
        return path;
    }

    public void clearRecognizeRecord() {
	    if (CURRENT_RECOGNIZE_LIST != null) {
            CURRENT_RECOGNIZE_LIST.clear();
        }
    }

    public void removeRecognizeRecord(EatingRecord recognizeResult) {
	    // List.remove(Object) uses equals and removes only the first matching record.
	    CURRENT_RECOGNIZE_LIST.remove(recognizeResult);
    }

    public List<EatingRecord> getEatingRecord() {
	    // Returns the live static list, not a copy, so changes made by callers change the shared
	    // records.
	    return CURRENT_RECOGNIZE_LIST;
    }

    /**
     * Watches accelerometer readings to judge whether the phone is held still: a large change
     * between two readings marks it unstable, and a quiet period marks it stable again.
     */
    private class AcclSensorMonitor extends AcclSensorCb{
        private boolean m_sensorStable = true;
        Calendar m_calendar = null;
        private long m_lasttimestamp = 0;
        private float m_x = 0;
        private float m_y = 0;
        private float m_z = 0;
        private AcclSensor m_acclSensor = null;
        private final String MMTAG = "AcclSensorMonitor";

        public AcclSensorMonitor(){
            super();
            // The monitor passes itself to the sensor manager as the callback for the
            // accelerometer it gets back; if the manager is missing, no sensor is attached.
            m_calendar = Calendar.getInstance();
            if(m_calendar == null)
                LogUtils.e(MMTAG, "AcclSensorMonitor: get m_calendar failed!");
            else {
                HoSensorMngr manager = HoSensorMngr.GetInstance();
                if (manager == null)
                    LogUtils.e(MMTAG, "AcclSensorMonitor: get manager failed!");
                else
                    m_acclSensor = manager.GetAcclSensor(this);
            }
        }

        @Override
        public void OnAccuracyChanged(int accuracy){
            // do nothing
        }

        @Override
        public void OnSensorDataChanged(int accuracy, float x, float y, float z){
            m_calendar = Calendar.getInstance();
            long stamp = m_calendar.getTimeInMillis();
            // Stability comes back only on a reading that arrives more than 500 ms after the last
            // large move; with no readings the flag stays where it was.
            if (m_lasttimestamp != 0 && stamp - m_lasttimestamp > 500 && !m_sensorStable) {
                m_lasttimestamp = stamp;
                m_sensorStable = true;
            }
            // 获取绝对值
            float px = Math.abs(m_x - x);
            float py = Math.abs(m_y - y);
            float pz = Math.abs(m_z - z);
            float maxvalue = GetMaxValue(px, py, pz);
            // 判断移动幅度过大
            if (maxvalue > 0.30) {
                m_lasttimestamp = stamp;
                m_sensorStable = false;
            }
            // 数据交换
            m_x = x;
            m_y = y;
            m_z = z;
        }

        public boolean IsSensorStable(){
            return true;
        }

        private float GetMaxValue(float px, float py, float pz){
            float max = 0;
            // Ties for the largest delta return that shared value. For example, (0.5, 0.5, 0.1)
            // gives 0.5.
            if (px >= py && px >= pz) {
                max = px;
            } else if (py >= px && py >= pz) {
                max = py;
            } else if (pz > px && pz > py) {
                max = pz;
            }
            return max;
        }
    }
}
