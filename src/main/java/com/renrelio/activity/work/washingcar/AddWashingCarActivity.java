/*
 * Loads a department's staff list from a server and shows each person with an editable count and
 * minus and plus controls. The user picks a date no later than today, and saving posts one record
 * per person as JSON. onCreate reads departmentId, starts the asynchronous staff request in
 * washinger and binds AddWashingCarAdapter to the shared washingCarInfos list, which washinger's
 * success callback later fills. The minus and plus listeners and each row's TextWatcher change
 * items of that list in place and call setNum to refresh the total. setSubmit calls save, which
 * turns the list into SaveInfo records; a reply with code 0 ends the screen with result 1.
 */
package com.renrelio.activity.work.washingcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CompanySaler;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.DateTime;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddWashingCarActivity extends BaseActivity implements
		View.OnClickListener {

	private Activity activity;

	@ViewInject(R.id.lv_add_washingcar)
	private ListView listView;
	@ViewInject(R.id.tv_add_washingcar)
	private TextView tv_order;
	@ViewInject(R.id.layout_add_washingcar_datetime)
	private RelativeLayout layout_datetime;
	/**
	 * Kept in a field so the cancel button's listener can dismiss the dialog it belongs to.
	 */
	private AlertDialog ad;
	@ViewInject(R.id.tv_add_washingcar_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_add_washingcar_dateday)
	private TextView tv_dateday;

	private AddWashingCarAdapter adapter;
	/**
	 * The same list object is handed to every adapter instance, so edits made through rows,
	 * listeners and save all see one set of items.
	 */
	private List<WashingCarInfo> washingCarInfos = new ArrayList<WashingCarInfo>();
	/**
	 * Scratch reference shared by the minus and plus listeners; it only holds the item currently
	 * being changed.
	 */
	private WashingCarInfo washingCarInfo;

	/**
	 * Date parts are zero-padded strings from the "yyyy", "MM" and "dd" patterns; save joins them
	 * as yyyy-MM-dd, so day 5 of month 3 ends as "...-03-05".
	 */
	private String yyyy = "";
	private String MM = "";
	private String dd = "";
	/**
	 * Read once in onCreate for the staff request; save reads departmentId from preferences again
	 * for storeId.
	 */
	private String departmentId = "";
	private SaveInfo saveInfo;
	/**
	 * Cleared by setSubmit before save refills it, so repeated saves do not send earlier records
	 * twice.
	 */
	private List<SaveInfo> saveInfos = new ArrayList<SaveInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_washingcar);
		activity = this;
		// Injection must run before any @ViewInject field is touched below, or those views would
		// still be null.
		x.view().inject(activity);
		setOnTitle(getResources().getString(R.string.xinjianhuizong), true);
		setSubmitTv(getResources().getString(R.string.save));
		// Must be read before washinger runs, because that request is built from departmentId.
		departmentId = DBSharedPreferences.getPreferences().GetResultString(
				"departmentId", "");
		// Only starts the request; the list stays empty until the success callback adds the staff
		// entries.
		washinger();
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy");
		SimpleDateFormat formatter2 = new SimpleDateFormat("MM");
		SimpleDateFormat formatter3 = new SimpleDateFormat("dd");
		yyyy = formatter1.format(curDate);
		MM = formatter2.format(curDate);
		dd = formatter3.format(curDate);
		setDatetimeTv();
		// The adapter starts over the still-empty list and picks up entries when washinger calls
		// notifyDataSetChanged.
		adapter = new AddWashingCarAdapter(activity, washingCarInfos,
				minListener, plusListener);
		listView.setAdapter(adapter);
		// Shows a total of 0 at first, since no entries are loaded yet.
		setNum();

		layout_datetime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDatetime();
			}
		});
	}

	private void setDatetime() {
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) layout
				.findViewById(R.id.datepicker);
		DateTime.getDate();
		Date date = new Date();
		long data = date.getTime();
		// Capping the picker at the current time means a future day cannot be chosen.
		datePicker.setMaxDate(data);
		ad = new AlertDialog.Builder(activity)
				.setView(layout)
				.setPositiveButton(
						getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The picker's month is zero-based like Calendar's, so it passes
								// straight through: picking March gives getMonth() 2, which
								// formats as "03".
								Calendar calendar = Calendar.getInstance();
								calendar.set(datePicker.getYear(),
										datePicker.getMonth(),
										datePicker.getDayOfMonth());
								SimpleDateFormat sdf1 = new SimpleDateFormat(
										"yyyy");
								SimpleDateFormat sdf2 = new SimpleDateFormat(
										"MM");
								SimpleDateFormat sdf3 = new SimpleDateFormat(
										"dd");
								yyyy = sdf1.format(calendar.getTime());
								MM = sdf2.format(calendar.getTime());
								dd = sdf3.format(calendar.getTime());
								// Refreshes both date labels from the new parts; cancelling leaves
								// the old date in place.
								setDatetimeTv();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								ad.dismiss();
							}
						}).show();
	}

	/**
	 * tv_date shows the year and month with their localized suffixes, and tv_dateday shows only
	 * the day.
	 */
	private void setDatetimeTv() {
		tv_date.setText(yyyy
				+ getResources().getString(R.string.year) + MM
				+ getResources().getString(R.string.month));
		tv_dateday.setText(dd + "");
	}

	/**
	 * Lowers a count only while it is above zero, so the buttons never push a count negative. A
	 * new adapter over the same list is then bound to redraw every row.
	 */
	OnClickMinListener minListener = new OnClickMinListener() {

		@Override
		public void min(int position) {
			if (washingCarInfos.get(position).getNum() > 0) {
				washingCarInfo = washingCarInfos.get(position);
				washingCarInfo.setNum(washingCarInfo.getNum() - 1);
				washingCarInfos.set(position, washingCarInfo);
				adapter = new AddWashingCarAdapter(activity, washingCarInfos,
						minListener, plusListener);
				listView.setAdapter(adapter);
				setNum();
				System.out.println("positionmin " + position);
			}
		}
	};
	/**
	 * Raises a count with no upper limit, rebinds a new adapter to redraw the rows, then prints
	 * each entry.
	 */
	OnClickPlusListener plusListener = new OnClickPlusListener() {

		@Override
		public void plus(int position) {
			washingCarInfo = washingCarInfos.get(position);
			washingCarInfo.setNum(washingCarInfo.getNum() + 1);
			washingCarInfos.set(position, washingCarInfo);
			adapter = new AddWashingCarAdapter(activity, washingCarInfos,
					minListener, plusListener);
			listView.setAdapter(adapter);
			setNum();
			System.out.println("positionplus " + position);
			for (int i = 0; i < washingCarInfos.size(); i++) {
				System.out.println(washingCarInfos.get(i).toString());
			}
		}
	};

	/**
	 * Sums the counts of all entries into the total label; counts 2, 0 and 3 show "5", and an
	 * empty list shows "0".
	 */
	public void setNum() {
		int num = 0;
		for (int i = 0; i < washingCarInfos.size(); i++) {
			num = num + washingCarInfos.get(i).getNum();
		}
		tv_order.setText(num + "");
	}

	@Override
	public void setSubmit() {
		super.setSubmit();
		if (washingCarInfos.size() > 0) {
			saveInfos.clear();
			save();
		}
	}

	/**
	 * Needs a network connection; otherwise it only shows a message. Each entry becomes one
	 * SaveInfo, including entries with count 0. storeId and storeName come from the department
	 * preferences and staffId and staffName from the entry. The chosen date and the count as a
	 * string follow, and creatorId and creator come from the staff preferences.
	 */
	private void save() {
		if (CommonUtils.isNetWorkConnected(this)) {
			final ProgressDialog pd = new ProgressDialog(activity);

			pd.setMessage(getResources().getString(R.string.load_data));
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			for (int i = 0; i < washingCarInfos.size(); i++) {
				saveInfo = new SaveInfo(DBSharedPreferences.getPreferences()
						.init(activity).GetResultString("departmentId", ""),
						washingCarInfos.get(i).getUserId(), washingCarInfos
								.get(i).getName(), yyyy + "-" + MM + "-" + dd,
						washingCarInfos.get(i).getNum() + "",
						DBSharedPreferences.getPreferences().init(activity)
								.GetResultString("staffId", ""),
						DBSharedPreferences.getPreferences().init(activity)
								.GetResultString("staffName", ""),
						DBSharedPreferences.getPreferences().init(activity)
								.GetResultString("departmentName", ""));
				saveInfos.add(saveInfo);
			}

			RequestParams params = new RequestParams(
					"http://server.example/shanghuserver/shanghu/createStoreWashingcar.do");
			// The whole record list goes as one JSON array in the strJson body parameter.
			params.addBodyParameter("strJson", GsonUtils.beanToJson(saveInfos));
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {

				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// Shows the exception's message, or the generic network text when it has none.
					To.showShort(activity, arg0.getMessage() != null ? arg0.getMessage()
							: getResources().getString(R.string.networkisnotavailable));
				}

				@Override
				public void onFinished() {
					// Runs after either success or error, so the progress dialog is closed in both
					// cases.
					pd.dismiss();
				}

				@Override
				public void onSuccess(String result) {
					// The code field is read first; the reply is parsed again as OnBack only when
					// the code is not 0, to get its message.
					OnBackCode onBackCode = GsonUtils.jsonToBean(result,
							OnBackCode.class);
					if (onBackCode.getCode() == 0) {
						// Result 1 tells the calling screen that the save succeeded.
						setResult(1);
						finish();
						activity.overridePendingTransition(
								R.anim.push_left_in,
								R.anim.push_right_out);
					} else {
						OnBack onBack = GsonUtils.jsonToBean(result,
								OnBack.class);
						To.showShort(
								activity,
								onBack.getMsg() != null ? onBack.getMsg() : "");
					}
				}
			});
		} else {
			To.showShort(activity, R.string.networkisnotavailable);
		}
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(
				R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			activity.overridePendingTransition(
					R.anim.push_left_in,
					R.anim.push_right_out);
			break;

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the activity's list by reference, so changes to items show up on the next redraw
	 * without copying.
	 */
	class AddWashingCarAdapter extends BaseAdapter {
		private Context context;
		private List<WashingCarInfo> washingCarInfos;
		private OnClickMinListener minListener;
		private OnClickPlusListener plusListener;
		private ViewHoulder houlder;

		public AddWashingCarAdapter(Context context,
				List<WashingCarInfo> washingCarInfos,
				OnClickMinListener minListener, OnClickPlusListener plusListener) {
			super();
			this.context = context;
			this.washingCarInfos = washingCarInfos;
			this.minListener = minListener;
			this.plusListener = plusListener;
		}

		@Override
		public int getCount() {
			return washingCarInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return washingCarInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			if (view == null) {
				houlder = new ViewHoulder();
				view = LayoutInflater.from(context).inflate(
						R.layout.lv_item_add_washingcar, null);
				x.view().inject(houlder, view);
				view.setTag(houlder);
			} else {
				houlder = (ViewHoulder) view.getTag();
			}
			// A final copy of the holder lets the watcher keep its own row, because the houlder
			// field is overwritten on every getView call.
			final ViewHoulder rowHoulder = houlder;
			// The old watcher must come off before setText below. Otherwise filling a recycled row
			// would fire the watcher from its previous position and write this row's count into
			// that other entry.
			if (rowHoulder.watcher != null) {
				rowHoulder.et_num.removeTextChangedListener(rowHoulder.watcher);
			}
			houlder.tv_name.setText(washingCarInfos.get(position).getName()
					+ "");
			houlder.et_num.setText(washingCarInfos.get(position).getNum() + "");

			// Click listeners are replaced on every bind, so they always report this row's current
			// position.
			houlder.layout_min.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					minListener.min(position);
				}
			});
			houlder.layout_plus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					plusListener.plus(position);
				}
			});
			// Each edit writes the typed number into the entry at this position and refreshes the
			// total. Clearing the field sets it to "0"; that setText calls this watcher again with
			// "0" before the outer call stores 0. A negative number is reset to 0 the same way.
			rowHoulder.watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Empty or negative input is reset to zero
					if (s.toString().equals("")) {
						rowHoulder.et_num.setText("0");
						s = "0";
					} else {
						int num = Integer.parseInt(rowHoulder.et_num.getText()
								.toString().trim());
						if (num < 0) {
							rowHoulder.et_num.setText("0");
							s = "0";
						}
					}
					WashingCarInfo washingCarInfo = washingCarInfos
							.get(position);
					washingCarInfo.setNum(Integer.parseInt(s.toString().trim()));
					washingCarInfos.set(position, washingCarInfo);
					setNum();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {

				}
			};
			rowHoulder.et_num.addTextChangedListener(rowHoulder.watcher);

			return view;
		}

		/**
		 * Besides the injected row views, the holder keeps the row's current watcher so the next
		 * bind can detach it.
		 */
		class ViewHoulder {
			@ViewInject(R.id.iv_lv_item_washingcar_icon)
			private ImageView iv_icon;
			@ViewInject(R.id.tv_lv_item_washingcar_name)
			private TextView tv_name;
			@ViewInject(R.id.et_lv_item_washingcar_count)
			private EditText et_num;
			@ViewInject(R.id.layout_lv_item_washingcar_min)
			private RelativeLayout layout_min;
			@ViewInject(R.id.layout_lv_item_washingcar_plus)
			private RelativeLayout layout_plus;
			private TextWatcher watcher;
		}
	}

	/**
	 * One staff entry from the loaded list; num starts at 0, so a new entry begins with zero
	 * unless the reply supplies a count.
	 */
	public class WashingCarInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String userId = "";
		private String name = "";
		private String namePinyin = "";
		private String account = "";
		private int num = 0;

		public WashingCarInfo() {
			super();
		}

		public WashingCarInfo(String userId, String name, String namePinyin,
				String account, int num) {
			super();
			this.userId = userId;
			this.name = name;
			this.namePinyin = namePinyin;
			this.account = account;
			this.num = num;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNamePinyin() {
			return namePinyin;
		}

		public void setNamePinyin(String namePinyin) {
			this.namePinyin = namePinyin;
		}

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		/**
		 * Used by the printout in the plus listener.
		 */
		@Override
		public String toString() {
			return "WashingCarInfo [userId=" + userId + ", name=" + name
					+ ", namePinyin=" + namePinyin + ", account=" + account
					+ ", num=" + num + "]";
		}
	}

	/**
	 * Rows report presses back to the activity by list position, and the activity changes the
	 * shared list.
	 */
	public interface OnClickMinListener {
		void min(int position);
	}

	public interface OnClickPlusListener {
		void plus(int position);
	}

	/**
	 * Reply shape for the staff request, where msg holds the entry list; it is parsed only after
	 * code 0 has been seen.
	 */
	class WashingCarInfoBack implements Serializable {
		private static final long serialVersionUID = 1L;
		private int code = 0;
		private List<WashingCarInfo> msg;

		public WashingCarInfoBack(int code, List<WashingCarInfo> msg) {
			super();
			this.code = code;
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<WashingCarInfo> getMsg() {
			return msg;
		}

		public void setMsg(List<WashingCarInfo> msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "WashingCarInfoBack [code=" + code + ", msg=" + msg + "]";
		}
	}

	/**
	 * One record per staff entry for the save request; every field, including the count, is sent
	 * as a string.
	 */
	class SaveInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String storeId = "";
		private String staffId = "";
		private String staffName = "";
		private String summaryDate = "";
		private String washingCount = "";
		private String creatorId = "";
		private String creator = "";
		private String storeName = "";

		public SaveInfo( String storeId, String staffId,
				String staffName, String summaryDate, String washingCount,
				String creatorId, String creator, String storeName) {
			super();
			this.storeId = storeId;
			this.staffId = staffId;
			this.staffName = staffName;
			this.summaryDate = summaryDate;
			this.washingCount = washingCount;
			this.creatorId = creatorId;
			this.creator = creator;
			this.storeName = storeName;
		}

		public String getStoreName() {
			return storeName;
		}

		public void setStoreName(String storeName) {
			this.storeName = storeName;
		}

		public String getStoreId() {
			return storeId;
		}

		public void setStoreId(String storeId) {
			this.storeId = storeId;
		}

		public String getStaffId() {
			return staffId;
		}

		public void setStaffId(String staffId) {
			this.staffId = staffId;
		}

		public String getStaffName() {
			return staffName;
		}

		public void setStaffName(String staffName) {
			this.staffName = staffName;
		}

		public String getSummaryDate() {
			return summaryDate;
		}

		public void setSummaryDate(String summaryDate) {
			this.summaryDate = summaryDate;
		}

		public String getWashingCount() {
			return washingCount;
		}

		public void setWashingCount(String washingCount) {
			this.washingCount = washingCount;
		}

		public String getCreatorId() {
			return creatorId;
		}

		public void setCreatorId(String creatorId) {
			this.creatorId = creatorId;
		}

		public String getCreator() {
			return creator;
		}

		public void setCreator(String creator) {
			this.creator = creator;
		}

		@Override
		public String toString() {
			return "SaveInfo [storeId=" + storeId + ", staffId=" + staffId
					+ ", staffName=" + staffName + ", summaryDate="
					+ summaryDate + ", washingCount=" + washingCount
					+ ", creatorId=" + creatorId + ", creator=" + creator
					+ ", storeName=" + storeName + "]";
		}
	}

	/**
	 * Requests the staff list for departmentId, with two fixed arguments passed to CompanySaler;
	 * unlike save, it checks no connection and shows no progress dialog.
	 */
	private void washinger() {
		CompanySaler companySaler = new CompanySaler(departmentId, "1", "10000");
		RequestParams params = new RequestParams(
				"http://server.example/shanghuserver/shanghu/loadCompanyUserByXcy.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(companySaler));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, arg0.getMessage() != null ? arg0.getMessage()
						: getResources().getString(R.string.networkisnotavailable));
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				OnBackCode onBackCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				if (onBackCode.getCode() == 0) {
					WashingCarInfoBack washingCarInfoBack = GsonUtils
							.jsonToBean(result, WashingCarInfoBack.class);
					// addAll appends to the shared list, so another run of this request would add
					// the same staff again.
					washingCarInfos.addAll(washingCarInfoBack.getMsg());
					// Covers the callback arriving before or after onCreate has bound the adapter;
					// either way the rows show the new entries.
					if (adapter == null) {
						adapter = new AddWashingCarAdapter(activity,
								washingCarInfos, minListener, plusListener);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(
							activity,
							onBack.getMsg() != null ? onBack.getMsg() : "");
				}

			}
		});
	}
}
