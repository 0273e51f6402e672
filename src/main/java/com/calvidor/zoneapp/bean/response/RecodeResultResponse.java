/*
 * Response bean whose error code, message and payload fields override NetBaseBean's accessors, so
 * callers see this class's own fields through the base type.
 */
package com.calvidor.zoneapp.bean.response;

import com.calvidor.zoneapp.bean.RecordResult;

public class RecodeResultResponse extends NetBaseBean{

	private String ErrorCode;
    private String ErrorMsg;
    private RecordResult ReturnData;

    @Override
    public String getErrorCode() {
        return ErrorCode;
    }

    @Override
    public void setErrorCode(String errorCode) {
        ErrorCode = errorCode;
    }

    @Override
    public String getErrorMsg() {
        return ErrorMsg;
    }

    @Override
    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    /**
     * The return type is narrowed to RecordResult, so callers holding this class need no cast.
     */
    @Override
    public RecordResult getReturnData() {
        return ReturnData;
    }

    public void setReturnData(RecordResult returnData) {
        ReturnData = returnData;
    }
}
