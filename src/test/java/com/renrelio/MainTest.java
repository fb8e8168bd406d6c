/*
 * Robolectric tests of the splash and login screens, the main screen's work tab and the settings
 * screen, plus static helpers that MainTabsTest reuses. setUp starts the stub server and logs the
 * IM client out, so no chat login carries over from a previous test. next waits for a started
 * intent and consumes it. main logs in and waits for the work grid, chooseStore picks a store
 * through the title popup, and cells reads the grid's labels. pref reads the values that login and
 * store changes save, so tests check them right after those steps.
 */
package com.renrelio;

import static com.renrelio.ChatTest.imLogin;
import static com.renrelio.TestSupport.idleUntil;
import static com.renrelio.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.renrelio.activity.LaunchActivity;
import com.renrelio.activity.LoginActivity;
import com.renrelio.activity.MainActivity;
import com.renrelio.activity.work.more.AboutActivity;
import com.renrelio.activity.work.more.SettingsActivity;
import com.renrelio.activity.work.more.UpdatePwdActivity;
import com.renrelio.activity.work.more.WuraoActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.fragment.WorkFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The start (splash, login) and the main screen's tabs, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// Without this, a previous test's IM user would make the splash open MainActivity instead
		// of LoginActivity.
		EMChatManager.getInstance().logout();
	}

	static String pref(String key) {
		// Missing keys come back as "", which is why tests compare with "" or isEmpty().
		return DBSharedPreferences.getPreferences().init(RuntimeEnvironment.getApplication()).GetResultString(key, "");
	}

	/** The screen that the activity asked for next, once it asked. */
	static Intent next(Activity a) throws InterruptedException {
		// Waits until an intent is queued, then getNextStartedActivity removes it. Each call
		// therefore consumes one intent, and consecutive calls see started screens in order.
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static String nextName(Activity a) throws InterruptedException {
		return next(a).getComponent().getClassName();
	}

	static Intent launchAfterSplash() throws InterruptedException {
		LaunchActivity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Moves the main looper's clock 3 seconds ahead, so the splash's delayed step runs before
		// the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return next(a);
	}

	/** MainActivity as login and the chosen store leave it, on the work tab once my stores are in. */
	static MainActivity main(String companyId) throws InterruptedException {
		// Saves the login for the given store, logs the IM client in as "s" plus the mobile, then
		// waits for the work grid's adapter so callers can read cells at once.
		TestSupport.loginAs("13800000001", companyId);
		imLogin("s13800000001");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> grid(a).getAdapter() != null);
		return a;
	}

	static AdapterView<?> grid(Activity a) {
		return (AdapterView<?>) a.findViewById(R.id.gv_work);
	}

	static String cells(Activity a) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid(a).getAdapter().getCount(); i++) {
			// Each cell is built with getView(i, null, grid) rather than read from the grid's
			// children, so cells outside the visible area are counted too. For three cells the
			// result is "任务,日志,公告", with no leading comma.
			View cell = grid(a).getAdapter().getView(i, null, grid(a));
			s.append(i == 0 ? "" : ",").append(((TextView) cell.findViewById(R.id.a_lv_tv)).getText());
		}
		return s.toString();
	}

	static View popup() {
		// Returns the latest popup's content, so it is only meaningful right after a click that
		// opened one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void chooseStore(MainActivity a, int index) throws InterruptedException {
		// tap waits 350 ms first, so calling chooseStore in a loop gets past the click filter each
		// time.
		MainTabsTest.tap(a.findViewById(R.id.layout_work_title_left));
		AdapterView<?> stores = (AdapterView<?>) popup().findViewById(R.id.lv_pop_work_store);
		// The store list is clicked by position with a null view.
		stores.performItemClick(null, index, index);
	}

	static LoginActivity typeLogin(String mobile, String pwd) {
		// Returns as soon as login is clicked; callers wait with next, nextName or idleUntil for
		// the outcome.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_login_mobile)).setText(mobile);
		((EditText) a.findViewById(R.id.et_login_password)).setText(pwd);
		a.findViewById(R.id.layout_login).performClick();
		return a;
	}

	@Test
	public void startOpensLoginOrLogsInAgain() throws Exception {
		// With no saved login the splash leads to the login screen.
		assertEquals(LoginActivity.class.getName(), launchAfterSplash().getComponent().getClassName());

		// After a saved app and IM login, the splash goes straight to MainActivity.
		TestSupport.loginAs("13800000001", "102");
		imLogin("s13800000001");
		assertEquals(MainActivity.class.getName(), launchAfterSplash().getComponent().getClassName());
		assertFalse(StubServer.PLAIN.contains("logon.do"));

		// the password was changed elsewhere
		DBSharedPreferences.getPreferences().init(RuntimeEnvironment.getApplication()).SaveResultString("imPasswd", "654321");
		// A saved IM password that no longer matches sends the splash back to login with the
		// mismatch toast.
		assertEquals(LoginActivity.class.getName(), launchAfterSplash().getComponent().getClassName());
		assertEquals("账号和密码不匹配，请重新登录", lastToast());
	}

	@Test
	public void loginOpensMainAndSavesTheLogin() throws Exception {
		LoginActivity a = typeLogin("13800000001", "123456");
		assertEquals(MainActivity.class.getName(), nextName(a));
		// A successful login closes the login screen and saves the user's id, name and IM
		// password.
		assertTrue(a.isFinishing());
		assertEquals("1", pref("userId"));
		assertEquals("张明", pref("name"));
		assertEquals("123456", pref("imPasswd"));
		assertEquals("s13800000001", EMChatManager.getInstance().getCurrentUser());
		assertFalse(StubServer.PLAIN.contains("logon.do"));
	}

	@Test
	public void loginRejectsUnknownMobileAndWrongPassword() throws Exception {
		typeLogin("13900000000", "123456");
		// The progress dialog shown during login is also an alert dialog, so the wait skips it and
		// stops at the real message dialog.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		assertEquals("账号不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		LoginActivity a = typeLogin("13800000001", "111111");
		idleUntil(() -> "账号和密码不匹配，请重新登录".equals(lastToast()));
		assertEquals("账号和密码不匹配，请重新登录", lastToast());
		// A wrong password shows only the toast and starts no screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void passwordEyeTogglesTheField() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText pwd = (EditText) a.findViewById(R.id.et_login_password);
		a.findViewById(R.id.btn_login_password).performClick();
		// The first click shows the password as visible text, and the second restores the masked
		// type.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
		a.findViewById(R.id.btn_login_password).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
	}

	@Test
	public void workTabOpensTheStoresFunctions() throws Exception {
		MainActivity a = main("101");
		assertEquals("人人力汽车服务总店", ((TextView) a.findViewById(R.id.tv_work_title_storename)).getText().toString());
		// In store 101's grid, position 2 opens customer management and position 8 opens notices.
		grid(a).performItemClick(null, 2, 2);
		assertEquals("com.renrelio.activity.work.crm.CRMActivity", nextName(a));
		grid(a).performItemClick(null, 8, 8);
		assertEquals("com.renrelio.activity.work.notice.NoticeActivity", nextName(a));

		((AdapterView<?>) a.findViewById(R.id.work_banner_gallery)).performItemClick(null, 0, 0);
		// The banner screen gets the whole BannersInfo as the serializable "banner" extra.
		Intent banner = next(a);
		assertEquals("com.renrelio.banner.BannerActivity", banner.getComponent().getClassName());
		assertEquals("冬季保养套餐", ((com.renrelio.entity.BannersInfo) banner.getSerializableExtra("banner")).getTitle());

		// The add menu's first entry opens the add-customer screen and its second the follow-up
		// screen. The popup is reopened before each pick.
		a.findViewById(R.id.layout_work_title_add).performClick();
		((AdapterView<?>) popup().findViewById(R.id.lv_pop_work_add)).performItemClick(null, 0, 0);
		assertEquals("com.renrelio.activity.work.crm.AddCustomerActivity", nextName(a));
		a.findViewById(R.id.layout_work_title_add).performClick();
		((AdapterView<?>) popup().findViewById(R.id.lv_pop_work_add)).performItemClick(null, 1, 1);
		assertEquals("com.renrelio.activity.work.order.AddFollowUpActivity", nextName(a));

		// another store: its own grid, saved as the chosen store
		chooseStore(a, 2);
		// Store index 2 is company 103, with type 2 and its own staff and department ids saved as
		// preferences.
		assertEquals("施工管理,洗车票汇总,任务,日志,公告", cells(a));
		assertEquals("103", pref("companyId"));
		assertEquals("1003", pref("staffId"));
		assertEquals("31", pref("departmentId"));
		assertEquals("2", pref("type"));
		// The add button is hidden for a type 2 store.
		assertEquals(View.GONE, a.findViewById(R.id.layout_work_title_add).getVisibility());
		grid(a).performItemClick(null, 1, 1);
		assertEquals("com.renrelio.activity.work.washingcar.WashingCarActivity", nextName(a));

		// a pull to refresh, then the app left within its second
		org.robolectric.android.controller.ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		// A second MainActivity is built and waits for its grid before the pull, so the refresh
		// starts from a loaded grid.
		idleUntil(() -> grid(again.get()).getAdapter() != null);
		TestSupport.pullAndLeave(again, R.id.work_swipe_layout);
	}

	@Test
	public void eachStoreTypeHasItsGrid() throws Exception {
		MainActivity a = main("101");
		// Indexed by store type, not by store index; the type is read back from preferences after
		// each choice.
		String[] expected = { "任务,日志,公告",
				"销售开单,订单列表,客户管理,跟进记录,施工管理,业绩分析,任务,日志,公告",
				"施工管理,洗车票汇总,任务,日志,公告",
				"销售开单,订单列表,客户管理,跟进记录,施工管理,业绩分析,洗车票汇总,任务,日志,公告",
				"销售开单,订单列表,客户管理,跟进记录,施工管理,业绩分析,洗车票汇总,任务,日志,公告" };
		for (int store = 0; store < 5; store++) {
			chooseStore(a, store);
			int type = Integer.parseInt(pref("type"));
			assertEquals(expected[type], cells(a));
			// The add button shows for types 1, 3 and 4 and is hidden for types 0 and 2.
			assertEquals(type % 2 == 1 || type == 4 ? View.VISIBLE : View.GONE,
					a.findViewById(R.id.layout_work_title_add).getVisibility());
		}
		// the task cell of each type opens the tasks, the sales cell the order form
		grid(a).performItemClick(null, 7, 7);
		assertEquals("com.renrelio.activity.work.task.TaskActivity", nextName(a));
		grid(a).performItemClick(null, 0, 0);
		assertEquals("com.renrelio.activity.work.createorder.CreateOrderActivity", nextName(a));
	}

	@Test
	public void theChosenStoreIsKept() throws Exception {
		MainActivity a = main("104");
		// Store 104 is type 3.
		assertEquals("人人力美容三号店", ((TextView) a.findViewById(R.id.tv_work_title_storename)).getText().toString());
		assertEquals("3", pref("type"));
		chooseStore(a, 0);
		// A fresh MainActivity reads the saved choice, so it opens on store index 0, the head
		// store, with that store's grid.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> grid(again).getAdapter() != null);
		assertEquals("人人力汽车服务总店", ((TextView) again.findViewById(R.id.tv_work_title_storename)).getText().toString());
		assertEquals("销售开单,订单列表,客户管理,跟进记录,施工管理,业绩分析,任务,日志,公告", cells(again));
	}

	@Test
	public void aScanNeedsOneCommaAndMyDepartment() throws Exception {
		MainActivity a = main("101");
		// Stays null if the main screen holds no WorkFragment.
		WorkFragment work = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof WorkFragment) {
				work = (WorkFragment) f;
			}
		}
		// From the stub orders of department 11, keeps one with status 0 as open and one with
		// another status as dispatched. When several match, the last one wins.
		String open = "", dispatched = "";
		for (com.google.gson.JsonElement e : stubserver.StubServer.list("orders")) {
			com.google.gson.JsonObject o = e.getAsJsonObject();
			if (o.get("departmentId").getAsString().equals("11")) {
				if (o.get("status").getAsString().equals("0")) {
					open = o.get("orderId").getAsString();
				} else {
					dispatched = o.get("orderId").getAsString();
				}
			}
		}
		// Rejected scan texts: no comma, three parts, the wrong department 21, and an empty
		// department.
		for (String text : new String[] { "A17", open + ",11,3", open + ",21", open + "," }) {
			// Clearing toasts makes each lastToast belong to this scan. The scanned text is the
			// assertion message, so a failure names the case.
			ShadowToast.reset();
			work.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("codedContent", text));
			assertEquals(text, "未找到相应订单", lastToast());
		}
		// Only "orderId,11", the open order plus the user's own department 11, opens
		// CreateOrderActivity in onlineorder mode for that order.
		work.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("codedContent", open + ",11"));
		Intent order = next(a);
		assertEquals("com.renrelio.activity.work.createorder.CreateOrderActivity", order.getComponent().getClassName());
		assertEquals("onlineorder", order.getStringExtra("activity"));
		assertEquals(open, order.getStringExtra("orderId"));
		// The same format for an order with a non-zero status gives the already-dispatched toast
		// instead.
		work.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("codedContent", dispatched + ",11"));
		idleUntil(() -> "此订单已派单".equals(lastToast()));
		assertEquals("此订单已派单", lastToast());
	}

	@Test
	public void settingsOpenItsScreensAndLogoutEndsTheLogin() throws Exception {
		MainActivity main = main("102");
		// The settings screen is built on its own, while the MainActivity from main() stays open
		// so the test can check that logout finishes it.
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		a.findViewById(R.id.layout_setting_updatepwd).performClick();
		assertEquals(UpdatePwdActivity.class.getName(), nextName(a));
		a.findViewById(R.id.layout_setting_wurao).performClick();
		assertEquals(WuraoActivity.class.getName(), nextName(a));
		a.findViewById(R.id.layout_setting_about).performClick();
		assertEquals(AboutActivity.class.getName(), nextName(a));

		// Exit starts the login screen, finishes both screens and logs the IM client out. A new
		// splash then leads to login, and the saved mobile is kept.
		a.findViewById(R.id.layout_setting_exit).performClick();
		assertEquals(LoginActivity.class.getName(), nextName(a));
		assertTrue(main.isFinishing());
		assertTrue(a.isFinishing());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertEquals(LoginActivity.class.getName(), launchAfterSplash().getComponent().getClassName());
		assertFalse(pref("mobile").isEmpty());
	}
}
