/*
 * Wraps an integer status code around a payload that holds two lists, companies and banners, kept
 * in the inner class work. The holder can be built whole, or built empty and filled by setters.
 */
package com.renrelio.entity.back;

import com.renrelio.entity.BannersInfo;
import com.renrelio.entity.CompanysInfo;

import java.io.Serializable;
import java.util.List;

public class WorkBackInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int code;
	private work msg;
	
	
	/**
	 * As a non-static inner class, each work needs an enclosing WorkBackInfo, created with
	 * outer.new work(...), and Java serialization of a work also writes that enclosing object.
	 */
	public class work implements Serializable{

		private static final long serialVersionUID = 1L;
		private List<CompanysInfo> companys;
		private List<BannersInfo> banners;
		public work(List<CompanysInfo> companys, List<BannersInfo> banners) {
			super();
			this.companys = companys;
			this.banners = banners;
		}
		public work() {
			super();
		}
		public List<CompanysInfo> getCompanys() {
			return companys;
		}
		public void setCompanys(List<CompanysInfo> companys) {
			this.companys = companys;
		}
		public List<BannersInfo> getBanners() {
			return banners;
		}
		public void setBanners(List<BannersInfo> banners) {
			this.banners = banners;
		}
		@Override
		public String toString() {
			return "work [companys=" + companys + ", banners=" + banners + "]";
		}
		
		
	}


	@Override
	public String toString() {
		return "WorkBackInfo [code=" + code + ", msg=" + msg + "]";
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public work getMsg() {
		return msg;
	}

	public void setMsg(work msg) {
		this.msg = msg;
	}

	/**
	 * Leaves code at 0 and msg null.
	 */
	public WorkBackInfo() {
		super();
	}

	public WorkBackInfo(int code, work msg) {
		super();
		this.code = code;
		this.msg = msg;
	}
	
	
	
	
	

}
