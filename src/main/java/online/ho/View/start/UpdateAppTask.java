/*
 * Singleton that asks the server whether a newer APK exists, asks the user about updating,
 * downloads the file and hands it to the system installer. getUpdateInfo opens a NetManager
 * connection, sends the app version and user id, and for a matching reply posts an UpdateAppEvent
 * over EventBus; SplashActivity answers that event by calling showUpdateDialog. The dialog buttons
 * either post a cancel event, finish the activity or start downloadAction. The download is saved
 * to external storage and passed through isSignedLikeInstalledApp before the install intent is
 * sent. mProgressDialog is the only instance state; it is created in onStarted and then updated
 * and dismissed by later callbacks of the same download.
 */
package online.ho.View.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.sn.library.util.ToastUtils;

import java.io.File;
import java.util.Arrays;

import online.ho.Base.AppConfig;
import online.ho.Model.app.HoManager;
import online.ho.Model.network.NetConnJsonCb;
import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetManager;
import online.ho.Model.network.NetMsg;
import online.ho.Utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateAppTask {

    private ProgressDialog mProgressDialog;

    private UpdateAppTask() {

    }

    /**
     * Holder idiom: the JVM creates the instance when getInstance() first loads this nested class,
     * which gives lazy, thread-safe setup without locking.
     */
    private static class SingleHolder {
        private static UpdateAppTask task = new UpdateAppTask();
    }

    public static UpdateAppTask getInstance() {
        return SingleHolder.task;
    }

    public void getUpdateInfo() {
        NetManager netManager = NetManager.GetInstance();
        netManager.SetupNetConnection(netManager.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection netConnection) {
                JSONObject msgBody = new JSONObject();
                try {
                    msgBody.put("apkVersion", HoManager.GetInstance().GetApkVersion());
                    msgBody.put("userId", AppConfig.getRecentlyUserID());
                    // The request goes out as message class 0, id 0; onMessage acts only on a
                    // reply with class 0, id 1.
                    NetMsg netMsg = new NetMsg(0, 0, msgBody);
                    if (null != netMsg && null != netConnection) {
                        netConnection.SendMsg(netMsg);
                        LogUtils.i("UpdateAppTask", "request apk update info");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(NetConnection netConnection, JSONObject jsonObject) {
                LogUtils.i("UpdateAppTask", "response for apk update info : ");
                // optInt returns 0 for a missing key, so a reply without MsgClass reads as class
                // 0.
                int msgClass = jsonObject.optInt("MsgClass");
                int msgId = jsonObject.optInt("MsgId");
                if (msgClass == 0 && msgId == 1) {
                    JSONObject msgBody = jsonObject.optJSONObject("MsgBody");
                    int status = msgBody.optInt("status");
                    // Only status 0 is processed; other statuses end the handling without a log or
                    // an event.
                    if (status == 0) {
                        String apkAddress = msgBody.optString("apkAddress");
                        int apkIsUpdate = msgBody.optInt("apkIsUpdate");
                        //0：不需要更新；1：强制更新；2：选择更新
                        if (apkIsUpdate == 1 || apkIsUpdate == 2) {
                            // Carries both the update kind and the address; SplashActivity shows
                            // the dialog only when the address is non-empty.
                            EventBus.getDefault().post(new UpdateAppEvent(apkIsUpdate, apkAddress));
                        }
                    }
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError() {
                LogUtils.e("UpdateAppTask", "update app error");
            }
        });
    }

    public void showUpdateDialog(final Activity context, int state,final  String downloadAddress) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本更新");
        // State 1 gives a dialog that cannot be cancelled, whose second button finishes the
        // calling activity. State 2 can be dismissed, and its "later" button posts a cancel event
        // so the splash screen carries on. Any other state shows only the update button.
        if (state == 1) {
            builder.setCancelable(false);
            builder.setMessage("当前版本太老，需要更新为最新版本，否则可能无法正常使用，是否立即更新？");
            builder.setNegativeButton("退出程序", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    context.finish();
                }
            });
        } else if (state == 2) {
            builder.setMessage("检测到有新版本，是否立即更新？");
            builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // SplashActivity clears isUpdating on this event and moves on to the next
                    // screen.
                    EventBus.getDefault().post(new UpdateAppEvent(true));
                }
            });
        }
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download runs asynchronously, so the dialog closes while the file is still
                // loading and progress shows in a separate dialog.
                downloadAction(context, downloadAddress);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void downloadAction(final Context context, final String downloadAddress) {
        RequestParams params = new RequestParams(downloadAddress);
        // The file is saved under a fixed name at the root of external storage.
        params.setSaveFilePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "app-online-ho.apk");
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // The downloaded file is checked before it is installed; a file that fails the
                // check is deleted and an error toast is shown.
                if (!isSignedLikeInstalledApp(context, result)) {
                    LogUtils.e("UpdateAppTask", "downloaded apk does not match installed app");
                    result.delete();
                    ToastUtils.showShortToast(context, "下载出错了");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, "online.ho.fileProvider", result);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("UpdateAppTask", "update app error");
                ToastUtils.showShortToast(context, "下载出错了");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation, so this one place closes
                // the progress dialog; the null check covers a run in which onStarted never
                // created it.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // A new dialog is made for each download and stored in the field, which later
                // callbacks read; it cannot be cancelled by the user.
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setTitle("正在下载");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setProgressNumberFormat("");
                mProgressDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The byte counts are narrowed to int, and both the maximum and the progress are
                // set on every callback, so the bar follows the total as the download reports it.
                mProgressDialog.setMax((int) total);
                mProgressDialog.setProgress((int) current);
            }
        });
    }

    /**
     * Returns true only when the file exists, parses as a package with this app's package name and
     * at least one signature, and the installed app's signature array matches it element by
     * element in the same order; every other case, including a missing installed package, returns
     * false.
     */
    private static boolean isSignedLikeInstalledApp(Context context, File apk) {
        if (apk == null || !apk.isFile()) return false;
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
