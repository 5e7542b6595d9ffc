/*
 * Stand-in for ShareSDK's one-key share list. It cannot post to WeChat, QQ or Weibo: show() lists the
 * four platforms in a dialog; for the one picked it builds the share parameters, runs the app's
 * customise callback on them, and logs (tag "ShareSDK") the platform and what it would share.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
	private final Platform[] platforms = { new SinaWeibo(), new QQ(), new Wechat(), new WechatMoments() };
	private ShareContentCustomizeCallback customizeCallback;

	/** Single sign-on goes through the platforms' own apps; the stand-in signs in nowhere. */
	public void disableSSOWhenAuthorize() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].getName();
		}
		new AlertDialog.Builder(context).setTitle("Share").setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				share(platforms[which]);
			}
		}).show();
	}

	private void share(Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		Log.i("ShareSDK", platform.getName() + " " + params);
	}
}
