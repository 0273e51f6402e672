/*
 * Part of the stand-in server (see StandInServer): the endpoints the app calls, each doing
 * its work on what the server holds.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Routes {

    static void install(StandInServer s) {
        HospitalRoutes.install(s);
        // OAuth token issuer: a new bearer token for each grant.
        s.route("/Issuer", (server, r) -> {
            // An unsupported grant is answered with HTTP status 200 and ErrorCode 400 in the body,
            // whereas OAuth 2.0 specifies status 400 with an error field of
            // unsupported_grant_type; no client credentials are checked here.
            if (!"client_credentials".equals(r.params.get("grant_type"))) {
                return StandInServer.error(400, "unsupported grant_type");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            server.tokens.put(token, r.host);
            // The reply has no token_type, which an OAuth 2.0 token response requires.
            JSONObject o = new JSONObject(true);
            o.put("access_token", token);
            o.put("expires_in", 1800);
            return o.toJSONString();
        });

        // Service plan of one patient for the month of DTime (yyyy-MM-dd).
        s.route("/SrvPlan/GetScheduleTaskItemList", (server, r) -> {
            String patient = r.params.get("PatientId");
            String dTime = r.params.get("DTime");
            if (patient == null || dTime == null || dTime.length() < 7) {
                return StandInServer.error(1, "PatientId and DTime are required");
            }
            JSONObject plan = new JSONObject(true);
            plan.put("Tips", "");
            plan.put("ScheduleStages", new JSONArray());
            plan.put("ItemAttachmentList", new JSONArray());
            plan.put("TaskItems", new JSONArray());
            for (Object o : server.array("schedules")) {
                JSONObject month = (JSONObject) o;
                if (patient.equals(month.getString("PatientId")) && dTime.startsWith(month.getString("Month"))) {
                    for (String key : plan.keySet()) {
                        if (month.containsKey(key)) {
                            plan.put(key, month.get(key));
                        }
                    }
                }
            }
            return StandInServer.ok(plan);
        });

        s.route("/SrvPlan/UpdateTaskitemAttachment", (server, r) -> {
            if (r.params.get("URPhotoID") == null || "0".equals(r.params.get("URPhotoID"))) {
                return StandInServer.error(1, "unknown URPhotoID");
            }
            return StandInServer.ok(null);
        });

        // A meal photo for a task item: multipart with the picture in "file".
        s.route("/Diary/UploadImg", (server, r) -> {
            if (!r.files.containsKey("file") || r.params.get("PatientId") == null) {
                return StandInServer.error(1, "file and PatientId are required");
            }
            return StandInServer.ok(null);
        });

        // A medical report: first the record (form), then each photo (multipart "File").
        s.route("/Diary/UploadReportPhoto", (server, r) -> {
            if (r.files.containsKey("File")) {
                String id = r.params.get("URPhotoID");
                if (id == null || server.requests("/Diary/UploadReportPhoto").stream()
                        .noneMatch(q -> id.equals(q.params.get("assigned")))) {
                    return StandInServer.error(1, "unknown URPhotoID " + id);
                }
                return StandInServer.ok(null);
            }
            if (r.params.get("PatientID") == null || r.params.get("ReportType") == null) {
                return StandInServer.error(1, "PatientID and ReportType are required");
            }
            String time = r.params.get("MedicalTime");
            if (time != null && time.length() >= 10
                    && time.substring(0, 10).compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) > 0) {
                return StandInServer.error(2, "MedicalTime is later than today");
            }
            int id = server.ids.incrementAndGet();
            r.params.put("assigned", String.valueOf(id));
            JSONObject o = new JSONObject(true);
            o.put("URPhotoID", id);
            return StandInServer.ok(o);
        });

        // The app settings the message centre reads, zipped with both files at the root.
        s.downloads.put("AppSettings_new.zip", zip("doctoradvise_new.xml", "MessageTypeList_new.xml"));

        // RPC 1429: alarm categories of a category id (none for an id data.json does not hold).
        s.rpc(1429, (server, r) -> {
            JSONArray types = server.data.getJSONObject("clockTypes").getJSONArray(r.rpc.getString("CategoryID"));
            return types == null ? new JSONArray() : types;
        });

        UploadRoutes.install(s);
        RestRoutes.install(s);
        BridgeRoutes.install(s);
        ServicePlanRoutes.install(s);
        HxRoutes.install(s);

        MessageRoutes.install(s);
    }

    private static byte[] zip(String... names) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String name : names) {
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write(StandInServer.resource("/AppSettings_new/" + name));
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
