/*
 * Carries an error code, a message and a status as public mutable fields with plain accessors.
 */
package com.sysanor.tjwallet.entity;

public class ErrEntity {
    public int ErrCode;
    public String ErrMsg;
    public int Status;

    public int getErrCode() {
        return ErrCode;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public int getStatus() {
        return Status;
    }

    /**
     * The fields start upper-case, so the JavaBeans property names taken from the accessors
     * (errCode, errMsg, status) differ from the field names.
     */
    public void setErrCode(int errCode) {
        ErrCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
