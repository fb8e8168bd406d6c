/*
 * Robolectric tests of the screens behind the more tab: my info with a head-photo upload, my
 * orders and payment, the help, agreement and report web pages, the banner page's hand-off to
 * payment, the share QR code, and do-not-disturb times. setUp starts the stub server and saves a
 * login as 13800000001 at store 101. tearDown resets the StubServer, since tests cancel orders and
 * change the head photo. Many checks go past the UI: get fetches stub URLs directly, and order
 * reads StubServer records.
 */
package com.renrelio;

import static com.renrelio.TestSupport.idleUntil;
import static com.renrelio.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renrelio.activity.pay.PayActivity;
import com.renrelio.activity.work.more.MyInfoActivity;
import com.renrelio.activity.work.more.MyOrderActivity;
import com.renrelio.activity.work.more.ServiceAgreementActivity;
import com.renrelio.activity.work.more.ShareActivity;
import com.renrelio.activity.work.more.WuraoActivity;
import com.renrelio.banner.BannerActivity;
import com.renrelio.banner.MyJavaScriptInterdace;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.BannersInfo;
import com.renrelio.utils.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * Each test builds the screen under test directly with an Intent, instead of going through the
 * main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.loginAs("13800000001", "101");
	}

	@After
	public void tearDown() throws Exception {
		// Undoes the changes tests make to server data, such as cancelled orders and the new head
		// photo.
		StubServer.reset();
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at input start, so next() returns the whole UTF-8 body
			// as one token. An empty body makes next() throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static JsonObject order(String id) {
		// The companyOrders record whose id field equals the given order number.
		return StubServer.find("companyOrders", "id", id);
	}

	@Test
	public void myInfoShowsMeAndKeepsANewHeadPhoto() throws Exception {
		// Registers MediaScan under the media store's authority, so the media store calls the
		// photo flow makes reach it.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		assertEquals("张明 13800000001 人人力汽车服务总店 销售部 店长", text(root, R.id.tv_myinfo_name) + " " + text(root, R.id.tv_myinfo_mobile) + " "
				+ text(root, R.id.tv_myinfo_company) + " " + text(root, R.id.tv_myinfo_department) + " " + text(root, R.id.tv_myinfo_job));
		a.findViewById(R.id.layout_myinfo_head).performClick();
		popup().findViewById(R.id.layout_pop_group_members_info_update).performClick();
		popup().findViewById(R.id.item_popupwindows_camera1).performClick();
		// The camera is started for a result. Its EXTRA_OUTPUT URI is where the app will read the
		// photo.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the bytes the camera would have saved, then returns RESULT_OK with no data, as a
		// camera writing to EXTRA_OUTPUT does.
		Files.write(new File(out.getPath()).toPath(), "head photo".getBytes("UTF-8"));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// The upload runs after the result, so the test waits for the saved head-photo URL.
		idleUntil(() -> !pref("headPhoto").isEmpty());
		String url = pref("headPhoto");
		// The uploaded file sits under the c101 prefix, matching store 101. Fetching it returns
		// exactly the bytes written, and both the user record and a fresh logon response carry the
		// same URL.
		assertTrue(url.startsWith("http://files.qiniu.example/c101/"));
		assertEquals("head photo", get(url));
		assertEquals(url, StubServer.find("users", "mobile", "13800000001").get("headPhoto").getAsString());
		assertTrue(get("http://api.example/shanghuserver/shanghu/logon.do?mobile=13800000001&passwd=123456").contains(url));
		// a picture the gallery no longer has leaves the head photo as it is
		TestSupport.pickAGonePicture(a, MyInfoActivity.REQUEST_CODE_LOCAL);
		assertEquals(url, pref("headPhoto"));
	}

	/** The device's media store, as far as the camera intent needs it: a file scanned keeps its file URI. */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static View popup() {
		// The content of the most recent popup window, valid only after a click that opened one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static MyOrderActivity myOrders(int rows) throws Exception {
		// Waits until the list holds exactly the given number of orders, then asserts that count.
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_myorder);
		idleUntil(() -> lv.getAdapter().getCount() == rows);
		assertEquals(rows, lv.getAdapter().getCount());
		return a;
	}

	private static View row(MyOrderActivity a, int position) {
		ListView lv = a.findViewById(R.id.lv_myorder);
		// Builds a fresh row view through the adapter rather than reading an on-screen child.
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void myOrdersAreCancelledAndPaymentStaysUnpaid() throws Exception {
		MyOrderActivity a = myOrders(3);
		assertEquals("CO20261205002", text(row(a, 0), R.id.tv_myorder_orderno));
		assertEquals("2026-12-05", text(row(a, 0), R.id.tv_myorder_createtime));
		// Cancelling row 0, CO20261205002, sets its server status to -1, and after the reload
		// CO20261201001 moves up to row 0.
		row(a, 0).findViewById(R.id.layout_myorder_cancelorder).performClick();
		idleUntil(() -> "取消成功".equals(lastToast()));
		assertEquals("-1", order("CO20261205002").get("status").getAsString());
		assertFalse(StubServer.PLAIN.contains("loadCompanyOrderList.do") || StubServer.PLAIN.contains("updateCompanyOrderByStatus.do"));
		assertEquals("CO20261201001", text(row(a, 0), R.id.tv_myorder_orderno));

		row(a, 0).findViewById(R.id.layout_myorder_pay).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		PayActivity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		assertEquals("短信包500条", text(p.getWindow().getDecorView(), R.id.tv_pay_ordername));
		assertEquals("¥50.00", text(p.getWindow().getDecorView(), R.id.tv_pay_orderprice));
		// The WeChat payment fails here: the toast shows, the pay screen stays open, and the
		// order's payStatus stays 0. Only the cancelled order leaves the list, so two rows remain.
		p.findViewById(R.id.btn_pay_weixin).performClick();
		idleUntil(() -> "支付失败".equals(lastToast()));
		assertEquals("支付失败", lastToast());
		assertFalse(p.isFinishing());
		assertEquals("0", order("CO20261201001").get("payStatus").getAsString());
		myOrders(2);
	}

	@Test
	public void orderRowsAndStatusChangesFollowThePayStatus() throws Exception {
		MyOrderActivity a = myOrders(3);
		// Row 2 is paid, so its hint reads 已付 and both buttons are hidden. Unpaid row 1 reads 应付
		// and shows its pay button.
		View paid = row(a, 2);
		assertEquals("已付：", text(paid, R.id.tv_myorder_orderprice_hint));
		assertEquals(View.GONE, paid.findViewById(R.id.layout_myorder_cancelorder).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.layout_myorder_pay).getVisibility());
		View unpaid = row(a, 1);
		assertEquals("应付：", text(unpaid, R.id.tv_myorder_orderprice_hint));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.layout_myorder_pay).getVisibility());
		// a paid order can't be cancelled, nor an order twice
		String url = "http://shop-api.example/shanghuserver/companyOrder/updateCompanyOrderByStatus.do?strJson=";
		// The query is URL-encoded JSON carrying an order id and status -1. The paid order keeps
		// status 1, and asking again for the already-cancelled order returns code 0 with 订单已取消.
		assertTrue(get(url + "%7B%22id%22:%22CO20261110003%22,%22status%22:%22-1%22%7D").contains("\"code\":1"));
		assertEquals("1", order("CO20261110003").get("status").getAsString());
		assertTrue(get(url + "%7B%22id%22:%22CO20261201001%22,%22status%22:%22-1%22%7D").contains("\"code\":0"));
		assertTrue(get(url + "%7B%22id%22:%22CO20261201001%22,%22status%22:%22-1%22%7D").contains("订单已取消"));
	}

	private static WebView page(int type) {
		// The type extra picks the page: 1 is the help centre, 2 the service agreement and 5 the
		// report.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ServiceAgreementActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(ServiceAgreementActivity.class, i).setup().get().findViewById(R.id.agreement_webview);
	}

	@Test
	public void helpAgreementAndReportPagesAreOpened() throws Exception {
		String help = shadowOf(page(1)).getLastLoadedUrl();
		assertEquals("http://shop-api.example/shanghuserver/html/helpCenter/helpCenter.html", help);
		assertTrue(get(help).contains("人人力快修一号店 4008000102"));
		String service = shadowOf(page(2)).getLastLoadedUrl();
		assertTrue(get(service).contains("本协议由您与人人力汽车服务总店共同订立"));
		String report = shadowOf(page(5)).getLastLoadedUrl();
		// The report URL carries the logged-in user's ids: userId 1001, department 11, company 101
		// and type 1.
		assertTrue(report.contains("showReportHome.do?userId=1001&departmentId=11&companyId=101&type=1"));
		assertTrue(get(report).contains("待付订单：2，金额 2030.00"));
	}

	@Test
	public void bannerPageHandsItsGoodsToPayment() throws Exception {
		// Banner 1's stub record is turned into a BannersInfo through Gson, just as the app
		// receives it.
		BannersInfo banner = GsonUtils.jsonToBean(StubServer.find("banners", "id", "1").toString(), BannersInfo.class);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BannerActivity.class).putExtra("banner", banner);
		BannerActivity a = Robolectric.buildActivity(BannerActivity.class, i).setup().get();
		WebView web = a.findViewById(R.id.agreement_webview);
		assertEquals(banner.getUrl(), shadowOf(web).getLastLoadedUrl());
		// Reaching 100 % progress makes the screen load javascript:jumpTo().
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals("javascript:jumpTo()", shadowOf(web).getLastLoadedUrl());
		String html = get(banner.getUrl());
		// Cuts the goods literal out of the page, from after "var goods = " (12 characters) up to
		// ";\nfunction jumpTo", and passes it to the czj interface as the page's script would.
		String goods = html.substring(html.indexOf("var goods = ") + 12, html.indexOf(";\nfunction jumpTo"));
		((MyJavaScriptInterdace) shadowOf(web).getJavascriptInterface("czj")).getGoodsInfo(goods);
		Intent pay = shadowOf(a).getNextStartedActivity();
		// The payment screen gets the tag "banner", and shows the banner's title and price.
		assertEquals("banner", pay.getStringExtra("tag"));
		PayActivity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		assertEquals("冬季保养套餐", text(p.getWindow().getDecorView(), R.id.tv_pay_ordername));
		assertEquals("¥199.00", text(p.getWindow().getDecorView(), R.id.tv_pay_price));
	}

	@Test
	public void shareShowsTheQrCodeOfTheDownloadAddress() throws Exception {
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		ImageView iv = a.findViewById(R.id.iv_share);
		idleUntil(() -> iv.getDrawable() instanceof BitmapDrawable);
		Bitmap bmp = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		// Copies the image's ARGB pixels into one int array so zxing can decode the QR code. The
		// decoded text must equal the stub's appDownloadUrl.
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
		assertEquals(StubServer.db().get("appDownloadUrl").getAsString(), text);
	}

	private static void pickTime(WuraoActivity a, int row, int hour, int minute) {
		// The click opens the time dialog. The picker is set and confirmed, then the main looper
		// is idled so the chosen time reaches the screen before the next step.
		a.findViewById(row).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		TimePicker tp = d.findViewById(R.id.timepicker_endcartime);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WuraoActivity wurao() {
		return Robolectric.buildActivity(WuraoActivity.class).setup().get();
	}

	private static String pref(String key) {
		return DBSharedPreferences.getPreferences().init(RuntimeEnvironment.getApplication()).GetResultString(key, "");
	}

	@Test
	public void doNotDisturbKeepsItsTimes() throws Exception {
		WuraoActivity a = wurao();
		// Switching do-not-disturb on reveals the time rows.
		a.findViewById(R.id.btn_wurao_switch).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_wurao_open).getVisibility());
		pickTime(a, R.id.layout_wurao_starttime, 22, 30);
		pickTime(a, R.id.layout_wurao_endtime, 6, 5);
		// With the end 06:05 earlier than the start 22:30, the label reads 次日06:05. The
		// preferences keep only 06:05.
		assertEquals("次日06:05", text(a.getWindow().getDecorView(), R.id.tv_wurao_endtime));
		a.findViewById(R.id.layout_base_title_submit).performClick();
		assertTrue(a.isFinishing());
		assertEquals("22:30", pref("disturb_start"));
		assertEquals("06:05", pref("disturb_end"));
	}

	@Test
	public void doNotDisturbTimesStayWhenSavedAgainAndClearWhenOff() throws Exception {
		// Presets an active do-not-disturb window from 21:00 to 08:00 before the screen is built,
		// so the screen loads it.
		DBSharedPreferences p = DBSharedPreferences.getPreferences().init(RuntimeEnvironment.getApplication());
		p.SaveResultBoolean("isDisturb", true);
		p.SaveResultString("disturb_start", "21:00");
		p.SaveResultString("disturb_end", "08:00");
		WuraoActivity a = wurao();
		assertEquals("21:00", text(a.getWindow().getDecorView(), R.id.tv_wurao_starttime));
		assertEquals("次日08:00", text(a.getWindow().getDecorView(), R.id.tv_wurao_endtime));
		// Saving without changes keeps the stored times.
		a.findViewById(R.id.layout_base_title_submit).performClick();
		assertEquals("21:00", pref("disturb_start"));
		assertEquals("08:00", pref("disturb_end"));
		a = wurao();
		// Switching off and saving stores isDisturb as false; the default of true proves a value
		// was written. It also clears disturb_start to "".
		a.findViewById(R.id.btn_wurao_switch).performClick();
		a.findViewById(R.id.layout_base_title_submit).performClick();
		assertFalse(p.GetResultBoolean("isDisturb", true));
		assertEquals("", pref("disturb_start"));
	}
}
