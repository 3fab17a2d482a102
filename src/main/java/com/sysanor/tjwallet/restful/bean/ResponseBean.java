/*
 * Status envelope for single results: an int Status and ErrMsg sit beside a Result of type T, and
 * nothing here ties whether Result is set to the Status value.
 */
package com.sysanor.tjwallet.restful.bean;

public class ResponseBean<T> {

    public String ErrMsg;
    public T Result;
    public int Status;

    public String getErrMsg() {
        return ErrMsg;
    }

    public T getResult() {
        return Result;
    }

    public int getStatus() {
        return Status;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public void setResult(T result) {
        Result = result;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
