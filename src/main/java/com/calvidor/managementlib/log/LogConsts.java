package com.calvidor.managementlib.log;

/**
 * 日志系统使用的相关常量定义。
 * <p>其中TAG_PREFIX定义了本程序的标签前缀，默认："com.calvidor.nethospital2."，可以根据情况进行修改。</p>
 * <p>DIR_PATH定义日志文件存放的目录，默认："NetHospital.Log"，可以根据情况进行修改</p>
 * <p>FILE_MAX_SIZE定义日志文件的最大限制，默认：2*1024*1024bytes</p>
 *
 */
public class LogConsts 
{
	/**
	 * 采集日志使用的文件路径编码方案，默认："UTF-8"。
	 */
	public static final String CHARSET_NAME = "UTF-8";
	
	/**
	 * 日志文件的默认最大尺寸。
	 */
	public static final int FILE_MAX_SIZE = 2*1024*1024; // 2m
	
	/**
	 * 日志文件的最大保存天数。
	 */
	public static final int FILE_SAVE_DAYS = 30; // 一个月
	
	/**
	 * 日志文件保存的最大个数。
	 */
	public static final int FILE_MAX_NUMBER = 50;
	
	/**
	 * 可以采集的最低级别的日志。
	 */
	public static final LogLevel LOWEST_LEVEL = LogLevel.V;
	
	/**
	 * 日志文件存放的目录。
	 */
	public static String DIR_PATH = "NetHospital.Log"; // 日志存放目录
	
	/**
	 * 日志标签前缀，用于在日志中过滤本应用产生的日志信息，也可以根据TAG的值，进行相关的过滤方式。
	 */
	public static String TAG_PREFIX = "com.calvidor.nethospital2."; // TAG前导内容
}
