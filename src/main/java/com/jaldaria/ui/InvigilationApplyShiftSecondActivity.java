/*
 * Second step of the shift exchange. In onCreate it reads the shared
 * Comment.InvigilationShiftsSubmit list left by the first screen, takes its invigilation list and
 * three ids, and shows the invigilation names in a grid dialog. Submit posts those ids plus the
 * picked entry's id. If the first element of the reply has a result field equal to "true", this
 * screen finishes itself and the first screen. getData runs synchronously inside init, so the
 * shared list must already be filled before this activity starts.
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
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.adapter.MyAdapter;
import com.jaldaria.beans.InvigilationShiftsSubmit;
import com.jaldaria.beans.InvigilationTime;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class InvigilationApplyShiftSecondActivity extends Activity implements
		View.OnClickListener {
	private TextView tv_back, tv_title;
	private Button btn_submit, btn_item;
	private GridView gridView;
	private AlertDialog.Builder builder;
	private LinearLayout layout;
	private AlertDialog dialog;
	private ProgressDialog dlg;
	private MyAdapter adapter;
	/**
	 * Grid position of the picked invigilation; -1 until the user taps an entry, and the submit
	 * thread checks for it.
	 */
	private int index = -1;
	/**
	 * totalId, itId and teacherId are copied from the shared list in getData and sent back
	 * unchanged on submit.
	 */
	private String result = "", totalId, itId,teacherId;
	private List<InvigilationTime> invigilationList = null;
	private List<String> timeItem = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invigilationapplysecond);
		init();
	}
	private void init() {
		tv_back = (TextView) this.findViewById(R.id.tv_back);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		btn_item = (Button) this.findViewById(R.id.btn_invigiSecond_item);
		btn_submit = (Button) this.findViewById(R.id.btn_invigiSecond_submit);
		tv_title.setText(R.string.applyShifts);
		tv_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_item.setOnClickListener(this);
		// getData must run before the adapter is built, because the adapter is created from
		// timeItem, which stays null until getData fills it.
		getData();

		layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.bank_grid, null);
		gridView = (GridView) layout.findViewById(R.id.grid);
		builder = new AlertDialog.Builder(this, R.style.dialog);
		builder.setView(layout);
		adapter = new MyAdapter(this,
				timeItem);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				btn_item.setText(timeItem.get(position));
				dialog.dismiss();
				// Moves the selection mark in adapter.map to the tapped position and clears the
				// previous one, as on the first screen.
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
		case R.id.btn_invigiSecond_item:
			btn_item();
			break;
		case R.id.btn_invigiSecond_submit:
			btn_submit();
			break;
		case R.id.tv_back:
			finish();
			break;
		}
	}

	
	private void btn_submit() {
		// Message 100 is queued ahead of every result message, so dlg exists before messages 110,
		// 10, 11 or 111 dismiss it.
		handler.sendEmptyMessage(100);
		if(!Comment.isConnect(this)){
			handler.sendEmptyMessage(110);
			return;
		}
		new Thread(){
			public void run() {
				// With no pick, message 10 closes the progress dialog and prompts the user to
				// choose; nothing is posted.
				if(index == -1){
					handler.sendEmptyMessage(10);
				}else{
					String teacherItId = invigilationList.get(index).getId();
					// Parameter order: user id, total id, time slot id, teacher id from the first
					// step, then the id of the picked entry.
					String[] str = new String[]{Comment.USERID,totalId,itId,teacherId,teacherItId};
					result = Comment.postHttp("applyOneInvigilationChangeSuccessTwo.do", Comment.KEY_APPLYONEINVIGILATIONCHANGESUCCESSTWO, str);
					Log.e("getWeekPlanList", result);
					if(result == null || "".equals(result) || "404".equals(result)){
						handler.sendEmptyMessage(111);
					}else{
						// The parsed reply replaces the shared list, but message 11 decides
						// success from the raw result string.
						Comment.InvigilationShiftsSubmit = new ArrayList<InvigilationShiftsSubmit>();
						Comment.InvigilationShiftsSubmit = JsonUtil.listFromJson(InvigilationShiftsSubmit.class,result, new TypeToken<List<InvigilationShiftsSubmit>>() {}.getType());
						handler.sendEmptyMessage(11);
					}
				}
			}
		}.start();
	}

	
	/**
	 * This picker has no empty-list check, unlike the first screen; the grid simply shows whatever
	 * timeItem holds.
	 */
	private void btn_item() {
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
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), "请选择对调人监考!",
						Toast.LENGTH_SHORT).show();
				break;
			case 11:
				dlg.dismiss();
				// Success means the first element of the JSON array in result has a field named
				// "result" whose value is the string "true".
				if(Comment.jsonToStr(Comment.jsonArrayToStr(result, 0), "result").equals("true")){
					Toast.makeText(InvigilationApplyShiftSecondActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
					// Finishes the first screen through its static instance, then this one, so
					// both leave the back stack together.
					InvigilationApplyShiftActivity.instance.finish();
					finish();
				}else{
					Toast.makeText(InvigilationApplyShiftSecondActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 100:
				dlg = ProgressDialog.show(InvigilationApplyShiftSecondActivity.this,"正在获取数据...", "请稍等...", true, false);
				break;
			case 111:
				dlg.dismiss();
				Toast.makeText(InvigilationApplyShiftSecondActivity.this, "无数据", Toast.LENGTH_SHORT).show();
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(InvigilationApplyShiftSecondActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	public void getData() {
		// Each pass overwrites the four fields, so only the last entry of the shared list is used.
		for (int i = 0; i < Comment.InvigilationShiftsSubmit.size(); i++) {
			invigilationList = Comment.InvigilationShiftsSubmit.get(i).getInvigilationList();
			totalId = Comment.InvigilationShiftsSubmit.get(i).getTotalId();
			itId = Comment.InvigilationShiftsSubmit.get(i).getItId();
			teacherId = Comment.InvigilationShiftsSubmit.get(i).getTeacherId();
		}
		timeItem = new ArrayList<String>();
		// The invigilation names keep invigilationList's order, so a grid position indexes the
		// matching entry and its id on submit.
		for (int j = 0; j < invigilationList.size(); j++) {
			timeItem.add(invigilationList.get(j).getInvigilation());
		}
	}
	
}
