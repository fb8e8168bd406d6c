/*
 * Holds one customer's car as sixteen String fields, each starting as an empty string, so a
 * freshly built instance never hands out null until a setter or the full constructor passes null
 * in. The full constructor assigns every field in declaration order. The getters and setters read
 * and write single fields with no checks or conversion, so callers own any parsing or validation
 * of values such as the insurance time or driving distance. toString joins all sixteen fields into
 * one line for logging.
 */
package com.renrelio.entity;

import java.io.Serializable;

public class CustomerCarListInfo implements Serializable {

	/**
	 * Java serialization uses this fixed id to treat streams as compatible. A field added later
	 * and absent from an older stream comes back as null, not "", because field initialisers do
	 * not run when an object is deserialized.
	 */
	private static final long serialVersionUID = 1L;
	
	
	
	private String modelId = "" ;
	private String carId = "" ;
	private String modelName = "" ;
	/**
	 * numberPlate is stored apart from prov and number, and nothing in this class builds it from
	 * them or keeps the three in agreement.
	 */
	private String numberPlate = "" ;
	private String customerId = "" ;
	//车系名称
	private String seriesName = "" ;
	//保险 到期时间
	private String insuranceTime = "" ;
	//发动机型号
	private String engineModel ="" ;
	//车系
	private String seriesId = "" ;
	//品牌
	private String brandName = "" ;
	//品牌id
	private String brandId = "" ;
	//车牌省简称
	private String prov = "" ;
	//车牌号（不含省简称）
	private String number = "" ;
	//vin码
	private String vinCode = "" ;
	//车头照片
	private String carHead = "" ;
	//里程数
	private String drivingDistance = "";
	
	/**
	 * Leaves every field at its empty-string initial value.
	 */
	public CustomerCarListInfo() { }
	
	
	
	/**
	 * All sixteen parameters are Strings in field declaration order, so the compiler cannot catch
	 * swapped arguments. For example, passing number where prov belongs stores each in the other's
	 * field without any error.
	 */
	public CustomerCarListInfo(String modelId, String carId, String modelName, String numberPlate, String customerId,
			String seriesName, String insuranceTime, String engineModel, String seriesId, String brandName,
			String brandId, String prov, String number, String vinCode, String carHead, String drivingDistance) {
		super();
		// Arguments are stored as given, so a null argument replaces the empty-string default and
		// the matching getter then returns null.
		this.modelId = modelId;
		this.carId = carId;
		this.modelName = modelName;
		this.numberPlate = numberPlate;
		this.customerId = customerId;
		this.seriesName = seriesName;
		this.insuranceTime = insuranceTime;
		this.engineModel = engineModel;
		this.seriesId = seriesId;
		this.brandName = brandName;
		this.brandId = brandId;
		this.prov = prov;
		this.number = number;
		this.vinCode = vinCode;
		this.carHead = carHead;
		this.drivingDistance = drivingDistance;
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

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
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

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getInsuranceTime() {
		return insuranceTime;
	}

	public void setInsuranceTime(String insuranceTime) {
		this.insuranceTime = insuranceTime;
	}

	public String getEngineModel() {
		return engineModel;
	}

	public void setEngineModel(String engineModel) {
		this.engineModel = engineModel;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	
	

	public String getDrivingDistance() {
		return drivingDistance;
	}



	public void setDrivingDistance(String drivingDistance) {
		this.drivingDistance = drivingDistance;
	}



	@Override
	public String toString() {
		// Every one of the sixteen fields appears here, in declaration order, so the output can be
		// matched field by field against the constructor's parameters.
		return "CustomerCarListInfo [modelId=" + modelId + ", carId=" + carId + ", modelName=" + modelName
				+ ", numberPlate=" + numberPlate + ", customerId=" + customerId + ", seriesName=" + seriesName
				+ ", insuranceTime=" + insuranceTime + ", engineModel=" + engineModel + ", seriesId=" + seriesId
				+ ", brandName=" + brandName + ", brandId=" + brandId + ", prov=" + prov + ", number=" + number
				+ ", vinCode=" + vinCode + ", carHead=" + carHead + ", drivingDistance=" + drivingDistance + "]";
	}


	
	
}
