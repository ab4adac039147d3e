/*
 * Opens one SQLite database file per chat user, holding the contact tables and the local debt case
 * tables, through a single shared helper. getInstance builds the helper once from the application
 * context. The file name is fixed at that moment from the chat user name. To move to another
 * user's file, releaseInstance must close the database and drop the helper before the next
 * getInstance call. onCreate builds all six tables in a fresh file, while onUpgrade raises an
 * existing file step by step from its stored version to DATABASE_VERSION.
 */
package com.app.rrzclient.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.rrzclient.chat.HxSdkHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file, and calls onUpgrade when
     * the stored one is lower, so raising it needs a matching step there.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Shared helper, built on the first getInstance call and set back to null by releaseInstance.
     */
    private static AppDatabaseHelper instance;

    private AppDatabaseHelper(Context context) {
        super(context, buildDbName(), null, DATABASE_VERSION);
    }
    
    public static AppDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the long-lived helper from keeping a
            // short-lived caller context, such as an activity, in memory.
            instance = new AppDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static String buildDbName() {
        // This runs only in the constructor, so the name is read once per helper; for a user name
        // of u1 the file is u1_demo.db.
        return HxSdkHelper.getInstance().getUserName() + "_demo.db";
    }

    /**
     * SQLiteOpenHelper calls this only when the file does not exist yet, and the onUpgrade steps
     * do not run then, so it must create every table the current version expects.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String createUserTableSql = "CREATE TABLE uers (nick TEXT, avatar TEXT, username TEXT PRIMARY KEY);";
        
        String createNewFriendsMsgsTableSql = "CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time TEXT); ";
        String createPrefTableSql = "CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);";
                //创建债务信息表
        String createCaseTableSql = "CREATE TABLE debts (lawyer_only_flg TEXT, debt_anonymous_flg TEXT," +
                " debt_time TEXT, debt_category TEXT, debt_category_code TEXT," +
                " debt_category_other TEXT, debt_principal TEXT, debt_derivative TEXT," +
                " debt_appoint TEXT, debt_litigation TEXT, debt_court TEXT," +
                " debt_number TEXT, debt_reward TEXT," +
                " debt_reward_ratio TEXT, debt_bond TEXT, " +
                "debt_cash TEXT, debt_cash_code TEXT, debt_describe TEXT," +
                " debt_transfer TEXT, debt_photos TEXT, debt_type TEXT," +
                " debt_id LONG PRIMARY KEY ); ";
                 //创建债务人表
        String createDebtorTableSql = "CREATE TABLE debtors (" +
                "debter_id LONG PRIMARY KEY, debt_id LONG," +
                " telephone TEXT, debter_isContact TEXT," +
                " debter_hasProperty TEXT, position INTEGER, debter_name " +
                "TEXT, debter_number TEXT ); ";
                //创建地址表
        String createAddressesTableSql = "CREATE TABLE debtor_address (address_id LONG PRIMARY KEY, debter_id LONG," +
                                         " debter_address_code TEXT, debter_address_brief TEXT, position INTEGER, debter_address_detail TEXT ); ";
        
        db.execSQL(createUserTableSql);
        db.execSQL(createNewFriendsMsgsTableSql);
        db.execSQL(createPrefTableSql);
        db.execSQL(createCaseTableSql);
        db.execSQL(createDebtorTableSql);
        db.execSQL(createAddressesTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step tests only oldVersion, so a file at version 1 runs both steps in order, and a
        // file at version 2 runs only the pref step.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE uers ADD COLUMN avatar TEXT ;");
        }
        if (oldVersion < 3) {
            db.execSQL("CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);");
        }
    }

    public void releaseInstance() {
        if (instance != null) {
            try {
                // getWritableDatabase may open the file only to close it again; any exception is
                // printed, and the shared field is still cleared.
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // With the field null, the next getInstance builds a new helper, which reads the user
            // name again for the file name.
            instance = null;
        }
    }

}
