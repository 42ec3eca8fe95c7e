/*
 * Defines the message bodies for BLE scan, connect, disconnect and paired-device queries and for
 * log reports. All of them subclass HoMsgBody except two list-entry holders. Requests mostly carry
 * a device MAC. Responses carry a status and a position, and the two list responses hold
 * ConnectedInfo or HisConnectedInfo entries.
 */
package online.ho.Model.app.account;

import java.util.ArrayList;
import java.util.List;

import online.ho.Model.app.msg.HoMsgBody;

public class AccountMsgBody {
    public static class BleScanRsp extends HoMsgBody {
        public String devName = null;
        public String devMac  = null;
        public BleScanRsp(String devname, String mac){
                        this.devName = devname;
                        this.devMac = mac;
        }
    }

    public static class BleConnectReq extends HoMsgBody {
        public String devMac  = null;
        /**
         * The constructor does not set position, so it stays 0 unless assigned afterwards.
         */
        public int    position = 0;
        public BleConnectReq(String mac){
            this.devMac = mac;
        }
    }
    //首页扫描获取的数据构成
    public static class BleConnectRsp extends HoMsgBody {
        public int status   = 0;
        public int position = 0;
        public BleConnectRsp(int status,int position){
            this.status   = status;
            this.position = position;
        }
        /**
         * This constructor leaves position at 0.
         */
        public BleConnectRsp(int status){
            this.status = status;
        }
        /**
         * Changes only status; position keeps its value.
         */
        public void SetStatus(int status){
            this.status = status;

        }
    }
    public static class BleConnectedReq  extends HoMsgBody {
        public int ReqestTypy = 0;

        public BleConnectedReq(int ReqestTypy){
            this.ReqestTypy         = ReqestTypy;
        }

    }


    //首页上的已配对一览获取（已连接设备）的数据构成
    public static class BleConnectedRsp extends HoMsgBody {
        public int status    = 0;
        public int    position = 0;
        public List<ConnectedInfo> alist = null;
        /**
         * The constructor always starts alist as an empty list, ready for ConnectedInfo entries to
         * be added.
         */
        public BleConnectedRsp(int status){
            this.status = status;
            this.alist = new ArrayList<>();

        }
    }
    /**
     * Plain name and MAC pair. It does not extend HoMsgBody and is the element type of
     * BleConnectedRsp.alist.
     */
    public static class  ConnectedInfo{
        public String  connectedName = null ;
        public String devMac  = null;
        public  ConnectedInfo(String name,String mac){
            this.connectedName = name;
            this.devMac = mac;
        }
    }

    //首页历史已配对一览获取数据构成
    public static class BleHisConnectRsp  extends HoMsgBody {
        public int status = 0;
        public int position =0;
        public List<HisConnectedInfo> alist = null;
        /**
         * This constructor leaves alist null, while the status-only one below creates an empty
         * list. Code reading alist must therefore check for null.
         */
        public BleHisConnectRsp(int status,int position){
            this.status   = status;
            this.position = position;
        }

        public BleHisConnectRsp(int status){
            this.status = status;
            this.alist  = new ArrayList<>();
        }
        public void SetStatus(int status){
            this.status = status;

        }
    }
    public static class  HisConnectedInfo{
        public String  connectedName = null ;
        public String devMac  = null;
        public HisConnectedInfo( String name,String mac ){
            this.connectedName = name;
            this.devMac        = mac;
        }
    }

    public static class BleHisConnectReq  extends HoMsgBody {
        public String devMac  = null;
        public String devname = null;
        public int    position = 0;
        /**
         * The second argument is stored as devname.
         */
        public BleHisConnectReq(String mac,String form){
            this.devMac = mac;
            this.devname = form;
        }
    }



    //首页设备断开链接数据构成
    public static class ElecBlncDisConnectRsp  extends HoMsgBody {
        public int status = 0;
        public int postion= 0 ;
        public ElecBlncDisConnectRsp(int status,int postion){
                       this.status = status;
                       this.postion= postion;
        }
    }

    //首页设备断开链接请求数据
    public static class BleDisConnectedReq  extends HoMsgBody{
        public String devMac  = null;
        /**
         * position stays 0 unless set after construction.
         */
        public int    position=0;
        public BleDisConnectedReq(String mac){
            this.devMac = mac;
        }
    }
    //日志信息的发送
    public static class ReportLogRequest extends HoMsgBody {
            public String errorLog = null ;
            public int userId      = 0 ;
            /**
             * Both fields are set only through this constructor; userId otherwise stays 0.
             */
            public ReportLogRequest(String errorlog,int userid){
                   this.errorLog = errorlog;
                   this.userId   = userid;
            }
    }
}
