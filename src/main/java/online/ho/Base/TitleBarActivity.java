/*
 * Adds title-bar helpers on top of ActionBarActivity: back buttons that call onBackPressed, a
 * personal-centre button and a text button, each handed to the inherited showBack or addButton.
 */
package online.ho.Base;

import android.view.View;

import com.sn.library.app.ActionBarActivity;

import online.ho.R;

/**
 * 带有标题栏的Activity
 */

public abstract class TitleBarActivity extends ActionBarActivity {

    /**
     * 显示退出界面的返回按钮
     */
    public void showBack() {
        // Uses an empty title and the grey back icon; the click runs onBackPressed, so any
        // subclass override of back handling applies.
        showBack("", R.mipmap.ic_back_grey, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * @param imgBack 后退按钮的图片
     * @param text    标题的文字
     */
    public void showBack(int imgBack, String text) {
        // Takes (image, text) but passes them on as (text, image), the order the inherited
        // showBack expects.
        showBack(text, imgBack, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
    }

    /**
     * 我的个人中心按钮
     */
    public void showPersonalBar() {
        addButton(R.drawable.personal_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getCurrentActivity() != null)
                    return;
            }
        });
    }
    /**
     * @param text 按钮的文字
     * @param clickListener 按钮的点击事件*/
    public void showQuicklyButton(CharSequence text, View.OnClickListener clickListener) {

        // Adds a text button through the inherited addButton overload that takes a CharSequence.
        addButton(text, clickListener);
    }
}
