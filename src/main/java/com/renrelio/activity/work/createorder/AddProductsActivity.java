/*
 * Creates a new spare part on the server after the user fills in its details and picks a category
 * from a two-level popup. onCreate starts loading the category tree, which fills the top-level
 * list and a flat list of all subcategories tagged with their parent id. Picking a top-level
 * category rebuilds the subcategory list for it. Picking an entry there sets typeId and the
 * category label, then closes the popup. Submit checks each field in turn, posts the part as JSON
 * and, on success code 0, finishes with result code 4.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.ServiceItemClassAdapter;
import com.renrelio.adapter.ServiceItemClassChildrenAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.ServiceItemClassInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.ServiceItemClassInfoBack;
import com.renrelio.http.request.AddProductsParams;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddProductsActivity extends BaseActivity{
	
	private Activity activity;
	
	@ViewInject(R.id.iv_add_products_top)
	private ImageView iv_top;
	@ViewInject(R.id.layout_add_products_class)
	private RelativeLayout layout_class;
	@ViewInject(R.id.tv_add_products_class)
	private TextView tv_class;
	@ViewInject(R.id.et_add_products_name)
	private EditText et_name;
	@ViewInject(R.id.et_add_products_brand)
	private EditText et_brand;
	@ViewInject(R.id.et_add_products_model)
	private EditText et_model;
	@ViewInject(R.id.et_add_products_caigoujia)
	private EditText et_caigoujia;
	@ViewInject(R.id.et_add_products_lingshoujia)
	private EditText et_lingshoujia;
	@ViewInject(R.id.layout_add_products_submit)
	private LinearLayout layout_submit;
	
	/**
	 * Chosen category id; it is set only from the subcategory popup, and submit refuses to send
	 * while it is null or empty.
	 */
	private String typeId;
	
	/**
	 * Built once in initView and reconfigured each time the category row is tapped.
	 */
	private PopupWindow popWin;
	private View popClassView;
	private ListView lv_class;
	private ListView lv_class_children;
	private RelativeLayout popClassParentLayout;
	
	private ServiceItemClassInfoBack classInfoBack;
	/**
	 * Last top-level category tapped in the popup; read by the subcategory click path through the
	 * list built from it.
	 */
	private ServiceItemClassInfo classInfo;
	private ServiceItemClassAdapter classAdapter;
	private ServiceItemClassChildrenAdapter classChildrenAdapter;
	
	/**
	 * Top-level categories, replaced by the server list once loading succeeds, so positions in
	 * lv_class match this list.
	 */
	private List<ServiceItemClassInfo> classInfos = new ArrayList<ServiceItemClassInfo>();
	/**
	 * Every subcategory of every top-level category in one list, each tagged with its parent's
	 * type id during loading.
	 */
	private List<ServiceItemClassInfo> classchildrenInfos = new ArrayList<ServiceItemClassInfo>();
	/**
	 * Rows currently shown in the subcategory list: an "all" entry at index 0, then the children
	 * of the selected parent.
	 */
	private List<ServiceItemClassInfo> classchildrenInfos2 = new ArrayList<ServiceItemClassInfo>();
	
	//配件名称
	private String goodsName = "";
	//配件品牌
	private String brandName = "";
	//配件型号
	private String model = "";
	//采购价
	private String costPrice = "";
	//零售价
	private String currentPrice = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_products);
		activity=this;
		x.view().inject(activity);
		initView();
	}
	private void initView() {
		setOnTitle(getResources().getString(R.string.create_products), true);
		setHideRight(true);
		// This only starts the request; the lists its callback fills are found further down in
		// this same method.
		getClassData();
		
		popWin = new PopupWindow();
		popClassView=activity.getLayoutInflater().inflate(R.layout.pop_service_item_class, null);
		popClassParentLayout = (RelativeLayout) popClassView.findViewById(R.id.layout_pop_service_item_class_parent);
		lv_class = (ListView) popClassView.findViewById(R.id.lv_pop_service_item_class);
		lv_class_children = (ListView) popClassView.findViewById(R.id.lv_pop_service_item_class_children);
		//分类列表点击监听
		lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The field classInfo is set here, and the local of the same name below refers
				// back to it through AddProductsActivity.this.
				classAdapter.setIndexPos(position);
				classInfo = classInfos.get(position);
				
				classchildrenInfos2.clear();
				// The synthetic "all" row is built with the parent's type id, so choosing position
				// 0 selects the whole parent category.
				ServiceItemClassInfo classInfo = new ServiceItemClassInfo("", getResources().getString(R.string.all),
						AddProductsActivity.this.classInfo.getTypeId(), false, null);
				classchildrenInfos2.add(0, classInfo);
				// Copies the children of the chosen parent in load order; for parent A with
				// children a1 and a2 the list becomes [all, a1, a2].
				for(int i=0;i<classchildrenInfos.size();i++){
					if(classchildrenInfos.get(i).getParentTypeId().equals(AddProductsActivity.this.classInfo.getTypeId())){
						classchildrenInfos2.add(classchildrenInfos.get(i));
					}
				}
				
				classChildrenAdapter = new ServiceItemClassChildrenAdapter(activity, classchildrenInfos2);
				lv_class_children.setAdapter(classChildrenAdapter);
				
			}
		});
		//子分类列表点击监听
		lv_class_children.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				classChildrenAdapter.setselection(position);
				// Position 0 takes the parent's id and looks up the parent's name by scanning
				// classInfos; any other row takes the child's own id and name.
				if(position==0){
					typeId = classchildrenInfos2.get(position).getParentTypeId();
					for(int i=0;i<classInfos.size();i++){
						if(classInfos.get(i).getTypeId().equals(typeId)){
							tv_class.setText(classInfos.get(i).getName()+"");
						}
					}
				}else{
					typeId = classchildrenInfos2.get(position).getTypeId();
					tv_class.setText(classchildrenInfos2.get(position).getName()+"");
				}
				popWin.dismiss();
			}
		});
		
		// The activity itself handles both clicks in onClick below.
		layout_submit.setOnClickListener(this);
		layout_class.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Fields are checked in on-screen order, and only the first empty one gets a toast; the
		// request is sent only when every field and the category are present.
		if(v==layout_submit){
			goodsName = et_name.getText().toString().trim();
			brandName = et_brand.getText().toString().trim();
			model = et_model.getText().toString().trim();
			costPrice = et_caigoujia.getText().toString().trim();
			currentPrice = et_lingshoujia.getText().toString().trim();
			if(goodsName.equals("")){
				Toast.makeText(activity, "请输入配件名称", Toast.LENGTH_SHORT).show();
			}else if(brandName.equals("")){
				Toast.makeText(activity, "请输入配件品牌", Toast.LENGTH_SHORT).show();
			}else if(model.equals("")){
				Toast.makeText(activity, "请输入配件型号", Toast.LENGTH_SHORT).show();
			}else if(costPrice.equals("")){
				Toast.makeText(activity, "请输入配件采购价", Toast.LENGTH_SHORT).show();
			}else if(currentPrice.equals("")){
				Toast.makeText(activity, "请输入配件零售价", Toast.LENGTH_SHORT).show();
			}else if(typeId==null||typeId.equals("")){
				Toast.makeText(activity, "请选择配件分类", Toast.LENGTH_SHORT).show();
			}else{
				insertProducts();
			}
		}
		if(v==layout_class){
			
			// A background drawable is set along with focusable and outside-touchable so that
			// touches outside the popup and the back key can dismiss it.
			popWin.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			//设置好参数之后再show
			popWin.setContentView(popClassView);
			// The popup opens below iv_top and fills the rest of the screen.
			popWin.showAsDropDown(iv_top);
		}
	}
	//新增配件接口
	private void insertProducts(){
		// departmentId comes from stored preferences, defaulting to empty, and the whole parameter
		// object travels as one JSON string in the "strJson" body field.
		AddProductsParams productsParams = new AddProductsParams(DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", ""), 
				typeId, goodsName, brandName, model, costPrice, currentPrice);
		RequestParams params=new RequestParams("http://server.example/shanghuserver/shanghu/addStoreGoodsToParts.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(productsParams));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println("配件新增  "+result);
				OnBackCode onBackCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				// The body is parsed first only for its code; on failure it is parsed again as
				// OnBack to show the server's message.
				if(onBackCode.getCode()==0){
					// Result code 4 tells the caller a part was created; the other exits finish
					// without it.
					setResult(4);
					finish();
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else{
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					Toast.makeText(activity, onBack.getMsg()+"", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Leaves the form filled so the user can submit again.
				Toast.makeText(activity, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}
		});
		
	}
	//获取服务项目分类
	private void getClassData(){
		RequestParams params=new RequestParams("http://server.example/shanghuserver/shanghu/loadServiceTypes.do");
		// Categories are loaded for the companyId held in stored preferences.
		params.addBodyParameter("companyId", DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				OnBackCode onBackCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if(onBackCode.getCode()==0){
					classInfoBack = GsonUtils.jsonToBean(result, ServiceItemClassInfoBack.class);
					if(classInfoBack.getMsg()!=null){
						classInfos=classInfoBack.getMsg();
						classAdapter = new ServiceItemClassAdapter(activity, classInfos);
						lv_class.setAdapter(classAdapter);
						//把children子分类内容复制给classchildrenInfos
						for(int i=0;i<classInfos.size();i++){
							if(classInfos.get(i).getChildren()!=null&&classInfos.get(i).getChildren().size()>0){
								int start = classchildrenInfos.size();
								classchildrenInfos.addAll(classInfos.get(i).getChildren());
								for(int j=start;j<classchildrenInfos.size();j++){
									ServiceItemClassInfo classInfo = classchildrenInfos.get(j);
									classInfo.setParentTypeId(classInfos.get(i).getTypeId());
									classchildrenInfos.set(j, classInfo);
								}
							}
						}
					}
				}else{
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					// Shows the server message, or an empty string if it has none.
					To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
				}
			}
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				To.showShort(activity, "网络请求失败，请稍后重试");
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}
		});
	}
	
	@Override
	public void setBack() {
		// The title-bar back closes the screen without setting a result code.
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes here before the event reaches the base handler; other keys go
		// straight to it.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
