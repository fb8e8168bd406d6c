/*
 * Carries what cancelling an order needs: the id of the order record, the id and name of the
 * person cancelling it, and a note. The constructor sets all four in that order, and each value
 * has a getter and setter. There is no toString override, so printing an instance gives Object's
 * default text.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/***
 * 订单作废接口参数实体类
 * 
 */

public class OrderCancelParams implements Serializable {
	
    private static final long serialVersionUID = 1L;
    /** 订单流水id*/
    private String id = "";
    /** 作废操作人id*/
    private String cancelOperatorId = "";
    /** 作废操作人姓名*/
    private String cancelOperator = "";
    /** 作废说明*/
    private String cancelNote = "";
    
    /**
     * cancelOperatorId and cancelOperator are neighbouring String parameters, so passing the name
     * before the id compiles and swaps the two values.
     */
    public OrderCancelParams(String id, String cancelOperatorId, String cancelOperator, String cancelNote)
    {
    	this.id = id;
    	this.cancelOperatorId = cancelOperatorId;
    	this.cancelOperator = cancelOperator;
    	this.cancelNote = cancelNote;
    }
    
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
}
