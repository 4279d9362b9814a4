/*
 * Loads the invigilation time slots and teachers for one discipline from the server, lets the user
 * pick one of each in two grid dialogs, and posts the chosen ids as a shift-exchange request.
 * Network calls run on worker threads that store results in fields or in the shared Comment lists,
 * and reach the widgets only through handler messages. Message 100 opens the progress dialog, and
 * each later message dismisses it. Message 12 binds both grids to the lists getData built, and
 * message 13 reads the parsed reply to open the second screen or finish. The static instance lets
 * the second screen close this one.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.adapter.MyAdapter;
import com.jaldaria.beans.InvigilationItemsBean;
import com.jaldaria.beans.InvigilationShiftsSubmit;
import com.jaldaria.beans.InvigilationTime;
import com.jaldaria.beans.Teachers;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class InvigilationApplyShiftActivity extends Activity implements
		View.OnClickListener {
	private TextView tv_back, tv_title;
	private Button btn_teacher, btn_item, btn_submit;
	private GridView gridView, gridView2;
	private AlertDialog.Builder builder, builder2;
	private LinearLayout layout, layout2;
	private AlertDialog dialog, dialog2;
	private ProgressDialog dlg;
	private MyAdapter adapter, adapter2;
	private String result, disciplineId;
	private List<Teachers> teacherses;
	private List<InvigilationTime> time;
	private List<String> teacher, item;
	/**
	 * Grid positions of the picked time slot and teacher; -1 means nothing is picked yet, which
	 * the submit thread checks before posting.
	 */
	private int index = -1, index2 = -1;
	/**
	 * Set in onCreate so InvigilationApplyShiftSecondActivity can finish this screen after its own
	 * submit succeeds.
	 */
	public static InvigilationApplyShiftActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invigilationapplyshift);
		init();
		// Read before getData because its request sends disciplineId as the second parameter.
		disciplineId = getIntent().getStringExtra("jianlaoID");
		instance = this;
		getData();
	}

	private void init() {
		tv_back = (TextView) this.findViewById(R.id.tv_back);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		btn_teacher = (Button) this.findViewById(R.id.btn_invigi_teachers);
		btn_item = (Button) this.findViewById(R.id.btn_invigi_item);
		btn_submit = (Button) this.findViewById(R.id.btn_invigi_submit);
		tv_title.setText(R.string.applyShifts);
		tv_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_item.setOnClickListener(this);
		btn_teacher.setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Each picker inflates its own copy of bank_grid, so the two dialogs never share a
		// GridView.
		layout = (LinearLayout) inflater.inflate(R.layout.bank_grid, null);
		gridView = (GridView) layout.findViewById(R.id.grid);
		builder = new AlertDialog.Builder(this, R.style.dialog);
		builder.setView(layout);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				btn_item.setText(item.get(position));
				dialog.dismiss();
				// Moves the selection mark in adapter.map from the old position to the new one; on
				// the first pick index is -1, so a false entry is stored under key -1.
				adapter.map.put(index, false);
				adapter.map.put(position, true);
				index = position;
				adapter.notifyDataSetChanged();
			}
		});

		LayoutInflater inflater2 = LayoutInflater.from(this);
		layout2 = (LinearLayout) inflater2.inflate(R.layout.bank_grid, null);
		gridView2 = (GridView) layout2.findViewById(R.id.grid);
		builder2 = new AlertDialog.Builder(this, R.style.dialog);
		builder2.setView(layout2);

		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				btn_teacher.setText(teacher.get(position));
				dialog2.dismiss();
				adapter2.map.put(index2, false);
				adapter2.map.put(position, true);
				index2 = position;
				adapter2.notifyDataSetChanged();
			}
		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_invigi_teachers:
			btn_teacher();
			break;
		case R.id.btn_invigi_item:
			btn_item();
			break;
		case R.id.btn_invigi_submit:
			btn_submit();
			break;
		case R.id.tv_back:
			finish();
			break;
		}
	}

	private void btn_submit() {
		// Message 100 is queued before any result message on the same handler, so dlg already
		// exists when messages 110, 10, 11, 111 or 13 dismiss it.
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
			return;
		}
		new Thread() {
			public void run() {
				// The selection checks run on the worker thread and report through messages 10 and
				// 11, which close the progress dialog opened above.
				if (index == -1) {
					handler.sendEmptyMessage(10);
					return;
				}
				if (index2 == -1) {
					handler.sendEmptyMessage(11);
				} else {
					// time and teacherses are in the same order as the item and teacher strings
					// built in getData, so a grid position indexes the matching bean and its id.
					String itId = time.get(index).getId();
					String teacherId = teacherses.get(index2).getId();
					// Parameter order sent to the server: user id, discipline id, time slot id,
					// teacher id.
					String[] str = new String[] { Comment.USERID,
							disciplineId, itId, teacherId };
					result = Comment.postHttp("applyOneInvigilationChangeSuccess.do", Comment.KEY_APPLYONEINVIGILATIONCHANGESUCCESS, str);
					Log.e("getWeekPlanList", result);
					if (result == null || "".equals(result)
							|| "404".equals(result)) {
						handler.sendEmptyMessage(111);
						return;
					}
					// The parsed reply replaces the shared Comment.InvigilationShiftsSubmit list,
					// which message 13 reads here and InvigilationApplyShiftSecondActivity reads
					// in its getData.
					Comment.InvigilationShiftsSubmit = new ArrayList<InvigilationShiftsSubmit>();
					Comment.InvigilationShiftsSubmit = JsonUtil
							.listFromJson(InvigilationShiftsSubmit.class,
									result,
									new TypeToken<List<InvigilationShiftsSubmit>>() {
									}.getType());
					handler.sendEmptyMessage(13);
				}

			}
		}.start();
	}

	private void btn_item() {
		if (Comment.isListEmpty(item)) {
			Toast.makeText(getApplicationContext(), "无数据", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The dialog is built by the first builder.show() and reused afterwards; it is sized after
		// showing, to full display width and content height.
		if (dialog == null) {
			dialog = builder.show();
		}
		dialog.show();
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		int width = display.getWidth();
		int h = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setLayout(width, h);
	}

	private void btn_teacher() {
		if (Comment.isListEmpty(teacher)) {
			Toast.makeText(getApplicationContext(), "无数据", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (dialog2 == null) {
			dialog2 = builder2.show();
		}
		dialog2.show();
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		int width = display.getWidth();
		int h = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog2.getWindow().setLayout(width, h);
	}

	private void getData() {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
			return;
		}
		new Thread() {
			public void run() {
				String[] str = new String[] { Comment.USERID, disciplineId };
				result = Comment.postHttp("applyOneInvigilationChange.do", Comment.KEY_APPLYONEINVIGICHANGE,
						str);
				Log.e("getWeekPlanList", result);
				if (result == null || "".equals(result)
						|| "404".equals(result)) {
					handler.sendEmptyMessage(111);
					return;
				}
				Comment.InvigilationItemsBean = new ArrayList<InvigilationItemsBean>();
				Comment.InvigilationItemsBean = JsonUtil.listFromJson(
						InvigilationItemsBean.class, result,
						new TypeToken<List<InvigilationItemsBean>>() {
						}.getType());
				if (Comment.InvigilationItemsBean.isEmpty()) {
					handler.sendEmptyMessage(111);
					return;
				}
				// Each pass overwrites time and teacherses, so only the last bean's lists are
				// kept; with two beans, both lists come from the second.
				for (int i = 0; i < Comment.InvigilationItemsBean.size(); i++) {
					time = Comment.InvigilationItemsBean.get(i).getItList();
					teacherses = Comment.InvigilationItemsBean.get(i)
							.getTeacherList();
				}
				item = new ArrayList<String>();
				teacher = new ArrayList<String>();
				for (int j = 0; j < time.size(); j++) {
					item.add(time.get(j).getInvigilation());
				}
				for (int z = 0; z < teacherses.size(); z++) {
					teacher.add(teacherses.get(z).getTeacherName());
				}
				// The string lists are built on this thread, and the adapters are created from
				// them in message 12 on the UI thread.
				handler.sendEmptyMessage(12);// 成功

			}
		}.start();
	}

	protected Dialog onCreateDialog(int id) {
		dlg = new ProgressDialog(this);
		dlg.setCancelable(true);
		return super.onCreateDialog(id);
	}

	protected void onDestroy() {
		if (dlg != null)
			dlg.dismiss();
		super.onDestroy();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may touch views and dialogs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), "请选择对调监考!",
						Toast.LENGTH_SHORT).show();
				break;
			case 11:
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), "请选择对调人!",
						Toast.LENGTH_SHORT).show();
				break;
			case 12:
				dlg.dismiss();
				adapter2 = new MyAdapter(getApplicationContext(), teacher);
				gridView2.setAdapter(adapter2);
				adapter = new MyAdapter(getApplicationContext(), item);
				gridView.setAdapter(adapter);
				break;
			case 13:
				dlg.dismiss();
				// type ends up holding the last entry's value; an empty list leaves it "", which
				// matches neither branch, so only the progress dialog closes.
				String type = "";
				for (int i = 0; i < Comment.InvigilationShiftsSubmit.size(); i++) {
					type = Comment.InvigilationShiftsSubmit.get(i).getType();
				}
				// Type "0" opens the second screen while this one stays open so it can be finished
				// later through instance; type "1" finishes here.
				if(type.equals("0")){
					Intent intent = new Intent(getApplicationContext(), InvigilationApplyShiftSecondActivity.class);
					startActivity(intent);
				}
				if (type.equals("1")) {
					Comment.showToast("提交成功", getApplicationContext(),
							Toast.LENGTH_SHORT);
					finish();
				}
				break;
			case 100:
				dlg = ProgressDialog.show(InvigilationApplyShiftActivity.this,
						"正在获取数据...", "请稍等...", true, false);
				break;
			case 111:
				dlg.dismiss();
				Toast.makeText(InvigilationApplyShiftActivity.this, "无数据",
						Toast.LENGTH_SHORT).show();
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(InvigilationApplyShiftActivity.this, "网络连接异常",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
