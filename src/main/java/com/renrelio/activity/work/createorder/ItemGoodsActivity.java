/*
 * Edits the list of service, goods and spare-part rows for an order and shows the order total
 * before and after a discount. The caller passes in the rows and a mode in "type". Mode 0 also
 * passes a discount and mode 3 an order id. Rows come back from picker and edit screens through
 * onActivityResult, which merges them into or replaces them in itemGoodsInfos and then calls
 * price() to redraw both totals. The adapter shares that same list, so each change is followed by
 * notifyDataSetChanged. Submitting hands the list and discount back with result code 3; in mode 3
 * it first posts the rows to the server and returns only on a success code.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.renrelio.adapter.ItemGoodsAdapter;
import com.renrelio.adapter.ItemGoodsPopAdapter;
import com.renrelio.entity.HasBeenGoodsInfo;
import com.renrelio.entity.ItemGoodsInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.ProductsInfo;
import com.renrelio.http.request.UpdateOrderItemInfoParams;
import com.renrelio.utils.GsonUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ItemGoodsActivity extends BaseActivity
{
	/**
	 * Holds this activity and is used as the Context for intents, toasts, adapters and the view
	 * injection.
	 */
	private Activity activity;

	@ViewInject(R.id.iv_item_goods_top)
	private ImageView iv_item_goods_top;
	@ViewInject(R.id.lv_item_goods)
	private ListView lv_item_goods;
	@ViewInject(R.id.layout_item_goods_bottom1)
	private LinearLayout layout_bottom1;
	@ViewInject(R.id.et_item_goods_discount)
	private EditText et_discount;
	@ViewInject(R.id.tv_item_goods_oldprice)
	private TextView tv_oldprice;
	@ViewInject(R.id.tv_item_goods_newprice)
	private TextView tv_newprice;
	@ViewInject(R.id.layout_item_goods_submit)
	private LinearLayout layout_submit;

	/**
	 * A single popup reused for the add menu; setAdd configures and shows it, and a row click or a
	 * tap on popParentLayout dismisses it.
	 */
	private PopupWindow popWin;

	// ---------pop相关控件----------
	private View popAddView;
	private RelativeLayout popParentLayout;
	private ListView popAddLv;
	private ItemGoodsPopAdapter popAdapter;
	/**
	 * Labels of the add menu; the clicked position in this list selects which picker opens in the
	 * listener set in initView.
	 */
	private List<String> popList = new ArrayList<String>();

	/**
	 * Each entry's getType() decides which payload is filled: 0 uses getItemInfo, 1 uses
	 * getGoodsInfo and 2 uses getProductsInfo; every handler and price() branch on this value.
	 */
	private List<ItemGoodsInfo> itemGoodsInfos = new ArrayList<>();// 服务项目集合
	private ItemGoodsAdapter itemGoodsAdapter;
	/**
	 * Also forwarded to each edit screen so that it opens in the same mode.
	 */
	private int type = 0;// 0添加 1查看 3修改 默认0
	private String orderId = "";

	/**
	 * Removes the row and recalculates the totals before refreshing the list; position must be a
	 * valid index into itemGoodsInfos.
	 */
	private ItemGoodsAdapter.OndeleteListener ondeleteListener = new ItemGoodsAdapter.OndeleteListener()
	{
		@Override
		public void onDelete(int position)
		{
			itemGoodsInfos.remove(position);
			price();
			itemGoodsAdapter.notifyDataSetChanged();

		}
	};
	/**
	 * Opens the edit screen that matches the row's type, passing its payload, its index and the
	 * mode; the edit screen replies with result code 4, 5 or 6, which tells onActivityResult what
	 * kind of row to rebuild at that index. Rows of any other type do nothing.
	 */
	private ItemGoodsAdapter.OnEditListener onEditListener = new ItemGoodsAdapter.OnEditListener()
	{
		@Override
		public void onEdit(int position)
		{
			int typeinfo = itemGoodsInfos.get(position).getType();
			if (typeinfo == 0)
			{
				// 编辑服务信息
				Intent itemEditIntent = new Intent(activity,
						ItemEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("itemInfo", itemGoodsInfos.get(position)
						.getItemInfo());
				itemEditIntent.putExtra("position", position);
				itemEditIntent.putExtras(bundle);
				itemEditIntent.putExtra("type", type);
				startActivityForResult(itemEditIntent, 4);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			} else if (typeinfo == 1)
			{
				// 编辑商品信息
				Intent goodsEditIntent = new Intent(activity,
						GoodsEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goodsInfo", itemGoodsInfos
						.get(position).getGoodsInfo());
				goodsEditIntent.putExtra("position", position);
				goodsEditIntent.putExtras(bundle);
				goodsEditIntent.putExtra("type", type);
				startActivityForResult(goodsEditIntent, 5);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			} else if (typeinfo == 2)
			{
				// 编辑备品信息
				Intent productsEditIntent = new Intent(activity,
						ProductsEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("productsInfo", itemGoodsInfos
						.get(position).getProductsInfo());
				productsEditIntent.putExtra("position", position);
				productsEditIntent.putExtras(bundle);
				productsEditIntent.putExtra("type", type);
				startActivityForResult(productsEditIntent, 6);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}

		}
	};

	/**
	 * Recomputed as strings by price(). A discount of "10" means full price, because price()
	 * divides the discount by 10 to get the multiplier.
	 */
	private String oldprice = "0";
	private String newprice = "0";
	private String discount = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_goods);
		// Must be assigned before inject, which binds the @ViewInject fields on this same object.
		activity = this;
		x.view().inject(activity);
		initView();
	}

	private void initView()
	{
		type = getIntent().getIntExtra("type", 0);// 0添加 1查看 3修改 默认0
		// Mode 1 only views the list: the bottom bar layout_bottom1 is hidden.
		if (type == 1)
		{
			setOnTitle(getResources().getString(R.string.service_item1), true);
			setHideRight(true);
			layout_bottom1.setVisibility(View.GONE);
		} else if (type == 0)
		{
			setOnTitle(getResources().getString(R.string.service_item1), false);
			setAddBg(R.drawable.all_btn_add);
			// Mode 0 callers must pass "discount" as a numeric string, because price() parses
			// whatever text the field holds.
			discount = getIntent().getStringExtra("discount");
			et_discount.setText(discount + "");
			layout_bottom1.setVisibility(View.VISIBLE);
		} else if (type == 3)
		{
			setOnTitle(getResources().getString(R.string.service_item1), false);
			setAddBg(R.drawable.all_btn_add);
			layout_bottom1.setVisibility(View.GONE);
			// orderId is read only in mode 3, where updateOrderItemInfo sends it with the rows.
			orderId = getIntent().getStringExtra("orderId");
		}

		// Draws the pre-discount total with a strike-through, so it reads as the original price
		// next to the discounted one.
		tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		popWin = new PopupWindow();
		popAddView = getLayoutInflater().inflate(R.layout.pop_item_goods_add,
				null);
		popParentLayout = (RelativeLayout) popAddView
				.findViewById(R.id.layout_pop_item_goods_parent);
		popAddLv = (ListView) popAddView.findViewById(R.id.lv_pop_item_goods_add);
		popList.add(getResources().getString(R.string.goods3));
		popList.add(getResources().getString(R.string.item));
		popAdapter = new ItemGoodsPopAdapter(activity, popList);
		popAddLv.setAdapter(popAdapter);

		// The intent must carry "itemGoodsInfos". The adapter below and every handler work on this
		// same list instance, so in-place changes appear after notifyDataSetChanged.
		itemGoodsInfos = (List<ItemGoodsInfo>) getIntent().getSerializableExtra("itemGoodsInfos");

		itemGoodsAdapter = new ItemGoodsAdapter(activity, itemGoodsInfos, ondeleteListener, onEditListener);
		lv_item_goods.setAdapter(itemGoodsAdapter);
		
		// Shows the totals of the rows passed in before the user changes anything.
		price();

		popAddLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Position 0 opens GoodsHasBeenActivity with request code 2, and position 1 opens
				// ServiceItemActivity with request code 1; their replies arrive as result codes in
				// onActivityResult.
				switch (position)
				{
				case 0:
					// 跳转备品选择页面
					Intent intent = new Intent(activity,
							GoodsHasBeenActivity.class);
					startActivityForResult(intent, 2);
					activity.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
					popWin.dismiss();
					break;
				case 1:
					// 跳转服务项目选择页面
					Intent serIntent = new Intent(activity,
							ServiceItemActivity.class);
					startActivityForResult(serIntent, 1);
					activity.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
					popWin.dismiss();
					break;
				case 2:
					// 跳转商品选择页面
					Intent productsIntent = new Intent(activity, ProductsActivity.class);
					startActivityForResult(productsIntent, 3);
					activity.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
					popWin.dismiss();
					break;
				default:
					break;
				}
			}
		});

		et_discount.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				// Totals are recalculated only on Done or Enter, not on each keystroke. An empty
				// field is refilled with "10" first, so price() computes full price. Returning
				// false leaves the action unconsumed, so the keyboard's default handling still
				// runs.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					if (et_discount.getText().toString().trim().equals(""))
					{
						et_discount.setText("10");
					}
					price();
				}
				return false;
			}
		});

		et_discount.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

				// substring(0) is the whole trimmed text, so this matches a lone dot: typing "."
				// becomes "0." with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals("."))
				{
					s = "0" + s;
					et_discount.setText(s);
					et_discount.setSelection(2);
				}
				// 第一个字符不能是0
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1
						&& !s.toString().substring(1, 2).equals("."))
				{
					et_discount.setText(s.subSequence(0, 1));
					et_discount.setSelection(1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		// 取消显示
		popParentLayout.setOnClickListener(this);
		layout_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// A tap on the popup's full-screen backdrop closes the add menu.
		if (v == popParentLayout)
		{
			popWin.dismiss();
		}
		if (v == layout_submit)
		{
			// Each service row needs a build duty id other than "" or "0". The first row that
			// fails stops the submit with a toast. An empty list skips this loop and is caught by
			// the size check below.
			for (int i = 0; i < itemGoodsInfos.size(); i++)
			{
				if (itemGoodsInfos.get(i).getType() == 0)
				{
					if (itemGoodsInfos.get(i).getItemInfo().getBuildDutyId().equals("") || itemGoodsInfos.get(i).getItemInfo().getBuildDutyId().equals("0"))
					{
						Toast.makeText(activity, "请选择施工经理", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			if (itemGoodsInfos.size() <= 0)
			{
				Toast.makeText(activity, "请选择商品/服务", Toast.LENGTH_SHORT).show();
				return;
			}
			// Mode 3 saves to the server first; the other modes hand the rows straight back. An
			// empty discount field is sent as "10", meaning no reduction.
			if (type == 3)
			{
				updateOrderItemInfo();
			} else
			{
				discount = et_discount.getText().toString().trim();
				if (discount.equals(""))
				{
					discount = "10";
				}
				Intent result = new Intent();
				result.putExtra("discount", discount);
				Bundle bundle = new Bundle();
				// The caller reads "discount" and "itemGoodsInfos" under result code 3; the cast
				// needs the list's runtime class to be Serializable.
				bundle.putSerializable("itemGoodsInfos", (Serializable) itemGoodsInfos);
				result.putExtras(bundle);
				setResult(3, result);
				this.finish();
				activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
			}
		}
	}
	
	//提交商品/服务修改  
	private void updateOrderItemInfo() 
	{
		// The request carries a single list type, so every row becomes a ServiceItemInfo. Service
		// rows are passed as they are. Goods and spare-part rows are copied field by field, with
		// the count turned into a string, an empty list and fixed "0" values. Goods rows get "" as
		// the first argument and keep their item number, while spare-part rows get "0" in both
		// places. Rows of any other type are left out of the request.
		List<ServiceItemInfo> itemInfos = new ArrayList<>();
		for (int i = 0; i < itemGoodsInfos.size(); i++) 
		{
			if (itemGoodsInfos.get(i).getType() == 0) {//服务
				ServiceItemInfo itemInfo = itemGoodsInfos.get(i).getItemInfo();
				itemInfos.add(itemInfo);
			} else if (itemGoodsInfos.get(i).getType() == 1) {//商品
				ServiceItemInfo itemInfo = new ServiceItemInfo("", 
						itemGoodsInfos.get(i).getGoodsInfo().getItemCode(), 
						itemGoodsInfos.get(i).getGoodsInfo().getItemTypeId(), 
						itemGoodsInfos.get(i).getGoodsInfo().getItemPid(), 
						itemGoodsInfos.get(i).getGoodsInfo().getItemName(), 
						itemGoodsInfos.get(i).getGoodsInfo().getItemOriginalPrice(), 
						itemGoodsInfos.get(i).getGoodsInfo().getItemCurrentPrice(), 
						itemGoodsInfos.get(i).getGoodsInfo().getItemCostPrice(), 
						itemGoodsInfos.get(i).getGoodsInfo().getGoodsCount() + "", 
						itemGoodsInfos.get(i).getGoodsInfo().getMinPrice(), 
						itemGoodsInfos.get(i).getGoodsInfo().getItemSalePrice(), 
						new ArrayList<>(),//空集合 
						"0", 
						"0",  
						itemGoodsInfos.get(i).getGoodsInfo().getItemType(), 
						"0", 
						"0",
						itemGoodsInfos.get(i).getGoodsInfo().getItemNo());
				itemInfos.add(itemInfo);
			} else if (itemGoodsInfos.get(i).getType() == 2) {//备品
				ServiceItemInfo itemInfo = new ServiceItemInfo("0", 
						itemGoodsInfos.get(i).getProductsInfo().getItemCode(), 
						itemGoodsInfos.get(i).getProductsInfo().getItemTypeId(), 
						itemGoodsInfos.get(i).getProductsInfo().getItemPid(), 
						itemGoodsInfos.get(i).getProductsInfo().getItemName(), 
						itemGoodsInfos.get(i).getProductsInfo().getItemOriginalPrice(), 
						itemGoodsInfos.get(i).getProductsInfo().getItemCurrentPrice(), 
						itemGoodsInfos.get(i).getProductsInfo().getItemCostPrice(), 
						itemGoodsInfos.get(i).getProductsInfo().getProductsCount() + "", 
						itemGoodsInfos.get(i).getProductsInfo().getMinPrice(), 
						itemGoodsInfos.get(i).getProductsInfo().getItemSalePrice(), 
						new ArrayList<>(),//空集合 
						"0", 
						"0",  
						itemGoodsInfos.get(i).getProductsInfo().getItemType(), 
						"0", 
						"0",
						"0");
				System.out.println(itemInfo.toString());
				itemInfos.add(itemInfo);
			}
		}
		
		// The whole params object is turned into JSON by Gson and sent as the single form field
		// "strJson".
		UpdateOrderItemInfoParams infoParams = new UpdateOrderItemInfoParams(orderId, itemInfos);
		System.out.println(infoParams.toString());
		RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/updateCustomerOrderItem.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(infoParams));
		
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
				Toast.makeText(activity, "提交已取消", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Toast.makeText(activity, "提交失败，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {}

			@Override
			public void onSuccess(String arg0) {
				System.out.println("订单详情修改信息  " + arg0);
				OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				// Only a reply with code 0 closes the screen, and it returns the same result as
				// add mode. Any other code is parsed again as OnBack to show its message. onError
				// and onCancelled show a message, and the screen stays open.
				if (backCode.getCode() == 0) {
					Intent result = new Intent();
					// discount holds the value price() last read from et_discount.
					result.putExtra("discount", discount);
					Bundle bundle = new Bundle();
					bundle.putSerializable("itemGoodsInfos", (Serializable) itemGoodsInfos);
					result.putExtras(bundle);
					setResult(3, result);
					ItemGoodsActivity.this.finish();
					activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
				} else {
					OnBack back = GsonUtils.jsonToBean(arg0, OnBack.class);
					Toast.makeText(activity, back.getMsg() + "",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void setBack()
	{
		// Closes without setResult, so the caller gets RESULT_CANCELED and none of the row
		// changes.
		super.setBack();
		this.finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public void setAdd()
	{
		// The popup is set up again each time it opens. A background drawable together with
		// focusable and outside-touchable lets a tap outside or the back key dismiss it. It fills
		// the screen and is anchored below iv_item_goods_top.
		super.setAdd();
		popWin.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popWin.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		popWin.setBackgroundDrawable(new BitmapDrawable());

		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		popWin.setContentView(popAddView);
		popWin.showAsDropDown(iv_item_goods_top);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on resultCode, not requestCode: 1 to 3 come from the pickers and 4 to 6 from
		// the edit screens, and data must be non-null for them. A picked entry starts at count
		// "1". If a row of the same type with the same getItemPid already exists, that row's count
		// goes up instead and the picked object is dropped. For example, picking the same service
		// twice gives one row with count "2". The loop does not break, so every matching row is
		// incremented.
		if (resultCode == 1)
		{
			// 改变服务条目集合及数量
			boolean is = false;
			ServiceItemInfo serviceItemInfo = (ServiceItemInfo) data.getSerializableExtra("serviceItemInfo");
			serviceItemInfo.setItemCount("1");
			for (int i = 0; i < itemGoodsInfos.size(); i++)
			{
				if (itemGoodsInfos.get(i).getType() == 0 && itemGoodsInfos.get(i).getItemInfo().getItemPid().equals(serviceItemInfo.getItemPid()))
				{
					ItemGoodsInfo itemGoodsInfo = itemGoodsInfos.get(i);
					itemGoodsInfo.getItemInfo().setItemCount((Integer.parseInt(itemGoodsInfo.getItemInfo().getItemCount()) + 1) + "");
					is = true;
					itemGoodsInfos.set(i, itemGoodsInfo);
				}
			}
			if (!is)
			{
				ItemGoodsInfo itemGoodsInfo = new ItemGoodsInfo(0, serviceItemInfo, null, null);
				itemGoodsInfos.add(itemGoodsInfo);
			}

			itemGoodsAdapter.notifyDataSetChanged();
		}
		if (resultCode == 2)
		{
			// 改变备品条目集合及数量
			boolean is = false;
			HasBeenGoodsInfo goodsInfo = (HasBeenGoodsInfo) data.getSerializableExtra("goodsInfo");
			goodsInfo.setGoodsCount("1");
			for (int i = 0; i < itemGoodsInfos.size(); i++)
			{
				if (itemGoodsInfos.get(i).getType() == 1 && itemGoodsInfos.get(i).getGoodsInfo().getItemPid().equals(goodsInfo.getItemPid()))
				{
					ItemGoodsInfo itemGoodsInfo = itemGoodsInfos.get(i);
					// Goods and spare-part counts are parsed as doubles, so incrementing "1"
					// stores "2.0"; service counts use Integer and stay whole.
					itemGoodsInfo.getGoodsInfo().setGoodsCount((Double.parseDouble(itemGoodsInfo.getGoodsInfo().getGoodsCount()) + 1) + "");
					is = true;
					itemGoodsInfos.set(i, itemGoodsInfo);
				}
			}
			if (!is)
			{
				ItemGoodsInfo itemGoodsInfo = new ItemGoodsInfo(1, null, goodsInfo, null);
				itemGoodsInfos.add(itemGoodsInfo);
			}
			itemGoodsAdapter.notifyDataSetChanged();
		}
		if (resultCode == 3)
		{
			// 改变商品品条目集合及数量
			boolean is = false;
			ProductsInfo productsInfo = (ProductsInfo) data.getSerializableExtra("productsInfo");
			productsInfo.setProductsCount("1");
			for (int i = 0; i < itemGoodsInfos.size(); i++)
			{
				if (itemGoodsInfos.get(i).getType() == 2 && itemGoodsInfos.get(i).getProductsInfo().getItemPid().equals(productsInfo.getItemPid()))
				{
					ItemGoodsInfo itemGoodsInfo = itemGoodsInfos.get(i);
					itemGoodsInfo.getProductsInfo().setProductsCount((Double.parseDouble(itemGoodsInfo.getProductsInfo().getProductsCount()) + 1) + "");
					is = true;
					itemGoodsInfos.set(i, itemGoodsInfo);
				}
			}
			if (!is)
			{
				ItemGoodsInfo itemGoodsInfo = new ItemGoodsInfo(2, null, null, productsInfo);
				itemGoodsInfos.add(itemGoodsInfo);
			}
			itemGoodsAdapter.notifyDataSetChanged();
		}
		if (resultCode == 4)
		{
			// 修改服务条目集合及数量
			ServiceItemInfo itemInfo = (ServiceItemInfo) data.getSerializableExtra("itemInfo");
			// If "position" is missing, the row at index 0 is the one replaced. The row is swapped
			// for a new wrapper around the edited object, and the result code fixes its type.
			int position = data.getIntExtra("position", 0);// 获取序列
			itemGoodsInfos.set(position, new ItemGoodsInfo(0, itemInfo, null, null));
			itemGoodsAdapter.notifyDataSetChanged();
		}
		if (resultCode == 5)
		{
			// 修改商品条目集合及数量
			HasBeenGoodsInfo goodsInfo = (HasBeenGoodsInfo) data.getSerializableExtra("goodsInfo");
			int position = data.getIntExtra("position", 0);// 获取序列
			itemGoodsInfos.set(position, new ItemGoodsInfo(1, null, goodsInfo, null));
			itemGoodsAdapter.notifyDataSetChanged();
		}
		if (resultCode == 6)
		{
			// 修改备品条目集合及数量
			ProductsInfo productsInfo = (ProductsInfo) data.getSerializableExtra("productsInfo");
			int position = data.getIntExtra("position", 0);// 获取序列
			itemGoodsInfos.set(position, new ItemGoodsInfo(2, null, null, productsInfo));
			itemGoodsAdapter.notifyDataSetChanged();
		}
		// Runs after every returned result, including cancels, so the totals follow the list
		// whatever happened.
		price();
	}

	/**
	 * Sums sale price times count over all rows, with each row's type choosing its payload. The
	 * discount is read from the field, with empty meaning "10", and divided by 10 to get the
	 * multiplier. Both totals are formatted to two decimals. For example, rows of 100 x 2 and 50 x
	 * 1.0 with discount "8.5" give 250, then 0.85 x 250 = 212.5, shown as ¥250.00 and ¥212.50. A
	 * price, count or discount that does not parse throws NumberFormatException.
	 */
	private void price()
	{
		oldprice = "0";
		newprice = "0";
		for (int i = 0; i < itemGoodsInfos.size(); i++)
		{
			if (itemGoodsInfos.get(i).getType() == 0)
			{
				oldprice = (Double.parseDouble(oldprice) + Double.parseDouble(itemGoodsInfos.get(i).getItemInfo().getItemSalePrice())
						* Double.parseDouble(itemGoodsInfos.get(i).getItemInfo().getItemCount() + "")) + "";
			} else if (itemGoodsInfos.get(i).getType() == 1)
			{
				oldprice = (Double.parseDouble(oldprice) + Double.parseDouble(itemGoodsInfos.get(i).getGoodsInfo().getItemSalePrice())
						* Double.parseDouble(itemGoodsInfos.get(i).getGoodsInfo().getGoodsCount())) + "";
			} else if (itemGoodsInfos.get(i).getType() == 2)
			{
				oldprice = (Double.parseDouble(oldprice) + Double.parseDouble(itemGoodsInfos.get(i).getProductsInfo().getItemSalePrice())
						* Double.parseDouble(itemGoodsInfos.get(i).getProductsInfo().getProductsCount())) + "";
			}

		}
		// Also refreshes the discount field, so a later submit after an edit returns the current
		// discount text.
		discount = et_discount.getText().toString().trim();
		if (discount.equals(""))
		{
			discount = "10";
		}
		String discount1 = Double.parseDouble(discount) / 10 + "";
		newprice = (Double.parseDouble(discount1) * Double.parseDouble(oldprice)) + "";
		// DecimalFormat rounds half-even by default, so 2.125 shows as 2.12.
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		newprice = decimalFormat.format(Double.parseDouble(newprice));
		oldprice = decimalFormat.format(Double.parseDouble(oldprice));
		System.out.println(discount1 + "  " + oldprice + "  " + newprice);
		tv_oldprice.setText("¥" + oldprice);
		tv_newprice.setText("¥" + newprice);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the screen without a result, as setBack does, and still passes the key event
		// on to the superclass.
		if (keyCode == event.KEYCODE_BACK)
		{
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
