/*
 * Shows one notice from Comment.noticeDetail, which must be set before this activity starts: its
 * title, its content, and the releasing user and time joined by two spaces. The back label only
 * finishes the screen.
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

/**
 * 系统通知
 * 
 */
public class NoticeDetailActivity extends Activity {
	private TextView release, title, content, back;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.noticedetail);
		init();
		title.setText(Comment.noticeDetail.getTitle());
		content.setText( Comment.noticeDetail.getContent());
		release.setText(Comment.noticeDetail.getReleaseUser()+"  "+Comment.noticeDetail.getReleaseTime());
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NoticeDetailActivity.this.finish();
			}
		});
	}

	private void init() {
		back = (TextView) findViewById(R.id.textView1);
		// Views are found by their layout ids; textView1 is the back label.
		title = (TextView) findViewById(R.id.textView5);
		content = (TextView) findViewById(R.id.textView7);
		release = (TextView) findViewById(R.id.textView9);
	}
 
}
