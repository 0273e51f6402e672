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
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class RestRoutes {

    static void install(StandInServer s) {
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
