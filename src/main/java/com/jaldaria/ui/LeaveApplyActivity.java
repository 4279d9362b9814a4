/*
 * Runs a leave application form. On creation the activity binds its views and calls getData, which
 * asynchronously fills the teacher, group and apply-date labels and replaces listData with the
 * leave types. The type, date, time and image pickers write their choices into the form views and
 * into the typeIDStr and picPath fields. sendData reads all of this back, validates it and posts
 * it. On success it broadcasts and closes the screen. The camera flow needs the target file path
 * stored on the application object before the camera starts, because onActivityResult reads that
 * path back from there.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.adapter.LeaveApplyTypeAdapter;
import com.jaldaria.beans.LeaveApply;
import com.jaldaria.beans.LeaveApplyType;
import com.jaldaria.common.Comment;
import com.jaldaria.common.PicUtil;
import com.jaldaria.http.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 假期申请
 */
public class LeaveApplyActivity extends Activity {
	/**
	 * These ids are passed to the two-argument onCreateDialog overload, not to the framework's
	 * managed-dialog callback, so each tap builds a new picker.
	 */
	private static final int DATE_DIALOG = 0;
	private static final int TIME_DIALOG = 1;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	 */
	public static final int REQUEST_CODE_PICTURE = 10;
	public static final int REQUEST_CODE_TAKE_PICTURE = 12;

	private CompusApplication compusApplication;
	private TextView teacherNameID;
	private TextView groupNameID;
	private TextView applyDateID;

	private TextView typeID;
	private EditText reasonID;
	private ArrayList<LeaveApplyType> listData;
	private TextView submitID;

	private TextView startDataID;
	private TextView endDateID;
	private TextView startTimeID;
	private TextView endTimeID;

	private ImageView fujianID;
	private ProgressDialog progressDialog;

	/**
	 * Set again to the current time whenever a picker is built; it only supplies the picker's
	 * initial values.
	 */
	private Calendar calendar = null;

	/**
	 * picPath is set only by onActivityResult and decides which upload endpoint sendData uses.
	 * typeIDStr is the server id of the chosen type, while typeID shows only its name.
	 */
	private String picPath, typeIDStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_apply_view);
		compusApplication = (CompusApplication) getApplication();

		teacherNameID = (TextView) findViewById(R.id.teacherNameID);
		groupNameID = (TextView) findViewById(R.id.groupNameID);
		applyDateID = (TextView) findViewById(R.id.applyDateID);
		typeID = (TextView) findViewById(R.id.typeID);
		reasonID = (EditText) findViewById(R.id.reasonID);
		submitID = (TextView) findViewById(R.id.submitID);
		startDataID = (TextView) findViewById(R.id.startDataID);
		endDateID = (TextView) findViewById(R.id.endDateID);
		startTimeID = (TextView) findViewById(R.id.startTimeID);
		endTimeID = (TextView) findViewById(R.id.endTimeID);

		fujianID = (ImageView) findViewById(R.id.fujianID);

		// This starts as an empty list so the type dialog can open, with no rows, before getData's
		// response arrives.
		listData = new ArrayList<LeaveApplyType>();

		// The progress dialog is shown only while a submission is in flight. The back key can
		// cancel it, but a touch outside cannot.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("数据提交中...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);

		// getData returns at once; the listeners below are attached before any server data
		// arrives.
		getData();

		typeID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTypeDialog(listData);
			}
		});

		fujianID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		// 提交
		submitID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendData();
			}
		});
		// 点击返回
		findViewById(R.id.backID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 开始日期
		startDataID.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picker writes its formatted value straight into the tapped view, and
				// sendData later reads that text.
				onCreateDialog(DATE_DIALOG, startDataID).show();
			}
		});
		// 开始时间
		startTimeID.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onCreateDialog(TIME_DIALOG, startTimeID).show();
			}
		});
		// 结束日期
		endDateID.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onCreateDialog(DATE_DIALOG, endDateID).show();
			}
		});
		// 结束时间
		endTimeID.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onCreateDialog(TIME_DIALOG, endTimeID).show();
			}
		});
	}

	// 获取数据
	public void getData() {
		// Sends the user id. Only a 200 response is parsed, as UTF-8, through
		// LeaveApply.newInstance. A null bean leaves the labels and the type list unchanged.
		RequestParams params = new RequestParams();
		params.put("userId", Comment.USERID);
		HttpUtil.get(HttpUtil.URL_LEAVE_GET_ADD, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (statusCode == 200) {
						String json = new String(responseBody, "utf-8");
						System.out.println("json-->" + json);
						LeaveApply bean = LeaveApply.newInstance(json);
						if (bean != null) {
							teacherNameID.setText(TextUtils.isEmpty(bean.getTeacherName()) ? "" : bean.getTeacherName());
							groupNameID.setText(TextUtils.isEmpty(bean.getGroupName()) ? "" : bean.getGroupName());
							applyDateID.setText(TextUtils.isEmpty(bean.getApplyDate()) ? "" : bean.getApplyDate());
							// This replaces the field reference, so only type dialogs opened after
							// this point see the loaded types.
							listData = LeaveApplyType.newInstanceList(bean.getTypes());
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (errorCode != 200) {
					Toast.makeText(LeaveApplyActivity.this, "请打开网络连接", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Checks run in order, and the first failure shows one toast and stops. The reason is never
	 * required. A time field left blank is not checked on its own. Its date then ends in a
	 * trailing space and fails the pattern, so the date-format message appears.
	 */
	public void sendData() {

		String typeStr = typeID.getText().toString();
		String startDataStr = startDataID.getText().toString();
		String endDateStr = endDateID.getText().toString();
		String reasonStr = reasonID.getText().toString();
		String endTimeStr = endTimeID.getText().toString();
		String startTimeStr = startTimeID.getText().toString();
		if (TextUtils.isEmpty(typeStr)) {
			Toast.makeText(this, "请假类别不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(startDataStr)) {
			Toast.makeText(this, "起始日期不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(endDateStr)) {
			Toast.makeText(this, "结束日期不能为空", Toast.LENGTH_SHORT).show();
		} else if (!MatcherTime(startDataStr + " " + startTimeStr)) {
			Toast.makeText(this, "起始日期格式输入不正确", Toast.LENGTH_SHORT).show();
		} else if (!MatcherTime(endDateStr + " " + endTimeStr)) {
			Toast.makeText(this, "结束日期格式输入不正确", Toast.LENGTH_SHORT).show();
		} else {
			// The endpoint without a file is the default. It changes only when an image path was
			// chosen.
			String url = HttpUtil.URL_LEAVE_ADD_UNFILE;
			RequestParams params = new RequestParams();
			params.put("userId", Comment.USERID);
			params.put("type", typeIDStr);
			params.put("beginDate", startDataStr + " " + startTimeStr);
			params.put("endDate", endDateStr + " " + endTimeStr);
			params.put("reason", reasonStr);
			if (!TextUtils.isEmpty(picPath)) {
				try {
					// The URL is switched before the file is attached.
					url = HttpUtil.URL_LEAVE_ADD;
					params.put("picture", new File(picPath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				url = HttpUtil.URL_LEAVE_ADD_UNFILE;
				// The no-file endpoint still gets a picture parameter, sent as an empty string.
				params.put("picture", "");
			}
			// Both callbacks below dismiss this dialog, so it closes on success and on failure.
			progressDialog.show();
			HttpUtil.getClient().post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					progressDialog.dismiss();
					try {
						if (statusCode == 200) {
							String json = new String(responseBody, "utf-8");
							System.out.println("json-->" + json);
							try {
								JSONObject object = new JSONObject(json);
								// The server's result field must be the string "true". If the
								// field is missing, getString throws JSONException, which is
								// caught with no toast shown.
								if (object.getString("result").equals("true")) {
									Toast.makeText(LeaveApplyActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
									// This broadcasts an intent with action "2" just before the
									// activity finishes.
									Intent intent = new Intent("2");
									sendBroadcast(intent);
									finish();

								} else {
									Toast.makeText(LeaveApplyActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int errorCode, Header[] headers, byte[] responseBody, Throwable error) {
					progressDialog.dismiss();
					if (errorCode != 200) {
						Toast.makeText(LeaveApplyActivity.this, "请打开网络连接", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * matches() needs the whole string to fit, so extra characters such as seconds fail. The
	 * pattern is compiled again on every call.
	 */
	public boolean MatcherTime(String str) {
		String reg = "[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(str);

		boolean dateType = m.matches();

		if (dateType == false) {
			System.out.println("格式错误");
			return false;
		} else {
			System.out.println("格式正确");
			return true;
		}
	}

	// 选择类型
	private void showTypeDialog(ArrayList<LeaveApplyType> listData) {
		// Builds a list dialog from the list passed in, which shadows the field of the same name.
		final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialogtype, null);

		final ListView listCity = (ListView) dialogView.findViewById(R.id.listCity);
		final LeaveApplyTypeAdapter applyTypeAdapter = new LeaveApplyTypeAdapter(this);
		listCity.setAdapter(applyTypeAdapter);
		applyTypeAdapter.setLists(listData);
		applyTypeAdapter.notifyDataSetChanged();

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(dialogView);

		dialog.setTitle("选择类型");
		dialog.show();

		listCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {

				// Dismissing first closes the dialog even when the clicked row holds no bean.
				dialog.dismiss();
				LeaveApplyType bean = (LeaveApplyType) listCity.getItemAtPosition(position);
				if (bean != null) {
					typeID.setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
					// Both the visible name and the id are updated from the same bean, which keeps
					// them in step.
					typeIDStr = bean.getId();
				}
			}
		});
	}

	/**
	 * Offers the camera or the gallery. Either choice ends in onActivityResult with its own
	 * request code.
	 */
	public void showDialog() {
		new AlertDialog.Builder(this).setTitle("选择图片").setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to a new timestamped file in the upload cache directory.
				File file = new File(HttpUtil.CACHE_DIR_UPLOADING_IMG + "/daka" + System.currentTimeMillis() + ".jpg");
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

				// Kept on the application object because the camera branch of onActivityResult
				// reads the path from there, not from the returned intent.
				compusApplication.setCamera_fileName(file.getAbsolutePath());

				startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PICTURE);
			}
		}).setNegativeButton("相册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				// Limits the gallery pick to images in external storage and wraps it in a system
				// chooser.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_PICTURE);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or shot leaves picPath and the preview as they were.
		if (resultCode == RESULT_OK) {
			String fileName = null;

			if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
				// 拍照得到的照片
				fileName = compusApplication.getCamera_fileName();
			} else if (requestCode == REQUEST_CODE_PICTURE && data != null && !"".equals(data)) {
				// 选择一张照片
				Uri uri = data.getData();
				// The gallery returns a content URI, so the file path is read from its DATA
				// column. managedQuery hands the cursor to the activity to manage.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
				// A source without the picture (no cursor, no row or no path column) leaves no file name.
				int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// moveToFirst must succeed before getString, or there is no row to read.
				if (actual_image_column_index != -1 && actualimagecursor.moveToFirst())
					fileName = actualimagecursor.getString(actual_image_column_index);
			}

			// Rejects a null path, an empty path and the literal text "null".
			if (fileName != null && !fileName.equals("") && !fileName.equals("null")) {
				// picPath is stored even if the image cannot be decoded, so that file is still
				// uploaded while the preview stays unchanged.
				picPath = fileName;

				// 将图片显示出来
				Bitmap bitmap = BitmapFactory.decodeFile(fileName);
				if (bitmap != null) {
					// Only the preview uses the bitmap returned by PicUtil.comp; the upload sends
					// the file at picPath.
					bitmap = PicUtil.comp(bitmap);
					fujianID.setImageBitmap(bitmap);
					fujianID.setAdjustViewBounds(true);
					fujianID.setBackgroundResource(0);
					// Hides the attachment hint once a preview image is shown.
					findViewById(R.id.fujianTextID).setVisibility(View.GONE);
				}
			}
		}
		// Passed on to the superclass after handling, whatever the result code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the dialog but does not show it; callers call show(). Any id other than the two
	 * constants returns null.
	 */
	protected Dialog onCreateDialog(int id, final TextView viewTextView) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:// 日期对话框
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months start at zero, so one is added before padding. For
					// example, month 0 and day 5 give "01" and "05".
					String monthStr = month + 1 + "";
					String dayStr = day + "";
					if ((month + 1) < 10) {
						monthStr = "0" + (month + 1);
					}

					if (day < 10) {
						dayStr = "0" + (day);
					}

					viewTextView.setText(year + "-" + monthStr + "-" + dayStr);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
			break;
		case TIME_DIALOG:// 时间对话框
			calendar = Calendar.getInstance();
			dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// The text is always in 24-hour form, padded to two digits, so 9 and 5 become
					// "09:05". The false argument below only sets how the picker itself displays
					// time.
					String hourOfDayStr = hourOfDay + "";
					String minuteStr = minute + "";
					if (hourOfDay < 10) {
						hourOfDayStr = "0" + (hourOfDay);
					}

					if (minute < 10) {
						minuteStr = "0" + (minute);
					}
					viewTextView.setText(hourOfDayStr + ":" + minuteStr);
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
			break;
		}
		return dialog;
	}
}
