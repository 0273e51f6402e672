/*
 * Holds the URI-scheme prefixes that are put in front of a path to tell the image loader where to
 * read it from. getValue returns the prefix.
 */
package com.calvidor.zoneapp.utils;

/**
 * Description: 图片加载路径前缀
 */
public enum PrefixOfImageLoader {
    //表示从资源路径获取bitmap
    DRAWABLE("drawable://"),
    //表示使用绝对路径的方式
    FILE("file://"),
    // 表示从asset文件夹获取的bitmap。其路径的写法是assets://+子路径
    ASSETS("assets://"),
    // 表示content provider获取的bitmap
    CONTENT("content://");

    private String value;

    private PrefixOfImageLoader(String value) {
        this.value = value;
    }

    public String getValue(){
        return this.value;
    }

}
