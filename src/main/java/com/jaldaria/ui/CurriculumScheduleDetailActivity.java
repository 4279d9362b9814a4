package com.jaldaria.ui;

import com.jaldaria.R;

/**
 * 课程表
 * Shows one timetable of any grade other than "h3" the way CurriculumScheduleDetail_H3Activity
 * does, on the classdetail layout.
 */
public class CurriculumScheduleDetailActivity extends CurriculumScheduleDetail_H3Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.classdetail);
	}
}
