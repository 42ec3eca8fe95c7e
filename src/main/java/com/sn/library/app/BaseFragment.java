/*
 * Fragment base adding a generic findView so callers skip casting to the view type.
 */
package com.sn.library.app;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment{
    /**
     * 泛型方法 类似RecyclerView.ViewHolder
     */
    public <T extends View> T findView(View view, int id){
        // The cast is unchecked, so a wrong T fails with ClassCastException where the result is
        // assigned.
        return (T)view.findViewById(id);
    }
}
