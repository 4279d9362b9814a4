/*
 * Shows one invigilation shift-change application, taken from element 0 of the shared
 * Comment.InvigilationShistDetials list, and when started with shiftDetailFlag 1 lets the user
 * approve or reject it. init binds the views, hides the state and time rows in audit mode, and
 * fills every text field from that shared entry. Submitting queues a progress-dialog message,
 * posts user id, apply id and the chosen type on a worker thread, and reports back through handler
 * messages 10 or 11, or 110 when offline. The result field is shared between that thread and the
 * handler.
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

/**
 * 功能：监考倒班管理详情界面
 */
public class InvigilationDetailActivity extends Activity implements View.OnClickListener {
	private TextView tv_back, tv_content, tv_title, tv_applyTea, tv_applyShift,
			tv_applyByTea, tv_applyByShift, tv_state, tv_applyTime,
			tv_updateTime;
	private LinearLayout linear_audit, linear_applyTime, linear_updateTime,
			linear_state;
	private RadioGroup rg;
	private Button btn_submit;
	private ProgressDialog dlg;
	/**
	 * Sent as the third post parameter; it stays "1" until rb_04 is checked, which makes it "2",
	 * and checking rb_03 sets it back to "1".
	 */
	private String type = "1";
	/**
	 * Raw reply written by the submit thread and parsed by the handler on message 10.
	 */
	private String result = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invigilationshift_details);
		init();
	}

	private void init() {
		// 绑定组件
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_invigilation_content);
		tv_applyTea = (TextView) findViewById(R.id.tv_inShiftDetails_applyTeacher);
		tv_applyShift = (TextView) findViewById(R.id.tv_inShiftDetails_applyShifts);
		tv_applyByTea = (TextView) findViewById(R.id.tv_inShiftDetails_applyByTeacher);
		tv_applyByShift = (TextView) findViewById(R.id.tv_inShiftDetails_applyTeacherShifts);
		tv_state = (TextView) findViewById(R.id.tv_inshiftsDetails_state);
		tv_applyTime = (TextView) findViewById(R.id.tv_inshiftsDetails_applyTime);
		tv_updateTime = (TextView) findViewById(R.id.tv_inshiftsDetails_updateTime);

		linear_audit = (LinearLayout) findViewById(R.id.linear_inShiftDetails_audit);
		linear_applyTime = (LinearLayout) findViewById(R.id.linear_inShiftDetails_applyTime);
		linear_updateTime = (LinearLayout) findViewById(R.id.linear_inShiftDetails_updateTime);
		linear_state = (LinearLayout) findViewById(R.id.linear_inShiftDetails_state);
		final View line1 = findViewById(R.id.linear_inShiftDetails_01);
		final View line2 = findViewById(R.id.linear_inShiftDetails_02);
		// 获取用户选择模式
		int shiftDetailFlag = getIntent().getIntExtra("shiftDetailFlag", -1);
		if (shiftDetailFlag == 1) {
			// 隐藏上面得
			linear_state.setVisibility(View.GONE);
			linear_applyTime.setVisibility(View.GONE);
			linear_updateTime.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			// 显示下面审核功能
			linear_audit.setVisibility(View.VISIBLE);
			// rg and btn_submit are bound only here, so in read-only mode they stay null and the
			// submit case in onClick is never reached.
			rg = (RadioGroup) findViewById(R.id.rg_inShiftDetails_shenhe);
			btn_submit = (Button) findViewById(R.id.btn_inShiftDetails_submit);
			btn_submit.setVisibility(View.VISIBLE);
			btn_submit.setOnClickListener(InvigilationDetailActivity.this);
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup radioGroup, int i) {
					if (i == R.id.rb_03) {
						type = "1";
					}
					if (i == R.id.rb_04) {
						type = "2";
					}
				}
			});
		}
		// 设置值
		tv_applyTea
				.setText(Comment.InvigilationShistDetials.get(0).getApplyMan());
		// Every field reads element 0, so the shared list must hold at least one entry before this
		// screen starts; InvigilationShiftActivity sends message 13 only when it does.
		tv_applyShift.setText(Comment.InvigilationShistDetials.get(0)
				.getApplyManIT());
		tv_applyByTea
				.setText(Comment.InvigilationShistDetials.get(0).getApplyManBy());
		tv_applyByShift.setText(Comment.InvigilationShistDetials.get(0)
				.getApplyManByIT());
		tv_state.setText(Comment.InvigilationShistDetials.get(0).getApplyState());
		tv_applyTime.setText(Comment.InvigilationShistDetials.get(0)
				.getInsertDate());
		tv_updateTime.setText(Comment.InvigilationShistDetials.get(0)
				.getUpdateDate());
		// 标题栏
		tv_title.setText(R.string.shiftsDetails);
		/** 设置监听同意 */
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.btn_inShiftDetails_submit:
			btn_submit();
			break;
		}
	}

	/**
	 * Created on the main thread, so messages sent from the submit thread are handled here on the
	 * UI thread; 100 opens the dialog and each other code closes it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 显示进度条
				dlg = ProgressDialog.show(InvigilationDetailActivity.this, "正在获取数据...",
						"请稍等...", true, false);
				break;
			case 110:// 网络连接异常
				dlg.dismiss();
				Toast.makeText(InvigilationDetailActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				break;
			case 10:// 提交
				dlg.dismiss();
				// The reply is read as a JSON array whose first element carries a "result" field;
				// only the text "true" counts as success, any other value shows the failure toast
				// and keeps the screen open.
				String flag = Comment.jsonToStr(Comment.jsonArrayToStr(result, 0), "result");
				if (flag.equals("true")) {
					Toast.makeText(InvigilationDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					//提交成功返回上一层并刷新
					finish();
				} else {
					Toast.makeText(InvigilationDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 11:// 提交
				dlg.dismiss();
				Toast.makeText(InvigilationDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/** 等待对话框 */
	protected Dialog onCreateDialog(int id) {
		// Runs only through showDialog; message 100 builds its own dialog with ProgressDialog.show
		// and overwrites dlg.
		dlg = new ProgressDialog(this);
		dlg.setCancelable(true);
		return super.onCreateDialog(id);
	}

	protected void onDestroy() {
		// dlg stays null when no request was ever made.
		if (dlg != null) {
			dlg.dismiss();
		}
		super.onDestroy();
	}

	private void btn_submit() {
		// Message 100 is queued before the connectivity check, so the 110 sent when offline is
		// handled after the dialog exists and can dismiss it.
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(InvigilationDetailActivity.this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					// Read on the worker thread as the request starts, so it uses whatever entry
					// sits at index 0 at that moment.
					String applyId = Comment.InvigilationShistDetials.get(0).getApplyId();
					String str[] = { Comment.USERID, applyId, type };
					result = Comment.postHttp("auditInvigilationChangeApplySuccess.do",
							Comment.KEY_AUDITINVIGILATIONCHANGEAPPLYSUCCESS, str);
					Log.e("onDuShDetail", result);
					// A null, empty or "404" reply counts as a failed submit (message 11); any
					// other reply is parsed in message 10.
					if (result == null || "".equals(result) || "404".equals(result)) {
						handler.sendEmptyMessage(11);
					} else {
						handler.sendEmptyMessage(10);
					}

				}
			}.start();
		}
	}

}
