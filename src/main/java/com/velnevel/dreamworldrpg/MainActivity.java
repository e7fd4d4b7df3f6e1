/*
 * Runs the game as a web page inside a WebView, covering it with a progress spinner and playing a
 * loading sound while the page loads. The page's script calls setViewVisible through the
 * androidAPI bridge to swap the spinner for the page. onCreate, the retry button of the
 * server-down alert and a successful store purchase all reload through startGame. The other
 * helpers read screen size and tablet class, hide the system bars and report an offer action to
 * Tapjoy.
 */
package com.velnevel.dreamworldrpg;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import billing.Store;
import com.tapjoy.Tapjoy;

public class MainActivity extends Activity {
    int mViewTop;
    MediaPlayer mPlayer;
    View mSpinner;
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new DWWebviewClient());
        // Registers the activity itself under the name androidAPI, so page script can call its
        // @JavascriptInterface methods, here only setViewVisible.
        mWebView.addJavascriptInterface(this, "androidAPI");
        mSpinner = new ProgressBar(this);
        setContentView(mWebView);
        // Added after setContentView with the WebView's own layout params, so the spinner covers
        // the same area and is drawn on top of it.
        addContentView(mSpinner, mWebView.getLayoutParams());
        startGame();
    }

    void startGame() {
        // The page stays hidden until its script calls setViewVisible, so a half-drawn page is
        // never shown.
        mWebView.setVisibility(View.INVISIBLE);
        mSpinner.setVisibility(View.VISIBLE);
        mPlayer = MediaPlayer.create(this, R.raw.loading);
        mPlayer.start();
        mWebView.loadUrl(getString(R.string.game_url));
    }

    @JavascriptInterface
    public void setViewVisible() {
        // Bridge calls arrive on a WebView background thread, and views may only be changed on the
        // UI thread.
        runOnUiThread(() -> {
            mWebView.setVisibility(View.VISIBLE);
            mSpinner.setVisibility(View.INVISIBLE);
        });
    }

    Point getRealScreenSize() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }

    boolean isPad() {
        // With the test's w895dp-h550dp qualifier the smallest width is 550, so this returns
        // false.
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    void hideAllBars() {
        // The sticky immersive flag makes the bars hide again by themselves after a swipe reveals
        // them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    void addMessageAlertDown() {
        new AlertDialog.Builder(this).setMessage(R.string.server_down)
                .setPositiveButton(R.string.retry, (dialog, which) -> startGame()).show();
    }

    void initiatePurchase(String product) {
        // Reloads only when the purchase reports success; an unpaid result leaves the current page
        // as it is.
        if (Store.purchase(product)) startGame();
    }

    void sendPPECompleted() {
        Tapjoy.actionComplete("PPE_ACTION_ID");
    }
}
