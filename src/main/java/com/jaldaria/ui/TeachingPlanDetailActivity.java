/*
 * Shows one teaching plan read from the shared Comment.teachingPlanDetail.
 * TeachingPlanListActivity fills that field from the server's first result before it starts this
 * screen, and the back view just closes it.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.jaldaria.R;
import com.jaldaria.common.Comment;

public class TeachingPlanDetailActivity extends Activity {
	private TextView back;
	private TextView planName;
	private TextView year;
	private TextView term;
	private TextView teacherName;
	private TextView title;
	private TextView content;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, since a window feature can't be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.teachingplandetail);
		init();
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});
	}
	private void init() {
		back=(TextView)findViewById(R.id.textView1);
		
		planName=(TextView)findViewById(R.id.planName);
		year=(TextView)findViewById(R.id.year);
		term=(TextView)findViewById(R.id.term);
		teacherName=(TextView)findViewById(R.id.teacherName);
		title=(TextView)findViewById(R.id.title);
		content=(TextView)findViewById(R.id.content);
		// The text comes only from the static detail, not from the launch intent, so whatever
		// detail was stored last is what appears.
		planName.setText(Comment.teachingPlanDetail.getPlanName());
		year.setText(Comment.teachingPlanDetail.getYear());
		term.setText(Comment.teachingPlanDetail.getTerm());
		teacherName.setText(Comment.teachingPlanDetail.getTeacherName());
		title.setText(Comment.teachingPlanDetail.getTitle());
		content.setText(Comment.teachingPlanDetail.getContent());
		
	}
}
