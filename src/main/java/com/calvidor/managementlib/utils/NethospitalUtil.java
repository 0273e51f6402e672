/*
 * Groups static helpers for the hospital server protocol and its configuration. Requests are JSON
 * encoded as UTF-8 and handed to RequestTools for the length prefix. Every reply goes through
 * parseReply and getErrorCode, so all reply methods judge success the same way. Configuration is
 * read from tb_config through NetHospitalDBHelper, and from XML files that upZipFile unpacks into
 * the private files directory and getParseXmlPath then locates; the XML parsers can only find them
 * after that step has run.
 */
package com.calvidor.managementlib.utils;

import android.content.Context;
import android.util.Xml;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.szxys.common.utils.RequestTools;
import com.calvidor.managementlib.bean.ClockTypeBean;
import com.calvidor.managementlib.bean.Extern;
import com.calvidor.managementlib.bean.FunctionItem;
import com.calvidor.managementlib.bean.FunctionMsgTypes;
import com.calvidor.managementlib.bean.MessageTitle;
import com.calvidor.managementlib.bean.NewMsgSummary;
import com.calvidor.managementlib.db.NetHospitalDBHelper;
import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

/**
 * 网络医院公共方法：RPC 数据打包与应答解析、AppSettings 配置文件解析、小端字节转换、地址与文件名处理。
 */
public class NethospitalUtil {
    private static final String TAG = LogConsts.TAG_PREFIX + "NethospitalUtil";

    /** 升级检查、下载服务器地址与项目编码在 tb_config 中的键，取名同服务器配置 UpgradeSvr 的字段 */
    private static final String CONFIG_UPGRADE_SERVER_URL = "UpgradeServerUrl";
    private static final String CONFIG_DIR_SERVER_URL = "DirServerUrl";
    private static final String CONFIG_PROJECT_CODE = "ProjectCode";

    // ------------------------------------------------------------------ RPC 数据

    /**
     * 打包 RPC 数据：UTF-8 编码的 JSON，前加 4 字节小端长度
     */
    public static byte[] buildJsonDatabyte(String json) {
        // UTF-8 means the data handed on is counted in bytes, not characters: one Chinese
        // character becomes three bytes.
        return getRequestBytesForJava(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 给数据加上 4 字节小端长度
     */
    public static byte[] getRequestBytesForJava(byte[] data) {
        return RequestTools.getRequestBytesForJava(data);
    }

    /**
     * 取出应答中的数据（去掉 4 字节小端长度），读不出时返回 null
     */
    public static byte[] getJavaBytes(byte[] data) {
        return RequestTools.getJavaBytes(data);
    }

    /**
     * 上传病历图片的数据（与网络问诊 1421 同样的字段）：
     * {"DiagnoseRecordId":..,"PatientId":..,"FileName":..,"ContentType":..,"Content":..}，Content 为 null 时不带
     */
    public static byte[] buildUploadMedicalJson(int diagnoseRecordId, int patientId, String fileName,
            int contentType, String content) {
        org.json.JSONObject jsonObj = new org.json.JSONObject();
        try {
            jsonObj.put("DiagnoseRecordId", diagnoseRecordId);
            jsonObj.put("PatientId", patientId);
            jsonObj.put("FileName", fileName);
            jsonObj.put("ContentType", contentType);
            jsonObj.put("Content", content);
        } catch (JSONException e) {
            Logcat.e(TAG, "Failed to build upload medical json.", e);
            // Returns null instead of a packet, so callers must check before sending.
            return null;
        }
        return buildJsonDatabyte(jsonObj.toString());
    }

    /**
     * 获取医院列表的请求参数，没有条件，为 {}
     */
    public static String hospitalJsonFormatter() {
        return new org.json.JSONObject().toString();
    }

    /**
     * 病历记录的 JSON（与 /Diary/UploadReportPhoto 的表单字段相同）
     */
    public static String jsonFormatter(int patientID, int reportType, String hospital, String dept, String zd,
            String medicalTime, int URPhotoID) {
        org.json.JSONObject jsonObj = new org.json.JSONObject();
        try {
            jsonObj.put("PatientID", patientID);
            jsonObj.put("ReportType", reportType);
            jsonObj.put("Hospital", hospital);
            jsonObj.put("Dept", dept);
            jsonObj.put("Zd", zd);
            jsonObj.put("MedicalTime", medicalTime);
            jsonObj.put("URPhotoID", URPhotoID);
        } catch (JSONException e) {
            // On failure the string still holds every field put before the error.
            Logcat.e(TAG, "Failed to build record json.", e);
        }
        return jsonObj.toString();
    }

    // ------------------------------------------------------------------ RPC 应答

    /**
     * 网络问诊/上传应答的 ReturnMsg.ErrorCode，0 为成功
     */
    public static int getConsultation(byte[] data) {
        // These four public methods all share getReturnErrorCode, so an unreadable reply gives
        // FAIL and a readable one gives its ErrorCode.
        return getReturnErrorCode(data);
    }

    /**
     * 网络问诊发送应答的 ReturnMsg.ErrorCode，0 为成功
     */
    public static int getSubConsultation(byte[] data) {
        return getReturnErrorCode(data);
    }

    /**
     * 记录消息状态应答的 ReturnMsg.ErrorCode，0 为成功
     */
    public static int getVerification(byte[] data) {
        return getReturnErrorCode(data);
    }

    /**
     * 上传病历应答的 ReturnMsg.ErrorCode，0 为成功
     */
    public static int parseNetMessageSuccess(byte[] data) {
        return getReturnErrorCode(data);
    }

    /**
     * 解析闹钟类型应答的 ReturnData：[{CTypeID, CTypeName, CTypeOrder, CTypeParentID, CTypePath}]。
     * 应答读不出或 ErrorCode 不为 0 时返回 null
     */
    public static ArrayList<ClockTypeBean> parseJsonUClockTypeInfo(byte[] data) {
        JSONObject reply = parseReply(data);
        // Null covers both an unreadable reply and a non-zero code, while a successful reply with
        // no ReturnData gives an empty list, so null means failure and never "no items".
        if (reply == null || getErrorCode(reply) != NethospitalConsts.SUCCESS) {
            return null;
        }
        ArrayList<ClockTypeBean> list = new ArrayList<ClockTypeBean>();
        JSONArray array = reply.getJSONArray("ReturnData");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Fastjson's getIntValue gives 0 for a missing field, and getString gives null.
                list.add(new ClockTypeBean(item.getIntValue("CTypeID"), item.getString("CTypeName"),
                        item.getIntValue("CTypeOrder"), item.getIntValue("CTypeParentID"),
                        item.getString("CTypePath")));
            }
        }
        return list;
    }

    /**
     * 去掉长度后按 UTF-8 JSON 读出应答 {"ReturnMsg":{"ErrorCode":0,"ErrorMsg":"success"},"ReturnData":...}，
     * 读不出时返回 null
     */
    private static JSONObject parseReply(byte[] data) {
        // A null from unpacking stops here, before any text is decoded.
        byte[] json = getJavaBytes(data);
        if (json == null) {
            return null;
        }
        try {
            // Any parse error is caught, so callers only ever see a JSONObject or null.
            return JSON.parseObject(new String(json, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to parse reply.", e);
            return null;
        }
    }

    private static int getReturnErrorCode(byte[] data) {
        JSONObject reply = parseReply(data);
        return reply == null ? NethospitalConsts.FAIL : getErrorCode(reply);
    }

    /** ReturnMsg.ErrorCode，没有时为 FAIL */
    private static int getErrorCode(JSONObject reply) {
        JSONObject returnMsg = reply.getJSONObject("ReturnMsg");
        // A missing ReturnMsg or ErrorCode gives FAIL, not getIntValue's 0, so a reply without a
        // code is never taken as success.
        if (returnMsg == null || returnMsg.getInteger("ErrorCode") == null) {
            return NethospitalConsts.FAIL;
        }
        return returnMsg.getIntValue("ErrorCode");
    }

    /**
     * 解析透传消息 {"description":"//app/member/archive","custom_content":{消息字段同 SelectMessage 的 PageOfResults}}。
     * 结果 "description" 为 String，"custom_content" 为 NewMsgSummary（填入医院ID与用户ID）；读不出的项不放入
     */
    public static Map<String, Object> parsePushMessage(String message, int hospitalId, long userId) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // Any failure, including a null or non-JSON message, is caught below and the map keeps
            // only what was put before it.
            JSONObject jsonObj = JSON.parseObject(message);
            // description is stored before custom_content is converted, so a failed conversion
            // still leaves description in the map.
            map.put("description", jsonObj.getString("description"));
            JSONObject content = jsonObj.getJSONObject("custom_content");
            if (content != null) {
                NewMsgSummary msgSummary = content.toJavaObject(NewMsgSummary.class);
                // The passed hospital and user IDs are applied after conversion, so they are set
                // last.
                msgSummary.setHospitalID(hospitalId);
                msgSummary.setUserId(userId);
                map.put("custom_content", msgSummary);
            }
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to parse push message: " + message, e);
        }
        return map;
    }

    // ------------------------------------------------------------------ 地址

    /**
     * 将网址转换成站点网址：url 的路径与参数接在 siteUrl 后（绝对地址先去掉协议与主机）
     */
    public static String changeWebUri(String siteUrl, String url) {
        String path = url;
        int schemeEnd = url.indexOf("://");
        if (schemeEnd != -1) {
            int pathStart = url.indexOf('/', schemeEnd + 3);
            path = pathStart == -1 ? "" : url.substring(pathStart);
        }
        String base = siteUrl.endsWith("/") ? siteUrl.substring(0, siteUrl.length() - 1) : siteUrl;
        if (path.length() > 0 && !path.startsWith("/")) {
            path = "/" + path;
        }
        return base + path;
    }

    /**
     * 子业务的服务器设置，存于配置表 tb_config（NetHospitalDBHelper.readConfig）：
     * SUBBIZ_UPDATE_CHECK(100) 为升级检查服务器 "UpgradeServerUrl"，SUBBIZ_UPDATE_DOWNLOAD(101) 为下载服务器
     * "DirServerUrl"（"host:port" 或 "http://host:port/Services/rpcservice.ashx"），SUBBIZ_PROJECTCODE(103)
     * 为项目编码 "ProjectCode"。没有设置时为 ""
     */
    public static String getUrl(Context context, int subbizCode) {
        String key;
        switch (subbizCode) {
        case NethospitalConsts.SUBBIZ_UPDATE_CHECK:
            key = CONFIG_UPGRADE_SERVER_URL;
            break;
        case NethospitalConsts.SUBBIZ_UPDATE_DOWNLOAD:
            key = CONFIG_DIR_SERVER_URL;
            break;
        case NethospitalConsts.SUBBIZ_PROJECTCODE:
            key = CONFIG_PROJECT_CODE;
            break;
        // Unknown codes return "" without reading the database.
        default:
            return "";
        }
        return NetHospitalDBHelper.readConfig(context, key);
    }

    // ------------------------------------------------------------------ 字节转换

    /**
     * 从 offset 处读 4 字节小端整数
     */
    public static int getReverseBytesInt(byte[] buffer, int offset) {
        // copyOfRange throws when offset is past the end, and pads with zero bytes when fewer than
        // 4 bytes remain after offset.
        return NumberConvert.reverseInt(Arrays.copyOfRange(buffer, offset, offset + 4), NumberConvert.LITTLE);
    }

    /**
     * 整数转 4 字节小端
     */
    public static byte[] toLH(int n) {
        return NumberConvert.convert(n, NumberConvert.LITTLE);
    }

    // ------------------------------------------------------------------ 文件

    /**
     * 应用私有文件目录
     */
    public static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * URL 中的文件名，不带扩展名：".../Downloads/AppSettings_new.zip" 为 "AppSettings_new"
     */
    public static String getFileName(String url) {
        // Only the last dot is cut, and a query string is not removed: "d/b.tar.gz" gives "b.tar".
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /**
     * 把 zip 文件解压到私有文件目录下的 folderName 目录
     */
    public static void upZipFile(Context context, String zipFilePath, String folderName)
            throws ZipException, IOException {
        File folder = new File(getFilesPath(context), folderName);
        // An existing folder is reused; if it cannot be created, IOException is thrown before the
        // zip is opened.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Failed to create " + folder);
        }
        try {
            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(zipFilePath);
            // Set before validation and extraction, so entry names are decoded as UTF-8 and
            // non-ASCII names keep their characters.
            zipFile.setFileNameCharset("UTF-8");
            if (!zipFile.isValidZipFile()) {
                throw new ZipException("Not a zip file: " + zipFilePath);
            }
            zipFile.extractAll(folder.getAbsolutePath());
        } catch (net.lingala.zip4j.exception.ZipException e) {
            // zip4j's own exception is rethrown as java.util.zip.ZipException, so callers see only
            // the declared types; the original is kept as the cause.
            ZipException zipException = new ZipException(e.getMessage());
            zipException.initCause(e);
            throw zipException;
        }
    }

    /**
     * 配置文件路径：私有文件目录/folderName/fileName
     */
    public static String getParseXmlPath(Context context, String folderName, String fileName) {
        // Plain string joining; the file may not exist, and each parser handles that itself.
        return getFilesPath(context) + File.separator + folderName + File.separator + fileName;
    }

    // ------------------------------------------------------------------ AppSettings 配置

    /**
     * 解析医嘱功能列表 doctoradvise_new.xml，按文件中的顺序返回；文件不存在或读不出时返回 null。
     * <pre>
     * &lt;functions&gt;
     *     &lt;function id="110" name="体征消息" icon="icon_physical.png" type="1" openmode="1"&gt;
     *         &lt;msgtype types="30" subtypes="" /&gt;   (0 或多个：消息类型ID TypeId，子类别 SubArchiveType 以逗号分隔)
     *         &lt;extern id="" name="" type="" openmode="" icon="" msgtypes="" conteturl="" /&gt;  (可选)
     *     &lt;/function&gt;
     * &lt;/functions&gt;
     * </pre>
     * id、type、openmode 为整数，缺省为 0；type 为 0 的功能不显示，openmode 0 不可打开、1 列表、2 分组。
     */
    public static List<FunctionItem> getDoctorAdviseGridXmlParse(Context context, String xmlFilePath) {
        List<FunctionItem> list = new ArrayList<FunctionItem>();
        InputStream in = null;
        try {
            in = new FileInputStream(xmlFilePath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // item is the function being read; msgtype and extern tags met while it is null are
            // ignored.
            FunctionItem item = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("function".equals(tag)) {
                        item = new FunctionItem();
                        item.setId(parseInt(parser.getAttributeValue(null, "id")));
                        item.setName(parser.getAttributeValue(null, "name"));
                        item.setIcon(parser.getAttributeValue(null, "icon"));
                        item.setType(parseInt(parser.getAttributeValue(null, "type")));
                        item.setOpenMode(parseInt(parser.getAttributeValue(null, "openmode")));
                    } else if ("msgtype".equals(tag) && item != null) {
                        item.getMsgTypes().add(new FunctionMsgTypes(parser.getAttributeValue(null, "types"),
                                parser.getAttributeValue(null, "subtypes")));
                    } else if ("extern".equals(tag) && item != null) {
                        item.setExternItem(new Extern(parser.getAttributeValue(null, "id"),
                                parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "type"),
                                parser.getAttributeValue(null, "openmode"), parser.getAttributeValue(null, "icon"),
                                parser.getAttributeValue(null, "msgtypes"),
                                parser.getAttributeValue(null, "conteturl")));
                    }
                } else if (event == XmlPullParser.END_TAG && "function".equals(parser.getName()) && item != null) {
                    // An item is added only on its closing tag, so the list keeps file order and a
                    // function left unclosed at the end is dropped.
                    list.add(item);
                    item = null;
                }
            }
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to parse " + xmlFilePath, e);
            // Any failure, including a non-numeric id, type or openmode, discards the items
            // already read, unlike getMessageXmlParse, which keeps them.
            return null;
        } finally {
            close(in);
        }
        return list;
    }

    /**
     * 解析消息类型列表 MessageTypeList_new.xml，按消息类型ID存放；文件不存在时为空表，不为 null。
     * <pre>
     * &lt;messagetypes&gt;
     *     &lt;messagetype type="30" name="体征消息" iconame="msg_physical.png" /&gt;
     *     &lt;messagetype type="33" name="检查报告" iconame="msg_report.png" report="1" /&gt;
     * &lt;/messagetypes&gt;
     * </pre>
     * type 为消息类型ID（TypeId）；report="1" 表示该类型属于“我的报告及检查”（见 parseAllReportMsgTypes）。
     */
    public static HashMap<Long, MessageTitle> getMessageXmlParse(Context context, String xmlFilePath) {
        HashMap<Long, MessageTitle> map = new HashMap<Long, MessageTitle>();
        InputStream in = null;
        try {
            in = new FileInputStream(xmlFilePath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "messagetype".equals(parser.getName())) {
                    MessageTitle title = new MessageTitle();
                    // A missing or non-numeric type throws here; the catch below keeps the entries
                    // read before it.
                    title.setType(Long.parseLong(parser.getAttributeValue(null, "type")));
                    title.setName(parser.getAttributeValue(null, "name"));
                    title.setIconame(parser.getAttributeValue(null, "iconame"));
                    // A repeated type replaces the earlier entry.
                    map.put(title.getType(), title);
                }
            }
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to parse " + xmlFilePath, e);
        } finally {
            close(in);
        }
        return map;
    }

    /**
     * 消息类型列表中标为 report="1" 的消息类型ID，以逗号分隔（如 "33,34"），没有时为 ""
     */
    public static String parseAllReportMsgTypes(Context context) {
        StringBuilder types = new StringBuilder();
        // A fixed path in the unpacked settings folder, so upZipFile must have run first.
        String xmlFilePath = getParseXmlPath(context, NethospitalConsts.IDENTITY_FILEFOLDNAME,
                NethospitalConsts.MSGTYPE_FILENAME);
        InputStream in = null;
        try {
            in = new FileInputStream(xmlFilePath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "messagetype".equals(parser.getName())
                        && "1".equals(parser.getAttributeValue(null, "report"))) {
                    if (types.length() > 0) {
                        types.append(',');
                    }
                    // parseLong normalizes the text, so "033" is written as "33"; a bad type
                    // throws, and the string built so far is returned.
                    types.append(Long.parseLong(parser.getAttributeValue(null, "type")));
                }
            }
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to parse " + xmlFilePath, e);
        } finally {
            close(in);
        }
        return types.toString();
    }

    private static int parseInt(String value) {
        // Example: " 12 " gives 12, null or "" gives 0, and "x" throws NumberFormatException to
        // the caller's catch.
        return Util.isNullOrEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // A failed close is only logged at debug level.
                Logcat.d(TAG, "", e);
            }
        }
    }
}
