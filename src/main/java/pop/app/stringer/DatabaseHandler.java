/*
 * Stores task, notification and upload records in one SQLite database, with every column declared
 * TEXT. Each data method opens the database through SQLiteOpenHelper and runs one insert, query,
 * update, delete or row count against a single table. The three list-reading methods put their
 * rows into static lists owned by TaskViewerActivity and UploadActivity instead of into the lists
 * they return. Counts come back as strings for direct display.
 */
package pop.app.stringer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import pop.app.stringer.foldingcell.Item;
import pop.app.stringer.foldingcell.TaskViewerActivity;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "Stringer.pop.app";

    // Table names
    private static final String TABLE_TODAY = "TaskView";
    /**
     * Notification rows; addNoti writes them and getNotiCount counts them.
     */
    private static final String TABLE_NOTI = "Notification";
    /**
     * Upload rows, keyed by Taskid.
     */
    private static final String TABLE_UPLOAD = "upload";

    // Column names
    private static final String KEY_ID = "Taskid";
    /**
     * Task id column: the primary key of TaskView, but a plain column in Notification, whose key
     * is Taskid.
     */
    private static final String KEY_TASK_ID = "tid";

    /**
     * "location" is used by TaskView and Notification, while KEY_LOC "Location" belongs to the
     * upload table; the two never share a table.
     */
    private static final String KEY_LOCATION = "location";
    private static final String KEY_CITY = "City";
    private static final String KEY_FROM = "FromTask";
    private static final String KEY_TO = "ToTask";

    private static final String KEY_POPID = "popid";
    private static final String KEY_STATUS = "status";
    private static final String KEY_LATLNG = "Latlng";
    private static final String KEY_COST = "cost";
    private static final String KEY_IMG = "Img";


    private static final String KEY_UID = "UserID";

    private static final String KEY_SIMG = "S_image";
    private static final String KEY_LIMG = "L_image";
    private static final String KEY_FOUND = "FoundStatus";
    private static final String KEY_LOC = "Location";
    /**
     * Upload state column, the only column updateUploadStat changes.
     */
    private static final String KEY_IS_LOADING = "isLOADING";


    /**
     * The file is opened lazily by the first get...Database call, which runs onCreate if the
     * database does not exist yet, or onUpgrade when DATABASE_VERSION is higher than the stored
     * version.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the cursor indexes the read methods use: for upload, Taskid 0,
        // S_image 1, L_image 2, FoundStatus 3, Location 4, isLOADING 5.
        String CREATE_UPLOAD_TABLE = "CREATE TABLE " + TABLE_UPLOAD + "("
                + KEY_ID + " TEXT PRIMARY KEY," + KEY_SIMG + " TEXT,"
                + KEY_LIMG + " TEXT," + KEY_FOUND + " TEXT,"
                + KEY_LOC + " TEXT," + KEY_IS_LOADING + " TEXT)";
        // TaskView order: tid 0, location 1, City 2, FromTask 3, ToTask 4, popid 5, status 6,
        // Latlng 7, cost 8, Img 9.
        String CREATE_TODAY_TABLE = "CREATE TABLE " + TABLE_TODAY + "("
                + KEY_TASK_ID + " TEXT PRIMARY KEY," + KEY_LOCATION + " TEXT,"
                + KEY_CITY + " TEXT," + KEY_FROM + " TEXT,"
                + KEY_TO + " TEXT," + KEY_POPID + " TEXT," + KEY_STATUS + " TEXT," + KEY_LATLNG + " TEXT," + KEY_COST + " TEXT," + KEY_IMG + " TEXT)";
        String CREATE_NOTIFI_TABLE = "CREATE TABLE " + TABLE_NOTI + "("
                + KEY_ID + " TEXT PRIMARY KEY," + KEY_TASK_ID + " TEXT ,"
                + KEY_LOCATION + " TEXT," + KEY_CITY + " TEXT,"
                + KEY_FROM + " TEXT," + KEY_TO + " TEXT," + KEY_POPID + " TEXT," + KEY_STATUS + " TEXT," + KEY_LATLNG + " TEXT," + KEY_COST + " TEXT," + KEY_IMG + " TEXT)";

        db.execSQL(CREATE_UPLOAD_TABLE);
        db.execSQL(CREATE_TODAY_TABLE);
        db.execSQL(CREATE_NOTIFI_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_UPLOAD);
        // All three tables are dropped, so stored tasks, notifications and uploads are lost on any
        // version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TODAY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTI);

        // Create tables again
        onCreate(db);
    }

    /**
     * Inserts one upload row; Taskid is the primary key, so a second add for the same task makes
     * insert return -1 and leaves the first row unchanged.
     */
    public void addUploadInfo(UploadInfoClass Upload) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, Upload.getTaskid());
        values.put(KEY_SIMG, Upload.getS_Img());
        values.put(KEY_LIMG, Upload.getL_Imag());
        values.put(KEY_FOUND, Upload.getFond_Stats());
        values.put(KEY_LOC, Upload.getLocation());
        values.put(KEY_IS_LOADING, Upload.getIsDone());

        db.insert(TABLE_UPLOAD, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Inserts one TaskView row, storing getLocationOnly as the location; a duplicate tid is
     * rejected the same way, so re-adding a task only succeeds after clearTask or deleteTask
     * removes it.
     */
    public void addTaskView(Item TaskView) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_TASK_ID, TaskView.getTaskId());
        values.put(KEY_LOCATION, TaskView.getLocationOnly());
        values.put(KEY_CITY, TaskView.getCity());
        values.put(KEY_FROM, TaskView.getFrom());
        values.put(KEY_TO, TaskView.getTo());
        values.put(KEY_POPID, TaskView.getPopId());
        values.put(KEY_STATUS, TaskView.getStatus());
        values.put(KEY_LATLNG, TaskView.getLatlng());
        values.put(KEY_COST, TaskView.getCost());
        values.put(KEY_IMG, TaskView.getImg());

        db.insert(TABLE_TODAY, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Same fields as addTaskView, but it stores getLocation and writes to Notification; Taskid is
     * not set here.
     */
    public void addNoti(Item TaskView) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_TASK_ID, TaskView.getTaskId());
        values.put(KEY_LOCATION, TaskView.getLocation());
        values.put(KEY_CITY, TaskView.getCity());
        values.put(KEY_FROM, TaskView.getFrom());
        values.put(KEY_TO, TaskView.getTo());
        values.put(KEY_POPID, TaskView.getPopId());
        values.put(KEY_STATUS, TaskView.getStatus());
        values.put(KEY_LATLNG, TaskView.getLatlng());
        values.put(KEY_COST, TaskView.getCost());
        values.put(KEY_IMG, TaskView.getImg());

        db.insert(TABLE_NOTI, null, values);
        db.close(); // Closing database connection
    }


    /**
     * Fills the static UploadActivity.UploadList, cleared first, from every upload row, passing
     * L_image (column 2) ahead of S_image (column 1) to the constructor; the returned list is a
     * new one that nothing is added to.
     */
    public List<UploadInfoClass> getAllUploadInfo() {
        UploadActivity.UploadList.clear();
        List<UploadInfoClass> UploadList = new ArrayList<UploadInfoClass>();
        String selectQuery = "SELECT  * FROM " + TABLE_UPLOAD;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                UploadActivity.UploadList.add(new UploadInfoClass(cursor.getString(0), cursor.getString(2), cursor.getString(1), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return UploadList;
    }

    /**
     * Reads every upload row into UploadActivity.UploadList, cleared first, passing the columns in
     * stored order 0 to 5; the returned list also stays empty.
     */
    public List<UploadInfoClass> getNoti() {
        UploadActivity.UploadList.clear();
        List<UploadInfoClass> UploadList = new ArrayList<UploadInfoClass>();
        String selectQuery = "SELECT  * FROM " + TABLE_UPLOAD;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                UploadActivity.UploadList.add(new UploadInfoClass(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return UploadList;
    }


    /**
     * Rows go into the static TaskViewerActivity.list, which is cleared first; each column goes
     * back to the Item argument that addTaskView took it from.
     */
    public List<Item> getAllTask() {
        TaskViewerActivity.list.clear();
        List<Item> TaskDetail = new ArrayList<Item>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_TODAY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                TaskViewerActivity.list.add(new Item(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(6)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return TaskDetail;
    }

    /**
     * Sets only isLOADING on the row whose Taskid matches; returns true when at least one row
     * changed and false when no row has that id.
     */
    public boolean updateUploadStat(String Taskid, String Val) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(KEY_IS_LOADING, Val);
        return db.update(TABLE_UPLOAD, args, KEY_ID + "=?", new String[]{String.valueOf(Taskid)}) > 0;
    }

    /**
     * Rewrites all six columns of the row matching the object's Taskid and returns how many rows
     * changed; 0 means there is no such row, and nothing is inserted.
     */
    public int updateInfo(UploadInfoClass contact) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, contact.getTaskid());
        values.put(KEY_SIMG, contact.getS_Img());
        values.put(KEY_LIMG, contact.getL_Imag());
        values.put(KEY_FOUND, contact.getFond_Stats());
        values.put(KEY_LOC, contact.getLocation());
        values.put(KEY_IS_LOADING, contact.getIsDone());

        // updating row
        return db.update(TABLE_UPLOAD, values, KEY_ID + " = ?",
                new String[]{String.valueOf(contact.getTaskid())});
    }

    /**
     * Empties the upload table but keeps it, so getCount afterwards returns "0".
     */
    public void deleteTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_UPLOAD);
        db.close();
    }

    /**
     * Deletes every TaskView row; the table itself stays.
     */
    public void clearTask() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_TODAY);
        db.close();
    }

    /**
     * Counts by loading every upload row and taking the cursor size; the result is a String so
     * callers can pass it straight to setText.
     */
    public String getCount() {
        String countQuery = "SELECT  * FROM " + TABLE_UPLOAD;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return String.valueOf(count);
    }

    /**
     * Same count, over Notification.
     */
    public String getNotiCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NOTI;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return String.valueOf(count);
    }

    /**
     * Counts the upload table, the same way getCount does.
     */
    public String getTaskCount() {
        String countQuery = "SELECT  * FROM " + TABLE_UPLOAD;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return String.valueOf(count);
    }

    /**
     * Deletes TaskView rows whose tid matches; returns true when at least one row was removed.
     */
    public boolean deleteTask(String taskId) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_TODAY, KEY_TASK_ID + "=?", new String[]{String.valueOf(taskId)}) > 0;
    }
}
