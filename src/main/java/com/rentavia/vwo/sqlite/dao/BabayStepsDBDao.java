/*
 * Stores one step total per device and day in the steps table, through one shared instance built
 * from the first Context given to getInstants. updateDaySteps is the entry point for saving: it
 * calls getDaySteps to find the row for the deviceId and stepsDate pair, then either inserts it
 * through addsteps or rewrites it in place. Each method opens its own handle from the helper and
 * closes it before returning, so no connection stays open between calls.
 */
package com.rentavia.vwo.sqlite.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavia.vwo.modle.Step;
import com.rentavia.vwo.sqlite.MySqliteHelper;

public class BabayStepsDBDao {
	/**
	 * Created on the first getInstants call and reused after that; Context arguments on later
	 * calls are ignored.
	 */
	private static BabayStepsDBDao babaystepsdbdao;
	private MySqliteHelper stepSqliteHelper;
	private SQLiteDatabase db;

	private BabayStepsDBDao(Context paramContext) {
		this.stepSqliteHelper = new MySqliteHelper(paramContext);
	}

	public static BabayStepsDBDao getInstants(Context paramContext) {
		if (babaystepsdbdao == null)
			babaystepsdbdao = new BabayStepsDBDao(paramContext);
		return babaystepsdbdao;
	}

	public void addsteps(Step paramWeekStep) {
		try {
			db = this.stepSqliteHelper.getWritableDatabase();
			Object[] arrayOfObject = new Object[3];
			arrayOfObject[0] = paramWeekStep.getStepsDate();
			arrayOfObject[1] = paramWeekStep.getSteps();
			arrayOfObject[2] = paramWeekStep.getDeviceId();
			this.db.execSQL("insert into steps(stepsDate,steps,deviceId) values(?,?,?)", arrayOfObject);
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (this.db != null && this.db.isOpen())
				this.db.close();
		}
	}

	public Step getDaySteps(String date, int device_id) {
		Step step = null;
		db = this.stepSqliteHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// The device id is turned into text because rawQuery takes only String arguments; for
			// example, 7 becomes "7".
			cursor = this.db.rawQuery("select * from steps where deviceId = ? and stepsDate= ? ", new String[] { device_id+"",date});

			// If several rows match, each one overwrites step, so the last row read is returned.
			// With no match the result stays null, and updateDaySteps takes that to mean the day
			// is new.
			while (cursor.moveToNext()) {
				step = new Step();
				step.setStepsDate(cursor.getString(cursor.getColumnIndex("stepsDate")));
				step.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
				step.setDeviceId(cursor.getInt(cursor.getColumnIndex("deviceId")));
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return step;
	}

	public void updateDaySteps(Step paramWeekStep) {
		Step daystep = getDaySteps(paramWeekStep.getStepsDate(), paramWeekStep.getDeviceId());

		if (daystep == null) {
			addsteps(paramWeekStep);
		} else {
			SQLiteDatabase localSQLiteDatabase = this.stepSqliteHelper.getWritableDatabase();
			try {
				Object[] arrayOfObject = new Object[5];
				arrayOfObject[0] = paramWeekStep.getStepsDate();
				arrayOfObject[1] = paramWeekStep.getSteps();
				arrayOfObject[2] = paramWeekStep.getDeviceId();
				arrayOfObject[3] = paramWeekStep.getDeviceId();
				arrayOfObject[4] = paramWeekStep.getStepsDate();
				// The first three values fill the SET clause and the last two pick the row, so the
				// key columns are written back unchanged and only steps really changes.
				localSQLiteDatabase.execSQL("update steps set stepsDate = ?,steps = ?,deviceId = ? where deviceId = ? and stepsDate = ?", arrayOfObject);
			} catch (Exception localException) {
				localException.printStackTrace();
			} finally {
				try {
					localSQLiteDatabase.close();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
			return;
		}
	}

}
