package com.calvidor.hxsdklib;

/**
 * 与 {@link com.calvidor.managementlib.Manager.WebCacheUtils} 同一实现，供本包的WebCacheManager使用。
 */
public class WebCacheUtils extends com.calvidor.managementlib.Manager.WebCacheUtils {
}
