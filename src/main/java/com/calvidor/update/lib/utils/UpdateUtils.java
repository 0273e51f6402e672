/*
 * Builds and parses the upgrade protocol's payloads and keeps the books for resumable downloads.
 * Requests are JSON strings that getRequestFomatData wraps in a Package. Replies pass through
 * getBody, which unwraps the Package and decodes UTF-8, before they are parsed. A download keeps a
 * .dat file of raw received chunks, headers included, so sizes come in two units: bytes of the
 * real file and bytes of the .dat. getTmplSize, initRequsetData and getRealSize convert between
 * them using the chunk constants.
 */
package com.calvidor.update.lib.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calvidor.managementlib.utils.Util;
import com.calvidor.update.lib.bean.UpgradeData;
import com.calvidor.update.lib.bean.UpgradeEntity;
import com.calvidor.update.lib.bean.UpgradeResponseData;
import com.calvidor.update.lib.log.Logcat;
import com.calvidor.update.lib.tcp.Package;
import com.calvidor.update.lib.upgrade.DownLoader;
import com.calvidor.update.lib.upgrade.DownloadProgressListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 升级协议的数据：请求包体（UTF-8 JSON）的组装、应答的解析，以及下载临时文件（.dat）的计算。
 * <p>包（tcp.Package）：1字节类型、1字节版本、4字节小端数据长度、2字节保留，然后是数据。</p>
 * <ul>
 * <li>检测（类型19）：[{"ProjectCode","BusinessCode","BusinessType","BusinessName","UpgradeClientType","CurrentVersion"}]，
 * 应答为 UpgradeResponseData 的数组，Upgradesign 为 "0" 表示需要升级。</li>
 * <li>下载列表（类型19，先认证）：[{"Guid"}]，应答 [{"Guid","FileId","FileName","FileSize","MD5","Path"}]。</li>
 * <li>下载（类型21，先认证）：{"Guid","FileId","Offset"}，应答为从 Offset 起连续的数据块，每块 22 字节头
 * （包头8字节 + 文件ID、偏移、大小各4字节、错误码1字节、结束标志1字节）加至多 {@link DownLoader#PACKAGE_SIZE} 字节数据。</li>
 * </ul>
 */
public class UpdateUtils {
    private static final String TAG = "UpdateUtils";

    /** 数据块头中错误码、结束标志之后的数据起点 */
    private static final int CHUNK_DATA_INDEX = DownLoader.HEAD_INFORMATIOM_SIZE;
    /** 一个完整数据块（头 + 数据）的大小 */
    private static final long CHUNK_SIZE = DownLoader.PACKAGE_SIZE + DownLoader.HEAD_INFORMATIOM_SIZE;

    private UpdateUtils() {
    }

    /**
     * Delegates unchanged to managementlib's Util.
     */
    public static boolean checkSDCard() {
        return Util.checkSDCard();
    }

    public static boolean isNullOrEmpty(String value) {
        return Util.isNullOrEmpty(value);
    }

    /**
     * 地址去掉协议头与路径："tcp://host:9701/x" 为 "host:9701"；null 为 ""
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        String address = url.trim();
        int scheme = address.indexOf("://");
        if (scheme > -1) {
            address = address.substring(scheme + 3);
        }
        int path = address.indexOf('/');
        if (path > -1) {
            address = address.substring(0, path);
        }
        return address;
    }

    /**
     * 按本地 .dat 的长度得出已接收的字节数（只算完整的数据块，接收完时为全长），用于续传
     */
    public static UpgradeEntity initRequsetData(UpgradeEntity entity) {
        long total = getTmplSize(entity.getFileSize());
        // A missing .dat counts as nothing received, so the download starts at offset zero.
        File tmpFile = new File(entity.getFilePath() + ".dat");
        long received = tmpFile.exists() ? tmpFile.length() : 0;
        // Once the .dat reaches full length the value is capped at total. Below that it is rounded
        // down to whole chunks, so a .dat holding two and a half chunks counts as two, and the
        // partial chunk is requested again.
        entity.setmTmpDownloadedSize(received >= total ? total : received / CHUNK_SIZE * CHUNK_SIZE);
        return entity;
    }

    /**
     * 已接收的临时文件长度对应的原文件偏移
     */
    public static long getRealSize(long tmpSize) {
        // Each whole chunk in the .dat carries PACKAGE_SIZE bytes of the real file, so n chunks
        // map to offset n × PACKAGE_SIZE. A trailing partial chunk is dropped by the integer
        // division.
        return tmpSize / CHUNK_SIZE * DownLoader.PACKAGE_SIZE;
    }

    public static String getDownLoadFileData(String guid, String fileId, long offset) {
        try {
            // If building the JSON fails, the body is an empty string rather than null.
            JSONObject body = new JSONObject();
            body.put("Guid", guid);
            body.put("FileId", fileId);
            body.put("Offset", offset);
            return body.toString();
        } catch (JSONException e) {
            Logcat.e(TAG, "Failed to build the download request: " + e);
            return "";
        }
    }

    /**
     * 检测请求：每个应用一项
     */
    public static String getUpgradeJson(ArrayList<UpgradeData> upgradeDatas, Context context) throws JSONException {
        JSONArray points = new JSONArray();
        for (UpgradeData data : upgradeDatas) {
            // One object per UpgradeData, in list order. A null getter value makes JSONObject.put
            // drop that key.
            JSONObject point = new JSONObject();
            point.put("ProjectCode", data.getProjectcode());
            point.put("BusinessCode", data.getBusinessCode());
            point.put("BusinessType", data.getBusinessType());
            point.put("BusinessName", data.getBusinessName());
            point.put("UpgradeClientType", data.getUpgradeClientType());
            point.put("CurrentVersion", data.getCurrentVersion());
            points.put(point);
        }
        return points.toString();
    }

    /**
     * 组包：包头加 UTF-8 编码的包体
     */
    public static byte[] getRequestFomatData(int packType, int version, String body) {
        // A null body reaches Package as null data rather than as an empty array.
        return new Package(packType, version, body == null ? null : body.getBytes(StandardCharsets.UTF_8)).toBytes();
    }

    /**
     * 解析检测应答，只留需要升级的项（Upgradesign 为 "0"）
     *
     * @return 应答为空或无法解析时为null
     */
    public static <T> List<T> parseUpgradeResponseData(byte[] respond, Class<T> clazz) throws JSONException {
        // getBody already turns a null or malformed reply into null.
        String json = getBody(respond);
        if (json == null) {
            return null;
        }
        List<T> list;
        try {
            // fastjson parse failures are logged and returned as null rather than thrown.
            list = JSON.parseArray(json, clazz);
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to parse the check respond: " + json);
            return null;
        }
        if (list == null) {
            return null;
        }
        List<T> result = new ArrayList<T>();
        for (T item : list) {
            // Items whose type is not UpgradeResponseData are all kept; only UpgradeResponseData
            // items are filtered. For example, signs "0", "1", "0" leave two items.
            if (!(item instanceof UpgradeResponseData)
                    || "0".equals(((UpgradeResponseData) item).getUpgradesign())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 下载列表请求：要下载的升级包的 Guid
     */
    public static String getDownloadListData(List<UpgradeResponseData> upgradeList) throws UnsupportedEncodingException {
        JSONArray tasks = new JSONArray();
        // The catch is outside the loop, so a JSONException stops it but still returns the entries
        // built so far.
        try {
            for (UpgradeResponseData item : upgradeList) {
                tasks.put(new JSONObject().put("Guid", item.getGuid()));
            }
        } catch (JSONException e) {
            Logcat.e(TAG, "Failed to build the list request: " + e);
        }
        return tasks.toString();
    }

    /**
     * 解析下载列表应答：文件存于升级目录下的 FileName；名称带路径的项不收
     *
     * @return 应答为空或无法解析时为null
     */
    public static List<UpgradeEntity> pasreDownloadResponseData(Context context, String updateDirPath, byte[] respond) {
        String json = getBody(respond);
        if (json == null || updateDirPath == null) {
            return null;
        }
        try {
            JSONArray files = new JSONArray(json);
            List<UpgradeEntity> result = new ArrayList<UpgradeEntity>();
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                String name = file.getString("FileName");
                // A name survives only if File.getName returns it unchanged, meaning it has no
                // separator. "a/b.apk" gives "b.apk" and is skipped, and ".." is rejected
                // explicitly, so every file lands directly in updateDirPath.
                if (!name.equals(new File(name).getName()) || "..".equals(name)) {
                    Logcat.w(TAG, "The file name is wrong: " + name);
                    continue;
                }
                UpgradeEntity entity = new UpgradeEntity();
                // getString and getLong throw when a field is missing, which fails the whole list
                // with null. Path is optional, and optString gives an empty string when it is
                // absent.
                entity.setGuid(file.getString("Guid"));
                entity.setFileId(file.getString("FileId"));
                entity.setFileSize(file.getLong("FileSize"));
                entity.setMD5(file.getString("MD5"));
                entity.setUrl(file.optString("Path"));
                entity.setFilePath(updateDirPath + File.separator + name);
                result.add(entity);
            }
            return result;
        } catch (JSONException e) {
            Logcat.e(TAG, "Failed to parse the list respond: " + json);
            return null;
        }
    }

    /**
     * 升级文件已下载完整（存在且MD5一致）
     */
    public static boolean checkDownloadFinish(UpgradeEntity entity) {
        File apk = new File(entity.getFilePath());
        // isFile is checked first, so the MD5 is computed only for an existing regular file.
        return apk.isFile() && checkFileMD5(entity, apk);
    }

    /**
     * 临时文件（.dat）的全长：文件长度加每块 22 字节的头
     */
    public static long getTmplSize(long fileSize) {
        // For a file of 2 × PACKAGE_SIZE + 1 bytes there are 3 chunks, so the .dat total is that
        // size plus 3 headers.
        return fileSize + DownLoader.HEAD_INFORMATIOM_SIZE * getPackageCountFromRealityFiles(fileSize);
    }

    /**
     * 文件分成的数据块数
     */
    public static long getPackageCountFromRealityFiles(long fileSize) {
        // Ceiling division: a zero-byte file has 0 chunks, and any remainder adds one more chunk.
        return (fileSize + DownLoader.PACKAGE_SIZE - 1) / DownLoader.PACKAGE_SIZE;
    }

    /**
     * 写出一个数据块的数据：长度取自块头（包头的数据长度减去 14 字节的块信息）
     */
    public static void writeFileData(byte[] chunk, FileOutputStream out) throws IOException {
        // The 4-byte little-endian length at offset 2 of the 8-byte package header counts
        // everything after that header. Subtracting the chunk fields between offset 8 and
        // CHUNK_DATA_INDEX leaves the payload: a length of 14 + 100 writes 100 bytes starting at
        // CHUNK_DATA_INDEX.
        int len = ConversionTypeUtils.getReverseBytesInt(chunk, 2);
        out.write(chunk, CHUNK_DATA_INDEX, len - (CHUNK_DATA_INDEX - 8));
    }

    public static boolean checkFileMD5(UpgradeEntity entity, File file) {
        String md5 = FileUtils.getMd5FromFile(file);
        // A null digest or a null expected MD5 counts as a mismatch; hex letter case is ignored.
        return md5 != null && md5.equalsIgnoreCase(entity.getMD5());
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * 报告下载进度（百分比，按临时文件已接收的字节算）
     */
    public static void refreshDownloadProgressBar(UpgradeEntity entity, DownloadProgressListener listener) {
        if (entity == null || listener == null) {
            return;
        }
        long total = getTmplSize(entity.getFileSize());
        // Progress is counted in .dat bytes, headers included, which matches the value
        // initRequsetData stores. A zero-byte file has total 0 and reports nothing.
        if (total > 0) {
            listener.getDownloadProgress(entity.getmTmpDownloadedSize() * 100.0 / total);
        }
    }

    /**
     * 应答包的数据（UTF-8 文本）；应答为空或不完整时为null
     */
    private static String getBody(byte[] respond) {
        if (respond == null) {
            return null;
        }
        try {
            // An IllegalArgumentException from Package parsing is logged with the reply length and
            // mapped to null, the same as an empty reply.
            byte[] data = new Package(respond).getData();
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            Logcat.e(TAG, "The respond is invalid, length: " + respond.length);
            return null;
        }
    }
}
