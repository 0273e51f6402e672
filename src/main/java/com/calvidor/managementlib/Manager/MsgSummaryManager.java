/*
 * Stores, updates and queries message summaries in the SQLite table tb_msgsummary, keyed mainly by
 * hospital, patient, AchiveId, ArchiveType and SubArchiveType. Methods get a helper from
 * NetHospitalDBHelper using the stored context and run SQL built mostly by string concatenation,
 * with some bound arguments. They map each row by column name into a MsgSummary or, for grouped
 * counts, a MsgSummaryGroup. New messages go through saveMsgSummary, which counts matching rows
 * and then either inserts a row or loads the stored one and calls UpdateMsgSummary when the time
 * or description differs. Dates are written as text by Util.formatDate and read back with
 * Util.parseDate, so ordering and range filters compare those strings.
 */
package com.calvidor.managementlib.Manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvidor.managementlib.bean.FunctionItem;
import com.calvidor.managementlib.bean.FunctionMsgTypes;
import com.calvidor.managementlib.bean.MsgSummary;
import com.calvidor.managementlib.bean.MsgSummaryGroup;
import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.db.SQLiteHelper;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.log.Logger;
import com.calvidor.managementlib.utils.NethospitalUtil;
import com.calvidor.managementlib.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Instances hold only the context and keep no rows or cursors between calls, so one manager can be
 * reused for any hospital or patient.
 */
public class MsgSummaryManager {

	/**
	 * Log tag made from the shared prefix plus the class name, so this class's entries can be
	 * filtered; both Logcat and Logger calls below use it.
	 */
	private static final String TAG = LogConsts.TAG_PREFIX
			+ "MsgSummaryManager";

	//消息保存的最大天数
	public static final int RETAIN_MAX_DAY = 300;

	/* 上下文对象 */
	private Context mContext;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public MsgSummaryManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取指定医院下，指定用户的指定消息类型的消息摘要信息
	 * 
	 * @param HospitalID
	 *            医院编号
	 * @param iUserID
	 *            用户编号
	 * @param types
	 *            对应的消息类型值
	 * @return List<MsgSummary>
	 */
	public List<MsgSummary> getMsgSummary(int HospitalID, long iUserID,
			List<FunctionMsgTypes> types) {
		// Stays null only when types is null, so callers must tell that case apart from an empty
		// result list.
		List<MsgSummary> records = null;
		if (types != null && !"".equals(types)) {
			StringBuilder sql = new StringBuilder();
			// strArg collects one condition per FunctionMsgTypes joined by or, and is wrapped in
			// parentheses so that it acts as a single term after the and below.
			String strArg = " (";
			String str = "";
			for (FunctionMsgTypes item : types) {
				// An item with subtypes narrows its type to the listed SubArchiveType values;
				// getSubTypes is placed inside in ( ), so it must be a comma-separated list of
				// numbers.
				if (item.isHaveSubType()) {
					str = " (" + "ArchiveType = " + item.getTypes();
					str += " and SubArchiveType in (" + item.getSubTypes()
							+ ")) ";
				} else {
					// Without subtypes, every row of that ArchiveType matches whatever its
					// SubArchiveType is.
					str = " " + "ArchiveType = " + item.getTypes() + " ";
				}
				strArg += str;
				strArg += " or ";
			}
			// Cuts the trailing "or " from the last " or ". Example: with type 2 (no subtypes) and
			// type 5 with subtypes "1,3", strArg becomes " ( ArchiveType = 2  or  (ArchiveType = 5
			// and SubArchiveType in (1,3)) ) ". An empty list leaves " (", which is two characters
			// long, so substring gets end index -1 and throws before any query runs.
			strArg = strArg.substring(0, strArg.length() - 3);
			strArg += ") ";

			sql.append("select * from ");
			sql.append("tb_msgsummary");
			sql.append(" where HospitalID = ");
			sql.append(HospitalID);
			sql.append(" and PatientId = ");
			sql.append(iUserID);
			// The outer parentheses of strArg matter: and binds tighter than or, so without them
			// the hospital and patient filters would apply only to the first alternative.
			sql.append(" and ").append(strArg);
			sql.append(" order by ArchiveTime desc");

			records = new ArrayList<MsgSummary>();

			// The helper is fetched on each call and closed in the finally block whether the query
			// succeeds or fails.
			SQLiteHelper dbHelper = NetHospitalDBHelper
					.getNetHospitalDBHelper(mContext);
			// Starts as null so the finally block can tell whether rawQuery ever returned a
			// cursor.
			Cursor cur = null;
			try {
				cur = dbHelper.getReadableDatabase().rawQuery(sql.toString(),
						null);
				// When the result is empty the loop is skipped and the method returns the empty
				// list created above.
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						long AchiveId = cur.getLong(cur
								.getColumnIndex("AchiveId"));
						long PatientId = cur.getLong(cur
								.getColumnIndex("PatientId"));
						String PatientFullName = cur.getString(cur
								.getColumnIndex("PatientFullName"));
						String Description = cur.getString(cur
								.getColumnIndex("Description"));
						// ArchiveType is read as a double and rounded, so a value stored as a real
						// still gives the nearest long; the other overload and most readers below
						// use getLong directly.
						long ArchiveType = Math.round(cur.getDouble(cur
								.getColumnIndex("ArchiveType")));
						// Util.parseDate turns the stored text back into a Date; the insert and
						// update paths write it with Util.formatDate, so the two must agree on
						// format.
						Date ArchiveTime = Util.parseDate(cur.getString(cur
								.getColumnIndex("ArchiveTime")));
						String ViewUrl = cur.getString(cur
								.getColumnIndex("ViewUrl"));
						int isRead = cur.getInt(cur
								.getColumnIndex("IsRead"));
						int iHospiatlID = cur.getInt(cur
								.getColumnIndex("HospitalID"));
						// The strMsgID column fills the Data field of MsgSummary; UpdateMsgSummary
						// writes getData() back to the same column.
						String Data = cur.getString(cur
								.getColumnIndex("strMsgID"));
						String DataSource = cur.getString(cur
								.getColumnIndex("DataSource"));

						String Title = cur.getString(cur
								.getColumnIndex("Title"));
						String LinkText = cur.getString(cur
								.getColumnIndex("LinkText"));
						int OpenMode = cur.getInt(cur
								.getColumnIndex("OpenMode"));
						// SubArchiveType is the column the subtype filter above tests; it is
						// carried into the object so saveMsgSummary can use it as a key later.
						int subAchiveID = cur.getInt(cur
								.getColumnIndex("SubArchiveType"));
						int SourceType = cur.getInt(cur
								.getColumnIndex("SourceType"));

						int OrgId = cur.getInt(cur
								.getColumnIndex("OrgId"));
						int DoctorId = cur.getInt(cur
								.getColumnIndex("DoctorId"));

						// The constructor arguments are positional and must stay in this order;
						// the same eighteen-value mapping is repeated in the other readers that
						// return MsgSummary.
						MsgSummary msg = new MsgSummary(AchiveId, PatientId,
								PatientFullName, Description, ArchiveType,
								ArchiveTime, ViewUrl, isRead, iHospiatlID,
								Data, DataSource, Title, LinkText,
								OpenMode, subAchiveID, SourceType, OrgId,
								DoctorId);
						records.add(msg);
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
				// Errors are only logged with the SQL text, and the list is returned holding
				// whatever rows were added before the failure.
				Logcat.e(TAG,
						"Failed to getMsgSummary! " + "sql = " + sql,
						e);
			} finally {
				// cur is still null if rawQuery threw, so the check guards the close.
				if (cur != null) {
					cur.close();
				}
				dbHelper.close();
			}
		}

		return records;
	}
	
	
	/**
	 * Unlike the other readers, it ignores hospital and patient and returns unread rows of one
	 * fixed ArchiveType across the whole table. The list is created lazily, so no match returns
	 * null rather than an empty list.
	 */
	public List<MsgSummary> getUnreadHealthCoinMsg(){

		List<MsgSummary> msgList = null;
		// isRead matches the IsRead column because SQLite column names are not case-sensitive.
		String sql = "select * from tb_msgsummary where (ArchiveType=4294967296) and (isRead=0)";
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		// There is no try block here, so a failed query or column read goes straight to the
		// caller.
		Cursor cur = dbHelper.getReadableDatabase().rawQuery(sql, null);
		// moveToNext from the initial before-first position visits each row, the first included,
		// without a separate moveToFirst.
		while(cur.moveToNext()){
			long AchiveId = cur.getLong(cur
					.getColumnIndex("AchiveId"));
			long PatientId = cur.getLong(cur
					.getColumnIndex("PatientId"));
			String PatientFullName = cur.getString(cur
					.getColumnIndex("PatientFullName"));
			String Description = cur.getString(cur
					.getColumnIndex("Description"));
			long ArchiveType = Math.round(cur.getDouble(cur
					.getColumnIndex("ArchiveType")));
			Date ArchiveTime = Util.parseDate(cur.getString(cur
					.getColumnIndex("ArchiveTime")));
			String ViewUrl = cur.getString(cur
					.getColumnIndex("ViewUrl"));
			int isRead = cur.getInt(cur
					.getColumnIndex("IsRead"));
			int iHospiatlID = cur.getInt(cur
					.getColumnIndex("HospitalID"));
			String Data = cur.getString(cur
					.getColumnIndex("strMsgID"));
			String DataSource = cur.getString(cur
					.getColumnIndex("DataSource"));

			String Title = cur.getString(cur
					.getColumnIndex("Title"));
			String LinkText = cur.getString(cur
					.getColumnIndex("LinkText"));
			int OpenMode = cur.getInt(cur
					.getColumnIndex("OpenMode"));
			int subAchiveID = cur.getInt(cur
					.getColumnIndex("SubArchiveType"));
			int SourceType = cur.getInt(cur
					.getColumnIndex("SourceType"));

			int OrgId = cur.getInt(cur
					.getColumnIndex("OrgId"));
			int DoctorId = cur.getInt(cur
					.getColumnIndex("DoctorId"));
			
			// The list is created on the first row, which is what makes a result with no rows
			// null.
			if (msgList == null){
				msgList = new ArrayList<MsgSummary>();
			}
			
			MsgSummary msg = new MsgSummary(AchiveId, PatientId,
					PatientFullName, Description, ArchiveType,
					ArchiveTime, ViewUrl, isRead, iHospiatlID,
					Data, DataSource, Title, LinkText,
					OpenMode, subAchiveID, SourceType, OrgId,
					DoctorId);
			msgList.add(msg);
		}		
		// Closes the cursor after the loop; the helper is not closed in this method.
		cur.close();
		return msgList;
	}

	/**
	 * 获取指定医院下，指定用户的所有消息摘要信息
	 * 
	 * @param HospitalID
	 *            医院编号
	 * @param iUserID
	 *            用户编号
	 * @return List<MsgSummary>
	 */
	public List<MsgSummary> getMsgSummary(int HospitalID, long iUserID) {
		// Assigned again below; the list is created before the query, so this overload never
		// returns null.
		List<MsgSummary> records = null;
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("tb_msgsummary");
		sql.append(" where HospitalID = ");
		sql.append(HospitalID);
		sql.append(" and PatientId = ");
		sql.append(iUserID);
		// Returns all of the patient's rows in the hospital, newest first, with no type filter.
		sql.append(" order by ArchiveTime desc");

		records = new ArrayList<MsgSummary>();
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		Cursor cur = null;
		try {
			cur = dbHelper.getReadableDatabase().rawQuery(sql.toString(), null);
			// A failed query leaves cur null, so both the null and count tests guard the loop.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					long AchiveId = cur.getLong(cur
							.getColumnIndex("AchiveId"));
					long PatientId = cur.getLong(cur
							.getColumnIndex("PatientId"));
					String PatientFullName = cur.getString(cur
							.getColumnIndex("PatientFullName"));
					String Description = cur.getString(cur
							.getColumnIndex("Description"));
					// Reads ArchiveType with getLong, unlike the typed overload, which rounds a
					// double.
					long ArchiveType = cur.getLong(cur
							.getColumnIndex("ArchiveType"));
					Date ArchiveTime = Util.parseDate(cur.getString(cur
							.getColumnIndex("ArchiveTime")));
					String ViewUrl = cur.getString(cur
							.getColumnIndex("ViewUrl"));
					int isRead = cur.getInt(cur
							.getColumnIndex("IsRead"));
					int iHospiatlID = cur.getInt(cur
							.getColumnIndex("HospitalID"));
					String Data = cur.getString(cur
							.getColumnIndex("strMsgID"));
					String DataSource = cur.getString(cur
							.getColumnIndex("DataSource"));

					String Title = cur.getString(cur
							.getColumnIndex("Title"));
					String LinkText = cur.getString(cur
							.getColumnIndex("LinkText"));
					int OpenMode = cur.getInt(cur
							.getColumnIndex("OpenMode"));
					int subAchiveID = cur.getInt(cur
							.getColumnIndex("SubArchiveType"));
					int SourceType = cur.getInt(cur
							.getColumnIndex("SourceType"));

					int OrgId = cur.getInt(cur
							.getColumnIndex("OrgId"));
					int DoctorId = cur.getInt(cur
							.getColumnIndex("DoctorId"));

					MsgSummary msg = new MsgSummary(AchiveId, PatientId,
							PatientFullName, Description, ArchiveType,
							ArchiveTime, ViewUrl, isRead, iHospiatlID, Data,
							DataSource, Title, LinkText,
							OpenMode, subAchiveID, SourceType, OrgId, DoctorId);
					records.add(msg);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			// Only logs; the caller gets the rows mapped before the failure, or an empty list.
			Logcat.e(TAG, "Failed to getMsgSummary! " + "sql = " + sql, e);
		} finally {
			if (cur != null) {
				cur.close();
			}
			dbHelper.close();
		}
		return records;
	}

	/**
	 * 获取指定医院下，指定用户的所有消息摘要信息分组
	 * 
	 * @param HospitalID
	 *            医院编号
	 * @param iUserID
	 *            用户编号
	 * @param types
	 *            对应的消息类型值
	 * @return List<MsgSummaryGroup>
	 */
	public List<MsgSummaryGroup> getMsgSummaryGroup(int HospitalID,
			long iUserID, List<FunctionMsgTypes> types) {

		// Null only when types is null; otherwise the list is empty or partial if the query fails.
		List<MsgSummaryGroup> list = null;
		if (types != null && !"".equals(types)) {
			String strArg = " (";
			String str = "";
			for (FunctionMsgTypes item : types) {
				if (item.isHaveSubType()) {
					str = " (" + "ArchiveType = " + item.getTypes();
					str += " and SubArchiveType in (" + item.getSubTypes()
							+ ")) ";
				} else {
					str = " " + "ArchiveType = " + item.getTypes() + " ";
				}
				strArg += str;
				strArg += " or ";
			}
			// Same trimming as in getMsgSummary; an empty types list throws here too.
			strArg = strArg.substring(0, strArg.length() - 3);
			strArg += ") ";

			// Groups by ArchiveType. UnreadCount counts rows with IsRead 0, because the case
			// yields null otherwise and count skips nulls. AllCount counts rows with a non-null
			// Title. Example: a group with IsRead 0, 1, 0 and all titles set gives UnreadCount 2
			// and AllCount 3. The max(archiveTime) column is never read, but with a single max
			// aggregate SQLite takes bare columns such as Description and Title from the row
			// holding that maximum, so each group reports its newest message.
			String sql = "select PatientId, Description, ArchiveType, ArchiveTime, Title, "

					+ "count(case IsRead when 0 then 1 else null end) as UnreadCount, "

					+ "max(archiveTime), count(Title) as AllCount from tb_msgsummary"
					+ " where HospitalId = " + HospitalID + " and PatientId = "
					+ iUserID + " and " + strArg
					+ " group by ArchiveType order by ArchiveTime desc";

			list = new ArrayList<MsgSummaryGroup>();
			SQLiteHelper dbHelper = NetHospitalDBHelper
					.getNetHospitalDBHelper(mContext);
			Cursor cur = null;
			try {
				cur = dbHelper.getReadableDatabase().rawQuery(sql, null);
				// One row per ArchiveType among the matches; the groups are ordered by the
				// ArchiveTime they report, newest group first.
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						long userId = cur.getLong(cur
								.getColumnIndex("PatientId"));
						String Description = cur.getString(cur
								.getColumnIndex("Description"));
						long ArchiveType = cur.getLong(cur
								.getColumnIndex("ArchiveType"));
						Date ArchiveTime = Util.parseDate(cur.getString(cur
								.getColumnIndex("ArchiveTime")));
						String Title = cur.getString(cur
								.getColumnIndex("Title"));
						int UnreadCount = cur.getInt(cur
								.getColumnIndex("UnreadCount"));
						int AllCount = cur.getInt(cur
								.getColumnIndex("AllCount"));
						// A MsgSummaryGroup carries the group counts instead of per-message
						// fields; the PatientId column is read into userId.
						MsgSummaryGroup msgGroup = new MsgSummaryGroup(userId,
								Description, ArchiveType, ArchiveTime, Title,
								UnreadCount, AllCount);
						list.add(msgGroup);
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
				Logcat.e(TAG, "Failed to getMsgGroupSummary! " + "sql = " + sql,
						e);
			} finally {
				if (cur != null) {
					cur.close();
				}
				dbHelper.close();
			}
		}
		return list;
	}

	/**
	 * 获取所有消息时间,根据对应的id，分类分组
	 * 
	 * @param HospitalID
	 *            医院编号
	 * @param iUserID
	 *            用户编号
	 * @param groupByID
	 *            用于分组的列名
	 * @return List<MsgSummary>
	 */
	public List<MsgSummary> getTimeListById(int HospitalID, int iUserID,
			String groupByID) {
		// Created up front, so the result is never null: it is empty when there are no rows or
		// when a caught failure occurs.
		List<MsgSummary> records = new ArrayList<MsgSummary>();
		// groupByID is spliced in as a column name, so it must name a numeric column of
		// tb_msgsummary. Rows where that column is 0 are dropped, and the group by leaves one row
		// per distinct nonzero value. With no aggregate, SQLite fills the other columns from some
		// row of each group, so which message stands for a group is not fixed.
		String sql = "select *  from tb_msgsummary where HospitalId = "
				+ HospitalID + " and PatientId = " + iUserID + " and "
				+ groupByID + " !=0  group by " + groupByID
				+ " order by ArchiveTime desc";
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		Cursor cur = null;
		try {
			cur = dbHelper.getReadableDatabase().rawQuery(sql.toString(), null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					long AchiveId = cur.getLong(cur
							.getColumnIndex("AchiveId"));
					long PatientId = cur.getLong(cur
							.getColumnIndex("PatientId"));
					String PatientFullName = cur.getString(cur
							.getColumnIndex("PatientFullName"));
					String Description = cur.getString(cur
							.getColumnIndex("Description"));
					long ArchiveType = cur.getLong(cur
							.getColumnIndex("ArchiveType"));
					Date ArchiveTime = Util.parseDate(cur.getString(cur
							.getColumnIndex("ArchiveTime")));
					String ViewUrl = cur.getString(cur
							.getColumnIndex("ViewUrl"));
					int isRead = cur.getInt(cur
							.getColumnIndex("IsRead"));
					int iHospiatlID = cur.getInt(cur
							.getColumnIndex("HospitalID"));
					String Data = cur.getString(cur
							.getColumnIndex("strMsgID"));
					String DataSource = cur.getString(cur
							.getColumnIndex("DataSource"));

					String Title = cur.getString(cur
							.getColumnIndex("Title"));
					String LinkText = cur.getString(cur
							.getColumnIndex("LinkText"));
					int OpenMode = cur.getInt(cur
							.getColumnIndex("OpenMode"));
					int subAchiveID = cur.getInt(cur
							.getColumnIndex("SubArchiveType"));
					int SourceType = cur.getInt(cur
							.getColumnIndex("SourceType"));

					int OrgId = cur.getInt(cur
							.getColumnIndex("OrgId"));
					int DoctorId = cur.getInt(cur
							.getColumnIndex("DoctorId"));

					MsgSummary msg = new MsgSummary(AchiveId, PatientId,
							PatientFullName, Description, ArchiveType,
							ArchiveTime, ViewUrl, isRead, iHospiatlID,
							Data, DataSource, Title, LinkText,
							OpenMode, subAchiveID, SourceType, OrgId,
							DoctorId);
					records.add(msg);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			// Only logs the SQL and error, then returns the rows collected so far.
			Logcat.e(TAG, "Failed to getMsgSummary! " + "sql = " + sql, e);
		} finally {
			if (cur != null) {
				cur.close();
			}
			dbHelper.close();
		}
		return records;
	}

	/**
	 * 获取多条条消息中那些是同一类消息并取分类中最新的消息,再存入hashMap集合中
	 * 
	 * @param HospitalID
	 *            医院ID
	 * @param iUserID
	 *            用户ID
	 * @param funs
	 *            用于区别消息类型
	 */

	public HashMap<String, MsgSummary> getMsgTypeMaxTime(int HospitalID,
			int iUserID, List<FunctionItem> funs) {
		List<FunctionMsgTypes> FunctionMsgTypesList;
		StringBuilder sql;
		String name = "";
		// Keyed by a type value as text. Only function items whose query finds a row get an entry,
		// so a missing key means no stored message for that item.
		HashMap<String, MsgSummary> MsgSummaryMap = new HashMap<String, MsgSummary>();
		// A null or empty funs list returns the empty map without touching the database.
		if (funs != null && funs.size() > 0) {
			for (int j = 0; j < funs.size(); j++) {
				// The FunctionItem's name is used only in the log line of the multi-type branch.
				FunctionMsgTypesList = funs.get(j).getMsgTypes();
				name = funs.get(j).getName();
				if (FunctionMsgTypesList != null
						&& FunctionMsgTypesList.size() > 0) {
					// A single type queries that ArchiveType alone. Subtypes configured on the
					// item are applied in neither branch, and a non-numeric getTypes value throws
					// NumberFormatException, which nothing here catches.
					if (FunctionMsgTypesList.size() == 1) {
						// Parsed with Long.parseLong, like the multi-type branch below.
						long msgTypes = Long.parseLong(FunctionMsgTypesList.get(0).getTypes());
						// limit 1 with offset 0 keeps only the newest row. The key is the parsed
						// number, so "07" and "7" both give the key "7". getMsgBySql returns an
						// empty list on failure, which just leaves no entry.
						List<MsgSummary> list = getMsgBySql("select * from tb_msgsummary"
								+ " where HospitalID = " + HospitalID
								+ " and PatientId = " + iUserID
								+ " and ArchiveType = " + msgTypes
								+ " order by ArchiveTime desc limit 1"
								+ " offset 0");
						if (list != null && list.size() > 0) {
							MsgSummaryMap.put(String.valueOf(msgTypes),
									list.get(0));
						}
					} else if (FunctionMsgTypesList.size() > 1) {
						FunctionMsgTypes msgTypesItem;
						long msgTypes = 0;
						// The builder turns types 2 and 5 into "in (2,5)": each value gets a comma
						// after it except the last, which closes the parenthesis.
						StringBuilder builder = new StringBuilder("in (");
						for (int i = 0; i < FunctionMsgTypesList.size(); i++) {
							msgTypesItem = FunctionMsgTypesList.get(i);
							if (i == FunctionMsgTypesList.size() - 1) {
								builder.append(msgTypesItem.getTypes() + ")");
							} else {
								builder.append(msgTypesItem.getTypes() + ",");
							}
							// The key for a multi-type item is the bitwise OR of its types: for 2
							// and 5 that is 2 | 5 = 7, so the key is "7". Items whose ORs come out
							// equal overwrite each other in the map, with the later item winning.
							msgTypes = msgTypes
									| Long.parseLong(msgTypesItem.getTypes());
						}
						sql = new StringBuilder();
						sql.append("select * from ");
						sql.append("tb_msgsummary");
						sql.append(" where HospitalID = ");
						sql.append(HospitalID);
						sql.append(" and PatientId = ");
						sql.append(iUserID);
						sql.append(" and ArchiveType  ");
						sql.append(builder.toString());
						sql.append(" order by ArchiveTime");
						sql.append(" desc");
						sql.append(" limit 1");
						sql.append(" offset 0");

						// Logs the item name with the built statement, which is useful for
						// checking the in list.
						Logcat.i(TAG, name + ":" + sql.toString());

						// 取这几种类型中最新的一条消息
						List<MsgSummary> list = getMsgBySql(sql.toString());
						if (list != null && list.size() > 0) {
							MsgSummaryMap.put(String.valueOf(msgTypes),
									list.get(0));
						}
					}
				}
			}
		}
		return MsgSummaryMap;
	}

	/**
	 * 根据SQL语句查询消息摘要信息
	 * 
	 * @param sql
	 *            查询语句
	 * @return List<MsgSummary>
	 */
	public List<MsgSummary> getMsgBySql(String sql) {
		// Shared row mapper for callers that build their own SQL. The statement must return every
		// column read below, as select * from tb_msgsummary does; getColumnIndex gives -1 for a
		// missing name and the read then fails into the catch.
		List<MsgSummary> list = new ArrayList<MsgSummary>();
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		Cursor cur = null;
		try {
			cur = dbHelper.getReadableDatabase().rawQuery(sql, null);
			// An empty result or a null cursor skips the loop and returns the empty list.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					long AchiveId = cur.getLong(cur
							.getColumnIndex("AchiveId"));
					long PatientId = cur.getLong(cur
							.getColumnIndex("PatientId"));
					String PatientFullName = cur.getString(cur
							.getColumnIndex("PatientFullName"));
					String Description = cur.getString(cur
							.getColumnIndex("Description"));
					long ArchiveType = cur.getLong(cur
							.getColumnIndex("ArchiveType"));
					Date ArchiveTime = Util.parseDate(cur.getString(cur
							.getColumnIndex("ArchiveTime")));
					String ViewUrl = cur.getString(cur
							.getColumnIndex("ViewUrl"));
					int isRead = cur.getInt(cur
							.getColumnIndex("IsRead"));
					int iHospiatlID = cur.getInt(cur
							.getColumnIndex("HospitalID"));
					String Data = cur.getString(cur
							.getColumnIndex("strMsgID"));
					String DataSource = cur.getString(cur
							.getColumnIndex("DataSource"));

					String Title = cur.getString(cur
							.getColumnIndex("Title"));
					String LinkText = cur.getString(cur
							.getColumnIndex("LinkText"));
					int OpenMode = cur.getInt(cur
							.getColumnIndex("OpenMode"));
					int subAchiveID = cur.getInt(cur
							.getColumnIndex("SubArchiveType"));
					int SourceType = cur.getInt(cur
							.getColumnIndex("SourceType"));

					int OrgId = cur.getInt(cur
							.getColumnIndex("OrgId"));
					int DoctorId = cur.getInt(cur
							.getColumnIndex("DoctorId"));

					MsgSummary msg = new MsgSummary(AchiveId, PatientId,
							PatientFullName, Description, ArchiveType,
							ArchiveTime, ViewUrl, isRead, iHospiatlID, Data,
							DataSource, Title, LinkText,
							OpenMode, subAchiveID, SourceType, OrgId, DoctorId);
					list.add(msg);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			// Only logs, so the caller receives the rows mapped before the failure.
			Logcat.e(TAG, "Failed to getMsgByTitle! " + "sql = " + sql, e);
		} finally {
			if (cur != null) {
				cur.close();
			}
			dbHelper.close();
		}
		return list;
	}

	/**
	 * 获取指定医院下，指定用户的指定消息类型的消息摘要信息
	 * 
	 * @param HospitalID
	 *            医院编号
	 * @param iUserID
	 *            用户编号
	 * @param types
	 *            对应的消息类型值
	 * @return List<MsgSummary>
	 */
	public List<MsgSummary> getMsgInGroup(int HospitalID, int iUserID,
			List<FunctionMsgTypes> types) {
		// Same condition building, query and mapping as the typed getMsgSummary, except that
		// iUserID is an int and ArchiveType is read with getLong instead of rounded from a double.
		List<MsgSummary> records = null;
		if (types != null && !"".equals(types)) {
			StringBuilder sql = new StringBuilder();
			String strArg = " (";
			String str = "";
			for (FunctionMsgTypes item : types) {
				if (item.isHaveSubType()) {
					str = " (" + "ArchiveType = " + item.getTypes();
					str += " and SubArchiveType in (" + item.getSubTypes()
							+ ")) ";
				} else {
					str = " " + "ArchiveType = " + item.getTypes() + " ";
				}
				strArg += str;
				strArg += " or ";
			}
			// Same trimming of the trailing "or " as in getMsgSummary; an empty types list throws
			// here as well.
			strArg = strArg.substring(0, strArg.length() - 3);
			strArg += ") ";

			sql.append("select * from ");
			sql.append("tb_msgsummary");
			sql.append(" where HospitalID = ");
			sql.append(HospitalID);
			sql.append(" and PatientId = ");
			sql.append(iUserID);
			// The doubled space before and does not change the SQL; strArg is still parenthesised
			// so that the hospital and patient filters apply to every alternative.
			sql.append("  and ").append(strArg);
			sql.append(" order by ArchiveTime desc");

			records = new ArrayList<MsgSummary>();

			SQLiteHelper dbHelper = NetHospitalDBHelper
					.getNetHospitalDBHelper(mContext);
			Cursor cur = null;
			try {
				cur = dbHelper.getReadableDatabase().rawQuery(sql.toString(),
						null);
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						long AchiveId = cur.getLong(cur
								.getColumnIndex("AchiveId"));
						long PatientId = cur.getLong(cur
								.getColumnIndex("PatientId"));
						String PatientFullName = cur.getString(cur
								.getColumnIndex("PatientFullName"));
						String Description = cur.getString(cur
								.getColumnIndex("Description"));
						long ArchiveType = cur.getLong(cur
								.getColumnIndex("ArchiveType"));
						Date ArchiveTime = Util.parseDate(cur.getString(cur
								.getColumnIndex("ArchiveTime")));
						String ViewUrl = cur.getString(cur
								.getColumnIndex("ViewUrl"));
						int isRead = cur.getInt(cur
								.getColumnIndex("IsRead"));
						int iHospiatlID = cur.getInt(cur
								.getColumnIndex("HospitalID"));
						String Data = cur.getString(cur
								.getColumnIndex("strMsgID"));
						String DataSource = cur.getString(cur
								.getColumnIndex("DataSource"));

						String Title = cur.getString(cur
								.getColumnIndex("Title"));
						String LinkText = cur.getString(cur
								.getColumnIndex("LinkText"));
						int OpenMode = cur.getInt(cur
								.getColumnIndex("OpenMode"));
						int subAchiveID = cur.getInt(cur
								.getColumnIndex("SubArchiveType"));
						int SourceType = cur.getInt(cur
								.getColumnIndex("SourceType"));

						int OrgId = cur.getInt(cur
								.getColumnIndex("OrgId"));
						int DoctorId = cur.getInt(cur
								.getColumnIndex("DoctorId"));

						MsgSummary msg = new MsgSummary(AchiveId, PatientId,
								PatientFullName, Description, ArchiveType,
								ArchiveTime, ViewUrl, isRead, iHospiatlID,
								Data, DataSource, Title, LinkText,
								OpenMode, subAchiveID, SourceType, OrgId,
								DoctorId);
						records.add(msg);
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
				Logcat.e(TAG,
						"Failed to getMsgSummary! " + "sql = " + sql,
						e);
			} finally {
				if (cur != null) {
					cur.close();
				}
				dbHelper.close();
			}
		}

		return records;
	}

	/**
	 * 获取指定医院下，指定用户的指定消息类型的消息汇总（未读数和总数）
	 * 
	 * @param HospitalID
	 *            医院编号
	 * @param iUserID
	 *            用户编号
	 * @param types
	 *            对应的消息类型值
	 * @return List<MsgSummaryGroup>
	 */
	public List<MsgSummaryGroup> getMsgSummaryGroup2(int HospitalID,
			int iUserID, List<FunctionMsgTypes> types) {

		// Null only when types is null.
		List<MsgSummaryGroup> msgGroups = null;
		if (types != null && !"".equals(types)) {
			String strArg = " (";
			String str = "";
			for (FunctionMsgTypes item : types) {
				if (item.isHaveSubType()) {
					str = " (" + "ArchiveType = " + item.getTypes();
					str += " and SubArchiveType in (" + item.getSubTypes()
							+ ")) ";
				} else {
					str = " " + "ArchiveType = " + item.getTypes() + " ";
				}
				strArg += str;
				strArg += " or ";
			}
			strArg = strArg.substring(0, strArg.length() - 3);
			strArg += ") ";

			// There is no group by, so the aggregates fold every matching row into one result row:
			// UnreadCount and AllCount are totals over all the listed types together, and the bare
			// columns come from one of those rows. With no matching row SQLite still returns that
			// one row, with counts 0 and the bare columns null, so the list then holds one entry
			// rather than none.
			String sql = "select PatientId, Description, ArchiveType, ArchiveTime, Title,"
					+ " count(case IsRead when 0 then 1 else null end) as UnreadCount,"
					+ " count(Title) as AllCount from tb_msgsummary"
					+ " where HospitalId = " + HospitalID + " and PatientId = "
					+ iUserID + " and " + strArg;

			msgGroups = new ArrayList<MsgSummaryGroup>();
			SQLiteHelper dbHelper = NetHospitalDBHelper
					.getNetHospitalDBHelper(mContext);
			Cursor cur = null;
			try {
				cur = dbHelper.getReadableDatabase().rawQuery(sql, null);
				// Usually a single row, since the aggregate query without grouping gives at most
				// one.
				if (cur != null && cur.getCount() > 0) {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						long userId = cur.getLong(cur
								.getColumnIndex("PatientId"));
						String Description = cur.getString(cur
								.getColumnIndex("Description"));
						long ArchiveType = cur.getLong(cur
								.getColumnIndex("ArchiveType"));
						Date ArchiveTime = Util.parseDate(cur.getString(cur
								.getColumnIndex("ArchiveTime")));
						String Title = cur.getString(cur
								.getColumnIndex("Title"));
						int UnreadCount = cur.getInt(cur
								.getColumnIndex("UnreadCount"));
						int AllCount = cur.getInt(cur
								.getColumnIndex("AllCount"));
						MsgSummaryGroup msgGroup = new MsgSummaryGroup(userId,
								Description, ArchiveType, ArchiveTime, Title,
								UnreadCount, AllCount);
						msgGroups.add(msgGroup);
						cur.moveToNext();
					}
				}
			} catch (Exception e) {
				Logcat.e(TAG, "Failed to getMsgGroupSummary! " + "sql = " + sql,
						e);
			} finally {
				if (cur != null) {
					cur.close();
				}
				dbHelper.close();
			}
		}
		return msgGroups;
	}

	/**
	 * 获取指定医院下，指定用户的指定标题的消息摘要信息
	 * 
	 * @param HospitalID
	 *            医院编号
	 * @param iUserID
	 *            用户编号
	 * @param title
	 *            消息标题
	 * @return List<MsgSummary>
	 */
	public List<MsgSummary> getMsgByTitle(int HospitalID, long iUserID,
			String title) {
		// Assigned again below; the list is created before the query, so the result is never null.
		List<MsgSummary> list = null;
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("tb_msgsummary");
		// HospitalId and HospitalID name the same column, since SQLite column names are not
		// case-sensitive.
		sql.append(" where HospitalId = ");
		sql.append(HospitalID);
		sql.append(" and PatientId = ");
		sql.append(iUserID);
		// The title passes through sqlEscape, which doubles single quotes, so it's stays inside
		// the literal as it''s. The match uses like, so % and _ in the title work as wildcards,
		// and SQLite's like ignores ASCII case.
		sql.append(" and Title like '");
		sql.append(sqlEscape(title));
		sql.append("' order by ArchiveTime desc");

		list = new ArrayList<MsgSummary>();
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		Cursor cur = null;
		try {
			cur = dbHelper.getReadableDatabase().rawQuery(sql.toString(), null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					long AchiveId = cur.getLong(cur
							.getColumnIndex("AchiveId"));
					long PatientId = cur.getLong(cur
							.getColumnIndex("PatientId"));
					String PatientFullName = cur.getString(cur
							.getColumnIndex("PatientFullName"));
					String Description = cur.getString(cur
							.getColumnIndex("Description"));
					long ArchiveType = cur.getLong(cur
							.getColumnIndex("ArchiveType"));
					Date ArchiveTime = Util.parseDate(cur.getString(cur
							.getColumnIndex("ArchiveTime")));
					String ViewUrl = cur.getString(cur
							.getColumnIndex("ViewUrl"));
					int isRead = cur.getInt(cur
							.getColumnIndex("IsRead"));
					int iHospiatlID = cur.getInt(cur
							.getColumnIndex("HospitalID"));
					String Data = cur.getString(cur
							.getColumnIndex("strMsgID"));
					String DataSource = cur.getString(cur
							.getColumnIndex("DataSource"));

					String Title = cur.getString(cur
							.getColumnIndex("Title"));
					String LinkText = cur.getString(cur
							.getColumnIndex("LinkText"));
					int OpenMode = cur.getInt(cur
							.getColumnIndex("OpenMode"));
					int subAchiveID = cur.getInt(cur
							.getColumnIndex("SubArchiveType"));
					int SourceType = cur.getInt(cur
							.getColumnIndex("SourceType"));

					int OrgId = cur.getInt(cur
							.getColumnIndex("OrgId"));
					int DoctorId = cur.getInt(cur
							.getColumnIndex("DoctorId"));

					MsgSummary msg = new MsgSummary(AchiveId, PatientId,
							PatientFullName, Description, ArchiveType,
							ArchiveTime, ViewUrl, isRead, iHospiatlID, Data,
							DataSource, Title, LinkText,
							OpenMode, subAchiveID, SourceType, OrgId, DoctorId);
					list.add(msg);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			Logcat.e(TAG, "Failed to getMsgByTitle! " + "sql = " + sql, e);
		} finally {
			if (cur != null) {
				cur.close();
			}
			dbHelper.close();
		}
		return list;
	}

	/**
	 * 获取指定医院下，指定用户的指定消息类型的消息摘要信息
	 * 
	 * @param HospitalID
	 *            医院编号
	 * @param iUserID
	 *            用户编号
	 * @param archiveType
	 *            对应的消息类型值
	 * @return List<MsgSummary>
	 */
	public List<MsgSummary> getMsgByArchiveType(int HospitalID, long iUserID,
			long archiveType) {
		// Exact match on one ArchiveType, newest first, with the same mapping and failure handling
		// as getMsgByTitle.
		List<MsgSummary> list = null;
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("tb_msgsummary");
		sql.append(" where HospitalId = ");
		sql.append(HospitalID);
		sql.append(" and PatientId = ");
		sql.append(iUserID);
		sql.append(" and ArchiveType = ");
		sql.append(archiveType);
		sql.append(" order by ArchiveTime desc");

		list = new ArrayList<MsgSummary>();
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		Cursor cur = null;
		try {
			cur = dbHelper.getReadableDatabase().rawQuery(sql.toString(), null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					long AchiveId = cur.getLong(cur
							.getColumnIndex("AchiveId"));
					long PatientId = cur.getLong(cur
							.getColumnIndex("PatientId"));
					String PatientFullName = cur.getString(cur
							.getColumnIndex("PatientFullName"));
					String Description = cur.getString(cur
							.getColumnIndex("Description"));
					long ArchiveType = cur.getLong(cur
							.getColumnIndex("ArchiveType"));
					Date ArchiveTime = Util.parseDate(cur.getString(cur
							.getColumnIndex("ArchiveTime")));
					String ViewUrl = cur.getString(cur
							.getColumnIndex("ViewUrl"));
					int isRead = cur.getInt(cur
							.getColumnIndex("IsRead"));
					int iHospiatlID = cur.getInt(cur
							.getColumnIndex("HospitalID"));
					String Data = cur.getString(cur
							.getColumnIndex("strMsgID"));
					String DataSource = cur.getString(cur
							.getColumnIndex("DataSource"));

					String Title = cur.getString(cur
							.getColumnIndex("Title"));
					String LinkText = cur.getString(cur
							.getColumnIndex("LinkText"));
					int OpenMode = cur.getInt(cur
							.getColumnIndex("OpenMode"));
					int subAchiveID = cur.getInt(cur
							.getColumnIndex("SubArchiveType"));
					int SourceType = cur.getInt(cur
							.getColumnIndex("SourceType"));

					int OrgId = cur.getInt(cur
							.getColumnIndex("OrgId"));
					int DoctorId = cur.getInt(cur
							.getColumnIndex("DoctorId"));

					MsgSummary msg = new MsgSummary(AchiveId, PatientId,
							PatientFullName, Description, ArchiveType,
							ArchiveTime, ViewUrl, isRead, iHospiatlID, Data,
							DataSource, Title, LinkText,
							OpenMode, subAchiveID, SourceType, OrgId, DoctorId);
					list.add(msg);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			// Logs under the getMsgByTitle label; the SQL text in the message identifies the
			// actual query.
			Logcat.e(TAG, "Failed to getMsgByTitle! " + "sql = " + sql, e);
		} finally {
			if (cur != null) {
				cur.close();
			}
			dbHelper.close();
		}
		return list;
	}

	/** 转义SQL字符串字面量中的单引号 */
	private static String sqlEscape(Object value) {
		// String.valueOf turns null into the four letters null, so a null field is stored as the
		// text 'null' rather than SQL NULL. Example: it's becomes it''s, which SQLite reads back
		// as it's.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 保存消息摘要信息
	 * 
	 * @param stMsgSummary
	 *            要保存的可用的消息摘要结构
	 * @return boolean 保存成功或失败
	 */
	public synchronized boolean saveMsgSummary(MsgSummary stMsgSummary) {
		// The method is synchronized on this instance, so two saves through the same manager
		// cannot interleave the count-then-insert below; saves through different instances are not
		// serialized by it.
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		// Stays false when the message exists and nothing changed, so false means either unchanged
		// or failed.
		boolean result = false;
		
		// Existence is keyed on hospital, AchiveId, patient, ArchiveType and SubArchiveType. The
		// formatted time is passed but left out of the count query, so a resent message with a new
		// time counts as existing and takes the update path.
		if (countMsgSummaryForAchiveID(stMsgSummary.getiHospiatlID(),
				stMsgSummary.getAchiveId(), stMsgSummary.getPatientId(), stMsgSummary.getArchiveType(), stMsgSummary.getSubArchiveType(), Util.formatDate(stMsgSummary.getArchiveTime())) != 0) { // 判断消息是否重复
			
			// The existing-row path returns without closing the helper itself; the lookups it
			// calls close theirs.
			Logger.i(TAG, "数据库本地存在该消息:"+stMsgSummary.getAchiveId());
			String NewArchiveTime = Util.formatDate(stMsgSummary.getArchiveTime());

		   // This lookup matches on hospital, AchiveId, patient, type and subtype, and
		   // takes the first matching row.
		   MsgSummary msgSummary = getDateByMessageID(stMsgSummary.getiHospiatlID(), stMsgSummary.getAchiveId(),stMsgSummary.getPatientId(),stMsgSummary.getArchiveType(),stMsgSummary.getSubArchiveType(),Util.formatDate(stMsgSummary.getArchiveTime()));
		   
		   // msgSummary comes from the same five keys the count matched, so it is present here;
		   // both times are formatted by Util.formatDate, so they compare as strings in one
		   // format.
		   String OldArdArchiveTime= Util.formatDate(msgSummary.getArchiveTime());
			// Updates only when the time text or the Description differs; changes to other fields
			// alone, such as Title or IsRead, do not trigger an update.
			if (!NewArchiveTime.equals(OldArdArchiveTime) || !stMsgSummary.getDescription().equals(msgSummary.getDescription())) {// 判断本地数据是否和之前的数据有变化，如果有变化则更新
				// UpdateMsgSummary writes every column, IsRead included, from the incoming object,
				// so a local read mark is replaced by the incoming value.
				result = UpdateMsgSummary(stMsgSummary);
				Logger.i(TAG, "相同的消息ID相同的数据 ,并且日期时间不一样；则更新消息:"+stMsgSummary.getAchiveId());	
			}
		} else { // 如果符合条件，则保存消息到本地
			try {
				// Built by concatenation: text fields go through sqlEscape and are quoted, numbers
				// are inserted bare, and ArchiveTime is quoted without escaping since it comes
				// from Util.formatDate.
				String sql = "insert into tb_msgsummary( AchiveId ,PatientId ,PatientFullName,Description,ArchiveType,ArchiveTime, ViewUrl,IsRead,HospitalID,strMsgID,DataSource,Title,LinkText,OpenMode,SubArchiveType,SourceType,OrgId,DoctorId) values( "
						+ stMsgSummary.getAchiveId() + ", "
						+ stMsgSummary.getPatientId() + ", '"
						+ sqlEscape(stMsgSummary.getPatientFullName()) + "', '"
						+ sqlEscape(stMsgSummary.getDescription()) + "', "
						+ stMsgSummary.getArchiveType() + ", '"
						+ Util.formatDate(stMsgSummary.getArchiveTime()) + "', '"
						+ sqlEscape(stMsgSummary.getViewUrl()) + "',"
						+ stMsgSummary.getIsRead() + ","
						+ stMsgSummary.getiHospiatlID() + ", '"
						+ sqlEscape(stMsgSummary.getData()) + "', '"
						+ sqlEscape(stMsgSummary.getDataSource()) + "','"
						+ sqlEscape(stMsgSummary.getTitle()) + "','"
						+ sqlEscape(stMsgSummary.getLinkText()) + "',"
						+ stMsgSummary.getOpenMode() + ","
						+ stMsgSummary.getSubArchiveType() + ","
						+ stMsgSummary.getSourceType() + ","
						+ stMsgSummary.getOrgId() + ","
						+ stMsgSummary.getDoctorId() + ")";

				// execSQL returns nothing, so success is assumed whenever no exception is thrown.
				dbHelper.getWritableDatabase().execSQL(sql);
				result = true;
				Logger.i(TAG, "该消息在数数据库不存在；直接保存在数据库里:"+stMsgSummary.getAchiveId());	
			} catch (Exception e) {
				// The log label says saveLoginRecord, but it is logged from this insert path.
				Logcat.e(TAG, "Failed to saveLoginRecord!", e);
				Logcat.e(TAG, "保存消息摘要信息保存失败...");
				result = false;
			} finally {
				// Closes the helper on the insert path only; on the update path UpdateMsgSummary
				// closes its own.
				dbHelper.close();
			}

		}
		return result;
	}

	
	/**
	 * Returns null when no row matches. Only hospital, AchiveId, patient, type and subtype enter
	 * the query.
	 */
	private MsgSummary getDateByMessageID(int HospitalID,long AchiveID,long PatientID,long AchiveType,int AchiveSubType,String achiveTime) {
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		MsgSummary summary;
		// PatientID is bound as a ? argument and reaches SQLite as a string; the other keys are
		// concatenated into the text as numbers.
		Cursor cur =  dbHelper.getReadableDatabase().rawQuery("select * from tb_msgsummary"
				+ " where HospitalID = "
				+ HospitalID + " and AchiveId = "
				+ AchiveID + " and PatientId = ? and ArchiveType = "
				+ AchiveType + " and SubArchiveType = "
				+ AchiveSubType
   ,new String[] { String.valueOf(PatientID) });
		
		// Both branches close the cursor and the helper before returning, so the caller owns
		// nothing.
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
		
			long AchiveId = cur.getLong(cur
					.getColumnIndex("AchiveId"));
			long PatientId = cur.getLong(cur
					.getColumnIndex("PatientId"));
			String PatientFullName = cur.getString(cur
					.getColumnIndex("PatientFullName"));
			String Description = cur.getString(cur
					.getColumnIndex("Description"));
			long ArchiveType = cur.getLong(cur
					.getColumnIndex("ArchiveType"));
			Date ArchiveTime = Util.parseDate(cur.getString(cur
					.getColumnIndex("ArchiveTime")));
			String ViewUrl = cur.getString(cur
					.getColumnIndex("ViewUrl"));
			int isRead = cur.getInt(cur
					.getColumnIndex("IsRead"));
			int iHospiatlID = cur.getInt(cur
					.getColumnIndex("HospitalID"));
			String Data = cur.getString(cur
					.getColumnIndex("strMsgID"));
			String DataSource = cur.getString(cur
					.getColumnIndex("DataSource"));

			String Title = cur.getString(cur
					.getColumnIndex("Title"));
			String LinkText = cur.getString(cur
					.getColumnIndex("LinkText"));
			int OpenMode = cur.getInt(cur
					.getColumnIndex("OpenMode"));
			int subAchiveID = cur.getInt(cur
					.getColumnIndex("SubArchiveType"));
			int SourceType = cur.getInt(cur
					.getColumnIndex("SourceType"));
			int OrgId = cur.getInt(cur
					.getColumnIndex("OrgId"));
			int DoctorId = cur.getInt(cur
					.getColumnIndex("DoctorId"));
			
			
			// The cursor and helper are closed before the object is built; all values were already
			// copied into locals, so nothing reads the cursor after this.
			cur.close();
			dbHelper.close();
            summary = new MsgSummary(AchiveId, PatientId,
					PatientFullName, Description, ArchiveType,
					ArchiveTime, ViewUrl, isRead, iHospiatlID, Data,
					DataSource, Title, LinkText,
					OpenMode, subAchiveID, SourceType, OrgId, DoctorId);
			
		}
		else {
			if (cur != null) {
				cur.close();
			}
			dbHelper.close();
			// A null return signals no match; saveMsgSummary only calls this after a nonzero count
			// on the same keys.
			summary = null;
		}
		
		return summary;
	}
	/**
	 * 统计查找数据库中未读消息总条数
	 * 
	 * @param HospitalID
	 * @param PatientId
	 * @return long
	 */
	public long countMsgSummaryNotRead(int HospitalID, int PatientId) {
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		// count(*) always yields exactly one row, so moveToFirst and getLong(0) work even when
		// nothing matches, giving 0. The count uses the writable database although it only reads.
		Cursor c = dbHelper
				.getWritableDatabase()
				.rawQuery(
						"select count(*) from tb_msgsummary"
								+ " where IsRead = 0"
								+ " and HospitalID = "
								+ HospitalID + " and PatientId"
								+ " = " + PatientId, null);
		c.moveToFirst();
		long count = c.getLong(0);
		if (c != null) {
			c.close();
		}
		dbHelper.close();
		return count;
	}

	/**
	 * 统计查找数据库中统一消息摘要编号的所有记录条数
	 * 
	 * @param HospitalID
	 *            医院编号
	 * @param AchiveID
	 *            消息摘要编号
	 * @param PatientId
	 *            用户编号
	 * @param AchiveType
	 *            消息类型
	 * @param AchiveSubType
	 *            消息子类型
	 * @param AchiveTime
	 *            消息时间
	 * @return long
	 */
	public long countMsgSummaryForAchiveID(int HospitalID, long AchiveID,
			long PatientId, long AchiveType, int AchiveSubType,String AchiveTime) {
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		// AchiveTime is accepted but does not enter the where clause. The count covers the five
		// keys only, and saveMsgSummary treats any nonzero result as already stored.
		Cursor c = dbHelper
				.getWritableDatabase()
				.rawQuery(
						"select count(*) from tb_msgsummary"
								+ " where HospitalID = "
								+ HospitalID + " and AchiveId"
								+ " = " + AchiveID + " and "
								+ "PatientId = " + PatientId
								+ " and ArchiveType = "
								+ AchiveType + " and "
								+ "SubArchiveType = " + AchiveSubType, null);
		c.moveToFirst();
		long count = c.getLong(0);
		if (c != null) {
			c.close();
		}
		dbHelper.close();
		return count;
	}

	/**
	 * 更新本地属性值isRead
	 * 
	 * @param HospitalID
	 *            医院ID
	 * @param AchiveId
	 *            消息摘要编号
	 * @param AchiveType
	 *            消息类型
	 * @param AchiveTime
	 *            消息发送的时间
	 * @return 如果更新本地的数据库失败，则返回false；否者返回true
	 */
	public boolean UpdateColumnRead(int HospitalID, long AchiveId,
			long AchiveType, String AchiveTime) {
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		try {
			// There is no patient filter, so matching rows of every patient are marked read.
			// AchiveTime is compared as text and must match the stored format exactly; a time in
			// another format matches no row, yet the method still returns true, because execSQL
			// reports no row count.
			dbHelper.getWritableDatabase().execSQL(
					"update tb_msgsummary set "
							+ "IsRead = 1" + " where "
							+ "HospitalID = " + HospitalID
							+ " and AchiveId = "
							+ AchiveId + " and ArchiveType"
							+ " = " + AchiveType + " and "
							+ "ArchiveTime = '" + AchiveTime
							+ "'");
		} catch (Exception e) {
			Logcat.e(TAG, "Failed to updateColumnRead!", e);
			return false;
		} finally {
			dbHelper.close();
		}
		return true;
	}

	/**
	 * 将指定用户指定消息类型的消息设为已读
	 * 
	 * @param HospitalID
	 *            医院ID
	 * @param patientid
	 *            用户ID
	 * @param AchiveType
	 *            消息类型
	 * @return 如果更新本地的数据库失败，则返回false；否者返回true
	 */
	public boolean UpdateColumnRead2(int HospitalID, int patientid,
			long AchiveType) {
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		try {
			// Marks every row of one type for the patient as read. It returns true whenever no
			// exception is thrown, even when no row matched.
			dbHelper.getWritableDatabase().execSQL(
					"update tb_msgsummary set "
							+ "IsRead = 1" + " where "
							+ "HospitalID = " + HospitalID
							+ " and ArchiveType = "
							+ AchiveType + " and PatientId"
							+ " = '" + patientid + "'");
		} catch (Exception e) {
			Logcat.e(TAG, "Failed to updateColumnRead!", e);
			return false;
		} finally {
			dbHelper.close();
		}
		return true;
	}

	/**
	 * 更新本地的数据到数据库里面
	 * 
	 * @param stMsgSummary
	 *            要更新的消息摘要
	 * @return 如果更新本地的数据库失败，则返回false；否者返回true
	 */
	public boolean UpdateMsgSummary(MsgSummary stMsgSummary) {
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		// The database is opened before the try, so a failure to open reaches the caller instead
		// of returning false.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Every column is rewritten from the object, including the key columns, which keep
			// their values because the where clause matches on them.
			ContentValues values = new ContentValues();

			values.put("AchiveId", stMsgSummary.getAchiveId());
			values.put("PatientId", stMsgSummary.getPatientId());
			values.put("PatientFullName",
					stMsgSummary.getPatientFullName());
			values.put("Description", stMsgSummary.getDescription());
			values.put("ArchiveType", stMsgSummary.getArchiveType());
			values.put("SubArchiveType", stMsgSummary.getSubArchiveType());

			// ArchiveTime goes through Util.formatDate, the same form the insert path writes, so
			// later text comparisons and exact-time updates keep matching.
			values.put("ArchiveTime",
					Util.formatDate(stMsgSummary.getArchiveTime()));
			values.put("ViewUrl", stMsgSummary.getViewUrl());
			values.put("IsRead", stMsgSummary.getIsRead());
			values.put("HospitalID", stMsgSummary.getiHospiatlID());
			values.put("strMsgID", stMsgSummary.getData());
			values.put("DataSource", stMsgSummary.getDataSource());
			values.put("Title", stMsgSummary.getTitle());
			values.put("LinkText", stMsgSummary.getLinkText());
			values.put("OpenMode", stMsgSummary.getOpenMode());
			values.put("SourceType", stMsgSummary.getSourceType());
			
			values.put("OrgId", stMsgSummary.getOrgId());
			values.put("DoctorId", stMsgSummary.getDoctorId());
			
			// The where clause matches hospital, AchiveId, patient, type and subtype, so only
			// that patient's row receives these values. code is the number of rows changed, and 0
			// still returns true.
			int code = db.update("tb_msgsummary", values,
					" HospitalID = ? and "
							+ " AchiveId = ? and PatientId = ? and ArchiveType = ? and "
							+ "SubArchiveType = ? ",
					new String[] {
							String.valueOf(stMsgSummary.getiHospiatlID()),
							String.valueOf(stMsgSummary.getAchiveId()),
							String.valueOf(stMsgSummary.getPatientId()),
							String.valueOf(stMsgSummary.getArchiveType()), 
							String.valueOf(stMsgSummary.getSubArchiveType())});

			// Logs the number of updated rows; zero does not turn the result into false.
			Logger.i(TAG, "UpdateMsgSummary更新数据的记录: " + code);
		} catch (Exception ex) {
			Logcat.e(TAG, "Failed to UpdateMsgSummary!", ex);
			ex.printStackTrace();
			return false;
		} finally {
			// Closes the database handle and then the helper, whether the update succeeded or not.
			db.close();
			dbHelper.close();

		}
		return true;
	}

	/**
	 * Deletes rows of every hospital and patient whose ArchiveTime is earlier than RETAIN_MAX_DAY
	 * days before now. There is no catch, so a failure reaches the caller after the finally block
	 * closes the helper.
	 */
	public void deleteMsgSummaryForTime() {
		Calendar cal = Calendar.getInstance();
		// Calendar.getInstance takes the current date and time, and add moves back 300 calendar
		// days across month and year ends while keeping the time of day; how much of that time
		// counts depends on what Util.formatDate writes.
		cal.add(Calendar.DATE, -MsgSummaryManager.RETAIN_MAX_DAY);
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		try {
			// ArchiveTime is compared as text, which follows time order only when the formatted
			// values are fixed-width with the most significant field first.
			dbHelper.getWritableDatabase().execSQL(
					"delete from tb_msgsummary where "
							+ "ArchiveTime < '"
							+ Util.formatDate(cal.getTime()) + "'");
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 根据起始和终止时间 获得数据(当月统计)
	 * 
	 * @param HospitalID
	 *            医院编号
	 * @param iUserID
	 *            用户编号
	 * @param startDate
	 *            起始日期
	 * @param overDate
	 *            终止日期
	 * @return List<MsgSummary>
	 */
	public List<MsgSummary> getMsgByDate(int HospitalID, long iUserID,
			String startDate, String overDate) {
		// Filters on a fixed list of twelve ArchiveType values. startDate and overDate are quoted
		// without escaping, and both bounds are inclusive text comparisons, so an overDate given
		// as a date alone sorts before stored values of that day that carry a time and leaves them
		// out.
		String sql = "select * from tb_msgsummary where HospitalId = "+HospitalID+" and PatientId = "+iUserID+" and ArchiveType in(8,16,32,64,128,256,512,1024,2048,4096,524288,1048576) "+" and ArchiveTime >= '"+startDate+"' and ArchiveTime <= '"+overDate+"' order by ArchiveTime desc";		
		// Created before the query, so the result is never null.
		List<MsgSummary> list = new ArrayList<MsgSummary>();
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		Cursor cur = null;
		try {
			cur = dbHelper.getReadableDatabase().rawQuery(sql.toString(), null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					long AchiveId = cur.getLong(cur
							.getColumnIndex("AchiveId"));
					long PatientId = cur.getLong(cur
							.getColumnIndex("PatientId"));
					String PatientFullName = cur.getString(cur
							.getColumnIndex("PatientFullName"));
					String Description = cur.getString(cur
							.getColumnIndex("Description"));
					long ArchiveType = cur.getLong(cur
							.getColumnIndex("ArchiveType"));
					Date ArchiveTime = Util.parseDate(cur.getString(cur
							.getColumnIndex("ArchiveTime")));
					String ViewUrl = cur.getString(cur
							.getColumnIndex("ViewUrl"));
					int isRead = cur.getInt(cur
							.getColumnIndex("IsRead"));
					int iHospiatlID = cur.getInt(cur
							.getColumnIndex("HospitalID"));
					String Data = cur.getString(cur
							.getColumnIndex("strMsgID"));
					String DataSource = cur.getString(cur
							.getColumnIndex("DataSource"));

					String Title = cur.getString(cur
							.getColumnIndex("Title"));
					String LinkText = cur.getString(cur
							.getColumnIndex("LinkText"));
					int OpenMode = cur.getInt(cur
							.getColumnIndex("OpenMode"));
					int subAchiveID = cur.getInt(cur
							.getColumnIndex("SubArchiveType"));
					int SourceType = cur.getInt(cur
							.getColumnIndex("SourceType"));

					int OrgId = cur.getInt(cur
							.getColumnIndex("OrgId"));
					int DoctorId = cur.getInt(cur
							.getColumnIndex("DoctorId"));
					MsgSummary msg = new MsgSummary(AchiveId, PatientId,
							PatientFullName, Description, ArchiveType,
							ArchiveTime, ViewUrl, isRead, iHospiatlID, Data,
							DataSource, Title, LinkText,
							OpenMode, subAchiveID, SourceType, OrgId, DoctorId);
					list.add(msg);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			Logcat.e(TAG, "Failed to getMsgByTitle! " + "sql = " + sql, e);
		} finally {
			if (cur != null) {
				cur.close();
			}
			dbHelper.close();
		}

		return list;
	}

	/**
	 * 根据起始和终止时间和获得数据(当年统计和一日统计)
	 * 
	 * @param HospitalID
	 *            医院编号
	 * @param iUserID
	 *            用户编号
	 * @param archType
	 *            类型
	 * @param startDate
	 *            起始日期
	 * @param overDate
	 *            终止日期
	 * @return List<MsgSummary>
	 */
	public List<MsgSummary> getMsgByDate(int HospitalID, long iUserID,
			long archType, String startDate, String overDate) {
		// Same inclusive text range as the other overload, but for one caller-given ArchiveType
		// instead of the fixed list.
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append("tb_msgsummary");
		sql.append(" where HospitalId = ");
		sql.append(HospitalID);
		sql.append(" and PatientId = ");
		sql.append(iUserID);
		sql.append(" and ArchiveType=");
		sql.append(archType);
		sql.append(" and ArchiveTime >= '");
		sql.append(startDate);
		sql.append("' and ArchiveTime <= '");
		sql.append(overDate);
		sql.append("' order by ArchiveTime desc");

		// The list starts empty and is returned as it stands if the query fails partway.
		List<MsgSummary> list = new ArrayList<MsgSummary>();
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		Cursor cur = null;
		try {
			cur = dbHelper.getReadableDatabase().rawQuery(sql.toString(), null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					long AchiveId = cur.getLong(cur
							.getColumnIndex("AchiveId"));
					long PatientId = cur.getLong(cur
							.getColumnIndex("PatientId"));
					String PatientFullName = cur.getString(cur
							.getColumnIndex("PatientFullName"));
					String Description = cur.getString(cur
							.getColumnIndex("Description"));
					long ArchiveType = cur.getLong(cur
							.getColumnIndex("ArchiveType"));
					Date ArchiveTime = Util.parseDate(cur.getString(cur
							.getColumnIndex("ArchiveTime")));
					String ViewUrl = cur.getString(cur
							.getColumnIndex("ViewUrl"));
					int isRead = cur.getInt(cur
							.getColumnIndex("IsRead"));
					int iHospiatlID = cur.getInt(cur
							.getColumnIndex("HospitalID"));
					String Data = cur.getString(cur
							.getColumnIndex("strMsgID"));
					String DataSource = cur.getString(cur
							.getColumnIndex("DataSource"));

					String Title = cur.getString(cur
							.getColumnIndex("Title"));
					String LinkText = cur.getString(cur
							.getColumnIndex("LinkText"));
					int OpenMode = cur.getInt(cur
							.getColumnIndex("OpenMode"));
					int subAchiveID = cur.getInt(cur
							.getColumnIndex("SubArchiveType"));
					int SourceType = cur.getInt(cur
							.getColumnIndex("SourceType"));

					int OrgId = cur.getInt(cur
							.getColumnIndex("OrgId"));
					int DoctorId = cur.getInt(cur
							.getColumnIndex("DoctorId"));
					MsgSummary msg = new MsgSummary(AchiveId, PatientId,
							PatientFullName, Description, ArchiveType,
							ArchiveTime, ViewUrl, isRead, iHospiatlID, Data,
							DataSource, Title, LinkText,
							OpenMode, subAchiveID, SourceType, OrgId, DoctorId);
					list.add(msg);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			Logcat.e(TAG, "Failed to getMsgByTitle! " + "sql = " + sql, e);
		} finally {
			if (cur != null) {
				cur.close();
			}
			dbHelper.close();
		}

		return list;

	}

	/**
	 * 根据起始和终止时间 按天统计消息条数
	 * 
	 * @param HospitalID
	 *            医院编号
	 * @param iUserID
	 *            用户编号
	 * @param archType
	 *            消息类型
	 * @param startDate
	 *            起始日期
	 * @param overDate
	 *            终止日期
	 * @return List<Integer>
	 */
	public List<Integer> getMsgCountByDay(int HospitalID, long iUserID,
			long archType, String startDate, String overDate) {
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) as DAYCOUNT from ");
		sql.append("tb_msgsummary");
		sql.append(" where HospitalId = ");
		sql.append(HospitalID);
		sql.append(" and PatientId = ");
		sql.append(iUserID);
		sql.append(" and ArchiveType=");
		sql.append(archType);
		sql.append(" and ArchiveTime >= '");
		sql.append(startDate);
		sql.append("' and ArchiveTime <= '");
		sql.append(overDate);
		sql.append("'");
		// The closing quote ends the literal, so group by needs no space before it.
		// substr(ArchiveTime,1,10) takes the first ten characters as the day key, giving one count
		// per distinct prefix.
		sql.append("group by ");
		sql.append("substr(ArchiveTime,1,10) ");
		sql.append("order by ");
		sql.append("ArchiveTime");
		sql.append(" desc");
		// Only counts are returned, newest day first, with no day labels. Days with no messages
		// produce no entry, so positions in the list do not line up with calendar days.
		List<Integer> list = new ArrayList<Integer>();
		SQLiteHelper dbHelper = NetHospitalDBHelper
				.getNetHospitalDBHelper(mContext);
		Cursor cur = null;
		try {
			cur = dbHelper.getReadableDatabase().rawQuery(sql.toString(), null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					// DAYCOUNT is the alias given to count(*) above; the two names must match.
					int count = cur.getInt(cur.getColumnIndex("DAYCOUNT"));
					list.add(count);
					cur.moveToNext();
				}
			}
		} catch (Exception e) {
			Logcat.e(TAG, "Failed to getMsgByTitle! " + "sql = " + sql, e);
		} finally {
			if (cur != null) {
				cur.close();
			}
			dbHelper.close();
		}

		return list;
	}
	
	/**设置动态信息为已读状态*/
	public void setDynamicInfoOnRead(int hospitalID, long userID) {  

		//根据医院ID、用户ID、动态信息的消息类型 作为条件在数据库找到对应的行  
        String whereClause = "HospitalId = ? and " +  
                "PatientId = ? and (ArchiveType" +  
                " = ? or ArchiveType = ?)";  

        //上面 ? 的对应参数  
        String[] whereArgs = {  
                String.valueOf(hospitalID),  
                String.valueOf(userID),  
                "67108864",  
                "134217728"  
        };  

        //需要更新的字段值  
        ContentValues values = new ContentValues();  
        //0:未读  
        //1:已读  
        values.put("IsRead", 1);  

        // Marks read the patient's rows of the two listed ArchiveType values; the arguments are
        // bound as strings and the count of changed rows is ignored.
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
        SQLiteDatabase db = dbHelper.getWritableDatabase();  
      
        //执行更新操作  
        db.update("tb_msgsummary", values, whereClause, whereArgs);  
    }
	
	/**设置指定消息类型的消息为已读状态*/
	public void setMsgGroupOnRead(int hospitalID, long userID, long archiveType) {

		//根据医院ID、用户ID、消息类型 作为条件在数据库找到对应的行  
        String whereClause = "HospitalId = ? and " +  
                "PatientId = ? and ArchiveType = ?";  

        //上面 ? 的对应参数  
        String[] whereArgs = {  
                String.valueOf(hospitalID),  
                String.valueOf(userID),
                String.valueOf(archiveType)  
           
        };  

        //需要更新的字段值  
        ContentValues values = new ContentValues();  
        //0:未读  
        //1:已读  
        values.put("IsRead", 1);  

        // Same update as setDynamicInfoOnRead but for one caller-given ArchiveType; no match
        // passes silently.
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
        SQLiteDatabase db = dbHelper.getWritableDatabase();  
      
        //执行更新操作  
        db.update("tb_msgsummary", values, whereClause, whereArgs);  
    }
	
	/**设置指定用户的消息为已读状态*/
	public void setMessageOnRead(int hospitalID, long userID, long achiveID, long archiveType, Date archiveTime) {  

		//根据医院ID、用户ID、消息ID、消息类型、消息时间 作为条件在数据库找到对应的行  
        String whereClause = "HospitalId = ? and " +  
                "PatientId = ? and AchiveId" +  
                " = ? and ArchiveType = ? and ArchiveTime = ?";  

        //上面 ? 的对应参数  
        String[] whereArgs = {  
                String.valueOf(hospitalID),  
                String.valueOf(userID),  
                String.valueOf(achiveID),  
                String.valueOf(archiveType),  
                Util.formatDate(archiveTime)                
        };  

        //需要更新的字段值  
        ContentValues values = new ContentValues();  
        //0:未读  
        //1:已读  
        values.put("IsRead", 1);  

        // Targets one message by five keys. archiveTime is formatted with Util.formatDate, so it
        // equals the stored text only when the stored value was also written by that function.
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
        SQLiteDatabase db = dbHelper.getWritableDatabase();  
      
        //执行更新操作  
        db.update("tb_msgsummary", values, whereClause, whereArgs);  
    }
	
	/**获取消息最后收到的日期时间*/
	public String getMaxMessageDate()
	{  
		// Stays null when the query gives no usable row.
		String maxDate = null;  

		SQLiteHelper helper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
		SQLiteDatabase db = helper.getReadableDatabase();  

		// MAX runs over the whole table, across all hospitals and patients. As a text column its
		// maximum is the latest time only under a sortable format. An aggregate always returns one
		// row, so on an empty table MaxDate is SQL NULL and getString gives null.
		String sql = "SELECT MAX(ArchiveTime) AS MaxDate FROM " + "tb_msgsummary";  
		Cursor cursor = db.rawQuery(sql, null);  

		if(cursor.getCount() > 0 && cursor.moveToFirst())  
		{  
			maxDate = cursor.getString(cursor.getColumnIndex("MaxDate"));  
			// Cursor and database are closed inside the branch, after the value has been read.
			cursor.close();  
			db.close();  
		}  
		return maxDate;  
	}
	
	/**删除本地所有消息*/
	public void deleteAllMessage()  
	{  
		SQLiteHelper helper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
		SQLiteDatabase db = helper.getWritableDatabase();  

		// A null where clause deletes every row of every hospital and patient; the database handle
		// is closed right after.
		db.delete("tb_msgsummary", null, null);  

		db.close();  
	}
	
	/**将指定时间之前的消息设为已读状态*/
	public void setBeforeDateMsgOnRead(String date) {   	      
				
		//以消息时间作为条件在数据库找到对应的行  
		String whereClause = "ArchiveTime <= ?";  

		//上面 ? 的对应参数  
		String[] whereArgs = {
			String.valueOf(date)			 
		};  

		//需要更新的字段值  
		ContentValues values = new ContentValues();  
		//0:未读  
		//1:已读  
		values.put("IsRead", 1);  

		// Inclusive cutoff on ArchiveTime as text, across all hospitals and patients.
		// String.valueOf turns a null date into the text null, which is then compared as that
		// string.
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
		SQLiteDatabase db = dbHelper.getWritableDatabase();  
		  
		//执行更新操作  
		db.update("tb_msgsummary", values, whereClause, whereArgs);  
	}
	

	/**根据消息类型 获取 消息摘要*/
	public List<MsgSummary> getMsgSummaryByArchiveType(int hospitalID, long userID, long archiveType)  
	{
		// Same query and mapping as getMsgByArchiveType but without a try block, so a failure goes
		// to the caller and the list is never partial.
		List<MsgSummary> list = new ArrayList<MsgSummary>(); 
		
		String sql = "SELECT * FROM tb_msgsummary WHERE HospitalId = " + hospitalID + " AND " + 
				"PatientId = " + userID + " AND ArchiveType=" + archiveType + " ORDER BY ArchiveTime DESC";
		
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		Cursor cursor = db.rawQuery(sql, null);  

		if(cursor != null	)  
		{  
			// moveToNext from before-first visits each row, the first included.
			while(cursor.moveToNext())
			{
				long AchiveId = cursor.getLong(cursor
						.getColumnIndex("AchiveId"));
				long PatientId = cursor.getLong(cursor
						.getColumnIndex("PatientId"));
				String PatientFullName = cursor.getString(cursor
						.getColumnIndex("PatientFullName"));
				String Description = cursor.getString(cursor
						.getColumnIndex("Description"));
				long ArchiveTypeTemp = cursor.getLong(cursor
						.getColumnIndex("ArchiveType"));
				Date ArchiveTime = Util.parseDate(cursor.getString(cursor
						.getColumnIndex("ArchiveTime")));
				String ViewUrl = cursor.getString(cursor
						.getColumnIndex("ViewUrl"));
				int isRead = cursor.getInt(cursor
						.getColumnIndex("IsRead"));
				int iHospiatlID = cursor.getInt(cursor
						.getColumnIndex("HospitalID"));
				String Data = cursor.getString(cursor
						.getColumnIndex("strMsgID"));
				String DataSource = cursor.getString(cursor
						.getColumnIndex("DataSource"));

				String Title = cursor.getString(cursor
						.getColumnIndex("Title"));
				String LinkText = cursor.getString(cursor
						.getColumnIndex("LinkText"));
				int OpenMode = cursor.getInt(cursor
						.getColumnIndex("OpenMode"));
				int subAchiveID = cursor.getInt(cursor
						.getColumnIndex("SubArchiveType"));
				int SourceType = cursor.getInt(cursor
						.getColumnIndex("SourceType"));

				int OrgId = cursor.getInt(cursor
						.getColumnIndex("OrgId"));
				int DoctorId = cursor.getInt(cursor
						.getColumnIndex("DoctorId"));
				MsgSummary msg = new MsgSummary(AchiveId, PatientId,
						PatientFullName, Description, ArchiveTypeTemp,
						ArchiveTime, ViewUrl, isRead, iHospiatlID, Data,
						DataSource, Title, LinkText,
						OpenMode, subAchiveID, SourceType, OrgId, DoctorId);
				list.add(msg);
	        }
			cursor.close();
		}
		return list;
		
	}
	
	/**获取 咨询 未读消息总数*/
	public int getConsultUnReadMsgCount(int hospitalID, long userID) {
		
		int count = 0;
			
		//根据医院ID、用户ID、消息类型 作为条件在数据库找到对应的行  
        String sql = "select count(IsRead) from tb_msgsummary where " +  
        		"HospitalID = " + hospitalID + " and PatientId = " + userID + 
        		" and ArchiveType = 268435456 and IsRead = 0";  

		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		Cursor cursor = db.rawQuery(sql, null);  

		if(cursor != null && cursor.moveToFirst()) {
			// The result column takes its name from its expression text, count(IsRead), so
			// changing the expression means changing this lookup. Because the filter keeps only
			// IsRead = 0 rows, the count equals the number of unread messages.
			count = cursor.getInt(cursor.getColumnIndex("count(IsRead)"));
		}
		if (cursor != null) {
			cursor.close();
		}

        return count;
    }
	
	/**获取 服务计划 未读消息总数*/
	public int getUnReadMsgCountByServicePlan(int hospitalID, long userID) {
		
		int count = 0;
			
		//根据医院ID、用户ID、消息类型 作为条件在数据库找到对应的行  
        String sql = "select count(IsRead) from tb_msgsummary where " +  
        		"HospitalID = " + hospitalID + " and PatientId = " + userID + 
        		" and ArchiveType = 8589934592 and IsRead = 0";  

		// Same pattern as getConsultUnReadMsgCount with another fixed ArchiveType; the literal
		// exceeds the int range, and SQLite handles it as a 64-bit integer.
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		Cursor cursor = db.rawQuery(sql, null);  

		if(cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count(IsRead)"));
		}
		if (cursor != null) {
			cursor.close();
		}

        return count;
    }
	
	/**设置所有 咨询 消息已读*/
	public void setAllConsultMsgRead(int hospitalID, long userID) {  

		// 根据医院ID、用户ID、消息类型 作为条件在数据库找到对应的行  
        String whereClause = "HospitalID = ? and " +  
                "PatientId = ? and ArchiveType = ?";  

        // 上面 ? 的对应参数  
        String[] whereArgs = {  
                String.valueOf(hospitalID),  
                String.valueOf(userID),  
                "268435456" 
        };  

        // 需要更新的字段值  
        ContentValues values = new ContentValues();  
        // 0:未读  
        // 1:已读  
        values.put("IsRead", 1);  

        // Counterpart of getConsultUnReadMsgCount with the same hospital, patient and type filter,
        // so afterwards that count returns 0 for this patient.
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
        SQLiteDatabase db = dbHelper.getWritableDatabase();  
      
        // 执行更新操作  
        db.update("tb_msgsummary", values, whereClause, whereArgs);
    }
	
	/**获取 问答 未读消息总数*/
	public int getQuestinUnReadMsgCount(int hospitalID, long userID) {
		
		int count = 0;
										
		//根据医院ID、用户ID、消息类型 作为条件在数据库找到对应的行  
		String sql = "select count(IsRead) from tb_msgsummary where " +  
		"HospitalID = " + hospitalID + " and PatientId = " + userID + 
		" and ArchiveType = 16384 and IsRead = 0";  
		
		// Same count pattern as the other unread counters, read by the column name count(IsRead).
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		Cursor cursor = db.rawQuery(sql, null);  
		
		if(cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count(IsRead)"));
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return count;
	}
	
	/**设置所有 问答 消息已读*/
	public void setAllQuestionMsgRead(int hospitalID, long userID) {  
				
		// 根据医院ID、用户ID、消息类型 作为条件在数据库找到对应的行  
		String whereClause = "HospitalID = ? and " +  
		"PatientId = ? and ArchiveType = ?";  
		
		// 上面 ? 的对应参数  
		String[] whereArgs = {  
		                 String.valueOf(hospitalID),  
		                 String.valueOf(userID),  
		                 "16384" 
		};  
		
		// 需要更新的字段值  
		ContentValues values = new ContentValues();  
		// 0:未读  
		// 1:已读  
		values.put("IsRead", 1);  
		
		// Counterpart of getQuestinUnReadMsgCount; the bound type string matches the literal used
		// in that count.
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
		SQLiteDatabase db = dbHelper.getWritableDatabase();  
		
		// 执行更新操作  
		db.update("tb_msgsummary", values, whereClause, whereArgs);
	}
	
	/**获取 我的报告及检查 未读消息总数*/
	public int getMyReportUnReadMsgCount(int hospitalID, long userID) {
		
		// strTypes is placed inside in ( ), so it must be a comma-separated list of numbers.
		// setMyReportMsgRead builds the same list, which keeps this count and the mark-read in
		// step.
		String strTypes = NethospitalUtil.parseAllReportMsgTypes(mContext);
		
		int count = 0;
			
		//根据医院ID、用户ID、消息类型 作为条件在数据库找到对应的行  
        String sql = "select count(IsRead) from tb_msgsummary where " +  
        		"HospitalID = " + hospitalID + " and PatientId = " + userID + 
        		" and ArchiveType in (" + strTypes + ")" + " and IsRead = 0";  

		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		Cursor cursor = db.rawQuery(sql, null);  

		if(cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count(IsRead)"));
		}
		if (cursor != null) {
			cursor.close();
		}

        return count;
    }
	
	/**设置所有 我的报告 消息已读*/
	public void setMyReportMsgRead(int hospitalID, long userID) {  

		String strTypes = NethospitalUtil.parseAllReportMsgTypes(mContext);
		
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		
        // Uses the same type list as getMyReportUnReadMsgCount, so after it runs that count
        // returns 0 for this patient; the statement is built by concatenation and executed without
        // a catch.
        String sql = "update tb_msgsummary set IsRead = 1 where HospitalID" +
        	" = " + hospitalID +  " and PatientId = " + userID + 
    		" and ArchiveType in (" + strTypes + ")";  
        
        db.execSQL(sql);
    }
	
	/**获取 未读问卷调查消息总数*/
	public int getQuestionnaireUnReadMsgCount(int hospitalID, long userID) {
		
		int count = 0;
			
		//根据医院ID、用户ID、消息类型 作为条件在数据库找到对应的行  
        String sql = "select count(IsRead) from tb_msgsummary where " +  
        		"HospitalID = " + hospitalID + " and PatientId = " + userID + 
        		" and ArchiveType = 536870912 and IsRead = 0";  

		// Same count pattern with the questionnaire type literal, which must equal the one bound
		// in setQuestionnaireMsgRead.
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		Cursor cursor = db.rawQuery(sql, null);  

		if(cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count(IsRead)"));
		}
		if (cursor != null) {
			cursor.close();
		}

        return count;
    }
	
	/**设置 未读问卷调查消息已读*/
	public void setQuestionnaireMsgRead(int hospitalID, long userID) {  

		// 根据医院ID、用户ID、消息类型 作为条件在数据库找到对应的行  
        String whereClause = "HospitalID = ? and " +  
                "PatientId = ? and ArchiveType = ?";  

        // 上面 ? 的对应参数  
        String[] whereArgs = {  
                String.valueOf(hospitalID),  
                String.valueOf(userID),  
                "536870912" 
        };  

        // 需要更新的字段值  
        ContentValues values = new ContentValues();  
        // 0:未读  
        // 1:已读  
        values.put("IsRead", 1);  

        // Counterpart of getQuestionnaireUnReadMsgCount; the number of changed rows is ignored.
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
        SQLiteDatabase db = dbHelper.getWritableDatabase();  
      
        // 执行更新操作  
        db.update("tb_msgsummary", values, whereClause, whereArgs);
    }
	
	/**获取 未读反馈消息总数*/
	public int getFeedbackUnReadMsgCount(int hospitalID, long userID) {
		
		int count = 0;
			
		//根据医院ID、用户ID、消息类型 作为条件在数据库找到对应的行  
        String sql = "select count(IsRead) from tb_msgsummary where " +  
        		"HospitalID = " + hospitalID + " and PatientId = " + userID + 
        		" and ArchiveType = 2199023255552 and IsRead = 0";  

		// Same count pattern; the type literal exceeds the int range and must equal the string
		// bound in setFeedbackMsgRead.
		SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		Cursor cursor = db.rawQuery(sql, null);  

		if(cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count(IsRead)"));
		}
		if (cursor != null) {
			cursor.close();
		}

        return count;
    }
	
	/**设置 未读反馈消息已读*/
	public void setFeedbackMsgRead(int hospitalID, long userID) {  

		// 根据医院ID、用户ID、消息类型 作为条件在数据库找到对应的行  
        String whereClause = "HospitalID = ? and " +  
                "PatientId = ? and ArchiveType = ?";  

        // 上面 ? 的对应参数  
        String[] whereArgs = {  
                String.valueOf(hospitalID),  
                String.valueOf(userID),  
                "2199023255552" 
        };  

        // 需要更新的字段值  
        ContentValues values = new ContentValues();  
        // 0:未读  
        // 1:已读  
        values.put("IsRead", 1);  

        // Counterpart of getFeedbackUnReadMsgCount; after it runs, that count returns 0 for this
        // hospital and patient.
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);  
        SQLiteDatabase db = dbHelper.getWritableDatabase();  
      
        // 执行更新操作  
        db.update("tb_msgsummary", values, whereClause, whereArgs);
    }
	
}
