/*
 * Part of the stand-in server (see StandInServer): the patient uploads over RPC.
 * 1428 posts a dynamic: first the text (DynamicId 0; the reply's ReturnData is the new
 * dynamic's id), then each photo with that id. 1710 adds a photo to one of the patient's
 * diagnosis records (uploads.json). What is accepted is stored in the server's Store.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UploadRoutes {

    /** Longest text of a dynamic. */
    public static final int MAX_CONTENT = 500;

    /** One posted dynamic. */
    public static class Dynamic {
        public final int id;
        public final int patientId;
        public final String content;
        public final List<byte[]> photos = Collections.synchronizedList(new ArrayList<byte[]>());

        Dynamic(int id, int patientId, String content) {
            this.id = id;
            this.patientId = patientId;
            this.content = content;
        }
    }

    /** One photo added to a diagnosis record. */
    public static class Photo {
        public final String fileName;
        public final byte[] data;

        Photo(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** What one server holds. */
    public static class Store {
        public final Map<Integer, Dynamic> dynamics = Collections.synchronizedMap(new LinkedHashMap<Integer, Dynamic>());
        /** Diagnosis record id -> its patient. */
        final Map<Integer, Integer> recordPatients = new LinkedHashMap<Integer, Integer>();
        public final Map<Integer, List<Photo>> recordPhotos = Collections.synchronizedMap(new LinkedHashMap<Integer, List<Photo>>());
    }

    private static final Map<StandInServer, Store> STORES = Collections.synchronizedMap(new WeakHashMap<StandInServer, Store>());

    public static Store of(StandInServer server) {
        return STORES.get(server);
    }

    static void install(StandInServer s) {
        Store store = new Store();
        JSONObject data;
        try {
            data = JSON.parseObject(new String(StandInServer.resource("uploads.json"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Object o : data.getJSONArray("diagnoseRecords")) {
            JSONObject record = (JSONObject) o;
            store.recordPatients.put(record.getInteger("DiagnoseRecordId"), record.getInteger("PatientId"));
            store.recordPhotos.put(record.getInteger("DiagnoseRecordId"), Collections.synchronizedList(new ArrayList<Photo>()));
        }
        STORES.put(s, store);

        // RPC 1428: {PatientId, DynamicId, Content[, PhotoData]}. The app reads ReturnData of
        // every reply, so refusals carry ReturnData 0.
        s.rpc(1428, (server, r) -> {
            int patientId = r.rpc.getIntValue("PatientId");
            int dynamicId = r.rpc.getIntValue("DynamicId");
            if (patientId <= 0) {
                throw new StandInServer.RpcError(1, "PatientId is required", 0);
            }
            if (dynamicId == 0) {
                String content = r.rpc.getString("Content");
                if (content != null && content.length() > MAX_CONTENT) {
                    throw new StandInServer.RpcError(2, "Content is longer than " + MAX_CONTENT, 0);
                }
                int id = server.ids.incrementAndGet();
                store.dynamics.put(id, new Dynamic(id, patientId, content == null ? "" : content));
                return id;
            }
            Dynamic dynamic = store.dynamics.get(dynamicId);
            if (dynamic == null || dynamic.patientId != patientId) {
                throw new StandInServer.RpcError(1, "unknown DynamicId " + dynamicId, 0);
            }
            byte[] photo = image(r.rpc.getString("PhotoData"));
            if (photo == null) {
                throw new StandInServer.RpcError(3, "PhotoData is not a picture", 0);
            }
            dynamic.photos.add(photo);
            return dynamicId;
        });

        // RPC 1710: {DiagnoseRecordId, PatientId, FileName, ContentType, Content}. A request
        // with no file name adds nothing; ContentType 2 adds the picture in Content.
        s.rpc(1710, (server, r) -> {
            int recordId = r.rpc.getIntValue("DiagnoseRecordId");
            Integer owner = store.recordPatients.get(recordId);
            if (owner == null || owner != r.rpc.getIntValue("PatientId")) {
                throw new StandInServer.RpcError(1, "unknown DiagnoseRecordId " + recordId);
            }
            List<Photo> photos = store.recordPhotos.get(recordId);
            String fileName = r.rpc.getString("FileName");
            if (fileName == null || fileName.isEmpty()) {
                return photos.size();
            }
            byte[] photo = r.rpc.getIntValue("ContentType") == 2 ? image(r.rpc.getString("Content")) : null;
            if (photo == null) {
                throw new StandInServer.RpcError(3, "Content is not a picture");
            }
            photos.add(new Photo(fileName, photo));
            return photos.size();
        });
    }

    /** The Base64 picture (JPEG or PNG), or null. */
    static byte[] image(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8;
        boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        return jpeg || png ? bytes : null;
    }
}
