/*
 * Shows one shift-change application that the list screen stored as element 0 of
 * Comment.OnDutyShiftDetils. When started with shiftDetailFlag 1, it also lets the user choose an
 * audit type and submit it. Submission runs on a worker thread that reports to the handler. 100
 * shows the dialog, 110 and 11 report failure, and 10 reads the reply and closes the screen on
 * success.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.common.Comment;

/*
 * 值班调班查看页面
 *
 */

public class OnDutyShiftsDetailsAcitvity extends Activity implements View.OnClickListener {
	private TextView tv_back,tv_content,tv_applyTeacher,tv_onDutyApply,tv_onDutyApplyBy,tv_shenhe,tv_applyByTeacher,tv_title,tv_state;
	private RadioGroup rg;
	private LinearLayout linear_audit,linear_state;
	private Button btn_submit;
	private ProgressDialog dlg;
	/**
	 * Read from the intent in init; only 1 shows the audit controls.
	 */
	private int flag = -1; //0 查看 ，1 审核
	/**
	 * Sent with the audit; stays "1" unless rb_02 is checked, which sets "2".
	 */
	private String type = "1";
	/**
	 * Written by the worker thread before it sends 10, then read by the handler in case 10.
	 */
	private String result = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ondutyshifts_details);	
		init();
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		dlg = new ProgressDialog(this);
		dlg.setCancelable(true);
		return super.onCreateDialog(id);
	}
	@Override
	protected void onDestroy() {
		if (dlg != null) {
			dlg.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * 界面刷新
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				dlg = ProgressDialog.show(OnDutyShiftsDetailsAcitvity.this, "正在获取数据...", "请稍等...", true, false);
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(OnDutyShiftsDetailsAcitvity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				break;
			case 11://提交失败
				dlg.dismiss();
				Toast.makeText(OnDutyShiftsDetailsAcitvity.this, "提交失败", Toast.LENGTH_SHORT).show();
				break;
			case 10://提交成功
				dlg.dismiss();
					// Reads element 0 of the reply array and its "result" field. Only "true"
					// counts as success and finishes the screen; any other value shows the failure
					// toast.
					String str = Comment.jsonToStr(Comment
							.jsonArrayToStr(result, 0), "result");
					if (str.equals("true")) {
						
					Toast.makeText(OnDutyShiftsDetailsAcitvity.this, "提交成功",
							Toast.LENGTH_SHORT).show();
					finish();
					} else {
						Toast.makeText(OnDutyShiftsDetailsAcitvity.this, "提交失败",
								Toast.LENGTH_SHORT).show();
					}
				break;
			}
		}
	};

	/**
	 * 初始化页面
	 */
	private void init() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		linear_audit = (LinearLayout) findViewById(R.id.linear_audit);
		linear_state = (LinearLayout) findViewById(R.id.linear_state);
		tv_content = (TextView) findViewById(R.id.tv_shiftsDetails_content);
		tv_applyTeacher = (TextView) findViewById(R.id.tv_applyTeacher);
		tv_onDutyApply = (TextView) findViewById(R.id.tv_onDutyApply);
		tv_applyByTeacher = (TextView) findViewById(R.id.tv_applyByTeacher);
		tv_onDutyApplyBy = (TextView) findViewById(R.id.tv_onDutyApplyBy);
		tv_state = (TextView) findViewById(R.id.tv_shiftsDetails_state);
		btn_submit = (Button) findViewById(R.id.btn_shiftDetails_submit);
		rg = (RadioGroup) findViewById(R.id.rg_shiftsDetails_shenhe);
		flag = getIntent().getIntExtra("shiftDetailFlag", -1);
		// Audit mode hides the state row and shows the audit row and submit button. In other modes
		// the layout's own visibility stands.
		if(flag == 1){//flag ==1 说明是审核
			linear_state.setVisibility(View.GONE);
			linear_audit.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.VISIBLE);
			btn_submit.setOnClickListener(this);
		}
		tv_title.setText(R.string.shiftsDetails);
		tv_content.setText(Comment.detail_title);
		// Needs at least one element. The list screen starts this activity only after storing a
		// non-empty detail list.
		tv_applyTeacher.setText(Comment.OnDutyShiftDetils.get(0).getApplyTeacher());
		tv_onDutyApply.setText(Comment.OnDutyShiftDetils.get(0).getOnDutyApply());
		tv_applyByTeacher.setText(Comment.OnDutyShiftDetils.get(0).getApplyByTeacher());
		tv_onDutyApplyBy.setText(Comment.OnDutyShiftDetils.get(0).getOnDutyApplyBy());
		tv_state.setText(Comment.OnDutyShiftDetils.get(0).getApplyState());
		tv_back.setOnClickListener(this);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_01 )
					type = "1";
				if(checkedId == R.id.rb_02 )
					type = "2";
			}
		});

	}
	/**
	 * onclick
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back: {
			finish();
				break;
		}
		case R.id.btn_shiftDetails_submit: {
			btn_submit();
			break;
		}
		}	
	}
	/**
	 * 审核提交
	 */
	private void btn_submit() {
		// Sent before the network check so that 110 has a dialog to dismiss.
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
			return;
		}
		new Thread() {
			public void run() {
				// The id of the shown application is sent with the user id and the chosen type.
				String applyId = Comment.OnDutyShiftDetils.get(0).getId();
				String[] str = { Comment.USERID, applyId,type };
				result = Comment.postHttp("exacineOnDutyChangeApply.do", Comment.KEY_EXACINEDUTYCHANGEAPPLY, str);
				Log.e("onDuShDetail", result);
				// A null, empty or "404" reply counts as a failed submit (11).
				if (result == null || "".equals(result) || "404".equals(result)) {// 当返回数据为空时
					handler.sendEmptyMessage(11);
				} else {
					handler.sendEmptyMessage(10);
				}
			};
		}.start();
		
				
	}
}
