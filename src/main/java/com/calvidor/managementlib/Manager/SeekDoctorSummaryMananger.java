/*
 * Caches doctor-consultation summary entries, each a title, URL, second title and icon name, in
 * the tb_seekdoctorsummary table with no key or filter. Each method gets a helper from
 * NetHospitalDBHelper, runs one statement and closes the helper in finally. Since saving only
 * inserts, replacing the cached set takes deleteSeekDoctorSummary followed by one
 * saveSeekDoctorSummary per entry, and reading returns every row.
 */
package com.calvidor.managementlib.Manager;

import android.content.Context;
import android.database.Cursor;

import com.calvidor.managementlib.bean.SeekDoctorSummary;
import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.db.SQLiteHelper;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

import java.util.ArrayList;
import java.util.List;

public class SeekDoctorSummaryMananger {
	final private static String TAG = LogConsts.TAG_PREFIX + SeekDoctorSummaryMananger.class.getSimpleName();

	/**
	 * Context handed to NetHospitalDBHelper on every call.
	 */
	private Context mContext = null;

	public SeekDoctorSummaryMananger(Context context)
	{
		mContext = context;
	}

	// 获取摘要
	public List<SeekDoctorSummary> getSeekDoctorSummary()
	{

		StringBuilder sql = new StringBuilder( "select * from ").append( "tb_seekdoctorsummary" );

		List<SeekDoctorSummary> records = null;
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper( mContext );
		Cursor cur = null;
		try
		{
			cur = dbHelper.getReadableDatabase().rawQuery( sql.toString(), null );
			if( ( cur != null ) && ( cur.getCount() > 0 ) )
			{
				// The list is created only once at least one row exists, which is why an empty
				// table yields null.
				records = new ArrayList<SeekDoctorSummary>();
				cur.moveToFirst();
				while( !cur.isAfterLast() )
				{
					String SeekDoctorSummaryTitle = cur.getString( cur.getColumnIndex( "SeekDoctorSummaryTitle" ) );
					String SeekDoctorUrl = cur.getString( cur.getColumnIndex( "SeekDoctorUrl" ) );
					String ESeekDoctorSummaryTitle = cur.getString( cur.getColumnIndex( "ESeekDoctorSummaryTitle" ) );
					String Iconame = cur.getString( cur.getColumnIndex( "Iconame" ) );

					records.add( new SeekDoctorSummary( SeekDoctorSummaryTitle ,SeekDoctorUrl,ESeekDoctorSummaryTitle,Iconame ) );

					cur.moveToNext();
				}
			}
		}
		catch( Exception e )
		{
			// Failures are logged with the SQL and swallowed; a failure inside the loop returns
			// the rows read so far.
			Logcat.e( TAG, "Failed to SeekDoctorSummary! sql = " + sql, e );
		}
		finally
		{
			if( cur != null )
			{
				cur.close();
			}
			dbHelper.close();
		}

		return records;
	}

	// 保存摘要
	public boolean saveSeekDoctorSummary(SeekDoctorSummary stSeekDoctorSummary )
	{

		boolean result = true;

		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper( mContext);

		try
		{

				// All four values are bound to the ? placeholders in the same order as the column
				// list.
				dbHelper.getWritableDatabase().execSQL( "insert into tb_seekdoctorsummary( "
						+ "SeekDoctorSummaryTitle ,"
						+ "SeekDoctorUrl, "
						+ "ESeekDoctorSummaryTitle, "
						+ "Iconame ) "
						 + "values( ?, ?, ?, ? )",

						new Object[]{ String.valueOf( stSeekDoctorSummary.getSeekDoctorSummaryTitle() ),
								String.valueOf( stSeekDoctorSummary.getSeekDoctorUrl() ),
								String.valueOf( stSeekDoctorSummary.getESeekDoctorSummaryTitle() ),
								String.valueOf( stSeekDoctorSummary.getIconame() ) }

				);

		}
		catch( Exception e )
		{
			// Any insert failure gives false; nothing is thrown.
			result = false;
			Logcat.e( TAG, "Failed to saveHealthSummary!", e );
		}
		finally
		{
			dbHelper.close();
		}

		return result;
	}

	// 删除摘要任务
	public void deleteSeekDoctorSummary()
	{
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper( mContext );

		// Empties the whole table; exceptions from execSQL reach the caller after the helper is
		// closed.
		String sql = "delete from tb_seekdoctorsummary";

		try
		{
			dbHelper.getWritableDatabase().execSQL( sql );

		}
		finally
		{
			dbHelper.close();
		}
	}
}
