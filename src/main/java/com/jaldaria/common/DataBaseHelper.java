/*
 * Opens or creates the SQLite file blood_viscosity.db at schema version 1 through
 * SQLiteOpenHelper. When the file is new, the framework calls onCreate, which creates table_result
 * and table_consult and then seeds table_consult with 29 reference rows. Each table step runs in
 * its own try block, so a failure while creating the first table does not stop the second. A Toast
 * built from the context given at construction reports each outcome. DataBaseDbo creates a new
 * helper for every database it opens.
 */
package com.jaldaria.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

/**
 * sqlite 帮助类
 * @Package com.jaldaria.common
 */
public class DataBaseHelper extends SQLiteOpenHelper{
	
	
	private String TAG = "DataBaseHelper";
    /** 数据库名 */
    private static final String DB_NAME = "blood_viscosity.db";  
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file leads to
     * onCreate, and a higher value leads to onUpgrade.
     */
    private static final int VERSION = 1;  
  
    private SQLiteDatabase myDataBase;   
      
    /**
     * Needed only for the Toast messages in onCreate.
     */
    private Context myContext; 

  
    public DataBaseHelper(Context context) {   
    	// Passing null as the cursor factory uses the default cursors. No file is opened here;
    	// opening waits for the first getReadableDatabase or getWritableDatabase call.
    	super(context, DB_NAME, null, VERSION);    
        this.myContext = context;    
    }  
	
	

   /**
     * 关闭数据库
     */
    @Override  
    public synchronized void close() {  
    	// The null check lets close run even when this field was never set. After that,
    	// super.close closes the handle that the helper opened itself.
    	if(myDataBase != null)
    		myDataBase.close();  
    	super.close();  
    }
	

	/**
	 * 创建table
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e(TAG,"111111111111111111");
		
		// SQLiteOpenHelper runs onCreate inside a transaction and commits it when onCreate returns
		// normally. Because both try blocks catch SQLiteException, whatever was created before a
		// failure is kept.
		try{
			// Columns with no declared type store each value as given. Only testNo and name reject
			// NULL. IF NOT EXISTS makes a second run succeed without error.
			db.execSQL("create table IF NOT EXISTS table_result"
					+"(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"testNo NOT NULL,"
					+"name NOT NULL,"
					+"sex,"
					+"age,"
					+"caseNo,"
					+"date,"
					+"doctor_send,"
					+"doctor_test,"
					+"result01,"
					+"result02,"
					+"result03,"
					+"result04,"
					+"result05,"
					+"result06,"
					+"result07,"
					+"result08,"
					+"result09,"
					+"result10,"
					+"result11,"
					+"result12,"
					+"result13,"
					+"result14,"
					+"result15,"
					+"result16,"
					+"result17,"
					+"result18,"
					+"result19,"
					+"result20,"
					+"result21,"
					+"result22,"
					+"result23,"
					+"result24,"
					+"result25,"
					+"result26,"
					+"result27,"
					+"result28,"
					+"result29)");
			Toast.makeText(myContext, "创建成功", Toast.LENGTH_LONG).show(); 
		}catch (SQLiteException e) {
			// Reached when execSQL throws SQLiteException. Creation then continues with
			// table_consult.
			Toast.makeText(myContext, "数据库中已存此表", Toast.LENGTH_LONG).show();   
		}
		
		// If the create or any insert in this block throws, the remaining inserts are skipped, but
		// rows already inserted stay.
		try{
			// All five NOT NULL columns are supplied by every insert below, so none of them can
			// fail on that constraint.
			db.execSQL("create table IF NOT EXISTS table_consult(" 
					+"_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
					+"item NOT NULL," 
					+"female_min NOT NULL," 
					+"female_max NOT NULL," 
					+"male_min NOT NULL," 
					+"male_max NOT NULL," 
					+"unit)"
					);
			// On a new table, AUTOINCREMENT gives these 29 rows _id 1 to 29 in statement order.
			// For example, this first row gets _id 1.
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'全血高切粘度(150)',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mpa.s')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'全血中切粘度(80)',"
					+"1.0,"
					+"1.0,"
					+"1.0,"
					+"1.0,"
					+"'mpa.s')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'全血低切粘度(10)',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mpa.s')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'血浆粘度',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mpa.s')");
			// A unitless item stores an empty string, not NULL, so code that reads unit sees a
			// non-null value.
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'红细胞压积',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'高切相对粘度',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mpa.s')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'中切相对粘度',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mpa.s')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'低切相对粘度',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mpa.s')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'高切还原粘度',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mpa.s')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'中切还原粘度',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mpa.s')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'低切还原粘度',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mpa.s')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'血沉',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mm/h')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'血沉方程K值',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'校正方程K值',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'红细胞聚集指数',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'红细胞变形指数',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'红细胞刚性指数',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'红细胞电泳指数',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'血液屈服应力',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mpa')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'红细胞内粘度',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mpa.s')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'纤维蛋白原',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'g/L')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'甘油三脂',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mmol/L')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'胆固醇',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mmol/L')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'血糖',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mmol/L')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'高密度脂蛋白胆固醇',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mmol/L')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'低密度脂蛋白胆固醇',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mmol/L')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'血栓长度',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mm')");
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'血栓干重',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'mg')");
			// The '%' sits inside a quoted SQL literal that is passed straight to execSQL, so it
			// is stored as plain text.
			db.execSQL("insert into table_consult("
					+"item,female_min,female_max,male_min,male_max,unit"
					+") values("
					+"'血小板粘附率',"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"0.0,"
					+"'%')");
			// Shown only after all 29 inserts succeed.
			Toast.makeText(myContext, "创建成功", Toast.LENGTH_LONG).show(); 
		}catch (SQLiteException e) {
			Toast.makeText(myContext, "数据库中已存此表", Toast.LENGTH_LONG).show();   
		}
	}

	
	/**
	 * Empty: raising VERSION would keep the existing tables and rows unchanged and add no new
	 * columns or seed rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	

}
