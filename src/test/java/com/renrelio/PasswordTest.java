/*
 * Exercises the forgotten-password and change-password screens under Robolectric against the stub
 * server that setUp starts and tearDown resets, so each test starts from seeded accounts where
 * 123456 logs in. Screens are built, their fields are filled through type, and their buttons are
 * clicked. idleUntil then waits for the asynchronous server answer before the test reads toasts,
 * the result code and saved preferences. Each outcome is checked again on the server side, by
 * logging in over HTTP with logon or by reading the issued SMS code from the stub's smsCodes list.
 */
package com.renrelio;

import static com.renrelio.TestSupport.idleUntil;
import static com.renrelio.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrelio.activity.ForgetActivity;
import com.renrelio.activity.MainActivity;
import com.renrelio.activity.work.more.UpdatePwdActivity;
import com.renrelio.db.DBSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	@After
	public void tearDown() throws Exception {
		StubServer.reset();
	}

	/**
	 * Posts straight to the stub's logon operation, bypassing the UI, and returns the code field
	 * of the JSON reply; the tests expect 0 for a password that works.
	 */
	private static int logon(String mobile, String passwd) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/shanghuserver/shanghu/logon.do?mobile=" + mobile + "&passwd=" + passwd).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes next() return the whole response body as one token.
			return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject().get("code").getAsInt();
		}
	}

	/**
	 * Scans every smsCodes row and keeps the last one whose account matches, so it returns the
	 * last code in list order for that mobile, or null if none was issued.
	 */
	private static String smsCode(String mobile) {
		String code = null;
		for (JsonElement e : StubServer.list("smsCodes")) {
			JsonObject row = e.getAsJsonObject();
			if (row.get("account").getAsString().equals(mobile)) {
				code = row.get("code").getAsString();
			}
		}
		return code;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static ForgetActivity forget(String mobile) throws Exception {
		ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(a, R.id.et_forget_mobile, mobile);
		a.findViewById(R.id.layout_forget_getcode).performClick();
		// Waiting for both a stored code and an unclickable button means the request reached the
		// server and the countdown started, so callers can read smsCode(mobile) at once.
		idleUntil(() -> smsCode(mobile) != null && !a.findViewById(R.id.layout_forget_getcode).isClickable());
		return a;
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		ForgetActivity a = forget("13800000004");
		// While the countdown runs, the button label ends in the seconds unit.
		assertTrue(((android.widget.TextView) a.findViewById(R.id.tv_forget_getcode)).getText().toString().endsWith("秒"));
		type(a, R.id.et_forget_code, smsCode("13800000004"));
		type(a, R.id.et_forget_pwd, "newpass88");
		a.findViewById(R.id.layout_forget_submit).performClick();
		idleUntil(a::isFinishing);
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("密码设置成功", lastToast());
		// The reset password is also saved locally under forget_pwd.
		assertEquals("newpass88", DBSharedPreferences.getPreferences().init(a).GetResultString("forget_pwd", ""));
		assertEquals(0, logon("13800000004", "newpass88"));
		// After the reset the seeded 123456 no longer works, and the stub answers 1011 instead of
		// 0.
		assertEquals(1011, logon("13800000004", "123456"));
		assertFalse(StubServer.PLAIN.contains("updatePwdByOwner.do"));
	}

	@Test
	public void aPasswordWithAPlusIsSetAsTypedAndLogsIn() throws Exception {
		ForgetActivity a = forget("13800000004");
		type(a, R.id.et_forget_code, smsCode("13800000004"));
		type(a, R.id.et_forget_pwd, "new+pass8");
		a.findViewById(R.id.layout_forget_submit).performClick();
		idleUntil(a::isFinishing);
		// Logging in through the real login screen shows the plus reached the server as typed; a
		// plus left unencoded in form data would be read as a space.
		assertEquals(MainActivity.class.getName(), MainTest.nextName(MainTest.typeLogin("13800000004", "new+pass8")));
	}

	@Test
	public void wrongSmsCodeChangesNothing() throws Exception {
		ForgetActivity a = forget("13800000004");
		// Picks a code that cannot match: if the issued code is 000000 it types 111111, otherwise
		// 000000.
		type(a, R.id.et_forget_code, smsCode("13800000004").equals("000000") ? "111111" : "000000");
		type(a, R.id.et_forget_pwd, "newpass88");
		a.findViewById(R.id.layout_forget_submit).performClick();
		idleUntil(() -> "验证码错误".equals(lastToast()));
		assertEquals("验证码错误", lastToast());
		assertFalse(a.isFinishing());
		// The seeded password still logs in, so nothing was changed.
		assertEquals(0, logon("13800000004", "123456"));
	}

	@Test
	public void forgetScreenChecksItsFields() throws Exception {
		// None of these clicks waits, so each toast comes from checks made before any request. The
		// mobile is checked first. An empty code is reported even while the password is three
		// letters long, so the code is checked before the length.
		ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		a.findViewById(R.id.layout_forget_getcode).performClick();
		assertEquals("请输入手机号", lastToast());
		type(a, R.id.et_forget_mobile, "2380000000");
		a.findViewById(R.id.layout_forget_getcode).performClick();
		assertEquals("请输入正确的手机号", lastToast());
		type(a, R.id.et_forget_code, "123456");
		type(a, R.id.et_forget_pwd, "abcdef");
		a.findViewById(R.id.layout_forget_submit).performClick();
		assertEquals("请输入正确的手机号", lastToast());
		type(a, R.id.et_forget_mobile, "13800000004");
		type(a, R.id.et_forget_pwd, "abc");
		a.findViewById(R.id.layout_forget_submit).performClick();
		assertEquals("密码为6到32位", lastToast());
		type(a, R.id.et_forget_code, "");
		a.findViewById(R.id.layout_forget_submit).performClick();
		assertEquals("请输入验证码", lastToast());
		// The invalid mobiles never led to a code request.
		assertTrue(smsCode("13800000004") == null);
	}

	/**
	 * Each call logs in again, builds a fresh screen and submits without waiting, so field-check
	 * toasts can be read at once while server answers need idleUntil.
	 */
	private static UpdatePwdActivity updatePwd(String oldPwd, String newPwd, String confirm) {
		TestSupport.loginAs("13800000005", "102");
		UpdatePwdActivity a = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		type(a, R.id.et_updatepwd_old, oldPwd);
		type(a, R.id.et_updatepwd_new, newPwd);
		type(a, R.id.et_updatepwd_confirm, confirm);
		a.findViewById(R.id.layout_updatepwd_submit).performClick();
		return a;
	}

	@Test
	public void passwordIsChanged() throws Exception {
		UpdatePwdActivity a = updatePwd("123456", "secret77", "secret77");
		idleUntil(a::isFinishing);
		assertTrue(a.isFinishing());
		assertEquals("密码修改成功", lastToast());
		// The new password is saved locally under imPasswd.
		assertEquals("secret77", DBSharedPreferences.getPreferences().init(a).GetResultString("imPasswd", ""));
		assertEquals(0, logon("13800000005", "secret77"));
		assertFalse(StubServer.PLAIN.contains("updateUserByPwd.do"));
	}

	@Test
	public void wrongOldPasswordChangesNothing() throws Exception {
		UpdatePwdActivity a = updatePwd("badbad", "secret77", "secret77");
		// The old-password error arrives with the server's answer, so the test waits for the first
		// toast.
		idleUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("原密码错误", lastToast());
		assertFalse(a.isFinishing());
		assertEquals(0, logon("13800000005", "123456"));
	}

	@Test
	public void changePasswordScreenChecksItsFields() throws Exception {
		// Checks run in order: an empty old password is reported first, then an empty new one,
		// then a confirmation that differs.
		updatePwd("", "a", "a");
		assertEquals("请输入原密码", lastToast());
		updatePwd("123456", "", "");
		assertEquals("请输入新密码", lastToast());
		UpdatePwdActivity a = updatePwd("123456", "secret77", "secret78");
		assertEquals("两次输入的密码不一致", lastToast());
		assertFalse(a.isFinishing());
	}
}
