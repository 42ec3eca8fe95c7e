/*
 * Static handlers for the food-recording flow, each taking a HoMsgBody and driving the recognition
 * manager, the electronic scale, the camera or the network. The camera and scale handlers act at
 * once and return a boolean. The two network handlers work asynchronously: they open a connection,
 * send a JSON request in onOpen, parse the reply in onMessage, and post a response object on
 * EventBus carrying the request's tag so the caller can match it. The autoFocus flag is shared
 * between setFocus and the background focus thread it starts. Handlers that read msg cast it to
 * one specific RecordMsgBody type, so passing any other type throws ClassCastException.
 */
package online.ho.Model.app.record;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.sn.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppConfig;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.record.recognize.BleBlncStartCb;
import online.ho.Model.app.record.recognize.ElectronicScaleManager;
import online.ho.Model.app.record.recognize.FoodMaterial;
import online.ho.Model.app.record.recognize.RcgnzMngr;
import online.ho.Model.device.blueTooth.BTManager;
import online.ho.Model.device.camera.CameraConnect;
import online.ho.Model.network.NetConnJsonCb;
import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetManager;
import online.ho.Model.network.NetMsg;
import online.ho.Utils.LogUtils;
import online.ho.Utils.PhotoGalleryUtill;
import online.ho.View.eating.recognize.ElecScaleConnectEvent;
import online.ho.Model.device.blueTooth.BleEquipmentType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordMsgProc {
    private static final String TAG = RecordMsgProc.class.getSimpleName();
    /**
     * Volatile so the focus thread started by setFocus sees a later write of false; the loop then
     * ends within about one sleep period.
     */
    static volatile boolean autoFocus = false;

    /**
     * Returns false only when RcgnzMngr or ElectronicScaleManager cannot be obtained. Otherwise it
     * returns true whether or not the preview or the scale connection succeeds.
     */
    public static boolean StartCameraReqProc(HoMsgBody msg) {
        boolean result = false;
        RecordMsgBody.StartCameraReq req = (RecordMsgBody.StartCameraReq)msg;
        RcgnzMngr manager = RcgnzMngr.GetInstance();
        if ( null == manager ) {
            LogUtils.e(TAG, "StartCameraReqProc: get manager failed!");
            return result;
        }

        // Stores the views on the manager before either branch runs. The scale callbacks below
        // later call the no-argument StartCameraPrew.
        manager.SetPrewView(req.preView , req.imageView);
        // With the scale switch off, only the preview starts.
        if (!AppConfig.isAllowConnectElecScale()) {
            manager.StartCameraPrew(req.preView , req.imageView);
            return true;
        }
        ElectronicScaleManager blncManage = ElectronicScaleManager.GetInstance();
        if ( blncManage == null ) {
            LogUtils.e(TAG,"StartCameraReqProc: Get blncManage failed!");
            return result;
        }

        // Both outcomes post an ElecScaleConnectEvent, true on success and false on failure, and
        // then start the preview through the no-argument overload. The UI therefore hears the
        // scale result and the preview is requested either way.
        BleBlncStartCb blncCallback = new BleBlncStartCb(){
            @Override
            public void OnSuccess(){
                    LogUtils.e(TAG,"Connect Elec-Scale successfully");
                    EventBus.getDefault().post(new ElecScaleConnectEvent(true,"电子秤连接成功"));
                    RcgnzMngr manager = RcgnzMngr.GetInstance();
                    boolean ret = manager.StartCameraPrew();
                    if (!ret) {
                        LogUtils.e(TAG,"StartCameraReqProc --> OnSuccess: call manager.StartCameraPrew() failed!");
                    }
            }

            @Override
            public void OnFailed(String errorInfo){
                LogUtils.e(TAG,"Connect Elec-Scale failed: " + errorInfo);
                EventBus.getDefault().post(new ElecScaleConnectEvent(false,"电子秤连接失败"));
                RcgnzMngr manager = RcgnzMngr.GetInstance();
                boolean ret = manager.StartCameraPrew();
                if (!ret) {
                    LogUtils.e(TAG,"StartCameraReqProc --> OnFailed: call manager.StartCameraPrew() failed!");
                }
            }
        };

            // StartBalanceConnect returns a status code at once. The callback above may fire
            // later, so the preview can be requested twice: once here and once from the callback.
            int retCode = blncManage.StartBalanceConnect(blncCallback);
        // Every status code still starts the camera preview
        switch (retCode)
        {
            // Codes 10, 13, 12, 0 and 14 each start the preview with the request's views and log
            // only when that call fails.
            case 10:
                if (!manager.StartCameraPrew(req.preView , req.imageView)) {
                    LogUtils.e(TAG,"StartCameraReqProc --> StatusCode.BLE_BLNC_MNG_NO_HIS_MAC: call manager.StartCameraPrew(req.preView, req.imageView) failed!");
                }
                break;
            case 13:
                LogUtils.e(TAG,"please ble_bluc open_BT_ADAPT");
                if (!manager.StartCameraPrew(req.preView , req.imageView)) {
                    LogUtils.e(TAG,"StartCameraReqProc --> StatusCode.BLE_BLNC_MNG_OPEN_BT_ADAPT: call manager.StartCameraPrew(req.preView, req.imageView) failed!");
                }
                break;
            case 12:
                LogUtils.e(TAG,"please apply the permission");
                if (!manager.StartCameraPrew(req.preView , req.imageView)) {
                    LogUtils.e(TAG,"StartCameraReqProc --> StatusCode.BLE_BLNC_MNG_APPLY_PERMISSION: call manager.StartCameraPrew(req.preView, req.imageView) failed!");
                }
                break;
            case 0:
                LogUtils.e(TAG,"BLE_BLNC_MNG_CONNECT_SUCESS");
                if (!manager.StartCameraPrew(req.preView , req.imageView)) {
                    LogUtils.e(TAG,"StartCameraReqProc --> StatusCode.SUCCESS: call manager.StartCameraPrew(req.preView, req.imageView) failed!");
                }
                break;
            case 14:
                LogUtils.e(TAG,"BLE_BLNC_MNG_CONNECT_MAC_PROC");
                if (!manager.StartCameraPrew(req.preView , req.imageView)) {
                    LogUtils.e(TAG,"StartCameraReqProc --> StatusCode.BLE_BLNC_MNG_CONNECT_MAC_PROC: call manager.StartCameraPrew(req.preView, req.imageView) failed!");
                }
                break;
            // Code 15 also starts the preview, but its boolean result is ignored.
            case 15:
                manager.StartCameraPrew(req.preView , req.imageView);
                break;
            // Any code not listed above starts no preview from this method.
            default:
                break;
        }
        // Set unconditionally, so the preview results above never change the return value.
        result = true;

        return result;
    }

    /**
     * With autoFocus true, this starts a thread that checks sensor stability once a second. It
     * focuses once at the centre of captureCropLayout each time the sensor becomes stable, and
     * again only after the sensor has been unstable in between. With autoFocus false, the
     * assignment above is what stops any running thread. The method always returns true.
     */
    public static boolean setFocus(HoMsgBody msg){
        RecordMsgBody.StartFocus msgbody = (RecordMsgBody.StartFocus) msg ;
        final RelativeLayout captureCropLayout = msgbody.captureCropLayout;
        autoFocus = msgbody.autoFocus;
        LogUtils.d("focus12345","开始对焦");
        if (autoFocus) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Starts true so the first stable reading triggers a focus.
                    boolean isNeedFocus = true;
                    while (autoFocus) {
                        if (RcgnzMngr.GetInstance().IsSensorStable()) {
                            if (isNeedFocus) {
                                //对焦框的中心点在屏幕中的位置x,y
                                int x = captureCropLayout.getLeft() + captureCropLayout.getWidth() / 2;
                                int y = captureCropLayout.getTop() + captureCropLayout.getHeight() / 2;
                                //如果对焦框没有超出屏幕
                                if (y >= 0) {
                                    CameraConnect mCameraConnect =CameraConnect.getInstance();
                                    if(mCameraConnect!=null){
                                        mCameraConnect.handleFocus(x,y);
                                    }
                                }
                                // Cleared even when no focus was sent (negative y or no
                                // CameraConnect), so no retry happens until the sensor reports
                                // unstable again.
                                isNeedFocus = false;
                            }
                        }else {
                            // An unstable reading re-arms focusing for the next stable period.
                            isNeedFocus = true;
                        }

                        try {
                            // Sets the polling rate to roughly one check per second. An interrupt
                            // is only printed and the loop goes on, so clearing autoFocus is the
                            // way to stop it.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }else{
            autoFocus=false;
        }
        return true;
    }

    /**
     * Configures the manager for the next capture and returns false only when the manager is
     * missing. A null result leaves the previously set position in place, while positionInfo is
     * always overwritten.
     */
    public static boolean RecognizeObjReqProc(HoMsgBody msg) {
        boolean result = true;

        RcgnzMngr manager = RcgnzMngr.GetInstance();
        if ( null == manager ) {
            LogUtils.e(TAG, "RecognizeObjReqProc: get manager failed!");
            result = false;
            return result;
        }

        RecordMsgBody.RecordRecognizeObjReq positionMsg = (RecordMsgBody.RecordRecognizeObjReq)msg ;
        if (null != positionMsg.result)
            manager.SetPosition(positionMsg.result);
        manager.setPostionInfo(positionMsg.positionInfo);
        // Marks that a picture should be taken.
        manager.SetStartGetPic( true );
        manager.setRecognizeType(positionMsg.recognizeType);

        return result;
    }

    /**
     * Restarts the preview with the views stored by an earlier SetPrewView call. It returns true
     * even when that call fails, and msg is ignored.
     */
    public static boolean RestartCameraPro(HoMsgBody msg){
        RcgnzMngr manager = RcgnzMngr.GetInstance();
        boolean ret = manager.StartCameraPrew();
        if (!ret) {
            LogUtils.e(TAG,"RestartCameraPro --> OnFailed: call manager.StartCameraPrew() failed!");
        }
        return true;
    }
    /**
     * Returns false only for a null msg. Otherwise it returns true as soon as the connection is
     * requested, and the material list arrives later as a FoodMaterialListResponse on EventBus.
     */
    public static boolean requestFoodMaterialList(HoMsgBody msg) {
        boolean result = true;

        if (msg == null) {
            result = false;
            return result;
        }

        final RecordMsgBody.GetFoodDetailReq requestMsg = (RecordMsgBody.GetFoodDetailReq) msg;
        NetManager manager = NetManager.GetInstance();
        manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(final NetConnection connection) {
                JSONObject requestInfo = new JSONObject();
                try {
                    // A JSONException here is only printed and the request is still sent, without
                    // foodId.
                    requestInfo.put("foodId", requestMsg.detailId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Request class 1, id 8; onMessage accepts only the reply with class 1, id 9.
                NetMsg msg = new NetMsg(1,
                        8,
                        requestInfo);
                if (msg != null && connection != null) {
                    LogUtils.d(TAG,"Request food material list: " + msg.toString());
                    connection.SendMsg(msg);
                }
            }

            @Override
            public void onMessage(NetConnection connection, JSONObject message) {
                LogUtils.d(TAG,"Response for food material list" );
                // Stays -1 when the reply has another class or id, so the posted response then
                // reports failure with a null list.
                int status = -1;
                List<FoodMaterial> materials = null;

                if (message != null) {
                    int msgId = message.optInt("MsgId");
                    int msgClass = message.optInt("MsgClass");

                    if (msgClass == 1
                            && msgId == 9) {
                        JSONObject msgBody = message.optJSONObject("MsgBody");
                        status = msgBody.optInt("status");
                        if (status == 0) {// success
                            JSONArray arry = msgBody.optJSONArray("materialLst");
                            // A missing or empty array leaves materials null even when status is
                            // 0. Callers must treat null as "no materials", not as an error.
                            if (arry != null && arry.length() > 0) {
                                materials = new ArrayList<FoodMaterial>();
                                for (int i=0;i<arry.length();i++) {
                                    JSONObject temp = arry.optJSONObject(i);
                                    FoodMaterial foodMaterial = new FoodMaterial();
                                    foodMaterial.setMaterialId(temp.optInt("materialId"));
                                    foodMaterial.setMaterialName(temp.optString("displayName"));
                                    foodMaterial.setIconUrl(temp.optString("picUrl"));
                                    // optDouble yields NaN for a missing or non-numeric energy,
                                    // and the float cast keeps NaN.
                                    foodMaterial.setEnergy((float)temp.optDouble("energy"));
                                    materials.add(foodMaterial);
                                }
                            }

                        }
                    }

                    // Posted for any non-null message, matched or not, and the connection is
                    // closed after posting. A null message posts nothing and leaves the connection
                    // open.
                    RecordMsgBody.FoodMaterialListResponse response = new RecordMsgBody.FoodMaterialListResponse(status, materials);
                    response.tag = requestMsg.tag;
                    EventBus.getDefault().post(response);
                    connection.Close();
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError() {
                // A network error posts status -1 with a null list under the same tag, so waiting
                // callers always get an answer. The connection is not closed here.
                RecordMsgBody.FoodMaterialListResponse response = new RecordMsgBody.FoodMaterialListResponse(-1, null);
                response.tag = requestMsg.tag;
                EventBus.getDefault().post(response);
            }
        });



        return result;
    }

    /**
     * Works like requestFoodMaterialList, using request id 26 and reply id 27. The posted
     * FoodNutritionResponse carries only the list, so null is the single failure signal: wrong id,
     * non-zero status or network error.
     */
    public static boolean getFoodNutrition(HoMsgBody msg) {
        boolean result = true;

        if (msg == null) {
            result = false;
            return result;
        }

        final RecordMsgBody.FoodNutritionRequest requestMsg = (RecordMsgBody.FoodNutritionRequest) msg;
        NetManager manager = NetManager.GetInstance();
        manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(final NetConnection connection) {
                JSONObject requestInfo = new JSONObject();
                try {
                    requestInfo.put("foodId", requestMsg.foodId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetMsg msg = new NetMsg(1,
                        26,
                        requestInfo);
                if (msg != null && connection != null) {
                    LogUtils.d(TAG, "Request food nutrition");
                    connection.SendMsg(msg);
                }
            }

            @Override
            public void onMessage(NetConnection connection, JSONObject message) {
                LogUtils.d(TAG,"Response for food nutrition:" );
                List<Nutrition> nutritions = null;

                if (message != null) {
                    int msgId = message.optInt("MsgId");
                    int msgClass = message.optInt("MsgClass");

                    if (msgClass == 1
                            && msgId == 27) {
                        JSONObject msgBody = message.optJSONObject("MsgBody");
                        int status = msgBody.optInt("status");
                        if (status == 0) {// success

                            nutritions = new ArrayList<Nutrition>();

                            // The list order follows these calls. A field that is missing gives
                            // NaN from optDouble, and NaN fails the value >= 0 test in
                            // constructNutrition, so that nutrient is left out rather than shown
                            // as zero.
                            constructNutrition(nutritions, "热量", (float)msgBody.optDouble("energy"), "Kcal");
                            constructNutrition(nutritions, "蛋白质", (float)msgBody.optDouble("protein"), "g");
                            constructNutrition(nutritions, "脂肪", (float)msgBody.optDouble("fat"), "g");
                            constructNutrition(nutritions, "碳水化合物", (float)msgBody.optDouble("carbohydrate"), "g");
                            constructNutrition(nutritions, "GI", (float)msgBody.optDouble("GI"), "");
                            constructNutrition(nutritions, "GL", (float)msgBody.optDouble("GL"), "");
                            constructNutrition(nutritions, "水分", (float)msgBody.optDouble("water"), "g");
                            constructNutrition(nutritions, "钠", (float)msgBody.optDouble("natrium"), "mg");
                            constructNutrition(nutritions, "VE", (float)msgBody.optDouble("VE"), "mg");
                            constructNutrition(nutritions, "VC", (float)msgBody.optDouble("VC"), "mg");
                            constructNutrition(nutritions, "VA", (float)msgBody.optDouble("VA"), "ug");
                            constructNutrition(nutritions, "VB1", (float)msgBody.optDouble("VB1"), "ug");
                            constructNutrition(nutritions, "VB2", (float)msgBody.optDouble("VB2"), "mg");
                            constructNutrition(nutritions, "胆固醇", (float)msgBody.optDouble("cholesterol"), "mg");
                            constructNutrition(nutritions, "钾", (float)msgBody.optDouble("potassium"), "mg");
                            constructNutrition(nutritions, "钙", (float)msgBody.optDouble("calcium"), "mg");
                            constructNutrition(nutritions, "膳食纤维", (float)msgBody.optDouble("cellulose"), "g");
                            constructNutrition(nutritions, "镁", (float)msgBody.optDouble("magnesium"), "mg");
                            constructNutrition(nutritions, "胡萝卜素", (float)msgBody.optDouble("carotene"), "ug");
                            constructNutrition(nutritions, "铁", (float)msgBody.optDouble("iron"), "mg");
                            constructNutrition(nutritions, "锰", (float)msgBody.optDouble("manganese"), "mg");
                            constructNutrition(nutritions, "视黄醇", (float)msgBody.optDouble("retinol"), "ug");
                            constructNutrition(nutritions, "锌", (float)msgBody.optDouble("zinc"), "mg");
                            constructNutrition(nutritions, "铜", (float)msgBody.optDouble("copper"), "mg");
                            constructNutrition(nutritions, "磷", (float)msgBody.optDouble("phosphorus"), "mg");
                            constructNutrition(nutritions, "硒", (float)msgBody.optDouble("selenium"), "ug");
                        }
                    }

                    RecordMsgBody.FoodNutritionResponse response = new RecordMsgBody.FoodNutritionResponse(nutritions);
                    response.tag =  requestMsg.tag;
                    EventBus.getDefault().post(response);
                    connection.Close();
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError() {
                RecordMsgBody.FoodNutritionResponse response = new RecordMsgBody.FoodNutritionResponse(null);
                response.tag = requestMsg.tag;
                EventBus.getDefault().post(response);
            }
        });



        return result;
    }

    /**
     * Adds an entry only for non-negative values, so NaN and negative values are skipped. For
     * example, energy 52.0 with unit "Kcal" gives the display text "52.0 Kcal" and weight 52.0. An
     * empty unit, as for GI, leaves a trailing space in the text.
     */
    private static void constructNutrition(List<Nutrition> datas, String name, float value, String unit) {

        if (value >= 0) {
            Nutrition item = new Nutrition();
            item.setName(name);
            item.setValue(value + " " + unit);
            item.setWeight(value);
            item.setUnit(unit);

            datas.add(item);
        }
    }

    /**
     * A thin wrapper that returns false only when the manager is missing; msg is ignored.
     */
    public static boolean StartNetConnectionProc(HoMsgBody msg) {
        boolean result = true;

        RcgnzMngr manager = RcgnzMngr.GetInstance();
        if ( null == manager ) {
            LogUtils.e(TAG, "StartNetConnectionProc: get manager failed!");
            return false;
        }

        manager.SetupNetConnection();

        return result;
    }

    /**
     * Same pattern as StartNetConnectionProc, closing the recognition manager's connection instead
     * of opening it.
     */
    public static boolean CloseNetConnectionProc(HoMsgBody msg) {
        boolean result = true;

        RcgnzMngr manager = RcgnzMngr.GetInstance();
        if ( null == manager ) {
            LogUtils.e(TAG, "CloseNetConnectionProc: get manager failed!");
            return false;
        }

        manager.CloseNetConnection();

        return result;
    }

    /**
     * Same pattern: it releases the camera through the manager and returns false only when the
     * manager is missing.
     */
    public static boolean releaseCamera(HoMsgBody msg) {
        boolean result = true;

        RcgnzMngr manager = RcgnzMngr.GetInstance();
        if ( null == manager ) {
            LogUtils.e(TAG, "CloseNetConnectionProc: get manager failed!");
            return false;
        }

        manager.relaseCamera();

        return result;
    }

    /**
     * Closes the scale's GATT client first, then asks BTManager to disconnect the MAC read from
     * the database as an ELEC_SCALE device. It returns true whatever the disconnect result, and
     * only a successful disconnect is logged.
     */
    public static boolean CancelConnectPro(HoMsgBody msg){
        BTManager btManager = BTManager.GetInstance();
        String historyMac = ElectronicScaleManager.GetHistoryMacFromDb();
        LogUtils.e("historyMac",historyMac);
        HoManager.GetInstance();
        if ( btManager == null ) {
            LogUtils.e("MsgProc","DisConnectBleReqProc: get btManager failed!");
        }

        ElectronicScaleManager bleBlncManage = ElectronicScaleManager.GetInstance();

        bleBlncManage.GetBLEConnectClient().CloseBluetoothGatt();
        boolean re = btManager.DisconnectDev(historyMac, BleEquipmentType.ELEC_SCALE);
        if(re){
            LogUtils.e("CancelConnectPro","CancelConnect  sucess");
        }
        return true;
    }

    /**
     * Returns handleScanAction's result, or false for a null msg.
     */
    public static boolean decodeQr(HoMsgBody msg){
        boolean result=false;
        if(msg!=null){
            RecordMsgBody.ScanQrRequest message=(RecordMsgBody.ScanQrRequest)msg;
            int[] position=message.positionInfo;
            RcgnzMngr rcgnzMngr = RcgnzMngr.GetInstance();

            // positionInfo is read as x, y, width, height for Bitmap.createBitmap. For example,
            // {10, 20, 200, 200} scans a 200x200 crop whose top-left corner is at (10, 20).
            // Elements past the fourth are ignored. createBitmap throws IllegalArgumentException
            // if the rectangle leaves the source image.
            if(position!=null&&position.length>=4){
                Bitmap bm = Bitmap.createBitmap(message.image,
                        position[0], position[1], position[2],position[3]);
                result=rcgnzMngr.handleScanAction(bm);
            }else{
                // A null or short position array scans the whole image.
                result=rcgnzMngr.handleScanAction(message.image);
            }
        }
        return result;
    }

    /**
     * Returns true once a non-empty path has been compressed and handed to the manager with both
     * bitmap and path. It returns false for a null msg or an empty path, and recognition results
     * are not reported through this return value.
     */
    public static boolean recognizePhoto(HoMsgBody msg){
        boolean result=false;
        if(msg!=null){
            RecordMsgBody.RecognizePhotoRequest message=(RecordMsgBody.RecognizePhotoRequest)msg;
            String photoPath=message.imagePath;
            if(!StringUtils.isEmpty(photoPath)) {
                RcgnzMngr rcgnzMngr = RcgnzMngr.GetInstance();
                Bitmap compressBitmap = PhotoGalleryUtill.compressPhoto(photoPath);
                rcgnzMngr.recognizePhoto(compressBitmap, photoPath);
                result=true;
            }
        }
        return result;
    }

}
