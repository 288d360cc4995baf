/*
 * Stores and reads one attendance-reminder configuration row per employee number in the
 * checkwork_config table, sending every query and write through the DatabaseHelper singleton.
 * Reads copy a row into a CheckWorkConfigEntity. Writes turn an entity or a single value into
 * ContentValues keyed by the column-name constants below. updateCheckworkConfig first reads the
 * row to choose between insert and update, while the four single-column updaters and the delete
 * act only on an e_account match. The two last-reminder columns are written only by their own
 * updaters, not by the whole-entity insert or update.
 */
package com.ixrenix.basedatabase.checkwork;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.ixrenix.basedatabase.utils.DatabaseHelper;

/**
 * 考勤
 */

public class CheckWorkConfigProvider {

	/**
	 * Set in the constructor to the application context; every DatabaseHelper.getInstance call in
	 * this class receives this value.
	 */
	private final Context context;

	public static final String TABLE_NAME = "checkwork_config";

	/**
	 * 员工号
	 */
	public static final String E_ACCOUNT_CHECKWORK = "e_account";

	/**
	 * 签到提醒的时间（精确到分钟）
	 */
	public static final String SIGN_UP_DATE = "sign_up_date";

	/**
	 * 签退提醒的时间（精确到分钟）
	 */
	public static final String SIGN_OUT_DATE = "sign_out_date";

	/**
	 * 每天上班时间
	 */
	public static final String ON_WORK_DATE = "on_work_date";

	/**
	 * 每天下班时间 ;
	 */
	public static final String OFF_WORK_DATE = "off_work_date";

	/**
	 * 特殊上班日
	 */
	public static final String SPECIAL_WORK = "special_work";

	/**
	 * 特殊休息日
	 */
	public static final String SPECAIL_REST = "special_rest";

	/**
	 * 周几上班(value:0-6 * 周日：0 ; )
	 */
	public static final String WORK_DAY = "work_day";

	/**
	 * 最后一次提醒签到的时间(精确到天)
	 */
	public static final String LAST_SIGNUP_DATE = "last_signup_date";

	/**
	 * 最后一次提醒签退的时间(精确到天)
	 */
	public static final String LAST_SIGNOUT_DATE = "last_signout_date";

	public CheckWorkConfigProvider(Context context) {
		this.context = context.getApplicationContext();
	}

	public CheckWorkConfigEntity getCheckWorkConfigEntity(int eAccount) {

		// Stays null when no row matches, which is how updateCheckworkConfig detects a missing
		// configuration.
		CheckWorkConfigEntity recordEntity = null;

		Cursor cursor = DatabaseHelper.getInstance(context).rawQuery(TABLE_NAME,
				E_ACCOUNT_CHECKWORK + "=?",
				new String[] { String.valueOf(eAccount) });

		// Each matching row builds a fresh entity, so if more than one row shared an e_account,
		// the last row read is the one returned.
		while (cursor.moveToNext()) {

			recordEntity = new CheckWorkConfigEntity();

			// Taken from the argument rather than the cursor, since the query already filtered on
			// this value.
			recordEntity.eAccount = eAccount;

			recordEntity.signupDate = cursor.getString(cursor
					.getColumnIndex(SIGN_UP_DATE));

			recordEntity.signoutDate = cursor.getString(cursor
					.getColumnIndex(SIGN_OUT_DATE));

			recordEntity.onworkDate = cursor.getString(cursor
					.getColumnIndex(ON_WORK_DATE));

			recordEntity.offworkDate = cursor.getString(cursor
					.getColumnIndex(OFF_WORK_DATE));

			recordEntity.specialWork = cursor.getString(cursor
					.getColumnIndex(SPECIAL_WORK));

			recordEntity.specialRest = cursor.getString(cursor
					.getColumnIndex(SPECAIL_REST));

			recordEntity.workDay = cursor
					.getString(cursor.getColumnIndex(WORK_DAY));

			recordEntity.lastSignupDate = cursor.getString(cursor
					.getColumnIndex(LAST_SIGNUP_DATE));

			recordEntity.lastSignOutDate = cursor.getString(cursor
					.getColumnIndex(LAST_SIGNOUT_DATE));

		}

		cursor.close();

		return recordEntity;
	}

	/**
	 * 插入记录
	 * 
	 */
	public void insertCheckworkConfig(@NonNull CheckWorkConfigEntity checkworkconfig) {

		ContentValues values = new ContentValues();

		// The key is stored as its decimal string, the same String.valueOf form used for every
		// where-clause argument in this class, e.g. 1024 becomes "1024".
		values.put(E_ACCOUNT_CHECKWORK, String.valueOf(checkworkconfig.eAccount));

		values.put(SIGN_UP_DATE, checkworkconfig.signupDate);

		values.put(SIGN_OUT_DATE, checkworkconfig.signoutDate);

		values.put(ON_WORK_DATE, checkworkconfig.onworkDate);

		values.put(OFF_WORK_DATE, checkworkconfig.offworkDate);

		values.put(SPECIAL_WORK, checkworkconfig.specialWork);

		values.put(SPECAIL_REST, checkworkconfig.specialRest);

		values.put(WORK_DAY, checkworkconfig.workDay);

		// The null column hack and SQLiteDatabase.CONFLICT_REPLACE are passed to DatabaseHelper,
		// asking that a row clashing on a constraint be replaced instead of the insert failing.
		DatabaseHelper.getInstance(context).insertOnConflict(TABLE_NAME,
				null, values,
				SQLiteDatabase.CONFLICT_REPLACE);

	}

	/**
	 * 更新记录
	 * 
	 */
	public void updateCheckworkConfig(int eAccount,
			CheckWorkConfigEntity checkworkconfig) {

		// One read picks the path: with no stored row the entity is inserted as is, otherwise the
		// existing row is updated.
		if (getCheckWorkConfigEntity(eAccount) == null) {

			insertCheckworkConfig(checkworkconfig);

		} else {

			ContentValues values = new ContentValues();

			// The row is found by the eAccount argument, while the e_account column is set from
			// the entity's own field; if the two differ, the stored key becomes the entity's
			// value.
			values.put(E_ACCOUNT_CHECKWORK, String.valueOf(checkworkconfig.eAccount));

			values.put(SIGN_UP_DATE, checkworkconfig.signupDate);

			values.put(SIGN_OUT_DATE, checkworkconfig.signoutDate);

			values.put(ON_WORK_DATE, checkworkconfig.onworkDate);

			values.put(OFF_WORK_DATE, checkworkconfig.offworkDate);

			values.put(SPECIAL_WORK, checkworkconfig.specialWork);

			values.put(SPECAIL_REST, checkworkconfig.specialRest);

			values.put(WORK_DAY, checkworkconfig.workDay);

			DatabaseHelper.getInstance(context).update(TABLE_NAME, values,
					E_ACCOUNT_CHECKWORK + " = ? ",
					new String[] { String.valueOf(eAccount) });
		}
	}

	/**
	 * 更新上班时间
	 * 
	 */

	public void updateOnWorkDate(int eAccount, String onWorkDate) {
		// Writes only on_work_date for rows whose e_account matches; unlike updateCheckworkConfig
		// there is no insert fallback here.
		ContentValues values = new ContentValues();
		values.put(ON_WORK_DATE, onWorkDate);
		DatabaseHelper.getInstance(context).update(TABLE_NAME, values,
				E_ACCOUNT_CHECKWORK + " = ? ",
				new String[] { String.valueOf(eAccount) });
	}

	/**
	 * 更新下班时间
	 *
	 */

	public void updateoffWorkDate(int eAccount, String offWorkDate) {
		ContentValues values = new ContentValues();
		values.put(OFF_WORK_DATE, offWorkDate);
		DatabaseHelper.getInstance(context).update(TABLE_NAME, values,
				E_ACCOUNT_CHECKWORK + " = ? ",
				new String[] { String.valueOf(eAccount) });
	}

	/**
	 * 更新最后一次提醒签到的时间(精确到天)
	 * 
	 */
	public void updateLastSignUpDate(int eAccount, String lastSignUpDate) {
		// The date string is stored exactly as passed; this class never parses or checks its
		// format.
		ContentValues values = new ContentValues();
		values.put(LAST_SIGNUP_DATE, lastSignUpDate);
		DatabaseHelper.getInstance(context).update(TABLE_NAME, values,
				E_ACCOUNT_CHECKWORK + " = ? ",
				new String[] { String.valueOf(eAccount) });
	}

	/* 更新最后一次提醒签退的时间(精确到天) */

	public void updateLastSignOutDate(int eAccount, String lastSignOutDate) {
		ContentValues values = new ContentValues();
		values.put(LAST_SIGNOUT_DATE, lastSignOutDate);
		DatabaseHelper.getInstance(context).update(TABLE_NAME, values,
				E_ACCOUNT_CHECKWORK + " = ? ",
				new String[] { String.valueOf(eAccount) });
	}

	/**
	 * 删除
	 * 
	 */
	public void deleteCheckworkConfig(int eAccount) {
		// Built the same way as the other where-clauses, matching rows by the decimal string of
		// the employee number.
		String idWhereClause = E_ACCOUNT_CHECKWORK + " = ? ";
		String[] whereArgs = new String[] { String.valueOf(eAccount) };
		DatabaseHelper.getInstance(context).delete(TABLE_NAME,
				idWhereClause + "", whereArgs);
	}

}
