/*
 * Opens the app's SQLite database through DataBaseHelper and deletes rows from the test-result
 * table. The constants name the tables and columns that DataBaseHelper.onCreate creates:
 * table_result for test records and table_consult for reference ranges. getDataBase builds a new
 * helper on every call and returns a writable handle, or null if opening throws. deleteResult
 * opens its own handle through getDataBase and closes it before returning, so calls do not share a
 * connection.
 */
package com.jaldaria.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库DBO类,保存检测结果的信息、检测参考参数配置的信息
 */
public class DataBaseDbo {
	
    private String TAG = "DataBaseDbo";
	
	/**
	 * These names must match the CREATE TABLE text in DataBaseHelper.onCreate exactly; SQLite
	 * rejects a statement that names a table or column that does not exist.
	 */
	private static final String TABLE_RESULT = "table_result"; 
	/**
	 * The AUTOINCREMENT primary key that deleteResult matches on.
	 */
	private static final String TABLE_RESULT_ID = "_id";  
	private static final String TABLE_RESULT_TESTNO = "testNo";  
	private static final String TABLE_RESULT_NAME = "name"; 
	private static final String TABLE_RESULT_SEX = "sex"; 
	private static final String TABLE_RESULT_AGE = "age"; 
	private static final String TABLE_RESULT_CASENO = "caseNo"; 
	private static final String TABLE_RESULT_DATE = "date"; 
	private static final String TABLE_RESULT_DOCTOR_SEND = "doctor_send"; 
	private static final String TABLE_RESULT_DOCTOR_TEST = "doctor_test"; 
	/**
	 * result01 to result29 are 29 columns with no declared type; this class gives them no meaning.
	 */
	private static final String TABLE_RESULT_RESULT01 = "result01"; 
	private static final String TABLE_RESULT_RESULT02 = "result02"; 
	private static final String TABLE_RESULT_RESULT03 = "result03"; 
	private static final String TABLE_RESULT_RESULT04 = "result04"; 
	private static final String TABLE_RESULT_RESULT05 = "result05"; 
	private static final String TABLE_RESULT_RESULT06 = "result06"; 
	private static final String TABLE_RESULT_RESULT07 = "result07";
	private static final String TABLE_RESULT_RESULT08 = "result08";
	private static final String TABLE_RESULT_RESULT09 = "result09";
	private static final String TABLE_RESULT_RESULT10 = "result10";
	private static final String TABLE_RESULT_RESULT11 = "result11";
	private static final String TABLE_RESULT_RESULT12 = "result12";
	private static final String TABLE_RESULT_RESULT13 = "result13";
	private static final String TABLE_RESULT_RESULT14 = "result14";
	private static final String TABLE_RESULT_RESULT15 = "result15";
	private static final String TABLE_RESULT_RESULT16 = "result16";
	private static final String TABLE_RESULT_RESULT17 = "result17";
	private static final String TABLE_RESULT_RESULT18 = "result18";
	private static final String TABLE_RESULT_RESULT19 = "result19";
	private static final String TABLE_RESULT_RESULT20 = "result20";
	private static final String TABLE_RESULT_RESULT21 = "result21";
	private static final String TABLE_RESULT_RESULT22 = "result22";
	private static final String TABLE_RESULT_RESULT23 = "result23";
	private static final String TABLE_RESULT_RESULT24 = "result24";
	private static final String TABLE_RESULT_RESULT25 = "result25";
	private static final String TABLE_RESULT_RESULT26 = "result26";
	private static final String TABLE_RESULT_RESULT27 = "result27";
	private static final String TABLE_RESULT_RESULT28 = "result28";
	private static final String TABLE_RESULT_RESULT29 = "result29";
	
	/**
	 * One row per reference item, with female and male minimum and maximum values and a unit;
	 * onCreate seeds it.
	 */
	private static final String TABLE_CONSULT = "table_consult"; 
	private static final String TABLE_CONSULT_ID = "_id";  
	private static final String TABLE_CONSULT_ITEM = "item"; 
	private static final String TABLE_CONSULT_FEMALE_MIN = "female_min"; 
	private static final String TABLE_CONSULT_FEMALE_MAX = "female_max"; 
	private static final String TABLE_CONSULT_MALE_MIN = "male_min"; 
	private static final String TABLE_CONSULT_MALE_MAX = "male_max"; 
	private static final String TABLE_CONSULT_UNIT = "unit"; 

    /**
     * Kept only to build a new DataBaseHelper on each getDataBase call.
     */
    private Context context = null;
	
	public DataBaseDbo(Context context){
		this.context = context;
	}
	
	
	/**
	 * 获得SQLiteDatabase
	 * @return 可写的数据库,打开失败时为null
	 */
	public SQLiteDatabase getDataBase(){
		SQLiteDatabase myDataBase = null;
		// The helper is not kept after this method returns, so the caller owns the returned
		// database and must close it.
		DataBaseHelper myDbHelper = new DataBaseHelper(context);
		try {
			// On the first open of a new file this creates the file and runs
			// DataBaseHelper.onCreate. Any exception is printed and null is returned instead.
			myDataBase = myDbHelper.getWritableDatabase();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return myDataBase;
	}
	
	/**
	 * 按_id删除检测结果
	 * @return 删除的行数
	 */
	public int deleteResult(int id){
        // Opens a separate connection for this one delete.
        SQLiteDatabase myDataBase = getDataBase();
		if (myDataBase == null) {
			return 0; // it could not be opened: nothing was deleted
		}
		// The id is passed as a bound argument rather than joined into the SQL. When no row has
		// that _id, nothing is deleted and 0 is returned. The connection this call opened is closed.
		int deleted = myDataBase.delete(TABLE_RESULT, TABLE_RESULT_ID+"=?", new String[]{String.valueOf(id)});
		myDataBase.close();
		return deleted;
	}

}
