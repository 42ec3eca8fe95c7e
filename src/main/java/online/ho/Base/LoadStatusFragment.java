/*
 * Fragment counterpart of LoadStatusActivity. onCreateView inflates the subclass layout from
 * setContentViewId, puts it into the first child of a freshly inflated LoadingLayout and returns
 * that LoadingLayout as the fragment's root. The show methods switch its status code, and reload
 * taps go to onReloadClicked.
 */
package online.ho.Base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sn.library.app.BaseFragment;
import com.sn.library.view.loading.LoadingLayout;

import online.ho.R;

public abstract class LoadStatusFragment extends BaseFragment {
    private LoadingLayout loadingLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_ attributes are not applied to
        // this view.
        View v = inflater.inflate(setContentViewId(), null);
        // Inflated against container without attaching, since the fragment framework adds the
        // returned view itself.
        loadingLayout = (LoadingLayout) inflater.inflate(R.layout.common_loading_parent, container, false);
        if (loadingLayout != null) {//如果是有加载动画的页面
            if (loadingLayout.getChildCount() > 0) {
                ViewGroup vg = (ViewGroup) loadingLayout.getChildAt(0);
                if (vg != null) {
                    vg.addView(v);
                    loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
                        @Override
                        public void onReload(View v) {
                            onReloadClicked(v);
                        }
                    });
                    // The wrapper replaces the content view as the returned root only when it has
                    // a first child to hold it; otherwise the bare content view is returned.
                    v = loadingLayout;
                }
            }
        }
        return v;
    }

    protected void onReloadClicked(View v) {
    }

    protected abstract int setContentViewId();

    public void showLoading() {
        if (loadingLayout != null)
            loadingLayout.setStatus(4);
    }

    public void showEmpty() {
        if (loadingLayout != null)
            loadingLayout.setStatus(1);
    }

    public void showNoNetwork() {
        if (loadingLayout != null)
            loadingLayout.setStatus(3);
    }

    public void showError() {
        if (loadingLayout != null)
            loadingLayout.setStatus(2);
    }

    public void showSuccess() {
        if (loadingLayout != null)
            loadingLayout.setStatus(0);
    }

}
