/*
 * Wraps the single set-menu value for a set-menu room order, with a getter, a setter and a
 * toString.
 */
package com.renrelio.http.request;

import java.io.Serializable;

/***
 * 套餐包房单接口参数实体
 *
 */
public class SetmenuOrderParams implements Serializable {
    private static final long serialVersionUID = 1L;
    //套餐信息
    private String setmenuPid = "";

    public SetmenuOrderParams(String setmenuPid) {
        this.setmenuPid = setmenuPid;
    }
    public String getSetmenuPid() {
        return setmenuPid;
    }
    public void setSetmenuPid(String setmenuPid) {
        this.setmenuPid = setmenuPid;
    }
    @Override
    public String toString() {
        // For setmenuPid "5" this returns the text setmenuOrderParams [setmenuPid=5].
        return "setmenuOrderParams [setmenuPid=" + setmenuPid + "]";
    }
}
