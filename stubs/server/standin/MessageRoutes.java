/*
 * Part of the stand-in server (see StandInServer): the message API (NHMessageWebAPI) the app pulls
 * archive messages and read times from, the RPC read report (1433) and the push server that the
 * Baidu push stand-in (stubs/sdk/com/baidu/android/pushservice/PushService) binds to and fetches
 * from. It starts from messages.json beside this file; each message's CreateTime is "AgeMinutes"
 * before the server started. Read times, read reports and pushed messages are kept as they come.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageRoutes {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** What one server holds. */
    private static class Store {
        final List<JSONObject> messages = new ArrayList<>();
        final List<JSONObject> readRecords = new ArrayList<>();
        final List<Long> readArchives = new ArrayList<>();
        /** Pushed messages in order; "channel" null means every channel. */
        final List<JSONObject> pushes = new ArrayList<>();
        /** Channel id to the number of pushes already handed to it. */
        final Map<String, Integer> channels = new LinkedHashMap<>();
    }

    static void install(StandInServer s) {
        JSONObject data;
        try {
            data = JSON.parseObject(new String(StandInServer.resource("messages.json"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Store store = new Store();
        long now = System.currentTimeMillis();
        for (Object o : data.getJSONArray("messages")) {
            JSONObject m = (JSONObject) o;
            long age = m.getLongValue("AgeMinutes");
            m.remove("AgeMinutes");
            m.put("CreateTime", format(new Date(now - age * 60000)));
            store.messages.add(m);
        }
        // A message type icon the app does not bundle (MessageTypeList_new.xml names it).
        try {
            s.downloads.put("Icons/msg_report.png", StandInServer.resource("icons/msg_report.png"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Object o : data.getJSONArray("readRecords")) {
            store.readRecords.add((JSONObject) o);
        }

        // One page of the messages of a user (0: those to everyone), a type and a client, created
        // within [StartTime, EndTime], newest first.
        s.route("/Controllers/AppMessage/SelectMessage", (server, r) -> {
            Map<String, String> p = r.params;
            for (String key : new String[]{"UserId", "ClientId", "TypeId", "StartTime", "EndTime", "PageIndex", "PageSize"}) {
                if (p.get(key) == null) {
                    return StandInServer.error(1, key + " is required");
                }
            }
            Date start = parse(p.get("StartTime"));
            Date end = parse(p.get("EndTime"));
            if (start == null || end == null) {
                return StandInServer.error(1, "StartTime and EndTime are " + DATE_FORMAT);
            }
            List<JSONObject> found = new ArrayList<>();
            synchronized (store) {
                for (JSONObject m : store.messages) {
                    Date created = parse(m.getString("CreateTime"));
                    if (p.get("UserId").equals(m.getString("UserId")) && p.get("TypeId").equals(m.getString("TypeId"))
                            && p.get("ClientId").equals(m.getString("ClientId"))
                            && !created.before(start) && !created.after(end)) {
                        found.add(m);
                    }
                }
            }
            found.sort((a, b) -> b.getString("CreateTime").compareTo(a.getString("CreateTime")));
            int size = Integer.parseInt(p.get("PageSize"));
            int from = Math.min(found.size(), Integer.parseInt(p.get("PageIndex")) * size);
            JSONObject page = new JSONObject(true);
            page.put("PageIndex", Integer.parseInt(p.get("PageIndex")));
            page.put("PageSize", size);
            page.put("TotalCount", found.size());
            page.put("PageOfResults", new JSONArray(new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)))));
            return StandInServer.ok(page);
        });

        // The last read time of each message type of a user.
        s.route("/Controllers/AppMessage/GetRreadRecordList", (server, r) -> {
            String user = r.params.get("UserId");
            if (user == null) {
                return StandInServer.error(1, "UserId is required");
            }
            JSONArray records = new JSONArray();
            synchronized (store) {
                for (JSONObject record : store.readRecords) {
                    if (user.equals(record.getString("UserId"))) {
                        records.add(record);
                    }
                }
            }
            return StandInServer.ok(records);
        });

        // Keeps the read time of a user's message type.
        s.route("/Controllers/AppMessage/ChangeReadTime", (server, r) -> {
            String user = r.params.get("UserId");
            String type = r.params.get("TypeId");
            String readTime = r.params.get("ReadTime");
            if (user == null || type == null || parse(readTime) == null) {
                return StandInServer.error(1, "UserId, TypeId and ReadTime (" + DATE_FORMAT + ") are required");
            }
            synchronized (store) {
                store.readRecords.removeIf(o -> user.equals(o.getString("UserId")) && type.equals(o.getString("TypeId")));
                JSONObject record = new JSONObject(true);
                record.put("UserId", Long.parseLong(user));
                record.put("TypeId", Integer.parseInt(type));
                record.put("ReadTime", readTime);
                store.readRecords.add(record);
            }
            return StandInServer.ok(null);
        });

        // RPC 1433: a patient read an archive message.
        s.rpc(1433, (server, r) -> {
            long archiveId = r.rpc.getLongValue("ArchiveId");
            synchronized (store) {
                if (store.messages.stream().noneMatch(m -> m.getLongValue("Id") == archiveId)) {
                    throw new StandInServer.RpcError(1, "unknown archive " + archiveId);
                }
                store.readArchives.add(archiveId);
            }
            return null;
        });

        // Push server: a bind gives the app's service its ids (a new channel unless it has one).
        s.route("/Push/Bind", (server, r) -> {
            String channel = r.params.get("channel_id");
            synchronized (store) {
                if (channel == null || !store.channels.containsKey(channel)) {
                    channel = String.valueOf(4000000000L + server.ids.incrementAndGet());
                    store.channels.put(channel, store.pushes.size());
                }
            }
            JSONObject ids = new JSONObject(true);
            ids.put("AppId", "zoneapp-" + r.params.get("package"));
            ids.put("UserId", "u" + channel);
            ids.put("ChannelId", channel);
            ids.put("RequestId", String.valueOf(server.ids.incrementAndGet()));
            return StandInServer.ok(ids);
        });

        // Push server: a pass-through message ("message" as sent to the device) for one channel or,
        // without channel_id, for all. An archive message is also kept among the messages.
        s.route("/Push/Send", (server, r) -> {
            String message = r.params.get("message");
            if (message == null) {
                return StandInServer.error(1, "message is required");
            }
            JSONObject push = new JSONObject(true);
            push.put("channel", r.params.get("channel_id"));
            push.put("message", message);
            push.put("custom_content", r.params.get("custom_content"));
            JSONObject parsed = JSON.parseObject(message);
            synchronized (store) {
                store.pushes.add(push);
                if ("//app/member/archive".equals(parsed.getString("description"))
                        && parsed.getJSONObject("custom_content") != null) {
                    store.messages.add(parsed.getJSONObject("custom_content"));
                }
            }
            return StandInServer.ok(null);
        });

        // Push server: the messages pushed to a bound channel that it has not fetched yet.
        s.route("/Push/Messages", (server, r) -> {
            String channel = r.params.get("channel_id");
            JSONArray out = new JSONArray();
            synchronized (store) {
                Integer next = store.channels.get(channel);
                if (next == null) {
                    return StandInServer.error(1, "channel not bound: " + channel);
                }
                for (int i = next; i < store.pushes.size(); i++) {
                    JSONObject push = store.pushes.get(i);
                    if (push.getString("channel") == null || push.getString("channel").equals(channel)) {
                        out.add(push);
                    }
                }
                store.channels.put(channel, store.pushes.size());
            }
            return StandInServer.ok(out);
        });
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
