/*
 * Wraps the caller's RecyclerView.Adapter in a vertical list with dividers and a white background,
 * and shows it in a SpecialPopupWindow as wide as the screen and half as tall.
 */
package online.ho.View.CustomView.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * 列表弹窗：从底部弹出，内容是一个显示给定 adapter 的竖向列表，高度最多半屏。
 */
public class RecycleViewPopWindow extends SpecialPopupWindow {

    public RecycleViewPopWindow(Activity context, RecyclerView.Adapter adapter) {
        super(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        setContentView(recyclerView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half the display height in pixels at construction, e.g. 1920 gives 960; it does not
        // follow the number of items.
        setHeight(metrics.heightPixels / 2);
        // With a background set and outside touches enabled, a tap outside the popup dismisses it,
        // and focusable lets it take key input such as back.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
