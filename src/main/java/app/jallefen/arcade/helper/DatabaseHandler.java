/*
 * Keeps a local SQLite copy of events, participants, class categories, penalties, a user, special
 * stages, one server address and finish results, all reached through the one shared instance that
 * getInstance returns. The save methods insert rows with ids the caller supplies; only result rows
 * get their ids from SQLite. The getters turn cursor rows into model items or single values, and
 * return empty lists, zero or an empty string when nothing matches. Integer flag columns (event
 * status, stage status, the per-stage participant columns and the result upload status) are set by
 * the update methods and then picked up by the filtered queries.
 */
package app.jallefen.arcade.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.jallefen.arcade.model.CategoryItem;
import app.jallefen.arcade.model.EventItem;
import app.jallefen.arcade.model.ParticipantItem;
import app.jallefen.arcade.model.PenaltyItem;
import app.jallefen.arcade.model.ResultItem;
import app.jallefen.arcade.model.SSItem;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Created on the first call to getInstance and then shared by every caller of that method.
	 */
	private static DatabaseHandler sInstance;
	
	/**
	 * The method is synchronized, so two threads that both find the field null cannot build two
	 * helpers. The application context is stored rather than the passed one, so the instance can
	 * outlive an Activity. Later calls return the first instance and do not use their context
	 * argument.
	 */
	public static synchronized DatabaseHandler getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DatabaseHandler(context.getApplicationContext());
		}
		return sInstance;
	}

	//database version
	public static final int DB_VERSION = 1;
	
	//database name
	public static final String DB_NAME = "arcade.db";

	//table url config
	public final String TABLE_URL = "url";
	/**
	 * The url table has no key, so each saveUrl call adds one more row.
	 */
	public final String COL_URL = "address";	

	//table event
	public final String TABLE_EVENT = "event";
	public final String COL_EVENT_ID = "id";
	public final String COL_EVENT_NAME = "name";
	/**
	 * The dnf column is declared text, but saveEvent writes an int into it and getAllEvent reads
	 * it back with getInt.
	 */
	public final String COL_EVENT_DNF = "dnf";
	/**
	 * Status 1 marks an event for getEventId and getEventSelected.
	 */
	public final String COL_EVENT_STATUS = "status";

	//table participant
	public final String TABLE_PARTICIPANT = "participant";
	public final String COL_PARTICIPANT_ID = "id";
	public final String COL_PARTICIPANT_NAME = "name";	
	public final String COL_PARTICIPANT_NUMBER = "number";
	/**
	 * SS1 to SS4 are per-stage flags for each participant. A value of 0 selects the row in
	 * getAllParticipantBySS and getParticipantNum. updateStatusSS writes these columns under the
	 * lowercase name "ss"+n, which still matches because SQLite column names are case-insensitive.
	 */
	public final String COL_PARTICIPANT_SS1 = "SS1";
	public final String COL_PARTICIPANT_SS2 = "SS2";
	public final String COL_PARTICIPANT_SS3 = "SS3";
	public final String COL_PARTICIPANT_SS4 = "SS4";
	
	//table class category
	public final String TABLE_CLASS_CATEGORY = "class_category";
	public final String COL_CLASS_CATEGORY_ID = "category_id";
	public final String COL_CLASS_CATEGORY_NAME = "category_name";
	
	//table panelty
	public final String TABLE_PENALTY = "penalty";
	public final String COL_PENALTY_ID = "penalty_id";
	public final String COL_PENALTY_NAME = "penalty_name";
	
	//table User
	public final String TABLE_USER = "user";
	public final String COL_USER_ID = "user_id";
	public final String COL_USER_NAME = "username";
	public final String COL_USER_PASS = "password";
	
	//table Special Stage
	public final String TABLE_SS = "ss";
	public final String COL_SS_ID = "ss_id";
	public final String COL_SS_NAME = "ss_name";
	/**
	 * Status 1 is what getAllSSWithStatus and getAllSSCount select on. Status 0 is what
	 * updateFirstSS and updateSecondSS look for.
	 */
	public final String COL_SS_STATUS = "ss_status";
			
	//table Result / Finish Time
	public final String TABLE_RESULT = "result";
	public final String COL_RESULT_ID = "id";
	public final String COL_RESULT_EVENT_ID = "event_id";
	public final String COL_RESULT_DRIVER_ID = "driver_id";
	public final String COL_RESULT_SS_ID = "ss_id";
	public final String COL_RESULT_CLASS_CATEGORY_ID = "category_id";
	public final String COL_RESULT_BANNER_ID = "banner_id";
	public final String COL_RESULT_BANNER = "banner";
	public final String COL_RESULT_REPOS_ID = "repos_id";
	public final String COL_RESULT_REPOS = "repos";
	public final String COL_RESULT_RECOV_ID = "recov_id";
	public final String COL_RESULT_RECOV = "recov";
	public final String COL_RESULT_DNF = "dnf";
	public final String COL_RESULT_TIME = "time";
	/**
	 * Rows with 0 are returned by getAllResult and counted by getResultNum. Rows with 1 are
	 * counted by getUploadNum.
	 */
	public final String COL_RESULT_STATUS_UPLOAD = "status_upload";
	public final String COL_RESULT_MARSHALL = "marshall";
	
	/**
	 * The null cursor factory makes queries return default cursors. The name and version decide
	 * which file is opened and whether onCreate runs.
	 */
	public DatabaseHandler(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet. Editing these
	 * CREATE strings therefore changes nothing on a device that already has arcade.db while
	 * DB_VERSION stays 1.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String CreateUrlTable = "CREATE TABLE IF NOT EXISTS " + TABLE_URL + " ( "
								+ COL_URL + " text);";
		
		String CreateEventTable = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENT + " ( "
				+ COL_EVENT_ID+ " integer primary key, "
				+ COL_EVENT_NAME + " text, "
				+ COL_EVENT_DNF + " text, "
				+ COL_EVENT_STATUS + " integer);";
		
		// number and SS1 to SS3 reject NULL, so an insert without them throws. SS4 accepts NULL,
		// and a NULL SS4 never matches the "= 0" filters.
		String CreateParticipantTable = "CREATE TABLE IF NOT EXISTS " + TABLE_PARTICIPANT + " ( "
				+ COL_PARTICIPANT_ID + " integer primary key, "
				+ COL_PARTICIPANT_NAME + " text, "
				+ COL_PARTICIPANT_NUMBER + " integer not null, "
				+ COL_PARTICIPANT_SS1 + " integer not null, "
				+ COL_PARTICIPANT_SS2 + " integer not null, "
				+ COL_PARTICIPANT_SS3 + " integer not null, "
				+ COL_PARTICIPANT_SS4 + " integer);";
		
		String CreateUserTable = "CREATE TABLE IF NOT EXISTS " + TABLE_USER + " ( "
				+ COL_USER_ID +" integer primary key, "
				+ COL_USER_NAME + " text, "
				+ COL_USER_PASS + " text);";
		
		String CreateCategoryTable = "CREATE TABLE IF NOT EXISTS " + TABLE_CLASS_CATEGORY + " ( "
				+ COL_CLASS_CATEGORY_ID +" integer primary key, "
				+ COL_CLASS_CATEGORY_NAME + " text);";
		
		String CreatePenaltyTable = "CREATE TABLE IF NOT EXISTS " + TABLE_PENALTY + " ( "
				+ COL_PENALTY_ID +" integer primary key, "
				+ COL_PENALTY_NAME + " text);";
		
		String CreateSSTable = "CREATE TABLE IF NOT EXISTS " + TABLE_SS + " ( "
				+ COL_SS_ID + " integer primary key, "
				+ COL_SS_NAME + " text, "
				+ COL_SS_STATUS + " integer not null);";
		
		// The time column is text, so a time is kept as written.
		String CreateResultTable = "CREATE TABLE IF NOT EXISTS " + TABLE_RESULT + " ( "
				+ COL_RESULT_ID + " integer primary key autoincrement, "
				+ COL_RESULT_EVENT_ID + " integer, "
				+ COL_RESULT_DRIVER_ID + " integer, "
				+ COL_RESULT_SS_ID + " integer, "
				+ COL_RESULT_CLASS_CATEGORY_ID + " integer, "
				+ COL_RESULT_BANNER_ID + " integer, "
				+ COL_RESULT_BANNER + " integer, "
				+ COL_RESULT_REPOS_ID + " integer, "
				+ COL_RESULT_REPOS + " integer, "
				+ COL_RESULT_RECOV_ID + " integer, "
				+ COL_RESULT_RECOV + " integer, "
				+ COL_RESULT_DNF + " text, "
				+ COL_RESULT_TIME + " text, "
				+ COL_RESULT_STATUS_UPLOAD + " integer, "
				+ COL_RESULT_MARSHALL + " text);";
		
		// No table references another, so the order of these statements does not matter. IF NOT
		// EXISTS keeps any of them from failing on a table that already exists.
		db.execSQL(CreateUrlTable);
		db.execSQL(CreateEventTable);
		db.execSQL(CreateParticipantTable);
		db.execSQL(CreateCategoryTable);
		db.execSQL(CreateSSTable);
		db.execSQL(CreatePenaltyTable);
		db.execSQL(CreateResultTable);
		db.execSQL(CreateUserTable);
	}

	/**
	 * SQLiteOpenHelper calls this only when DB_VERSION is higher than the version stored in the
	 * file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	//add data event
	public long saveEvent(int id, String name, int dnf, int status) {
		// getWritableDatabase returns the connection that the helper has cached, so repeated calls
		// across these methods reuse one open database.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_EVENT_ID, id);
		values.put(COL_EVENT_NAME, name);
		// The int goes into a text column. Under TEXT affinity SQLite stores it as text, for
		// example 3 becomes "3", and getInt parses it back later.
		values.put(COL_EVENT_DNF, dnf);
		values.put(COL_EVENT_STATUS, status);
		// id is the integer primary key, so an id that already exists makes insertOrThrow throw
		// SQLException instead of returning -1. On success the returned row id equals id.
		return db.insertOrThrow(TABLE_EVENT, null, values);
	}
	
	//add data participant
	public long saveParticipant(int id, String name, int number, int ss1, int ss2, int ss3, int ss4) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_PARTICIPANT_ID, id);
		values.put(COL_PARTICIPANT_NAME, name);
		values.put(COL_PARTICIPANT_NUMBER, number);
		values.put(COL_PARTICIPANT_SS1, ss1);
		values.put(COL_PARTICIPANT_SS2, ss2);
		values.put(COL_PARTICIPANT_SS3, ss3);
		values.put(COL_PARTICIPANT_SS4, ss4);
		// A duplicate id throws here too. Because every argument is a primitive int, the not-null
		// columns always receive a value.
		return db.insertOrThrow(TABLE_PARTICIPANT, null, values);
	}
		
	//add data user
	public long saveUser(int id, String name, String pass) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_USER_ID, id);
		values.put(COL_USER_NAME, name);
		values.put(COL_USER_PASS, pass);
		// Nothing limits the user table to one row. getUserName and getUserId read whichever row
		// the query returns first.
		return db.insertOrThrow(TABLE_USER, null, values);
	}
	
	//add data category
	public long saveCategory(int id, String name) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_CLASS_CATEGORY_ID, id);
		values.put(COL_CLASS_CATEGORY_NAME, name);
		return db.insertOrThrow(TABLE_CLASS_CATEGORY, null, values);
	}
	
	//add data special stage
	public long saveSS (int id, String name, int status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_SS_ID, id);
		values.put(COL_SS_NAME, name);
		values.put(COL_SS_STATUS, status);
		// Only stages saved with status 1 are listed by getAllSSWithStatus.
		return db.insertOrThrow(TABLE_SS, null, values);
	}
	
	//add data penalty
	public long savePenalty (int id, String name) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_PENALTY_ID, id);
		values.put(COL_PENALTY_NAME, name);
		return db.insertOrThrow(TABLE_PENALTY, null, values);
	}
	
	//add data url config
	public long saveUrl (String address) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_URL, address);
		// This appends a row. Calling deleteTableUrl first leaves a single address for getUrl to
		// read.
		return db.insertOrThrow(TABLE_URL, null, values);
	}

	//add data result finish time
	public long saveResult (int event_id, int driver_id, int ssId, int catId, int banner_id, int banner, int repos_id, int repos, 
							int recov_id, int recov, String dnf, String time, int status_upload, String marshall) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_RESULT_EVENT_ID, event_id);
		values.put(COL_RESULT_DRIVER_ID, driver_id);
		values.put(COL_RESULT_SS_ID, ssId);
		values.put(COL_RESULT_CLASS_CATEGORY_ID, catId);
		values.put(COL_RESULT_BANNER_ID, banner_id);
		values.put(COL_RESULT_BANNER, banner);
		values.put(COL_RESULT_REPOS_ID,repos_id);
		values.put(COL_RESULT_REPOS, repos);
		values.put(COL_RESULT_RECOV_ID, recov_id);
		values.put(COL_RESULT_RECOV, recov);
		values.put(COL_RESULT_DNF, dnf);
		values.put(COL_RESULT_TIME, time);
		values.put(COL_RESULT_STATUS_UPLOAD, status_upload);
		values.put(COL_RESULT_MARSHALL, marshall);
		// The result id is left out so AUTOINCREMENT assigns it. No constraint stops a second row
		// for the same driver, stage and category; getResultById lets a caller check for one
		// first.
		return db.insertOrThrow(TABLE_RESULT, null, values);
	}
	
	
	//get all event
	public List<EventItem> getAllEvent() {
		SQLiteDatabase db = this.getWritableDatabase();;
		List<EventItem> eventList = new ArrayList<EventItem>();
		String selectQuery = "SELECT * FROM " + TABLE_EVENT;
		Cursor c = db.rawQuery(selectQuery, null);
		
		// On an empty table moveToFirst returns false and the count check below skips the loop, so
		// an empty list comes back.
		c.moveToFirst();
		
		if(c.getCount() > 0) {
			// The loop is a do-while because moveToFirst has already placed the cursor on the
			// first row.
			do {
				EventItem event = new EventItem();
				event.setId(c.getInt(c.getColumnIndex(COL_EVENT_ID)));
				event.setName(c.getString(c.getColumnIndex(COL_EVENT_NAME)));
				// Only id, name and dnf are copied onto the item. The dnf text is converted to an
				// int by getInt.
				event.setDnf(c.getInt(c.getColumnIndex(COL_EVENT_DNF)));
				eventList.add(event);
			}while(c.moveToNext());
		}
		c.close();
		return eventList;
	}
	
	//get all participant
	public List<ParticipantItem> getAllParticipant() {
		SQLiteDatabase db = this.getWritableDatabase();;
		List<ParticipantItem> participantList = new ArrayList<ParticipantItem>();
		// Rows come back sorted by start number, lowest first.
		String selectQuery = "SELECT * FROM " + TABLE_PARTICIPANT +" ORDER BY " + COL_PARTICIPANT_NUMBER +" ASC ";
		Cursor c = db.rawQuery(selectQuery, null);
		
		c.moveToFirst();
		
		if(c.getCount() > 0) {
			do {
				ParticipantItem pi = new ParticipantItem();
				pi.setId(c.getInt(c.getColumnIndex(COL_PARTICIPANT_ID)));
				pi.setName(c.getString(c.getColumnIndex(COL_PARTICIPANT_NAME)));
				pi.setNumber(c.getInt(c.getColumnIndex(COL_PARTICIPANT_NUMBER)));
				participantList.add(pi);
			}while(c.moveToNext());
		}
		c.close();
		return participantList;
	}
		
	//get driver by SS
	public List<ParticipantItem> getAllParticipantBySS(int ss_id) {
		SQLiteDatabase db = this.getWritableDatabase();;
		List<ParticipantItem> participantList = new ArrayList<ParticipantItem>();
		// The column name is built from ss_id; for example, 2 gives "ss2= 0", which matches SS2.
		// Only SS1 to SS4 exist, so a value outside 1 to 4 names no column and rawQuery throws
		// SQLiteException.
		String selectQuery = "SELECT * FROM " + TABLE_PARTICIPANT 
				+ " WHERE " + "ss" + ss_id + "= 0 "
				+ " ORDER BY " + COL_PARTICIPANT_NUMBER +" ASC ";
		Cursor c = db.rawQuery(selectQuery, null);
		
		c.moveToFirst();
		
		if(c.getCount() > 0) {
			do {
				ParticipantItem pi = new ParticipantItem();
				pi.setId(c.getInt(c.getColumnIndex(COL_PARTICIPANT_ID)));
				pi.setName(c.getString(c.getColumnIndex(COL_PARTICIPANT_NAME)));
				pi.setNumber(c.getInt(c.getColumnIndex(COL_PARTICIPANT_NUMBER)));
				participantList.add(pi);
			}while(c.moveToNext());
		}
		c.close();
		return participantList;
	}
	
	//get all category
	public List<CategoryItem> getAllCategory() {
		SQLiteDatabase db = this.getWritableDatabase();;
		List<CategoryItem> catList = new ArrayList<CategoryItem>();
		String selectQuery = "SELECT * FROM " + TABLE_CLASS_CATEGORY;
		Cursor c = db.rawQuery(selectQuery, null);
		
		c.moveToFirst();
		
		if(c.getCount() > 0) {
			do {
				CategoryItem ci = new CategoryItem();
				ci.setId(c.getInt(c.getColumnIndex(COL_CLASS_CATEGORY_ID)));
				ci.setName(c.getString(c.getColumnIndex(COL_CLASS_CATEGORY_NAME)));
				catList.add(ci);
			}while(c.moveToNext());
		}
		c.close();
		return catList;
	}
	
	//get all Special Stage with status 1
	public List<SSItem> getAllSSWithStatus() {
		SQLiteDatabase db = this.getWritableDatabase();;
		List<SSItem> ssList = new ArrayList<SSItem>();
		// Only stages whose status is exactly 1 are returned. The unfiltered list is built by
		// getAllSS.
		String selectQuery = "SELECT * FROM " + TABLE_SS + " where " + COL_SS_STATUS + " = 1 ";
		Cursor c = db.rawQuery(selectQuery, null);
		
		c.moveToFirst();
		
		if(c.getCount() > 0) {
			do {
				SSItem ss = new SSItem();
				ss.setId(c.getInt(c.getColumnIndex(COL_SS_ID)));
				ss.setName(c.getString(c.getColumnIndex(COL_SS_NAME)));
				ss.setStatus(c.getInt(c.getColumnIndex(COL_SS_STATUS)));
				ssList.add(ss);
			}while(c.moveToNext());
		}
		c.close();
		return ssList;
	}
	
	//get all Special Stage
	public List<SSItem> getAllSS() {
		SQLiteDatabase db = this.getWritableDatabase();;
		List<SSItem> ssList = new ArrayList<SSItem>();
		String selectQuery = "SELECT * FROM " + TABLE_SS;
		Cursor c = db.rawQuery(selectQuery, null);
		
		c.moveToFirst();
		
		if(c.getCount() > 0) {
			do {
				SSItem ss = new SSItem();
				ss.setId(c.getInt(c.getColumnIndex(COL_SS_ID)));
				ss.setName(c.getString(c.getColumnIndex(COL_SS_NAME)));
				ss.setStatus(c.getInt(c.getColumnIndex(COL_SS_STATUS)));
				ssList.add(ss);
			}while(c.moveToNext());
		}
		c.close();
		return ssList;
	}
	
	//get all panelty
	public List<PenaltyItem> getAllPenalty() {
		SQLiteDatabase db = this.getWritableDatabase();;
		List<PenaltyItem> penList = new ArrayList<PenaltyItem>();
		String selectQuery = "SELECT * FROM " + TABLE_PENALTY;
		Cursor c = db.rawQuery(selectQuery, null);
		
		c.moveToFirst();
		
		if(c.getCount() > 0) {
			do {
				PenaltyItem pi = new PenaltyItem();
				pi.setId(c.getInt(c.getColumnIndex(COL_PENALTY_ID)));
				pi.setName(c.getString(c.getColumnIndex(COL_PENALTY_NAME)));
				penList.add(pi);
			}while(c.moveToNext());
		}
		c.close();
		return penList;
	}
	
	//get all result
	public List<ResultItem> getAllResult() {
		SQLiteDatabase db = this.getWritableDatabase();;
		List<ResultItem> rsList = new ArrayList<ResultItem>();
		// Only rows still marked 0 (not yet uploaded) are read. The status_upload value itself is
		// not copied onto the item.
		String selectQuery = "SELECT * FROM " + TABLE_RESULT + " where " + COL_RESULT_STATUS_UPLOAD + " = 0";
		Cursor c = db.rawQuery(selectQuery, null);
		
		c.moveToFirst();
		
		if(c.getCount() > 0) {
			do {
				ResultItem rs = new ResultItem();
				rs.setId(c.getInt(c.getColumnIndex(COL_RESULT_ID)));
				rs.setEventId(c.getInt(c.getColumnIndex(COL_RESULT_EVENT_ID)));
				rs.setDriverId(c.getInt(c.getColumnIndex(COL_RESULT_DRIVER_ID)));
				rs.setSsId(c.getInt(c.getColumnIndex(COL_RESULT_SS_ID)));
				rs.setClassCategoryId(c.getInt(c.getColumnIndex(COL_RESULT_CLASS_CATEGORY_ID)));
				rs.setBannerId(c.getInt(c.getColumnIndex(COL_RESULT_BANNER_ID)));
				rs.setBanner(c.getInt(c.getColumnIndex(COL_RESULT_BANNER)));
				rs.setReposId(c.getInt(c.getColumnIndex(COL_RESULT_REPOS_ID)));
				rs.setRepos(c.getInt(c.getColumnIndex(COL_RESULT_REPOS)));
				rs.setRecovId(c.getInt(c.getColumnIndex(COL_RESULT_RECOV_ID)));
				rs.setRecov(c.getInt(c.getColumnIndex(COL_RESULT_RECOV)));
				rs.setDnf(c.getString(c.getColumnIndex(COL_RESULT_DNF)));
				rs.setTime(c.getString(c.getColumnIndex(COL_RESULT_TIME)));
				rs.setMarshall(c.getString(c.getColumnIndex(COL_RESULT_MARSHALL)));
				rsList.add(rs);
			}while(c.moveToNext());
		}
		c.close();
		return rsList;
	}
	
	//get event count
	public int getEventCount() {
		SQLiteDatabase db = this.getWritableDatabase();;
		// The count comes from the cursor's row count, so it equals getEventNum.
		String selectQuery = "SELECT " + COL_EVENT_ID + " FROM " + TABLE_EVENT;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	//get All Special Stage with status
	public int getAllSSCount() {
		SQLiteDatabase db = this.getWritableDatabase();;
		// This uses the same filter as getAllSSWithStatus, so it equals the size of that list.
		String selectQuery = "SELECT * FROM " + TABLE_SS + " where " + COL_SS_STATUS + " = 1 ";
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	//get username
	public String getUserName() {
		SQLiteDatabase db = this.getWritableDatabase();;
		String response = "";
		// With no user row the default is returned. The same holds for the single-value getters
		// below.
		String selectQuery = "SELECT "+ COL_USER_NAME+" from " + TABLE_USER;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			response = cursor.getString(0);
		}
		else
			response = "";
		cursor.close();
		return response;
	}
		
	//get user id
	public int getUserId() {
		SQLiteDatabase db = this.getWritableDatabase();;
		int responseInt = 0;
		// A result of 0 cannot be told apart from a stored user id of 0.
		String selectQuery = "SELECT "+ COL_USER_ID +" from " + TABLE_USER;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			responseInt = cursor.getInt(0);
		}
		else
			responseInt = 0;	
		cursor.close();
		return responseInt;
	}
		
	//get event id
	public int getEventId() {
		SQLiteDatabase db = this.getWritableDatabase();;
		int responseInt = 0;
		// There is no ORDER BY. If several events have status 1, the id comes from whichever row
		// SQLite returns first. The method gives 0 when no event is selected.
		String selectQuery = "SELECT "+ COL_EVENT_ID+" FROM " + TABLE_EVENT + " WHERE " + COL_EVENT_STATUS + "=1";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			responseInt = cursor.getInt(0);
		}
		else
			responseInt = 0;
		
		cursor.close();
		return responseInt;
	}
	
	//get banner id
	public int getBannerId( ) {
		SQLiteDatabase db = this.getWritableDatabase();;
		int responseInt = 0;
		// The penalty id is found by an exact match on the stored name, so spelling and case must
		// agree with the saved penalty. The method returns 0 when no such penalty exists.
		String selectQuery = "SELECT " + COL_PENALTY_ID + " FROM " + TABLE_PENALTY + " WHERE " + COL_PENALTY_NAME + " = 'Pita-Patok'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			responseInt = cursor.getInt(0);
		}
		else
			responseInt = 0;
		
		cursor.close();
		return responseInt;
	}
		
	//get repos id
	public int getReposId( ) {
		SQLiteDatabase db = this.getWritableDatabase();;
		int responseInt = 0;
		// This uses the same exact-name lookup as getBannerId, with a different literal, and also
		// returns 0 when the penalty is absent.
		String selectQuery = "SELECT " + COL_PENALTY_ID + " FROM " + TABLE_PENALTY + " WHERE " + COL_PENALTY_NAME + " = 'Reposisi-Out'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			responseInt = cursor.getInt(0);
		}
		else
			responseInt = 0;
		
		cursor.close();
		return responseInt;
	}
	
	//get recov id
	public int getRecovId( ) {
		SQLiteDatabase db = this.getWritableDatabase();;
		int responseInt = 0;
		// This uses the same exact-name lookup again, returning 0 when the penalty is missing.
		String selectQuery = "SELECT " + COL_PENALTY_ID + " FROM " + TABLE_PENALTY + " WHERE " + COL_PENALTY_NAME + " = 'Recovery'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			responseInt = cursor.getInt(0);
		}
		else
			responseInt = 0;
		
		cursor.close();
		return responseInt;
	}
		
	//get url count
	public int getUrlCount() {
		SQLiteDatabase db = this.getWritableDatabase();;
		// Because saveUrl only appends, this count grows by one for each saveUrl since the last
		// deleteTableUrl.
		String selectQuery = "SELECT " + COL_URL + " FROM " + TABLE_URL;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	//get Event Selected
	public int getEventSelected() {
		SQLiteDatabase db = this.getWritableDatabase();;
		// This returns how many events have status 1, not an event id. For example, two selected
		// events give 2.
		String selectQuery = "SELECT " + COL_EVENT_STATUS + " FROM " + TABLE_EVENT + " where " + COL_EVENT_STATUS + "=1";
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	//get url address
	public String getUrl() {
		SQLiteDatabase db = this.getWritableDatabase();;
		String response = "";
		String selectQuery = "SELECT " + COL_URL + " FROM " + TABLE_URL;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			response = cursor.getString(0);
		}
		else
			response = "";
		
		cursor.close();
		return response;
	}
	
	//get status special stage
	public int getStatusSS(int ss_id) {
		SQLiteDatabase db = this.getWritableDatabase();;
		int responseInt = 0;
		// A missing stage and a stage stored with status 0 both return 0.
		String selectQuery = "SELECT " + COL_SS_STATUS + " FROM " + TABLE_SS + " WHERE " + COL_SS_ID + "= " + ss_id;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			responseInt = cursor.getInt(0);
		}
		else
			responseInt = 0;
		
		cursor.close();
		return responseInt;
	}
	
	//update status upload
	public int updateStatusUpload(int status, int driver_id, int ss_id) {
		SQLiteDatabase db = this.getWritableDatabase();;
		ContentValues values = new ContentValues();
		values.put(COL_RESULT_STATUS_UPLOAD, status);
		// The arguments are driver then stage. Every result row for that pair changes, whatever
		// its category or event, and the method returns how many rows were updated.
		return db.update(TABLE_RESULT, values, ""+COL_RESULT_DRIVER_ID+"="+driver_id + " AND " +  COL_RESULT_SS_ID +"=" + ss_id, null);	
	}
	
	//update status SS
	public int updateStatusSS(int status, int ss_id, int driver_id) {
		SQLiteDatabase db = this.getWritableDatabase();;
		ContentValues values = new ContentValues();
		// The argument order here is stage then driver, the reverse of updateStatusUpload. The
		// column is named as in getAllParticipantBySS. A nonzero status drops the driver from that
		// stage's list; for example, (1, 2, 7) sets SS2 of participant 7 to 1.
		values.put("ss" + ss_id, status);
		return db.update(TABLE_PARTICIPANT, values, "" + COL_PARTICIPANT_ID + "=" + driver_id, null);
	}
	
	//update status special stage
	public int updateStatusSpecialStage(int status, int ss_id) {
		SQLiteDatabase db =this.getWritableDatabase();;
		ContentValues values = new ContentValues();
		values.put(COL_SS_STATUS,  status);
		// This returns the number of stages changed, which is 0 if ss_id does not exist.
		return db.update(TABLE_SS, values, ""+COL_SS_ID+"="+ ss_id, null);
	}
	
	//update first special stage
	public int updateFirstSS(int status, int ss_id) {
		SQLiteDatabase db =this.getWritableDatabase();;
		ContentValues values = new ContentValues();
		values.put(COL_SS_STATUS,  status);
		// Only the row with the lowest ss_id is changed, and only if its status is still 0. With
		// stage ids 3, 5 and 7 all at 0, only 3 is updated and 1 is returned. If stage 3 is
		// already nonzero, or the table is empty, 0 is returned.
		return db.update(TABLE_SS, values, ""+COL_SS_ID+" = (SELECT min("+COL_SS_ID+") from "+TABLE_SS +") and " + COL_SS_STATUS + " = 0 ", null);
	}
	
	//update second special stage
	public int updateSecondSS(int status) {
		SQLiteDatabase db =this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_SS_STATUS,  status);
		// Every stage still at 0 is changed. With stage 1 at status 1 and stages 2 and 3 at 0,
		// stages 2 and 3 get the new status and 2 is returned.
		return db.update(TABLE_SS, values, COL_SS_STATUS + " = 0", null);
	}
	
	//update event status
	public int updateEventStatus(int status, int id) {
		SQLiteDatabase db =this.getWritableDatabase();;
		ContentValues values = new ContentValues();
		values.put(COL_EVENT_STATUS,  status);
		// Only the event with this id changes. Other events keep their status, so clearing them is
		// up to the caller if getEventId is meant to see just one.
		return db.update(TABLE_EVENT, values, COL_EVENT_ID+"="+id, null);
	}
	
	//delete all data in table url
	public void deleteTableUrl() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Passing null as the where clause deletes every row while keeping the table. The other
		// deleteTable methods work the same way.
		db.delete(TABLE_URL, null, null);
	}
	
	//delete all data in table event
	public void deleteTableEvent() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_EVENT, null, null);
	}
	
	//delete all data in table result
	public void deleteTableResult() {
		SQLiteDatabase db = this.getWritableDatabase();
		// The AUTOINCREMENT counter is not reset, so the next saveResult continues from the
		// highest id used so far.
		db.delete(TABLE_RESULT, null, null);
	}
	
	//delete all data in table penalty
	public void deleteTablePenalty() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_PENALTY, null, null);
	}
	
	//delete all data in table participant
	public void deleteTableParticipant() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_PARTICIPANT, null, null);
	}
	
	//delete all data in table special stage
	public void deleteTableSS() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SS, null, null);
	}
		
	//delete all data in table class category
	public void deleteTableClassCategory() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_CLASS_CATEGORY, null, null);
	}
	
	//delete all data in table user
	public void deleteTableUser() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_USER, null, null);
	}
	
	//get number of event
	public int getEventNum() {
		// Counts every event row, the same result as getEventCount.
		SQLiteDatabase db = this.getWritableDatabase();;
		String selectQuery = "SELECT * FROM " + TABLE_EVENT;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	//get number of sent result finish time
	public int getUploadNum() {
		SQLiteDatabase db = this.getWritableDatabase();;
		// Counts rows marked 1. getResultNum counts rows marked 0, and a row holding any other
		// value is counted by neither.
		String selectQuery = "SELECT * FROM " + TABLE_RESULT + " WHERE " + COL_RESULT_STATUS_UPLOAD + " = 1";
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	//get number of unsent result finish time
	public int getResultNum() {
		SQLiteDatabase db = this.getWritableDatabase();;
		String selectQuery = "SELECT * FROM " + TABLE_RESULT + " WHERE " + COL_RESULT_STATUS_UPLOAD + " = 0";
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	//get number of participants with status 0 in the given special stage column
	public int getParticipantNum(String ss) {
		SQLiteDatabase db = this.getWritableDatabase();;
		// The caller passes the whole column name, for example "SS3", and it is inserted into the
		// SQL as given. getAllParticipantBySS instead builds the name from a number.
		String selectQuery = "SELECT * FROM " + TABLE_PARTICIPANT + " WHERE " + ss + "=0";
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	//check result by id
	public int getResultById(int ss_id, int category, int driver_id ) {
		SQLiteDatabase db = this.getWritableDatabase();;
		// This returns a count, not an id. It gives 0 when no row has this stage, category and
		// driver, 1 for one row, and more if saveResult stored the same key twice.
		String selectQuery = "SELECT * FROM " + TABLE_RESULT + " WHERE " + COL_RESULT_SS_ID +"= "+ ss_id + " AND " + COL_RESULT_CLASS_CATEGORY_ID +"= "+category+ " AND " + COL_RESULT_DRIVER_ID + "= "+ driver_id;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	//update result by id
	public int updateResultById(int driver_id, int ssId, int catId, int banner, int repos, int recov, String dnf, String time, int status_upload, String marshall) {
		SQLiteDatabase db =this.getWritableDatabase();;
		ContentValues values = new ContentValues();
		values.put(COL_RESULT_BANNER,  banner);
		values.put(COL_RESULT_REPOS, repos);
		values.put(COL_RESULT_RECOV, recov);
		values.put(COL_RESULT_DNF, dnf);
		values.put(COL_RESULT_TIME, time);
		values.put(COL_RESULT_STATUS_UPLOAD,  status_upload);
		values.put(COL_RESULT_MARSHALL,  marshall);
		// The rows are found by the same stage, category and driver key that getResultById uses.
		// event_id and the three penalty id columns are left as they were. When no row matches, 0
		// is returned and nothing is inserted.
		return db.update(TABLE_RESULT, values, COL_RESULT_SS_ID + "= "+ ssId +" AND " + COL_RESULT_CLASS_CATEGORY_ID +"= "+ catId + " AND " + COL_RESULT_DRIVER_ID +"= "+ driver_id, null);
	}
	
}
