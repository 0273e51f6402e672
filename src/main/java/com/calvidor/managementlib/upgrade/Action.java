/*
 * Generic callback taking one parameter; the upgrade dialogs call execute with null.
 */
package com.calvidor.managementlib.upgrade;

public abstract class Action<T> {
	public abstract void execute(T params);
}
