/*
 * An in-app browser that loads one URL passed in the launch intent, with a title bar, back and
 * close buttons and a progress bar. onCreate runs a fixed sequence that ends in the first load.
 * The two client classes feed page events back into the shared view fields: progress drives the
 * bar, titles fill the header unless a caller title was given, and history depth toggles the close
 * button. Back navigation walks the WebView history before it finishes the activity.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.module.core.log.Logg;

import java.lang.reflect.Field;

public class MyWebview extends BaseSlidingActivity implements View.OnClickListener {


    /**
     * Puts the URL under "url" and the title under "titleTag", and initUrl and onCreate read them
     * back under those same keys. A null title lets the page's own title be shown instead.
     */
    public static void loadUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, MyWebview.class);
        intent.putExtra("url", url);
        intent.putExtra("titleTag", title);
        context.startActivity(intent);
    }

    protected WebView mWebView;
    protected String mOriginUrl;
    protected String mData;
    protected TextView mCloseButton;
    protected View mBackButton;
    protected TextView mBackText;
    protected TextView mTitleView;
    protected ProgressBar mProgressBar;
    protected String titleTag = "titleTag";
    /**
     * This is the title supplied by the caller; when it is non-null it overrides every page title
     * reported by the WebView clients.
     */
    protected String mTitle;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle=getIntent().getStringExtra(titleTag);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Order matters here: initUI needs the inflated layout, configWebView needs mWebView from
        // initUI, and loadUrl needs both mOriginUrl and the attached clients so the first page's
        // events reach the progress bar and title.
        setContentView();
        initUrl(savedInstanceState);
        initUI();
        configWebView();
        loadUrl();
    }

    protected void setContentView() {
        setContentView(R.layout.activity_h5);
    }

    protected void initUI() {
        mBackButton = findViewById(R.id.h5_title_back);
        mBackText = (TextView) findViewById(R.id.h5_title_back_text);
        mCloseButton = (TextView) findViewById(R.id.h5_title_close);
        mTitleView = (TextView) findViewById(R.id.h5_title_text);

        mWebView = (WebView) findViewById(R.id.h5_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.h5_progress);

        mBackButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
    }

    protected void configWebView() {

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on through the built-in controls, while setZoomControlButtonGone hides
        // only their on-screen buttons.
        setZoomControlButtonGone(settings);
        mWebView.setWebChromeClient(new VZBaseWebChromeClient());
        mWebView.setWebViewClient(new VZBaseWebViewClient());
    }

    protected void loadUrl() {
        mWebView.loadUrl(mOriginUrl);
    }


    @SuppressWarnings("deprecation")
    private void setZoomControlButtonGone(WebSettings settings) {

        // 去掉默认的缩放控制按钮
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        } else {
            // Older releases lack setDisplayZoomControls, so a ZoomButtonsController with hidden
            // controls is written into the WebView's private mZoomButtonsController field by
            // reflection. Any reflection failure is only logged, and the buttons then stay as they
            // were.
            try {
                Field field = WebView.class.getDeclaredField("mZoomButtonsController");
                field.setAccessible(true);
                ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
                        mWebView);
                mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
                try {
                    field.set(mWebView, mZoomButtonsController);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Only the URL is saved, and on recreation initUrl reads it from this bundle instead of
        // the intent. The URL the activity was opened with is therefore reloaded, not the last
        // page navigated to.
        outState.putString("url", mOriginUrl);
    }

    protected void initUrl(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            mOriginUrl = savedInstanceState.getString("url");
            mData = savedInstanceState.getString("data");
        } else {
            mOriginUrl = getIntent().getStringExtra("url");
            mData = getIntent().getStringExtra("data");
        }
        Logg.e("xxx", "mOriginUrl=" + mOriginUrl);
    }



    @Override
    protected void onDestroy() {
        // This runs before super.onDestroy, while mWebView is still in use, so the current page is
        // replaced by an empty one first.
        mWebView.loadUrl("about:blank");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Back steps through the WebView history and closes the activity only at the first page.
        // Close finishes at once, whatever the history holds.
        switch (v.getId()) {
            case R.id.h5_title_back:
                if (mWebView.canGoBack()) {
                    goback();
                } else {
                    finish();
                }
                break;
            case R.id.h5_title_close:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        if (mWebView.canGoBack()) {
            goback();
        } else {
            finish();
        }
    }

    protected void goback() {
        mWebView.goBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    protected class VZBaseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "start load:" + url);

            mProgressBar.setVisibility(View.VISIBLE);
            // A load reporting 0 would show an empty bar, so at least 5 is shown; if the WebView
            // already reports 40, then 40 is shown.
            mProgressBar.setProgress(view.getProgress() == 0 ? 5 : view.getProgress());

            setCloseButton(view);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            Log.d(TAG, "finish load:" + url);
            setCloseButton(view);
            // This uses the same precedence as onReceivedTitle: the caller's title wins, otherwise
            // the page's own title is shown.
            if (mTitle!=null) {
                mTitleView.setText(mTitle);
            } else {
                mTitleView.setText(view.getTitle());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Any SSL certificate error cancels the load, so such a page is never displayed.
            handler.cancel();
        }


    }

    protected class VZBaseWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);
            if (mTitle!=null) {
                mTitleView.setText(mTitle);
            } else {
                mTitleView.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
            mProgressBar.setProgress(newProgress);
            // At 100 the bar is pinned full and hidden; onPageStarted makes it visible again for
            // the next load.
            if (newProgress >= 100) {
                mProgressBar.setProgress(100);
                mProgressBar.setVisibility(View.GONE);
            }
            Log.d(TAG, "progress:" + newProgress);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            Log.d(TAG, "onGeolocationPermissionsHidePrompt");
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            Log.d(TAG, "onGeolocationPermissionsShowPrompt, origin:" + origin);

            // Geolocation is granted without a prompt only when the requesting origin has the same
            // scheme, host and port as the URL the activity opened with, and it is denied
            // otherwise. The false argument means the decision is not remembered, so each request
            // is decided again.
            callback.invoke(origin, isOriginOfLoadedUrl(origin), false); // 允许当前加载页面所在的源访问地理位置，此时没有提示界面
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Every exceeded database quota is raised to 5 * 1024 * 1024 = 5,242,880 bytes,
            // whatever size was requested.
            quotaUpdater.updateQuota(5 * 1024 * 1024);

        }
    }

    private boolean isOriginOfLoadedUrl(String origin) {
        if (origin == null || mOriginUrl == null) {
            return false;
        }
        Uri requested = Uri.parse(origin);
        Uri loaded = Uri.parse(mOriginUrl);
        return requested.getScheme() != null && requested.getScheme().equalsIgnoreCase(loaded.getScheme())
                && requested.getHost() != null && requested.getHost().equalsIgnoreCase(loaded.getHost())
                && requested.getPort() == loaded.getPort();
    }

    /**
     * The close button is shown only when there is history to go back through, since with no
     * history the back button already closes the activity. INVISIBLE keeps its space in the title
     * bar.
     */
    private void setCloseButton(WebView view) {
        if (view != null && view.canGoBack()) {
            mCloseButton.setVisibility(View.VISIBLE);
        } else {
            mCloseButton.setVisibility(View.INVISIBLE);
        }
    }

}
