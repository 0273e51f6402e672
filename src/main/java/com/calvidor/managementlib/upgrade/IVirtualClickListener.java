/*
 * No-argument callback that the upgrade dialogs fire when a button is chosen.
 */
package com.calvidor.managementlib.upgrade;

import java.util.EventListener;

/**
 * 虚拟方法的回调接口，供子系统调用
 */
public interface IVirtualClickListener extends EventListener {
	public void onClick();
}
