/*
 * Reads and writes user_tb, which holds one row per user keyed by e_account. It also holds a
 * marker row whose e_account is -11 and whose last_e_account names the most recently recorded
 * user. updateUserInfo upserts a full user and rolls the login dates, updateLastUserInfo moves the
 * marker, and getLastUser follows the marker to the user row. Login lookup combines these:
 * candidates matched by mobile or by e_account are kept only if their this_login_date is today,
 * and then only the one equal to the marker's user. The DatabaseHelper singleton is fetched on
 * every call, so the context is the only state kept here.
 */
package com.ixrenix.basedatabase.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrenix.basedatabase.utils.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserProvider {
    public static final String TABLE_NAME = "user_tb";
    // 数字账号
    public static final String E_ACCOUNT = "e_account";
    // 账号
    public static final String ACCOUNT = "account";
    // 密码
    public static final String PASSWORD = "password";
    // 企业编号
    public static final String ENTERPRISE_NUMBER = "enterprise_number";
    // 企业名称
    public static final String ENTERPRISE_NAME = "enterprise_name";
    // 用户姓名
    public static final String USER_NAME = "user_name";
    // 手机号
    public static final String MOBILE = "mobile";
    // 会话
    public static final String SESSION = "session";
    // 上次登录日期
    public static final String LAST_LOGIN_DATE = "last_login_date";
    // 这次登录日期
    public static final String THIS_LOGIN_DATE = "this_login_date";
    // 后台定位的间隔时间
    public static final String BKG_LOCATION_INTERVAL = "bkg_locate_frequency";
    // 后台定位的开始时间
    public static final String BKG_LOCATION_START_TIME = "bkg_locate_start_time";
    // 后台定位的结束时间
    public static final String BKG_LOCATION_END_TIME = "bkg_locate_end_time";
    // 最后一个账号数字类型
    public static final String LAST_E_ACCOUNT = "last_e_account";
    // 保存最后登录账号的记录所用的行标识
    private static final String LAST_USER_ROW_ID = "-11";

    private Context context;

    /**
     * Package-private, so only code in this package, such as UserProxy, creates providers. The
     * application context is kept so that no caller Activity is held.
     */
    UserProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the first row whose e_account matches, or null when none does; any later duplicate
     * rows are ignored.
     */
    User getUser(int eAccount) {
        Cursor cursor = DatabaseHelper.getInstance(this.context).rawQuery(TABLE_NAME,
                E_ACCOUNT + "=?", new String[]{String.valueOf(eAccount)});
        User user = null;
        if (cursor.moveToNext()) {
            user = new User();
            user.eAccount = cursor.getInt(cursor.getColumnIndex(E_ACCOUNT));
            user.account = cursor.getString(cursor.getColumnIndex(ACCOUNT));
            user.password = cursor.getString(cursor.getColumnIndex(PASSWORD));
            user.enterpriseNumber = cursor.getInt(cursor.getColumnIndex(ENTERPRISE_NUMBER));
            user.enterpriseName = cursor.getString(cursor.getColumnIndex(ENTERPRISE_NAME));
            user.userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
            user.mobile = cursor.getString(cursor.getColumnIndex(MOBILE));
            user.session = cursor.getString(cursor.getColumnIndex(SESSION));
            user.lastLoginDate = cursor.getString(cursor.getColumnIndex(LAST_LOGIN_DATE));
            user.thisLoginDate = cursor.getString(cursor.getColumnIndex(THIS_LOGIN_DATE));
            user.bkgLocationInterval = cursor.getInt(cursor.getColumnIndex(BKG_LOCATION_INTERVAL));
            user.bkgLocationStartTime = cursor.getString(cursor.getColumnIndex(BKG_LOCATION_START_TIME));
            user.bkgLocationEndTime = cursor.getString(cursor.getColumnIndex(BKG_LOCATION_END_TIME));
        }
        cursor.close();
        return user;
    }

    /**
     * Makes two lookups: the marker row gives the account number, then getUser fetches that user's
     * login name and password. Returns null when the marker row is absent or points at an account
     * that has no row.
     */
    LastUser getLastUser() {
        Cursor cursor = DatabaseHelper.getInstance(this.context).rawQuery(TABLE_NAME,
                E_ACCOUNT + "=?", new String[]{LAST_USER_ROW_ID});
        LastUser user = null;
        if (cursor.moveToNext()) {
            user = new LastUser();
            user.eAccount = cursor.getInt(cursor.getColumnIndex(LAST_E_ACCOUNT));
            User tmp = getUser(user.eAccount);
            if (tmp == null) {
                // The cursor is closed here as well because this early return skips the close
                // below.
                cursor.close();
                return null;
            }
            user.account = tmp.account;
            user.password = tmp.password;
        }
        cursor.close();
        return user;
    }

    /**
     * Returns at most one user: the one among today's matches for the account string whose
     * e_account equals the marker's. Example: mobile 555 matches users 7 and 9, both stamped with
     * today's date, and the marker holds 9, so the result is [user 9]. If the marker is missing,
     * or nothing matches today, the list is empty.
     */
    List<User> getLoginUserList(String account) {
        LastUser lastUser = getLastUser();
        // 通过手机号获取账号
        List<User> userListTmp = getUserListByMobile(account);
        // The string is tried as a mobile number first, and is read as an e_account only when no
        // user with that mobile logged in today.
        if (userListTmp == null || userListTmp.size() == 0) {
            userListTmp = getUserListByeAccount(account);
        }
        List<User> userList = new ArrayList<>();
        if (lastUser == null ||
                userListTmp == null ||
                userListTmp.size() == 0) {
            return userList;
        }
        // Returns as soon as the marker's account is found, so a second row with the same account
        // is never added.
        for (User tmpUser : userListTmp) {
            if (tmpUser.eAccount == lastUser.eAccount) {
                userList.add(tmpUser);
                return userList;
            }
        }
        return userList;
    }

    /**
     * Keeps only rows with this mobile whose this_login_date equals today formatted as yyyy/MM/dd
     * in the default locale; other matching rows are read and dropped.
     */
    private List<User> getUserListByMobile(String account) {
        List<User> userList = new ArrayList<>();
        Cursor cursor = DatabaseHelper.getInstance(this.context).rawQuery(
                TABLE_NAME, MOBILE + "=?", new String[]{String.valueOf(account)});
        User user;
        while (cursor.moveToNext()) {
            user = new User();
            user.eAccount = cursor.getInt(cursor.getColumnIndex(E_ACCOUNT));
            user.account = cursor.getString(cursor.getColumnIndex(ACCOUNT));
            user.password = cursor.getString(cursor.getColumnIndex(PASSWORD));
            user.enterpriseNumber = cursor.getInt(cursor.getColumnIndex(ENTERPRISE_NUMBER));
            user.enterpriseName = cursor.getString(cursor.getColumnIndex(ENTERPRISE_NAME));
            user.userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
            user.mobile = cursor.getString(cursor.getColumnIndex(MOBILE));
            user.session = cursor.getString(cursor.getColumnIndex(SESSION));
            user.lastLoginDate = cursor.getString(cursor.getColumnIndex(LAST_LOGIN_DATE));
            user.thisLoginDate = cursor.getString(cursor.getColumnIndex(THIS_LOGIN_DATE));
            user.bkgLocationInterval = cursor.getInt(cursor.getColumnIndex(BKG_LOCATION_INTERVAL));
            user.bkgLocationStartTime = cursor.getString(cursor.getColumnIndex(BKG_LOCATION_START_TIME));
            user.bkgLocationEndTime = cursor.getString(cursor.getColumnIndex(BKG_LOCATION_END_TIME));
            // Today is formatted with the same pattern that updateUserInfo writes, so a row
            // stamped today compares equal. The values set by cleanLastLoginDate or
            // cleanAlleAccountLastLoginDate never match.
            Date date = new Date(System.currentTimeMillis());
            String currentDate = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
            if (currentDate != null &&
                    user.thisLoginDate != null &&
                    currentDate.equals(user.thisLoginDate)) {
                userList.add(user);
            }
        }
        cursor.close();
        return userList;
    }

    /**
     * Applies the same today-only filter as getUserListByMobile, but compares the account string
     * against e_account.
     */
    private List<User> getUserListByeAccount(String account) {
        List<User> userList = new ArrayList<>();
        Cursor cursor = DatabaseHelper.getInstance(this.context).rawQuery(
                TABLE_NAME, E_ACCOUNT + "=?", new String[]{String.valueOf(account)});
        User user;
        while (cursor.moveToNext()) {
            user = new User();
            user.eAccount = cursor.getInt(cursor.getColumnIndex(E_ACCOUNT));
            user.account = cursor.getString(cursor.getColumnIndex(ACCOUNT));
            user.password = cursor.getString(cursor.getColumnIndex(PASSWORD));
            user.enterpriseNumber = cursor.getInt(cursor.getColumnIndex(ENTERPRISE_NUMBER));
            user.enterpriseName = cursor.getString(cursor.getColumnIndex(ENTERPRISE_NAME));
            user.userName = cursor.getString(cursor.getColumnIndex(USER_NAME));
            user.mobile = cursor.getString(cursor.getColumnIndex(MOBILE));
            user.session = cursor.getString(cursor.getColumnIndex(SESSION));
            user.lastLoginDate = cursor.getString(cursor.getColumnIndex(LAST_LOGIN_DATE));
            user.thisLoginDate = cursor.getString(cursor.getColumnIndex(THIS_LOGIN_DATE));
            user.bkgLocationInterval = cursor.getInt(cursor.getColumnIndex(BKG_LOCATION_INTERVAL));
            user.bkgLocationStartTime = cursor.getString(cursor.getColumnIndex(BKG_LOCATION_START_TIME));
            user.bkgLocationEndTime = cursor.getString(cursor.getColumnIndex(BKG_LOCATION_END_TIME));
            Date date = new Date(System.currentTimeMillis());
            String currentDate = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
            if (currentDate != null &&
                    user.thisLoginDate != null &&
                    currentDate.equals(user.thisLoginDate)) {
                userList.add(user);
            }
        }
        cursor.close();
        return userList;
    }

    /**
     * Changes only the three background-location columns of an existing row; if the account has no
     * row, nothing is written. The interval goes into the bkg_locate_frequency column.
     */
    void updateBkgLocationSettings(int eAccount,
                                   int interval,
                                   String startTime,
                                   String endTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(BKG_LOCATION_INTERVAL, interval);
        contentValues.put(BKG_LOCATION_START_TIME, startTime);
        contentValues.put(BKG_LOCATION_END_TIME, endTime);
        DatabaseHelper.getInstance(context).update(TABLE_NAME, contentValues,
                E_ACCOUNT + "=?",
                new String[]{String.valueOf(eAccount)});
    }

    /**
     * Writes the marker row, with the -11 sentinel as e_account and the chosen account as
     * last_e_account. With CONFLICT_REPLACE, an insert that conflicts with an existing row
     * replaces that row instead of failing.
     */
    void updateLastUserInfo(int eAccount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(E_ACCOUNT, LAST_USER_ROW_ID);
        contentValues.put(LAST_E_ACCOUNT, eAccount);
        DatabaseHelper.getInstance(context).insertOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Upserts the full user and rolls the login dates: the stored this_login_date becomes
     * last_login_date, and today becomes this_login_date. As a side effect, both date fields of
     * the passed User are overwritten.
     */
    void updateUserInfo(User user) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(E_ACCOUNT, user.eAccount);
        contentValues.put(ACCOUNT, user.account);
        contentValues.put(PASSWORD, user.password);
        contentValues.put(ENTERPRISE_NUMBER, user.enterpriseNumber);
        contentValues.put(ENTERPRISE_NAME, user.enterpriseName);
        contentValues.put(USER_NAME, user.userName);
        contentValues.put(MOBILE, user.mobile);
        contentValues.put(SESSION, user.session);
        contentValues.put(BKG_LOCATION_INTERVAL, user.bkgLocationInterval);
        // Null background times are stored as empty strings.
        contentValues.put(BKG_LOCATION_START_TIME, user.bkgLocationStartTime == null ? "" : user.bkgLocationStartTime);
        contentValues.put(BKG_LOCATION_END_TIME, user.bkgLocationEndTime == null ? "" : user.bkgLocationEndTime);
        // 1.查询数据
        User tmp = getUser(user.eAccount);
        if (tmp != null) {
            user.lastLoginDate = tmp.thisLoginDate;
        }
        Date date = new Date(System.currentTimeMillis());
        // Uses the same default-locale yyyy/MM/dd pattern that the login lookups compare against,
        // so this user counts as logged in today.
        user.thisLoginDate = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
        contentValues.put(LAST_LOGIN_DATE, user.lastLoginDate);
        contentValues.put(THIS_LOGIN_DATE, user.thisLoginDate);
        // 2.更新用户信息
        DatabaseHelper.getInstance(context).insertOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void changePassword(int eAccount, String password) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(PASSWORD, password);
        DatabaseHelper.getInstance(context).update(TABLE_NAME, contentValues,
                E_ACCOUNT + "=?", new String[]{String.valueOf(eAccount)});
    }

    void updateSession(int eAccount, String session) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SESSION, session);
        DatabaseHelper.getInstance(context).update(
                TABLE_NAME, contentValues, E_ACCOUNT + "=?", new String[]{String.valueOf(eAccount)});
    }

    void updateUsername(int eAccount, String userName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(USER_NAME, userName);
        DatabaseHelper.getInstance(context).update(
                TABLE_NAME, contentValues, E_ACCOUNT + "=?", new String[]{String.valueOf(eAccount)});
    }

    void updateEnterpriseName(int eAccount, String enterpriseName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ENTERPRISE_NAME, enterpriseName);
        DatabaseHelper.getInstance(context).update(
                TABLE_NAME, contentValues, E_ACCOUNT + "=?", new String[]{String.valueOf(eAccount)});
    }

    /**
     * Sets both dates to a fixed value that never equals today's formatted date. The account
     * therefore drops out of getLoginUserList until updateUserInfo stamps it again.
     */
    void cleanLastLoginDate(int eAccount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(LAST_LOGIN_DATE, "1900/01/01");
        contentValues.put(THIS_LOGIN_DATE, "1900/01/01");
        DatabaseHelper.getInstance(context).update(
                TABLE_NAME, contentValues, E_ACCOUNT + "=?", new String[]{String.valueOf(eAccount)});
    }

    /**
     * Blanks both dates, and an empty string never equals today's formatted date. No selection is
     * passed, so the change is not limited to one e_account.
     */
    void cleanAlleAccountLastLoginDate() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(LAST_LOGIN_DATE, "");
        contentValues.put(THIS_LOGIN_DATE, "");
        DatabaseHelper.getInstance(context).update(TABLE_NAME, contentValues, null, null);
    }
}
