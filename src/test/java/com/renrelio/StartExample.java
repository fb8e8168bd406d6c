/*
 * Drives the app from a cold launcher start through login to a populated main screen, checking
 * after each hand-off that the started intent names the expected activity. Each screen is passed
 * to show, which idles the main looper, prints visible texts through the recursive print walk, and
 * draws the decor view into a PNG named after the step.
 */
package com.renrelio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.renrelio.activity.LaunchActivity;
import com.renrelio.activity.LoginActivity;
import com.renrelio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start example (README, "Start"): the server replacement up, the app launched as the launcher does, the
 * splash, the login screen with the seed account typed and login tapped, the main screen. Each screen's
 * visible texts are printed and a screenshot of each is saved to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		// Logging the chat session out before launch puts the app in the state whose splash leads
		// to the login screen that the assertion below expects.
		TestSupport.server();
		EMChatManager.getInstance().logout();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		show("1-splash", splash);
		// Advancing the main looper's clock by three seconds lets the splash's delayed work run,
		// after which it has asked for the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent toLogin = MainTest.next(splash);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.et_login_mobile)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
		show("2-login", login);
		// Tapping the login layout submits the typed account; the start request it leads to is
		// read back below.
		login.findViewById(R.id.layout_login).performClick();

		Intent toMain = MainTest.next(login);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		// The work grid fills only after its data arrives, so the screenshot waits until the
		// adapter reports at least one item.
		TestSupport.idleUntil(() -> ((AdapterView<?>) main.findViewById(R.id.gv_work)).getCount() > 0);
		show("3-main", main);
	}

	/** Prints the screen's visible texts and saves its screenshot. */
	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Idling first lets posted layout and data updates land, so the printout and the picture
		// show the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		print(root);
		File dir = new File("target/screens");
		dir.mkdirs();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Depth-first walk that prints each visible TextView's text, or its hint in parentheses when
	 * the text is empty; a non-visible view stops the descent, so children of a GONE or INVISIBLE
	 * parent are skipped.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() != null ? "(" + t.getHint() + ")" : "";
			if (t.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod && t.getText().length() > 0) {
				// Password fields print one bullet per character, so six typed digits show as six
				// bullets; a shown hint is left unmasked because the length test fails.
				text = text.replaceAll(".", "•");
			}
			if (!text.isEmpty()) {
				System.out.println("  " + text);
			}
		}
		// Both branches visit only attached child views; for an AdapterView these are the rows
		// currently laid out, not every adapter item.
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		} else if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getChildCount(); i++) {
				print(list.getChildAt(i));
			}
		}
	}
}
