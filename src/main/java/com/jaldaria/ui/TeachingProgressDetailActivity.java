/*
 * Shows one teaching-progress record read from the shared Comment.teachingProgressDetail.
 * TeachingProgressItemActivity sets that field to the first parsed server result before it starts
 * this screen, and the back view closes it.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.jaldaria.R;
import com.jaldaria.common.Comment;

public class TeachingProgressDetailActivity extends Activity{
	private TextView back;
	
	private TextView title;
	private TextView content;
	private TextView discipline;
	private TextView classSet;
	private TextView date;
	private TextView lesson;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must precede setContentView, as a window feature can't be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.teachingprogressdetail);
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
		title=(TextView)findViewById(R.id.title);
		content=(TextView)findViewById(R.id.content);
		discipline=(TextView)findViewById(R.id.discipline);
		classSet=(TextView)findViewById(R.id.classSet);
		date=(TextView)findViewById(R.id.date);
		lesson=(TextView)findViewById(R.id.lesson);
		
		// Each field comes straight from the static detail; nothing is read from the launch
		// intent.
		title.setText(Comment.teachingProgressDetail.getTitle());
		content.setText(Comment.teachingProgressDetail.getContent());
		// These Log.e lines only write diagnostics under numeric tags and change nothing on
		// screen.
		Log.e("0000", String.valueOf(Comment.teachingProgressDetail.getContent()));
		if(discipline==null){Log.e("11111", "1111111");}
		if(Comment.teachingProgressDetail==null){Log.e("2222", "222222");}
		if(Comment.teachingProgressDetail.getDiscipline()==null){Log.e("3333", "3333");}
		// If the discipline is null, the log line above is what records that case.
		discipline.setText(Comment.teachingProgressDetail.getDiscipline());
		classSet.setText(Comment.teachingProgressDetail.getClassSet());
		date.setText(Comment.teachingProgressDetail.getDate());
		lesson.setText(Comment.teachingProgressDetail.getLesson());
	}

}
