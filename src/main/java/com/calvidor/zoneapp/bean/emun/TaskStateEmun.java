/*
 * Task execution states (not started, in progress and finished) coded 0, 1 and 2, read by
 * getExecuteStatus().
 */
package com.calvidor.zoneapp.bean.emun;

public enum TaskStateEmun {
	TASK_NOT_START(0),
	TASK_DOING(1),
	TASK_FINSH(2);
	
	private int ExecuteStatus;

	public int getExecuteStatus() {
		return ExecuteStatus;
	}

	TaskStateEmun(int executeStatus) {
		ExecuteStatus = executeStatus;
	}
	
	
}
