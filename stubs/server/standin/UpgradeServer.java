/*
 * Stand-in for the upgrade servers (check server and download server, one TCP port, loopback
 * only). It serves one package file it is given and the version it is told, to both upgrade
 * clients of the app, as their code implies:
 *  - frames: u8 type | u8 version (0x10) | i32 LE payload length | 2 reserved bytes | payload;
 *    one reply frame per request, written in one go.
 *  - update/lib (UTF-8 JSON bodies): type 19 check [{ProjectCode, BusinessCode, BusinessType,
 *    BusinessName, UpgradeClientType, CurrentVersion}] -> [{Upgradesign ("0" = newer here), Guid,
 *    BusinessCode, BusinessType, BusinessName, NewVersion, Describe, EnforceupGrade}];
 *    type 1 RC4 auth; type 19 file list [{Guid}] -> [{Guid, FileId, FileName, FileSize, MD5, Path}];
 *    type 21 {Guid, FileId, Offset} -> the file from Offset as back-to-back chunks, each a 22-byte
 *    head (frame head with length 14+n, fileId, offset, n, error code, end flag) and n <= 306000
 *    data bytes.
 *  - managementlib (GBK XML bodies): type 1 "SXYS.WRU" -> "SXYS.SRV" + one byte; type 3
 *    UpgradeRequest (XYS003) -> XYS004 points; type 1 RC4 auth; type 3 GetFile -> FileList;
 *    type 5 {fileId, offset, size} -> type 6 {fileId, offset, n, error code, end flag, data}.
 * The file list, the file requests and the data need the RC4 auth on the same connection.
 * What the clients sent is kept in {@link #received}.
 *
 * Run alone: java -cp target/test-classes:<fastjson jar> standin.UpgradeServer <port> <package file> <version>
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class UpgradeServer implements Closeable {

    private static final Charset GBK = Charset.forName("GBK");
    /** update/lib: data bytes per chunk of the type 21 stream */
    public static final int CHUNK = 306000;

    // auth strings and keys, as the clients hold them
    private static final String LIB_AUTH_DATA = "<AUTH_DATA>";
    private static final String LIB_AUTH_KEY = "<AUTH_KEY>";
    private static final String LIB_AUTH_RESULT = "<AUTH_RESULT>";
    private static final String LIB_RESPOND_KEY = "<RESPOND_KEY>";
    private static final String MGMT_REQUEST_KEY = "<AUTH_REQUEST_KEY>";
    private static final String MGMT_RESPONSE_KEY = "<AUTH_RESPONSE_KEY>";

    private final ServerSocket server;
    private final File file;
    private final String md5;
    /** The connections a client still holds open. */
    public final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());

    /** The version served; clients older than it are told to upgrade. */
    public volatile String version;
    public volatile String guid = "8f14e45f-ceea-467f-a0e6-00000000000a";
    public volatile int fileId = 7;
    /** "1": the client must upgrade before going on. */
    public volatile String enforce = "0";
    /** When >= 0, a type 21 stream is cut (the connection closed) after this many bytes. */
    public volatile long closeAfter = -1;
    /** When >= 0, a type 21 stream stops after this many bytes and waits for the client to hang up. */
    public volatile long stallAfter = -1;
    /** What the clients sent: "type what body", in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private UpgradeServer(int port, File file, String version) throws Exception {
        this.file = file;
        this.version = version;
        this.md5 = md5(Files.readAllBytes(file.toPath()));
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "upgrade-server");
        accept.setDaemon(true);
        accept.start();
    }

    public static UpgradeServer start(int port, File file, String version) throws Exception {
        return new UpgradeServer(port, file, version);
    }

    /** "host:port" of this server. */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public String md5() {
        return md5;
    }

    @Override
    public void close() throws IOException {
        server.close();
        synchronized (clients) {
            for (Socket s : clients) {
                s.close();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        UpgradeServer s = start(Integer.parseInt(args[0]), new File(args[1]), args[2]);
        System.out.println("Upgrade stand-in on " + s.address() + " serving " + args[1] + " as " + args[2]);
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "upgrade-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        boolean authed = false;
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] head = new byte[8];
                in.readFully(head);
                int type = head[0];
                byte[] body = new byte[le(head, 2)];
                in.readFully(body);
                if (type == 1) {
                    authed = auth(body, out);
                } else if (type == 3) {
                    if (!xmlRequest(body, authed, out)) {
                        return;
                    }
                } else if (type == 5 && authed) {
                    data(body, out);
                } else if (type == 19) {
                    if (!jsonRequest(body, authed, out)) {
                        return;
                    }
                } else if (type == 21 && authed) {
                    stream(JSON.parseObject(new String(body, StandardCharsets.UTF_8)), in, out);
                    return;
                } else {
                    received.add(type + " refused");
                    return;
                }
            }
        } catch (EOFException e) {
            // the client closed
        } catch (Exception e) {
            if (!server.isClosed()) {
                e.printStackTrace();
            }
        } finally {
            clients.remove(s);
        }
    }

    private boolean auth(byte[] body, OutputStream out) throws IOException {
        if ("SXYS.WRU".equals(new String(body, GBK))) {
            received.add("1 auth check");
            byte[] reply = "SXYS.SRV\0".getBytes(GBK);
            send(out, 2, reply);
            return false;
        }
        if (LIB_AUTH_DATA.equals(new String(rc4(body, LIB_AUTH_KEY), StandardCharsets.UTF_8))) {
            received.add("1 auth update/lib");
            send(out, 2, rc4(LIB_AUTH_RESULT.getBytes(StandardCharsets.UTF_8), LIB_RESPOND_KEY));
            return true;
        }
        if ("SXYS.SRV".equals(new String(rc4(body, MGMT_REQUEST_KEY), StandardCharsets.UTF_8))) {
            received.add("1 auth managementlib");
            send(out, 2, rc4("SXYS.WRU".getBytes(StandardCharsets.UTF_8), MGMT_RESPONSE_KEY));
            return true;
        }
        received.add("1 auth refused");
        send(out, 2, "DENIED".getBytes(StandardCharsets.UTF_8));
        return false;
    }

    // ---------------------------------------------------------------- update/lib

    private boolean jsonRequest(byte[] body, boolean authed, OutputStream out) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        JSONArray items = JSON.parseArray(text);
        JSONArray reply = new JSONArray();
        if (!items.isEmpty() && items.getJSONObject(0).containsKey("CurrentVersion")) {
            received.add("19 check " + text);
            for (int i = 0; i < items.size(); i++) {
                JSONObject point = items.getJSONObject(i);
                JSONObject r = new JSONObject(true);
                r.put("Upgradesign", newer(version, point.getString("CurrentVersion")) ? "0" : "1");
                r.put("Guid", guid);
                r.put("BusinessCode", point.getString("BusinessCode"));
                r.put("BusinessType", point.getString("BusinessType"));
                r.put("BusinessName", point.getString("BusinessName"));
                r.put("NewVersion", version);
                r.put("Describe", "版本 " + version);
                r.put("EnforceupGrade", enforce);
                reply.add(r);
            }
        } else if (authed) {
            received.add("19 list " + text);
            for (int i = 0; i < items.size(); i++) {
                if (guid.equalsIgnoreCase(items.getJSONObject(i).getString("Guid"))) {
                    JSONObject f = new JSONObject(true);
                    f.put("Guid", guid);
                    f.put("FileId", String.valueOf(fileId));
                    f.put("FileName", file.getName());
                    f.put("FileSize", file.length());
                    f.put("MD5", md5);
                    f.put("Path", "/upgrade/" + file.getName());
                    reply.add(f);
                }
            }
        } else {
            received.add("19 refused " + text);
            return false;
        }
        send(out, 20, reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private void stream(JSONObject request, DataInputStream in, OutputStream out) throws IOException {
        received.add("21 " + request.toJSONString());
        boolean known = guid.equalsIgnoreCase(request.getString("Guid"))
                && String.valueOf(fileId).equals(request.getString("FileId"));
        long offset = request.getLongValue("Offset");
        long sent = 0;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long size = raf.length();
            do {
                int n = known ? (int) Math.min(CHUNK, size - offset) : 0;
                ByteBuffer chunk = ByteBuffer.allocate(22 + n).order(ByteOrder.LITTLE_ENDIAN);
                chunk.put((byte) 22).put((byte) 0x10).putInt(14 + n).putShort((short) 0);
                chunk.putInt(fileId).putInt((int) offset).putInt(n);
                chunk.put((byte) (known ? 0 : 1));
                chunk.put((byte) (!known || offset + n >= size ? 1 : 0));
                raf.seek(offset);
                raf.readFully(chunk.array(), 22, n);
                byte[] bytes = chunk.array();
                if (closeAfter >= 0 && sent + bytes.length > closeAfter) {
                    out.write(bytes, 0, (int) (closeAfter - sent));
                    out.flush();
                    received.add("21 closed early after " + closeAfter);
                    return;
                }
                if (stallAfter >= 0 && sent + bytes.length > stallAfter) {
                    out.write(bytes, 0, (int) (stallAfter - sent));
                    out.flush();
                    received.add("21 stalled after " + stallAfter);
                    try {
                        while (in.read() != -1) {
                            // wait for the client to hang up
                        }
                    } catch (IOException e) {
                        // reset by the client
                    }
                    received.add("21 client hung up");
                    return;
                }
                out.write(bytes);
                sent += bytes.length;
                offset += n;
            } while (known && offset < size);
            out.flush();
        }
    }

    // ---------------------------------------------------------------- managementlib

    private boolean xmlRequest(byte[] body, boolean authed, OutputStream out) throws Exception {
        String text = new String(body, GBK);
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        StringBuilder reply = new StringBuilder();
        if ("protocol".equals(root.getTagName())) {
            received.add("3 check " + text);
            reply.append("<protocol name=\"产品升级通用协议\" protocoltype=\"XYS004\" version=\"1.0\" cmd=\"UpgradeRespose\"><item>");
            NodeList points = root.getElementsByTagName("point");
            for (int i = 0; i < points.getLength(); i++) {
                Element p = (Element) points.item(i);
                reply.append("<point businesscode=\"").append(p.getAttribute("businesscode"))
                        .append("\" upgradesign=\"").append(newer(version, p.getAttribute("currentversion")) ? "0" : "1")
                        .append("\" guid=\"").append(guid)
                        .append("\" newversion=\"").append(version)
                        .append("\" describe=\"版本 ").append(version)
                        .append("\" enforceupgrade=\"").append(enforce).append("\" />");
            }
            reply.append("</item></protocol>");
        } else if ("Request".equals(root.getTagName()) && authed) {
            received.add("3 task " + text);
            reply.append("<Response cmdType=\"4\" desc=\"FileList\">");
            NodeList tasks = root.getElementsByTagName("Task");
            for (int i = 0; i < tasks.getLength(); i++) {
                String id = ((Element) tasks.item(i)).getAttribute("id");
                if (guid.equalsIgnoreCase(id)) {
                    reply.append("<Task id=\"").append(id).append("\" err_code=\"0\" err_desc=\"\">")
                            .append("<File id=\"").append(fileId).append("\" name=\"").append(file.getName())
                            .append("\" md5=\"").append(md5).append("\" path=\"/upgrade/").append(file.getName())
                            .append("\" size=\"").append(file.length()).append("\" /></Task>");
                } else {
                    reply.append("<Task id=\"").append(id).append("\" err_code=\"1\" err_desc=\"没有该升级包\" />");
                }
            }
            reply.append("</Response>");
        } else {
            received.add("3 refused " + text);
            return false;
        }
        send(out, 4, reply.toString().getBytes(GBK));
        return true;
    }

    private void data(byte[] body, OutputStream out) throws IOException {
        int id = le(body, 0);
        int offset = le(body, 4);
        int size = le(body, 8);
        received.add("5 " + id + " " + offset + " " + size);
        byte[] data;
        boolean ok = id == fileId && offset >= 0 && offset <= file.length();
        if (ok) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                data = new byte[(int) Math.min(size, raf.length() - offset)];
                raf.seek(offset);
                raf.readFully(data);
            }
        } else {
            data = "文件不存在".getBytes(GBK);
        }
        ByteBuffer reply = ByteBuffer.allocate(14 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        reply.putInt(id).putInt(offset).putInt(data.length);
        reply.put((byte) (ok ? 0 : 1));
        reply.put((byte) (ok && offset + data.length >= file.length() ? 1 : 0));
        reply.put(data);
        send(out, 6, reply.array());
    }

    // ---------------------------------------------------------------- helpers

    private static void send(OutputStream out, int type, byte[] payload) throws IOException {
        ByteBuffer frame = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.put((byte) type).put((byte) 0x10).putInt(payload.length).putShort((short) 0).put(payload);
        out.write(frame.array());
        out.flush();
    }

    private static int le(byte[] b, int at) {
        return ByteBuffer.wrap(b, at, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** Whether version a is newer than b ("v1.0.0.2" vs "1.0.0.1"; numeric parts). */
    static boolean newer(String a, String b) {
        String[] x = a.replaceFirst("^[vV]", "").split("\\.");
        String[] y = (b == null ? "" : b).replaceFirst("^[vV]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    /** RC4 (KSA + PRGA); the same operation encrypts and decrypts. */
    static byte[] rc4(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] r = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            r[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return r;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
