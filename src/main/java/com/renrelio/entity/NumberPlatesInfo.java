/*
 * Serializable value object holding four strings about a car (model, number plate, engine model
 * and carPid), each read and replaced through plain getters and setters.
 */
package com.renrelio.entity;

import java.io.Serializable;

public class NumberPlatesInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String carModel = "";
	private String numberPlate = "";
	private String engineModel = "";
	private String carPid = "";

	/**
	 * The only constructor. It overwrites all four empty-string initializers, so a null argument
	 * is stored as null and later returned by the matching getter.
	 */
	public NumberPlatesInfo(String carModel, String numberPlate,String engineModel, String carPid) {
		this.carModel = carModel;
		this.numberPlate = numberPlate;
		this.engineModel = engineModel;
		this.carPid = carPid;
	}

	
	public String getCarModel() {
		return carModel;
	}

	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}

	public String getNumberPlate() {
		return numberPlate;
	}

	public void setNumberPlate(String numberPlate) {
		this.numberPlate = numberPlate;
	}

	public String getEngineModel() {
		return engineModel;
	}

	public void setEngineModel(String engineModel) {
		this.engineModel = engineModel;
	}

	public String getCarPid() {
		return carPid;
	}

	public void setCarPid(String carPid) {
		this.carPid = carPid;
	}

}
