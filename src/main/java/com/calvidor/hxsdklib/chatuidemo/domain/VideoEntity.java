package com.calvidor.hxsdklib.chatuidemo.domain;

/**
 * 视频信息类
 */
public class VideoEntity {
    /**
     * 在系统中的ID
     */
    public int ID;
    /**
     * 视频标题
     */
    public String title;
    /**
     * 路径
     */
    public String filePath;
    /**
     * 时长
     */
    public int duration;
    /**
     * 大小
     */
    public int size;
}
