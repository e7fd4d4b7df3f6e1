/*
 * Drives MainActivity under Robolectric and calls its WebViewClient directly: setUp builds the
 * activity, which starts loading, and keeps the client, then each test feeds it page events or
 * URLs and checks the resulting state. assertLoading captures what startGame leaves behind, namely
 * the game URL requested, the spinner shown and the sound playing. Tests reuse it after each
 * action that should restart the game. The fixed screen qualifier keeps layout-derived values such
 * as mViewTop predictable.
 */
package com.velnevel.dreamworldrpg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.webkit.*;
import billing.Store;
import com.tapjoy.Tapjoy;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w895dp-h550dp-xhdpi")
public class MainActivityTest {
    MainActivity mActivity;
    WebView mWebView;
    WebViewClient mClient;

    @Before
    public void setUp() {
        // Robolectric's media player needs media info for a data source; an empty MediaInfo for
        // any source lets the loading sound start.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo());
        mActivity = Robolectric.setupActivity(MainActivity.class);
        mClient = shadowOf(mWebView = mActivity.mWebView).getWebViewClient();
    }

    boolean open(String url) {
        // A true result means the client handled the URL itself and the WebView does not load it.
        return mClient.shouldOverrideUrlLoading(mWebView, url);
    }

    void assertLoading() {
        // Expects the game_url string resource to resolve to this address.
        assertEquals("http://localhost:8080/", shadowOf(mWebView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, mActivity.mSpinner.getVisibility());
        assertTrue(mActivity.mPlayer.isPlaying());
    }

    @Test
    public void start() {
        assertLoading();
    }

    @Test
    public void pageFinished() {
        mClient.onPageFinished(mWebView, null);
        // This value follows from the class's w895dp-h550dp-xhdpi qualifier.
        assertEquals(47, mActivity.mViewTop);
        // The shadow only records injected script, so the next step calls setViewVisible by hand
        // as the page would.
        assertEquals("androidAPI.setViewVisible();", shadowOf(mWebView).getLastEvaluatedJavascript());
        assertFalse(mActivity.mPlayer.isPlaying());
        // Any non-zero value shows that system UI flags were applied on page finish.
        assertNotEquals(0, mActivity.getWindow().getDecorView().getSystemUiVisibility());
        ((MainActivity) shadowOf(mWebView).getJavascriptInterface("androidAPI")).setViewVisible();
        assertEquals(View.INVISIBLE, mActivity.mSpinner.getVisibility());
        assertEquals(View.VISIBLE, mWebView.getVisibility());
        // A session-expired alert must restart the whole loading sequence.
        assertTrue(open("alert://SESSION_EXPIRED"));
        assertLoading();
    }

    @Test
    public void links() {
        // External links are consumed and handed to a VIEW intent for another app.
        assertTrue(open("https://bit.ly/x"));
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://bit.ly/x", intent.getDataString());
        // Local resources return false so the WebView loads them itself.
        assertFalse(open("http://localhost/a.png"));
    }

    @Test
    public void mainFrameError() {
        // The proxy answers true to every WebResourceRequest method, so isForMainFrame reads true
        // and the error is treated as a main-frame failure.
        mClient.onReceivedError(mWebView, (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> true), null);
        assertEquals("about:blank", shadowOf(mWebView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, mActivity.mSpinner.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The retry handler's restart runs through the main looper, so it is drained before
        // checking.
        ShadowLooper.idleMainLooper();
        assertLoading();
        // The older error overload must hide the spinner as well.
        mClient.onReceivedError(mWebView, -2, null, null);
        assertEquals(View.INVISIBLE, mActivity.mSpinner.getVisibility());
    }

    @Test
    public void gems() {
        mClient.onPageFinished(mWebView, null);
        // An unpaid purchase records the product but does not restart, so the sound stays stopped
        // from onPageFinished.
        assertTrue(open("alert://gems100"));
        assertEquals("gems100", Store.mLastProduct);
        assertFalse(mActivity.mPlayer.isPlaying());
        // Store's fields are static, so this value carries into later tests in the same run.
        Store.mPaid = true;
        open("alert://gems500");
        assertLoading();
    }

    @Test
    public void tapjoy() {
        assertTrue(open("alert://tjppe"));
        assertEquals("PPE_ACTION_ID", Tapjoy.mLastAction);
    }
}
