/*
 * Part of the stand-in server (see StandInServer): the network-diagnosis messages (RPC 1421:
 * text, image or voice from the patient) and the zip of the H5 site's resources that the app
 * unpacks into its web cache (/Downloads/WebResource.zip, made from rest.json).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class RestRoutes {

    static void install(StandInServer s) {
        // RPC 1421: one message of a diagnosis record. ContentType 1 text, 2 image and 3 voice
        // (the last two as Base64 of the file); the message gets an id.
        s.rpc(1421, (server, r) -> {
            JSONObject m = r.rpc;
            int type = m.getIntValue("ContentType");
            if (m.getIntValue("DiagnoseRecordId") <= 0 || m.getIntValue("PatientId") <= 0) {
                throw new StandInServer.RpcError(1, "DiagnoseRecordId and PatientId are required");
            }
            if (type < 1 || type > 3) {
                throw new StandInServer.RpcError(2, "unknown ContentType " + type);
            }
            String content = m.getString("Content");
            if (content == null || content.isEmpty()) {
                throw new StandInServer.RpcError(3, "Content is required");
            }
            if (type != 1) {
                try {
                    if (Base64.getDecoder().decode(content).length == 0) {
                        throw new StandInServer.RpcError(3, "Content is empty");
                    }
                } catch (IllegalArgumentException e) {
                    throw new StandInServer.RpcError(4, "Content is not Base64");
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("MessageId", server.ids.incrementAndGet());
            return o;
        });

        s.downloads.put("WebResource.zip", webResources());
    }

    private static byte[] webResources() {
        try {
            JSONObject files = JSON.parseObject(new String(StandInServer.resource("rest.json"),
                    StandardCharsets.UTF_8)).getJSONObject("webResources");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, Object> f : files.entrySet()) {
                    zip.putNextEntry(new ZipEntry(f.getKey()));
                    zip.write(String.valueOf(f.getValue()).getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
