/*
 * Accepts a log line only if its lowercased text contains LogConsts.TAG_PREFIX; an empty prefix
 * accepts all, and a null or empty line is rejected.
 */
package com.calvidor.managementlib.log;

import com.calvidor.managementlib.utils.Util;

/**
 * 标签过滤器。
 */
class TagFilter implements ILogFilter {

	@Override
	public boolean filter(String target) {
		if (Util.isNullOrEmpty(LogConsts.TAG_PREFIX)) {
			return true;
		} else if (Util.isNullOrEmpty(target)) {
			return false;
		}
		return target.toLowerCase().contains(LogConsts.TAG_PREFIX);
	}

}
