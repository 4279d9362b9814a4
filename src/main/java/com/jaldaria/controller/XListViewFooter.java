/*
 * Wraps the inflated footer layout in this LinearLayout and gives XListView two controls: setState
 * swaps the loading look for the normal look, and hide/show toggle the inner content view.
 */
package com.jaldaria.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldaria.R;

/**
 * XListView's footer: "查看更多" normally, a progress wheel while the next page loads. Hidden
 * (no height) while load more is off.
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	/**
	 * Only this value shows the progress wheel; setState gives any other number the normal look.
	 */
	public final static int STATE_LOADING = 2;

	private View mContent;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_footer, null);
		// The layout is inflated with no parent, so these params alone set its size: full width,
		// height wrapped to its content.
		addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		mContent = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setText("正在加载...");
		} else {
			mProgressBar.setVisibility(View.GONE);
			mHintView.setText("查看更多");
		}
	}

	/**
	 * Hides only the inner content view, not this layout, so the footer stays attached to
	 * XListView while hidden.
	 */
	public void hide() {
		mContent.setVisibility(View.GONE);
	}

	public void show() {
		mContent.setVisibility(View.VISIBLE);
	}
}
