/*
 * Runs Robolectric tests through the order screens for car model, car information, check items,
 * car photos and customer information against the stub server. The helpers move between screens as
 * Android would: next starts the activity whose intent the previous screen recorded, and back
 * hands a finished screen's result to its caller. tapRow and rows read list rows through their
 * visible text. jpeg writes real image files, and fetch reads uploaded files back by URL. The
 * Album provider answers media-store queries from the static photos list, which each test clears
 * before use. The Qiniu upload statistics settings are static and are put back at the end of the
 * test that changes them.
 */
package com.renrelio;

import static com.renrelio.TestSupport.idleUntil;
import static com.renrelio.TestSupport.lastToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrelio.activity.work.createorder.CarBrandActivity;
import com.renrelio.activity.work.createorder.CarCheckItemActivity;
import com.renrelio.activity.work.createorder.CarInfoActivity;
import com.renrelio.activity.work.createorder.CarModelActivity;
import com.renrelio.activity.work.createorder.CarPicturesActivity;
import com.renrelio.activity.work.createorder.CarSeriesActivity;
import com.renrelio.activity.work.createorder.CustomerInformationActivity;
import com.renrelio.activity.work.createorder.PhotoWallActivity;
import com.renrelio.activity.work.createorder.PictureActivity;
import com.renrelio.adapter.CarBrandsAdapter;
import com.renrelio.entity.CarCheckInfo;
import com.renrelio.entity.CarCheckItemInfo;
import com.renrelio.entity.CarCheckReqInfo;
import com.renrelio.utils.GsonUtils;
import com.renrelio.weight.networkphoto.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {

	/** The phone's media store: its album holds the files the test put there; a scanned file keeps its file URI. */
	public static class Album extends ContentProvider {
		/**
		 * Shared by every test in the class. Tests that pick from the album clear it and then add
		 * their own file.
		 */
		static final List<String> photos = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Answers every URI, selection and sort the same way: one DATA column, with one row
			// per stored path.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String p : photos) {
				c.addRow(new Object[] { p });
			}
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Ignores the method name and returns the argument as a file URI under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Resets the stub server before each test logs in as 13800000002.
		TestSupport.server();
		StubServer.reset();
		TestSupport.loginAs("13800000002", "101");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void submit(Activity a) {
		a.findViewById(R.id.layout_base_title_submit).performClick();
	}

	/** Starts the screen that the activity asked for, as Android would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Robolectric hands over the recorded intent and removes it, so each call reads the next
		// start. The same intent is used to build the screen, so its extras arrive unchanged.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the first row (with the text) of a list or grid once it has rows. */
	private static void tapRow(AbsListView lv, String text) throws Exception {
		// Rows often load in the background, so the helper waits for a non-empty adapter first. A
		// null text matches the first row.
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (text == null || rowText(row).contains(text)) {
				// Passes the position as the row id.
				lv.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static String rowText(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		// Text from child views is joined with spaces and only the ends are trimmed. Child views
		// that are neither text nor groups add an empty string, so they leave an extra inner
		// space. A row with the texts "A" and "奥迪" gives "A 奥迪".
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				sb.append(rowText(((android.view.ViewGroup) v).getChildAt(i))).append(' ');
			}
		}
		return sb.toString().trim();
	}

	private static List<String> rows(AbsListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(rowText(lv.getAdapter().getView(i, null, lv)));
		}
		return out;
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void back(Activity caller, Activity done) {
		// The request passed back is the intent that started the finished screen, which
		// Robolectric uses to find the original request code.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Taps the grid's last cell (the "add a photo" cell), then one button of the pop-up it opens. */
	private static void addPhoto(AbsListView grid, int button) {
		// The add cell is assumed to come after all photos, so the count minus one finds it.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	/** Whether the server keeps the file behind a URL it handed out. */
	private static boolean kept(String url) {
		com.google.gson.JsonObject row = StubServer.find("uploads", "key", url.substring("http://files.qiniu.example/".length()));
		return row != null && row.has("data");
	}

	private static Intent carInfoIntent(String customerId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CarInfoActivity.class);
		// Sets all fifteen listed extras to empty strings; only customerId carries a value.
		for (String key : new String[] { "number", "carNum", "numberPlate", "engineModel", "drivingDistance", "insureTime",
				"oilCapacity", "brandId", "brandName", "seriesId", "seriesName", "modelId", "modelName", "vinCode", "carHead" }) {
			i.putExtra(key, "");
		}
		return i.putExtra("customerId", customerId);
	}

	/** A real JPEG file, as a camera app or the album holds it. */
	private static byte[] jpeg(File file, int rgb) throws Exception {
		// Adds x*3 to the base colour in each column. The base colour differs between tests, so
		// each test's file has different bytes. Because JPEG is lossy, the bytes actually written
		// are read back and compared, rather than the pixels.
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				img.setRGB(x, y, rgb + x * 3);
			}
		}
		file.getParentFile().mkdirs();
		ImageIO.write(img, "jpg", file);
		return Files.readAllBytes(file.toPath());
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reads until read stops returning a positive count.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	@Test
	public void pickACarModelThroughBrandSeriesAndModel() throws Exception {
		CarInfoActivity info = Robolectric.buildActivity(CarInfoActivity.class, carInfoIntent("")).setup().get();
		info.findViewById(R.id.tv_car_model).performClick();
		CarBrandActivity brands = next(info, CarBrandActivity.class);
		AbsListView lv = brands.findViewById(R.id.lv_brand);
		// tapRow is called before rows, because it waits for the list to load.
		tapRow(lv, "丰田");
		assertEquals(Arrays.asList("A 奥迪", "B 宝马", "D 大众", "F 丰田"), rows(lv));
		CarSeriesActivity series = next(brands, CarSeriesActivity.class);
		AbsListView slv = series.findViewById(R.id.lv_car_series);
		tapRow(slv, "凯美瑞");
		assertEquals(Arrays.asList("卡罗拉", "凯美瑞"), rows(slv));
		CarModelActivity models = next(series, CarModelActivity.class);
		AbsListView mlv = models.findViewById(R.id.lv_car_model);
		tapRow(mlv, "2.5HQ");
		assertEquals(Arrays.asList("2.0G 豪华版", "2.5HQ 旗舰版"), rows(mlv));
		assertEquals("丰田凯美瑞", text(models, R.id.tv_car_model_name));
		assertTrue(models.isFinishing());
		// Results go back in reverse order: the model screen's result goes to the series screen,
		// and that screen's result goes to the brand screen.
		back(series, models);
		assertTrue(series.isFinishing());
		back(brands, series);
		assertTrue(brands.isFinishing());
		back(info, brands);
		assertEquals("丰田-凯美瑞(2.5HQ 旗舰版)", text(info, R.id.tv_car_model));
	}

	@Test
	public void brandSideBarJumpsToTheFirstBrandOfALetter() throws Exception {
		CarBrandActivity brands = Robolectric.buildActivity(CarBrandActivity.class).setup().get();
		AbsListView lv = brands.findViewById(R.id.lv_brand);
		idleUntil(() -> lv.getAdapter() != null);
		CarBrandsAdapter adapter = (CarBrandsAdapter) lv.getAdapter();
		// B is at position 1 because 宝马 is the second row. No brand starts with C, so C gives -1.
		assertEquals(1, adapter.getPositionForSection('B'));
		assertEquals(-1, adapter.getPositionForSection('C'));
		View bar = brands.findViewById(R.id.sidrbar);
		// The bar is read as 27 equal slots. 3.5/27 of its height lands in the middle of the
		// fourth slot, index 3, which the test expects to be D. On a bar 540 px tall, y is 70.
		float y = bar.getHeight() * 3.5f / 27;
		bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("D", text(brands, R.id.tv_dialog));
		assertEquals(View.VISIBLE, brands.findViewById(R.id.tv_dialog).getVisibility());
	}

	@Test
	public void carInformationLoadsTheKeptCarAndReturnsIt() throws Exception {
		CarInfoActivity info = Robolectric.buildActivity(CarInfoActivity.class, carInfoIntent("601")).setup().get();
		// The kept car for customer 601 arrives in the background. A filled plate field shows that
		// it has loaded.
		idleUntil(() -> text(info, R.id.et_car_num).length() > 0);
		TestSupport.pickAGonePicture(info, 19);
		assertEquals("粤A12345", text(info, R.id.et_car_num));
		assertEquals("1.5L 自动舒适版", text(info, R.id.tv_car_model));
		((EditText) info.findViewById(R.id.et_car_mileage)).setText("35000");
		((EditText) info.findViewById(R.id.et_car_chejiahao)).setText("LSVAA4180E2000009");
		((EditText) info.findViewById(R.id.et_car_engine)).setText("EA888");
		info.findViewById(R.id.tv_car_insurance).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(2027, 4, 31);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the car's head photo: taken with the camera, uploaded, shown
		Robolectric.setupContentProvider(Album.class, "media");
		info.findViewById(R.id.iv_car_picture).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera1).performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		// The screen chooses the output file. The test writes a JPEG there, as a camera app would,
		// and answers OK with no data.
		byte[] photo = jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0x446688);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		// The delete button becoming visible is the signal the test waits on before submitting.
		idleUntil(() -> info.findViewById(R.id.btn_car_picture_delete).getVisibility() == View.VISIBLE);
		submit(info);
		assertTrue(info.isFinishing());
		assertEquals(2, shadowOf(info).getResultCode());
		Intent r = shadowOf(info).getResultIntent();
		assertEquals("701", r.getStringExtra("carPid"));
		assertEquals("粤A12345", r.getStringExtra("number"));
		assertEquals("111", r.getStringExtra("modelId"));
		assertEquals("35000", r.getStringExtra("drivingDistance"));
		assertEquals("2027-05-31", r.getStringExtra("insureTime"));
		assertEquals("LSVAA4180E2000009", r.getStringExtra("vinCode"));
		assertEquals("EA888", r.getStringExtra("engineModel"));
		// The URL in carHead must serve exactly the bytes the camera wrote.
		assertArrayEquals(photo, fetch(r.getStringExtra("carHead")));
	}

	@Test
	public void carHeadPhotoFromTheAlbumIsUploaded() throws Exception {
		Robolectric.setupContentProvider(Album.class, "media");
		File albumPhoto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/head.jpg");
		jpeg(albumPhoto, 0x557799);
		Album.photos.clear();
		Album.photos.add(albumPhoto.getPath());
		CarInfoActivity info = Robolectric.buildActivity(CarInfoActivity.class, carInfoIntent("")).setup().get();
		info.findViewById(R.id.iv_car_picture).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo1).performClick();
		// The picked URI ends in an id, but Album ignores it and returns the one stored path.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		idleUntil(() -> info.findViewById(R.id.btn_car_picture_delete).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_car_picture_delete).getVisibility());
	}

	@Test
	public void carInformationNeedsAPlateAndAModel() throws Exception {
		CarInfoActivity info = Robolectric.buildActivity(CarInfoActivity.class, carInfoIntent("")).setup().get();
		submit(info);
		// The plate is checked before the model, so the first submit reports the missing plate.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qingshuruchepaihao), lastToast());
		((EditText) info.findViewById(R.id.et_car_num)).setText("沪B54321");
		submit(info);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qingxuanzechexing), lastToast());
		assertTrue(!info.isFinishing());
	}

	@Test
	public void checkItemsOfATypeAreMarkedAndReturned() throws Exception {
		ArrayList<CarCheckReqInfo> earlier = new ArrayList<CarCheckReqInfo>();
		CarCheckReqInfo tyre = new CarCheckReqInfo();
		tyre.setCheckItemId("103");
		tyre.setCheckResult("异常");
		tyre.setCheckNote("左前胎磨损");
		earlier.add(tyre);
		// an earlier answer with no note
		CarCheckReqInfo paint = new CarCheckReqInfo();
		paint.setCheckItemId("101");
		paint.setCheckResult("正常");
		paint.setCheckNote(null);
		earlier.add(paint);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarCheckItemActivity.class)
				.putExtra("carCheckInfo", GsonUtils.jsonToBean("{\"typeId\":1,\"name\":\"外观检查\"}", CarCheckInfo.class))
				.putExtra("checkReqInfos", earlier).putExtra("position", 0);
		CarCheckItemActivity a = Robolectric.buildActivity(CarCheckItemActivity.class, intent).setup().get();
		LinearLayout rows = a.findViewById(R.id.layout_check_add);
		idleUntil(() -> rows.getChildCount() == 3);
		assertEquals("外观检查", text(a, R.id.tv_base_title));
		assertEquals("左前胎磨损", ((EditText) rows.getChildAt(2).findViewById(R.id.et_check_item_remarks)).getText().toString());
		assertEquals("", ((EditText) rows.getChildAt(0).findViewById(R.id.et_check_item_remarks)).getText().toString());
		rows.getChildAt(0).findViewById(R.id.layout_check_item_normal).performClick();
		rows.getChildAt(1).findViewById(R.id.layout_check_item_abnormal).performClick();
		EditText note = rows.getChildAt(1).findViewById(R.id.et_check_item_remarks);
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.layout_check_item_remarks).getVisibility());
		submit(a);
		// An abnormal row with an empty note blocks submission.
		assertEquals(a.getString(R.string.qingtianxieyichangbeizhu), lastToast());
		note.requestFocus();
		note.setText("灯罩破裂");
		submit(a);
		assertEquals(5, shadowOf(a).getResultCode());
		List<CarCheckItemInfo> items = (List<CarCheckItemInfo>) shadowOf(a).getResultIntent().getSerializableExtra("checkItemInfos");
		// Only the name and result are compared for the first item; its notes are not checked.
		assertEquals("车身漆面 正常 ", items.get(0).getName() + " " + items.get(0).getCheckResult() + " ");
		assertEquals("前后灯具 异常 灯罩破裂", items.get(1).getName() + " " + items.get(1).getCheckResult() + " " + items.get(1).getMarkers());
		assertEquals("轮胎 异常 左前胎磨损", items.get(2).getName() + " " + items.get(2).getCheckResult() + " " + items.get(2).getMarkers());
	}

	@Test
	public void aPhotoLeftBeforeItFailsToLoadEndsQuietly() throws Exception {
		Bundle extras = new Bundle();
		extras.putSerializable("imagePathList", new ArrayList<String>(Arrays.asList("/nowhere/lost.jpg", "")));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		// the loader waits until the screen is gone, then fails
		ImageLoader.getInstance().pause();
		// The loader is paused, so the screen is created and destroyed before any load can finish.
		Robolectric.buildActivity(PictureActivity.class, new Intent().putExtras(extras).putExtra("position", 0)).setup().pause().stop().destroy();
		ImageLoader.getInstance().resume();
		// After the loader resumes, the failed load has time to report, and idling the main looper
		// runs its callbacks. The test passes as long as nothing throws.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void everyRowOfALongCheckTypeIsMarkedAndNoted() throws Exception {
		com.google.gson.JsonArray items = StubServer.find("carCheckTypes", "typeId", "2").getAsJsonArray("items");
		// Adds 23 items with ids "23" to "225". Together with the items the server already holds,
		// the screen shows 25 rows.
		for (int i = 3; i <= 25; i++) {
			items.add(GsonUtils.jsonToBean("{\"itemId\":\"2" + i + "\",\"name\":\"项目" + i + "\"}", com.google.gson.JsonObject.class));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarCheckItemActivity.class)
				.putExtra("carCheckInfo", GsonUtils.jsonToBean("{\"typeId\":2,\"name\":\"发动机舱检查\"}", CarCheckInfo.class))
				.putExtra("checkReqInfos", new ArrayList<CarCheckReqInfo>()).putExtra("position", 0);
		CarCheckItemActivity a = Robolectric.buildActivity(CarCheckItemActivity.class, intent).setup().get();
		LinearLayout rows = a.findViewById(R.id.layout_check_add);
		idleUntil(() -> rows.getChildCount() == 25);
		rows.getChildAt(24).findViewById(R.id.layout_check_item_abnormal).performClick();
		EditText note = rows.getChildAt(24).findViewById(R.id.et_check_item_remarks);
		note.requestFocus();
		note.setText("皮带老化");
		submit(a);
		List<CarCheckItemInfo> checked = (List<CarCheckItemInfo>) shadowOf(a).getResultIntent().getSerializableExtra("checkItemInfos");
		// The last of the 25 rows keeps both its result and its note.
		assertEquals("异常 皮带老化", checked.get(24).getCheckResult() + " " + checked.get(24).getMarkers());
	}

	@Test
	public void carPhotosFromCameraAndAlbumAreUploadedAndServed() throws Exception {
		Robolectric.setupContentProvider(Album.class, "media");
		File albumPhoto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/p1.jpg");
		byte[] albumBytes = jpeg(albumPhoto, 0x336699);
		Album.photos.clear();
		Album.photos.add(albumPhoto.getPath());
		Bundle extras = new Bundle();
		extras.putSerializable("imagePathList", new ArrayList<String>());
		CarPicturesActivity a = Robolectric.buildActivity(CarPicturesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CarPicturesActivity.class).putExtras(extras)).setup().get();
		AbsListView grid = a.findViewById(R.id.gv_car_picture);

		// the camera: the screen names the file, the camera app writes it and answers OK
		addPhoto(grid, R.id.item_popupwindows_camera1);
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(out.getPath()), 0x993333);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// One photo plus the add cell.
		assertEquals(2, grid.getAdapter().getCount());

		// the album picker
		addPhoto(grid, R.id.item_popupwindows_Photo1);
		PhotoWallActivity wall = next(a, PhotoWallActivity.class);
		// A null text taps the first cell, which is the one album photo.
		tapRow(wall.findViewById(R.id.gv_photowall), null);
		submit(wall);
		back(a, wall);
		// The album photo joins the camera photo, so there are two photos plus the add cell.
		assertEquals(3, grid.getAdapter().getCount());

		// the viewer's answer (see photosShowFullScreen): the camera photo, deleted there, leaves the grid and the upload
		grid.performItemClick(null, 0, 0);
		Intent viewer = shadowOf(a).getNextStartedActivity();
		List<String> shown = (List<String>) viewer.getSerializableExtra("imagePathList");
		// Result code 3 and a list holding only the album photo's path are what PictureActivity
		// returns after a delete, as photosShowFullScreen shows.
		shadowOf(a).receiveResult(viewer, 3, new Intent().putExtra("imagePathList", new ArrayList<String>(shown.subList(1, 2))));
		assertEquals(2, grid.getAdapter().getCount());

		// the SDK posts its upload statistics at once (normally after 4 KB of records and 10 minutes)
		com.qiniu.android.collect.Config.uploadThreshold = 0;
		com.qiniu.android.collect.Config.interval = 0;
		submit(a);
		idleUntil(a::isFinishing);
		assertEquals(a.getString(R.string.upload_pictures_success), lastToast());
		assertEquals(6, shadowOf(a).getResultCode());
		// Only the album photo is left, so exactly one URL is returned, and its bytes must match
		// the album file.
		List<String> urls = (List<String>) shadowOf(a).getResultIntent().getSerializableExtra("photoStrings");
		assertEquals(1, urls.size());
		idleUntil(() -> kept(urls.get(0)));
		assertArrayEquals(albumBytes, fetch(urls.get(0)));
		// With the threshold and interval at zero, the SDK's statistics post should reach the stub
		// server's uplog list.
		idleUntil(() -> StubServer.list("uplog").toString().contains("upload.qiniu.example"));
		// Puts the SDK's statistics settings back for later tests.
		com.qiniu.android.collect.Config.normal();
	}

	@Test
	public void photosShowFullScreen() throws Exception {
		File a = new File(RuntimeEnvironment.getApplication().getCacheDir(), "full/a.jpg");
		File b = new File(RuntimeEnvironment.getApplication().getCacheDir(), "full/b.jpg");
		jpeg(a, 0x224466);
		jpeg(b, 0x664422);
		Bundle extras = new Bundle();
		// The trailing empty path is not counted: opening at position 1 shows "2/2".
		extras.putSerializable("imagePathList", new ArrayList<String>(Arrays.asList(a.getPath(), b.getPath(), "")));
		PictureActivity pics = Robolectric.buildActivity(PictureActivity.class,
				new Intent().putExtras(extras).putExtra("position", 1)).setup().get();
		assertEquals("2/2", text(pics, R.id.pic_indicator));
		pics.findViewById(R.id.layout_picture_delete).performClick();
		// Deleting the shown photo removes b, leaving only a.
		assertEquals("1/1", text(pics, R.id.pic_indicator));
		pics.findViewById(R.id.layout_picture_back).performClick();
		assertEquals(3, shadowOf(pics).getResultCode());
		assertEquals(Arrays.asList(a.getPath()), shadowOf(pics).getResultIntent().getSerializableExtra("imagePathList"));

		// a photo kept on the server, at its URL
		com.google.gson.JsonObject row = new com.google.gson.JsonObject();
		row.addProperty("key", "c101/full.jpg");
		// The test adds the upload row itself, keyed to match the URL below, with the file bytes
		// as Base64 data.
		row.addProperty("data", java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(b.toPath())));
		StubServer.list("uploads").add(row);
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, new Intent()
				.putExtra("del", false).putExtra("image_urls", new String[] { "http://files.qiniu.example/c101/full.jpg" })).setup().get();
		assertEquals("1/1", text(pager, R.id.indicator));
		assertEquals(View.GONE, pager.findViewById(R.id.layout_bigimg_del).getVisibility());
		ImageView image = pager.findViewById(R.id.image);
		idleUntil(() -> image.getDrawable() != null);
		assertTrue(image.getDrawable() != null);
	}

	@Test
	public void customerInformationShowsAKeptCustomer() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerInformationActivity.class)
				.putExtra("customerMobile", "").putExtra("customerName", "").putExtra("customerBirthday", "");
		CustomerInformationActivity a = Robolectric.buildActivity(CustomerInformationActivity.class, intent).setup().get();
		submit(a);
		assertEquals(a.getString(R.string.qingshurukehudianhua), lastToast());
		((EditText) a.findViewById(R.id.et_customer_phone)).setText("1390000");
		submit(a);
		assertEquals(a.getString(R.string.qingshuruzhengqueshoujihao), lastToast());
		((EditText) a.findViewById(R.id.et_customer_phone)).setText("13900000001");
		// A full number is enough to fill the kept customer's name and birthday, with no submit
		// needed.
		idleUntil(() -> text(a, R.id.et_customer_name).length() > 0);
		assertEquals("周杰", text(a, R.id.et_customer_name));
		assertEquals("1985-06-01", text(a, R.id.et_customer_birthday));
		submit(a);
		assertEquals(1, shadowOf(a).getResultCode());
		// Both customerId and chezhuId carry the kept customer's id, 601.
		assertEquals("601", shadowOf(a).getResultIntent().getStringExtra("customerId"));
		assertEquals("601", shadowOf(a).getResultIntent().getStringExtra("chezhuId"));
		assertFalse(StubServer.PLAIN.contains("loadCustomerBaseInfo.do"));
	}
}
