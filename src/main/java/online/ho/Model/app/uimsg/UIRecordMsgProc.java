/*
 * Holds the record-message handlers. One draws a bitmap into the ImageView carried by the message,
 * one reposts food-detail responses to the default EventBus, and the rest return true without
 * reading the message.
 */
package online.ho.Model.app.uimsg;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class UIRecordMsgProc
{
    private final static String TAG = "UIRecordMsgProc";

    /**
     * Both dstImage and imageView travel inside the indication. If either is null, nothing is
     * drawn and false is returned; otherwise the bitmap is set on that view.
     */
    public static boolean RecordMsgUiDrawImageIndProc(HoMsgBody msg)
    {
        boolean result = true;
        RecordMsgBody.DrawImageViewInd ind = (RecordMsgBody.DrawImageViewInd)msg;
        if (null == ind.dstImage || null == ind.imageView)
        {
            LogUtils.e(TAG, "RecordMsgUiDrawImageIndProc: ind.dstImage or ind.imageView is null!");
            result = false;
        }
        else
        {
            ind.imageView.setImageBitmap(ind.dstImage);
            result = true;
        }

        return result;
    }

    public static boolean RecordRecognizeObjRspProc(HoMsgBody msg)
    {
        boolean result = true;

        return result;
    }


    public static  boolean GetFoodDetailRspProc(HoMsgBody msg)
    {
        boolean result=true;

        RecordMsgBody.GetFoodDetailRsp rsp = (RecordMsgBody.GetFoodDetailRsp)msg;
        // Posts the same response object. Since EventBus delivers by event class, subscribers must
        // take GetFoodDetailRsp or a supertype of it.
        EventBus.getDefault().post(rsp);

        return result;
    }
   public static boolean CancelConnectDialog(HoMsgBody msg){
       return true;

   }

    public static boolean OpenConnectDialogPro(HoMsgBody msg){
        return true;

    }


}
