package com.calvidor.managementlib.log;

/**
 * 日志过滤器接口。
 */
public interface ILogFilter 
{
	/**
	 * filter方法用来判断过滤条件。当过滤条件满足的情况下，返回true，否则false。
	 * @param text 待过滤的条件。
	 * @return 过滤条件匹配成功，返回true，否则false。
	 */
	public boolean filter(String text);
}
