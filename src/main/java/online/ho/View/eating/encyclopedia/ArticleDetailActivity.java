/*
 * Shows one DietArticle's web page in a WebView, on a screen that switches between loading,
 * success and empty states. start puts the article into the Intent as a Serializable extra keyed
 * by TAG, and onCreate reads it back. If no article arrives, the screen shows the empty state and
 * the WebView is never set up. Otherwise onCreate sets the title, configures the WebView and loads
 * the article URL, while the WebViewClient keeps links inside the same WebView and drives the
 * loading status.
 */
package online.ho.View.eating.encyclopedia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.StringUtils;

import online.ho.Base.LoadStatusActivity;
import online.ho.R;

public class ArticleDetailActivity extends LoadStatusActivity {

    private static final String TAG = ArticleDetailActivity.class.getSimpleName();

    public static void start(Activity context, DietArticle article) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        // The key is TAG, the class's simple name, which is the same key onCreate passes to
        // getSerializableExtra.
        intent.putExtra(TAG, article);
        ActivityUtils.start(context, intent);
    }

    private WebView artivleWebView;
    private DietArticle currentArticle;

    @Override
    public int getContentViewid() {
        return R.layout.activity_article_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        currentArticle = (DietArticle)getIntent().getSerializableExtra(TAG);
        if(currentArticle == null) {
            showEmpty();
        } else {
            String title = currentArticle.getTitle();
            // An empty title is replaced with an empty string before setTitle, so the bar shows
            // nothing instead of a missing value.
            if(StringUtils.isEmpty(title)) {
                title = "";
            }
            setTitle(title);
            initView();
            loadData();
        }


    }

    private void initView() {
        artivleWebView = (WebView) findViewById(R.id.web_article);
        WebSettings settings = artivleWebView.getSettings();
        // JavaScript, network images and mixed http content inside https pages are all allowed.
        // Wide viewport with overview mode scales wide pages down to fit the screen, and pinch
        // zoom works while the on-screen zoom buttons stay hidden.
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        artivleWebView.setWebViewClient(webViewClient);
    }

    private void loadData() {
        artivleWebView.loadUrl(currentArticle.getUrl());
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Each clicked link is loaded into this same WebView, and returning true stops the
            // system from handing the link to another app.
            artivleWebView.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loading state shows at each page start and the success state at each finish, so
            // every navigation inside the WebView toggles the status again.
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            showSuccess();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bl;
        // Back first walks the WebView's own history. Only when that history is empty, or when the
        // WebView was never set up because no article arrived, does the default handling run and
        // close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && artivleWebView != null && artivleWebView.canGoBack()) {
            artivleWebView.goBack(); // goBack()表示返回webView的上一页面
            bl = true;
        } else {
            bl = super.onKeyDown(keyCode, event);
        }
        return bl;
    }
}
