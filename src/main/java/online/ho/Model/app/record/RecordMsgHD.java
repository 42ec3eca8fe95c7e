/*
 * Routes record-module messages. ProcMsg rejects a null body or one whose msgClass is not
 * MSG_CLASS_APP_RECORD, then switches on msgId to a handler in RecordMsgProc, SportMessageHandle,
 * BloodMessageHandle, EatingMessageHandle or SearchMessageHandle. Each handler receives the whole
 * HoMsgBody, and its boolean result only decides whether a failure is logged.
 */
package online.ho.Model.app.record;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgHandle;
import online.ho.Model.app.record.measure.BloodMessageHandle;
import online.ho.Model.app.record.movement.SportMessageHandle;
import online.ho.Model.app.record.recognize.EatingMessageHandle;
import online.ho.Model.app.record.search.SearchMessageHandle;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.msg.HoMsgClass;

import static online.ho.Model.app.record.RecordMsgId.*;

/**
 * 模块名: online.ho.Model.app.record
 * 功能描述: This class is the entrance of message process of model app record.
 */
public class RecordMsgHD implements HoMsgHandle {
    private final String TAG = "RecordMsgHD";

    /***********************************************************
     * 函数名称: ProcMsg
     * 功能描述: This function processes record module message handling.
     * 参数说明:
     * [in] msg
     * 返回值:
     * True if the message belongs to the record module, otherwise return false.
     *
     ***********************************************************/
    @Override
    public boolean ProcMsg(HoMsgBody msg) {
        // The null check comes first so that the msgClass and msgId reads below cannot dereference
        // null. These two rejections are the only paths that return false.
        if(null == msg) {
            LogUtils.e(TAG, "ProcMsg: input msg is null !");
            return false;
        } else if(HoMsgClass.MSG_CLASS_APP_RECORD != msg.msgClass) {
            LogUtils.e(TAG, "ProcMsg: msg.msgClass is not HoMsgClass.MSG_CLASS_APP_RECORD !");
            return false;
        }

        // ret starts false, so any path that does not assign it is treated as a failure.
        boolean ret = false;
        // Ids without a case, including every _RSP id and requests such as
        // RECORD_MSG_GET_FOOD_DETAIL_REQ, reach default and leave ret false.
        switch(msg.msgId) {
            case RECORD_MSG_START_CAMERA_REQ:
                ret = RecordMsgProc.StartCameraReqProc(msg);
                break;
            // The call's result is not assigned, so ret stays false and this path always reaches
            // the failure log below.
            case RECORD_MSG_STOP_CAMERA_REQ:
                RecordMsgProc.releaseCamera(msg);
                break;
            case RECORD_MSG_RESTART_CAMERA_REQ:
                ret = RecordMsgProc.RestartCameraPro(msg);
                break;
            case RECORD_MSG_CANCEL_CONNECT_REQ:
                ret = RecordMsgProc.CancelConnectPro(msg);
                break;
            case RECORD_MSG_RESTART_FOCUS_REQ:
                ret = RecordMsgProc.setFocus(msg);
                break;
            case RECORD_MSG_RECOGNIZE_OBJ_REQ:
                ret = RecordMsgProc.RecognizeObjReqProc(msg);
                break;
            case RECORD_MSG_START_NET_CONNECTION:
                ret = RecordMsgProc.StartNetConnectionProc(msg);
                break;
            case RECORD_MSG_STOP_NET_CONNECTION:
                ret = RecordMsgProc.CloseNetConnectionProc(msg);
                break;
            case REPORT_WALK_STEP_REQUEST:
                ret = SportMessageHandle.reportStepRecord(msg);
                break;
            case RECORD_BLOOD_REQUEST:
                ret = BloodMessageHandle.reportBloodData(msg);
                break;
            case RECORD_EATING_REQUEST:
                ret = EatingMessageHandle.reportEatingData(msg);
                break;
            case RECORD_MSG_GET_FOOD_MATERIAL_REQ:
                ret = RecordMsgProc.requestFoodMaterialList(msg);
                break;
            case RECORD_MSG_QRY_FOOD_DETAILS_REQ:
                ret = EatingMessageHandle.requestFoodDetail(msg);
                break;
            case GET_FOOD_MATERIAL_DETAIL_REQ:
                ret = EatingMessageHandle.requestMaterialDetail(msg);
                break;
            case MSG_SCAN_QR_REQUEST:
                ret = RecordMsgProc.decodeQr(msg);
                break;
            case VOICE_QRY_FOOD_REQ:
                ret = SearchMessageHandle.voiceSerach(msg);
                break;
            case AI_SEARCH_REQ:
                ret = SearchMessageHandle.generalAISerach(msg);
                break;
            case RECOGNIZE_PHOTO_REQUEST:
                ret = RecordMsgProc.recognizePhoto(msg);
                break;
            case QRY_BARCODE_REQ:
                ret = SearchMessageHandle.getBarCodeResult(msg);
                break;
            case REPORT_CUSTOM_FOOD_REQ:
                ret = EatingMessageHandle.reportCustomeFood(msg);
                break;
            case QRY_FOOD_NUTRITION_DETAIL_REQ:
                ret = RecordMsgProc.getFoodNutrition(msg);
                break;
            default:
                break;
        }
        // A false result, including one from an unknown id, only produces an error log and does
        // not change the return value.
        if(true != ret) {
            LogUtils.e(TAG,"ProcMsg: Process msg failed! msgId = " + msg.msgId);
        }
        // Returns true for any non-null record-class message, whatever the handler returned, so
        // the caller learns only that the message belonged to this module, not that it succeeded.
        return true;
    }
}
