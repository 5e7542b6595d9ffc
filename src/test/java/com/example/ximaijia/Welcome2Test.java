/*
 * Tests the Welcome2 shop page, built directly from an intent carrying the shop's extras rather
 * than reached through login. Robolectric's WebView loads nothing, so setUp captures the
 * WebViewClient that Welcome2 installed. The tests then call its shouldOverrideUrlLoading and
 * onPageFinished by hand to play out navigation. Sharing goes through the OnekeyShare classes
 * under stubs: a dialog lists SinaWeibo, QQ, Wechat and WechatMoments at indexes 0 to 3. Picking
 * one logs its parameters under tag "ShareSDK", which share() reads back.
 */
package com.example.ximaijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Welcome2Test {
	private static final String INDEX = "http://shop.example/index";
	private Welcome2 shop;
	private WebViewClient client;

	@Before
	public void setUp() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Welcome2.class)
				.putExtra("Url", INDEX).putExtra("openid", "o42").putExtra("ShopName", "Tea House")
				.putExtra("ShopDesc", "Green tea").putExtra("HeadUrl", "/head/42.png");
		shop = Robolectric.buildActivity(Welcome2.class, intent).setup().get();
		client = shadowOf(shop.webview).getWebViewClient();
	}

	@Test
	public void loadsShopPageWithJavaScriptAndKeepsLinksInside() {
		// The openid extra is appended to the Url extra as a query parameter.
		assertEquals(INDEX + "?openid=o42", shop.webview.getUrl());
		assertTrue(shop.webview.getSettings().getJavaScriptEnabled());
		// True means the client handled the link by loading it in the same WebView, so the page
		// stays inside the app.
		assertTrue(client.shouldOverrideUrlLoading(shop.webview, INDEX + "#/shop/7"));
		assertEquals(INDEX + "#/shop/7", shop.webview.getUrl());
	}

	@Test
	public void backButtonShowsWithHistoryAndGoesBack() {
		// Robolectric's WebView keeps history only as a test pushes it, as a real page load would.
		shadowOf(shop.webview).pushEntryToHistory(INDEX + "?openid=o42");
		// With one history entry there is nothing to go back to, so the button stays hidden.
		client.onPageFinished(shop.webview, INDEX + "?openid=o42");
		assertEquals(View.INVISIBLE, shop.back.getVisibility());
		client.shouldOverrideUrlLoading(shop.webview, INDEX + "#/shop/7");
		shadowOf(shop.webview).pushEntryToHistory(INDEX + "#/shop/7");
		client.onPageFinished(shop.webview, INDEX + "#/shop/7");
		// A second history entry makes going back possible, and the button shows.
		assertEquals(View.VISIBLE, shop.back.getVisibility());
		shop.back.performClick();
		// Going back from the shop page returns to the first entry.
		assertEquals(INDEX + "?openid=o42", shop.webview.getUrl());
	}

	@Test
	public void shareIconShowsOnShopPagesOnly() {
		// Only a shop page with an id shows the icon; the bare index, "#/shop" without an id, and
		// an order page do not.
		assertShareVisibility(View.VISIBLE, INDEX + "#/shop/42");
		assertShareVisibility(View.INVISIBLE, INDEX);
		assertShareVisibility(View.INVISIBLE, INDEX + "#/shop");
		assertShareVisibility(View.INVISIBLE, INDEX + "#/customer/myorder/");
	}

	private void assertShareVisibility(int visibility, String url) {
		client.onPageFinished(shop.webview, url);
		// The URL is the assertion message, so a failure names the case that broke.
		assertEquals(url, visibility, shop.share.getVisibility());
	}

	@Test
	public void shareIconDimsWhileTouchedAndSharesThePageShownNow() {
		shop.share.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Pressing dims the icon to alpha 150, and releasing restores it to 255.
		assertEquals(150, shop.share.getImageAlpha());
		shop.share.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(255, shop.share.getImageAlpha());

		String page = INDEX + "#/shop/42";
		// The shared link is the page shown at tap time, #/shop/42, not the Url extra.
		client.shouldOverrideUrlLoading(shop.webview, page);
		// Welcome2 prefixes the HeadUrl extra with an image host: "/head/42.png" becomes this URL.
		String image = "http://img.media.example/zmkm/head/42.png";
		// ShareParams keeps fields in the order they are set, so this string also pins the order
		// in which Welcome2 sets them.
		assertEquals("QQ {title=Tea House, titleUrl=" + page + ", text=Green tea, imageUrl=" + image + "}", share(1));
		assertEquals("WechatMoments {shareType=" + Platform.SHARE_TEXT + ", title=Tea House, text=Green tea, imageUrl="
				+ image + ", url=" + page + "}", share(3));
		// Weibo receives the description text only.
		assertEquals("SinaWeibo {text=Green tea}", share(0));
	}

	/** Taps the share icon, picks the platform at that place in the share list, and returns what was shared. */
	private String share(int platform) {
		shop.share.performClick();
		// The index follows the platforms array order in OnekeyShare.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(platform);
		List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareSDK");
		// Log items build up within a test, so the last one is the share just made.
		return shared.get(shared.size() - 1).msg;
	}
}
