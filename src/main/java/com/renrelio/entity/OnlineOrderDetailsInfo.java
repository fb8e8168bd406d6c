/*
 * Bundles one order header with its line items into one serializable object: the outer class holds
 * an OnlineOrderInfo and a list of OnlineItemInfo, and its toString nests the text of both. The
 * two nested classes hold only strings. Each has a constructor that takes every field, a getter
 * and setter per field, and a toString that prints every field. Both are inner (non-static)
 * classes, so each instance is created through an existing outer object, as outer.new
 * OnlineOrderInfo(...), and keeps a hidden reference to that object. Because the outer constructor
 * takes the header and items, one workable order of calls is to build the outer object with nulls,
 * create the header and items through it, then attach them with the setters.
 */
package com.renrelio.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情信息
 */
public class OnlineOrderDetailsInfo implements Serializable{
	/**
	 * Kept at 1, so serialized forms are treated as compatible across field changes; fields
	 * missing from an older stream come back with Java defaults.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Order header; nothing here checks it for null, and toString prints null in that case.
	 */
	private OnlineOrderInfo orderInfo; //订单信息
	/**
	 * Line items held as the caller's own list object: the constructor and setter store the
	 * reference given, and the getter returns that same list, so changes made through either side
	 * are seen by both.
	 */
	private List<OnlineItemInfo> itemInfo; //产品信息
	//构造方法
	
	public OnlineOrderDetailsInfo(OnlineOrderInfo orderInfo,List<OnlineItemInfo> itemInfo) {
		// Both values are stored as given, with no null check and no copy.
		this.orderInfo = orderInfo;
		this.itemInfo = itemInfo;
	}
	
	//设置get和set方法
	public OnlineOrderInfo getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(OnlineOrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}
	
	public List<OnlineItemInfo> getItemInfo() {
		return itemInfo;
	}
	public void setItemInfo(List<OnlineItemInfo> itemInfo) {
		this.itemInfo = itemInfo;
	}
	
	@Override
	public String toString() {
		// Concatenation calls orderInfo.toString() and the list's toString(), which calls each
		// item's toString(); null parts print as null. Example: header h with items a and b gives
		// OnlineOrderDetailsInfo [orderInfo=h, itemInfo=[a, b]].
		return "OnlineOrderDetailsInfo [orderInfo=" + orderInfo + ", itemInfo="
				+ itemInfo + "]";
	}
	
	
/////产品信息bean
public  class OnlineItemInfo implements Serializable {
	/**
	 * Each item holds a hidden reference to its enclosing OnlineOrderDetailsInfo, which is also
	 * Serializable, so serializing an item also writes that enclosing object. On deserialization,
	 * field initializers do not run, so a field absent from the stream comes back null rather than
	 * the empty string.
	 */
	private static final long serialVersionUID = 1L;
	//注意，有对象要进行初始化
	private String costPrice="";
	/**
	 * These empty-string defaults never survive construction: the only constructor assigns every
	 * field from its arguments, so a null argument leaves the field null.
	 */
	private String setupPrice="";
	private String itemName="";
	private String storeItemPid="";
	private String setupFlag="";
	private String setmenuFlag="";
	private String itemType="";
	private String setupStoreName="";
	/**
	 * Prices are strings, so no rounding or arithmetic happens here; any numeric handling falls to
	 * callers, who must cope with empty or non-numeric text.
	 */
	private String currentPrice="";
	private String vendorId="";
	private String activityId="";
	private String isselect="";
	private String counterKey="";
	private String itemImg="";
	private String off="";
	private String returnStatus="";
	/**
	 * The quantity is text as well, and nothing here parses it or checks its range.
	 */
	private String itemCount="";
	private String itemSku="";
	private String typeId="";
	private String itemCode="";
	//构造方法
	public OnlineItemInfo(String costPrice, String setupPrice, String itemName,
			String storeItemPid, String setupFlag, String setmenuFlag,
			String itemType, String setupStoreName, String currentPrice,
			String vendorId, String activityId, String isselect,
			String counterKey, String itemImg, String off, String returnStatus,
			String itemCount, String itemSku, String typeId, String itemCode) {
		// Twenty positional String parameters share one type, so the compiler cannot catch two
		// swapped arguments; callers must match the parameter order exactly. The explicit super()
		// only runs Object's constructor.
		super();
		this.costPrice = costPrice;
		this.setupPrice = setupPrice;
		this.itemName = itemName;
		this.storeItemPid = storeItemPid;
		this.setupFlag = setupFlag;
		this.setmenuFlag = setmenuFlag;
		this.itemType = itemType;
		this.setupStoreName = setupStoreName;
		this.currentPrice = currentPrice;
		this.vendorId = vendorId;
		this.activityId = activityId;
		this.isselect = isselect;
		this.counterKey = counterKey;
		this.itemImg = itemImg;
		this.off = off;
		this.returnStatus = returnStatus;
		this.itemCount = itemCount;
		this.itemSku = itemSku;
		this.typeId = typeId;
		this.itemCode = itemCode;
	}
	/**
	 * Each getter returns the stored field as is, and each setter replaces it with no validation,
	 * so null or empty values pass straight through.
	 */
	public String getCostPrice() {
		return costPrice;
	}
	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}
	public String getSetupPrice() {
		return setupPrice;
	}
	public void setSetupPrice(String setupPrice) {
		this.setupPrice = setupPrice;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getStoreItemPid() {
		return storeItemPid;
	}
	public void setStoreItemPid(String storeItemPid) {
		this.storeItemPid = storeItemPid;
	}
	public String getSetupFlag() {
		return setupFlag;
	}
	public void setSetupFlag(String setupFlag) {
		this.setupFlag = setupFlag;
	}
	public String getSetmenuFlag() {
		return setmenuFlag;
	}
	public void setSetmenuFlag(String setmenuFlag) {
		this.setmenuFlag = setmenuFlag;
	}
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getSetupStoreName() {
		return setupStoreName;
	}
	public void setSetupStoreName(String setupStoreName) {
		this.setupStoreName = setupStoreName;
	}
	public String getCurrentPrice() {
		return currentPrice;
	}
	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}
	public String getVendorId() {
		return vendorId;
	}
	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}
	public String getActivityId() {
		return activityId;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	public String getIsselect() {
		return isselect;
	}
	public void setIsselect(String isselect) {
		this.isselect = isselect;
	}
	public String getCounterKey() {
		return counterKey;
	}
	public void setCounterKey(String counterKey) {
		this.counterKey = counterKey;
	}
	public String getItemImg() {
		return itemImg;
	}
	public void setItemImg(String itemImg) {
		this.itemImg = itemImg;
	}
	public String getOff() {
		return off;
	}
	public void setOff(String off) {
		this.off = off;
	}
	public String getReturnStatus() {
		return returnStatus;
	}
	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}
	public String getItemCount() {
		return itemCount;
	}
	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}
	public String getItemSku() {
		return itemSku;
	}
	public void setItemSku(String itemSku) {
		this.itemSku = itemSku;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getItemCode() {
		return itemCode;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	
	@Override
	public String toString() {
		// Prints all twenty fields in declaration order as name=value pairs; a null field shows as
		// null, and an empty one shows nothing after the equals sign.
		return "OnlineItemInfo [costPrice=" + costPrice + ", setupPrice="
				+ setupPrice + ", itemName=" + itemName + ", storeItemPid="
				+ storeItemPid + ", setupFlag=" + setupFlag + ", setmenuFlag="
				+ setmenuFlag + ", itemType=" + itemType + ", setupStoreName="
				+ setupStoreName + ", currentPrice=" + currentPrice
				+ ", vendorId=" + vendorId + ", activityId=" + activityId
				+ ", isselect=" + isselect + ", counterKey=" + counterKey
				+ ", itemImg=" + itemImg + ", off=" + off + ", returnStatus="
				+ returnStatus + ", itemCount=" + itemCount + ", itemSku="
				+ itemSku + ", typeId=" + typeId + ", itemCode=" + itemCode
				+ "]";
	}
	
}
//////订单信息bean
public class OnlineOrderInfo implements Serializable{
	/**
	 * Same fixed version id as the item class. As an inner instance, a serialized header also
	 * carries its enclosing OnlineOrderDetailsInfo.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The defaults are replaced by the constructor arguments, as in the item class. Times are kept
	 * as plain strings, with no format enforced here.
	 */
	private String createTime="";
	private String onlineFlag="";
	private String takeInTime="";
	/**
	 * Kept apart from orderId; nothing here relates the two or checks either one.
	 */
	private String id="";
	private String numberPlate="";
	private String customerId="";
	private String takeOutTime="";
	private String itemDesc="";
	private String orderId="";
	private String chezhuName="";
	private String payMethod="";
	private String customerName="";
	private String prov="";
	private String storeName="";
	private String status="";
	private String number="";
	private String salerId="";
	private String estimateOutTime="";
	private String checkerId="";
	private String chezhuId="";
	/**
	 * orderPrice, orderMoney and benefitMoney are separate strings; no relation among them is
	 * computed or checked here.
	 */
	private String orderPrice="";
	private String companyId="";
	private String orderMoney="";
	private String benefitMoney="";
	private String storeId="";
	private String mobile="";
	
	//构造方法
	public OnlineOrderInfo(String createTime, String onlineFlag,
			String takeInTime, String id, String numberPlate,
			String customerId, String takeOutTime, String itemDesc,
			String orderId, String chezhuName, String payMethod,
			String customerName, String prov, String storeName, String status,
			String number, String salerId, String estimateOutTime,
			String checkerId, String chezhuId, String orderPrice,
			String companyId, String orderMoney, String benefitMoney,
			String storeId, String mobile) {
		// There are twenty-six positional String arguments of one type, so a swapped pair compiles
		// silently; the assignments below follow the parameter order one to one.
		super();
		this.createTime = createTime;
		this.onlineFlag = onlineFlag;
		this.takeInTime = takeInTime;
		this.id = id;
		this.numberPlate = numberPlate;
		this.customerId = customerId;
		this.takeOutTime = takeOutTime;
		this.itemDesc = itemDesc;
		this.orderId = orderId;
		this.chezhuName = chezhuName;
		this.payMethod = payMethod;
		this.customerName = customerName;
		this.prov = prov;
		this.storeName = storeName;
		this.status = status;
		this.number = number;
		this.salerId = salerId;
		this.estimateOutTime = estimateOutTime;
		this.checkerId = checkerId;
		this.chezhuId = chezhuId;
		this.orderPrice = orderPrice;
		this.companyId = companyId;
		this.orderMoney = orderMoney;
		this.benefitMoney = benefitMoney;
		this.storeId = storeId;
		this.mobile = mobile;
	}
	
	//get set方法
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getOnlineFlag() {
		return onlineFlag;
	}
	public void setOnlineFlag(String onlineFlag) {
		this.onlineFlag = onlineFlag;
	}
	public String getTakeInTime() {
		return takeInTime;
	}
	public void setTakeInTime(String takeInTime) {
		this.takeInTime = takeInTime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNumberPlate() {
		return numberPlate;
	}
	public void setNumberPlate(String numberPlate) {
		this.numberPlate = numberPlate;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getTakeOutTime() {
		return takeOutTime;
	}
	public void setTakeOutTime(String takeOutTime) {
		this.takeOutTime = takeOutTime;
	}
	public String getItemDesc() {
		return itemDesc;
	}
	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getChezhuName() {
		return chezhuName;
	}
	public void setChezhuName(String chezhuName) {
		this.chezhuName = chezhuName;
	}
	public String getPayMethod() {
		return payMethod;
	}
	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getProv() {
		return prov;
	}
	public void setProv(String prov) {
		this.prov = prov;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getSalerId() {
		return salerId;
	}
	public void setSalerId(String salerId) {
		this.salerId = salerId;
	}
	public String getEstimateOutTime() {
		return estimateOutTime;
	}
	public void setEstimateOutTime(String estimateOutTime) {
		this.estimateOutTime = estimateOutTime;
	}
	public String getCheckerId() {
		return checkerId;
	}
	public void setCheckerId(String checkerId) {
		this.checkerId = checkerId;
	}
	public String getChezhuId() {
		return chezhuId;
	}
	public void setChezhuId(String chezhuId) {
		this.chezhuId = chezhuId;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getOrderMoney() {
		return orderMoney;
	}
	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}
	public String getBenefitMoney() {
		return benefitMoney;
	}
	public void setBenefitMoney(String benefitMoney) {
		this.benefitMoney = benefitMoney;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	@Override
	public String toString() {
		// Prints all twenty-six fields in declaration order; null fields appear as null.
		return "OnlineOrderInfo [createTime=" + createTime + ", onlineFlag="
				+ onlineFlag + ", takeInTime=" + takeInTime + ", id=" + id
				+ ", numberPlate=" + numberPlate + ", customerId=" + customerId
				+ ", takeOutTime=" + takeOutTime + ", itemDesc=" + itemDesc
				+ ", orderId=" + orderId + ", chezhuName=" + chezhuName
				+ ", payMethod=" + payMethod + ", customerName=" + customerName
				+ ", prov=" + prov + ", storeName=" + storeName + ", status="
				+ status + ", number=" + number + ", salerId=" + salerId
				+ ", estimateOutTime=" + estimateOutTime + ", checkerId="
				+ checkerId + ", chezhuId=" + chezhuId + ", orderPrice="
				+ orderPrice + ", companyId=" + companyId + ", orderMoney="
				+ orderMoney + ", benefitMoney=" + benefitMoney + ", storeId="
				+ storeId + ", mobile=" + mobile + "]";
	}
	

}
}
