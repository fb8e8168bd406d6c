/*
 * Robolectric tests of the car-wash screens against the stub server: entering counts on the add
 * screen, keeping its running sum, and totals on the summary screen for today, this week, this
 * month and a chosen date range. Before each test the stub server is reset and a seed store owner
 * is logged in. The helpers seed tickets straight into the server's "washingcars" list, open the
 * summary and wait for its list to fill, and work the filter pop-up and its date dialogs. Each
 * result is read back from the views.
 */
package com.renrelio;

import static com.renrelio.TestSupport.idleUntil;
import static com.renrelio.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrelio.activity.work.washingcar.AddWashingCarActivity;
import com.renrelio.activity.work.washingcar.WashingCarActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WashingCarTest {
	/**
	 * Gives the same yyyy-MM-dd strings as the tickets' summaryDate, and these sort in date order,
	 * which the week sum below relies on.
	 */
	private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

	@Before
	public void setUp() throws Exception {
		// The server starts and cached preferences are dropped before reset and loginAs, so the
		// login is written into this test's application.
		TestSupport.server();
		StubServer.reset();
		// the store owner of store 104 (type 3), department 41, whose car washers are 赵丽 and 陈静
		TestSupport.loginAs("13800000001", "104");
	}

	@After
	public void tearDown() throws Exception {
		StubServer.reset();
	}

	/**
	 * Calendar.add rolls across month and year ends, so daysAgo(40) always falls in an earlier
	 * month.
	 */
	private Calendar daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -n);
		return c;
	}

	/**
	 * storeId takes a department id here: 41 is the logged-in owner's department, and the test
	 * uses 31 for a ticket no total may include.
	 */
	private void ticket(String storeId, String userId, String name, Calendar date, int count) {
		JsonObject t = new JsonObject();
		t.addProperty("storeId", storeId);
		t.addProperty("staffId", userId);
		t.addProperty("staffName", name);
		t.addProperty("summaryDate", day.format(date.getTime()));
		t.addProperty("washingCount", String.valueOf(count));
		StubServer.list("washingcars").add(t);
	}

	/** The total that the current page of the summary shows ("N张"). */
	private static String total(WashingCarActivity a) {
		LinearLayout pages = a.findViewById(R.id.msv_contanir);
		return ((TextView) pages.getChildAt(30).findViewById(R.id.tv_washing)).getText().toString();
	}

	/** The summary's rows as "name count". */
	private static List<String> rows(WashingCarActivity a) {
		ListView lv = a.findViewById(R.id.lv_washing_car);
		List<String> out = new ArrayList<String>();
		// Each row is built fresh with a null convertView, so its text comes only from the
		// adapter's current data.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			android.view.View row = lv.getAdapter().getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.tv_lv_washing_car_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_lv_washing_car_num)).getText());
		}
		return out;
	}

	private static WashingCarActivity open() throws Exception {
		WashingCarActivity a = Robolectric.buildActivity(WashingCarActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_washing_car);
		// The first answer from the server must fill the list; if it stays empty, idleUntil gives
		// up after 15 seconds.
		idleUntil(() -> lv.getAdapter().getCount() > 0);
		return a;
	}

	/** Taps the filter, then one choice of its pop-up. */
	private static void filter(WashingCarActivity a, int choice) {
		a.findViewById(R.id.layout_washing_car_filter).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
	}

	/** Picks a date in the filter's start or end time dialog. */
	private static void pickDate(WashingCarActivity a, int layout, Calendar date) {
		filter(a, layout);
		// DatePicker months are zero-based like Calendar.MONTH, so the fields pass straight
		// through.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the OK button's handler and whatever it posts to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void keptCountsShowInTodaysSummary() throws Exception {
		AddWashingCarActivity add = Robolectric.buildActivity(AddWashingCarActivity.class).setup().get();
		ListView lv = add.findViewById(R.id.lv_add_washingcar);
		idleUntil(() -> lv.getAdapter().getCount() == 2);
		// Row 0 is tapped twice and row 1 once, so the counts are 2 and 1 and the sum is 3.
		for (int position : new int[] { 0, 0, 1 }) {
			lv.getAdapter().getView(position, null, lv).findViewById(R.id.layout_lv_item_washingcar_plus).performClick();
		}
		assertEquals("3", ((TextView) add.findViewById(R.id.tv_add_washingcar)).getText().toString());
		add.findViewById(R.id.layout_base_title_submit).performClick();
		idleUntil(add::isFinishing);
		assertEquals(1, shadowOf(add).getResultCode());

		WashingCarActivity a = open();
		assertEquals("3张", total(a));
		assertEquals(Arrays.asList("赵丽 2", "陈静 1"), rows(a));
	}

	@Test
	public void clearingOneRowsCountKeepsTheOthers() throws Exception {
		AddWashingCarActivity add = Robolectric.buildActivity(AddWashingCarActivity.class).setup().get();
		ListView lv = add.findViewById(R.id.lv_add_washingcar);
		idleUntil(() -> lv.getAdapter().getCount() == 2);
		// The second count is set before the first is cleared; clearing the first must leave the
		// sum at 4 rather than 0.
		EditText first = lv.getAdapter().getView(0, null, lv).findViewById(R.id.et_lv_item_washingcar_count);
		EditText second = lv.getAdapter().getView(1, null, lv).findViewById(R.id.et_lv_item_washingcar_count);
		second.setText("4");
		first.setText("");
		assertEquals("4", ((TextView) add.findViewById(R.id.tv_add_washingcar)).getText().toString());
	}

	@Test
	public void summariesAddUpTheDayWeekMonthAndChosenPeriod() throws Exception {
		// Even indexes go to 赵丽 (id 4) and odd ones to 陈静 (id 5): 赵丽 gets 2 today and 7 eight days
		// ago, 陈静 gets 3 yesterday and 11 forty days ago.
		Calendar[] dates = { daysAgo(0), daysAgo(1), daysAgo(8), daysAgo(40) };
		int[] counts = { 2, 3, 7, 11 };
		for (int i = 0; i < dates.length; i++) {
			ticket("41", i % 2 == 0 ? "4" : "5", i % 2 == 0 ? "赵丽" : "陈静", dates[i], counts[i]);
		}
		// If department 31's ticket were counted, today's total would read 102张 instead of 2张.
		ticket("31", "4", "赵丽", daysAgo(0), 100);
		// this week runs from Monday to Sunday, this month from its first to its last day
		Calendar monday = daysAgo(0);
		monday.setFirstDayOfWeek(Calendar.MONDAY);
		// With Monday as the first day, this moves back to this week's Monday; on a Sunday that is
		// six days back.
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		int week = 0, month = 0;
		for (int i = 0; i < dates.length; i++) {
			// The week sum depends on today's weekday: on a Monday only today's 2 count, on any
			// other day 2+3=5; eight days ago is always before Monday.
			week += day.format(dates[i].getTime()).compareTo(day.format(monday.getTime())) >= 0 ? counts[i] : 0;
			// Only the year-month prefix is compared: on the 1st yesterday is last month, so the
			// sum is 2; from the 9th on it is 2+3+7=12.
			month += day.format(dates[i].getTime()).substring(0, 7).equals(day.format(daysAgo(0).getTime()).substring(0, 7)) ? counts[i] : 0;
		}

		WashingCarActivity a = open();
		ListView lv = a.findViewById(R.id.lv_washing_car);
		assertEquals("2张", total(a));
		// 陈静 has nothing today but still gets a row, showing 0.
		assertEquals(Arrays.asList("赵丽 2", "陈静 0"), rows(a));

		filter(a, R.id.tv_pop_washing_car_week);
		idleUntil(() -> lv.getAdapter().getCount() > 0);
		assertEquals(week + "张", total(a));

		filter(a, R.id.tv_pop_washing_car_month);
		idleUntil(() -> lv.getAdapter().getCount() > 0);
		assertEquals(month + "张", total(a));

		pickDate(a, R.id.layout_pop_washing_car_starttime, daysAgo(9));
		pickDate(a, R.id.layout_pop_washing_car_endtime, daysAgo(1));
		idleUntil(() -> lv.getAdapter().getCount() > 0);
		// From nine days ago to yesterday the range takes 7 (赵丽, eight days ago) and 3 (陈静,
		// yesterday), and leaves out today's 2 and the 11 from forty days ago.
		assertEquals("10张", total(a));
		assertEquals(Arrays.asList("赵丽 7", "陈静 3"), rows(a));

		// an end before the start: the server refuses and the screen shows its message
		pickDate(a, R.id.layout_pop_washing_car_endtime, daysAgo(10));
		// The new end, ten days ago, is one day before the start of nine days ago.
		idleUntil(() -> "结束时间不能早于开始时间".equals(lastToast()));
		assertEquals("结束时间不能早于开始时间", lastToast());
	}
}
