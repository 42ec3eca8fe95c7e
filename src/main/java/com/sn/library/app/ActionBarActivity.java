/*
 * Wraps each subclass screen in a shared layout that has a Toolbar on top and a content frame
 * below. onCreate installs that layout, makes the Toolbar the support action bar, and inflates the
 * subclass layout from getContentViewID into the frame. The left label, centre title and right
 * button container are looked up by id on first use and cached in fields. Right buttons of all
 * three kinds are appended to one container in call order. When the system builds the options
 * menu, the menu from getMenuLayoutId is inflated into the Toolbar and its clicks go to
 * callbackOnMenuAction.
 */
package com.sn.library.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sn.library.R;
import com.sn.library.util.ImageUtils;
import com.sn.library.util.PxDpUtils;

public abstract class ActionBarActivity extends BaseActivity {
    /**
     * Set in initView during onCreate; showBack returns early while it is still null.
     */
    private Toolbar toolbar;
    /**
     * Found on the first showBack call that has text or an icon, then reused.
     */
    private TextView tvLeftTitle;
    private TextView tvTitle;
    /**
     * Stays null until the first right button is added, so getRightButtonByIndex returns null
     * before that.
     */
    private LinearLayout barLayout;
    private FrameLayout baseContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared frame must be set before initView, because every findViewById below searches
        // it.
        setContentView(R.layout.activity_left_title_bar);
        initView();
    }

    private void initView() {
        baseContent = (FrameLayout) findViewById(R.id.contentLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clearing the Toolbar's own title leaves room for the centred TextView set in setTitle.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        int id = getContentViewID();
        // An id of 0 or less means the subclass supplies no layout, and the content frame stays
        // empty.
        if (id > 0) {
            // The layout is inflated with no parent, so the frame's addView gives it default
            // layout params.
            baseContent.addView(LinearLayout.inflate(this, id, null));
        }
    }
    /**
     * 展示返回按钮  文字可选
     *
     * @param txRes    文字
     * @param imgRes   图标 可为0
     * @param listener 监听
     */
    public void showBack(CharSequence txRes, int imgRes, View.OnClickListener listener) {
        if (null == toolbar) return;
        // Text and icon are checked separately, so either one alone makes the label visible.
        if (!TextUtils.isEmpty(txRes)) {
            if (null == tvLeftTitle) {
                tvLeftTitle = (TextView) findViewById(R.id.text_title_left);
            }
            tvLeftTitle.setText(txRes);
            tvLeftTitle.setVisibility(View.VISIBLE);
        }
        // An icon id of 0 or less leaves this block out.
        if (imgRes > 0) {
            if (null == tvLeftTitle) {
                tvLeftTitle = (TextView) findViewById(R.id.text_title_left);
            }
            ImageUtils.setCompoundDrawablesLeft(tvLeftTitle, imgRes);
            tvLeftTitle.setOnClickListener(listener);
            tvLeftTitle.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 设置中间TITLE
     * @param title 标题文字
     */
    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title is ignored, and whatever title was shown before stays.
        if (!TextUtils.isEmpty(title)) {
            if (null == tvTitle) {
                tvTitle = (TextView) findViewById(R.id.text_title_center);
            }
            // If the layout has no centre TextView, nothing is shown, because super.setTitle is
            // never called.
            if (null != tvTitle) {
                // 如果TextView不为空  TextView宽度最大
                toolbar.setTitle(null);
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 添加右边文字按钮
     *
     * @param res      文字
     * @param listener 监听
     */
    public void addButton(CharSequence res, View.OnClickListener listener) {
        // Null or empty text adds no button.
        if (TextUtils.isEmpty(res)) return;
        if (null == barLayout) {
            barLayout = (LinearLayout) findViewById(R.id.right_bar_layout);
        }
        if (null != barLayout) {
            // Inflating with a null parent drops the root's XML layout params, which is why
            // explicit params are set below.
            Button btn = (Button) LayoutInflater.from(this).inflate(R.layout.btn_text_actionbar, null);
            btn.setText(res);
            // Left padding is 0 and right padding is 10dp; the vertical padding is raw 0.
            btn.setPadding(PxDpUtils.dp2px(this, 0), 0, PxDpUtils.dp2px(this, 10), 0);
            btn.setOnClickListener(listener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 5-pixel top and bottom margins are raw pixels, not converted from dp.
            params.setMargins(PxDpUtils.dp2px(ActionBarActivity.this, 0), 5, PxDpUtils.dp2px(ActionBarActivity.this, 0), 5);
            btn.setLayoutParams(params);
            // Appended at the end, so button indexes follow the order of the add calls, mixed
            // across all three add methods.
            barLayout.addView(btn);
            barLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加右边带图标的文字按钮
     *
     * @param txRes    文字
     * @param left     左图标 可为null
     * @param top      上图标 可为null
     * @param right    右图标 可为null
     * @param bottom   下图标 可为null
     * @param listener 监听
     */
    public void addButtonWithIcon(CharSequence txRes, Drawable left, Drawable top, Drawable right, Drawable bottom, View.OnClickListener listener) {
        if (TextUtils.isEmpty(txRes)) return;
        if (null == barLayout) {
            barLayout = (LinearLayout) findViewById(R.id.right_bar_layout);
        }
        if (null != barLayout) {
            Button btn = (Button) LayoutInflater.from(this).inflate(R.layout.btn_text_actionbar, null);
            btn.setText(txRes);

            // setCompoundDrawables draws nothing without bounds, so each drawable is given its
            // minimum size, starting at 0,0.
            if (null != left) {
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            }
            if (null != top) {
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            }
            if (null != right) {
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            }
            if (null != bottom) {
                bottom.setBounds(0, 0, bottom.getMinimumWidth(), bottom.getMinimumHeight());
            }
            // A 3dp gap separates each icon from the text.
            btn.setCompoundDrawablePadding(PxDpUtils.dp2px(this, 3));
            btn.setCompoundDrawables(left, top, right, bottom);


            btn.setPadding(PxDpUtils.dp2px(this, 0), 0, PxDpUtils.dp2px(this, 10), 0);
            btn.setOnClickListener(listener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(PxDpUtils.dp2px(ActionBarActivity.this, 0), 5, PxDpUtils.dp2px(ActionBarActivity.this, 0), 5);
            btn.setLayoutParams(params);
            barLayout.addView(btn);
            barLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 添加右边图片按钮
     *
     * @param btnId    图片资源Id
     * @param listener 监听
     */
    public void addButton(int btnId, View.OnClickListener listener) {
        // A resource id of 0 or less adds nothing.
        if (btnId <= 0) return;
        if (null == barLayout) {
            barLayout = (LinearLayout) findViewById(R.id.right_bar_layout);
        }
        if (null != barLayout) {
            ImageView btn = (ImageView) LayoutInflater.from(this).inflate(R.layout.btn_img_actionbar, null);
            btn.setOnClickListener(listener);
            btn.setPadding(PxDpUtils.dp2px(this, 0), 0, PxDpUtils.dp2px(this, 15), 0);
            btn.setImageDrawable(getResources().getDrawable(btnId));
            // No layout params are set here, so the container's default params apply.
            barLayout.addView(btn);
            barLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The index counts buttons in the order they were added; an index past the last child returns
     * null.
     */
    public View getRightButtonByIndex(int index) {
        if (null != barLayout && barLayout.getChildCount() > index) {
            return barLayout.getChildAt(index);
        }
        return null;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass result is returned unchanged; the menu goes into the Toolbar, not into
        // the passed Menu.
        boolean show = super.onCreateOptionsMenu(menu);
        setInflateMenu();
        return show;
    }

    /**
     * 设置菜单文件
     */
    private void setInflateMenu() {
        int id = getMenuLayoutId();
        // 0, the default from getMenuLayoutId, means no menu and no click listener.
        if (id > 0) {
            toolbar.inflateMenu(id);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // 子类处理
                    return callbackOnMenuAction(item);
                }
            });
        }
    }

    /**
     * 处理某个菜单事件
     *
     * @param menuItem 被点击的菜单项
     */
    protected boolean callbackOnMenuAction(MenuItem menuItem) {
        // Returning false by default reports the click as not handled.
        return false;
    }

    /**
     * 子类返回内容布局Id
     * @return 布局资源Id
     */
    protected abstract int getContentViewID();

    /**
     * Subclasses return a menu resource id here; 0 or less skips the menu.
     */
    protected int getMenuLayoutId() {
        return 0;
    }
}
