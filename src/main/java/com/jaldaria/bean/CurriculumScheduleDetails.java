/*
 * Wraps a list of CurriculumScheduleDetail entries, arrs, which stays null until setArrs is
 * called.
 */
package com.jaldaria.bean;

import java.util.List;

public class CurriculumScheduleDetails {
	private List<CurriculumScheduleDetail> arrs;
	public List<CurriculumScheduleDetail> getArrs() {
		return arrs;
	}
	public void setArrs(List<CurriculumScheduleDetail> arrs) {
		this.arrs = arrs;
	}
}
