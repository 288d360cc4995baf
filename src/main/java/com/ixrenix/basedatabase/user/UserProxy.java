/*
 * Process-wide static cache of the current user, loaded by create from the last-user marker row
 * and cleared by destroy. Getters read the cached User and fall back to 0, ERROR_STR or an empty
 * password when nothing is loaded. The update methods change the cached object and the user_tb row
 * together. The BeforeLogin and bulk methods go straight to UserProvider without touching the
 * cache, so create must run again before their writes show in the getters.
 */
package com.ixrenix.basedatabase.user;

import android.content.Context;

import java.util.List;
import java.util.UUID;

public class UserProxy {
    /**
     * Null until create runs and again after destroy; it is shared by all callers without any
     * synchronization.
     */
    private static User user;

    /**
     * Follows the marker row to its account and caches that user's full row. getLastUser must find
     * a marker whose user row exists, because its result is dereferenced directly.
     */
    public static void create(Context context) {
        UserProvider userProvider = new UserProvider(context.getApplicationContext());
        int eAccount = userProvider.getLastUser().eAccount;
        user = userProvider.getUser(eAccount);
    }

    public static int getEAccount() {
        return user == null ? 0 : user.eAccount;
    }

    public static String getUserName() {
        return user == null ? ERROR_STR : user.userName;
    }

    public static int getEnterpriseNumber() {
        return user == null ? 0 : user.enterpriseNumber;
    }

    public static String getEnterpriseName() {
        return user == null ? ERROR_STR : user.enterpriseName;
    }

    public static String getMobile() {
        return user == null ? ERROR_STR : user.mobile;
    }

    public static String getLastLoginDate() {
        return user == null ? ERROR_STR : user.lastLoginDate;
    }

    public static void updateSession(Context context, String session) {
        // With no cached user, nothing is written to either the cache or the database.
        if (user != null) {
            user.session = session;
            UserProvider userProvider = new UserProvider(context.getApplicationContext());
            userProvider.updateSession(user.eAccount, session);
        }
    }

    public static void updateUsername(Context context, String userName) {
        if (user != null) {
            user.userName = userName;
            UserProvider userProvider = new UserProvider(context.getApplicationContext());
            userProvider.updateUsername(user.eAccount, userName);
        }
    }

    public static void updateEnterpriseName(Context context, String enterpriseName) {
        if (user != null) {
            user.enterpriseName = enterpriseName;
            UserProvider userProvider = new UserProvider(context.getApplicationContext());
            userProvider.updateEnterpriseName(user.eAccount, enterpriseName);
        }
    }

    public static String getPassword() {
        // Unlike the other string getters, this returns an empty string rather than ERROR_STR when
        // no user is loaded.
        return user == null ? "" : user.password;
    }

    public static void changePassword(Context context, String password) {
        if (user != null) {
            user.password = password;
            UserProvider userProvider = new UserProvider(context.getApplicationContext());
            userProvider.changePassword(user.eAccount, password);
        }
    }

    public static UUID getSession() {
        // The stored session must be a UUID string, because UUID.fromString throws
        // IllegalArgumentException for any other text.
        return user == null ? null : UUID.fromString(user.session);
    }

    public static void destroy() {
        user = null;
    }

    /**
     * Writes to the account named by the marker row, not the cached user, and leaves the cached
     * background fields unchanged.
     */
    public static void updateBkgLocationSettings(Context context,
                                                 int interval,
                                                 String startTime,
                                                 String endTime) {
        UserProvider userProvider = new UserProvider(context.getApplicationContext());
        int eAccount = userProvider.getLastUser().eAccount;
        userProvider.updateBkgLocationSettings(eAccount, interval, startTime, endTime);
    }

    /**
     * @return 获取前一账户登录信息
     */
    public static LastUser getLastUserBeforeLogin(Context context) {
        UserProvider userProvider = new UserProvider(context.getApplicationContext());
        return userProvider.getLastUser();
    }

    /**
     * 获取指定账号的用户信息
     */
    public static User getUserBeforeLogin(Context context, int eAccount) {
        UserProvider userProvider = new UserProvider(context.getApplicationContext());
        return userProvider.getUser(eAccount);
    }

    /**
     * 获取当日登录过的用户列表
     *
     * @param account 账号(可能是数字账号，也可能是手机账号）
     * @return 获取当日登录过的用户列表
     */
    public static List<User> getLoginUserByLocal(Context context, String account) {
        UserProvider userProvider = new UserProvider(context.getApplicationContext());
        return userProvider.getLoginUserList(account);
    }

    /**
     * 迁移基础数据到基础数据库
     *
     * @param context  上下文
     * @param userList 用户列表
     */
    public static void migrateUsersInfoToBaseDB(Context context, List<User> userList) {
        UserProvider userProvider = new UserProvider(context.getApplicationContext());
        // Each updateUserInfo call stamps that user's this_login_date with today, so every
        // migrated user then passes the same-day filter in getLoginUserByLocal.
        for (User user : userList) {
            userProvider.updateUserInfo(user);
        }
    }

    /**
     * 更新用户表
     *
     * @param context     上下文
     * @param updatedUser 新的用户实体
     */
    public static void updateUserInfo(Context context, User updatedUser) {
        // The cached user is not refreshed by this write.
        UserProvider userProvider = new UserProvider(context.getApplicationContext());
        userProvider.updateUserInfo(updatedUser);
    }

    /**
     * 更新前一登录用户信息
     *
     * @param context  上下文
     * @param eAccount 数字账号
     */
    public static void updateLastUserInfo(Context context, int eAccount) {
        UserProvider userProvider = new UserProvider(context.getApplicationContext());
        // Only the marker moves; the cached user stays the same until create runs again.
        userProvider.updateLastUserInfo(eAccount);
    }

    /**
     * 清除账号登录日期
     *
     * @param context  上下文
     * @param eAccount 数字账号
     */
    public static void cleanUserLastLoginDate(Context context, int eAccount) {
        UserProvider userProvider = new UserProvider(context.getApplicationContext());
        userProvider.cleanLastLoginDate(eAccount);
    }

    /**
     * 清除所有账号登录日期
     *
     * @param context 上下文
     */
    public static void cleanAllUserLastLoginDate(Context context) {
        UserProvider userProvider = new UserProvider(context.getApplicationContext());
        userProvider.cleanAlleAccountLastLoginDate();
    }

    /**
     * Value returned by the string getters while no user is cached.
     */
    public static final String ERROR_STR = "-1";
}
