/*
 * Shows the details of one week plan, whose entries and name were stored in Comment fields before
 * this activity started. Each entry's text is placed into a grid cell chosen by its weekday and
 * half-day marker.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.jaldaria.R;
import com.jaldaria.bean.WeekPlanDetail;
import com.jaldaria.common.Comment;

public class WeekPlanDetailActivity extends Activity {

	private TextView back; // 返回
	private TextView title; 

	/**
	 * Index 0 holds entries without a half-day; indices 2d-1 and 2d hold the two halves of weekday
	 * d, so weekdays 1 to 7 fill indices 1 to 14.
	 */
	private TextView[] tvWeekPlanDetail;	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weekplandetail);
		
		// 初始化各对象
		init();
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	
	/**
	 * 初始化各对象
	 */
	private void init() {
		back = (TextView) findViewById(R.id.textView1);
		tvWeekPlanDetail = new TextView[]{
				(TextView) findViewById(R.id.textView81),
				(TextView) findViewById(R.id.textView11),
				(TextView) findViewById(R.id.textView12),
				(TextView) findViewById(R.id.textView21),
				(TextView) findViewById(R.id.textView22),
				(TextView) findViewById(R.id.textView31),
				(TextView) findViewById(R.id.textView32),		
				(TextView) findViewById(R.id.textView41),
				(TextView) findViewById(R.id.textView42),
				(TextView) findViewById(R.id.textView51),
				(TextView) findViewById(R.id.textView52),
				(TextView) findViewById(R.id.textView61),
				(TextView) findViewById(R.id.textView62),
				(TextView) findViewById(R.id.textView71),
				(TextView) findViewById(R.id.textView72)};
		
		for(int i = 0; i < Comment.weekPlanDetailList.size(); i++){
			Comment.weekPlanDetail = new WeekPlanDetail();
			Comment.weekPlanDetail = Comment.weekPlanDetailList.get(i);
			// The weekday must be a numeric string; Integer.valueOf throws NumberFormatException
			// otherwise.
			int weekday = Integer.valueOf(Comment.weekPlanDetail.getWeekday());
			String halfday = Comment.weekPlanDetail.getHalfday();
			if("".equals(halfday)){
				tvWeekPlanDetail[0].setText(Comment.weekPlanDetail.getContent());
			}else if ("a".equals(halfday)){
				// Marker "a" picks the first half, so weekday 3 gives index 5 (textView31); any
				// other non-empty marker picks index 6 (textView32). A later entry for the same
				// cell overwrites an earlier one.
				tvWeekPlanDetail[weekday*2-1].setText(Comment.weekPlanDetail.getContent());
			}else{
				tvWeekPlanDetail[weekday*2].setText(Comment.weekPlanDetail.getContent());
			}
		}
		
		title = (TextView) findViewById(R.id.title);
		title.setText(Comment.weekPlanName);
	}	

}
