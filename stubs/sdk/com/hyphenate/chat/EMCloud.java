/*
 * Stand-in for the Easemob (Hyphenate) IM SDK, which no registry serves. This is the service
 * side of the stand-in, kept in memory for the life of the JVM: the accounts (an account is made
 * at its first sign-in, later sign-ins must give the same password), the groups with their
 * members, the messages sent to each group, and per account which messages it has read, deleted
 * on its device or been handed by a listener. Every access holds the class lock.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class EMCloud {

    static final class GroupRecord {
        final String id;
        String name;
        String description;
        final String owner;
        final Set<String> members = new LinkedHashSet<String>();

        GroupRecord(String id, String name, String description, String owner) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.owner = owner;
            members.add(owner);
        }

        EMGroup snapshot() {
            return new EMGroup(id, name, description, owner, new ArrayList<String>(members));
        }
    }

    static final Map<String, String> passwords = new HashMap<String, String>();
    static final Map<String, GroupRecord> groups = new LinkedHashMap<String, GroupRecord>();
    /** Messages by group id, oldest first. */
    static final Map<String, List<EMMessage>> messages = new HashMap<String, List<EMMessage>>();
    static final Map<String, Set<String>> read = new HashMap<String, Set<String>>();
    static final Map<String, Set<String>> removed = new HashMap<String, Set<String>>();
    static final Map<String, Set<String>> delivered = new HashMap<String, Set<String>>();
    private static long nextGroupId = 100000001L;
    private static long nextMsgId = 500000000001L;

    private EMCloud() {
    }

    static synchronized String newGroupId() {
        return String.valueOf(nextGroupId++);
    }

    static synchronized String newMsgId() {
        return String.valueOf(nextMsgId++);
    }

    static Set<String> of(Map<String, Set<String>> byUser, String user) {
        Set<String> set = byUser.get(user);
        if (set == null) {
            set = new HashSet<String>();
            byUser.put(user, set);
        }
        return set;
    }

    /** The groups the user belongs to, in the order they were made. */
    static synchronized List<EMGroup> groupsOf(String user) {
        List<EMGroup> list = new ArrayList<EMGroup>();
        for (GroupRecord g : groups.values()) {
            if (g.members.contains(user)) {
                list.add(g.snapshot());
            }
        }
        return list;
    }

    /** The messages of a group that the user has not deleted on the device. */
    static synchronized List<EMMessage> messagesOf(String groupId, String user) {
        List<EMMessage> list = new ArrayList<EMMessage>();
        List<EMMessage> all = messages.get(groupId);
        if (all != null) {
            Set<String> gone = of(removed, user);
            for (EMMessage m : all) {
                if (!gone.contains(m.getMsgId())) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** Messages others sent to the user's groups that no listener of the user has had yet. */
    static synchronized List<EMMessage> undelivered(String user) {
        List<EMMessage> list = new ArrayList<EMMessage>();
        Set<String> had = of(delivered, user);
        for (GroupRecord g : groups.values()) {
            if (!g.members.contains(user)) {
                continue;
            }
            for (EMMessage m : messagesOf(g.id, user)) {
                if (!user.equals(m.getFrom()) && had.add(m.getMsgId())) {
                    list.add(m);
                }
            }
        }
        return list;
    }
}
