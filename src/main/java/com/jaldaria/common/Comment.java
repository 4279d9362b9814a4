package com.jaldaria.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.jaldaria.bean.About;
import com.jaldaria.bean.Contacts;
import com.jaldaria.bean.CurriculumScheduleDetail;
import com.jaldaria.bean.CurriculumScheduleDetails;
import com.jaldaria.bean.CurriculumScheduleList;
import com.jaldaria.bean.InvigilationDisciplineList;
import com.jaldaria.bean.InvigilationList;
import com.jaldaria.bean.InvigilationShiftsList;
import com.jaldaria.bean.InvigilationTeacherList;
import com.jaldaria.bean.MyInformation;
import com.jaldaria.bean.NoticeDetail;
import com.jaldaria.bean.NoticeList;
import com.jaldaria.bean.OnDutyDetail;
import com.jaldaria.bean.OnDutyList;
import com.jaldaria.bean.SchoolIntroduction;
import com.jaldaria.bean.TeachingPlanDetail;
import com.jaldaria.bean.TeachingPlanList;
import com.jaldaria.bean.TeachingProgressDetail;
import com.jaldaria.bean.TeachingProgressItem;
import com.jaldaria.bean.TeachingProgressItemBean;
import com.jaldaria.bean.TeachingProgressList;
import com.jaldaria.bean.WeekPlan;
import com.jaldaria.bean.WeekPlanDetail;
import com.jaldaria.beans.InvigilationItemsBean;
import com.jaldaria.beans.InvigilationShiftListMain;
import com.jaldaria.beans.InvigilationShiftsSubmit;
import com.jaldaria.beans.InvigilationShistDetials;
import com.jaldaria.beans.OnDutyShiftDetils;
import com.jaldaria.beans.OnDutyShiftList;
import com.jaldaria.beans.OnDutyShiftListMain;
import com.jaldaria.beans.OnDutyTeachers;
import com.jaldaria.http.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gathers the app's networking and parsing helpers together with shared static state. Each KEY_
 * array names, in order, the form fields that postHttp pairs by index with a caller's values and
 * posts to the named action; the answer comes back as a body string that jsonToStr and
 * jsonArrayToStr pick apart. The public static lists and current-item fields act as a process-wide
 * store: whatever sets one must do so before another reads it, and nothing here clears or locks
 * them. The remaining methods check connectivity, hash with MD5, download a picture, validate
 * phone numbers and show toasts.
 */
public class Comment {
	// Parameter names of each form posted by postHttp, in the order of the values.
	public static final String[] KEY_LOGIN = { "loginName", "password" };
	/**
	 * Paged requests put pageNum and pageSize after userId; the values array must follow the same
	 * order, e.g. {USERID, "1", "10"}.
	 */
	public static final String[] KEY_GETWEEKPLANLIST = { "userId", "pageNum", "pageSize" };
	public static final String[] KEY_GETWEEKPLANDETAIL = { "userId", "planId" };
	public static final String[] KEY_GETCONTACT = { "userId" };
	public static final String[] KEY_GETNOTICELIST = { "userId", "pageNum", "pageSize" };
	public static final String[] KEY_GETNOTICEDETAIL = { "userId", "noticeId" };
	public static final String[] KEY_GETCURRICULUMSCHEDULELIST = { "userId", "pageNum", "pageSize" };
	/**
	 * Four keys, so the values array needs four entries in this order; CurriculumScheduleList has
	 * fields named gradeCode, disciplineName and id.
	 */
	public static final String[] KEY_GETCURRICULUMSCHECULEDETAIL = { "userId", "gradeCode", "disciplineName", "id" };
	public static final String[] KEY_GETONDUTYLIST = { "userId", "pageNum", "pageSize" };
	public static final String[] KEY_GETONDUTYDETAIL = { "userId", "onDutyId" };
	public static final String[] KEY_GETTEACHINGPLANLIST = { "userId" };
	public static final String[] KEY_GETTEACHINGPLANDETAIL = { "userId", "planId" };
	public static final String[] KEY_GETMYINFORMATION = { "userId" };
	/**
	 * postHttp sends phone as given; isMobileNO and isPhoneNO below can check it first.
	 */
	public static final String[] KEY_UPDATEPHONE = { "userId", "phone" };
	public static final String[] KEY_GETTEACHINGPROGRESSLIST = { "userId" };
	public static final String[] KEY_GETTEACHINGPROGRESSITEM = { "userId", "progressId" };
	public static final String[] KEY_GETTEACHINGPROGRESSDETAIL = { "userId", "itemId" };
	/**
	 * The only form here whose first key is not userId.
	 */
	public static final String[] KEY_GETSCHOOLINTRODUCTION = { "schoolId" };
	public static final String[] KEY_GETINVIGILATIONLIST = { "userId", "pageNum", "pageSize" };
	public static final String[] KEY_GETINVIGILATIONDISCIPLINELIST = { "userId", "examId" };
	public static final String[] KEY_GETINVIGILATIONTEACHERLIST = { "userId", "disciplineId" };
	public static final String[] KEY_GET_MY_INVIGILATION_LIST = { "userId" };
	public static final String[] KEY_GETABOUT = { "userId" };
	public static final String[] KEY_FINDONDUTYCHANGEAPPLYLIST = { "userId", "weekId" };
	/**
	 * KEY_FINDONDUTYCHANGEAPPLY and KEY_EXACINEONEDUTYCHANGEAPPLY hold the same single key,
	 * applyId.
	 */
	public static final String[] KEY_FINDONDUTYCHANGEAPPLY = { "applyId" };
	public static final String[] KEY_EXACINEONEDUTYCHANGEAPPLY = { "applyId" };
	/**
	 * postHttp sends type as plain text like any other value.
	 */
	public static final String[] KEY_EXACINEDUTYCHANGEAPPLY = { "userId", "applyId", "type" };
	public static final String[] KEY_ADDODCA = { "userId", "weekId" };
	public static final String[] KEY_ADDODCASUCCESS = { "userId", "weekId", "replaceManId" };
	public static final String[] KEY_GETINVIGILATIONCHANGEAPPLYLIST = { "userId", "totalId" };
	public static final String[] KEY_GETONEAUDITINVIGILATIONCHANGEAPPLY = { "applyId" };
	public static final String[] KEY_AUDITINVIGILATIONCHANGEAPPLY = { "applyId" };
	public static final String[] KEY_AUDITINVIGILATIONCHANGEAPPLYSUCCESS = { "userId", "applyId", "type" };
	public static final String[] KEY_APPLYONEINVIGICHANGE = { "userId", "disciplineId" };
	public static final String[] KEY_APPLYONEINVIGILATIONCHANGESUCCESS = { "userId", "disciplineId", "itId", "teacherId" };
	/**
	 * Five keys, the longest form here, so its values array needs five entries.
	 */
	public static final String[] KEY_APPLYONEINVIGILATIONCHANGESUCCESSTWO = { "userId", "totalId", "itId", "teacherId", "teacherItId" };

	// Shared state: set by one screen, read by the next.
	/** Logged-in user's id, sent with almost every request. */
	public static String USERID = "";
	/** Module named by the last push notification ("1": none). */
	public static String NOTICEID = "1";
	/** School text and campus map address from the login answer. */
	public static String content;
	public static String mapUrl;
	/** Title shown by a detail screen. */
	public static String detail_title;
	/** Heading of the chosen exam, and "date discipline" of the chosen discipline. */
	public static String DisciplineName;
	public static String date_DisciplineName;
	/** Heading of the chosen timetable, and its grade code (lower case). */
	public static String curriculumScheduleTitle;
	public static String gradeCode;
	/** Title of the chosen week plan. */
	public static String weekPlanName;

	/** School pictures loaded at login and with the school introduction. */
	public static Bitmap schoolBitmap;
	public static Bitmap mainBitmap;
	/**
	 * Bitmaps held in statics stay in memory for the life of the process unless set back to null.
	 */
	public static Bitmap mBitmap;

	/**
	 * Lists start empty, never null, so size() and isListEmpty work before any load. ArrayList has
	 * no locking, so a list filled on a worker thread should be read only after that thread has
	 * finished with it.
	 */
	public static List<WeekPlan> weekPlanList = new ArrayList<WeekPlan>();
	/**
	 * Single current-item fields such as this start null until something assigns them.
	 */
	public static WeekPlan weekPlan;
	public static List<WeekPlanDetail> weekPlanDetailList = new ArrayList<WeekPlanDetail>();
	public static WeekPlanDetail weekPlanDetail;

	public static List<Contacts> contactsList = new ArrayList<Contacts>();

	public static List<NoticeList> noticeList = new ArrayList<NoticeList>();
	public static NoticeList notice;
	public static List<NoticeDetail> noticeDetailList = new ArrayList<NoticeDetail>();
	public static NoticeDetail noticeDetail;

	public static List<CurriculumScheduleList> curriculumScheduleList = new ArrayList<CurriculumScheduleList>();
	public static CurriculumScheduleList mCurriculumSchedule;
	/**
	 * Holds CurriculumScheduleDetails wrappers, each with its own arrs list, while
	 * curriculumScheduleDetail below is a single inner entry.
	 */
	public static List<CurriculumScheduleDetails> curriculumScheduleDetailList = new ArrayList<CurriculumScheduleDetails>();
	public static CurriculumScheduleDetail curriculumScheduleDetail;

	public static List<OnDutyList> onDutyList = new ArrayList<OnDutyList>();
	public static OnDutyList onDuty;
	public static List<OnDutyDetail> onDutyDetailList = new ArrayList<OnDutyDetail>();

	/**
	 * Several fields share a class's name (OnDutyShiftListMain, OnDutyShiftDetils,
	 * TeachingProgressItem, InvigilationShistDetials, InvigilationItemsBean,
	 * InvigilationShiftsSubmit); in an expression in this class the name means the field, in a
	 * type position the class.
	 */
	public static List<OnDutyShiftListMain> OnDutyShiftListMain = new ArrayList<OnDutyShiftListMain>();
	public static List<OnDutyShiftList> onDutyShiftLists = new ArrayList<OnDutyShiftList>();
	public static OnDutyShiftList onDutyShiftList;
	public static List<OnDutyShiftDetils> OnDutyShiftDetils = new ArrayList<OnDutyShiftDetils>();
	/**
	 * Each OnDutyTeachers entry holds its own teacherList of Teachers.
	 */
	public static List<OnDutyTeachers> teacherses = new ArrayList<OnDutyTeachers>();

	public static List<TeachingPlanList> teachingPlanList = new ArrayList<TeachingPlanList>();
	public static TeachingPlanList teachingPlan;
	public static List<TeachingPlanDetail> teachingPlanDetailList = new ArrayList<TeachingPlanDetail>();
	public static TeachingPlanDetail teachingPlanDetail;

	public static List<TeachingProgressList> teachingProgressList = new ArrayList<TeachingProgressList>();
	public static TeachingProgressList teachingProgress;
	/**
	 * Holds a title and its own list, kept apart from TeachingProgressItemList; nothing here keeps
	 * the two in step.
	 */
	public static TeachingProgressItemBean teachingProgressItemBean;
	public static List<TeachingProgressItem> TeachingProgressItemList = new ArrayList<TeachingProgressItem>();
	public static TeachingProgressItem TeachingProgressItem;
	public static List<TeachingProgressDetail> teachingProgressDetailList = new ArrayList<TeachingProgressDetail>();
	public static TeachingProgressDetail teachingProgressDetail;

	public static List<MyInformation> myInformationList = new ArrayList<MyInformation>();
	public static MyInformation myInformation;

	public static List<SchoolIntroduction> schoolIntroductionList = new ArrayList<SchoolIntroduction>();
	public static SchoolIntroduction schoolIntroduction;

	public static List<About> aboutList = new ArrayList<About>();
	public static About about;

	public static List<InvigilationList> invigilationList = new ArrayList<InvigilationList>();
	public static InvigilationList invigilation;
	public static List<InvigilationDisciplineList> invigilationDisciplineList = new ArrayList<InvigilationDisciplineList>();
	public static InvigilationDisciplineList invigilationDiscipline;
	public static List<InvigilationTeacherList> invigilationTeacherList = new ArrayList<InvigilationTeacherList>();

	public static List<InvigilationShiftListMain> invigilationShiftsListsMain = new ArrayList<InvigilationShiftListMain>();
	public static List<InvigilationShiftsList> invigilationShiftsLists = new ArrayList<InvigilationShiftsList>();
	public static InvigilationShiftsList invigilationShiftsList;
	public static List<InvigilationShistDetials> InvigilationShistDetials = new ArrayList<InvigilationShistDetials>();
	public static List<InvigilationItemsBean> InvigilationItemsBean = new ArrayList<InvigilationItemsBean>();
	public static List<InvigilationShiftsSubmit> InvigilationShiftsSubmit = new ArrayList<InvigilationShiftsSubmit>();

	/**
	 * Posts a form (UTF-8, application/x-www-form-urlencoded) to the school server's action, one
	 * parameter per key with the value at the same index. Runs on the calling thread, so call it
	 * from a worker thread.
	 * 
	 * @return the answer's body; "404" when the server answers with any status but 200; "" when
	 *         the server cannot be reached
	 */
	public static String postHttp(String action, String[] keys, String[] values) {
		String result = "";
		HttpURLConnection conn = null;
		try {
			// Builds key=value pairs joined by "&"; e.g. keys {"loginName","password"} with values
			// {"a b","x&y"} give loginName=a+b&password=x%26y.
			StringBuffer params = new StringBuffer();
			// Runs over keys, so values needs at least as many entries: a shorter array throws
			// ArrayIndexOutOfBoundsException, caught below as a "" result, and extra values are
			// ignored.
			for (int i = 0; i < keys.length; i++) {
				if (i > 0) {
					params.append("&");
				}
				params.append(URLEncoder.encode(keys[i], "UTF-8"));
				params.append("=");
				// A null value is sent as an empty parameter such as phone=, not as the word null.
				params.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
			}
			// After URLEncoder the text is ASCII, so its byte count equals its length and suits
			// Content-Length.
			byte[] data = params.toString().getBytes("UTF-8");

			// action is appended without encoding, so it must already be a valid path part.
			URL url = new URL(HttpUtil.PROTOCOL + HttpUtil.HOST + "/wisdomcampus_app/" + action);
			conn = (HttpURLConnection) url.openConnection();
			// Eleven seconds each for connecting and reading; a slower server raises
			// SocketTimeoutException, caught below, and "" is returned.
			conn.setConnectTimeout(11000);
			conn.setReadTimeout(11000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();

			// Only status 200 counts as success; any other, e.g. 500, returns the string "404", so
			// callers cannot tell which status it was.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Collects the whole body in 1 KB chunks before decoding it, so a multi-byte UTF-8
				// character split across two chunks still decodes correctly.
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				in.close();
				result = new String(bos.toByteArray(), "UTF-8");
			} else {
				result = "404";
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		} finally {
			// Runs on every path, success, non-200 and exception alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/** True when the device has a connected active network. */
	public static boolean isConnect(Context context) {
		// getActiveNetworkInfo requires the ACCESS_NETWORK_STATE permission.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// null when no network is active; that and a network still connecting both give false.
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/** MD5 of the string's UTF-8 bytes, as 32 lower-case hex digits. */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// & 0xff turns the signed byte into 0 to 255, e.g. byte -1 becomes 255, written
				// "ff".
				int b = digest[i] & 0xff;
				// Pads values below 16 with a 0 so each of the 16 bytes gives two digits, e.g. 10
				// gives "0a", keeping the result at 32 characters.
				if (b < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(b));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Downloads and decodes the picture at url. Runs on the calling thread. */
	public static Bitmap loadImageFromUrl(String url) throws IOException {
		// Uses the default GET; unlike postHttp, failures reach the caller as IOException.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(11000);
		conn.setReadTimeout(11000);
		// For a 4xx or 5xx status getInputStream throws, e.g. FileNotFoundException for 404.
		InputStream in = conn.getInputStream();
		// decodeStream returns null when the bytes are not a picture, so a null Bitmap comes back
		// without an exception.
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		conn.disconnect();
		return bitmap;
	}

	/**
	 * Fixed-line number: 7 or 8 digits, optionally after an area code of 0 and 2 or 3 digits,
	 * with or without a "-" (e.g. "0999-5550101", "5550101", "099-55501020").
	 */
	public static boolean isPhoneNO(String phone) {
		// For "0999-5550101" the optional group takes "0999-" and the 7 digits follow;
		// "09-5550101" fails because 0 needs two or three more digits. A null argument throws
		// NullPointerException instead of returning false.
		return Pattern.matches("^(0\\d{2,3}-?)?\\d{7,8}$", phone);
	}

	/** Mobile number: 11 digits starting with 1 and 3 to 9 (e.g. "13900001111"). */
	public static boolean isMobileNO(String mobile) {
		// e.g. "12900001111" fails on its second digit and "1390000111" on its length of 10; null
		// throws NullPointerException.
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/**
	 * The value under key in a JSON object, as a string; "" when json is not an object or has
	 * no such key.
	 */
	public static String jsonToStr(String json, String key) {
		try {
			JSONObject object = new JSONObject(json);
			// getString also turns a number into text, e.g. {"n":5} with key "n" gives "5"; any
			// failure, a null json included, yields "".
			return object.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The element at index of a JSON array, as a string (an object comes back as its JSON text);
	 * "" when json is not an array or has no such element.
	 */
	public static String jsonArrayToStr(String json, int index) {
		try {
			JSONArray array = new JSONArray(json);
			// e.g. ["a",{"b":1}] gives "a" for index 0 and "" for index 2, since an index out of
			// range throws.
			return array.getString(index);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** True for a null or empty list. */
	public static boolean isListEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	/**
	 * Text comes before context, unlike Toast.makeText. It must run on a thread with a Looper,
	 * normally the main thread, because from a plain worker thread makeText throws.
	 */
	public static void showToast(String text, Context context, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
