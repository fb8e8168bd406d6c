/*
 * Static helpers with no shared state apart from three image-option objects: screen metrics,
 * string checks, pinyin conversion, bitmap tiling, keyboard hit-testing, image compression and
 * list-height fitting.
 */
package com.renrelio.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renrelio.hx.CommonUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.io.File;
import java.io.FileOutputStream;

/** 工具类 */
public class AppUtils {

	/** 联系人头像 */
	public static DisplayImageOptions contactsoptions = options();
	/** 方形图片 */
	public static DisplayImageOptions squareoptions = options();
	/** 用户头像 */
	public static DisplayImageOptions userheadoptions = options();

	/**
	 * Each call builds a separate options object with memory and disk caching; all three fields
	 * get the same settings.
	 */
	private static DisplayImageOptions options() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static int getScreenWidth(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return metrics(context).heightPixels;
	}

	private static DisplayMetrics metrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/** 状态栏高度 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		// The visible frame starts below the status bar, so its top edge is the bar height in
		// pixels.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	public static boolean isNull(String str) {
		// Trims before checking, so null, "", "   " and " null " all count as empty.
		return str == null || str.trim().length() == 0 || str.trim().equals("null");
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isPhoneNum(String mobile) {
		// Exactly eleven digits starting with 1; a country prefix, spaces or dashes make it fail.
		return mobile != null && mobile.matches("^1\\d{10}$");
	}

	public static boolean isNetWorkConnected(Context context) {
		return CommonUtils.isNetWorkConnected(context);
	}

	/** str中sub出现的次数 */
	/** dp 换算成像素 */
	public static int dp2px(Context context, int dp) {
		// Rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int countStr(String str, String sub) {
		int count = 0;
		// Searching resumes after the end of each match, so matches never overlap: "aaaa" with
		// "aa" counts 2.
		for (int i = str.indexOf(sub); i >= 0; i = str.indexOf(sub, i + sub.length())) {
			count++;
		}
		return count;
	}

	/** str是否含有key */
	public static boolean havSingle(String str, String key) {
		// A null on either side gives false.
		return str != null && key != null && str.contains(key);
	}

	/** 汉字转拼音，其它字符不变 */
	public static String getPingYin(String src) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : (src == null ? "" : src).toCharArray()) {
			String[] py = null;
			try {
				// Returns null for characters that are not Chinese. For a character with several
				// readings, the first one is used, so "张3" becomes "zhang3".
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	/** 把图片横向平铺到width宽 */
	public static Bitmap createRepeater(int width, Bitmap src) {
		// Ceiling division, so the last tile may be cut off: width 100 with a 30 px tile draws 4
		// tiles, the fourth clipped at 100.
		int count = (width + src.getWidth() - 1) / src.getWidth();
		Bitmap bitmap = Bitmap.createBitmap(width, src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < count; i++) {
			canvas.drawBitmap(src, i * src.getWidth(), 0, null);
		}
		return bitmap;
	}

	/** 点击的位置不在输入框上时隐藏键盘 */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// The bounds use strict comparisons, so a touch exactly on the edge counts as outside;
			// a view that is not an EditText always gives false.
			return !(event.getX() > l[0] && event.getX() < l[0] + v.getWidth()
					&& event.getY() > l[1] && event.getY() < l[1] + v.getHeight());
		}
		return false;
	}

	/** 图片文件大小 */
	public static long picSize(String path) {
		// File.length returns 0 for a missing file.
		return new File(path).length();
	}

	/** 压缩图片，返回压缩后的文件路径 */
	public static String picYasuo(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Halves width and height (a quarter of the pixels) before re-encoding as JPEG at quality
		// 80.
		opts.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return path;
		}
		// Written next to the source as path + "_yasuo.jpg", replacing any earlier output.
		File out = new File(path + "_yasuo.jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// If decoding or writing fails, the original path is returned, so callers always get a
			// path back.
			return path;
		}
		return out.getAbsolutePath();
	}

	/** ListView 按子项计算高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Measure specs of 0 are UNSPECIFIED, so each item reports its natural height.
			item.measure(0, 0);
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of items: 3 items of 50 px with 2 px dividers gives
		// 154; an empty adapter gives 0.
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
