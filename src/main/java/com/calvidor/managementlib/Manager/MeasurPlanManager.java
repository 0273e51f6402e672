/*
 * Stores and reads a user's measurement plans in the mb_measure_plan SQLite table, keyed by
 * hospital ID and user ID. Each method gets a helper from NetHospitalDBHelper with the stored
 * context, runs one SQL statement and closes the helper in a finally block, so no connection state
 * is kept between calls. Saving inserts one row per call without checking for an existing row, so
 * replacing a user's plans needs deleteMeasurePlan before the inserts, or rows accumulate.
 */
package com.calvidor.managementlib.Manager;

import android.content.Context;
import android.database.Cursor;

import com.calvidor.managementlib.bean.MeasurePlan;
import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.db.SQLiteHelper;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

import java.util.ArrayList;
import java.util.List;

public class MeasurPlanManager {
    final private static String TAG = LogConsts.TAG_PREFIX + MeasurPlanManager.class.getSimpleName();

    /**
     * Context handed to NetHospitalDBHelper on every call; it is set once by the constructor.
     */
    private Context mContext = null;

    public MeasurPlanManager(Context context)
    {
        mContext = context;
    }

    //保存测量计划
    public boolean saveMeasurePlan(MeasurePlan mplan)
    {
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);
        boolean result = true;
        try
        {
                // The seven integer fields are written straight into the statement text, while the
                // start and end dates are bound to the two ? arguments in that order and stored as
                // strings.
                dbHelper.getWritableDatabase().execSQL("insert into mb_measure_plan(HospitalID,UserID,MSID,MSMeasureID,ArchiveType,FreqValue,FreqTypeID,MeasureStartDate,MeasureEndDate) values("
                        + mplan.getHospitalID()+"," + mplan.getUserID() +
                        "," + mplan.getMSID() + "," + mplan.getMSMeasureID()+","+mplan.getArchiveType()+","
                        + mplan.getFreqValue() +","+mplan.getFreqTypeID() +",?,?)",
                        new Object[]{String.valueOf(mplan.getMeasureStartDate()),
                                String.valueOf(mplan.getMeasureEndDate())});
        }
        catch (Exception e)
        {
            // Any failure makes the method return false instead of throwing; the error is only
            // logged.
            result = false;
            Logcat.e(TAG, "Failed to saveHospitalInfo!", e);
        }
        finally
        {
            // Closing in finally releases the helper on both success and failure.
            dbHelper.close();
        }

        return result;
    }

    //删除用户的测量计划
    public void deleteMeasurePlan(int HospitalID,int Userid)
    {
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);

        // Removes every plan row for that hospital and user pair, and zero matching rows is not an
        // error; exceptions from execSQL are not caught here and reach the caller, though the
        // helper is still closed.
        String sql = "delete from mb_measure_plan where HospitalID=" + HospitalID + " and UserID = " + Userid;
        try
        {
            dbHelper.getWritableDatabase().execSQL(sql);
        }
        finally
        {
            dbHelper.close();
        }
    }

    /**
     * Returns all plans for the hospital and user; the list is empty rather than null when nothing
     * matches or the query fails.
     */
    public List<MeasurePlan> getMeasurePlan(int HospitalID,int Userid)
    {
        List<MeasurePlan> records = new ArrayList<MeasurePlan>();

        StringBuilder sql = new StringBuilder("select * from ").append("mb_measure_plan")
                .append(" where HospitalID = ").append(HospitalID)
                .append(" and UserID = ").append(Userid);

        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);
        Cursor cur = null;
        try
        {
            cur = dbHelper.getReadableDatabase().rawQuery(sql.toString(), null);
            // The count check skips the loop for an empty result, leaving records empty.
            if ((cur != null) && (cur.getCount() > 0))
            {
                cur.moveToFirst();
                while (!cur.isAfterLast())
                {
                    // Columns are looked up by name on each row, so the mapping does not depend on
                    // the column order returned by select *.
                    int hospitalID = cur.getInt(cur.getColumnIndex("HospitalID"));
                    int userID = cur.getInt(cur.getColumnIndex("UserID"));
                    int mSID = cur.getInt(cur.getColumnIndex("MSID"));
                    int mSMeasureID = cur.getInt(cur.getColumnIndex("MSMeasureID"));
                    int archiveType = cur.getInt(cur.getColumnIndex("ArchiveType"));
                    int freqValue = cur.getInt(cur.getColumnIndex("FreqValue"));
                    int freqTypeID = cur.getInt(cur.getColumnIndex("FreqTypeID"));
                    // Dates come back as the strings that saveMeasurePlan bound.
                    String measureStartDate = cur.getString(cur.getColumnIndex("MeasureStartDate"));
                    String measureEndDate = cur.getString(cur.getColumnIndex("MeasureEndDate"));

                    MeasurePlan mesurPlan = new MeasurePlan(hospitalID,userID,mSID,mSMeasureID,archiveType,freqValue,freqTypeID,measureStartDate ,measureEndDate);

                    records.add(mesurPlan);

                    cur.moveToNext();
                }
            }
        }
        catch (Exception e)
        {
            // Errors are logged with the SQL text and swallowed; rows read before the failure stay
            // in the returned list.
            Logcat.e(TAG, "Failed to getHospiatlInfo! sql = " + sql, e);
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
            dbHelper.close();
        }

        return records;
    }


}
