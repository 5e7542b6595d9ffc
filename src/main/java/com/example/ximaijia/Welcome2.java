/*
 * Shows a web page in a WebView, loaded from the intent's Url extra with the openid extra added as
 * a query parameter, and lets the user share the current shop page to social platforms. The nested
 * WebViewClient keeps every navigation inside the WebView and, after each page load, sets the back
 * button's visibility from the history and the share icon's from the URL's fragment route. Tapping
 * share starts ShareSDK and opens a share dialog whose content comes from the shop extras and the
 * WebView's current URL. Fields set in onCreate are read later by these callbacks.
 */
package com.example.ximaijia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.zhimakaimen.R;

@SuppressLint("SetJavaScriptEnabled")
public class Welcome2 extends Activity implements OnClickListener ,OnTouchListener {
WebView webview;
Button back;
String Url,openid,ShopName,ShopDesc,HeadUrl;
ImageView share;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.welcome);
	back=(Button) findViewById(R.id.back);
	back.setOnClickListener(this);
	share=(ImageView) findViewById(R.id.share);
	share.setOnTouchListener(this);
	share.setOnClickListener(this);
 // getExtras() returns null when the intent has no extras, and this line then throws; a missing
 // key gives null, which the concatenation below turns into the text "null".
 Url=getIntent().getExtras().getString("Url");
 openid=getIntent().getExtras().getString("openid");
 ShopName=getIntent().getExtras().getString("ShopName");
 ShopDesc=getIntent().getExtras().getString("ShopDesc");
 HeadUrl=getIntent().getExtras().getString("HeadUrl");
 Log.w("========", "======="+Url+"?openid="+openid);
	webview=(WebView) findViewById(R.id.webview);
	
	webview.loadUrl(Url+"?openid="+openid);
	WebSettings webSettings = webview.getSettings();


	webSettings.setJavaScriptEnabled(true);

	webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

	webSettings.setUseWideViewPort(true);

	webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

	webSettings.setDisplayZoomControls(false);

	webSettings.setAllowFileAccess(false); // 禁止访问文件

	webSettings.setAllowFileAccessFromFileURLs(false);

	webSettings.setAllowUniversalAccessFromFileURLs(false);

	webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮

	webSettings.setSupportZoom(true); // 支持缩放
    webSettings.setLoadWithOverviewMode(true);
	webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 使用默认缓存模式

	webSettings.setAppCacheEnabled(true);// 开启 Application Caches功能

	webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能

	// Link clicks stay in this WebView, and each finished load updates the back and share buttons.
	webview.setWebViewClient(new HelloWebViewClient());

}

@Override
public void onClick(View view) {
	switch (view.getId()) {
	case R.id.back:
		    // With no history this does nothing, and onPageFinished hides the button in that case.
		    if(webview.canGoBack()) {
				webview.goBack();
			}
		break;
	case R.id.share:
		showShare();
		break;

	default:
		break;
	}
}
private class HelloWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
	if (view.canGoBack()==true) {
		back.setVisibility(View.VISIBLE);
	}else {
		
		back.setVisibility(View.INVISIBLE);
	}
	// 仅在店铺页面（#/shop/...）显示分享按钮
	int hashIndex = url.indexOf("#");
	// The text from the first "#" up to the last "/" must end with "#/shop".
	int slashIndex = url.lastIndexOf("/");
	if (hashIndex >= 0 && slashIndex >= hashIndex && url.substring(hashIndex, slashIndex).endsWith("#/shop")) {
		share.setVisibility(View.VISIBLE);
	}else {
		share.setVisibility(View.INVISIBLE);
		
	}
	super.onPageFinished(view, url);
}
    /**
     * Loading the URL here and returning true keeps navigation inside this view.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}


@Override
public boolean onTouch(View v, MotionEvent event) {
	
	switch (event.getAction())  {  
	case MotionEvent.ACTION_DOWN:  
		// Dims the icon while pressed; ACTION_UP restores full opacity.
		share.setImageAlpha(150); // 修改透明度
		break;  
	case MotionEvent.ACTION_UP:  
		share.setImageAlpha(255); 
		break;  
		}  
	// Returning false lets the click listener still receive the tap and run showShare.
	return false;
}
/**
 * Fills the share fields for the platform the user picked; other platforms get no changes here.
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// Read at share time, so the link is the page now shown, openid query included.
		String pageUrl=webview.getUrl();
		if (SinaWeibo.NAME.equals(platform.getName())) {
			paramsToShare.setText(ShopDesc);
		}else if (QQ.NAME.equals(platform.getName())) {
			paramsToShare.setTitle(ShopName);
			paramsToShare.setTitleUrl(pageUrl);
			paramsToShare.setText(ShopDesc);
			// The image URL is a fixed image path with HeadUrl appended.
			paramsToShare.setImageUrl("http://img.media.example/zmkm"+HeadUrl);
		}else if (Wechat.NAME.equals(platform.getName())) {
			// Wechat and WechatMoments receive the same text share content.
			paramsToShare.setShareType(Platform.SHARE_TEXT);
			paramsToShare.setTitle(ShopName);
			paramsToShare.setText(ShopDesc);
			paramsToShare.setImageUrl("http://img.media.example/zmkm"+HeadUrl);
			paramsToShare.setUrl(pageUrl);
		}else if (WechatMoments.NAME.equals(platform.getName())) {
			paramsToShare.setShareType(Platform.SHARE_TEXT);
			paramsToShare.setTitle(ShopName);
			paramsToShare.setText(ShopDesc);
			paramsToShare.setImageUrl("http://img.media.example/zmkm"+HeadUrl);
			paramsToShare.setUrl(pageUrl);
		}
	}

}
private void showShare() {
	// Runs on every tap, before the dialog is built and shown.
	ShareSDK.initSDK(this);
	OnekeyShare oks = new OnekeyShare();
	//关闭sso授权
	oks.disableSSOWhenAuthorize(); 
	
	oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
	// 启动分享
	oks.show(this);
	
}

}
