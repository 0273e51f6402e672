/*
 * Two task frequencies, once and repeated, with the codes 1 and 2 returned by getTaskFrequency().
 */
package com.calvidor.zoneapp.bean.emun;

public enum TaskFrequencyEmun {
	TASK_ONE(1),
	TASK_MORE(2);
	
	private int TaskFrequency;

	public int getTaskFrequency() {
		return TaskFrequency;
	}

	TaskFrequencyEmun(int TaskFrequency) {
		this.TaskFrequency = TaskFrequency;
	}
	
	
	
}
