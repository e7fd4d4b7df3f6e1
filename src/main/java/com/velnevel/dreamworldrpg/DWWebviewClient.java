package com.velnevel.dreamworldrpg;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DWWebviewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading (WebView view, String url) {
        boolean handled = true;
        if (url.indexOf("alert://gems")>=0) {
            MainActivity mainActivity = (MainActivity)view.getContext();
            // strip the "alert://" prefix
            mainActivity.initiatePurchase(url.substring(8));
        } else if (url.indexOf("alert://SESSION_EXPIRED")>=0) {
            MainActivity mainActivity = (MainActivity)view.getContext();
            mainActivity.startGame();
        } else if (url.indexOf("alert://tjppe")>=0) {
            MainActivity mainActivity = (MainActivity)view.getContext();
            mainActivity.sendPPECompleted();
        } else if (url.indexOf("html")>=0 || url.indexOf("apple.co")>=0 || url.indexOf("bit.ly")>=0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.getContext().startActivity(intent);
        } else {
            // Returning false lets the WebView load the URL itself.
            handled = false;
        }
        return handled;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        MainActivity mainActivity = (MainActivity)view.getContext();

        DisplayMetrics metrics = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Point size = mainActivity.getRealScreenSize();
        // Taking the longer side as width treats the screen as landscape whatever its current
        // rotation.
        int width = Math.max(size.x, size.y);
        int height = Math.min(size.x, size.y);
        float factor = width/758.0f; //pad
        if(!mainActivity.isPad()) {
            factor = width/895.0f;
            // For example, a 1920x1200 screen gives factor 2.145 and 504*factor 1081, so it is
            // letterboxed: top (1200-1079)/2 = 60. Heights between 502 and 504 times the factor
            // are left as they are.
            if (height>factor*504.0f) {
                // letterbox vertically
                float adjusted = (height-factor*503.0f)/2.0f;
                view.setTop((int) adjusted);
                mainActivity.mViewTop = (int) adjusted;
                view.setBottom((int)(adjusted+factor*503.0f));
            } else if (height<factor*502.0f) {
                // pillarbox horizontally
                factor = height/503.0f;
                float adjusted = (width-895.0f*factor)/2.0f;
                view.setLeft((int) adjusted);
                view.setRight((int)(adjusted+895.0f*factor));
            }
        }

        // Dividing by density turns the factor from device pixels into CSS pixels.
        float zoom = factor/metrics.density;
        String zoomScript = "document.body.style.zoom = "+zoom+";";
        // evaluateJavascript exists only from API 19; older versions run the script as a
        // javascript: URL.
        if(Build.VERSION.SDK_INT >= 19) {
            view.evaluateJavascript(zoomScript, null);
        } else {
            view.loadUrl("javascript:"+zoomScript);
        }

        mainActivity.hideAllBars();
        zoomScript = "androidAPI.setViewVisible();";
        if(Build.VERSION.SDK_INT >= 19) {
            view.evaluateJavascript(zoomScript, null);
        } else {
            view.loadUrl("javascript:"+zoomScript);
        }
        if(mainActivity.mPlayer.isPlaying()) mainActivity.mPlayer.stop();
    }

    // Main-frame load errors blank the page and show an alert
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        MainActivity mainActivity = (MainActivity)view.getContext();
        boolean pageError = false;
        if (Build.VERSION.SDK_INT >= 21)
            pageError = request == null || request.isForMainFrame();
        else if (mainActivity.mSpinner.getVisibility() == View.VISIBLE)
            pageError = true;
        if (pageError) {
            view.loadUrl("about:blank");
            mainActivity.addMessageAlertDown();
            mainActivity.mSpinner.setVisibility(View.INVISIBLE);
        } else
            super.onReceivedError(view, request, error);
    }

    // Before API 23, main-frame errors come only here
    @Override
    public void onReceivedError(WebView view, int code, String text, String url) {
        // Below API 21 this callback does nothing.
        if (Build.VERSION.SDK_INT >= 21) onReceivedError(view, null, null);
    }
}
