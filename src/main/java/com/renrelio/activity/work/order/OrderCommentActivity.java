/*
 * Shows the customer evaluation for one order. onCreate fills the order header and the service
 * item list from Intent extras, then getComment posts the order number and the stored departmentId
 * to the evaluation endpoint. When the first evaluation's added flag is set, the response is
 * parsed twice: first as CommentInfoBack1 for the main evaluation, then as CommentInfoBack2 to
 * reach the nested added evaluation. Parsed image URLs go into commentImg and addCommentImg, which
 * back both the grid adapters and the URL arrays handed to ImagePagerActivity on a tap. Stars,
 * texts and one-row image grids are built in the success callback, and failures show the
 * empty-state text.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.OrderDetailsItemAdapter;
import com.renrelio.adapter.PhotoRepairingAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.MGridView;
import com.renrelio.weight.networkphoto.ImagePagerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderCommentActivity extends BaseActivity {

	@ViewInject(R.id.lv_ordercomment_serveritem)
	private ListView lv_item;
	@ViewInject(R.id.tv_ordercomment_ordernum)
	private TextView tv_ordernum;
	@ViewInject(R.id.tv_ordercomment_createtime)
	private TextView tv_createtime;
	@ViewInject(R.id.tv_ordercomment_company)
	private TextView tv_company;

	@ViewInject(R.id.layout_comment)
	private LinearLayout layout_comment;
	@ViewInject(R.id.tv_comment_meesage)
	private TextView tv_message;
	@ViewInject(R.id.layout_comment_level)
	private LinearLayout startLayout;
	@ViewInject(R.id.tv_comment_time)
	private TextView tv_time;
	@ViewInject(R.id.sv_comment)
	private HorizontalScrollView comment_sv;
	@ViewInject(R.id.gv_comment)
	private MGridView gv_comment;

	@ViewInject(R.id.layout_comment_add)
	private LinearLayout layout_comment_add;
	@ViewInject(R.id.tv_addcomment_meesage)
	private TextView tv_addcomment_message;
	@ViewInject(R.id.tv_addcomment_time)
	private TextView tv_addTime;
	@ViewInject(R.id.sv_comment_add)
	private HorizontalScrollView comment_add_sv;
	@ViewInject(R.id.gv_addcomment)
	private MGridView gv_addcomment;
	@ViewInject(R.id.comment_null)
	private TextView tv_null;
	/**
	 * Order number taken from the "orderId" extra. It is sent as orderNo and shown in the header,
	 * where null is displayed as empty text.
	 */
	private String orderId = "";
	private String createTime = "";

	private OrderDetailsItemAdapter itemAdapter;
	/**
	 * Overwritten in onCreate by the serialized "itemInfos" extra before the adapter is built.
	 */
	private List<ServiceItemInfo> itemInfos = new ArrayList<ServiceItemInfo>();

	private PhotoRepairingAdapter commentAdapter;
	/**
	 * Image URLs of the main evaluation, filled in getComment. The same list backs commentAdapter,
	 * and the click handler copies it into the pager's URL array, so grid positions and pager
	 * indexes match.
	 */
	private List<String> commentImg = new ArrayList<String>();
	private PhotoRepairingAdapter addcommentAdapter;
	/**
	 * Image URLs of the added evaluation, kept in step with addcommentAdapter the same way as
	 * commentImg.
	 */
	private List<String> addCommentImg = new ArrayList<String>();

	/**
	 * Holds this instance so it can be used as the Context inside the anonymous listeners and HTTP
	 * callbacks.
	 */
	private Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		activity = OrderCommentActivity.this;
		setOnTitle(getResources().getString(R.string.comment_details), true);
		setHideRight(true);
		// Injection must run after setContentView so the @ViewInject fields resolve against the
		// inflated layout, because every later line in onCreate uses them.
		x.view().inject(activity);
		orderId = getIntent().getStringExtra("orderId");
		createTime = getIntent().getStringExtra("createTime");
		// Unchecked cast, so the adapter receives whatever list the caller put in the extra.
		itemInfos = (List<ServiceItemInfo>) getIntent().getSerializableExtra("itemInfos");
		tv_ordernum.setText(orderId != null ? orderId : "");
		tv_createtime.setText(createTime != null ? createTime : "");
		tv_company.setText(getIntent().getStringExtra("company"));
		itemAdapter = new OrderDetailsItemAdapter(itemInfos, activity);
		lv_item.setAdapter(itemAdapter);
		// Called after setAdapter, since the height is based on the adapter's children.
		AppUtils.setListViewHeightBasedOnChildren(lv_item);

		// The request is asynchronous. The grids get adapters only once its success callback runs,
		// while the click listeners below can already be set.
		getComment();

		gv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The array is built at tap time, so it holds every URL parsed so far. The tapped
				// cell's position becomes the pager's starting index; for example, tapping the
				// third image opens the pager at index 2.
				String[] urls = new String[commentImg.size()];
				for (int i = 0; i < commentImg.size(); i++) {
					urls[i] = commentImg.get(i);
				}
				Intent intent = new Intent(activity, ImagePagerActivity.class);
				intent.putExtra("del", false);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", position);
				startActivityForResult(intent, 5);
				// Slide-in animation for the pager. setBack and onKeyDown play the mirrored pair
				// when this screen closes.
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});

		gv_addcomment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same handler as the main grid, but it reads addCommentImg.
				String[] urls = new String[addCommentImg.size()];
				for (int i = 0; i < addCommentImg.size(); i++) {
					urls[i] = addCommentImg.get(i);
				}
				Intent intent = new Intent(activity, ImagePagerActivity.class);
				intent.putExtra("del", false);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", position);
				startActivityForResult(intent, 5);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});

	}

	@Override
	public void setBack() {
		// Runs the base back handling, then finishes this screen with the mirrored slide
		// animation.
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on Back, yet still passes the event to super and returns its result unchanged.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getComment() {
		// storeId comes from the "departmentId" preference, and a missing key yields an empty
		// string rather than null.
		CommentParams commentParams = new CommentParams(orderId, DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", ""));
		RequestParams params = new RequestParams("http://shapp.example/shanghuserver/shanghu/loadCompanyEvaluationList.do");
		// The whole request travels as one form field, strJson, which holds CommentParams as JSON.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(commentParams));

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {

				// This first parse only reads the code. A code of 0 means success; any other value
				// is shown as a toast built from the OnBack message.
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (backCode.getCode() == 0) {

					CommentInfoBack1 back = GsonUtils.jsonToBean(result, CommentInfoBack1.class);

					List<CommentInfo2.CommentInfo1> commentInfos = new ArrayList<CommentInfo2.CommentInfo1>();
					// Only the first evaluation (index 0) is displayed. An empty list switches to
					// the tv_null empty state instead.
					commentInfos = back.getMsg();
					if (commentInfos.size() > 0) {
						layout_comment.setVisibility(View.VISIBLE);
						tv_null.setVisibility(View.GONE);
						String json = commentInfos.get(0).getEvalImgs();
						try {
							// evalImgs is a JSON array string, and null is treated as an empty
							// array. A malformed string is logged, and any URLs added before the
							// failing element stay in commentImg.
							JSONArray array = new JSONArray(json != null ? json : "[]");
							for (int i = 0; i < array.length(); i++) {
								commentImg.add(array.getString(i) + "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Stars are capped at five, and a score of 0 or below adds none. For
						// example, a score of 7 draws 5 star views, each with a 10 px right
						// margin.
						int starCount = Math.min(commentInfos.get(0).getScore(), 5);
						for (int i = 0; i < starCount; i++) {
							ImageView imageView = new ImageView(activity);
							imageView.setBackgroundResource(R.drawable.icons_star);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							params.setMargins(0, 0, 10, 0);
							imageView.setLayoutParams(params);
							startLayout.addView(imageView);
						}
						tv_time.setText(commentInfos.get(0).getEvalTime() != null ? commentInfos.get(0)
								.getEvalTime() : "");
						tv_message.setText(commentInfos.get(0).getMessage() != null ? commentInfos.get(0)
								.getMessage() : "");

						if (commentImg.size() > 0) {
							comment_sv.setVisibility(View.VISIBLE);
							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(dm);
							float density = dm.density;
							// The grid is made as wide as all images placed in one row, so the
							// HorizontalScrollView can scroll it. With 3 images at density 2.0,
							// the width is 3 × 84 × 2 = 504 px and each column is 160 px. Widths
							// here are scaled by density, while the horizontal spacing below is 10
							// raw pixels.
							int gridviewWidth = (int) (commentImg.size() * (80 + 4) * density);
							int itemWidth = (int) (80 * density);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
									LinearLayout.LayoutParams.MATCH_PARENT);
							gv_comment.setLayoutParams(params);
							gv_comment.setColumnWidth(itemWidth);
							gv_comment.setHorizontalSpacing(10);
							gv_comment.setStretchMode(GridView.NO_STRETCH);
							// One column per image forces the images into a single row.
							gv_comment.setNumColumns(commentImg.size());
							commentAdapter = new PhotoRepairingAdapter(activity, commentImg);
							gv_comment.setAdapter(commentAdapter);
						} else {
							comment_sv.setVisibility(View.GONE);
						}

						if (commentInfos.get(0).isAdded()) {
							layout_comment_add.setVisibility(View.VISIBLE);
							// The same response text is parsed again, this time as
							// CommentInfoBack2, whose entries carry the nested addedEval object
							// that CommentInfo1 does not have.
							CommentInfoBack2 back2 = GsonUtils.jsonToBean(result, CommentInfoBack2.class);

							List<CommentInfo2> commentInfos2 = back2.getMsg();
							// Reads addedEval from the first entry, which matches the index-0
							// entry whose added flag was just checked.
							String addjson = commentInfos2.get(0).getAddedEval().getEvalImgs();
							try {
								JSONArray addArray = new JSONArray(addjson != null ? addjson : "[]");
								for (int i = 0; i < addArray.length(); i++) {
									addCommentImg.add(addArray.getString(i) + "");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							tv_addTime.setText(commentInfos2.get(0).getAddedEval().getEvalTime() != null ? commentInfos2.get(0)
									.getAddedEval().getEvalTime() : "");
							tv_addcomment_message.setText(commentInfos2.get(0).getAddedEval().getMessage() != null ? commentInfos2.get(0)
									.getAddedEval().getMessage() : "");

							if (addCommentImg.size() > 0) {
								comment_add_sv.setVisibility(View.VISIBLE);
								DisplayMetrics dm = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(dm);
								float density = dm.density;
								// Same one-row sizing as the main grid, applied to addCommentImg.
								// For example, 2 images at density 3.0 give 2 × 84 × 3 = 504 px.
								int gridviewWidth = (int) (addCommentImg.size() * (80 + 4) * density);
								int itemWidth = (int) (80 * density);

								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
										LinearLayout.LayoutParams.MATCH_PARENT);
								gv_addcomment.setLayoutParams(params);
								gv_addcomment.setColumnWidth(itemWidth);
								gv_addcomment.setHorizontalSpacing(10);
								gv_addcomment.setStretchMode(GridView.NO_STRETCH);
								gv_addcomment.setNumColumns(addCommentImg.size());
								addcommentAdapter = new PhotoRepairingAdapter(activity, addCommentImg);
								gv_addcomment.setAdapter(addcommentAdapter);
							} else {
								comment_add_sv.setVisibility(View.GONE);
							}
						} else {
							layout_comment_add.setVisibility(View.GONE);
						}

					} else {
						// The response succeeded but held no evaluations.
						layout_comment.setVisibility(View.GONE);
						tv_null.setVisibility(View.VISIBLE);
					}
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Errors delivered to the callback hide the evaluation block, show the empty state
				// and toast the exception message, or empty text when there is none.
				layout_comment.setVisibility(View.GONE);
				tv_null.setVisibility(View.VISIBLE);
				To.showShort(activity, ex != null && ex.getMessage() != null ? ex.getMessage() : "");
			}

			// Cancellation and completion leave the views as they are.
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});

	}

	/**
	 * Request body for the evaluation list. GsonUtils.beanToJson turns its fields into the strJson
	 * value, so renaming orderNo or storeId changes the keys that are sent.
	 */
	class CommentParams implements Serializable {
		private static final long serialVersionUID = 1L;
		private String orderNo = "";
		private String storeId = "";

		public CommentParams(String orderNo, String storeId) {
			super();
			this.orderNo = orderNo;
			this.storeId = storeId;
		}

		public String getOrderNo() {
			return orderNo;
		}

		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}

		public String getStoreId() {
			return storeId;
		}

		public void setStoreId(String storeId) {
			this.storeId = storeId;
		}

		@Override
		public String toString() {
			return "CommentParams [orderNo=" + orderNo + ", storeId=" + storeId + "]";
		}

	}

	/**
	 * Success envelope for the first parse. Its msg holds CommentInfo1 entries, which carry the
	 * main evaluation fields but no addedEval.
	 */
	class CommentInfoBack1 implements Serializable {
		private static final long serialVersionUID = 1L;
		private int code = -1;
		private List<CommentInfo2.CommentInfo1> msg;

		public CommentInfoBack1(List<CommentInfo2.CommentInfo1> msg) {
			super();
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<CommentInfo2.CommentInfo1> getMsg() {
			return msg;
		}

		public void setMsg(List<CommentInfo2.CommentInfo1> msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "CommentInfoBack [code=" + code + ", msg=" + msg + "]";
		}

	}

	/**
	 * Envelope for the second parse of the same response, used only when the first entry is marked
	 * added. Its msg entries are CommentInfo2, which include the nested added evaluation.
	 */
	class CommentInfoBack2 implements Serializable {
		private static final long serialVersionUID = 1L;
		private int code = -1;
		private List<CommentInfo2> msg;

		public CommentInfoBack2(List<CommentInfo2> msg) {
			super();
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<CommentInfo2> getMsg() {
			return msg;
		}

		public void setMsg(List<CommentInfo2> msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "CommentInfoBack [code=" + code + ", msg=" + msg + "]";
		}

	}

	/**
	 * Full evaluation entry including addedEval. Its outer fields mirror CommentInfo1, so both
	 * parses read the same keys for the main evaluation.
	 */
	class CommentInfo2 implements Serializable {
		private static final long serialVersionUID = 1L;
		private boolean added = false;// 是否是追加评价
		private String evalTime = "";// 评价时间
		private String message = "";// 评价内容
		/**
		 * Drawn as stars in getComment, where values above five are capped at five.
		 */
		private int score = 5;// 评价等级
		private String evalImgs;// 评价图片 json数组字符串
		private CommentAddInfo addedEval;// 追加评价
		
		public CommentInfo2(boolean added, String evalTime, String message, int score, String evalImgs, CommentAddInfo addedEval) {
			this.added = added;
			this.evalTime = evalTime;
			this.message = message;
			this.score = score;
			this.evalImgs = evalImgs;
			this.addedEval = addedEval;
		}

		public boolean isAdded() {
			return added;
		}

		public void setAdded(boolean added) {
			this.added = added;
		}

		public String getEvalTime() {
			return evalTime;
		}

		public void setEvalTime(String evalTime) {
			this.evalTime = evalTime;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public String getEvalImgs() {
			return evalImgs;
		}

		public void setEvalImgs(String evalImgs) {
			this.evalImgs = evalImgs;
		}

		public CommentAddInfo getAddedEval() {
			return addedEval;
		}

		public void setAddedEval(CommentAddInfo addedEval) {
			this.addedEval = addedEval;
		}

		@Override
		public String toString() {
			return "CommentInfo [added=" + added + ", evalTime=" + evalTime + ", message=" + message + ", score=" + score + ", evalImgs=" + evalImgs
					+ ", addedEval=" + addedEval + "]";
		}

		/**
		 * Follow-up evaluation nested in CommentInfo2. Its evalImgs string is parsed the same way
		 * as the main one and fills addCommentImg.
		 */
		class CommentAddInfo implements Serializable {
			private static final long serialVersionUID = 1L;
			private String message = "";// 评价内容
			private String evalTime = "";// 评价时间
			private String evalImgs;// 评价图片 json数组字符串
			
			public CommentAddInfo(String message, String evalTime, String evalImgs) {
				this.message = message;
				this.evalTime = evalTime;
				this.evalImgs = evalImgs;
			}
			
			public String getMessage() {
				return message;
			}

			public void setMessage(String message) {
				this.message = message;
			}

			public String getEvalTime() {
				return evalTime;
			}

			public void setEvalTime(String evalTime) {
				this.evalTime = evalTime;
			}

			public String getEvalImgs() {
				return evalImgs;
			}

			public void setEvalImgs(String evalImgs) {
				this.evalImgs = evalImgs;
			}

			@Override
			public String toString() {
				return "CommentAddInfo [message=" + message + ", evalTime=" + evalTime + ", evalImgs=" + evalImgs + "]";
			}

		}

		/**
		 * Entry type read through CommentInfoBack1. It is nested in CommentInfo2 only as a
		 * declared type and lacks the addedEval field.
		 */
		class CommentInfo1 implements Serializable {
			private static final long serialVersionUID = 1L;
			private boolean added = false;// 是否是追加评价
			private String evalTime = "";// 评价时间
			private String message = "";// 评价内容
			private int score = 5;// 评价等级
			private String evalImgs;// 评价图片 json数组字符串

			public CommentInfo1(boolean added, String evalTime, String message, int score, String evalImgs) {
				this.added = added;
				this.evalTime = evalTime;
				this.message = message;
				this.score = score;
				this.evalImgs = evalImgs;
			}

			public boolean isAdded() {
				return added;
			}

			public void setAdded(boolean added) {
				this.added = added;
			}

			public String getEvalTime() {
				return evalTime;
			}

			public void setEvalTime(String evalTime) {
				this.evalTime = evalTime;
			}

			public String getMessage() {
				return message;
			}

			public void setMessage(String message) {
				this.message = message;
			}

			public int getScore() {
				return score;
			}

			public void setScore(int score) {
				this.score = score;
			}

			public String getEvalImgs() {
				return evalImgs;
			}

			public void setEvalImgs(String evalImgs) {
				this.evalImgs = evalImgs;
			}

		}

	}
}
