/*
 * Keeps the app's local SQLite store of users, devices and mapping ids behind one shared helper.
 * getInstance builds it once. The field initializers open the database, which makes SQLite run
 * onCreate or onUpgrade, and the constructor then makes sure an admin user exists. Insert, update
 * and delete methods go through the writable handle, and getDevices and getMappingIds read rows
 * back into lists, closing their cursors.
 */
package com.quavenia.anfang.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavenia.anfang.bean.HostDevBean;
import com.quavenia.anfang.commutil.LanguageUtil;

import java.util.ArrayList;

public class SiteRecorderDbHelper extends SQLiteOpenHelper {
    /**
     * 私有单例
     */
    private SiteRecorderDbHelper(Context context) {
        // Version 2 is compared with the version stored in the file, and an older file triggers
        // onUpgrade when the database is first opened below.
        super(context, "siteEnforcementRecorder.db", null, 2);
        // Runs on every construction, and the table has no unique constraint on u_name, so the
        // admin row is added only when no user named admin exists yet.
        Cursor adminCursor = readDb.query("user", new String[]{"u_id"}, "u_name=?", new String[]{"admin"}, null, null, null);
        boolean hasAdmin = adminCursor.moveToFirst();
        adminCursor.close();
        if (!hasAdmin) {
            // The admin account gets role text "0" and is written through the same insertUser path
            // as any other user.
            insertUser("admin", "12345678", "0");
        }
    }

    /**
     * 获得单例方法
     */
    // 单例实例
    private static volatile SiteRecorderDbHelper instance;

    /**
     * The context is used only by the first call that builds the helper; later calls return that
     * helper and ignore their argument.
     */
    public static SiteRecorderDbHelper getInstance(Context context) {
        // The field is volatile, so this unsynchronized check sees only a fully constructed helper;
        // the inner check under the class lock keeps creation single.
        if (instance == null) {
            // 一个线程初始化instance时锁定class
            synchronized (SiteRecorderDbHelper.class) {
                // 保证instance只被初始化一次
                if (instance == null) {
                    instance = new SiteRecorderDbHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, from inside the first
        // getWritableDatabase call. u_is_remeber_pwd falls back to '0' because insertUser never
        // sets it.
        db.execSQL("CREATE TABLE user (" +
                "u_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "u_name TEXT, " +
                "u_pwd TEXT, " +
                "u_is_remeber_pwd TEXT DEFAULT '0', " +
                "u_reg_time TEXT, " +
                "u_logined TEXT, " +
                "u_role TEXT )");
        // d_userid is a plain integer with no foreign key; getDevices filters on it to give each
        // user their own list.
        db.execSQL("CREATE TABLE device (" +
                "d_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "d_userid INTEGER, " +
                "d_name TEXT, " +
                "d_dev_type TEXT, " +
                "d_devid TEXT, " +
                "d_pwd TEXT, " +
                "d_share TEXT, " +
                "d_reg_time TEXT )");
        // mid has no unique constraint, so the same id can be stored twice, and deleteMappingId
        // then removes every copy.
        db.execSQL("CREATE TABLE mappingid (" +
                "d_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "mid TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade drops all three tables before rebuilding them, so stored users, devices
        // and mapping ids are lost and only the constructor's admin row comes back.
        db.execSQL("DROP TABLE IF EXISTS user");
        db.execSQL("DROP TABLE IF EXISTS device");
        db.execSQL("DROP TABLE IF EXISTS mappingid");
        onCreate(db);
    }

    /**
     * Java runs these initializers right after the super call and before the constructor body, so
     * readDb is ready for the admin check; opening here is also what triggers onCreate or
     * onUpgrade.
     */
    private SQLiteDatabase writeDb = this.getWritableDatabase();
    private SQLiteDatabase readDb = this.getReadableDatabase();

    /**
     * 添加一条数据
     *
     * @param userName 用户名
     * @param userPwd 密码
     * @param userRole 角色
     */
    public long insertUser(String userName, String userPwd, String userRole) {
        ContentValues insValues = new ContentValues();
        insValues.put("u_name", userName);
        insValues.put("u_pwd", userPwd);
        insValues.put("u_role", userRole);
        insValues.put("u_logined", "0");
        insValues.put("u_reg_time", LanguageUtil.getCurrentTime());
        // SQLiteDatabase.insert returns the new u_id, or -1 when the row could not be written.
        long result = writeDb.insert("user", null, insValues);
        return result;
    }

    /**
     * 添加一条数据
     */
    public long insertDevice(String type, String name, String pwd, String id, int userId, String share) {
        ContentValues insValues = new ContentValues();
        insValues.put("d_dev_type", type);
        insValues.put("d_name", name);
        insValues.put("d_pwd", pwd);
        insValues.put("d_devid", id);
        insValues.put("d_userid", userId);
        insValues.put("d_share", share);
        insValues.put("d_reg_time", LanguageUtil.getCurrentTime());
        long result = writeDb.insert("device", null, insValues);
        return result;
    }

    public long updateDeviceName(String name, long device_id) {
        ContentValues updValues = new ContentValues();
        updValues.put("d_name", name);
        // Returns the number of rows changed, so 0 means no device has that d_id.
        long result = writeDb.update("device", updValues, "d_id=?", new String[] { String.valueOf(device_id) });
        return result;
    }

    public long updateDevicePwd(String pwd, long device_id) {
        ContentValues updValues = new ContentValues();
        updValues.put("d_pwd", pwd);
        long result = writeDb.update("device", updValues, "d_id=?", new String[] { String.valueOf(device_id) });
        return result;
    }

    public int deleteDevice(long device_id) {
        return writeDb.delete("device", "d_id=?", new String[] { String.valueOf(device_id) });
    }

    public int deleteAllDevices() {
        // A null where clause deletes every row; with AUTOINCREMENT, later devices still get ids
        // above the highest one ever used.
        return writeDb.delete("device", null, null);
    }

    public long insertMappingId(String mappingId) {
        ContentValues insValues = new ContentValues();
        insValues.put("mid", mappingId);
        long result = writeDb.insert("mappingid", null, insValues);
        return result;
    }

    public int deleteMappingId(int mappingId) {
        // The number is turned into text before matching, so 42 matches a stored "42" but not
        // "042".
        return writeDb.delete("mappingid", "mid=?", new String[] { String.valueOf(mappingId) });
    }

    /**
     * Returns an empty list, never null, when the user has no devices; the cursor is closed
     * before returning.
     */
    public ArrayList<HostDevBean> getDevices(int userId) {
        Cursor cursor = readDb.query("device", new String[]{"d_id", "d_dev_type", "d_devid", "d_name", "d_pwd", "d_share"},
                "d_userid=?", new String[]{String.valueOf(userId)}, null, null, null);
        ArrayList<HostDevBean> devices = new ArrayList<>();
        HostDevBean device = null;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("d_id"));
            String name = cursor.getString(cursor.getColumnIndex("d_name"));
            String did = cursor.getString(cursor.getColumnIndex("d_devid"));
            String pwd = cursor.getString(cursor.getColumnIndex("d_pwd"));
            String type = cursor.getString(cursor.getColumnIndex("d_dev_type"));
            String shareDevice = cursor.getString(cursor.getColumnIndex("d_share"));
            device = new HostDevBean(id, name, did, pwd, type);
            // d_share is text: only "1" marks a shared device, and null or any other value reads
            // as not shared.
            device.isShareDevice = shareDevice != null && shareDevice.equals("1");
            devices.add(device);
        }
        cursor.close();
        return devices;
    }

    public ArrayList<String> getMappingIds() {
        // With no selection or order, every stored mapping id comes back in the order SQLite
        // returns them, and an empty table gives an empty list.
        Cursor cursor = readDb.query("mappingid", new String[]{"mid"}, null, null, null, null, null);
        ArrayList<String> mappingIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            String mappingId = cursor.getString(cursor.getColumnIndex("mid"));
            mappingIds.add(mappingId);
        }
        cursor.close();
        return mappingIds;
    }
}
