/*
 * Lets a user pick a replacement teacher for the duty named by the weekIdToApply extra and submit
 * the swap. On create, getTeachers posts Comment.USERID and weekId on a worker thread, stores the
 * parsed reply in the shared Comment.teacherses, and fills a grid of teacher names that is shown
 * inside a dialog. Tapping a name records its position in index. Submitting sends that teacher's
 * id to addODCASuccess.do and finishes the activity when the reply's result is "true". Every
 * outcome reaches the UI as a handler code, with 100 sent first to show the progress dialog.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.adapter.MyAdapter;
import com.jaldaria.beans.OnDutyTeachers;
import com.jaldaria.beans.Teachers;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OnDutyApplyShiftsActivity extends Activity implements View.OnClickListener{
	/**
	 * 教师列表
	 */
	private Button btn;
	/**
	 * Teacher names shown in the grid, matched to data by position.
	 */
	private List<String> name;
	/**
	 * Teacher list taken from the last element of the parsed reply; index points into it.
	 */
	private List<Teachers> data;
	/**
	 * 获取msg
	 */
	private String result = "";
	/**
	 * Raw submit reply; the worker writes it before sending code 10, and the handler parses it.
	 */
	private String isTrue;
	/**
	 * 申请标识id
	 */
	private String weekId ;
	private LinearLayout layout ;
	/**
	 * 适配器
	 */
	private MyAdapter adapter;
	private GridView gridView;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	/**
	 * Grid position of the chosen teacher, -1 until one is tapped; btn_submit sends nothing while
	 * it is -1.
	 */
	private int index = -1;
	private Button btn_submit;
	private String submit_Name;

	private ProgressDialog dlg;
	/**
	 * 布局控件
	 */
	private TextView tv_back;
	private TextView tv_title;
	private Spinner sp;

	/**
	 * 消息
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 100 shows progress; 110 means no network; 111 means a null, empty or "404"
			// reply or no teacher list; 12 means teachers loaded; 11 means no teacher chosen; 10
			// means a submit reply arrived.
			switch (msg.what) {

			case 11:
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), "请选择对调人!", Toast.LENGTH_SHORT).show();
				break;
			case 10:
				dlg.dismiss();
				// The reply is read as a JSON array, and the "result" field of its first element
				// must be the string "true" for the swap to count as accepted.
				String result = Comment.jsonToStr(Comment.jsonArrayToStr(isTrue, 0), "result");
				if (result.equals("true")) {
					Toast.makeText(getApplicationContext(), "提交成功!", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "提交失败!", Toast.LENGTH_SHORT).show();
				}
				break;

			case 12:
				dlg.dismiss();
				break;
			case 100:
				dlg = ProgressDialog.show(OnDutyApplyShiftsActivity.this, "正在获取数据...", "请稍等...", true, false);
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(OnDutyApplyShiftsActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				break;
			case 111:
				dlg.dismiss();
				Toast.makeText(OnDutyApplyShiftsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyshifts);
		init();
		// Must be read before getTeachers(), whose worker thread sends weekId with
		// the request.
		weekId = getIntent().getStringExtra("weekIdToApply");
		getTeachers();

	}

	/**
	 * 绑定事件
	 */
	private void init() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_submit = (Button) findViewById(R.id.btn_applyShifts);
		tv_title.setText(R.string.applyShifts);
		btn_submit.setOnClickListener(this);
		tv_back.setOnClickListener(this);

		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.bank_grid, null);
		gridView = (GridView) layout.findViewById(R.id.grid);
		btn = (Button) findViewById(R.id.btn_checkTea);
		btn.setOnClickListener(this);
		// The grid layout is inflated once and placed in a single builder, so the same grid and
		// its marked cell return each time the dialog reopens.
		builder = new AlertDialog.Builder(this, R.style.dialog);
		builder.setView(layout);

		/**
		 * GridView的一个选项点击的监听事件
		 */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				btn.setText(name.get(position));
				dialog.dismiss();
				// 改背景图
				adapter.map.put(index, false);
				adapter.map.put(position, true);
				index = position;
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_checkTea:
			// The dialog is built on the first tap only and reshown afterwards; after show, its
			// window is sized to the full display width with content height.
			if (dialog == null) {
				dialog = builder.show();
			}
			dialog.show();
			WindowManager manage = getWindowManager();
			Display display = manage.getDefaultDisplay();
			int width = display.getWidth();
			int height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setLayout(width, height);
			break;
		case  R.id.btn_applyShifts:
			btn_submit();
			break;
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 联网
	 */
	private void btn_submit() {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(OnDutyApplyShiftsActivity.this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				public void run() {
					// Checked on the worker, so when no teacher was chosen, the progress dialog
					// from 100 is dismissed by code 11.
					if (index == -1) {
						handler.sendEmptyMessage(11);
					} else {

						String replaceManId = data.get(index).getId();
						// Request parameters in order: user id, duty week id, chosen teacher's id.
						String[] params = { Comment.USERID,weekId,replaceManId};
						isTrue = Comment.postHttp("addODCASuccess.do", Comment.KEY_ADDODCASUCCESS, params);
						Log.e("getWeekPlanList", result);
						if (isTrue != null
								&& !"".equals(isTrue)
								&& !"404".equals(isTrue)) {
							handler.sendEmptyMessage(10);
						} else {
							handler.sendEmptyMessage(111);
						}
					}
				}
			}.start();
		}

	}

	/**
	 * 开启进度条
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		dlg = new ProgressDialog(this);
		dlg.setCancelable(true);
		return super.onCreateDialog(id);
	}

	/**
	 * 关闭进度条
	 */
	@Override
	protected void onDestroy() {
		if (dlg != null) {
			dlg.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 联网,获得信息
	 */
	public void getTeachers() {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(OnDutyApplyShiftsActivity.this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {

				public void run() {
					String[] params = { Comment.USERID ,weekId};
					result = Comment.postHttp("addODCA.do",
							Comment.KEY_ADDODCA, params);
					Log.e("getWeekPlanList", result);
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.teacherses = new ArrayList<OnDutyTeachers>();
						Type dataType = new TypeToken<List<OnDutyTeachers>>() {
						}.getType();
						Comment.teacherses = JsonUtil
								.listFromJson(OnDutyTeachers.class, result,
										dataType);
						name = new ArrayList<String>();
						data = null;
						// Each pass overwrites data, so only the last element's teacher list is
						// kept; an empty reply list leaves data null.
						for (int i = 0; i < Comment.teacherses.size(); i++) {
							data = Comment.teacherses.get(i).getTeacherList();
						}
						// A reply with no teacher list is no data.
						if (data == null) {
							handler.sendEmptyMessage(111);
							return;
						}
						for (int i = 0; i < data.size(); i++) {
							name.add(data.get(i).getTeacherName());
						}
						// Rebuilt on every load so the grid and the name list stay aligned by
						// position, which index relies on.
						adapter = new MyAdapter(getApplicationContext(),name);
						gridView.setAdapter(adapter);
						handler.sendEmptyMessage(12);
					} else {
						handler.sendEmptyMessage(111);
					}
				}
			}.start();
		}
	}

}
