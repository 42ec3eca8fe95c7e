/*
 * A process-wide singleton that builds and wires the app's back end. Constructing it starts the
 * app message queue and fetches the UI queue. Init then creates the network, database, device,
 * recognition, scale and account managers, publishes each through its own SetInstance, and finally
 * binds one handler per message class on the two queues. Every manager in Init is built from
 * m_appContext, so SetAppContext must be called before Init. The getters hand the queues, managers
 * and model solver to the rest of the program.
 */
package online.ho.Model.app;

import android.content.Context;
import android.os.Environment;

import com.baidu.mdl.demo.MDL;
import com.baidu.mdl.demo.MDLException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.account.AccountManager;
import online.ho.Model.app.account.AccountMsgHd;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.msg.HoUiMsgQue;
import online.ho.Model.app.recommend.RecommendHD;
import online.ho.Model.app.record.RecordMsgHD;
import online.ho.Model.app.record.recognize.ElectronicScaleManager;
import online.ho.Model.app.record.recognize.RcgnzMngr;
import online.ho.Model.app.uimsg.UIAccountMsgHd;
import online.ho.Model.app.uimsg.UIDbMsgHd;
import online.ho.Model.app.uimsg.UIDevMsgHd;
import online.ho.Model.app.uimsg.UIRecordMsgHd;
import online.ho.Model.app.user.health.HealthMsgHD;
import online.ho.Model.app.user.login.LoginMsgHD;
import online.ho.Model.dbms.DbMsgHd;
import online.ho.Model.dbms.HoDbManager;
import online.ho.Model.device.DeviceMsgHd;
import online.ho.Model.device.HoDevManager;
import online.ho.Model.network.NetManager;
import online.ho.Utils.DevicesUtill;
import online.ho.Utils.LogUtils;
import online.ho.View.start.MyApplication;
import online.ho.Model.app.msg.HoMsgClass;

import org.opencv.android.OpenCVLoader;

public class HoManager
{
    /**
     * Picks the model subdirectory initMDL loads; name() becomes a path segment, so googlenet
     * gives <storage>/googlenet/model.min.json.
     */
    public enum TYPE{googlenet,mobilenet,squeezenet}
    private HoMsgQue appMsgQue = null;
    private HoUiMsgQue uiMsgQue = null;
    private Context m_appContext = null;
    /**
     * Created lazily by GetInstance and then reused for the life of the process.
     */
    static HoManager m_intance = null;
    private HoDbManager dbManager = null;
    private HoDevManager devManager = null;
    /**
     * Assigned only in initMDL, so GetMDL returns null until that has run.
     */
    private MDL m_mdlSolver = null;
    /**
     * Only stored and read through its accessors in this class.
     */
    private boolean isDataServer = false;
    private TYPE type = TYPE.googlenet;

    private final String	TAG = "HoManager";
    /**
     * Package-private, so code outside this package obtains the object through GetInstance. The
     * app queue is started here, before Init registers any handlers on it.
     */
    HoManager()
    {
        appMsgQue = new HoMsgQue();
        if(appMsgQue == null){
            LogUtils.e(TAG, "Get appMsgQue Failed!");
        }else{
            // Publishes the freshly built queue as the shared instance that other code looks up.
            appMsgQue.SetInstance(appMsgQue);
            appMsgQue.start();
        }
        // The UI queue comes from its own GetInstance rather than being constructed, and it is not
        // started here.
        uiMsgQue = HoUiMsgQue.GetInstance();
        if(uiMsgQue == null)
        {
            LogUtils.e(TAG, "Get uiMsgQue Failed!");
        }else{
            uiMsgQue.SetInstance(uiMsgQue);
        }
    }
    /**
     * The first call runs the constructor, which starts the app queue; later calls return the same
     * object.
     */
    public static HoManager GetInstance()
    {
        if(m_intance==null)
        {
            m_intance = new HoManager();
        }
        return m_intance;
    }
    /**
     * Steps run in a fixed order: network, OpenCV, device, database, recognition, scale and
     * account managers, then MsgHandleRegist. Handlers are attached only after every manager has
     * been created and published.
     */
    public void Init()
    {
        NetManager netManager = new NetManager(m_appContext);
        if(netManager == null){
            LogUtils.e(TAG, "Init(): get netManager failed!");
        }else{
            netManager.SetInstance(netManager);
        }
        // A false result is only left unlogged; Init carries on without OpenCV.
        boolean ret =  OpenCVLoader.initDebug();
        if (ret) {
            LogUtils.i("CV", "Open CV Libraries loaded...");
        }
        devManager = new HoDevManager(m_appContext);
        if(devManager == null){
            LogUtils.e(TAG, "Init(): Get devManager Failed!");
            return;
        }
         dbManager = new HoDbManager(m_appContext);

        if(dbManager == null){
            return ;
        }
        dbManager.SetHoDbManagerInstance(dbManager);
        // Opens the database during Init rather than on first use.
        dbManager.getReadableDatabase();

        RcgnzMngr rcgnzManager = new RcgnzMngr(m_appContext);
        if(rcgnzManager == null){
            LogUtils.e(TAG, "Init(): get rcgnzManager failed!");
        }else{
            rcgnzManager.SetInstance(rcgnzManager);
        }
        ElectronicScaleManager blncManage = new ElectronicScaleManager();
        if(blncManage == null){
            LogUtils.e(TAG, "Init(): get blncManage failed!");
        }else{
            blncManage.SetInstance(blncManage);
        }
        AccountManager accountManager = new AccountManager();
        if(accountManager == null){
            LogUtils.e(TAG, "Init(): get accountManager failed!");
        }else{
            accountManager.SetInstance(accountManager);
        }


        MsgHandleRegist();
    }

    /**
     * Copies an asset path recursively. AssetManager.list returns child names for a directory and
     * an empty array otherwise, so a non-empty list means directory. For example, oldPath
     * "mdl_demo" with child "googlenet" recurses into "mdl_demo/googlenet" and newPath +
     * "/googlenet". An empty array is treated as a file, so opening it may throw. Any exception is
     * caught and printed, which can leave a partial copy that the caller is not told about.
     */
    public void copyFilesFromAssets(Context context, String oldPath, String newPath) {
        try {
            String fileNames[] = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                // Creates any missing parent folders so that files copied in the recursion below
                // have a place to land.
                file.mkdirs();//如果文件夹不存在，则递归
                for (String fileName : fileNames) {
                    copyFilesFromAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {//如果是文件
                InputStream is = context.getAssets().open(oldPath);
                try {
                    FileOutputStream fos = new FileOutputStream(new File(newPath));
                    try {
                        // Copies in 1024-byte chunks; read returns -1 at end of stream, and each
                        // write uses byteCount because the last chunk may be shorter.
                        byte[] buffer = new byte[1024];
                        int byteCount = 0;
                        while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                            fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                        }
                        fos.flush();//刷新缓冲区
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the "mdl_demo" assets to external storage, then loads the config and weights for the
     * selected type from there.
     */
    private void initMDL(){
        String mdlData = "mdl_demo";
        String storage = Environment.getExternalStorageDirectory() + File.separator + mdlData;
        copyFilesFromAssets(m_appContext, mdlData, storage);
        m_mdlSolver = new MDL();
        // With the default googlenet type, this is <external
        // storage>/mdl_demo/googlenet/model.min.json, and the weights sit beside it as
        // data.min.bin.
        String configPath = storage + File.separator + type.name() + File.separator + "model.min.json";
        String weightPath = storage + File.separator + type.name() + File.separator + "data.min.bin";
        try {
            // A load failure is only printed; the thread count below is still set.
            MDL.load(configPath, weightPath);
        } catch (MDLException e) {
            e.printStackTrace();
        }
        // mobilenet runs on 1 thread; every other type runs on 3.
        if (type == HoManager.TYPE.mobilenet) {
            try {
                MDL.setThreadNum(1);
            } catch (MDLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                MDL.setThreadNum(3);
            } catch (MDLException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Registers one handler per message class. The app queue gets the database, device, record,
     * account, user, recommend and health classes. The UI queue gets the device, database, record
     * and account classes. The nesting means each registration runs only if every earlier handler
     * in the chain was non-null.
     */
    private void MsgHandleRegist()
    {
        DbMsgHd pDbMsgHd = new DbMsgHd();
        if(pDbMsgHd == null)
        {
            LogUtils.e(TAG, "MsgHandleRegist: new pDbMsgHd failed! ");
        }
        else
        {
            appMsgQue.RegisterMsgClassHandler(HoMsgClass.MSG_CLASS_APP_DB, pDbMsgHd);
            DeviceMsgHd pDevMsgHd = new DeviceMsgHd();
            if(pDevMsgHd == null)
            {
                LogUtils.e(TAG, "MsgHandleRegist: new pDevMsgHd failed! ");
            }
            else
            {
                appMsgQue.RegisterMsgClassHandler(HoMsgClass.MSG_CLASS_APP_DEV, pDevMsgHd);
                RecordMsgHD pRecordMsgHd = new RecordMsgHD();
                if(pRecordMsgHd == null)
                {
                    LogUtils.e(TAG, "MsgHandleRegist: new pRecordMsgHd failed! ");
                }
                else
                {
                    appMsgQue.RegisterMsgClassHandler(HoMsgClass.MSG_CLASS_APP_RECORD,pRecordMsgHd);
                    AccountMsgHd pAccountMsgHd = new AccountMsgHd();
                    if(pAccountMsgHd == null)
                    {
                        LogUtils.e(TAG, "MsgHandleRegist: new pAccountMsgHd failed! ");
                    }
                    else
                    {
                        appMsgQue.RegisterMsgClassHandler(HoMsgClass.MSG_CLASS_APP_ACCOUNT, pAccountMsgHd);
                        LoginMsgHD loginMsgHD = new LoginMsgHD();
                        appMsgQue.RegisterMsgClassHandler(HoMsgClass.MSG_CLASS_USER, loginMsgHD);
                        RecommendHD recommendHD = new RecommendHD();
                        appMsgQue.RegisterMsgClassHandler(HoMsgClass.MSG_CLASS_APP_RECOMMEND, recommendHD);
                        HealthMsgHD healthMsgHD = new HealthMsgHD();
                        appMsgQue.RegisterMsgClassHandler(HoMsgClass.MSG_CLASS_HEALTH, healthMsgHD);
                        UIDevMsgHd pUiDevMsgHd = new UIDevMsgHd();
                        if(pUiDevMsgHd == null)
                        {
                            LogUtils.e(TAG, "MsgHandleRegist: new pUiDevMsgHd failed! ");
                        }
                        else {
                            uiMsgQue.RegisterMsgClassHandler(HoMsgClass.MSG_CLASS_UI_DEV, pUiDevMsgHd);
                            UIDbMsgHd pUiDbMsgHd = new UIDbMsgHd();
                            if(pUiDbMsgHd == null)
                            {
                                LogUtils.e(TAG, "MsgHandleRegist: new pUiDbMsgHd failed! ");
                            }else {
                                uiMsgQue.RegisterMsgClassHandler(HoMsgClass.MSG_CLASS_UI_DB, pUiDbMsgHd);
                                UIRecordMsgHd pUiRecordMsgHd = new UIRecordMsgHd();
                                if(pUiRecordMsgHd == null){
                                    LogUtils.e(TAG, "MsgHandleRegist: new pUiRecordMsgHd failed! ");
                                }else{
                                    uiMsgQue.RegisterMsgClassHandler(HoMsgClass.MSG_CLASS_UI_RECORD, pUiRecordMsgHd);
                                    UIAccountMsgHd pUiAccoutMsgHd = new UIAccountMsgHd();
                                    if(pUiAccoutMsgHd == null)
                                    {
                                        LogUtils.e(TAG, "MsgHandleRegist: new pUiAccountMsgHd failed! ");
                                    }
                                    else
                                    {
                                        uiMsgQue.RegisterMsgClassHandler(HoMsgClass.MSG_CLASS_UI_ACCOUNT, pUiAccoutMsgHd);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must be called before Init, since every manager built there receives this context.
     */
    public void SetAppContext(Context context)
    {
        m_appContext = context;
    }
    public Context GetAppContext(){
        return m_appContext;
    }
    public HoMsgQue GetAppMsgQue()
    {
        return appMsgQue;
    }
    public HoUiMsgQue GetUiMsgQue(){
        return uiMsgQue;
    }
    public HoDbManager GetDbManager(){
        return dbManager;
    }
    public HoDevManager GetDevManager(){
        return devManager;
    }
    public MDL GetMDL(){
        return m_mdlSolver;
    }
    /**
     * Reads the global user id; this class keeps no copy of it.
     */
    public int GetUserId(){
        return AppGlobal.userId;
    }
    /**
     * Takes the version from the MyApplication instance, not from m_appContext.
     */
    public String GetApkVersion(){
        return DevicesUtill.getLocalVersionName(MyApplication.getInstance());
    }
    public boolean isDataServer() {
        return isDataServer;
    }

    public void setDataServer(boolean dataServer) {
        isDataServer = dataServer;
    }
}
