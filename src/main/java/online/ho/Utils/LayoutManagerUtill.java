/*
 * Sets a LinearLayoutManager on the given RecyclerView, vertical or horizontal, replacing any
 * manager it had.
 */
package online.ho.Utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Gives a RecyclerView a linear layout.
 */
public class LayoutManagerUtill {

    private LayoutManagerUtill() {
    }

    public static void setVerticalLayout(Context context, RecyclerView recyclerView) {
        // false keeps the normal order, with the first item at the top, or at the start for the
        // horizontal form.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public static void setHorizontalLayout(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
