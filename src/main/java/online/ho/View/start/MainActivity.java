/*
 * Hosts the main screen: each of four bottom tabs swaps a new fragment into main_container and
 * shows its own text view as selected. On creation it registers with EventBus, opens the eating
 * tab, syncs static tables and user data from the login response passed in the intent, and starts
 * the step counting service when StepCountHelper reports support. Login responses from EventBus
 * either show an error or trigger a crash log upload and a new sync. Update events pause syncing
 * while the update dialog is open and resume it on cancel. The back key exits only on a second
 * press within two seconds.
 */
package online.ho.View.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sn.library.app.BaseActivity;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import online.ho.Base.AppException;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.account.AccountManager;
import online.ho.Model.app.account.AccountMsgPro;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.app.user.login.UserMsgBody;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LogUtils;
import online.ho.View.eating.EatingFragment;
import online.ho.View.personal.PersonalFragment;
import online.ho.View.record.RecordFragment;
import online.ho.View.record.sport.StepCountHelper;
import online.ho.View.record.sport.StepCounterService;
import online.ho.View.socialcircle.EncyclopediaFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private TextView textEating;
    private TextView textCircle;
    private TextView textDairy;
    private TextView textPersonal;
    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always show
     * the hint.
     */
    private long lastTime = 0l;
    private TextView textAsk;
    /**
     * Most recent login response, kept so that a sync skipped during an update can be run again on
     * cancel.
     */
    private UserMsgBody.LoginResponseMsg loginResponse;
    /**
     * True while the update dialog is shown; syncData does nothing while it is set.
     */
    private boolean isUpdating;

    public static void start(Activity activity, UserMsgBody.LoginResponseMsg loginResponse) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("LoginResponse", loginResponse);
        ActivityUtils.start(activity, intent);
    }

    /**
     * The page index travels as an int extra keyed by TAG and is read by onNewIntent: 0 eating, 1
     * record, 2 encyclopedia, 3 personal.
     */
    public static void backToHome(Activity activity, int pageIndex) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(TAG, pageIndex);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int setStatusBarColor() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registering before the sync lets login and update events posted from now on reach the
        // subscribers; onDestroy undoes it.
        EventBus.getDefault().register(this);
        IntView();
        Intent intent = getIntent();
        if(null != intent) {
            // getSerializableExtra gives null when the extra is absent, and syncData then returns
            // without work.
            loginResponse = (UserMsgBody.LoginResponseMsg) intent.getSerializableExtra("LoginResponse");
            syncData(loginResponse);
        }
        if(StepCountHelper.isSupportStepRecord()) {
            StepCounterService.start(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra defaults to 0, the eating tab. All tabs are cleared first, so an index
        // outside 0 to 3 leaves every tab unselected and the current fragment in place.
        int pageIndex = intent.getIntExtra(TAG, 0);
        textEating.setSelected(false);
        textCircle.setSelected(false);
        textDairy.setSelected(false);
        textPersonal.setSelected(false);
        switch (pageIndex) {
            case 0:
                textEating.setSelected(true);
                replaceFragment(EatingFragment.newInstance());
                break;
            case 1:
                textDairy.setSelected(true);
                replaceFragment(RecordFragment.newInstance());
                break;
            case 2:
                textCircle.setSelected(true);
                replaceFragment(EncyclopediaFragment.newInstance());
                break;
            case 3:
                textPersonal.setSelected(true);
                replaceFragment(PersonalFragment.newInstance());
                break;
        }
    }

    private void IntView() {
        textEating = (TextView) findViewById(R.id.text_guide_eating);
        textCircle = (TextView) findViewById(R.id.text_guide_circle);
        textDairy = (TextView) findViewById(R.id.text_guide_diary);
        textPersonal = (TextView) findViewById(R.id.text_guide_personal);
        textEating.setOnClickListener(this);
        textCircle.setOnClickListener(this);
        textDairy.setOnClickListener(this);
        textPersonal.setOnClickListener(this);

        textEating.setSelected(true);
        // The eating tab is always the initial page, since onCreate does not read the page index
        // extra.
        replaceFragment(EatingFragment.newInstance());
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.text_guide_eating:
                textEating.setSelected(true);
                textCircle.setSelected(false);
                textDairy.setSelected(false);
                textPersonal.setSelected(false);
                replaceFragment(EatingFragment.newInstance());
                break;
            case R.id.text_guide_diary:
                textEating.setSelected(false);
                textCircle.setSelected(false);
                textDairy.setSelected(true);
                textPersonal.setSelected(false);
                replaceFragment(RecordFragment.newInstance());
                break;
            case R.id.text_guide_circle:
                textEating.setSelected(false);
                textCircle.setSelected(true);
                textDairy.setSelected(false);
                textPersonal.setSelected(false);
                replaceFragment(EncyclopediaFragment.newInstance());
                break;
            case R.id.text_guide_personal:
                textEating.setSelected(false);
                textCircle.setSelected(false);
                textDairy.setSelected(false);
                textPersonal.setSelected(true);
                replaceFragment(PersonalFragment.newInstance());
                break;
        }
    }

    private void replaceFragment(Fragment fragment) {
        // switchFragment from BaseActivity places the fragment in main_container.
        switchFragment(fragment, R.id.main_container);
    }

    private void syncData(UserMsgBody.LoginResponseMsg response) {
        // Skipped while an update is pending; the stored response is passed in again when the
        // update is cancelled.
        if(isUpdating) return;
        if(response == null) return;
        AccountManager accountManager = AccountManager.GetInstance();
        // Static tables are synced only when the response names a new table version.
        if(!StringUtils.isEmpty(response.newTblVersion)) {
           accountManager.SyncStaticTable(response.newTblVersion);
        }
        //同步用户数据
        IUserInfoOperator infoOperator = new UserInfoOperator();
        UserInfo user = infoOperator.getUserById(AppGlobal.userId);
        if(user != null) {
            // User data is synced only for a locally stored user whose version is behind, e.g.
            // local version 3 and response version 5 call SyncUserData(5). Equal versions, or no
            // local user, mean no sync.
            if(user.getUserDataVersion() < response.userDataVersion) {
                accountManager.SyncUserData(response.userDataVersion);
            }
        }
    }
    @Override
    public void onBackPressed() {
        long currentTime = DateUtils.getCurrentMillis();
        // Example: a first press at 10000 ms stores that time and shows the hint; a second press
        // at 11500 ms is 1500 ms later, under 2000, so the app exits.
        if (currentTime - lastTime < 2000) {
            MyApplication.getInstance().exit();
        } else {
            lastTime = currentTime;
            ToastUtils.showShortToast(this, "再按一次退出程序");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMsgBody.LoginResponseMsg response) {
        // Statuses 1, 2 and 3 only show an error toast, and status 0 is success; other statuses
        // and null are ignored.
        if (response != null && response.status == 1) {
            ToastUtils.showShortToast(this, "该用户不存在");
        } else if (response != null && response.status == 2) {
            ToastUtils.showShortToast(this, "密码错误");
        } else if (response != null && response.status == 3) {
            ToastUtils.showShortToast(this, "登陆失败");
        } else if (response != null && response.status == 0) {
            //根据需要上传错误日志
            if(response.isReportLog == 1) {
                LogUtils.i(TAG,"report crash log start");
                reportCrashLog();
            }else{
                LogUtils.i(TAG,"don't need report crash log");
            }

            //根据需要更新表，上传用户的数据
            loginResponse = response;
            syncData(response);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateAppEvent event) {
        // A cancelled update clears the flag and runs the sync that was skipped. An event with a
        // download address blocks syncing and shows the update dialog. Any other event is ignored.
        if (event != null && event.cancel) {
            isUpdating = false;
            syncData(loginResponse);
        } else if (event != null && !StringUtils.isEmpty(event.downloadAddress)) {
            isUpdating = true;
            UpdateAppTask.getInstance().showUpdateDialog(this, event.state, event.downloadAddress);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * 上传错误日志信息到服务器
     */
    private void reportCrashLog() {
        // just(0) only triggers the chain: the upload runs inside map on an io thread, success is
        // ignored, and a failure is only logged on the main thread.
        Observable
                .just(0)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer) throws Exception {
                        AccountMsgPro.reportLog(AppGlobal.userId, AppException.getErrorLogFromFile());
                        return 0;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.i(TAG, "report crash log failed: " + throwable);
                    }
                });
    }

}
