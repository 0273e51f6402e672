/*
 * Part of the stand-in server (see StandInServer): what the H5 page's bridge sends and fetches
 * on the hospital's mobile site. RPC 1421 adds a message (1 text, 2 picture, 3 voice) to one of
 * the patient's diagnosis records (uploads.json); RPC 101 uploads a case photo of the patient;
 * /files.ashx?file=\NetDiagnose\Voice\<name> serves a voice file: the doctors' replies in
 * bridge.json and the voice messages patients sent. What is accepted is kept in the Store.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class BridgeRoutes {

    /** One message of a diagnosis record. */
    public static class Message {
        public final int id;
        public final int contentType;
        public final String fileName;
        public final String text;
        public final byte[] data;

        Message(int id, int contentType, String fileName, String text, byte[] data) {
            this.id = id;
            this.contentType = contentType;
            this.fileName = fileName;
            this.text = text;
            this.data = data;
        }
    }

    /** What one server holds. */
    public static class Store {
        /** Diagnosis record id -> its messages, oldest first. */
        public final Map<Integer, List<Message>> messages = new ConcurrentHashMap<>();
        /** Patient id -> case photos. */
        public final Map<Integer, List<byte[]>> casePhotos = new ConcurrentHashMap<>();
        /** Files under the site's files.ashx, by path ("NetDiagnose/Voice/<name>"). */
        public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    }

    private static final Map<StandInServer, Store> STORES = Collections.synchronizedMap(new WeakHashMap<StandInServer, Store>());

    public static Store of(StandInServer server) {
        return STORES.get(server);
    }

    static void install(StandInServer s) {
        Store store = new Store();
        try {
            JSONObject files = JSON.parseObject(new String(StandInServer.resource("bridge.json"), StandardCharsets.UTF_8))
                    .getJSONObject("files");
            for (String path : files.keySet()) {
                store.files.put(path, Base64.getDecoder().decode(files.getString(path)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        STORES.put(s, store);

        // RPC 1421: {DiagnoseRecordId, PatientId, FileName, ContentType, Content}; Content is the
        // text, or the picture / voice file in Base64.
        s.rpc(1421, (server, r) -> {
            JSONObject m = r.rpc;
            int recordId = m.getIntValue("DiagnoseRecordId");
            Integer owner = UploadRoutes.of(server).recordPatients.get(recordId);
            if (owner == null || owner != m.getIntValue("PatientId")) {
                throw new StandInServer.RpcError(1, "unknown DiagnoseRecordId " + recordId);
            }
            int type = m.getIntValue("ContentType");
            String content = m.getString("Content");
            if (content == null || content.trim().isEmpty()) {
                throw new StandInServer.RpcError(3, "Content is required");
            }
            byte[] data = null;
            if (type == 2) {
                data = UploadRoutes.image(content);
                if (data == null) {
                    throw new StandInServer.RpcError(4, "Content is not a picture");
                }
            } else if (type == 3) {
                try {
                    data = Base64.getMimeDecoder().decode(content);
                } catch (IllegalArgumentException e) {
                    throw new StandInServer.RpcError(4, "Content is not Base64");
                }
            } else if (type != 1) {
                throw new StandInServer.RpcError(2, "unknown ContentType " + type);
            }
            String fileName = m.getString("FileName");
            Message message = new Message(server.ids.incrementAndGet(), type, fileName, type == 1 ? content : null, data);
            store.messages.computeIfAbsent(recordId, k -> Collections.synchronizedList(new ArrayList<Message>())).add(message);
            if (type == 3 && fileName != null && !fileName.isEmpty()) {
                store.files.put("NetDiagnose/Voice/" + fileName, data);
            }
            JSONObject o = new JSONObject(true);
            o.put("MessageId", message.id);
            return o;
        });

        // RPC 101: {PatientID, PhotoData} a case photo (Base64 picture) of the patient.
        s.rpc(101, (server, r) -> {
            int patientId = r.rpc.getIntValue("PatientID");
            if (patientId <= 0) {
                throw new StandInServer.RpcError(1, "PatientID is required");
            }
            byte[] photo = UploadRoutes.image(r.rpc.getString("PhotoData"));
            if (photo == null) {
                throw new StandInServer.RpcError(3, "PhotoData is not a picture");
            }
            List<byte[]> photos = store.casePhotos.computeIfAbsent(patientId, k -> Collections.synchronizedList(new ArrayList<byte[]>()));
            photos.add(photo);
            return photos.size();
        });

        // A file of the site: ?file=\NetDiagnose\Voice\<name> (either slash).
        s.file("/files.ashx", (server, r) -> {
            String file = r.params.get("file");
            if (file == null) {
                return null;
            }
            String path = file.replace('\\', '/');
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            return store.files.get(path);
        });
    }
}
