/*
 * Appends a fromapp query flag to a URL unless its query part already contains that text; empty or
 * null input is returned unchanged.
 */
package com.calvidor.managementlib.utils;

import android.text.TextUtils;

public class UrlUtil {
    public static String addFromappToUrl(String url){
        StringBuilder builder=new StringBuilder();
        if (!TextUtils.isEmpty(url)){
            if(url.contains("?")){
                String[] arr=url.split("\\?");
                if(arr.length > 1 && !TextUtils.isEmpty(arr[1])){
                    // This is a substring test, so a query such as a=fromapp counts as already
                    // flagged.
                    if(arr[1].contains("fromapp")){
                        return url;
                    }else{
                        url=builder.append(url).append("&fromapp").toString();
                    }
                }else{
                    // A trailing ? leaves no query after the split, so "x?" becomes "x?fromapp".
                    url=builder.append(url).append("fromapp").toString();
                }
            }else{
                url=builder.append(url).append("?fromapp").toString();
            }
        }
        return url;
    }
}
