package com.calvidor.update.lib.utils;

import com.calvidor.managementlib.utils.NethospitalUtil;

/**
 * 字节与数值的转换，与 managementlib 的 {@link NethospitalUtil} 同一实现。
 */
public class ConversionTypeUtils {

    private ConversionTypeUtils() {
    }

    /**
     * 从 offset 处读 4 字节小端整数（包头中的数据长度）
     */
    public static int getReverseBytesInt(byte[] buffer, int offset) {
        return NethospitalUtil.getReverseBytesInt(buffer, offset);
    }
}
