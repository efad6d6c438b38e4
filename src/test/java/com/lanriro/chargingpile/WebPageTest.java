/*
 * Checks the app's WebView screens without running any page script. loaded fetches over HTTP the
 * address each WebView last loaded, and the tests match strings in that HTML. They then call the
 * screen's bridge methods (gotopage, hrefPage, gotoshare) directly, as the page would. Screens are
 * reached from the Me tab with meTab, next and start from MeServicesTest, or built straight from
 * an intent that carries the page address. Link handling, geolocation prompts and the back key are
 * driven through the WebView shadow's own clients.
 */
package com.lanriro.chargingpile;

import static com.lanriro.chargingpile.MeServicesTest.meTab;
import static com.lanriro.chargingpile.MeServicesTest.next;
import static com.lanriro.chargingpile.MeServicesTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanriro.chargingpile.activity.AdinShowActivity;
import com.lanriro.chargingpile.activity.CreditActivity;
import com.lanriro.chargingpile.activity.HomeWebActivity;
import com.lanriro.chargingpile.activity.LoginActivity;
import com.lanriro.chargingpile.activity.MemberCenterActivity;
import com.lanriro.chargingpile.activity.MyBalanceActivity;
import com.lanriro.chargingpile.activity.MyWebViewActivity;
import com.lanriro.chargingpile.activity.UserCenterActivity;
import com.lanriro.chargingpile.activity.YaoQingListActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The web pages that the app's web screens open, as their WebView loads them (Robolectric's WebView runs no page:
 * the test reads the page the screen loaded and follows its link through the screen's own page bridge).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends BackendTest {

    @Test
    public void theInvitePageShowsMyCodeAndItsLinkOpensMyInviteList() throws IOException {
        UserCenterActivity me = meTab("13800000001", "123456");
        tap(me.findViewById(R.id.rl_shareNo));
        MyWebViewActivity page = start(next(me, MyWebViewActivity.class));
        String html = loaded(page, R.id.webView);
        // The page must show the same invite code that UserCenterActivity itself computes from
        // 10001.
        assertTrue(html.contains("我的邀请码：<b>" + UserCenterActivity.getShareNo(10001) + "</b>"));

        // Captures the argument that the "我的邀请记录" link passes to cdz.gotopage, so the test can
        // pass the same value through the bridge.
        Matcher link = Pattern.compile("<a href=\"javascript:cdz\\.gotopage\\('([^']*)'\\)\">我的邀请记录</a>").matcher(html);
        assertTrue(link.find());
        page.gotopage(link.group(1));
        // Fails unless calling the bridge started YaoQingListActivity.
        next(page, YaoQingListActivity.class);
    }

    @Test
    public void thePointsMallOfTheMemberCentreListsTheGoodsAndMyCoins() throws IOException {
        UserCenterActivity me = meTab("13800000001", "123456");
        tap(me.findViewById(R.id.iv_qiandao));
        MemberCenterActivity member = start(next(me, MemberCenterActivity.class));
        tap(member.findViewById(R.id.tv_conversion_more));
        CreditActivity mall = start(next(member, CreditActivity.class));
        String html = loaded(mall, R.id.webView);
        // The mall page shows the user's 320 coins and lists a voucher priced at 500 coins.
        assertTrue(html.contains("我的充电币：<b>320</b>"));
        assertTrue(html.contains(">5元充电券</a> <b>500充电币</b>"));
    }

    @Test
    public void anAdPageThatAsksForSignInOpensTheBalanceOnceSignedIn() {
        Intent ad = new Intent(RuntimeEnvironment.getApplication(), AdinShowActivity.class).putExtra("shareUrl", "http://portal.example/activity/winter.html");
        ActivityController<AdinShowActivity> page = Robolectric.buildActivity(AdinShowActivity.class, ad).setup();
        page.get().hrefPage("3");
        // Signed out, hrefPage("3") first sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        signIn("13800000001", "123456");
        page.pause().resume();
        // After sign-in, resuming the same page goes on to the balance screen without calling
        // hrefPage again.
        assertEquals(MyBalanceActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBackKeyGoesBackAPageAndOtherKeysLeaveThePageOpen() {
        UserCenterActivity me = meTab("13800000001", "123456");
        tap(me.findViewById(R.id.rl_shareNo));
        MyWebViewActivity page = start(next(me, MyWebViewActivity.class));
        WebView view = page.findViewById(R.id.webView);
        String invite = shadowOf(view).getLastLoadedUrl();
        // The starting page is pushed by hand so that going back has somewhere to return to.
        shadowOf(view).pushEntryToHistory(invite); // Robolectric's WebView keeps no history of its own
        // The link is passed to the screen's own WebViewClient; the next line records the address
        // it then loaded as a history entry.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://share.evapp.example/cdz/levelrule.html");
        shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
        press(page, KeyEvent.KEYCODE_VOLUME_UP);
        // A key other than back must not close the screen.
        assertFalse(page.isFinishing());
        press(page, KeyEvent.KEYCODE_BACK);
        assertFalse(page.isFinishing());
        // Back returns the WebView to the invite page instead of finishing the screen.
        assertEquals(invite, view.getUrl());
    }

    @Test
    public void aShareThatThePageAsksForOnItsBridgeThreadOpensTheShareSheet() throws InterruptedException {
        Intent activity = new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class).putExtra("url", "http://portal.example/activity/winter.html");
        MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class, activity).setup().get();
        // Calls the bridge method from a plain thread, as a page's script call would arrive.
        Thread bridge = new Thread(page::gotoshare); // a page's calls come on a thread of the WebView's own
        bridge.start();
        bridge.join();
        // The share sheet only shows once the work posted to the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUIBottomSheet);
    }

    /**
     * Sends a key down and then a key up, as a real key press does.
     */
    private static void press(Activity screen, int key) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void aLinkToAnotherSiteTakesThePageBridgeAwayAndALinkBackGivesItBack() {
        String page = "http://portal.example/activity/winter.html";
        Intent ad = new Intent(RuntimeEnvironment.getApplication(), AdinShowActivity.class).putExtra("shareUrl", page);
        // The same check runs on each of the three screens that open this page.
        bridgeOnlyOnTheOpenedSite(Robolectric.buildActivity(AdinShowActivity.class, ad).setup().get());
        Intent welcomeAd = new Intent(RuntimeEnvironment.getApplication(), HomeWebActivity.class).putExtra("shareUrl", page);
        bridgeOnlyOnTheOpenedSite(Robolectric.buildActivity(HomeWebActivity.class, welcomeAd).setup().get());
        Intent activity = new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class).putExtra("url", page);
        bridgeOnlyOnTheOpenedSite(Robolectric.buildActivity(MyWebViewActivity.class, activity).setup().get());
    }

    /**
     * The screen's page has the bridge; a link to a news site takes it away, and a link back to the page's site gives it back.
     * Only the page's site is given the location that it asks for.
     */
    private static void bridgeOnlyOnTheOpenedSite(Activity screen) {
        WebView view = screen.findViewById(R.id.webView);
        // The bridge is registered under the name "cdz".
        assertNotNull(shadowOf(view).getJavascriptInterface("cdz"));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.d1ev.com/");
        assertNull(shadowOf(view).getJavascriptInterface("cdz"));
        // A link back to the page's own host makes the bridge return.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://portal.example/activity/newuser.html");
        assertNotNull(shadowOf(view).getJavascriptInterface("cdz"));
        List<Boolean> located = new ArrayList<>();
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://m.d1ev.com", (origin, allow, retain) -> located.add(allow));
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://portal.example", (origin, allow, retain) -> located.add(allow));
        // Geolocation is denied to the news site and granted to the page's own host, in that
        // order.
        assertEquals(Arrays.asList(false, true), located);
    }

    /** The page that the screen's WebView loaded, fetched as the WebView does: an HTML page in UTF-8. */
    private static String loaded(Activity screen, int webView) throws IOException {
        String url = shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // The URL is the assertion message, so a failed page names itself.
        assertEquals(url, 200, page.getResponseCode());
        // The content type must match this exact string, including its case.
        assertEquals("text/html; charset=utf-8", page.getContentType());
        try (InputStream in = page.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
