/*
 * Stand-in for the Easemob (Hyphenate) IM SDK, which no registry serves: the signed-in user's
 * groups. The device cache (getAllGroups) changes only when the groups are loaded or fetched,
 * or by this user's own changes.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EMGroupManager {

    /** Options of a new group; the stand-in keeps none. */
    public static class EMGroupOptions {
    }

    private final List<EMGroup> cache = new ArrayList<EMGroup>();

    synchronized void clear() {
        cache.clear();
    }

    private static String user() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return user;
    }

    /** Loads the signed-in user's groups into the device cache. */
    public synchronized void loadAllGroups() {
        cache.clear();
        String user = EMClient.getInstance().getCurrentUser();
        if (user != null) {
            cache.addAll(EMCloud.groupsOf(user));
        }
    }

    /** The cached groups; empty, never null, before they are loaded. */
    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(cache);
    }

    public synchronized EMGroup getGroup(String groupId) {
        for (EMGroup g : cache) {
            if (g.getGroupId().equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        List<EMGroup> groups = EMCloud.groupsOf(user());
        synchronized (this) {
            cache.clear();
            cache.addAll(groups);
        }
        return groups;
    }

    /** Makes a group owned by the signed-in user with the given members. */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
                               EMGroupOptions option) throws HyphenateException {
        String owner = user();
        EMGroup group;
        synchronized (EMCloud.class) {
            EMCloud.GroupRecord record = new EMCloud.GroupRecord(EMCloud.newGroupId(), groupName, desc, owner);
            record.members.addAll(Arrays.asList(allMembers));
            EMCloud.groups.put(record.id, record);
            group = record.snapshot();
        }
        synchronized (this) {
            cache.add(group);
        }
        return group;
    }

    private static EMCloud.GroupRecord record(String groupId) throws HyphenateException {
        EMCloud.GroupRecord record = EMCloud.groups.get(groupId);
        if (record == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "group " + groupId + " does not exist");
        }
        return record;
    }

    private static EMCloud.GroupRecord owned(String groupId) throws HyphenateException {
        String user = user();
        EMCloud.GroupRecord record = record(groupId);
        if (!record.owner.equals(user)) {
            throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "only the owner may do this");
        }
        return record;
    }

    /** Dissolves a group; only its owner may. */
    public void destroyGroup(String groupId) throws HyphenateException {
        synchronized (EMCloud.class) {
            owned(groupId);
            EMCloud.groups.remove(groupId);
            EMCloud.messages.remove(groupId);
        }
        drop(groupId);
    }

    /** Renames a group; only its owner may. */
    public void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        EMGroup group;
        synchronized (EMCloud.class) {
            EMCloud.GroupRecord record = owned(groupId);
            record.name = changedGroupName;
            group = record.snapshot();
        }
        synchronized (this) {
            for (int i = 0; i < cache.size(); i++) {
                if (cache.get(i).getGroupId().equals(groupId)) {
                    cache.set(i, group);
                }
            }
        }
    }

    /** The signed-in user leaves a group; the owner cannot leave it. */
    public void leaveGroup(String groupId) throws HyphenateException {
        String user = user();
        synchronized (EMCloud.class) {
            EMCloud.GroupRecord record = record(groupId);
            if (record.owner.equals(user)) {
                throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "the owner cannot leave the group");
            }
            if (!record.members.remove(user)) {
                throw new HyphenateException(EMError.GROUP_NOT_JOINED, "not a member of " + groupId);
            }
        }
        drop(groupId);
    }

    private synchronized void drop(String groupId) {
        for (int i = cache.size() - 1; i >= 0; i--) {
            if (cache.get(i).getGroupId().equals(groupId)) {
                cache.remove(i);
            }
        }
    }
}
