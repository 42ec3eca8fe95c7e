/*
 * Shows the account screen for a user passed in as a serializable Intent extra. From there the
 * user can open the profile editor or log out. Logging out goes through a confirmation popup that
 * is built once and reused. The confirm callback resets the stored password for AppGlobal.userId,
 * opens the login screen and finishes the activities tracked by MyApplication.
 */
package online.ho.View.personal.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.PxDpUtils;

import online.ho.Base.AppGlobal;
import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.View.CustomView.pop.AlertPopWindow;
import online.ho.View.personal.login.LoginActivity;
import online.ho.View.start.MyApplication;

public class AccountDetailActivity extends TitleBarActivity implements View.OnClickListener, AlertPopWindow.ConfirmListener {
    private TextView textExitLogin, textEdit;
    private AlertPopWindow alertPopWindow;
    public static void start(Activity context, UserInfo data) {
        Intent intent = new Intent(context,AccountDetailActivity.class);
        // The class's simple name serves as the extra key. onCreate reads the UserInfo back with
        // the same key.
        intent.putExtra(AccountDetailActivity.class.getSimpleName(),data);
        ActivityUtils.start(context,intent);
    }
    @Override
    protected int getContentViewID() {
        return R.layout.activity_user_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("我的账户");
        textExitLogin = (TextView) findViewById(R.id.exit_login);
        textEdit = (TextView) findViewById(R.id.text_edit_user_info);
        textExitLogin.setOnClickListener(this);
        textEdit.setOnClickListener(this);
        // May be null when the caller passed no loaded user. It is forwarded as is to
        // EditUserInfoActivity.
        currentUser = (UserInfo)getIntent().getSerializableExtra(AccountDetailActivity.class.getSimpleName());
    }
    private UserInfo currentUser;
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.exit_login:
                showAlert();
                break;
            case R.id.text_edit_user_info:
                EditUserInfoActivity.start(AccountDetailActivity.this,currentUser);
                break;
        }
    }

    private void showAlert(){
        // Built lazily on the first logout tap. Later taps show the same window again.
        if(alertPopWindow == null) {
            AlertPopWindow.AlertBuilder builder = new AlertPopWindow.AlertBuilder(AccountDetailActivity.this);
            builder.setContentViewId(R.layout.pop_alert)
                    .setAnimaResource(R.style.popupwindow_from_top)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setWidth(PxDpUtils.dipToPx(AccountDetailActivity.this,320))
                    .setCanOutsideTouchable(false)
                    .setTextContent("需要退出当前账号，请确认是否退出登录状态")
                    .setConfirmListener(this);
            alertPopWindow = builder.build();
        }
        // With Gravity.CENTER, the anchor view only supplies the window token, and the popup is
        // centred in the window.
        alertPopWindow.showAtLocation(textExitLogin, Gravity.CENTER,0,0);
    }
    @Override
    public void confirm(View view) {
        // Called by AlertPopWindow when the user confirms in the popup registered through
        // setConfirmListener.
        exitLogin();
    }
    private void exitLogin(){
        IUserInfoOperator operator = new UserInfoOperator();
        // Clears the saved password in the local store for AppGlobal.userId, as part of logging
        // out.
        operator.updatePassword(AppGlobal.userId,"");
        LoginActivity.start(this);
        MyApplication.getInstance().finishAll();
    }
}
