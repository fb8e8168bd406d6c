/*
 * Request body for adding a car: customer, company and store identity, the plate, brand, series
 * and model ids with their names, engine model, insurance time, prov, number, vinCode, carHead,
 * mileage and oil. All twenty fields are strings defaulting to empty. There are no getters, so the
 * values can only be read from the fields directly.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 添加车辆参数 */
public class AddCar implements Serializable {
	private static final long serialVersionUID = 1L;
	private String customerId = "";
	private String customerName = "";
	private String companyId = "";
	private String storeId = "";
	private String storeName = "";
	private String numberPlate = "";
	private String brandId = "";
	private String brandName = "";
	private String seriesId = "";
	private String seriesName = "";
	private String modelId = "";
	private String modelName = "";
	private String engineModel = "";
	private String insuranceTime = "";
	private String prov = "";
	private String number = "";
	private String vinCode = "";
	private String carHead = "";
	private String mileage = "";
	private String oil = "";

	/**
	 * Twenty positional String parameters in field order; a wrong order still compiles but puts
	 * values into the wrong fields.
	 */
	public AddCar(String customerId, String customerName, String companyId, String storeId, String storeName, String numberPlate, String brandId, String brandName, String seriesId, String seriesName, String modelId, String modelName, String engineModel, String insuranceTime, String prov, String number, String vinCode, String carHead, String mileage, String oil) {
		this.customerId = customerId;
		this.customerName = customerName;
		this.companyId = companyId;
		this.storeId = storeId;
		this.storeName = storeName;
		this.numberPlate = numberPlate;
		this.brandId = brandId;
		this.brandName = brandName;
		this.seriesId = seriesId;
		this.seriesName = seriesName;
		this.modelId = modelId;
		this.modelName = modelName;
		this.engineModel = engineModel;
		this.insuranceTime = insuranceTime;
		this.prov = prov;
		this.number = number;
		this.vinCode = vinCode;
		this.carHead = carHead;
		this.mileage = mileage;
		this.oil = oil;
	}
}
