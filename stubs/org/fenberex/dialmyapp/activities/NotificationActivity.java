/* Stand-in for the caller-ID SDK's NotificationActivity: its web-view screen, which shows the page named by the intent's "url" extra. */
package org.fenberex.dialmyapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * onCreate runs beforeWebViewCreated (the base setup takes the "url" extra), makes the WebView,
 * then afterWebViewCreated loads that page. Subclasses put the extra before the base setup runs.
 */
public class NotificationActivity extends Activity {
    private static final String TAG = "NotificationActivity";
    /** Runtime permissions the caller-ID SDK needs: reading the phone state to see incoming calls. */
    private static final String[] SDK_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("no_title", false)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        beforeWebViewCreated();
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        afterWebViewCreated();
    }

    /** Base setup: takes the page address from the intent's "url" extra. */
    protected void beforeWebViewCreated() {
        url = getIntent().getStringExtra("url");
        i("page " + url);
    }

    /** Loads the page taken by the base setup; without one the view stays empty. */
    protected void afterWebViewCreated() {
        if (url != null && webView != null) {
            webView.loadUrl(url);
        }
    }

    /** True when every runtime permission the SDK needs is granted. */
    protected boolean checkAllPermissions() {
        for (String permission : SDK_PERMISSIONS) {
            if (checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                i("missing permission " + permission);
                return false;
            }
        }
        return true;
    }

    /** Ads come from an ad service the stand-in has not: the request is only logged. */
    protected void showAd() {
        i("showAd: no ad service here");
    }

    /** Close button of the advert: drops the page and leaves the screen. */
    public void closeAdvert(View view) {
        i("closeAdvert");
        beforeWebViewDestroyed();
        finish();
    }

    /** Takes the WebView out of the screen and destroys it. */
    protected void beforeWebViewDestroyed() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    protected void i(String message) {
        Log.i(TAG, message);
    }
}
