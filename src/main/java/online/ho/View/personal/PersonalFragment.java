/*
 * Shows the signed-in user's personal page: a nickname header, a tappable account area and a
 * vertical list of five function entries that each open another screen. onCreateView inflates the
 * layout and wires the views, builds the adapter and creates the two local-store operators. Every
 * onResume reloads the user record and base health info on an io thread and then refreshes the
 * header on the main thread. List taps come back through itemClick with a position. Taps on the
 * header go to onClick, where a quick double tap on the tool label switches the network settings
 * held in NetManager.
 */
package online.ho.View.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sn.library.app.BaseFragment;
import com.sn.library.common.callback.ItemPositionCallback;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.Model.network.NetManager;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.View.eating.recommend.RecommendListActivity;
import online.ho.View.personal.account.AccountDetailActivity;
import online.ho.View.personal.history.EatingHistoryActivity;
import online.ho.View.personal.record.PersonalDataActivity;
import online.ho.View.personal.schema.EditGenderActivity;
import online.ho.View.personal.schema.HealthBaseInfoActivity;
import online.ho.View.personal.setting.SettingActivity;

public class PersonalFragment extends BaseFragment implements ItemPositionCallback,View.OnClickListener {

    public static Fragment newInstance(){
        PersonalFragment fragment = new PersonalFragment();
        return fragment;
    }
    private RecyclerView mRecyleview;
    private PersonalToolAdapter adapter;
    /**
     * Array order fixes the positions handled in itemClick and must match the icon order and
     * length in PersonalToolAdapter.
     */
    private static final String[] FUNCTION_NAMES = new String[]{"我的饮食目标", "我的报告", "我的菜篮子", "饮食日记", "设置"};
    private TextView textUserName, textTool;
    private RelativeLayout userInfoLayout;
    private LinearLayout userDescLayout;
    private IUserInfoOperator operator;
    /**
     * Written on an io thread by loadData and read on the main thread. It stays null until the
     * first load finishes or when the store has no record for AppGlobal.userId.
     */
    private UserInfo userInfoData;
    private BaseInfoOperator baseInfoOperator;
    /**
     * Holds only the newest load subscription, because each resume replaces it. onDestroyView
     * disposes it so that a late result does not touch views that are gone.
     */
    private Disposable userDisposable;
    /**
     * Null means the user has no saved base health info, which sends entry 0 to the gender editor
     * instead of the health info screen.
     */
    private UserBaseInfo baseInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_personal, container, false);
        initView(view);
        return view;
    }
    private void initView(View view) {
        mRecyleview = (RecyclerView) view.findViewById(R.id.recyle_personal_tools);
        textUserName = (TextView) view.findViewById(R.id.text_user_name);
        textTool = (TextView) view.findViewById(R.id.text_tool);
        userInfoLayout = (RelativeLayout) view.findViewById(R.id.user_info_layout);
        userDescLayout = (LinearLayout) view.findViewById(R.id.user_desc_layout);
        LayoutManagerUtill.setVerticalLayout(getActivity(),mRecyleview);
        mRecyleview.setNestedScrollingEnabled(false);
        userInfoLayout.setOnClickListener(this);
        textTool.setOnClickListener(this);
        // Must run before the first onResume, because loadData uses the operators created here.
        initData();
    }
    private void initData() {
        // The adapter is kept on the fragment instance and can outlive its view, so it is built
        // once and attached again to each new RecyclerView.
        if (adapter == null) {
            List<String> temp = new ArrayList<>();
            for (int i = 0; i < FUNCTION_NAMES.length; i++)
                temp.add(FUNCTION_NAMES[i]);
            adapter = new PersonalToolAdapter(temp);
            adapter.setItemCallback(this);
        }
        mRecyleview.setAdapter(adapter);
        // New operators are created on every view creation. Only the current ones are used by
        // later loads.
        operator = new UserInfoOperator();
        baseInfoOperator = new BaseInfoOperator();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes edits made in the screens opened from here show up on
        // return.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the view is destroyed before any resume has started a load.
        if (userDisposable != null) {
            userDisposable.dispose();
        }
    }
    private void loadData(){
        // just(0) emits once. The map does both store reads on Schedulers.io() and passes the user
        // id on, and the consumer ignores that value and only refreshes the header on the main
        // thread.
        userDisposable = Observable.just(0).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) throws Exception {
                userInfoData = operator.getUserById(AppGlobal.userId);
                baseInfo = baseInfoOperator.getInfoByUserId(AppGlobal.userId);
                return AppGlobal.userId;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer count) throws Exception {
               refreshPersonalInfo();
            }
        });
    }
    private void refreshPersonalInfo(){
        // An empty nickname leaves whatever text the layout already shows. The phone number read
        // below is not used.
        if(userInfoData != null) {
            String nickName = userInfoData.getNickName();
            userInfoData.getPhoneNumber();
            if (!StringUtils.isEmpty(nickName))
                textUserName.setText(nickName);
        }
    }
    @Override
    public void itemClick(Object data) {

    }

    @Override
    public void itemClick(int position, Object data) {

        // Positions follow FUNCTION_NAMES: 0 diet goal, 1 report, 2 basket, 3 diary and 4
        // settings. The adapter only binds five rows, so only positions 0 to 4 arrive from it.
        switch (position) {
            case 0:
                // Example: with no saved info, a new UserBaseInfo tagged with AppGlobal.userId
                // goes to EditGenderActivity. It stays in baseInfo, so a second tap before the
                // next resume opens HealthBaseInfoActivity instead. The resume reload sets the
                // field again from the store.
                if(baseInfo == null){
                    baseInfo = new UserBaseInfo();
                    baseInfo.setUserId(AppGlobal.userId);
                    EditGenderActivity.start(getActivity(),baseInfo);
                }else {
                    HealthBaseInfoActivity.start(getActivity(), baseInfo);
                }
                break;
            case 1:
                PersonalDataActivity.start(getActivity());
                break;
            case 2:
                RecommendListActivity.start(getActivity(),0);
                break;
            case 3:
                EatingHistoryActivity.start(getActivity());
                break;
            case 4:
                SettingActivity.start(getActivity());
                break;
            case 5:
                SettingActivity.start(getActivity());
                break;
            case 6:
                break;
            case 7:
                SettingActivity.start(getActivity());
                break;
        }
    }
    /**
     * Static, so double-tap timing is shared by every instance of this fragment, and it persists
     * while the class stays loaded.
     */
    private static long lastClickTime;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.user_info_layout:
                // Passes userInfoData as it stands. It can be null if the first load has not
                // finished or no record exists.
                AccountDetailActivity.start(getActivity(),userInfoData);
                break;
            case R.id.text_tool:
                // Only the second of two taps within the double-tap timeout flips
                // NetManager.netType between 0 and 1 and swaps NetManager.m_url to match, then
                // shows a toast naming the new mode.
                if (isDoubleClick()) {
                   if(NetManager.netType == 0){//0 表示外网环境
                       NetManager.netType = 1;
                       NetManager.m_url = "http://203.0.113.62:1388/android";
                       ToastUtils.showLongToast(getActivity(), "已切换为内部测试网络");
                   } else{
                       NetManager.netType = 0;
                       NetManager.m_url = "http://hoserver.example:1388/android";
                       ToastUtils.showLongToast(getActivity(), "已切换为外部公共网络");
                   }
                }

                break;
        }
    }
    /**
     * A tap counts as a double click when it comes within ViewConfiguration.getDoubleTapTimeout()
     * of the last recorded tap. A hit clears lastClickTime. With a 300 ms timeout, taps at 0, 200
     * and 250 ms give false, true, false, so a third quick tap does not toggle the network back.
     */
    private boolean isDoubleClick() {
        boolean isDoubleClick = false;
        long currentTime = DateUtils.getCurrentMillis();
        if (currentTime - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
            isDoubleClick = true;
            lastClickTime = 0;
        } else {
            lastClickTime = currentTime;
        }
        return isDoubleClick;
    }
}
