/*
 * Holds one work order's full detail as a tree of plain value objects: the order header
 * (OrderInfoInfo), a list of check groups that each carry CheckDetailsInfo rows, the build and
 * quality-check photo sets, the ServiceItemInfo list and the vehicle (CarInfo). Every nested type
 * is a non-static inner class, so each instance is bound to an enclosing OrderInfoDetailsInfo. A
 * caller therefore builds the outer object first, passing nulls where parts are not ready, then
 * creates the parts through it and attaches them with the setters. No method validates, copies or
 * computes anything, and toString walks the whole tree.
 */
package com.renrelio.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 工单信息实体类
 */
public class OrderInfoDetailsInfo implements Serializable{

	/**
	 * A fixed serialVersionUID lets streams written before a field was added still be read, with
	 * the added field taking its default. Changing a field's type while keeping this value makes
	 * those older streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 工单信息
	 */
	private OrderInfoInfo orderInfo;
	/**
	 * 检测表头
	 */
	private List<CheckInfo> checkInfo;
	/**
	 * 施工拍照
	 */
	private PhotoByBuildInfo photoByBuildInfo;
	/**
	 * 产品信息
	 */
	private List<ServiceItemInfo> itemInfo;
	/**
	 * 车辆信息
	 */
	private CarInfo carInfo;
	/**
	 * 质量检查拍照
	 */
	private PhotoByCheckInfo photoByCheckInfo;
	
	/**
	 * 构造方法
	 * @param orderInfo
	 * @param checkInfo
	 * @param photoByBuildInfo
	 * @param itemInfo
	 * @param carInfo
	 * @param photoByCheckInfo
	 */
	public OrderInfoDetailsInfo(OrderInfoInfo orderInfo,
			List<CheckInfo> checkInfo, PhotoByBuildInfo photoByBuildInfo,
			List<ServiceItemInfo> itemInfo, CarInfo carInfo,
			PhotoByCheckInfo photoByCheckInfo) {
		// This is the only constructor, so every part must be passed, and null is accepted for
		// each one. Because the inner classes need an existing outer instance, building from
		// scratch means calling this with nulls and filling the parts in later through the
		// setters.
		super();
		// Each argument is stored exactly as given, with no null check and no copy. The two lists
		// therefore stay shared with the caller, and any later change the caller makes to them
		// shows up through the getters.
		this.orderInfo = orderInfo;
		this.checkInfo = checkInfo;
		this.photoByBuildInfo = photoByBuildInfo;
		this.itemInfo = itemInfo;
    	this.carInfo = carInfo;
		this.photoByCheckInfo = photoByCheckInfo;
	}
	public OrderInfoInfo getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(OrderInfoInfo orderInfo) {
		this.orderInfo = orderInfo;
	}
	/**
	 * Returns the stored list itself, or null if null was passed in. Adding a group to the
	 * returned list changes this object directly.
	 */
	public List<CheckInfo> getCheckInfo() {
		return checkInfo;
	}
	public void setCheckInfo(List<CheckInfo> checkInfo) {
		this.checkInfo = checkInfo;
	}
	/**
	 * Unlike the inner classes' own fields, which default to "" or an empty list, the outer parts
	 * have no defaults, so any of these getters can return null.
	 */
	public PhotoByBuildInfo getPhotoByBuildInfo() {
		return photoByBuildInfo;
	}
	public void setPhotoByBuildInfo(PhotoByBuildInfo photoByBuildInfo) {
		this.photoByBuildInfo = photoByBuildInfo;
	}
	public List<ServiceItemInfo> getItemInfo() {
		return itemInfo;
	}
	public void setItemInfo(List<ServiceItemInfo> itemInfo) {
		this.itemInfo = itemInfo;
	}
	public CarInfo getCarInfo() {
		return carInfo;
	}
	public void setCarInfo(CarInfo carInfo) {
		this.carInfo = carInfo;
	}
	public PhotoByCheckInfo getPhotoByCheckInfo() {
		return photoByCheckInfo;
	}
	public void setPhotoByCheckInfo(PhotoByCheckInfo photoByCheckInfo) {
		this.photoByCheckInfo = photoByCheckInfo;
	}
	@Override
	public String toString() {
		// Plain concatenation prints a null part as "null" and prints each list through its
		// elements' own toString, so the output reaches every nested field. The vehicle is printed
		// under the label CarInfo= rather than carInfo=.
		return "OrderInfoDetailsInfo [orderInfo=" + orderInfo
				+ ", checkInfo=" + checkInfo + ", photoByBuildInfo="
				+ photoByBuildInfo + ", itemInfo=" + itemInfo + ", CarInfo="
				+ carInfo + ", photoByCheckInfo=" + photoByCheckInfo + "]";
	}
	
	/**
	 * 车辆信息
	 */
	public class CarInfo implements Serializable{
		/**
		 * CarInfo is a non-static inner class, so it is created through an outer instance, as in
		 * details.new CarInfo(). Its hidden outer reference is an ordinary field, so serializing a
		 * CarInfo also writes the enclosing OrderInfoDetailsInfo.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * 车型Id
		 */
		private int modelId;
		/**
		 * 车型名称
		 */
		private String modelName = "";
		/**
		 * 车系Id
		 */
		private int seriesId;
		/**
		 * 车系名称
		 */
		private String seriesName = "";
		/**
		 * 车品牌Id
		 */
		private int brandId;
		/**
		 * 车品牌名称
		 */
		private String brandName = "";
		/**
		 * 行驶里程
		 */
		private String drivingDistance = "";
		/**
		 * 机油容量
		 */
		private String oilCapacity = "";
		/**
		 * VIN码
		 */
		private String vinCode = "";
		/**
		 * 车头照片url
		 */
		private String carHead = "";
		
		/**
		 * 构造方法
		 * @param modelId
		 * @param modelName
		 * @param seriesId
		 * @param seriesName
		 * @param brandId
		 * @param brandName
		 * @param drivingDistance
		 * @param oilCapacity
		 * @param vinCode
		 * @param carHead
		 */
		public CarInfo(int modelId, String modelName, int seriesId, String seriesName, int brandId, String brandName, 
				        String drivingDistance/**行驶里程*/,String oilCapacity,String vinCode,String carHead) {
			// Arguments go in model, series and brand order, each as an id then a name, followed
			// by distance, oil capacity, VIN and head photo URL. Each is stored as passed, so a
			// null string replaces the "" default with null.
			super();
			this.modelId = modelId;
			this.modelName = modelName;
			this.seriesId = seriesId;
			this.seriesName = seriesName;
			this.brandId = brandId;
			this.brandName = brandName;
			this.drivingDistance = drivingDistance;
			this.oilCapacity = oilCapacity;
			this.vinCode = vinCode;
			this.carHead = carHead;
		}
		
		/**
		 * The no-argument form keeps the field initializers: all three ids are 0 and every string
		 * is "". As a result, no getter returns null until a setter stores one.
		 */
		public CarInfo() {
			super();
		}

		/**
		 * Distance and oil capacity are kept as text, with no parsing, unit or range check here. A
		 * caller that compares or adds them must parse them first.
		 */
		public String getDrivingDistance() {
			return drivingDistance;
		}
		public void setDrivingDistance(String drivingDistance) {
			this.drivingDistance = drivingDistance;
		}
		public String getOilCapacity() {
			return oilCapacity;
		}
		public void setOilCapacity(String oilCapacity) {
			this.oilCapacity = oilCapacity;
		}
		/**
		 * The ids are primitive ints, so there is no absent state. An id never set reads as 0, the
		 * value left by the no-argument constructor.
		 */
		public int getModelId() {
			return modelId;
		}
		public void setModelId(int modelId) {
			this.modelId = modelId;
		}
		public int getSeriesId() {
			return seriesId;
		}
		public void setSeriesId(int seriesId) {
			this.seriesId = seriesId;
		}
		public int getBrandId() {
			return brandId;
		}
		public void setBrandId(int brandId) {
			this.brandId = brandId;
		}
		public String getModelName() {
			return modelName;
		}
		public void setModelName(String modelName) {
			this.modelName = modelName;
		}
		public String getSeriesName() {
			return seriesName;
		}
		public void setSeriesName(String seriesName) {
			this.seriesName = seriesName;
		}
		public String getBrandName() {
			return brandName;
		}
		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}
		public String getVinCode() {
			return vinCode;
		}
		public void setVinCode(String vinCode) {
			this.vinCode = vinCode;
		}
		public String getCarHead() {
			return carHead;
		}
		public void setCarHead(String carHead) {
			this.carHead = carHead;
		}
		@Override
		public String toString() {
			// Fields print in declaration order with string values unquoted. An empty value
			// therefore shows as nothing after the equals sign, as in "vinCode=, carHead=".
			return "CarInfo [modelId=" + modelId + ", modelName=" + modelName
					+ ", seriesId=" + seriesId + ", seriesName=" + seriesName
					+ ", brandId=" + brandId + ", brandName=" + brandName
					+ ", drivingDistance=" + drivingDistance + ", oilCapacity="
					+ oilCapacity + ", vinCode=" + vinCode + ", carHead="
					+ carHead + "]";
		}
	}

	/**
	 * 各种检测
	 */
	public class CheckInfo implements Serializable{
		/**
		 * CheckInfo is one check group made of a text label, an int type id and its list of detail
		 * rows. Like the other inner classes, it can only be created through an enclosing
		 * instance.
		 */
		private static final long serialVersionUID = 1L;
		private String checkType = "";
		private int typeId;
		private List<CheckDetailsInfo> info;
		public CheckInfo(String checkType, int typeId,
				List<CheckDetailsInfo> info) {
			// This is the only constructor. It overwrites the "" default of checkType with
			// whatever is passed, null included, and keeps the given list reference without
			// copying it.
			super();
			this.checkType = checkType;
			this.typeId = typeId;
			this.info = info;
		}
		public String getCheckType() {
			return checkType;
		}
		public void setCheckType(String checkType) {
			this.checkType = checkType;
		}
		public int getTypeId() {
			return typeId;
		}
		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}
		/**
		 * Returns the live list, so a caller that adds rows to it changes this group in place. If
		 * a null list was given, this returns null.
		 */
		public List<CheckDetailsInfo> getInfo() {
			return info;
		}
		public void setInfo(List<CheckDetailsInfo> info) {
			this.info = info;
		}
		@Override
		public String toString() {
			// The info list prints through its own toString, which calls CheckDetailsInfo.toString
			// for each row. The result is nested brackets, for example info=[CheckDetailsInfo
			// [...], ...].
			return "CheckInfo [checkType=" + checkType + ", typeId=" + typeId
					+ ", info=" + info + "]";
		}
	}
	
	/**
	 * 各种检测的详情
	 */
	public class CheckDetailsInfo implements Serializable{
		/**
		 * CheckDetailsInfo is one row of a check group, holding a result, an item and a note, all
		 * as text that defaults to "".
		 */
		private static final long serialVersionUID = 1L;
		private String checkResult = "";
		private String checkItem = "";
		private String note = "";
		
		/**
		 * Parameter order is result, then item, then note, so the result comes first. Since all
		 * three are Strings, swapping two arguments at a call site still compiles, and nothing at
		 * runtime catches the swap.
		 */
		public CheckDetailsInfo(String checkResult, String checkItem, String note) {
			super();
			this.checkResult = checkResult;
			this.checkItem = checkItem;
			this.note = note;
		}
		public String getCheckResult() {
			return checkResult;
		}
		public void setCheckResult(String checkResult) {
			this.checkResult = checkResult;
		}
		public String getCheckItem() {
			return checkItem;
		}
		public void setCheckItem(String checkItem) {
			this.checkItem = checkItem;
		}
		public String getNote() {
			return note;
		}
		public void setNote(String note) {
			this.note = note;
		}
		@Override
		public String toString() {
			return "CheckDetailsInfo [checkResult=" + checkResult
					+ ", checkItem=" + checkItem + ", note=" + note + "]";
		}
		
	}
	
	/**
	 * 拍照List集合
	 */
	public class PhotoByCheckInfo implements Serializable{
		/**
		 * PhotoByCheckInfo is the quality-check photo set: a list of image strings plus an int
		 * category held in checkType.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * 拍照照片集合
		 */
		private List<String> imgs = new ArrayList<String>();
		/**
		 * 类别
		 */
		private int checkType;
		
		/**
		 * The no-argument form keeps imgs as a fresh empty ArrayList, so a caller can add images
		 * right away. The category stays 0.
		 */
		public PhotoByCheckInfo() {
			super();
		}
		/**
		 * The given list replaces the default empty one by reference. Calls like getImgs().add
		 * then follow that list's own behaviour, and a null argument makes getImgs() return null.
		 */
		public PhotoByCheckInfo(List<String> imgs, int checkType) {
			super();
			this.imgs = imgs;
			this.checkType = checkType;
		}
		/**
		 * Returns the live list, not a copy, so adding to the result changes this object.
		 */
		public List<String> getImgs() {
			return imgs;
		}
		public void setImgs(List<String> imgs) {
			this.imgs = imgs;
		}
		public int getCheckType() {
			return checkType;
		}
		public void setCheckType(int checkType) {
			this.checkType = checkType;
		}
		@Override
		public String toString() {
			return "PhotoByCheckInfo [imgs=" + imgs + ", checkType="
					+ checkType + "]";
		}
	}

	/**
	 * 拍照List集合
	 */
	public class PhotoByBuildInfo implements Serializable{
		/**
		 * PhotoByBuildInfo is the build photo set and has the same shape as PhotoByCheckInfo.
		 * Because they are separate types, a build set cannot be stored in the quality-check field
		 * or the other way round.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * 拍照照片集合
		 */
		private List<String> imgs = new ArrayList<String>();
		/**
		 * 类别
		 */
		private int checkType;
		
		/**
		 * As with the quality-check set, the no-argument form leaves an empty, growable image list
		 * and category 0.
		 */
		public PhotoByBuildInfo() {
			super();
		}
		/**
		 * Stores the given list reference in place of the default empty list, so null or any list
		 * the caller keeps using is held as is.
		 */
		public PhotoByBuildInfo(List<String> imgs, int checkType) {
			super();
			this.imgs = imgs;
			this.checkType = checkType;
		}
		public List<String> getImgs() {
			return imgs;
		}
		public void setImgs(List<String> imgs) {
			this.imgs = imgs;
		}
		public int getCheckType() {
			return checkType;
		}
		public void setCheckType(int checkType) {
			this.checkType = checkType;
		}
		@Override
		public String toString() {
			return "PhotoByBuildInfo [imgs=" + imgs + ", checkType="
					+ checkType + "]";
		}
	}
	
	/**
	 * 工单信息实体类
	 */
	public class OrderInfoInfo implements Serializable{
		/**
		 * OrderInfoInfo is the order header. Every value is a String defaulting to "", including
		 * times, money amounts, ids and flags, and nothing here parses or checks them.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * 建单时间
		 */
		private String createTime = "";
		/**
		 * 是否绑定标志
		 */
		private String onlineFlag = "";
		/**
		 * 店头名称
		 */
		private String storeName = "";
		private String status = "";
		/**
		 * 施工人
		 */
		private String builder = "";
		/**
		 * 进店时间
		 */
		private String takeInTime = "";
		/**
		 * 施工人Id
		 */
		private String builderId = "";
		/**
		 * 质检人员
		 */
		private String checker = "";
		/**
		 * 业务代表Id
		 */
		private String salerId = "";
		/**
		 * 业务代表
		 */
		private String saler = "";
		/**
		 * 检查结果 
		 */
		private String checkNote = "";
		/**
		 * 车牌号
		 */
		private String numberPlate = "";
		/**
		 * 预计出店时间
		 */
		private String estimateOutTime = "";
		/**
		 * 质检人 Id
		 */
		private String checkerId = "";
		/**
		 * 出店时间
		 */
		private String takeOutTime = "";
		/**
		 * 订单价格
		 */
		private String orderPrice = "";
		/**
		 * 实收款
		 */
		private String orderMoney = "";
		/**
		 * 优惠金额
		 */
		private String benefitMoney = "";
		/**
		 * 车主姓名
		 */
		private String chezhuName = "";
		/**
		 * 车主手机号
		 */
		private String mobile = "";
		/**
		 * 付款方式
		 */
		private String payMethod = "";
		/**
		 * 客户Id
		 */
		private String customerId = "";
		/**
		 *车主Id
		 */
		private String chezhuId = "";
		/**
		 * 支付标志
		 */
		private String paidFlag = "";
		/**
		 * 开工时间
		 */
		private String buildStartTime = "";
		/**
		 * 取消操作人ID
		 */
		private String cancelOperatorId = "";
		/**
		 * 取消操作人
		 */
		private String cancelOperator = "";
		/**
		 * 取消备注
		 */
		private String cancelNote = "";
		/**
		 * 取消时间
		 */
		private String cancelTime = "";
		/**
		 * 本单包码
		 */
		private String setmenuPid = "";
		/**
		 * 套餐名称
		 */
		private String setmenuName = "";
		/**
		 * 省份
		 */
		private String prov = "";
		/**
		 * 单号
		 */
		private String number = "";
		
		
		/**
		 * The no-argument form leaves all 33 fields as "", so no getter returns null until a
		 * setter stores one.
		 */
		public OrderInfoInfo() {
			super();
		}
		/**
		 * Takes 33 Strings in a fixed order, so any misplaced argument compiles silently and lands
		 * in the wrong field. The trailing group is cancelOperatorId, cancelOperator, cancelNote,
		 * cancelTime, then setmenuPid, setmenuName, prov and number.
		 */
		public OrderInfoInfo(String createTime, String onlineFlag,
				String storeName, String status, String builder,
				String takeInTime, String builderId, String checker,
				String salerId, String saler, String checkNote,
				String numberPlate, String estimateOutTime, String checkerId,
				String takeOutTime, String orderPrice, String orderMoney,
				String benefitMoney, String chezhuName, String mobile,
				String payMethod, String customerId, String chezhuId,
				String paidFlag, String buildStartTime,String cancelOperatorId,String cancelOperator,
				String cancelNote,String cancelTime,String setmenuPid,String setmenuName,String prov,String number) {
			super();
			this.createTime = createTime;
			this.onlineFlag = onlineFlag;
			this.storeName = storeName;
			this.status = status;
			this.builder = builder;
			this.takeInTime = takeInTime;
			this.builderId = builderId;
			this.checker = checker;
			this.salerId = salerId;
			this.saler = saler;
			this.checkNote = checkNote;
			this.numberPlate = numberPlate;
			this.estimateOutTime = estimateOutTime;
			this.checkerId = checkerId;
			this.takeOutTime = takeOutTime;
			// The three money values are stored independently. Nothing here derives one from
			// another or checks that they agree.
			this.orderPrice = orderPrice;
			this.orderMoney = orderMoney;
			this.benefitMoney = benefitMoney;
			this.chezhuName = chezhuName;
			this.mobile = mobile;
			this.payMethod = payMethod;
			this.customerId = customerId;
			this.chezhuId = chezhuId;
			this.paidFlag = paidFlag;
			this.buildStartTime = buildStartTime;
			// These cancel and set-menu assignments run in a different order from the parameter
			// list. That makes no difference, because each value goes to its same-named field.
			this.cancelNote = cancelNote;
			this.cancelOperator = cancelOperator;
			this.cancelOperatorId = cancelOperatorId;
			this.cancelTime = cancelTime;
			this.setmenuName = setmenuName;
			this.setmenuPid = setmenuPid;
			this.prov = prov;
			this.number = number;
		}
		public String getCancelOperatorId() {
			return cancelOperatorId;
		}
		public void setCancelOperatorId(String cancelOperatorId) {
			this.cancelOperatorId = cancelOperatorId;
		}
		public String getCancelOperator() {
			return cancelOperator;
		}
		public void setCancelOperator(String cancelOperator) {
			this.cancelOperator = cancelOperator;
		}
		public String getCancelNote() {
			return cancelNote;
		}
		public void setCancelNote(String cancelNote) {
			this.cancelNote = cancelNote;
		}
		public String getCancelTime() {
			return cancelTime;
		}
		public void setCancelTime(String cancelTime) {
			this.cancelTime = cancelTime;
		}
		public String getBuildStartTime() {
			return buildStartTime;
		}
		public void setBuildStartTime(String buildStartTime) {
			this.buildStartTime = buildStartTime;
		}
		public String getPaidFlag() {
			return paidFlag;
		}
		public void setPaidFlag(String paidFlag) {
			this.paidFlag = paidFlag;
		}
		public String getChezhuId() {
			return chezhuId;
		}
		public void setChezhuId(String chezhuId) {
			this.chezhuId = chezhuId;
		}
		public String getCustomerId() {
			return customerId;
		}
		public void setCustomerId(String customerId) {
			this.customerId = customerId;
		}
		public String getStoreName() {
			return storeName;
		}
		public void setStoreName(String storeName) {
			this.storeName = storeName;
		}
		public String getCheckNote() {
			return checkNote;
		}
		public void setCheckNote(String checkNote) {
			this.checkNote = checkNote;
		}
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
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getBuilder() {
			return builder;
		}
		public void setBuilder(String builder) {
			this.builder = builder;
		}
		public String getTakeInTime() {
			return takeInTime;
		}
		public void setTakeInTime(String takeInTime) {
			this.takeInTime = takeInTime;
		}
		public String getBuilderId() {
			return builderId;
		}
		public void setBuilderId(String builderId) {
			this.builderId = builderId;
		}
		public String getChecker() {
			return checker;
		}
		public void setChecker(String checker) {
			this.checker = checker;
		}
		public String getSalerId() {
			return salerId;
		}
		public void setSalerId(String salerId) {
			this.salerId = salerId;
		}
		public String getSaler() {
			return saler;
		}
		public void setSaler(String saler) {
			this.saler = saler;
		}
		public String getNumberPlate() {
			return numberPlate;
		}
		public void setNumberPlate(String numberPlate) {
			this.numberPlate = numberPlate;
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
		public String getTakeOutTime() {
			return takeOutTime;
		}
		public void setTakeOutTime(String takeOutTime) {
			this.takeOutTime = takeOutTime;
		}
		public String getOrderPrice() {
			return orderPrice;
		}
		public void setOrderPrice(String orderPrice) {
			this.orderPrice = orderPrice;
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
		public String getChezhuName() {
			return chezhuName;
		}
		public void setChezhuName(String chezhuName) {
			this.chezhuName = chezhuName;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getPayMethod() {
			return payMethod;
		}
		public void setPayMethod(String payMethod) {
			this.payMethod = payMethod;
		}
		public String getSetmenuPid() {
			return setmenuPid;
		}
		public void setSetmenuPid(String setmenuPid) {
			this.setmenuPid = setmenuPid;
		}
		public String getSetmenuName() {
			return setmenuName;
		}
		public void setSetmenuName(String setmenuName) {
			this.setmenuName = setmenuName;
		}
		public String getProv() {
			return prov;
		}
		public void setProv(String prov) {
			this.prov = prov;
		}
		public String getNumber() {
			return number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		@Override
		public String toString() {
			// Prints all 33 fields in declaration order. The text includes the owner's name and
			// mobile number, so they appear wherever this string is logged.
			return "OrderInfoInfo [createTime=" + createTime + ", onlineFlag="
					+ onlineFlag + ", storeName=" + storeName + ", status="
					+ status + ", builder=" + builder + ", takeInTime="
					+ takeInTime + ", builderId=" + builderId + ", checker="
					+ checker + ", salerId=" + salerId + ", saler=" + saler
					+ ", checkNote=" + checkNote + ", numberPlate="
					+ numberPlate + ", estimateOutTime=" + estimateOutTime
					+ ", checkerId=" + checkerId + ", takeOutTime="
					+ takeOutTime + ", orderPrice=" + orderPrice
					+ ", orderMoney=" + orderMoney + ", benefitMoney="
					+ benefitMoney + ", chezhuName=" + chezhuName + ", mobile="
					+ mobile + ", payMethod=" + payMethod + ", customerId="
					+ customerId + ", chezhuId=" + chezhuId + ", paidFlag="
					+ paidFlag + ", buildStartTime=" + buildStartTime
					+ ", cancelOperatorId=" + cancelOperatorId
					+ ", cancelOperator=" + cancelOperator + ", cancelNote="
					+ cancelNote + ", cancelTime=" + cancelTime
					+ ", setmenuPid=" + setmenuPid + ", setmenuName="
					+ setmenuName + ", prov=" + prov + ", number=" + number
					+ "]";
		}
	}
	
	/**
	 * 产品详情
	 */
	public class ItemInfo implements Serializable{
		/**
		 * ItemInfo is one product line. Its prices and count are all text defaulting to "", with
		 * no parsing in this class.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * 活动Id
		 */
		private String activityId = "";
		/**
		 * 产品本单包码
		 */
		private String itemPid = "";
		/**
		 * 产品名称
		 */
		private String itemName = "";
		/**
		 * 当前售价
		 */
		private String itemCurrentPrice = "";
		/**
		 * 成本价
		 */
		private String itemCostPrice = "";
		/**
		 * 产品总金额
		 */
		private String itemTotalPrice = "";
		/**
		 * 产品数量
		 */
		private String itemCount = "";
		/**
		 * 类别Id
		 */
		private String itemTypeId = "";
		/**
		 * 产品编码
		 */
		private String itemCode = "";
		
		/**
		 * Takes nine Strings: activity, pid and name, then current, cost and total price, then
		 * count, type id and code. The total is stored as given and not computed, so a current
		 * price of "30" and a count of "2" yield no "60" unless the caller passes it.
		 */
		public ItemInfo(String activityId, String itemPid, String itemName,
				String itemCurrentPrice, String itemCostPrice,
				String itemTotalPrice, String itemCount, String itemTypeId, String itemCode) {
			super();
			this.activityId = activityId;
			this.itemPid = itemPid;
			this.itemName = itemName;
			this.itemCurrentPrice = itemCurrentPrice;
			this.itemCostPrice = itemCostPrice;
			this.itemTotalPrice = itemTotalPrice;
			this.itemCount = itemCount;
			this.itemTypeId = itemTypeId;
			this.itemCode = itemCode;
		}
		public String getActivityId() {
			return activityId;
		}
		public void setActivityId(String activityId) {
			this.activityId = activityId;
		}
		public String getItemPid() {
			return itemPid;
		}
		public void setItemPid(String itemPid) {
			this.itemPid = itemPid;
		}
		public String getItemName() {
			return itemName;
		}
		public void setItemName(String itemName) {
			this.itemName = itemName;
		}
		public String getItemCurrentPrice() {
			return itemCurrentPrice;
		}
		public void setItemCurrentPrice(String itemCurrentPrice) {
			this.itemCurrentPrice = itemCurrentPrice;
		}
		public String getItemCostPrice() {
			return itemCostPrice;
		}
		public void setItemCostPrice(String itemCostPrice) {
			this.itemCostPrice = itemCostPrice;
		}
		public String getItemTotalPrice() {
			return itemTotalPrice;
		}
		public void setItemTotalPrice(String itemTotalPrice) {
			this.itemTotalPrice = itemTotalPrice;
		}
		public String getItemCount() {
			return itemCount;
		}
		public void setItemCount(String itemCount) {
			this.itemCount = itemCount;
		}
		public String getItemTypeId() {
			return itemTypeId;
		}
		public void setItemTypeId(String itemTypeId) {
			this.itemTypeId = itemTypeId;
		}
		public String getItemCode() {
			return itemCode;
		}
		public void setItemCode(String itemCode) {
			this.itemCode = itemCode;
		}
		@Override
		public String toString() {
			// Fields print in declaration order with values unquoted, so an empty price shows as
			// nothing after its label.
			return "ItemInfo [activityId=" + activityId + ", itemPid="
					+ itemPid + ", itemName=" + itemName
					+ ", itemCurrentPrice=" + itemCurrentPrice
					+ ", itemCostPrice=" + itemCostPrice + ", itemTotalPrice="
					+ itemTotalPrice + ", itemCount=" + itemCount
					+ ", itemTypeId=" + itemTypeId + ", itemCode=" + itemCode
					+ "]";
		}
	}
	
	/**
	 * 商品详情
	 */
	public class GoodsInfo implements Serializable{
		/**
		 * GoodsInfo is one goods line holding a total, count, code and name, all as text.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * 商品总金额
		 */
		private String goodsTotalPrice = "";
		/**
		 * 商品数量
		 */
		private String goodsCount = "";
		/**
		 * 商品编码
		 */
		private String goodsCode = "";
		/**
		 * 商品名称
		 */
		private String goodsName = "";
		
		
		/**
		 * Arguments go total first and name last. Because all four are Strings, an argument in the
		 * wrong position is not caught at compile time.
		 */
		public GoodsInfo(String goodsTotalPrice, String goodsCount,
				String goodsCode, String goodsName) {
			super();
			this.goodsTotalPrice = goodsTotalPrice;
			this.goodsCount = goodsCount;
			this.goodsCode = goodsCode;
			this.goodsName = goodsName;
		}
		public String getGoodsTotalPrice() {
			return goodsTotalPrice;
		}
		public void setGoodsTotalPrice(String goodsTotalPrice) {
			this.goodsTotalPrice = goodsTotalPrice;
		}
		public String getGoodsCount() {
			return goodsCount;
		}
		public void setGoodsCount(String goodsCount) {
			this.goodsCount = goodsCount;
		}
		public String getGoodsCode() {
			return goodsCode;
		}
		public void setGoodsCode(String goodsCode) {
			this.goodsCode = goodsCode;
		}
		public String getGoodsName() {
			return goodsName;
		}
		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}
		@Override
		public String toString() {
			// Prints the four fields in declaration order, with values unquoted.
			return "GoodsInfo [goodsTotalPrice=" + goodsTotalPrice
					+ ", goodsCount=" + goodsCount + ", goodsCode=" + goodsCode
					+ ", goodsName=" + goodsName + "]";
		}
	}
}
