package com.renrelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrelio.db.DBSharedPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the screen tests: the server replacement, the main looper, a logged-in user's preferences. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the server replacement (once per JVM) and forgets the last test's preferences. */
	public static void server() throws Exception {
		StubServer.start();
		Field f = DBSharedPreferences.class.getDeclaredField("preferences");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Idles the main looper until the condition holds (answers arrive on it only while idling). */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Saves what login and the store switch would have saved for a seed user in one of their stores. */
	public static void loginAs(String mobile, String companyId) {
		JsonObject user = StubServer.find("users", "mobile", mobile);
		DBSharedPreferences p = DBSharedPreferences.getPreferences().init(RuntimeEnvironment.getApplication());
		for (String key : new String[] { "userId", "name", "mobile", "imUser", "headPhoto" }) {
			p.SaveResultString(key, user.get(key).getAsString());
		}
		p.SaveResultString("imPasswd", user.get("passwd").getAsString());
		JsonObject company = StubServer.find("companys", "companyId", companyId);
		for (String key : new String[] { "companyId", "companyName", "type", "csTel", "kefu", "imTeamer" }) {
			p.SaveResultString(key, company.get(key).getAsString());
		}
		for (JsonElement e : StubServer.list("staffs")) {
			JsonObject staff = e.getAsJsonObject();
			if (staff.get("userId").equals(user.get("userId")) && staff.get("companyId").getAsString().equals(companyId)) {
				p.SaveResultString("staffId", staff.get("staffId").getAsString());
				p.SaveResultString("staffName", user.get("name").getAsString());
				p.SaveResultString("departmentId", staff.get("departmentId").getAsString());
				p.SaveResultString("departmentName", StubServer.find("departments", "departmentId", staff.get("departmentId").getAsString()).get("departmentName").getAsString());
				p.SaveResultString("roleId", staff.get("roleId").getAsString());
				p.SaveResultString("roleName", StubServer.find("roles", "roleId", staff.get("roleId").getAsString()).get("roleName").getAsString());
				break;
			}
		}
	}

	/** Pulls the lists down, leaves the screen within the second their refresh waits, then lets the second pass. */
	public static void pullAndLeave(ActivityController<? extends Activity> screen, int... pullIds) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		for (int id : pullIds) {
			((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.get().findViewById(id))).onRefresh();
		}
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The gallery hands back a picture that its provider no longer has a row for. */
	public static void pickAGonePicture(Activity screen, int requestCode) throws Exception {
		Robolectric.setupContentProvider(GonePictures.class, "gone");
		Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		result.invoke(screen, requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone/1")));
	}

	public static class GonePictures extends ContentProvider {
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[] { "_data" }); }
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
