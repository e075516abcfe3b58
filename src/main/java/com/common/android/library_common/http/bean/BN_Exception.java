package com.common.android.library_common.http.bean;

/**
 * 网络请求失败：连接失败、服务端返回错误码或数据无法解析，getErrorDesc 为可展示的描述。
 */
public class BN_Exception extends Exception {

    private final String errorDesc;

    public BN_Exception(String errorDesc) {
        super(errorDesc);
        this.errorDesc = errorDesc;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
