/*
 * Shows one work order loaded from the server by the "orderId" intent extra and lets staff cancel
 * it, start work, edit its items, and add build photos. onCreate injects the views and builds
 * three popup contents that share one PopupWindow, then calls getOrderDetails. On success,
 * getOrderDetails stores the order, car, item, check and photo data in fields and posts message 1
 * to the handler, which calls showView to set visibility by status and fill the screen. Each
 * action posts to the server and, on success, calls getOrderDetails again so the screen redraws.
 * Adding a photo runs camera or gallery, then onActivityResult, then uploadPhoto (fetch upload key
 * and token, then cloud upload), then updatePhoto with the joined URL list, then a reload.
 */
package com.renrelio.activity.work.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.work.createorder.ItemGoodsActivity;
import com.renrelio.adapter.OrderDetailsCarPhotosAdapter;
import com.renrelio.adapter.OrderDetailsCheckAdapter;
import com.renrelio.adapter.OrderDetailsItemAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.HasBeenGoodsInfo;
import com.renrelio.entity.ItemGoodsInfo;
import com.renrelio.entity.OrderInfoDetailsInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.entity.UploadPictureInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.OrderDetailsInfoBack;
import com.renrelio.entity.back.UploadPictureInfoBack;
import com.renrelio.http.ProductsInfo;
import com.renrelio.http.request.OrderCancelParams;
import com.renrelio.http.request.OrderDetails;
import com.renrelio.http.request.OrderRepairPhoto;
import com.renrelio.http.request.Repair;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.MGridView;
import com.renrelio.weight.networkphoto.ImagePagerActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Fields marked ViewInject are filled by x.view().inject in onCreate, so none may be touched
 * before that call. The activity is its own OnClickListener, so one onClick method serves the
 * title bar, the bottom bar and every popup button.
 */
@SuppressWarnings("deprecation")
public class OrderDetailsActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.tv_orderdetails_num)
	private TextView tv_ordernum;
	@ViewInject(R.id.layout_orderdetails_top)
	private RelativeLayout layout_top;
	@ViewInject(R.id.layout_orderdetails_title_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.layout_orderdetails_title_cancel)
	private LinearLayout layout_cancel;
	@ViewInject(R.id.layout_orderdetails_title_update)
	private LinearLayout layout_update;
	@ViewInject(R.id.layout_orderdetails_bottom)
	private LinearLayout layout_bottom;
	@ViewInject(R.id.tv_orderdetails_createtime)
	private TextView tv_createtime;
	@ViewInject(R.id.tv_orderdetails_customername)
	private TextView tv_customername;
	@ViewInject(R.id.tv_orderdetails_mobile)
	private TextView tv_mobile;
	@ViewInject(R.id.tv_orderdetails_carnum)
	private TextView tv_carnum;
	@ViewInject(R.id.tv_orderdetails_company)
	private TextView tv_company;
	@ViewInject(R.id.tv_orderdetails_carmodel)
	private TextView tv_carmodel;
	@ViewInject(R.id.tv_orderdetails_createtime_orderprice)
	private TextView tv_orderprice;
	@ViewInject(R.id.tv_orderdetails_createtime_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_orderdetails_acountmenthod)
	private TextView tv_acountmenthod;
	@ViewInject(R.id.layout_orderdetails_pay)
	private LinearLayout layout_pay;
	@ViewInject(R.id.tv_orderdetails_acountprice)
	private TextView tv_acountprice;
	@ViewInject(R.id.tv_orderdetails_payprice)
	private TextView tv_payprice;
	@ViewInject(R.id.tv_orderdetails_chejiahao)
	private TextView tv_chejiahao;
	@ViewInject(R.id.tv_orderdetails_drivingDistance)
	private TextView tv_drivingDistance;
	@ViewInject(R.id.tv_orderdetails_oilCapacity)
	private TextView tv_oilCapacity;
	@ViewInject(R.id.tv_orderdetails_pay)
	private TextView tv_pay;
	@ViewInject(R.id.tv_orderdetails_bottom_comment)
	private TextView tv_comment;
	@ViewInject(R.id.tv_orderdetails_bottom_buildimg)
	private TextView tv_buildimg;
	@ViewInject(R.id.tv_orderdetails_bottom_home)
	private TextView tv_home;
	@ViewInject(R.id.tv_orderdetails_saler)
	private TextView tv_saler;
	@ViewInject(R.id.tv_orderdetails_checker)
	private TextView tv_checker;
	@ViewInject(R.id.tv_orderdetails_remark)
	private TextView tv_remark;
	@ViewInject(R.id.tv_orderdetails_cancel_cause)
	private TextView tv_cancel_cause;
	@ViewInject(R.id.layout_orderdetails_car_check)
	private LinearLayout layout_carcheck;
	@ViewInject(R.id.layout_orderdetails_cancel_cause)
	private LinearLayout layout_cancel_cause;
	@ViewInject(R.id.layout_orderdetails_car_check_parent)
	private LinearLayout layout_carcheck_parent;
	@ViewInject(R.id.layout_orderdetails_car_check_top)
	private RelativeLayout layout_carcheck_top;
	@ViewInject(R.id.layout_orderdetails_check_shou)
	private LinearLayout layout_carcheck_shou;
	@ViewInject(R.id.iv_orderdetails_car_check_top)
	private ImageView iv_carcheck_top;
	@ViewInject(R.id.gv_orderdetails_carphotos)
	private MGridView gv_carphotos;
	@ViewInject(R.id.gv_orderdetails_buildphoto)
	private MGridView gv_buildphoto;
	@ViewInject(R.id.layout_orderdetails_buildphoto)
	private LinearLayout layout_buildphoto;
	@ViewInject(R.id.iv_orderdetails_carpicture)
	private ImageView iv_carpicture;
	@ViewInject(R.id.lv_orderdetails_iteminfo)
	private ListView lv_iteminfo;
	@ViewInject(R.id.lv_orderdetails_check)
	private ListView lv_check;
	@ViewInject(R.id.sv_orderdetails)
	private ScrollView scrollView;
	//开始施工弹框
	private PopupWindow popWin;
	/**
	 * The single popWin above is shared by three content views: popView here, popCancelCauseView
	 * and popView3. Each caller sets the content view before showAtLocation, so only one popup is
	 * on screen at a time, and dismiss() closes whichever one is showing.
	 */
	private View popView;
	private TextView tv_pop_repairing_details_end_cancel;
	private TextView tv_pop_repairing_details_end_submit;
	private TextView tv_pop_repairing_details_hint;
	
	//取消订单原因
	private EditText popCancelCauseEt;
	/**
	 * In the cancel popup, the submit view reads popCancelCauseEt. The cancel view and the parent
	 * layout, which is the area around the panel, only dismiss the popup.
	 */
	private TextView popCancelCauseCancelTv;
	private TextView popCancelCauseSubmitTv;
	private LinearLayout popCancelCauseParentLayout;
	private View popCancelCauseView;
	
	/**
	 * 选择照片弹框
	 */
	private View popView3;
	/**
	 * In the photo chooser, btn1 opens the camera, btn2 opens the gallery, and btn3 or a tap on
	 * the surrounding parent layout just dismisses.
	 */
	private RelativeLayout popParentLayout3;
	private Button btn1,btn2,btn3;
	
	//图片
	private static final int REQUEST_CODE_LOCAL = 19;
	/**
	 * startOrder and uploadPhoto share this dialog. getOrderDetails, orderCancel and updatePhoto
	 * each create a local dialog instead, so a reload started from inside a callback gets its own
	 * dialog.
	 */
	private ProgressDialog pd;
	/**
	 * photosPath is the picked or captured file. photosPathUpload is what gets sent: the same path
	 * when the file is at most 512000 bytes, otherwise the path returned by AppUtils.picYasuo.
	 */
	private String photosPath;
	private String photosPathUpload;
	/**
	 * Holds the file name of the pending camera shot, the current millis plus ".jpg". It is saved
	 * in onSaveInstanceState and restored in onCreate, so the result can still find the file if
	 * the activity is recreated while the camera is open. It is set to null once the result is
	 * handled.
	 */
	private String nowDateStr;
	private Activity activity;
	/**
	 * These lists start empty, but getOrderDetails replaces itemInfo, checkInfos, carimgs and
	 * buildimgs with the list objects from each response. A reference taken before a reload keeps
	 * pointing at the old data.
	 */
	private List<ServiceItemInfo> itemInfo = new ArrayList<ServiceItemInfo>();
	private List<OrderInfoDetailsInfo.CheckInfo> checkInfos = new ArrayList<OrderInfoDetailsInfo.CheckInfo>();
	private List<String> carimgs = new ArrayList<String>();
	private List<String> buildimgs = new ArrayList<String>();
	/**
	 * When true, the check section is collapsed: layout_carcheck is GONE and the down arrow is
	 * shown.
	 */
	private boolean isShou = true;
	private OrderDetailsCheckAdapter checkAdapter;
	private OrderDetailsCarPhotosAdapter carPhotosAdapter;
	private OrderDetailsCarPhotosAdapter buildPhotosAdapter;
	/**
	 * Set from the intent in onCreate. It is sent with every order request and passed to the child
	 * activities.
	 */
	private String orderId = "";
	private OrderDetailsItemAdapter itemAdapter;
	private OrderInfoDetailsInfo orderDetailsInfo;
	/**
	 * Becomes true after a successful cancel, a successful start, or a child returning result code
	 * 2. The back key and the back layout then call setResult(1) before finishing.
	 */
	private boolean isChange = false;
	private List<ItemGoodsInfo> itemGoodsInfos = new ArrayList<ItemGoodsInfo>();
	private List<String> imagePathList = new ArrayList<String>();
	/**
	 * Holds the full list of build-photo URLs that updatePhoto sends as one comma-joined string.
	 * It is seeded with buildimgs on the first successful load only, then grows by one URL per
	 * successful upload.
	 */
	private List<String> imagePathUrl = new ArrayList<String>();
	private OrderInfoDetailsInfo.CarInfo carInfo;
	private OrderInfoDetailsInfo.OrderInfoInfo orderInfoInfo;
	/**
	 * Cleared after the first successful load, so later reloads do not add buildimgs to
	 * imagePathUrl a second time.
	 */
	private boolean isfirst = true;
	/**
	 * getOrderDetails posts message 1 after it has filled orderInfoInfo, carInfo and the lists.
	 * The handler then draws the screen and scrolls back to the top.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showView();
				scrollView.smoothScrollTo(0, 0);
				// The start-work popup opens on its own only when the "activity" extra equals
				// "waitrepair" and the status is "1". Only width, height and content are set here;
				// background, focus and outside-touch settings stay as an earlier showing of
				// popWin left them.
				if("waitrepair".equals(getIntent().getStringExtra("activity"))&&orderInfoInfo.getStatus().equals("1")){
					popWin.setWidth(LayoutParams.MATCH_PARENT);
					popWin.setHeight(LayoutParams.MATCH_PARENT);
					popWin.setContentView(popView);
					popWin.showAtLocation(layout_bottom, Gravity.BOTTOM, 0, 0);
				}
				break;

			default:
				break;
			}	
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		activity = this;
		x.view().inject(activity);
		// Restores the pending camera file name before anything else, so a camera result arriving
		// after recreation can still rebuild the photo path.
		if (savedInstanceState != null) {
			nowDateStr = savedInstanceState.getString("nowDateStr");
		}
		// Must run after inject, because initView reads layout_top and attaches listeners to the
		// injected views.
		initView();
		pd = new ProgressDialog(activity);
		pd.setCanceledOnTouchOutside(false);
		orderId = getIntent().getStringExtra("orderId");
		itemInfo.clear();
		// The screen stays blank until this request succeeds and the handler calls showView. On an
		// error, only a toast is shown.
		getOrderDetails();
	}
	
	private void initView(){
		// The title bar height is screen height * 5 / 64, multiplied before dividing in integer
		// math. For example, a 1280 px screen gives 6400 / 64 = 100 px.
		RelativeLayout.LayoutParams titleParams = (android.widget.RelativeLayout.LayoutParams) layout_top.getLayoutParams();
		titleParams.height = AppUtils.getScreenHeight(this) * 5 / 64;
		layout_top.setLayoutParams(titleParams);
		
		/**
		 * 开始施工弹框
		 */
		popWin = new PopupWindow();
		// This is the start-work popup content. Its cancel view just dismisses, and its submit
		// view dismisses and then calls startOrder.
		popView = getLayoutInflater().inflate(R.layout.pop_repairing_details_end, null); 
		
		tv_pop_repairing_details_end_cancel = (TextView) popView.findViewById(R.id.tv_pop_repairing_details_end_cancel);
		tv_pop_repairing_details_end_submit = (TextView) popView.findViewById(R.id.tv_pop_repairing_details_end_submit);
		tv_pop_repairing_details_hint = (TextView) popView.findViewById(R.id.tv_pop_repairing_details_hint);
		
		tv_pop_repairing_details_end_cancel.setOnClickListener(this);
		tv_pop_repairing_details_end_submit.setOnClickListener(this);
		
		/**
		 * 取消订单原因
		 */
		popCancelCauseView = getLayoutInflater().inflate(R.layout.pop_order_cancel_cause, null); 
		popCancelCauseEt = (EditText) popCancelCauseView.findViewById(R.id.et_pop_order_cancel_cause);
		popCancelCauseCancelTv = (TextView) popCancelCauseView.findViewById(R.id.tv_pop_order_cancel_cause_cancel);
		popCancelCauseSubmitTv = (TextView) popCancelCauseView.findViewById(R.id.tv_pop_order_cancel_cause_submit);
		popCancelCauseParentLayout = (LinearLayout) popCancelCauseView.findViewById(R.id.layout_pop_order_cancel_cause_parent);
		popCancelCauseParentLayout.setOnClickListener(this);
		popCancelCauseCancelTv.setOnClickListener(this);
		popCancelCauseSubmitTv.setOnClickListener(this);
		/**
		 * 选择照片弹框
		 */
		popView3 = getLayoutInflater().inflate(R.layout.pop_picture, null);
		popParentLayout3 = (RelativeLayout) popView3.findViewById(R.id.parent1);
		btn1 = (Button) popView3.findViewById(R.id.item_popupwindows_camera1);
		btn2 = (Button) popView3.findViewById(R.id.item_popupwindows_Photo1);
		btn3 = (Button) popView3.findViewById(R.id.item_popupwindows_cancel1);
		popParentLayout3.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		
		// Opens the build photos in ImagePagerActivity at the tapped index, with "del" set to
		// false. The array is copied from buildimgs at click time, so it matches the list the
		// adapter was last built from.
		gv_buildphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String[] urls = new String[buildimgs.size()];
				for(int i = 0;i<buildimgs.size();i++){
					urls[i] = buildimgs.get(i);
				}
		            Intent intent = new Intent(activity, ImagePagerActivity.class);
		            // Image urls as String[] to send via intent
		            intent.putExtra("del", false);
		            intent.putExtra("image_urls", urls);
		            intent.putExtra("image_index", position);
		            
			        startActivityForResult(intent, 5);
			        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		        }
		});
		// Does the same for the car check photos, using carimgs.
		gv_carphotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String[] urls = new String[carimgs.size()];
				for(int i = 0;i<carimgs.size();i++){
					urls[i] = carimgs.get(i);
				}
		            Intent intent = new Intent(activity, ImagePagerActivity.class);
		            // Image urls as String[] to send via intent
		            intent.putExtra("del", false);
		            intent.putExtra("image_urls", urls);
		            intent.putExtra("image_index", position);
		            
			        startActivityForResult(intent, 5);
			        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		        }
		});
		
		// All title-bar and bottom-bar clicks below are handled in onClick.
		layout_back.setOnClickListener(this);
		layout_cancel.setOnClickListener(this);
		layout_update.setOnClickListener(this);
		layout_carcheck_shou.setOnClickListener(this);
		layout_carcheck_top.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		tv_home.setOnClickListener(this);
		tv_buildimg.setOnClickListener(this);
		iv_carpicture.setOnClickListener(this);
	}
	/**
	 * Sets section visibility from the status string, then fills every text, list and photo grid.
	 * It runs after each successful load, so it must fully redraw rather than assume a fresh
	 * layout.
	 */
	private void showView(){
		// Statuses "0" through "3" produce the same layout: no cancel note, check section, cancel,
		// update, comment and build-photo controls all shown. The update entry then follows the
		// setmenuPid rule.
		if(orderInfoInfo.getStatus().equals("0")){
			layout_cancel_cause.setVisibility(View.GONE);
			layout_carcheck_parent.setVisibility(View.VISIBLE);
			layout_cancel.setVisibility(View.VISIBLE);
			layout_update.setVisibility(View.VISIBLE);
			tv_comment.setVisibility(View.VISIBLE);
			tv_buildimg.setVisibility(View.VISIBLE);
			// A setmenuPid that is non-null, non-empty and not "0" hides the update entry. For
			// example, "12" hides it, while null, "" or "0" show it.
			if(orderInfoInfo.getSetmenuPid()!=null&&!orderInfoInfo.getSetmenuPid().equals("")&&!orderInfoInfo.getSetmenuPid().equals("0")){
				layout_update.setVisibility(View.GONE);
			}else{
				layout_update.setVisibility(View.VISIBLE);
			}
		}else if(orderInfoInfo.getStatus().equals("1")){
			layout_cancel_cause.setVisibility(View.GONE);
			layout_carcheck_parent.setVisibility(View.VISIBLE);
			layout_cancel.setVisibility(View.VISIBLE);
			layout_update.setVisibility(View.VISIBLE);
			tv_comment.setVisibility(View.VISIBLE);
			tv_buildimg.setVisibility(View.VISIBLE);
			if(orderInfoInfo.getSetmenuPid()!=null&&!orderInfoInfo.getSetmenuPid().equals("")&&!orderInfoInfo.getSetmenuPid().equals("0")){
				layout_update.setVisibility(View.GONE);
			}else{
				layout_update.setVisibility(View.VISIBLE);
			}
		}else if(orderInfoInfo.getStatus().equals("2")){
			layout_cancel_cause.setVisibility(View.GONE);
			layout_carcheck_parent.setVisibility(View.VISIBLE);
			layout_cancel.setVisibility(View.VISIBLE);
			layout_update.setVisibility(View.VISIBLE);
			tv_comment.setVisibility(View.VISIBLE);
			tv_buildimg.setVisibility(View.VISIBLE);
			if(orderInfoInfo.getSetmenuPid()!=null&&!orderInfoInfo.getSetmenuPid().equals("")&&!orderInfoInfo.getSetmenuPid().equals("0")){
				layout_update.setVisibility(View.GONE);
			}else{
				layout_update.setVisibility(View.VISIBLE);
			}
		}else if(orderInfoInfo.getStatus().equals("3")){
			layout_cancel_cause.setVisibility(View.GONE);
			layout_carcheck_parent.setVisibility(View.VISIBLE);
			layout_cancel.setVisibility(View.VISIBLE);
			layout_update.setVisibility(View.VISIBLE);
			tv_comment.setVisibility(View.VISIBLE);
			tv_buildimg.setVisibility(View.VISIBLE);
			if(orderInfoInfo.getSetmenuPid()!=null&&!orderInfoInfo.getSetmenuPid().equals("")&&!orderInfoInfo.getSetmenuPid().equals("0")){
				layout_update.setVisibility(View.GONE);
			}else{
				layout_update.setVisibility(View.VISIBLE);
			}
		}else if(orderInfoInfo.getStatus().equals("4")){
			// Status "4" keeps the comment and build-photo buttons but hides cancel and update.
			layout_cancel_cause.setVisibility(View.GONE);
			layout_carcheck_parent.setVisibility(View.VISIBLE);
			layout_cancel.setVisibility(View.GONE);
			layout_update.setVisibility(View.GONE);
			tv_comment.setVisibility(View.VISIBLE);
			tv_buildimg.setVisibility(View.VISIBLE);
		}else if(orderInfoInfo.getStatus().equals("5")){
			// Status "5" shows the cancel note (empty text when null) and hides the check section
			// and the cancel, update, comment and build-photo controls. Any status outside "0" to
			// "5" leaves visibility as it was.
			tv_cancel_cause.setText(orderInfoInfo.getCancelNote()!=null?orderInfoInfo.getCancelNote():"");
			layout_cancel_cause.setVisibility(View.VISIBLE);
			layout_carcheck_parent.setVisibility(View.GONE);
			layout_cancel.setVisibility(View.GONE);
			layout_update.setVisibility(View.GONE);
			tv_comment.setVisibility(View.GONE);
			tv_buildimg.setVisibility(View.GONE);
		}
		// The tv_pay text follows paidFlag: "0" gets one label, and any other value gets the
		// other.
		if(orderInfoInfo.getPaidFlag().equals("0")){
			layout_pay.setVisibility(View.GONE);
			tv_pay.setText("未付款");
		}else{
			layout_pay.setVisibility(View.VISIBLE);
			tv_pay.setText("已付款");
		}
		// Both prices are shown with the "¥" prefix taken from the order. The paid line uses
		// getOrderMoney as well.
		tv_orderprice.setText("¥"+orderInfoInfo.getOrderPrice());
		tv_price.setText("¥"+orderInfoInfo.getOrderMoney());
		layout_pay.setVisibility(View.GONE);
		tv_payprice.setText("¥"+orderInfoInfo.getOrderMoney());
		tv_acountprice.setText(orderInfoInfo.getBenefitMoney()+"");
		tv_ordernum.setText(orderId+"");
		tv_createtime.setText(orderInfoInfo.getCreateTime()+"");
		// The customer name falls back to an empty string when it is null or "".
		tv_customername.setText(orderInfoInfo.getChezhuName()!=null&&!orderInfoInfo.getChezhuName().equals("")?orderInfoInfo.getChezhuName():"");
		tv_mobile.setText(orderInfoInfo.getMobile()+"");
		// The plate is built as the province, then "·", then the number. For example, prov "A" and
		// number "12345" give "A·12345".
		tv_carnum.setText(orderInfoInfo.getProv()+"·"+orderInfoInfo.getNumber());
		tv_company.setText(orderInfoInfo.getStoreName()+"");
		// A new item adapter is built from the freshly loaded list, and the list height is set
		// afterwards so it is measured from the new rows.
		if(itemInfo.size()>0){
			itemAdapter = new OrderDetailsItemAdapter(itemInfo,activity);
			lv_iteminfo.setAdapter(itemAdapter);
			AppUtils.setListViewHeightBasedOnChildren(lv_iteminfo);
		}
		// The model text is "brand-series(model)" when a brand is present. For example, brand "X",
		// series "Y", model "Z" give "X-Y(Z)"; an empty or null brand gives "".
		tv_carmodel.setText(carInfo.getBrandName()!=null&&!carInfo.getBrandName().equals("")?carInfo.getBrandName()+"-"+carInfo.getSeriesName()+"("+carInfo.getModelName()+")":"");
		// Distance and oil capacity show "0" when the value is null or empty.
		tv_drivingDistance.setText(carInfo.getDrivingDistance()!=null&&!carInfo.getDrivingDistance().equals("")?carInfo.getDrivingDistance()+"":"0");
		tv_oilCapacity.setText(carInfo.getOilCapacity()!=null&&!carInfo.getOilCapacity().equals("")?carInfo.getOilCapacity()+"":"0");
		tv_chejiahao.setText(carInfo.getVinCode()!=null?carInfo.getVinCode()+"":"");
		// The car picture is only visible when carHead holds a URL; tapping it opens the viewer
		// from onClick.
		if(carInfo.getCarHead()!=null&&!carInfo.getCarHead().equals("")){
			iv_carpicture.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(carInfo.getCarHead(),iv_carpicture, AppUtils.squareoptions,new AnimateFirstDisplayListener());
		}else{
			iv_carpicture.setVisibility(View.GONE);
		}
		tv_saler.setText(orderInfoInfo.getSaler()+"");
		tv_checker.setText(orderInfoInfo.getChecker()+"");
		tv_remark.setText(orderInfoInfo.getCheckNote()!=null?orderInfoInfo.getCheckNote()+"":"");
		if(checkInfos.size()>0){
			checkAdapter = new OrderDetailsCheckAdapter(activity,checkInfos);
			lv_check.setAdapter(checkAdapter);
			AppUtils.setListViewHeightBasedOnChildren(lv_check);
		}
		// The current collapse state is applied again, because a reload redraws the screen and
		// must keep whatever the user last toggled.
		if(isShou){
			layout_carcheck.setVisibility(View.GONE);
			iv_carcheck_top.setBackgroundResource(R.drawable.all_btn_downarrow);
		}else{
			layout_carcheck.setVisibility(View.VISIBLE);
			iv_carcheck_top.setBackgroundResource(R.drawable.icons_up);
		}
		// The car photo grid is sized so every photo sits in one horizontal row. With 3 photos at
		// density 2.0, the width is 3 * 84 * 2 = 504 px, the column width is 80 * 2 = 160 px, and
		// there are 3 columns with 10 px spacing.
		if(carimgs.size()>0){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
	        float density = dm.density;
	        int gridviewWidth = (int) (carimgs.size() * (80 + 4) * density);
	        int itemWidth = (int) (80 * density);

	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
	        gv_carphotos.setLayoutParams(params);


	        gv_carphotos.setColumnWidth(itemWidth);
	        gv_carphotos.setHorizontalSpacing(10); // 间距
	        gv_carphotos.setStretchMode(GridView.NO_STRETCH);
	        gv_carphotos.setNumColumns(carimgs.size());
			carPhotosAdapter = new OrderDetailsCarPhotosAdapter(activity,carimgs);
			gv_carphotos.setAdapter(carPhotosAdapter);
		}
		// The build photo grid uses the same one-row sizing, based on buildimgs.
		if(buildimgs.size()>0){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
	        float density = dm.density;
	        int gridviewWidth = (int) (buildimgs.size() * (80 + 4) * density);
	        int itemWidth = (int) (80 * density);

	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
	        gv_buildphoto.setLayoutParams(params);


	        gv_buildphoto.setColumnWidth(itemWidth);
	        gv_buildphoto.setHorizontalSpacing(10); // 间距
	        gv_buildphoto.setStretchMode(GridView.NO_STRETCH);
	        gv_buildphoto.setNumColumns(buildimgs.size());
			buildPhotosAdapter = new OrderDetailsCarPhotosAdapter(activity,buildimgs);
			gv_buildphoto.setAdapter(buildPhotosAdapter);
		}
	}
	
	/**
	 * Each branch compares the clicked view by identity, and the branches are independent ifs, so
	 * at most one matches a given view.
	 */
	@Override
	public void onClick(View v) {
		if(v == iv_carpicture){
			// The car picture opens as a single-image viewer at index 0.
			if(carInfo.getCarHead()!=null&&!carInfo.getCarHead().equals("")){
				String[] urls = new String[1];
				urls[0] = carInfo.getCarHead();
		            Intent intent = new Intent(activity, ImagePagerActivity.class);
		            // Image urls as String[] to send via intent
		            intent.putExtra("del", false);
		            intent.putExtra("image_urls", urls);
		            intent.putExtra("image_index", 0);
		            
			        startActivityForResult(intent, 5);
			        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}
		if(v == layout_back){
			// Returns result 1 only after a successful change, so the caller can tell whether to
			// refresh.
			if(isChange){
				setResult(1);
			}
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		if(v == layout_cancel){
			// The popup is made focusable so popCancelCauseEt can take keyboard input, and a
			// background is set so an outside touch can dismiss it. tv_home only supplies the
			// window to attach to.
			popWin.setWidth(LayoutParams.MATCH_PARENT);
			popWin.setHeight(LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popCancelCauseView);
			popWin.showAtLocation(tv_home, Gravity.BOTTOM, 0, 0);
		}
		if(v == layout_update){
			// Rebuilds itemGoodsInfos from itemInfo by item type. Type "0" becomes kind 1 with
			// HasBeenGoodsInfo, "1" becomes kind 0 with ServiceItemInfo, and "2" becomes kind 2
			// with ProductsInfo. Items of any other type are left out.
			itemGoodsInfos.clear();
			for(int i = 0;i<itemInfo.size();i++){
				if(itemInfo.get(i).getItemType().equals("0")){
					itemGoodsInfos.add(new ItemGoodsInfo(1, null, new HasBeenGoodsInfo(itemInfo.get(i).getItemCostPrice(), itemInfo.get(i).getItemPid(), itemInfo.get(i).getItemTypeId(), itemInfo.get(i).getItemCode(), "0", itemInfo.get(i).getItemCurrentPrice(), itemInfo.get(i).getItemName(), itemInfo.get(i).getItemOriginalPrice(),
							itemInfo.get(i).getItemCount(), itemInfo.get(i).getMinPrice(), itemInfo.get(i).getItemType(), itemInfo.get(i).getItemSalePrice(), itemInfo.get(i).getCurrentCount(), itemInfo.get(i).getItemNo(), "0", ""), null));
				}else if(itemInfo.get(i).getItemType().equals("1")){
					itemGoodsInfos.add(new ItemGoodsInfo(0, new ServiceItemInfo("", itemInfo.get(i).getItemCode(), itemInfo.get(i).getItemTypeId(), itemInfo.get(i).getItemPid(), itemInfo.get(i).getItemName(), itemInfo.get(i).getItemOriginalPrice(), itemInfo.get(i).getItemCurrentPrice()
							, itemInfo.get(i).getItemCostPrice(), itemInfo.get(i).getItemCount(), itemInfo.get(i).getMinPrice(), itemInfo.get(i).getItemSalePrice(), null, itemInfo.get(i).getBuildDutyId(), itemInfo.get(i).getBuildDuty(), itemInfo.get(i).getItemType(), itemInfo.get(i).getCurrentCount()
							, itemInfo.get(i).getBuildStatus(), itemInfo.get(i).getItemNo()), null, null));
				}else if(itemInfo.get(i).getItemType().equals("2")){
					itemGoodsInfos.add(new ItemGoodsInfo(2, null, null, new ProductsInfo(itemInfo.get(i).getItemOriginalPrice(), itemInfo.get(i).getItemPid(), itemInfo.get(i).getItemName(), itemInfo.get(i).getItemCurrentPrice(), itemInfo.get(i).getItemType(), itemInfo.get(i).getItemCostPrice(), 
							itemInfo.get(i).getMinPrice(), itemInfo.get(i).getItemCode(), itemInfo.get(i).getItemTypeId(), itemInfo.get(i).getItemCount(), itemInfo.get(i).getItemSalePrice(), itemInfo.get(i).getCurrentCount())));
				}
			}
			Intent intent = new Intent(activity,ItemGoodsActivity.class);
			// ItemGoodsActivity is opened with type 3 and request code 3. When it returns result
			// code 3, onActivityResult clears itemInfo and reloads the order.
			intent.putExtra("type", 3);
			intent.putExtra("orderId", orderId);
			Bundle itemGoodsbundle = new Bundle();
			itemGoodsbundle.putSerializable("itemGoodsInfos",(Serializable) itemGoodsInfos);
			intent.putExtras(itemGoodsbundle);
			startActivityForResult(intent,3);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		if(v == popCancelCauseParentLayout){
			popWin.dismiss();
		}
		if(v == popCancelCauseCancelTv){
			popWin.dismiss();
		}
		if(v == popCancelCauseSubmitTv){
			// The reason is trimmed, so whitespace-only input counts as empty, shows a toast and
			// returns. Otherwise the popup stays open until the cancel request finishes.
			String cancelCauseStr = popCancelCauseEt.getText().toString().trim();
			if(cancelCauseStr.equals("")){
				Toast.makeText(activity, getResources().getString(R.string.qingshuruquxiaoyuanyin), Toast.LENGTH_SHORT).show();
				return;
			}
			orderCancel(cancelCauseStr);
		}
		if(v == layout_carcheck_shou){
			// The arrow row and the top bar toggle the same isShou flag with the same effect.
			isShou = !isShou;
			if(isShou){
				layout_carcheck.setVisibility(View.GONE);
				iv_carcheck_top.setBackgroundResource(R.drawable.all_btn_downarrow);
			}else{
				layout_carcheck.setVisibility(View.VISIBLE);
				iv_carcheck_top.setBackgroundResource(R.drawable.icons_up);
			}
		}
		if(v == layout_carcheck_top){
			isShou = !isShou;
			if(isShou){
				layout_carcheck.setVisibility(View.GONE);
				iv_carcheck_top.setBackgroundResource(R.drawable.all_btn_downarrow);
			}else{
				layout_carcheck.setVisibility(View.VISIBLE);
				iv_carcheck_top.setBackgroundResource(R.drawable.icons_up);
			}
		}
		if(v == tv_home){
			// Result 2 is returned regardless of isChange.
			setResult(2);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		if(v==tv_comment){
			// The comment screen receives the online flag, order id, creation time, store name and
			// the serialized item list.
			Intent commentIntent = new Intent(activity,OrderCommentActivity.class);
			commentIntent.putExtra("onlineFlag", orderInfoInfo.getOnlineFlag());
			commentIntent.putExtra("orderId", orderId);
			commentIntent.putExtra("createTime", orderInfoInfo.getCreateTime());
			commentIntent.putExtra("company", orderInfoInfo.getStoreName()+"");
			Bundle bundle = new Bundle();
			bundle.putSerializable("itemInfos", (Serializable)itemInfo);
			commentIntent.putExtras(bundle);
			startActivity(commentIntent);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		if(v==tv_pop_repairing_details_end_submit){
			// The popup is dismissed before startOrder shows the shared progress dialog.
			popWin.dismiss();
			startOrder();
		}
		if(v==tv_pop_repairing_details_end_cancel){
			popWin.dismiss();
		}
		if(v==tv_buildimg){
			// popWin is reused with the photo chooser content. Focus and outside touch are
			// enabled, so a tap outside the panel closes it.
			popWin.setWidth(LayoutParams.MATCH_PARENT);
			popWin.setHeight(LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView3);
			popWin.showAtLocation(layout_bottom, Gravity.BOTTOM, 0, 0);
		}
		if (v == btn1) {
			// The camera writes the full image to a millis-named file at the external storage root
			// through EXTRA_OUTPUT. The result intent is not read; onActivityResult rebuilds the
			// path from nowDateStr under request code 2.
			nowDateStr = System.currentTimeMillis()+".jpg";
			Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file  = new File(Environment.getExternalStorageDirectory(),nowDateStr);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent,2);
			popWin.dismiss();
		}
		if (v == btn2) {
			// The gallery result arrives under REQUEST_CODE_LOCAL.
			selectPicFromLocal();
			popWin.dismiss();
		}
		if (v == btn3) {
			popWin.dismiss();
		}
		if (v == popParentLayout3) {
			popWin.dismiss();
		}
	}
	
	private void orderCancel(String cancelCauseStr){
		// With no network, the popup is closed and no request is made.
		if (!CommonUtils.isNetWorkConnected(activity)) {
			Toast.makeText(activity, getResources().getString(R.string.networkisnotavailable), Toast.LENGTH_SHORT).show();
			popWin.dismiss();
		} else {
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_data));
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			// Staff id and name are read from stored preferences, with "" when absent, and are
			// sent together with the typed reason.
			OrderCancelParams orderCancelParams = new OrderCancelParams(orderId,DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", ""),DBSharedPreferences.getPreferences().init(activity).GetResultString("staffName", ""),cancelCauseStr);
			RequestParams params = new RequestParams("http://api.example/server/merchant/updateCustomerOrderByCancel.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(orderCancelParams));
			x.http().post(params,new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					Toast.makeText(activity, getResources().getString(R.string.order_cancel_fail), Toast.LENGTH_SHORT).show();
				}

				// onFinished runs after both success and error, so the dialog and the popup close
				// either way.
				@Override
				public void onFinished() {
					pd.dismiss();
					popWin.dismiss();
				}

				@Override
				public void onSuccess(String arg0) {
					System.out.println("取消订单  "+arg0);
					OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
					// Code 0 means success: the change is recorded and the order reloaded.
					// Otherwise the server message is shown, or the fallback text when it is null.
					if(backCode.getCode()==0){
						isChange = true;
						Toast.makeText(activity, getResources().getString(R.string.order_cancel_suc), Toast.LENGTH_SHORT).show();
						getOrderDetails();
					}else{
						OnBack back = GsonUtils.jsonToBean(arg0, OnBack.class);
						Toast.makeText(activity, back.getMsg()!=null?back.getMsg():getResources().getString(R.string.order_cancel_fail), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes directly on back, returning result 1 when something changed, in the same way as
		// the back layout.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isChange){
				setResult(1);
			}
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These result code checks do not look at requestCode, so any child returning 2 or 3
		// triggers a reload. Only code 2 sets isChange.
		if(resultCode == 2){
			isChange = true;
			getOrderDetails();
		}
		if(resultCode == 3){
			itemInfo.clear();
			getOrderDetails();
		}
		// For a gallery result, the picked URI is turned into a file path through the DATA column
		// of the media store.
		if (requestCode == REQUEST_CODE_LOCAL) {
			// 照片的原始资源地址
			if(data != null){
			Uri originalUri = data.getData();
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(originalUri, new String[]{MediaStore.Images.Media.DATA}, null, null,null);
			// A null or empty cursor ends handling early, skipping the upload. super is still
			// called on these early returns.
			if (cursor == null) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			if (!cursor.moveToFirst()) {
				cursor.close();
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			photosPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)); // 图片文件路径
			cursor.close();
			// Files up to 512000 bytes are sent as-is. For example, 300000 bytes uploads the
			// original, while 800000 bytes uploads the picYasuo output.
			if(AppUtils.picSize(photosPath)<=512000){////小于500K就上传原图
				photosPathUpload = photosPath;
			}else{
				photosPathUpload = AppUtils.picYasuo(photosPath);
			}
			uploadPhoto();
			}
		}
		// Needs RESULT_OK and a pending file name. The name is cleared after the path is built, so
		// a later result cannot reuse the same shot.
		if(requestCode == 2 && resultCode == RESULT_OK && nowDateStr != null){
			imagePathList.add(Environment.getExternalStorageDirectory().getPath()+"/"+nowDateStr);
			photosPath = Environment.getExternalStorageDirectory().getPath()+"/"+nowDateStr;
			nowDateStr = null;
			if(AppUtils.picSize(photosPath)<=512000){////小于500K就上传原图
				photosPathUpload = photosPath;
			}else{
				photosPathUpload = AppUtils.picYasuo(photosPath);
			}
			uploadPhoto();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Posts the order id and, on code 0, replaces every order field from the response before
	 * posting message 1. The handler must not run before these fields are set, because showView
	 * reads orderInfoInfo and carInfo without null checks.
	 */
	private void getOrderDetails(){
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		OrderDetails details = new OrderDetails(orderId);
		RequestParams params = new RequestParams("http://api.example/server/merchant/loadOrderInfo.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(details));
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(activity, getResources().getString(R.string.networkisnotavailable), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}

			@Override
			public void onSuccess(String arg0) {
				System.out.println("获取订单详情    "+arg0);
				OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				if(backCode.getCode() == 0){
					OrderDetailsInfoBack detailsInfoBack = GsonUtils.jsonToBean(arg0, OrderDetailsInfoBack.class);
					orderDetailsInfo = detailsInfoBack.getMsg();
					orderInfoInfo = orderDetailsInfo.getOrderInfo();
					itemInfo = orderDetailsInfo.getItemInfo();
					carInfo = orderDetailsInfo.getCarInfo();
					checkInfos = orderDetailsInfo.getCheckInfo();
					// Check photos and build photos come from separate photo blocks in the
					// response.
					carimgs = orderDetailsInfo.getPhotoByCheckInfo().getImgs();
					buildimgs = orderDetailsInfo.getPhotoByBuildInfo().getImgs();
					// Copies the server's build photos into imagePathUrl only once, so the first
					// upload sends the old URLs plus the new one.
					if(isfirst){
						imagePathUrl.addAll(buildimgs);
					}
					isfirst = false;
					handler.sendEmptyMessage(1);
				}else{
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
				}
			}
		});
		
	}
	/**
	 * Uses the shared pd field, which onFinished dismisses.
	 */
	private void startOrder(){
		pd.setMessage(getResources().getString(R.string.load_submit));
		pd.show();
		Repair repair = new Repair(orderId);
		RequestParams params = new RequestParams("http://api.example/server/merchant/updateCustomerOrderBySGZ.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(repair));
		x.http().post(params,new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(activity, getResources().getString(R.string.shigongshibai), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}

			@Override
			public void onSuccess(String arg0) {
				OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				// On success, the order is reloaded and RepairingDetailsActivity is opened with
				// request code 2. builderId is read from the orderInfoInfo held now, before the
				// reload's response replaces it.
				if(backCode.getCode()==0){
					isChange = true;
					getOrderDetails();
					Intent finishOrderIntent = new Intent(activity, RepairingDetailsActivity.class);
					finishOrderIntent.putExtra("orderId", orderId);
					finishOrderIntent.putExtra("buildId", orderInfoInfo.getBuilderId());
					startActivityForResult(finishOrderIntent, 2);
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}else{
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					Toast.makeText(activity, onBack.getMsg()!=null?onBack.getMsg():getResources().getString(R.string.shigongshibai), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@SuppressLint("NewApi")
	private void selectPicFromLocal() {
		Intent intent;
		// Below API 19, a generic content picker filtered to images is used; from API 19 on, the
		// media store image picker is used. Both return to REQUEST_CODE_LOCAL.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}
	
	/**
	 * The upload runs in two steps. First the server returns a key, a token and the final URL for
	 * this company and the "jpg" suffix; then UploadManager sends photosPathUpload under that key
	 * and token.
	 */
	private void uploadPhoto(){
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			pd.setMessage(getResources().getString(R.string.load_submit));
			pd.show();
			RequestParams params = new RequestParams("http://api.example/server/merchant/loadQiuniuParams.do");
			params.addBodyParameter("companyId", DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""));
			params.addBodyParameter("suffix", "jpg");
			x.http().post(params,new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					Toast.makeText(activity, getResources().getString(R.string.upload_pictures_fail), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinished() {
					// The shared dialog closes when the parameter request finishes, so it is not
					// shown during the file transfer itself.
					pd.dismiss();
				}

				@Override
				public void onSuccess(String arg0) {
					OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
					if(backCode.getCode()==0){
						UploadPictureInfoBack back = GsonUtils.jsonToBean(arg0, UploadPictureInfoBack.class);
						final UploadPictureInfo pictureInfo = back.getMsg();
						UploadManager uploadManager = new UploadManager();
						uploadManager.put(photosPathUpload, pictureInfo.getKey(), pictureInfo.getToken(),
								new UpCompletionHandler() {
									@Override
									public void complete(String key,
											ResponseInfo info, JSONObject res) {
										// On a successful upload, the new URL is appended and all
										// URLs are joined with commas. For example, ["a","b"] plus
										// "c" gives "a,b,c", and updatePhoto sends that full list.
										// On failure, imagePathUrl is left unchanged.
										if(info.isOK()){
											imagePathUrl.add(pictureInfo.getUrl()+"");
											String imageUrl = "";
											for(int j = 0;j<imagePathUrl.size();j++){
												if(j == 0){
													imageUrl = imagePathUrl.get(j);
												}else{
													imageUrl = imageUrl+","+imagePathUrl.get(j);
												}
											}
											updatePhoto(imageUrl);
										}else{
											Toast.makeText(activity, getResources().getString(R.string.upload_pictures_fail), Toast.LENGTH_SHORT).show();
										}
									}
								}, null);
					}else{
						OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
						To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
					}
				}

			});
		}
	}
	/**
	 * Sends the order id with the full comma-joined URL string and reloads the order on code 0,
	 * which rebuilds the build photo grid.
	 */
	private void updatePhoto(String imageUrl){
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_data));
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			OrderRepairPhoto repairPhoto = new OrderRepairPhoto(orderId, imageUrl+"");
			RequestParams params = new RequestParams("http://api.example/server/merchant/uploadPhotoByBuilding.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(repairPhoto));
			x.http().post(params, new CommonCallback<String>() {

				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					Toast.makeText(activity, getResources().getString(R.string.upload_pictures_fail), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinished() {
					pd.dismiss();
				}

				@Override
				public void onSuccess(String arg0) {
					OnBackCode onBack = GsonUtils.jsonToBean(arg0, OnBackCode.class);
					if(onBack.getCode() == 0){
						getOrderDetails();
					}else{
						OnBack back = GsonUtils.jsonToBean(arg0, OnBack.class);
						To.showShort(activity, back.getMsg()!=null?back.getMsg():"");
					}
				}
			});
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera file name across recreation. It is null when no shot is
		// pending.
		outState.putString("nowDateStr", nowDateStr);
	}
}
