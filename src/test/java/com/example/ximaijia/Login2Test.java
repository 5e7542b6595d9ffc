/*
 * Runs the Login2 screen under Robolectric against a local SMS check HTTP server that knows one
 * phone-to-code pair. Each test gets a freshly launched activity and a fresh server. The countdown
 * test advances the main looper's clock. The login tests tap the button and then call
 * Start.awaitUi, which pumps the UI thread while the check completes off it. tearDown stops the
 * server so the next setUp can bind the same port.
 */
package com.example.ximaijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sms.SmsCheckServer;

@RunWith(RobolectricTestRunner.class)
public class Login2Test {
	private HttpServer sms;
	private Bundle extras;
	private Login2 login;

	@Before
	public void setUp() throws Exception {
		// The server accepts only code 1234 for this phone; any other phone or code gets the error
		// reply.
		sms = SmsCheckServer.start(Collections.singletonMap("13800138000", "1234"));
		extras = new Bundle();
		for (String key : Start.EXTRAS) {
			// Every key gets a distinct value, so the forwarding test can tell a dropped or
			// swapped extra.
			extras.putString(key, key.equals("phone") ? "13800138000" : key + " value");
		}
		// The cast holds only while the manifest's launcher activity is Login2.
		login = (Login2) Start.launch(extras);
	}

	@After
	public void tearDown() {
		sms.stop(0);
	}

	@Test
	public void countdownShowsEachSecondAndHidesAtZero() {
		// After n idle seconds the label reads 60 - n: 59 after the first second, down to 1 after
		// the 59th.
		for (int shown = 59; shown > 0; shown--) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(String.valueOf(shown), login.time.getText().toString());
			assertEquals(View.VISIBLE, login.time.getVisibility());
		}
		// The 60th second hides the label with GONE, not INVISIBLE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, login.time.getVisibility());
	}

	@Test
	public void codeFieldEnablesLoginFromFourCharactersAndClearIconEmptiesIt() {
		// The clear icon shows for any non-empty text, but login needs four characters.
		login.yzm.setText("123");
		assertFalse(login.login.isEnabled());
		assertEquals(View.VISIBLE, login.img2.getVisibility());
		login.yzm.setText("1234");
		assertTrue(login.login.isEnabled());
		login.img2.performClick();
		assertEquals("", login.yzm.getText().toString());
		assertFalse(login.login.isEnabled());
		// An empty field hides the icon with INVISIBLE, keeping its space.
		assertEquals(View.INVISIBLE, login.img2.getVisibility());
	}

	@Test
	public void backFinishes() {
		login.back.performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void rightCodeOpensShopPageWithStartExtras() throws Exception {
		login.yzm.setText("1234");
		login.login.performClick();
		// The tap returns before the service answers: the check runs off the UI thread.
		assertNull(shadowOf(login).peekNextStartedActivity());
		// If nothing starts within 10 s, awaitUi returns quietly, and the next line then fails on
		// a null intent.
		Start.awaitUi(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Welcome2.class.getName(), next.getComponent().getClassName());
		for (String key : Start.EXTRAS) {
			assertEquals(extras.getString(key), next.getStringExtra(key));
		}
		// Login2 finishes itself after the shop page opens, so back does not return to it.
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongCodeShowsServiceMessageAndStays() throws Exception {
		login.yzm.setText("4321");
		login.login.performClick();
		Start.awaitUi(() -> ShadowToast.getTextOfLatestToast() != null);
		// This is the server's Message field, shown as it comes.
		assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void unreachableServiceStays() throws Exception {
		// The tap's POST then cannot connect, and the failure is detected only through what gets
		// printed to stderr.
		sms.stop(0);
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// Autoflush makes each printed failure reach the buffer before awaitUi checks it.
		System.setErr(new PrintStream(err, true));
		try {
			login.yzm.setText("1234");
			login.login.performClick();
			Start.awaitUi(() -> err.toString().contains("Connection refused"));
		} finally {
			// Restored in finally even when awaitUi is interrupted.
			System.setErr(stderr);
		}
		assertTrue(err.toString().contains("Connection refused"));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}
}
