/*
 * Stand-in for ShareSDK's entry point. The real SDK registers the app with Mob's servers here; the
 * stand-in has nothing to register with.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
