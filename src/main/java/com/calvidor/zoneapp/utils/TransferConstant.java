/*
 * Fixed string keys, each enum constant carrying its key text, which getValue returns. The
 * constant names differ from their key strings (BUNDLE holds "bundle"), so callers must use
 * getValue rather than name().
 */
package com.calvidor.zoneapp.utils;

/**
 * 页面间传输数据常量
 */
public enum TransferConstant {
    BUNDLE("bundle"),                           //摸个bundle
    BEAN("bean"),                               //某个实体
    DATA("data"),                               //页面间传递的数据
    IMAGE_BUNDLE("image_bundle"),               //页面间传递的bundle
    IMAGE_LIST("imageList"),                   //实体列表

    CONSTANT_1("Constant_1"),
    CONSTANT_2("Constant_2"),
    CONSTANT_3("Constant_3"),
    CONSTANT_4("Constant_4"),
    CONSTANT_5("Constant_5");

    private String value;

    TransferConstant(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
