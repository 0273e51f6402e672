/*
 * Part of the stand-in server (see StandInServer): the IM consult WebAPI (/HX/*) and RPC 922,
 * answered from hx.json beside this file and from what the app posts. Groups are known by
 * their IM group id; the first member added to an unknown id makes the group's record (the IM
 * groups themselves live in the app's IM SDK stand-in).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class HxRoutes {

    /** Error code of a search that finds no account (the app's Constant.SEARCHERRORCODE). */
    static final int SEARCH_NOT_FOUND = 0x100000;

    static void install(StandInServer s) {
        JSONObject hx = JSON.parseObject(new String(resource("hx.json"), StandardCharsets.UTF_8));
        // Members by IM group id: {"GroupType":0,"Users":[...]}.
        Map<String, JSONObject> groups = new LinkedHashMap<>();

        // The IM user's own profile.
        s.route("/HX/UserInfo/Get", (server, r) -> {
            for (Object o : hx.getJSONArray("users")) {
                JSONObject user = (JSONObject) o;
                if (user.getString("UserName").equals(r.params.get("hxUserName"))) {
                    return StandInServer.ok(user);
                }
            }
            return StandInServer.error(1, "unknown user " + r.params.get("hxUserName"));
        });

        // The members of a group.
        s.route("/HX/UserInGroup/Get", (server, r) -> {
            String id = r.params.get("hxGroupId");
            JSONObject group = groups.get(id);
            if (group == null) {
                return StandInServer.error(1, "unknown group " + id);
            }
            JSONObject o = new JSONObject(true);
            o.put("HxGroupId", id);
            o.put("GroupType", group.getIntValue("GroupType"));
            o.put("Users", group.getJSONArray("Users"));
            return StandInServer.ok(o);
        });

        // Adds an account to a group (form UserId, UserName, UserType, GroupId); once only.
        s.route("/HX/UserInGroup/Post", (server, r) -> {
            String id = r.params.get("GroupId");
            String userId = r.params.get("UserId");
            if (id == null || userId == null) {
                return StandInServer.error(1, "GroupId and UserId are required");
            }
            int type = Integer.parseInt(r.params.getOrDefault("UserType", "0"));
            String hxName = (type == 2 ? "doc_" : "pat_") + userId;
            JSONObject group = groups.computeIfAbsent(id, k -> {
                JSONObject g = new JSONObject(true);
                g.put("GroupType", 0);
                g.put("Users", new JSONArray());
                return g;
            });
            JSONArray users = group.getJSONArray("Users");
            for (Object o : users) {
                if (hxName.equals(((JSONObject) o).getString("UserName"))) {
                    return StandInServer.error(2, hxName + " is already in group " + id);
                }
            }
            JSONObject user = new JSONObject(true);
            user.put("NickName", r.params.get("UserName"));
            user.put("UserName", hxName);
            user.put("RefTypeID", String.valueOf(type));
            user.put("RefPKID", Integer.parseInt(userId));
            user.put("PicturePath", "");
            users.add(user);
            return StandInServer.ok(null);
        });

        // A member leaves a group (GroupId, UserName = the IM user name).
        s.route("/HX/UserInGroup/Delete", (server, r) -> {
            JSONObject group = groups.get(r.params.get("GroupId"));
            if (group != null) {
                Iterator<Object> it = group.getJSONArray("Users").iterator();
                while (it.hasNext()) {
                    if (((JSONObject) it.next()).getString("UserName").equals(r.params.get("UserName"))) {
                        it.remove();
                        return StandInServer.ok(null);
                    }
                }
            }
            return StandInServer.error(1, r.params.get("UserName") + " is not in group " + r.params.get("GroupId"));
        });

        // A chat message record; kept in the server's request log.
        s.route("/HX/ChatRecord/AddChatRecord", (server, r) -> {
            for (String field : new String[]{"GroupId", "MsgId", "SendUser", "MsgContent", "SendTime"}) {
                if (r.params.get(field) == null || r.params.get(field).isEmpty()) {
                    return StandInServer.error(1, field + " is required");
                }
            }
            return StandInServer.ok(null);
        });

        // How long after sending each kind of user may take back a message, in minutes.
        s.route("/HX/RevokeConfig/Get", (server, r) -> StandInServer.ok(hx.getJSONObject("revokeConfig")));

        // A doctor's patients in one service pack (DrId, SPInfoID).
        s.route("/HX/PatientInfo/Get", (server, r) -> {
            JSONArray found = new JSONArray();
            for (Object o : hx.getJSONArray("doctorPatients")) {
                JSONObject p = (JSONObject) o;
                if (p.getString("DrId").equals(r.params.get("DrId")) && p.getString("SPInfoID").equals(r.params.get("SPInfoID"))) {
                    JSONObject patient = new JSONObject(true);
                    for (String key : new String[]{"PatientID", "PatientName", "ImgUrl", "HxGroups"}) {
                        patient.put(key, p.get(key));
                    }
                    found.add(patient);
                }
            }
            return StandInServer.ok(found);
        });

        // A doctor's service packs (DrId).
        s.route("/HX/SrvPack/Get", (server, r) -> {
            if (r.params.get("DrId") == null) {
                return StandInServer.error(1, "DrId is required");
            }
            JSONArray found = new JSONArray();
            for (Object o : hx.getJSONArray("srvPacks")) {
                if (((JSONObject) o).getString("DrId").equals(r.params.get("DrId"))) {
                    found.add(o);
                }
            }
            return StandInServer.ok(found);
        });

        // RPC 922 (biz 10): account search. The request is a raw 1024-byte buffer: type 5, the
        // query's byte count, the UTF-8 query, query type 0. The reply is a plain JSON array of
        // {PatientID, PatientName}; with no match it is empty and its sub command is
        // SEARCH_NOT_FOUND.
        s.rawRpc(922, (server, r) -> {
            byte[] q = r.body;
            String query = q.length < 2 ? "" : new String(q, 2, Math.min(q[1] & 0xff, q.length - 2), StandardCharsets.UTF_8);
            JSONArray found = new JSONArray();
            for (Object o : hx.getJSONArray("accounts")) {
                JSONObject a = (JSONObject) o;
                if (!query.isEmpty() && (query.equals(a.getString("Account")) || query.equals(a.getString("PatientID"))
                        || a.getString("PatientName").contains(query))) {
                    JSONObject hit = new JSONObject(true);
                    hit.put("PatientID", a.getIntValue("PatientID"));
                    hit.put("PatientName", a.getString("PatientName"));
                    found.add(hit);
                }
            }
            if (found.isEmpty()) {
                return new StandInServer.RawReply(new byte[0], SEARCH_NOT_FOUND);
            }
            return new StandInServer.RawReply(found.toJSONString().getBytes(StandardCharsets.UTF_8), 0);
        });
    }

    private static byte[] resource(String name) {
        try {
            return StandInServer.resource(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
