package com.example.ximaijia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.zhimakaimen.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host here, Robolectric: the launcher activity that the manifest declares,
 * with the extras its caller sends, given as -D properties. With -Dcode it types that code and taps
 * login, then prints the stand-in's message, or opens the shop page that Login2 started. The SMS
 * check stand-in must be running (README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Login2 must forward these extras unchanged; Login2Test checks each one.
	 */
	static final String[] EXTRAS = { "phone", "Url", "openid", "ShopName", "ShopDesc", "HeadUrl" };

	static Activity launch(Bundle extras) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// This uses the manifest's launcher activity, which Login2Test casts to Login2. Without a
		// launcher entry, getLaunchIntentForPackage gives null and this throws.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** Runs what other threads hand to the UI thread until done holds, for up to 10 s. */
	static void awaitUi(BooleanSupplier done) throws InterruptedException {
		// done is checked before each round, so a condition already true costs no wait. On timeout
		// this returns quietly, and callers assert afterwards. The sleep gives the background
		// thread time to post; idle then runs what it posted.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void start() throws Exception {
		Bundle extras = new Bundle();
		for (String key : EXTRAS) {
			// An unset property puts a null extra.
			extras.putString(key, System.getProperty(key));
		}
		Activity login = launch(extras);
		System.out.println(login.getClass().getSimpleName() + " is up for " + extras.getString("phone"));
		String code = System.getProperty("code");
		if (code == null) {
			return;
		}
		((EditText) login.findViewById(R.id.yzm)).setText(code);
		login.findViewById(R.id.login).performClick();
		// A started activity or a toast ends the wait. If neither comes within 10 s, this prints
		// "Toast: null".
		awaitUi(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		if (next == null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		Activity shop = Robolectric.buildActivity(Welcome2.class, next).setup().get();
		System.out.println("Welcome2 loads " + ((WebView) shop.findViewById(R.id.webview)).getUrl());
	}
}
