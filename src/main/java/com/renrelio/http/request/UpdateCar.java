/*
 * Serializable car-edit request carrying the car id, brand, series and model each as an id and
 * name pair, plus engine model, insurance time, VIN, carHead and mileage. Every field is a string
 * set once by the twelve-argument constructor, so a caller passes all twelve values in order.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/** 修改车辆参数 */
public class UpdateCar implements Serializable {
	private static final long serialVersionUID = 1L;
	private String carId = "";
	private String brandId = "";
	private String brandName = "";
	private String seriesId = "";
	private String seriesName = "";
	private String modelId = "";
	private String modelName = "";
	private String engineModel = "";
	private String insuranceTime = "";
	private String vinCode = "";
	private String carHead = "";
	private String mileage = "";

	public UpdateCar(String carId, String brandId, String brandName, String seriesId, String seriesName, String modelId, String modelName, String engineModel, String insuranceTime, String vinCode, String carHead, String mileage) {
		this.carId = carId;
		this.brandId = brandId;
		this.brandName = brandName;
		this.seriesId = seriesId;
		this.seriesName = seriesName;
		this.modelId = modelId;
		this.modelName = modelName;
		this.engineModel = engineModel;
		this.insuranceTime = insuranceTime;
		this.vinCode = vinCode;
		this.carHead = carHead;
		this.mileage = mileage;
	}
}
