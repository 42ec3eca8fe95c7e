/*
 * Integer ids for record-module messages, read by RecordMsgHD through a static import and matched
 * against HoMsgBody.msgId. Most requests and their responses sit on consecutive odd and even
 * values, and every id from 1 to 40 is distinct.
 */
package online.ho.Model.app.record;

/**
 * 模块名: online.ho.Model.app.record
 * 功能描述: 消息ID定义
 */
public class RecordMsgId {
    public static final int RECORD_MSG_START_CAMERA_REQ 			    =  1;		//开启摄像头

    public static final int RECORD_MSG_STOP_CAMERA_REQ				    =  2; 		//停止摄像头

    public static final int RECORD_MSG_RECOGNIZE_OBJ_REQ 			    =  3;		//照片识别

    /**
     * Response ids, this one included, have no case in RecordMsgHD.ProcMsg.
     */
    public static final int RECORD_MSG_RECOGNIZE_OBJ_RSP 			    =  4;		//照片识别结果

    public static final int RECORD_MSG_UI_DRAW_IMAGE_IND			    =  5;       //result for set bitmap

    public static final int RECORD_MSG_UI_APPLY_PERMISSION_IND		    =  6;       //Apply permission first

    public static final int RECORD_MSG_RESTART_CAMERA_REQ			    =  7;       //重启摄像头

    /**
     * Declaration order does not follow value order: 13 comes before 11 and 12, 19 and 20 come
     * after 25 and 26, and 10 and 8 appear near the end. Check the full list before picking a new
     * value; 15 and everything from 41 up are unused.
     */
    public static final int RECORD_MSG_OPEN_CONNECT_DIALOG_REQ          =  13;      //打开网络连接提示框

    public static final int RECORD_MSG_START_NET_CONNECTION             =  11;      //开启连接识别服务器

    public static final int RECORD_MSG_STOP_NET_CONNECTION              =  12;      //关闭连接识别服务器

    public static final int RECORD_MSG_CANCEL_CONNECT_REQ               =  14;      //停止连接

    public static final int RECORD_MSG_RESTART_FOCUS_REQ                =  16;      //重启对焦

    public static final int RECORD_BLOOD_REQUEST                        =  17;      //上报血糖/血压/心率

    public static final int RECORD_EATING_REQUEST                       =  18;      //上报饮食量

    public static final int REPORT_WALK_STEP_REQUEST                    =  21;      //上报计步

    public static final int REPORT_WALK_STEP_RESPONSE                   =  22;      //上报计步回复

    public static final int QRY_FOOD_NAME_REQUEST                       =  23;      //食品名称查询

    public static final int QRY_FOOD_NAME_RESPONSE                      =  24;      //食品名称查询回复


    public static final int RECORD_MSG_GET_FOOD_MATERIAL_REQ            =  25;      //获取食材列表
    public static final int RECORD_MSG_GET_FOOD_MATERIAL_RSP            =  26;      //获取食材列表回复
    public static final int GET_FOOD_MATERIAL_DETAIL_REQ                =  19;      //获取食材详情
    public static final int GET_FOOD_MATERIAL_DETAIL_RSP                =  20;      //获取食材详情回复


    public static final int MSG_SCAN_QR_REQUEST       =  29;      //二维码扫描

    /**
     * Carries the same description as RECORD_MSG_RECOGNIZE_OBJ_REQ, but ProcMsg sends this id to
     * RecordMsgProc.recognizePhoto and sends 3 to RecognizeObjReqProc.
     */
    public static final int RECOGNIZE_PHOTO_REQUEST       =  30;      //照片识别

    /**
     * Closing the dialog uses 10 while opening it uses 13, and neither id has a case in ProcMsg.
     */
    public static final int RECORD_MSG_CANCEL_CONNECT_DIALOG_REQ        =  10;      //关闭网络连接提示框

    public static final int RECORD_MSG_QRY_FOOD_DETAILS_REQ             =  27;      //获取菜品详情
    public static final int RECORD_MSG_QRY_FOOD_DETAILS_RSP             =  28;      //获取菜品详情回复


    /**
     * A second food-detail pair alongside 27 and 28. Only 27 has a case in RecordMsgHD.ProcMsg, so
     * 8 falls to its default branch.
     */
    public static final int RECORD_MSG_GET_FOOD_DETAIL_REQ              =  8;       //获取菜品详情
    public static final int RECORD_MSG_GET_FOOD_DETAIL_RSP              =  9;       //获取菜品详情回复

    public static final int VOICE_QRY_FOOD_REQ                          =  31;      //声音识别
    public static final int VOICE_QRY_FOOD_RSP                          =  32;      //声音识别回复

    public static final int AI_SEARCH_REQ                         =  33;      //通用搜索
    public static final int AI_SEARCH_RSP                         =  34;      //通用搜索

    public static final int QRY_BARCODE_REQ                       =  35;      //条形码搜索
    public static final int QRY_BARCODE_RSP                       =  36;      //条形码搜索

    public static final int QRY_FOOD_NUTRITION_DETAIL_REQ                       =  37;      //营养成分搜索
    public static final int QRY_FOOD_NUTRITION_DETAIL_RSP                       =  38;      //营养成分搜索

    public static final int REPORT_CUSTOM_FOOD_REQ                    =  39;      //上报自定义菜品
    public static final int REPORT_CUSTOM_FOOD_RSP                    =  40;      //上报自定义菜品
}
