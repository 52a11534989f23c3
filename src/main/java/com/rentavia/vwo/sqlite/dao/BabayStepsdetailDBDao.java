/*
 * Keeps a per-device, per-day breakdown of steps in the stepsdetail table: the day's date, its
 * total, the device id and 24 further columns named time0 to time23. updateDaySteps drives a save:
 * it reads the existing row with getDayDetailSteps, then inserts through addsteps when none exists
 * or overwrites every column otherwise. One instance is shared through getInstants. Each call
 * opens a handle from the helper and closes it itself, so the lookup's handle is already closed
 * when the insert or update opens a new one.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.DetailStepforDay;
import com.rentavia.vwo.sqlite.MySqliteHelper;

public class BabayStepsdetailDBDao {
	/**
	 * Created on the first getInstants call; Context arguments on later calls are not used.
	 */
	private static BabayStepsdetailDBDao babaystepsdbdao;
	private MySqliteHelper stepSqliteHelper;
	private SQLiteDatabase db;

	private BabayStepsdetailDBDao(Context paramContext) {
		this.stepSqliteHelper = new MySqliteHelper(paramContext);
	}

	public static BabayStepsdetailDBDao getInstants(Context paramContext) {
		if (babaystepsdbdao == null)
			babaystepsdbdao = new BabayStepsdetailDBDao(paramContext);
		return babaystepsdbdao;
	}

	/**
	 * Builds 27 positional values whose order must match the column list in the insert. Index 0 is
	 * the date, 1 the total and 2 the device id, then index 3 holds time0 up to index 26 for
	 * time23. Adding a column means changing the array size, the list and the placeholders
	 * together.
	 */
	public void addsteps(DetailStepforDay paramWeekStep) {
		try {
			db = this.stepSqliteHelper.getWritableDatabase();
			Object[] arrayOfObject = new Object[27];
			arrayOfObject[0] = paramWeekStep.getStepsDate();
			arrayOfObject[1] = paramWeekStep.getSteps();
			arrayOfObject[2] = paramWeekStep.getDeviceId();
			arrayOfObject[3] = paramWeekStep.getTime0();
			arrayOfObject[4] = paramWeekStep.getTime1();
			arrayOfObject[5] = paramWeekStep.getTime2();
			arrayOfObject[6] = paramWeekStep.getTime3();
			arrayOfObject[7] = paramWeekStep.getTime4();
			arrayOfObject[8] = paramWeekStep.getTime5();
			arrayOfObject[9] = paramWeekStep.getTime6();
			arrayOfObject[10] = paramWeekStep.getTime7();
			arrayOfObject[11] = paramWeekStep.getTime8();
			arrayOfObject[12] = paramWeekStep.getTime9();
			arrayOfObject[13] = paramWeekStep.getTime10();
			arrayOfObject[14] = paramWeekStep.getTime11();
			arrayOfObject[15] = paramWeekStep.getTime12();
			arrayOfObject[16] = paramWeekStep.getTime13();
			arrayOfObject[17] = paramWeekStep.getTime14();
			arrayOfObject[18] = paramWeekStep.getTime15();
			arrayOfObject[19] = paramWeekStep.getTime16();
			arrayOfObject[20] = paramWeekStep.getTime17();
			arrayOfObject[21] = paramWeekStep.getTime18();
			arrayOfObject[22] = paramWeekStep.getTime19();
			arrayOfObject[23] = paramWeekStep.getTime20();
			arrayOfObject[24] = paramWeekStep.getTime21();
			arrayOfObject[25] = paramWeekStep.getTime22();
			arrayOfObject[26] = paramWeekStep.getTime23();
			this.db.execSQL(
					"insert into stepsdetail(stepsDate,steps,deviceId,time0,time1,time2,time3,time4,time5,time6,time7,time8,time9,time10,time11,time12,time13,time14,time15,time16,time17,time18,time19,time20,time21,time22,time23) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					arrayOfObject);
		} catch (SQLException sqlException) {
			// Only SQLException is caught here. Any other runtime exception leaves the method, and
			// the finally block still closes the database.
			sqlException.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Returns null when no row matches the device and date. Every column is read by name, so the
	 * order of columns in the table does not matter. If more than one row matches, the last one
	 * read wins.
	 */
	public DetailStepforDay getDayDetailSteps(String date, int device_id) {
		DetailStepforDay daySteps = null;
		db = this.stepSqliteHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// rawQuery takes only String arguments, so the int id is joined with an empty string;
			// for example, 12 becomes "12".
			cursor = this.db.rawQuery("select * from stepsdetail where deviceId = ? and stepsDate= ? ", new String[] { device_id+"",date});
			
			while (cursor.moveToNext()) {
				daySteps = new DetailStepforDay();
				daySteps.setStepsDate(cursor.getString(cursor.getColumnIndex("stepsDate")));
				daySteps.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
				daySteps.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
				daySteps.setTime0(cursor.getInt(cursor.getColumnIndex("time0")));
				daySteps.setTime1(cursor.getInt(cursor.getColumnIndex("time1")));
				daySteps.setTime2(cursor.getInt(cursor.getColumnIndex("time2")));
				daySteps.setTime3(cursor.getInt(cursor.getColumnIndex("time3")));
				daySteps.setTime4(cursor.getInt(cursor.getColumnIndex("time4")));
				daySteps.setTime5(cursor.getInt(cursor.getColumnIndex("time5")));
				daySteps.setTime6(cursor.getInt(cursor.getColumnIndex("time6")));
				daySteps.setTime7(cursor.getInt(cursor.getColumnIndex("time7")));
				daySteps.setTime8(cursor.getInt(cursor.getColumnIndex("time8")));
				daySteps.setTime9(cursor.getInt(cursor.getColumnIndex("time9")));
				daySteps.setTime10(cursor.getInt(cursor.getColumnIndex("time10")));
				daySteps.setTime11(cursor.getInt(cursor.getColumnIndex("time11")));
				daySteps.setTime12(cursor.getInt(cursor.getColumnIndex("time12")));
				daySteps.setTime13(cursor.getInt(cursor.getColumnIndex("time13")));
				daySteps.setTime14(cursor.getInt(cursor.getColumnIndex("time14")));
				daySteps.setTime15(cursor.getInt(cursor.getColumnIndex("time15")));
				daySteps.setTime16(cursor.getInt(cursor.getColumnIndex("time16")));
				daySteps.setTime17(cursor.getInt(cursor.getColumnIndex("time17")));
				daySteps.setTime18(cursor.getInt(cursor.getColumnIndex("time18")));
				daySteps.setTime19(cursor.getInt(cursor.getColumnIndex("time19")));
				daySteps.setTime20(cursor.getInt(cursor.getColumnIndex("time20")));
				daySteps.setTime21(cursor.getInt(cursor.getColumnIndex("time21")));
				daySteps.setTime22(cursor.getInt(cursor.getColumnIndex("time22")));
				daySteps.setTime23(cursor.getInt(cursor.getColumnIndex("time23")));
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return daySteps;
	}

	/**
	 * Does a read and then a write, each with its own connection, so the existence check and the
	 * write are two separate steps rather than one transaction.
	 */
	public void updateDaySteps(DetailStepforDay paramWeekStep) {
		DetailStepforDay daystep = getDayDetailSteps(paramWeekStep.getStepsDate(), paramWeekStep.getDeviceId());

		if (daystep == null) {
			addsteps(paramWeekStep);
		} else {
			SQLiteDatabase localSQLiteDatabase = this.stepSqliteHelper.getWritableDatabase();
			try {
				// Holds 29 values: the 27 SET values in the same order addsteps uses, then
				// deviceId at index 27 and stepsDate at index 28 for the WHERE clause. The key
				// columns are therefore rewritten with the values they already had.
				Object[] arrayOfObject = new Object[29];
				arrayOfObject[0] = paramWeekStep.getStepsDate();
				arrayOfObject[1] = paramWeekStep.getSteps();
				arrayOfObject[2] = paramWeekStep.getDeviceId();
				arrayOfObject[3] = paramWeekStep.getTime0();
				arrayOfObject[4] = paramWeekStep.getTime1();
				arrayOfObject[5] = paramWeekStep.getTime2();
				arrayOfObject[6] = paramWeekStep.getTime3();
				arrayOfObject[7] = paramWeekStep.getTime4();
				arrayOfObject[8] = paramWeekStep.getTime5();
				arrayOfObject[9] = paramWeekStep.getTime6();
				arrayOfObject[10] = paramWeekStep.getTime7();
				arrayOfObject[11] = paramWeekStep.getTime8();
				arrayOfObject[12] = paramWeekStep.getTime9();
				arrayOfObject[13] = paramWeekStep.getTime10();
				arrayOfObject[14] = paramWeekStep.getTime11();
				arrayOfObject[15] = paramWeekStep.getTime12();
				arrayOfObject[16] = paramWeekStep.getTime13();
				arrayOfObject[17] = paramWeekStep.getTime14();
				arrayOfObject[18] = paramWeekStep.getTime15();
				arrayOfObject[19] = paramWeekStep.getTime16();
				arrayOfObject[20] = paramWeekStep.getTime17();
				arrayOfObject[21] = paramWeekStep.getTime18();
				arrayOfObject[22] = paramWeekStep.getTime19();
				arrayOfObject[23] = paramWeekStep.getTime20();
				arrayOfObject[24] = paramWeekStep.getTime21();
				arrayOfObject[25] = paramWeekStep.getTime22();
				arrayOfObject[26] = paramWeekStep.getTime23();
				arrayOfObject[27] = paramWeekStep.getDeviceId();
				arrayOfObject[28] = paramWeekStep.getStepsDate();
				localSQLiteDatabase
						.execSQL(
								"update stepsdetail set stepsDate = ?,steps = ?,deviceId = ?,time0 = ?,time1 = ?,time2 = ?,time3 = ?,time4 = ?,time5 = ?,time6 = ?,time7 = ?,time8 = ?,time9 = ?,time10 = ?,time11 = ?,time12 = ?,time13 = ?,time14 = ?,time15 = ?,time16 = ?,time17 = ?,time18 = ?,time19 = ?,time20 = ?,time21 = ?,time22 = ?,time23 = ? where deviceId = ? and stepsDate = ?",
								arrayOfObject);
			} catch (SQLException sqlException) {
				// Only SQLException is caught. The finally block closes the handle whether or not
				// the update succeeded.
				sqlException.printStackTrace();
			} finally {
				localSQLiteDatabase.close();
			}
			return;
		}
	}

}
