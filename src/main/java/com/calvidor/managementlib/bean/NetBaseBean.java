/*
 * Common header of each WebAPI reply, bound by fastjson to the ErrorCode and ErrorMsg keys.
 */
package com.calvidor.managementlib.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * WebAPI返回结果的公共部分：{"ErrorCode":0,"ErrorMsg":"…","ReturnData":…}
 */
public class NetBaseBean {

    @JSONField(name = "ErrorCode")
    private String code;      // 错误码，"0"表示成功
    @JSONField(name = "ErrorMsg")
    private String message;   // 错误信息

    /**
     * 是否为成功的返回
     */
    public boolean hasSuccRes() {
        // Success only when code is exactly the string "0"; a null code, such as when ErrorCode is
        // missing, counts as failure.
        return "0".equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
