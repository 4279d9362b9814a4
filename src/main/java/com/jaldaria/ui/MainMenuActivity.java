/*
 * Main menu screen. On each resume it looks up its views again, sends the stored username and
 * password to the login endpoint on a background thread, and shows an unread-notice badge from the
 * answer. A menu tile either opens another screen directly or starts a fetch method. Each fetch
 * method posts to one endpoint, parses the JSON list into a static field of Comment, and reports
 * back to the handler with a numeric message code. The handler runs on the main thread and does
 * all UI work: it shows the shared progress dialog on code 100, dismisses it on error or success
 * codes, and on success opens the screen for the stored data. Comment.NOTICEID links the
 * per-section badges set in onResume to the handler, which resets it to "1" and hides the badge
 * when that section opens.
 */
package com.jaldaria.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldaria.R;
import com.jaldaria.bean.Contacts;
import com.jaldaria.bean.CurriculumScheduleList;
import com.jaldaria.bean.InvigilationList;
import com.jaldaria.bean.MyInformation;
import com.jaldaria.bean.NoticeList;
import com.jaldaria.bean.OnDutyList;
import com.jaldaria.bean.SchoolIntroduction;
import com.jaldaria.bean.TeachingPlanList;
import com.jaldaria.bean.TeachingProgressList;
import com.jaldaria.bean.User;
import com.jaldaria.bean.WeekPlan;
import com.jaldaria.common.Comment;
import com.jaldaria.common.JsonUtil;
import com.jaldaria.http.HttpUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 主菜单
 */
public class MainMenuActivity extends Activity {
	/**
	 * Tile images. init looks them up again on every resume, so these references always point at
	 * the current layout.
	 */
	private ImageView image11, image12, image13, image21, image22, image23,
			imageView31, imageView51, imageView52, imageView53, imageView54,
			imageViewMain, imageViewJianKao, imageViewGongZi,imageViewYiKaTong;
	/**
	 * notice11 to notice23 and noticeGongZi are per-section badges. onResume shows one of them
	 * based on Comment.NOTICEID, and the code that opens that section hides it again.
	 */
	private TextView notice11, notice12, notice13, notice21, notice22, notice23,
			more, textViewBottom , noticeGongZi;
	/**
	 * notice_count_text shows the unread count taken from the login answer. It is hidden when
	 * login fails or the device is offline.
	 */
	private TextView textSchoolInformation, notice_count_text;
	/**
	 * Progress dialog shared by every fetch. Handler case 100 creates it, and the error and
	 * success cases dismiss it, so each dismissing message must come after a 100 message.
	 */
	private ProgressDialog dlg;
	/**
	 * Credentials read from the "tcp" preferences in onResume. sec_password is the value posted to
	 * login.do.
	 */
	private String str_username, str_password,sec_password;
	/**
	 * Every fetch thread and the login thread write this one field, and each thread reads it back
	 * right after its own post.
	 */
	String result = "";
	private SharedPreferences.Editor editor;
	/**
	 * The login thread sets this before it sends code 1 or 0. Handler case 1 reads the user id and
	 * notice count from it.
	 */
	private User user;

	@Override
	protected Dialog onCreateDialog(int id) {

		// Stores a fresh ProgressDialog in dlg. The dialog returned for the id is whatever the
		// base class builds.
		dlg = new ProgressDialog(MainMenuActivity.this);
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here stops a progress dialog that is still showing from outliving the
		// activity's window.
		if (dlg != null) {
			dlg.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features are only accepted before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.mainmenu);

		CompusApplication.instance.addActivity(this);

	}

	// 获取周计划列表
	public void getWeekPlanList() {
		// Queues the dialog first. Because 100 and any 110 are both sent from the main thread in
		// order, the handler shows the dialog before case 110 calls dismiss on it.
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
		} else {
			// The HTTP post runs off the main thread. Its outcome reaches the UI only through
			// handler messages.
			new Thread() {
				@Override
				public void run() {
					// Sends the logged-in user id, set by handler case 1, together with the fixed
					// strings "1" and "20".
					String[] str = { Comment.USERID, "1", "20" };
					result = Comment.postHttp("getWeekplanList.do",
							Comment.KEY_GETWEEKPLANLIST, str);
					Log.e("getWeekPlanList", result);
					// A null body, an empty body, or the literal text "404" counts as no data
					// (code 111). Any other body is parsed as a JSON list.
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						// The result goes into the static Comment.weekPlanList. Handler code 11
						// then opens the week plan screen.
						Comment.weekPlanList = new ArrayList<WeekPlan>();
						Class<WeekPlan> c = WeekPlan.class;
						// The anonymous TypeToken subclass keeps the generic type List<WeekPlan>,
						// which a plain class literal would lose to erasure. Gson needs that type
						// to build the elements.
						Type listType = new TypeToken<List<WeekPlan>>() {
						}.getType();
						Comment.weekPlanList = JsonUtil.listFromJson(c,
								result, listType);
						handler.sendEmptyMessage(11);
					} else {
						handler.sendEmptyMessage(111);
					}
				}
			}.start();
		}
	}

	// 获取通讯录
	public void getContact() {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				@Override
				public void run() {
					// Only the user id is sent for contacts.
					String[] str = { Comment.USERID };
					result = Comment.postHttp("getContacts.do",
							Comment.KEY_GETCONTACT, str);
					Log.e("getContact", result);
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.contactsList = new ArrayList<Contacts>();
						Class<Contacts> c2 = Contacts.class;
						Type listType2 = new TypeToken<List<Contacts>>() {
						}.getType();
						Comment.contactsList = JsonUtil.listFromJson(c2,
								result, listType2);
						// Code 54 dismisses the dialog and opens the contacts screen.
						handler.sendEmptyMessage(54);
					} else {
						handler.sendEmptyMessage(111);
					}
				}
			}.start();
		}
	}

	// 获取通知列表
	public void getNoticeList() {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				@Override
				public void run() {
					String[] str = { Comment.USERID, "1", "20" };
					result = Comment.postHttp("getNoticeList.do",
							Comment.KEY_GETNOTICELIST, str);
					Log.e("getNoticeList", result);
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.noticeList = new ArrayList<NoticeList>();
						Class<NoticeList> c = NoticeList.class;
						Type listType = new TypeToken<List<NoticeList>>() {
						}.getType();
						Comment.noticeList = JsonUtil.listFromJson(c, result,
								listType);
						// Code 52 opens the notice list screen.
						handler.sendEmptyMessage(52);
					} else {
						handler.sendEmptyMessage(111);
					}
				}
			}.start();
		}
	}

	// 获取课表
	public void getCurriculumScheduleList() {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
		} else {
			Log.e("11111", "11111111");
			// These checks only log whether USERID is null or empty. No branch here changes what
			// is sent.
			if (Comment.USERID == null) {
				Log.e("3333", "33333");
			}
			if ("".equals(Comment.USERID)) {
				Log.e("4444", "4444");
			}
			Log.e("Comment.USERID1111", Comment.USERID);
			Log.e("222222", "222222");
			new Thread() {
				@Override
				public void run() {

					String[] str = { Comment.USERID, "1", "20" };
					Log.e("Comment.USERID", Comment.USERID);
					result = Comment
							.postHttp("getCurriculumScheduleList.do",
									Comment.KEY_GETCURRICULUMSCHEDULELIST, str);
					Log.e("getCurriculumScheduleList", result);
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.curriculumScheduleList = new ArrayList<CurriculumScheduleList>();
						Class<CurriculumScheduleList> c = CurriculumScheduleList.class;
						Type listType = new TypeToken<List<CurriculumScheduleList>>() {
						}.getType();
						Comment.curriculumScheduleList = JsonUtil
								.listFromJson(c, result, listType);
						// Code 12 clears a pending notice marker, hides notice12 and opens the
						// schedule screen.
						handler.sendEmptyMessage(12);
					} else {
						handler.sendEmptyMessage(111);
					}
				}
			}.start();
		}
	}

	// 获取值班列表
	public void getOnDutyList() {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				@Override
				public void run() {
					String[] str = { Comment.USERID, "1", "20" };
					result = Comment.postHttp("getOnDutyList.do",
							Comment.KEY_GETONDUTYLIST, str);
					Log.e("getOnDutyList", result);
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.onDutyList = new ArrayList<OnDutyList>();
						Class<OnDutyList> c = OnDutyList.class;
						Type listType = new TypeToken<List<OnDutyList>>() {
						}.getType();
						Comment.onDutyList = JsonUtil.listFromJson(c, result,
								listType);
						// Code 13 hides notice13 and opens the on-duty screen.
						handler.sendEmptyMessage(13);
					} else {
						handler.sendEmptyMessage(111);
					}
				}
			}.start();
		}
	}

	// 获取教案列表
	public void getTeachingPlanList() {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				@Override
				public void run() {
					// The trailing comma adds no element, so the array holds only the user id.
					String[] str = { Comment.USERID, };
					result = Comment.postHttp("getTeachingPlanList.do",
							Comment.KEY_GETTEACHINGPLANLIST, str);
					Log.e("getTeachingPlanList", result);
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.teachingPlanList = new ArrayList<TeachingPlanList>();
						Class<TeachingPlanList> c = TeachingPlanList.class;
						Type listType = new TypeToken<List<TeachingPlanList>>() {
						}.getType();
						Comment.teachingPlanList = JsonUtil.listFromJson(c,
								result, listType);
						// Code 21 opens the teaching plan screen and hides notice21, the same
						// badge the leave keys show in onResume.
						handler.sendEmptyMessage(21);
					} else {
						handler.sendEmptyMessage(111);
					}
				}
			}.start();
		}
	}

	// 获取我的资料
	public void getMyInformation() {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				@Override
				public void run() {
					String[] str = { Comment.USERID };
					result = Comment.postHttp("getMyInformation.do",
							Comment.KEY_GETMYINFORMATION, str);
					Log.e("getMyInformation", result);
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.myInformationList = new ArrayList<MyInformation>();
						Class<MyInformation> c = MyInformation.class;
						Type listType = new TypeToken<List<MyInformation>>() {
						}.getType();
						Comment.myInformationList = JsonUtil.listFromJson(c,
								result, listType);
						// A body that parses to an empty list counts as no data. This guarantees
						// get(0) below only runs when there is at least one record.
						if (Comment.myInformationList.isEmpty()) {
							handler.sendEmptyMessage(111);
							return;
						}
						Comment.myInformation = new MyInformation();
						// Only the first record is kept as the current user's information. The
						// rest of the list stays in myInformationList.
						Comment.myInformation = Comment.myInformationList.get(0);
						handler.sendEmptyMessage(51);

					} else {
						handler.sendEmptyMessage(111);
					}

				}

			}.start();
		}
	}

	// 获取教学进度
	public void getTeachingProgressList() {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				@Override
				public void run() {
					String[] str = { Comment.USERID };
					result = Comment.postHttp("getTeachingProgressList.do",
							Comment.KEY_GETTEACHINGPROGRESSLIST, str);
					Log.e("getTeachingProgressList", result);

					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.teachingProgressList = new ArrayList<TeachingProgressList>();
						Class<TeachingProgressList> c = TeachingProgressList.class;
						Type listType = new TypeToken<List<TeachingProgressList>>() {
						}.getType();
						Comment.teachingProgressList = JsonUtil.listFromJson(
								c, result, listType);
						// Code 22 hides notice22 and opens the teaching progress screen.
						handler.sendEmptyMessage(22);
					} else {
						handler.sendEmptyMessage(111);
					}

				}
			}.start();
		}
	}

	/**
	 * 获取学校简介
	 */
	public void getSchoolIntroduction() {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				@Override
				public void run() {
					// A fixed argument is sent instead of the user id, so this request does not
					// depend on who is logged in.
					String[] str = { "248" };
					result = Comment.postHttp("getSchoolIntroduction.do",
							Comment.KEY_GETSCHOOLINTRODUCTION, str);
					Log.e("getSchoolIntroduction", result);
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.schoolIntroductionList = new ArrayList<SchoolIntroduction>();
						Comment.schoolIntroduction = new SchoolIntroduction();
						Class<SchoolIntroduction> c = SchoolIntroduction.class;
						Type listType = new TypeToken<List<SchoolIntroduction>>() {
						}.getType();
						Comment.schoolIntroductionList = JsonUtil
								.listFromJson(c, result, listType);
						// If the list is empty, the fetch stops with code 111 before get(0) can
						// run.
						if (Comment.schoolIntroductionList.isEmpty()) {
							handler.sendEmptyMessage(111);
							return;
						}
						Comment.schoolIntroduction = Comment.schoolIntroductionList
								.get(0);
						Log.e("1234", String.valueOf(Comment.schoolIntroduction.getContent()));
						Log.e("5678", String.valueOf(Comment.schoolIntroduction.getImgUrl()));

						try {
							// The image is downloaded on this worker thread before code 200 is
							// sent, so the next screen can use Comment.mBitmap. The URL joins the
							// protocol, the host, a fixed path and the image path from the record.
							Comment.mBitmap = Comment
									.loadImageFromUrl(HttpUtil.PROTOCOL + HttpUtil.HOST + "/wisdomcampus_app/"
											+ Comment.schoolIntroduction
													.getImgUrl());
						} catch (Exception e) {
							// A failed download is only logged. Code 200 is still sent, and
							// Comment.mBitmap keeps whatever value it held before.
							e.printStackTrace();
						}
						handler.sendEmptyMessage(200);
					} else {
						handler.sendEmptyMessage(111);
					}
				}
			}.start();
		}
	}

	// 获取监考列表
	public void getInvigilationList() {
		handler.sendEmptyMessage(100);
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(110);
		} else {
			new Thread() {
				@Override
				public void run() {
					String[] str = { Comment.USERID, "1", "20" };
					result = Comment.postHttp("getInvigilationList.do",
							Comment.KEY_GETINVIGILATIONLIST, str);
					Log.e("getInvigilationList", result);
					if (result != null && !"".equals(result)
							&& !"404".equals(result)) {
						Comment.invigilationList = new ArrayList<InvigilationList>();
						Class<InvigilationList> c = InvigilationList.class;
						Type listType = new TypeToken<List<InvigilationList>>() {
						}.getType();
						Comment.invigilationList = JsonUtil.listFromJson(c,
								result, listType);
						// Code 23 hides notice23 and opens the invigilation screen.
						handler.sendEmptyMessage(23);
					} else {
						handler.sendEmptyMessage(111);
					}
				}
			}.start();
		}
	}

	/**
	 * 用浏览器打开url地址
	 * 
	 * @param url
	 *            网址或下载路径
	 * 
	 */
	private void openBrowser(String url) {
		// ACTION_VIEW lets the system pick an app for the URI. If no app can handle it,
		// startActivity throws ActivityNotFoundException.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	protected void onResume() {

		// 初始化UI
		init();

		// Missing keys default to empty strings, and those are still posted to login.do.
		SharedPreferences mySharedPreferences = getSharedPreferences("tcp",
				Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		str_username = mySharedPreferences.getString("str_username", "");
		str_password = mySharedPreferences.getString("str_password", "");
		sec_password = str_password; // LoginActivity stores the digest
		
		imageView31.setImageBitmap(Comment.schoolBitmap);
		textSchoolInformation.setText(Comment.content);

		// Code -1 has no effect in the handler.
		handler.sendEmptyMessage(-1);
		// Offline path: code 2 hides the count and shows a toast. None of the click listeners
		// below is attached in this branch.
		if (!Comment.isConnect(this)) {
			handler.sendEmptyMessage(2);
			super.onResume();
		} else {
			// Login runs again on every resume. If the body is null, empty or "404", no message is
			// sent and the badge keeps its earlier state.
			new Thread() {
				@Override
				public void run() {
					String[] str = { str_username, sec_password };
					result = Comment.postHttp("login.do", Comment.KEY_LOGIN,
							str);
					Log.e("result", result);
					if (result != null
							&& (!"".equals(result) && !"404".equals(result))) {
						List<User> userList = new ArrayList<User>();

						Class<User> c = User.class;
						Type listType = new TypeToken<List<User>>() {
						}.getType();
						userList = JsonUtil.listFromJson(c, result, listType);
						user = new User();
						// An empty answer names no user: the empty one is refused below.
						if (!userList.isEmpty())
							user = userList.get(0);
						Log.e("111111", String.valueOf(user.getResult()));
						// Only a result of exactly "T" counts as success, which sends code 1 to
						// store USERID and update the count. Anything else, including the empty
						// User from an empty list, sends code 0.
						if ("T".equals(user.getResult())) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				}
			}.start();

			Log.e("0000", "0000");
			Log.e("Comment", Comment.NOTICEID);

			// "1" means no section is pending. Any other value shows one badge; for example
			// "onduty" shows notice13. Values not listed here show nothing.
			if (!"1".equals(Comment.NOTICEID)) {
				Log.e("1111", "1111");

				if ("weekplan".equals(Comment.NOTICEID)) {
					notice11.setVisibility(View.VISIBLE);
				} else if ("onduty".equals(Comment.NOTICEID)) {
					notice13.setVisibility(View.VISIBLE);
				} else if ("schedule".equals(Comment.NOTICEID)) {
					notice12.setVisibility(View.VISIBLE);
				} else if ("invigilation".equals(Comment.NOTICEID)) {
					notice23.setVisibility(View.VISIBLE);
				}
				else if ("teachingplan".equals(Comment.NOTICEID)) {
					notice21.setVisibility(View.VISIBLE);
				} 
				else if ("teachingprogress".equals(Comment.NOTICEID)) {
					notice22.setVisibility(View.VISIBLE);
				} 
				else if ("payslips".equals(Comment.NOTICEID)) {
					noticeGongZi.setVisibility(View.VISIBLE);
				} 
				else if ("leave".equals(Comment.NOTICEID)||"leaveaudit".equals(Comment.NOTICEID)) {
					notice21.setVisibility(View.VISIBLE);
				} 
			}

			// The main image opens the map screen directly, with no fetch.
			imageViewMain.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainMenuActivity.this, MapActivity.class);
					startActivity(intent);
				}
			});
			image11.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getWeekPlanList();
				}
			});

			findViewById(R.id.imageViewJianKao).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							getInvigilationList();
						}
					});
			
			findViewById(R.id.imageViewGongZi).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This tile opens its screen directly instead of going through the handler, so
					// it clears the pending marker and hides noticeGongZi itself.
					if (!"1".equals(Comment.NOTICEID)) {
						Comment.NOTICEID="1";
						noticeGongZi.setVisibility(View.INVISIBLE);
					}
					startActivity(new Intent(MainMenuActivity.this, WagesListActivity.class));
				}
			});
			
			findViewById(R.id.img_yikatong).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Shows only the in-development dialog.
					getCardInfo() ;
				}
			});

			image12.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getCurriculumScheduleList();
				}
			});
			image13.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getOnDutyList();
				}
			});
			image21.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any pending key is reset here, not only the leave ones, and then only
					// notice21 is hidden.
					if (!"1".equals(Comment.NOTICEID)) {
						Comment.NOTICEID="1";
						notice21.setVisibility(View.INVISIBLE);
					}
					Intent intent = new Intent();
					intent.setClass(MainMenuActivity.this, LeaveActivity.class);
					startActivity(intent);
				}
			});
			image22.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getTeachingProgressList();
				}
			});
			image23.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainMenuActivity.this,
							CloudPlatListActivity.class);
					startActivity(intent);
				}
			});
			imageView51.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getMyInformation();
				}
			});
			imageView52.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getNoticeList();
				}
			});
			imageView53.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MainMenuActivity.this,
							SettingActivity.class);
					startActivity(intent);
				}
			});
			imageView54.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getContact();
				}
			});
			// This text, the "more" label and the school image all start the same school
			// introduction fetch.
			textSchoolInformation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					getSchoolIntroduction();
				}
			});

			more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getSchoolIntroduction();
				}
			});
			imageView31.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getSchoolIntroduction();
				}
			});
			textViewBottom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Opens a fixed site in the external browser.
					openBrowser("http://www.vendor.example");
				}
			});
			
			
			// Both branches call super.onResume at their end.
			super.onResume();
		}
	}

	public void getCardInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so the back key does not close it. Only the button does.
		builder.setMessage("此功能正在开发中").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// 初始化UI
	private void init() {
		image11 = (ImageView) findViewById(R.id.imageView11);
		image12 = (ImageView) findViewById(R.id.imageView12);
		image13 = (ImageView) findViewById(R.id.imageView13);
		image21 = (ImageView) findViewById(R.id.imageView21);
		image22 = (ImageView) findViewById(R.id.imageView22);
		image23 = (ImageView) findViewById(R.id.imageView23);
		imageView31 = (ImageView) findViewById(R.id.imageView31);
		imageView51 = (ImageView) findViewById(R.id.imageView51);
		imageView52 = (ImageView) findViewById(R.id.imageView52);
		imageView53 = (ImageView) findViewById(R.id.imageView53);
		imageView54 = (ImageView) findViewById(R.id.imageView54);
		imageViewMain = (ImageView) findViewById(R.id.imageViewMain);
		more = (TextView) findViewById(R.id.textView2);
		textSchoolInformation = (TextView) findViewById(R.id.textView3);
		notice_count_text = (TextView) findViewById(R.id.notice_count_text);
		textViewBottom = (TextView) findViewById(R.id.textViewBottom);
		// The bitmaps must be set before setImageParam runs, because it reads the drawable's
		// intrinsic size.
		imageView31.setImageBitmap(Comment.schoolBitmap);
		imageViewMain.setImageBitmap(Comment.mainBitmap);
		textSchoolInformation.setText(Comment.content);
		setImageParam(MainMenuActivity.this, imageViewMain);

		notice11 = (TextView) findViewById(R.id.notice11);
		notice12 = (TextView) findViewById(R.id.notice12);
		notice13 = (TextView) findViewById(R.id.notice13);
		notice21 = (TextView) findViewById(R.id.notice21);
		notice22 = (TextView) findViewById(R.id.notice22);
		notice23 = (TextView) findViewById(R.id.notice23);
		noticeGongZi = (TextView) findViewById(R.id.noticeGongZi);
	}

	/**
	 * This Handler is built on the main thread with no looper argument, so it binds to the main
	 * looper. That is why background fetch threads can safely ask it to touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				break;
			case 0:
				// Code 0: login was refused or returned no user.
				Toast.makeText(MainMenuActivity.this, "用户或密码错误!!!！",
						Toast.LENGTH_SHORT).show();
				notice_count_text.setVisibility(View.INVISIBLE);
				break;
			case 1:
				// Every later fetch sends whatever USERID holds, so their requests carry this id
				// only after a successful login.
				Comment.USERID = user.getUserId();
				// 未读通知数，超过99显示为"99+"
				if (Integer.valueOf(user.getNoticeQty()) > 0 && Integer.valueOf(user.getNoticeQty()) <100 ) {
					
					notice_count_text.setVisibility(View.VISIBLE);
					notice_count_text.setText(user.getNoticeQty());
					
				} else if( Integer.valueOf(user.getNoticeQty()) >= 100) {
					notice_count_text.setVisibility(View.VISIBLE);
					notice_count_text.setText("99+");
				} else{
					
					notice_count_text.setVisibility(View.INVISIBLE);
				}
				break;
			case 100:
				// The dialog is indeterminate and not cancelable, so only codes 110, 111 or a
				// success code can close it.
				dlg = ProgressDialog.show(MainMenuActivity.this, "正在获取数据...",
						"请稍等...", true, false);
				break;
			case 110:
				dlg.dismiss();
				Toast.makeText(MainMenuActivity.this, "网络连接异常",
						Toast.LENGTH_SHORT).show();
				break;
			case 111:
				dlg.dismiss();
				Toast.makeText(MainMenuActivity.this, "无数据",
						Toast.LENGTH_SHORT).show();
				break;
			// Code 200: the school data and image are ready, so the school information screen
			// opens.
			case 200:
				dlg.dismiss();
				Intent intent1 = new Intent();
				intent1.setClass(MainMenuActivity.this,
						SchoolInformationActivity.class);
				startActivity(intent1);
				break;
			case 11:
				dlg.dismiss();
				// Whatever key was pending, it is reset to "1" here, but only notice11 is hidden.
				if(!"1".equals(Comment.NOTICEID)){
					Comment.NOTICEID="1";
					notice11.setVisibility(View.INVISIBLE);
				}
				Intent intent = new Intent();
				intent.setClass(MainMenuActivity.this,
						WeekPlanListActivity.class);
				startActivity(intent);
				break;
			case 12:
				dlg.dismiss();
				if (!"1".equals(Comment.NOTICEID)) {
					Comment.NOTICEID = "1";
					notice12.setVisibility(View.INVISIBLE);
				}
				Intent intent2 = new Intent();
				intent2.setClass(MainMenuActivity.this,
						CurriculumScheduleListActivity.class);
				startActivity(intent2);
				break;
			case 13:
				dlg.dismiss();
				if (!"1".equals(Comment.NOTICEID)) {
					Comment.NOTICEID = "1";
					notice13.setVisibility(View.INVISIBLE);
				}
				Intent intent3 = new Intent();
				intent3.setClass(MainMenuActivity.this,
						OnDutyListActivity.class);
				startActivity(intent3);
				break;
			case 21:
				dlg.dismiss();
				if (!"1".equals(Comment.NOTICEID)) {
					Comment.NOTICEID = "1";
					notice21.setVisibility(View.INVISIBLE);
				}
				Intent intent4 = new Intent();
				intent4.setClass(MainMenuActivity.this,
						TeachingPlanListActivity.class);
				startActivity(intent4);
				break;
			case 22:
				dlg.dismiss();
				if (!"1".equals(Comment.NOTICEID)) {
					Comment.NOTICEID = "1";
					notice22.setVisibility(View.INVISIBLE);
				}
				Intent intent5 = new Intent();
				intent5.setClass(MainMenuActivity.this,
						TeachingProgressListActivity.class);
				startActivity(intent5);
				break;
			case 23:
				dlg.dismiss();
				if (!"1".equals(Comment.NOTICEID)) {
					Comment.NOTICEID = "1";
					notice23.setVisibility(View.INVISIBLE);
				}
				Intent intent6 = new Intent();
				intent6.setClass(MainMenuActivity.this,
						InvigilationListActivity.class);
				startActivity(intent6);
				break;
			case 51:
				dlg.dismiss();
				Intent intent21 = new Intent();
				intent21.setClass(MainMenuActivity.this,
						MyInformationActivity.class);
				startActivity(intent21);
				break;
			case 52:
				dlg.dismiss();
				Intent intent7 = new Intent();
				intent7.setClass(MainMenuActivity.this,
						NoticeListActivity.class);
				startActivity(intent7);
				break;
			case 53:
				dlg.dismiss();
				Intent intent8 = new Intent();
				intent8.setClass(MainMenuActivity.this, SettingActivity.class);
				startActivity(intent8);
				break;
			case 54:
				dlg.dismiss();
				Intent intent9 = new Intent();
				intent9.setClass(MainMenuActivity.this, ContactsActivity.class);
				startActivity(intent9);
				break;
			// Code 2 is sent only from the offline branch of onResume.
			case 2:
				notice_count_text.setVisibility(View.INVISIBLE);
				Toast.makeText(MainMenuActivity.this, "网络连接异常",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Instead of finishing, back sends the user to the home screen, so this activity stays in
		// the task.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	public static void setImageParam(Context context, ImageView imageView) {
		// Worked example: a 400x200 drawable on a 1080-pixel-wide screen gives ratio 2.0. Then w =
		// 1080 - 400 = 680, and 680 / 2.0 = 340, so the height is 200 + 340 = 540. The image is
		// scaled to full width with its aspect ratio kept, up to int truncation. The image view
		// must already have a drawable set.
		float ratioValue = (float) imageView.getDrawable().getIntrinsicWidth()
				/ imageView.getDrawable().getIntrinsicHeight();
		int w = 0;

		DisplayMetrics displayMetrics = getScreenInfo(context);

		w = displayMetrics.widthPixels - imageView.getDrawable().getIntrinsicWidth();

		// 当已知宽求高(宽除以宽和高的比)
		w = (int) (w / ratioValue);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();

		// The width is set to the full screen width, matching the height derived above.
		params.width = displayMetrics.widthPixels;
		params.height = imageView.getDrawable().getIntrinsicHeight() + w;

		imageView.setLayoutParams(params);
	}

	public static DisplayMetrics getScreenInfo(Context context) {
		// Reads the metrics of the default display. setImageParam uses their widthPixels as the
		// target width.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

}
