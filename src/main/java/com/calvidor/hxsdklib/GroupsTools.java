/*
 * Orders Hyphenate groups so that the group with the newest last message comes first, looking up
 * each group's conversation in the chat manager. A group with no conversation or no messages
 * counts as time 0 and sinks to the end.
 */
package com.calvidor.hxsdklib;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import java.util.Arrays;
import java.util.List;

/**
 * 群聊列表按时间远近排序
 *
 *
 */
public class GroupsTools {
	/**
	 * 群聊列表按时间远近排序
	 * 
	 * @param datas
	 * @return
	 */
	public static List<EMGroup> getSortGroupsData(List<EMGroup> datas) {
		EMGroup[] sortGroupsData = sort(datas);
		// Arrays.asList gives a fixed-size list backed by the sorted array, so callers cannot add
		// groups to it or remove them.
		return Arrays.asList(sortGroupsData);

	}

	private static long getMessageTime(EMGroup conversation) {
		long time = 0;
		EMConversation emConversation = EMClient.getInstance().chatManager().getConversation(conversation.getGroupId());
		if (emConversation != null) {
			EMMessage lastMessage = emConversation.getLastMessage();
			if (lastMessage != null) {
				time = lastMessage.getMsgTime();
			}
		}
		return time;
	}

	/**
	 * 冒泡排序，按最后一条消息时间降序
	 *
	 * @param datas
	 * @return
	 */
	private static EMGroup[] sort(List<EMGroup> datas) {
		// 将list集合转换为数组
		EMGroup[] listArrays = (EMGroup[]) toArray(datas);
		// Times are read once into a parallel array, and every swap moves a group and its time
		// together to keep the two arrays aligned.
		long[] listArrayMessageTime = new long[listArrays.length];
		for (int i = 0; i < listArrays.length; i++) {
			listArrayMessageTime[i] = getMessageTime(listArrays[i]);
		}
		for (int i = 1; i < listArrays.length; i++) {
			for (int j = 1; j < listArrays.length; j++) {
				// Strict < leaves equal times in input order; times [5, 9, 0] become [9, 5, 0]
				// after the first pass.
				if (listArrayMessageTime[j - 1] < listArrayMessageTime[j]) {
					EMGroup t = listArrays[j - 1];
					listArrays[j - 1] = listArrays[j];
					listArrays[j] = t;

					long m = listArrayMessageTime[j - 1];
					listArrayMessageTime[j - 1] = listArrayMessageTime[j];
					listArrayMessageTime[j] = m;
				}

			}
		}
		return listArrays;
	}

	// list 集合转换为数组

	private static Object[] toArray(List<EMGroup> value) {
		Object[] objects = null;
		if (value == null) {
			objects = null;
		} else {
			EMGroup[] arrays = new EMGroup[value.size()];
			for (int i = 0; i < value.size(); i++) {
				arrays[i] = value.get(i);
			}
			// The runtime type stays EMGroup[], which lets sort cast the result back.
			objects = (Object[]) arrays;
		}

		return objects;
	}

}
