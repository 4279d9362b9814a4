/*
 * Fills a timetable grid for the schedule picked on the list screen, and fetches nothing itself.
 * init looks up a 9-by-5 grid of cells. It then walks the entries of the first element of
 * Comment.curriculumScheduleDetailList and writes each entry's class text into the cell given by
 * its lesson and weekday. Finally it sets the heading from Comment.curriculumScheduleTitle. Both
 * shared fields must be filled before the activity starts; the list screen opens it only after a
 * non-empty detail list has been parsed.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.jaldaria.R;
import com.jaldaria.bean.CurriculumScheduleDetail;
import com.jaldaria.common.Comment;

public class CurriculumScheduleDetail_H3Activity extends Activity {
	private TextView back;
	/**
	 * Indexed [lesson][weekday], 9 rows by 5 columns; the view ids follow textView<row><column>,
	 * so textView23 sits at [1][2].
	 */
	private TextView[][] tvCurriculumSchedule;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classdetail_h3);
		// Runs after setContentView because findViewById only finds views in the inflated layout;
		// called earlier it would return null.
		init();
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		back = (TextView) findViewById(R.id.textView1);
		tvCurriculumSchedule = new TextView[][] {
				{ (TextView) findViewById(R.id.textView11),
						(TextView) findViewById(R.id.textView12),
						(TextView) findViewById(R.id.textView13),
						(TextView) findViewById(R.id.textView14),
						(TextView) findViewById(R.id.textView15) },
				{ (TextView) findViewById(R.id.textView21),
						(TextView) findViewById(R.id.textView22),
						(TextView) findViewById(R.id.textView23),
						(TextView) findViewById(R.id.textView24),
						(TextView) findViewById(R.id.textView25) },
				{ (TextView) findViewById(R.id.textView31),
						(TextView) findViewById(R.id.textView32),
						(TextView) findViewById(R.id.textView33),
						(TextView) findViewById(R.id.textView34),
						(TextView) findViewById(R.id.textView35) },
				{ (TextView) findViewById(R.id.textView41),
						(TextView) findViewById(R.id.textView42),
						(TextView) findViewById(R.id.textView43),
						(TextView) findViewById(R.id.textView44),
						(TextView) findViewById(R.id.textView45) },
				{ (TextView) findViewById(R.id.textView51),
						(TextView) findViewById(R.id.textView52),
						(TextView) findViewById(R.id.textView53),
						(TextView) findViewById(R.id.textView54),
						(TextView) findViewById(R.id.textView55) },
				{ (TextView) findViewById(R.id.textView61),
						(TextView) findViewById(R.id.textView62),
						(TextView) findViewById(R.id.textView63),
						(TextView) findViewById(R.id.textView64),
						(TextView) findViewById(R.id.textView65) },
				{ (TextView) findViewById(R.id.textView71),
						(TextView) findViewById(R.id.textView72),
						(TextView) findViewById(R.id.textView73),
						(TextView) findViewById(R.id.textView74),
						(TextView) findViewById(R.id.textView75) },
				{ (TextView) findViewById(R.id.textView81),
						(TextView) findViewById(R.id.textView82),
						(TextView) findViewById(R.id.textView83),
						(TextView) findViewById(R.id.textView84),
						(TextView) findViewById(R.id.textView85) },
				{ (TextView) findViewById(R.id.textView91),
						(TextView) findViewById(R.id.textView92),
						(TextView) findViewById(R.id.textView93),
						(TextView) findViewById(R.id.textView94),
						(TextView) findViewById(R.id.textView95) } };
		// rows are lessons, columns are weekdays (both 1-based in the data)
		for (int i = 0; i < Comment.curriculumScheduleDetailList.get(0).getArrs().size(); i++) {
			// The shared field is overwritten on every pass, so after the loop it holds the last
			// entry of the list.
			Comment.curriculumScheduleDetail = new CurriculumScheduleDetail();
			Comment.curriculumScheduleDetail = Comment.curriculumScheduleDetailList
					.get(0).getArrs().get(i);
			// Both values arrive as 1-based numeric strings: week "3" with lesson "2" lands in
			// cell [1][2]. A week outside 1–5 or a lesson outside 1–9 throws
			// ArrayIndexOutOfBoundsException, and a non-numeric string throws
			// NumberFormatException.
			int week = Integer.valueOf(
					Comment.curriculumScheduleDetail.getWeek()).intValue() - 1;
			int lesson = Integer.valueOf(
					Comment.curriculumScheduleDetail.getLesson()).intValue() - 1;
			String classset = Comment.curriculumScheduleDetail.getClassSet();
			// When two entries share a cell the later one wins; cells with no entry keep whatever
			// text the layout gives them.
			tvCurriculumSchedule[lesson][week].setText(classset);
		}
		// Comment.curriculumScheduleTitle is the three-line heading that the list screen builds on
		// item click.
		title = (TextView) findViewById(R.id.title);
		title.setText(Comment.curriculumScheduleTitle);
	}
}
