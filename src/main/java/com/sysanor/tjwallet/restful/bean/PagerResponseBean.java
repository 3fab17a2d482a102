/*
 * Status envelope for paged replies: Status and ErrMsg sit beside a PagerBean Result, so T names
 * the item type inside the page rather than the whole result.
 */
package com.sysanor.tjwallet.restful.bean;

public class PagerResponseBean<T> {

    public String ErrMsg;
    public PagerBean<T> Result;
    public int Status;

    public String getErrMsg() {
        return ErrMsg;
    }

    public PagerBean<T> getResult() {
        return Result;
    }

    public int getStatus() {
        return Status;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public void setResult(PagerBean<T> result) {
        Result = result;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
