/*
 * Keeps archived messages per hospital and user in a LitePal table and handles listing, grouping,
 * counting, marking as read and deleting. getMsgSummary is the shared query: it turns a list of
 * FunctionMsgTypes into a SQL type clause with buildTypeClause, and the grouping methods build on
 * its newest-first result. Date conditions pass Date.getTime() as text. Updates and deletes go
 * through setRead and delete, which log failures instead of throwing. saveMsgSummary is
 * synchronized on the instance, so two saves through the same manager cannot both find a message
 * missing and insert it twice; the other methods are not synchronized.
 */
package com.calvidor.managementlib.Manager;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.calvidor.managementlib.bean.FunctionMsgTypes;
import com.calvidor.managementlib.bean.MsgSummaryGroup;
import com.calvidor.managementlib.bean.NewMsgSummary;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 归档消息（NewMsgSummary，LitePal表）的本地存取。
 * 与旧的MsgSummaryManager（tb_msgsummary）做同样的事：旧表的ArchiveType对应这里的TypeId，
 * PatientId对应UserId，ArchiveTime对应CreateTime（以毫秒数保存）。
 */
public class NewMsgSummaryManager {

	private static final String TAG = LogConsts.TAG_PREFIX
			+ "NewMsgSummaryManager";

	/**
	 * 日期参数可用的格式，依次尝试
	 */
	private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss:SSS",
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

	/* 上下文对象 */
	private Context mContext;

	/**
	 * 构造方法
	 *
	 * @param context
	 *            上下文
	 */
	public NewMsgSummaryManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 保存消息摘要信息。已存在（医院、消息ID、用户、类型、子类型相同）的消息只在时间或内容有变化时更新。
	 *
	 * @param msgSummary
	 *            要保存的消息，为null时不保存
	 * @return boolean 保存或更新了返回true
	 */
	public synchronized boolean saveMsgSummary(NewMsgSummary msgSummary) {
		if (msgSummary == null) {
			return false;
		}
		boolean result = false;
		try {
			// The first element is the clause and the rest fill its placeholders in order. The
			// same array is then reused for the delete, so it removes exactly the rows that
			// matched.
			String[] where = {"hospitalid = ? and achiveid = ? and userid = ? and typeid = ? and subarchivetype = ?",
					String.valueOf(msgSummary.getHospitalID()),
					String.valueOf(msgSummary.getAchiveId()),
					String.valueOf(msgSummary.getUserId()),
					String.valueOf(msgSummary.getTypeId()),
					String.valueOf(msgSummary.getSubArchiveType())};
			NewMsgSummary old = DataSupport.where(where).findFirst(NewMsgSummary.class);
			if (old != null) { // 判断消息是否重复
				Logger.i(TAG, "数据库本地存在该消息:" + msgSummary.getAchiveId());
				// 判断本地数据是否和之前的数据有变化，如果有变化则更新（连同已读标志）
				if (getTime(msgSummary.getCreateTime()) != getTime(old.getCreateTime())
						|| !TextUtils.equals(msgSummary.getDescription(), old.getDescription())) {
					// Reached only when the time or the description differs. getTime maps null to
					// 0, so two null times count as equal. The old row is deleted and the new
					// object saved whole, so every column takes the incoming values. An unchanged
					// message leaves the row as it is and returns false.
					DataSupport.deleteAll(NewMsgSummary.class, where);
					result = msgSummary.save();
					Logger.i(TAG, "相同的消息ID,内容或时间不一样；则更新消息:" + msgSummary.getAchiveId());
				}
			} else { // 保存消息到本地
				result = msgSummary.save();
				Logger.i(TAG, "该消息在数据库不存在；直接保存在数据库里:" + msgSummary.getAchiveId());
			}
		} catch (Exception e) {
			Logcat.e(TAG, "保存消息摘要信息保存失败...", e);
			result = false;
		}
		return result;
	}

	/**
	 * 保存多条消息，每条按saveMsgSummary的规则处理
	 */
	public void saveMsgsummary(List<NewMsgSummary> list) {
		// A null list is ignored and saveMsgSummary skips null entries. The result for each
		// message is not reported.
		if (list == null) {
			return;
		}
		for (NewMsgSummary msgSummary : list) {
			saveMsgSummary(msgSummary);
		}
	}

	/**
	 * 获取指定医院下，指定用户的指定消息类型的消息，按时间倒序
	 *
	 * @param HospitalID
	 *            医院编号
	 * @param iUserID
	 *            用户编号
	 * @param types
	 *            对应的消息类型值
	 * @return List<NewMsgSummary>，types为null时返回null
	 */
	public List<NewMsgSummary> getMsgSummary(int HospitalID, long iUserID,
			List<FunctionMsgTypes> types) {
		// A null type list returns null, while a list with no usable entries returns an empty
		// list. getMsgSummaryGroup and getMsgSummaryGroup2 pass that null on.
		if (types == null) {
			return null;
		}
		List<NewMsgSummary> records = new ArrayList<NewMsgSummary>();
		List<String> args = new ArrayList<String>();
		String typeClause = buildTypeClause(types, args);
		if (typeClause == null) {
			return records;
		}
		try {
			// Inserting the user id and then the hospital id at index 0 puts the hospital id
			// first, in the order of the two placeholders that start the clause. E.g. type args
			// ["3","5","1","2"] become ["7","42","3","5","1","2"] for hospital 7 and user 42.
			args.add(0, String.valueOf(iUserID));
			args.add(0, String.valueOf(HospitalID));
			records = DataSupport.where(conditions("hospitalid = ? and userid = ? and " + typeClause, args))
					.order("createtime desc").find(NewMsgSummary.class);
		} catch (Exception e) {
			Logcat.e(TAG, "Failed to getMsgSummary!", e);
		}
		return records;
	}

	/**
	 * 获取指定医院下，指定用户的指定消息类型的消息（同getMsgSummary）
	 */
	public List<NewMsgSummary> getMsgInGroup(int HospitalID, long iUserID,
			List<FunctionMsgTypes> types) {
		return getMsgSummary(HospitalID, iUserID, types);
	}

	/**
	 * 获取指定医院下，指定用户的消息按类型分组：每组取最新一条的内容、时间、标题，并统计未读数与总数。
	 * 各组按最新消息的时间倒序。
	 *
	 * @return List<MsgSummaryGroup>，types为null时返回null
	 */
	public List<MsgSummaryGroup> getMsgSummaryGroup(int HospitalID,
			long iUserID, List<FunctionMsgTypes> types) {
		List<NewMsgSummary> records = getMsgSummary(HospitalID, iUserID, types);
		if (records == null) {
			return null;
		}
		// records按时间倒序，所以每组遇到的第一条就是该组最新的消息
		Map<Integer, MsgSummaryGroup> groups = new LinkedHashMap<Integer, MsgSummaryGroup>();
		// LinkedHashMap keeps groups in the order first seen, which is newest first, so the result
		// needs no sorting. Only the first message of a type feeds newGroup, while every message
		// goes to count.
		for (NewMsgSummary msg : records) {
			MsgSummaryGroup group = groups.get(msg.getTypeId());
			if (group == null) {
				group = newGroup(iUserID, msg);
				groups.put(msg.getTypeId(), group);
			}
			count(group, msg);
		}
		return new ArrayList<MsgSummaryGroup>(groups.values());
	}

	/**
	 * 获取指定医院下，指定用户的指定消息类型的消息汇总（未读数和总数），所有类型合为一条。
	 * 没有消息时也返回一条，两个数目都为0。
	 *
	 * @return List<MsgSummaryGroup>，types为null时返回null
	 */
	public List<MsgSummaryGroup> getMsgSummaryGroup2(int HospitalID,
			long iUserID, List<FunctionMsgTypes> types) {
		List<NewMsgSummary> records = getMsgSummary(HospitalID, iUserID, types);
		if (records == null) {
			return null;
		}
		// When there are messages, the summary takes its description, type, time and title from
		// the newest message of any type. When there are none, it is a default MsgSummaryGroup
		// given only the user id. E.g. three titled messages, one of them unread, give unread 1
		// and total 3.
		MsgSummaryGroup group = records.isEmpty() ? new MsgSummaryGroup() : newGroup(iUserID, records.get(0));
		group.setUserId(iUserID);
		for (NewMsgSummary msg : records) {
			count(group, msg);
		}
		List<MsgSummaryGroup> msgGroups = new ArrayList<MsgSummaryGroup>();
		msgGroups.add(group);
		return msgGroups;
	}

	/**
	 * 获取指定医院下，指定用户的指定消息类型的消息，按时间倒序
	 *
	 * @param archiveType
	 *            消息类型（TypeId）
	 */
	public List<NewMsgSummary> getMsgByArchiveType(int HospitalID, long iUserID,
			long archiveType) {
		List<NewMsgSummary> list = new ArrayList<NewMsgSummary>();
		try {
			list = DataSupport.where("hospitalid = ? and userid = ? and typeid = ?",
					String.valueOf(HospitalID), String.valueOf(iUserID), String.valueOf(archiveType))
					.order("createtime desc").find(NewMsgSummary.class);
		} catch (Exception e) {
			Logcat.e(TAG, "Failed to getMsgByArchiveType!", e);
		}
		return list;
	}

	/** 设置指定用户的指定消息为已读状态 */
	public void setMessageOnRead(int hospitalID, long userID, long achiveID, long archiveType, Date archiveTime) {
		// 根据医院ID、用户ID、消息ID、消息类型、消息时间 作为条件找到对应的行
		setRead("hospitalid = ? and userid = ? and achiveid = ? and typeid = ? and createtime = ?",
				String.valueOf(hospitalID), String.valueOf(userID), String.valueOf(achiveID),
				String.valueOf(archiveType), String.valueOf(getTime(archiveTime)));
	}

	/** 设置指定消息类型的消息为已读状态 */
	public void setMsgGroupOnRead(int hospitalID, long userID, long archiveType) {
		setRead("hospitalid = ? and userid = ? and typeid = ?",
				String.valueOf(hospitalID), String.valueOf(userID), String.valueOf(archiveType));
	}

	/**
	 * 将指定父分类下的消息设为已读
	 *
	 * @return 更新失败返回false
	 */
	public boolean updateColumnRead3(int hospitalID, long userID, int parentId) {
		// Returns false only if the update throws; an update that matches no rows still counts as
		// success.
		return setRead("hospitalid = ? and userid = ? and parentid = ?",
				String.valueOf(hospitalID), String.valueOf(userID), String.valueOf(parentId));
	}

	/** 将指定父分类下的消息全部设为已读 */
	public void setMessageReadByParentId(int hospitalID, long userID, int parentId) {
		updateColumnRead3(hospitalID, userID, parentId);
	}

	/** 删除指定父分类下的消息 */
	public void deleteMessageByParentId(int hospitalID, long userID, int parentId) {
		delete("hospitalid = ? and userid = ? and parentid = ?",
				String.valueOf(hospitalID), String.valueOf(userID), String.valueOf(parentId));
	}

	/** 将指定用户的消息全部设为已读 */
	public void setAllMessageRead(int hospitalID, long userID) {
		setRead("hospitalid = ? and userid = ?", String.valueOf(hospitalID), String.valueOf(userID));
	}

	/** 删除指定用户的所有消息 */
	public void deleteAllMessage(int hospitalID, long userID) {
		delete("hospitalid = ? and userid = ?", String.valueOf(hospitalID), String.valueOf(userID));
	}

	/**
	 * 获取指定父分类下消息的最新时间
	 *
	 * @return 没有消息时返回null
	 */
	public Date getMaxMessageDateByParentId(int parentId) {
		Date maxDate = null;
		try {
			// Unlike the other queries, this one does not filter by hospital or user, so it
			// returns the newest message of that parent category across all of them.
			NewMsgSummary msg = DataSupport.where("parentid = ?", String.valueOf(parentId))
					.order("createtime desc").findFirst(NewMsgSummary.class);
			if (msg != null) {
				maxDate = msg.getCreateTime();
			}
		} catch (Exception e) {
			Logcat.e(TAG, "Failed to getMaxMessageDateByParentId!", e);
		}
		return maxDate;
	}

	/**
	 * 根据起始和终止时间（都包含在内）获得指定类型的消息，按时间倒序
	 *
	 * @param startDate
	 *            起始日期，如"yyyy-MM-dd HH:mm:ss"
	 * @param overDate
	 *            终止日期
	 */
	public List<NewMsgSummary> getMsgByDate(int HospitalID, long iUserID,
			long archType, String startDate, String overDate) {
		List<NewMsgSummary> list = new ArrayList<NewMsgSummary>();
		Date start = parseDate(startDate);
		Date over = parseDate(overDate);
		// If either date is empty or fits none of DATE_PATTERNS, an empty list is returned and no
		// query runs.
		if (start == null || over == null) {
			Logcat.e(TAG, "Failed to getMsgByDate! date: " + startDate + " - " + overDate);
			return list;
		}
		try {
			// Both bounds are inclusive milliseconds. An end date given as "yyyy-MM-dd" stands for
			// midnight at the start of that day, so later messages on that day fall outside the
			// range.
			list = DataSupport.where("hospitalid = ? and userid = ? and typeid = ? and createtime >= ? and createtime <= ?",
					String.valueOf(HospitalID), String.valueOf(iUserID), String.valueOf(archType),
					String.valueOf(start.getTime()), String.valueOf(over.getTime()))
					.order("createtime desc").find(NewMsgSummary.class);
		} catch (Exception e) {
			Logcat.e(TAG, "Failed to getMsgByDate!", e);
		}
		return list;
	}

	/**
	 * 根据起始和终止时间 按天统计消息条数（按日期倒序，没有消息的日子不在其中）
	 */
	public List<Integer> getMsgCountByDay(int HospitalID, long iUserID,
			long archType, String startDate, String overDate) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Map<String, Integer> days = new LinkedHashMap<String, Integer>();
		for (NewMsgSummary msg : getMsgByDate(HospitalID, iUserID, archType, startDate, overDate)) {
			// Messages arrive newest first, so the LinkedHashMap lists days from latest to
			// earliest; e.g. two messages on the 5th and one on the 3rd give [2, 1]. Messages
			// without a time are counted together under one key.
			String day = msg.getCreateTime() == null ? "" : dayFormat.format(msg.getCreateTime());
			Integer count = days.get(day);
			days.put(day, count == null ? 1 : count + 1);
		}
		return new ArrayList<Integer>(days.values());
	}

	/**
	 * 拼出类型条件，如 "(typeid = ? or (typeid = ? and subarchivetype in (?,?)))"，参数依次加入args。
	 * types为空时返回null。
	 */
	private String buildTypeClause(List<FunctionMsgTypes> types, List<String> args) {
		// Each non-null type adds one typeid argument, and a type with subtypes adds one more
		// argument per comma-separated subtype, trimmed. E.g. type "3", plus type "5" with
		// subtypes "1, 2", gives args ["3","5","1","2"].
		StringBuilder clause = new StringBuilder();
		for (FunctionMsgTypes item : types) {
			if (item == null) {
				continue;
			}
			clause.append(clause.length() == 0 ? "(" : " or ");
			args.add(item.getTypes());
			if (item.isHaveSubType()) {
				clause.append("(typeid = ? and subarchivetype in (");
				String[] subTypes = item.getSubTypes().split(",");
				for (int i = 0; i < subTypes.length; i++) {
					clause.append(i == 0 ? "?" : ",?");
					args.add(subTypes[i].trim());
				}
				clause.append("))");
			} else {
				clause.append("typeid = ?");
			}
		}
		return clause.length() == 0 ? null : clause.append(")").toString();
	}

	private static String[] conditions(String clause, List<String> args) {
		// Packs the clause and its arguments into the single array that LitePal's where expects,
		// with the clause first.
		String[] conditions = new String[args.size() + 1];
		conditions[0] = clause;
		for (int i = 0; i < args.size(); i++) {
			conditions[i + 1] = args.get(i);
		}
		return conditions;
	}

	private static MsgSummaryGroup newGroup(long userId, NewMsgSummary msg) {
		return new MsgSummaryGroup(userId, msg.getDescription(), msg.getTypeId(),
				msg.getCreateTime(), msg.getTitle(), 0, 0);
	}

	/**
	 * 未读数数IsRead为0的消息，总数数有标题的消息
	 */
	private static void count(MsgSummaryGroup group, NewMsgSummary msg) {
		// The two tests are independent, so an unread message without a title adds to the unread
		// count only.
		if (msg.getIsRead() == 0) {
			group.setUnreadCount(group.getUnreadCount() + 1);
		}
		if (msg.getTitle() != null) {
			group.setAllCount(group.getAllCount() + 1);
		}
	}

	/**
	 * 把符合条件的消息设为已读（IsRead = 1）
	 */
	private boolean setRead(String... conditions) {
		try {
			ContentValues values = new ContentValues();
			// 0:未读  1:已读
			values.put("IsRead", 1);
			// updateAll takes the same clause-plus-arguments array as where. The number of updated
			// rows is not checked.
			DataSupport.updateAll(NewMsgSummary.class, values, conditions);
		} catch (Exception e) {
			Logcat.e(TAG, "Failed to update IsRead!", e);
			return false;
		}
		return true;
	}

	private void delete(String... conditions) {
		try {
			DataSupport.deleteAll(NewMsgSummary.class, conditions);
		} catch (Exception e) {
			Logcat.e(TAG, "Failed to delete message!", e);
		}
	}

	private static long getTime(Date date) {
		return date == null ? 0 : date.getTime();
	}

	private static Date parseDate(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		// Order matters because DateFormat.parse accepts text with an unparsed tail. If
		// "yyyy-MM-dd" came first, "2020-01-02 08:30" would be read as midnight. The first pattern
		// that parses wins.
		for (String pattern : DATE_PATTERNS) {
			try {
				// Parsed in the default time zone, so the same text gives different milliseconds
				// on devices set to different zones. Surrounding spaces are trimmed first.
				return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str.trim());
			} catch (ParseException e) {
				// 换下一种格式
			}
		}
		return null;
	}
}
