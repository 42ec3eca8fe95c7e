/*
 * Gives title-bar activities a shared loading-state frame. The activity's content view is the
 * common loading parent layout, and the subclass's own layout from getContentViewid is inflated
 * into the first child of its LoadingLayout. The show methods switch that layout between status
 * codes, and a reload tap is forwarded to onReloadClicked, which subclasses may override.
 */
package online.ho.Base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sn.library.view.loading.LoadingLayout;

import online.ho.R;

public abstract class LoadStatusActivity extends TitleBarActivity {
    private LoadingLayout loadingLayout;

    @Override
    public int getContentViewID() {
        // Subclasses supply their page through getContentViewid rather than overriding this.
        return R.layout.common_loading_parent;
    }

    public abstract int getContentViewid();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If R.id.commonLoadingLayout is not found, loadingLayout stays null, the subclass layout
        // is never inflated, and every show method below does nothing.
        loadingLayout = (LoadingLayout) findViewById(R.id.commonLoadingLayout);
        if (loadingLayout != null) {//如果是有加载动画的页面
            if (loadingLayout.getChildCount() > 0) {
                ViewGroup vg = (ViewGroup) loadingLayout.getChildAt(0);
                if (vg != null) {
                    View v = View.inflate(this, getContentViewid(), null);
                    vg.addView(v);
                    loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
                        @Override
                        public void onReload(View v) {
                            onReloadClicked(v);
                        }
                    });
                }
            }
        }
    }

    protected void onReloadClicked(View v) {
    }

    public void showLoading() {
        // Each show method sets one status code: 4 for loading, 1 empty, 3 no network, 2 error and
        // 0 success.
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
