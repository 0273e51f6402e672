/*
 * Holds one chat message with every field kept as a string. The two long constructors take send
 * and create times as epoch milliseconds and turn them into text through the shared SDF formatter.
 * The second one builds ExtMsgContent as a JSON object from five member fields instead of taking
 * it as a ready string. After construction every field, the times included, can be overwritten as
 * plain strings through the setters.
 */
package com.calvidor.hxsdklib.chatuidemo.domain;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage {

    /**
     * One formatter is shared by every instance; it uses the default locale and time zone, so the
     * same millisecond value gives different text on devices in different zones. Example: 0 in UTC
     * formats as 1970-01-01 00:00:00.
     */
    private final static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // 会话Id
    private String GroupId;
    // 消息ID
    private String MsgId;
    // 发送用户
    private String SendUser;
    // 发送会话组
    private String SendToGroupId;
    // 消息类型
    private String MsgType;
    // 消息内容
    private String MsgContent;
    // 扩展消息内容
    private String ExtMsgContent;
    // 语音时长
    private String AudioLength;
    // 语音文件名称
    private String FileName;
    // 坐标
    private String LatAndLog;
    // 发送时间
    private String SendTime;
    // 创建时间
    private String CreateTime;
    // 消息状态
    private String MsgStatus;

    public ChatMessage() {
    }

    /**
     * Takes ExtMsgContent as a ready string and stores it as given; only the two times are
     * converted.
     */
    public ChatMessage(String groupId, String msgId, String sendUser, String sendToGroupId, String msgType, String msgContent, String extMsgContent, String audioLength, String fileName, String latAndLog, long sendTime, long createTime, String msgStatus) {
        this.GroupId = groupId;
        this.MsgId = msgId;
        this.SendUser = sendUser;
        this.SendToGroupId = sendToGroupId;
        this.MsgType = msgType;
        this.MsgContent = msgContent;
        this.AudioLength = audioLength;
        this.FileName = fileName;
        this.LatAndLog = latAndLog;
        // The long is boxed as a Long, which SimpleDateFormat reads as milliseconds since the
        // epoch.
        this.SendTime = SDF.format(sendTime);
        this.CreateTime = SDF.format(createTime);
        this.MsgStatus = msgStatus;
        this.ExtMsgContent = extMsgContent;
    }

    /**
     * Same as the constructor above, except that the five strings between msgContent and
     * audioLength are not kept as fields; they are packed into ExtMsgContent by the JSON-building
     * setExtMsgContent.
     */
    public ChatMessage(String groupId, String msgId, String sendUser, String sendToGroupId, String msgType,
                       String msgContent, String NikeName, String PicType, String PicturePath, String RefName,
                       String GId, String audioLength, String fileName, String latAndLog, long sendTime, long createTime,
                       String msgStatus) {
        this.GroupId = groupId;
        this.MsgId = msgId;
        this.SendUser = sendUser;
        this.SendToGroupId = sendToGroupId;
        this.MsgType = msgType;
        this.MsgContent = msgContent;
        this.AudioLength = audioLength;
        this.FileName = fileName;
        this.LatAndLog = latAndLog;
        this.SendTime = SDF.format(sendTime);
        this.CreateTime = SDF.format(createTime);
        this.MsgStatus = msgStatus;
        setExtMsgContent(NikeName, PicType, PicturePath, RefName, GId);
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        this.GroupId = groupId;
    }

    public String getMsgId() {
        return MsgId;
    }

    public void setMsgId(String msgId) {
        this.MsgId = msgId;
    }

    public String getSendUser() {
        return SendUser;
    }

    public void setSendUser(String sendUser) {
        this.SendUser = sendUser;
    }

    public String getSendToGroupId() {
        return SendToGroupId;
    }

    public void setSendToGroupId(String sendToGroupId) {
        this.SendToGroupId = sendToGroupId;
    }

    public String getMsgType() {
        return MsgType;
    }

    public void setMsgType(String msgType) {
        MsgType = msgType;
    }

    public String getMsgContent() {
        return MsgContent;
    }

    public void setMsgContent(String msgContent) {
        this.MsgContent = msgContent;
    }

    /**
     * 设置自定义消息，包含成员昵称、成员类型、成员头像url
     *
     * @param NikeName     成员昵称
     * @param PicType      成员类型
     * @param PicturePath  成员头像url
     * @param RefName 关联标识（会话组类型）
     * @param GId 关联标识（会话组类型）
     */
    public void setExtMsgContent(String NikeName, String PicType, String PicturePath, String RefName, String GId) {

        // Each call starts from a fresh object, so earlier extension content is replaced, not
        // merged. With Android's org.json a null argument removes its key instead of storing null,
        // so only PicType "1" with the rest null gives {"PicType":"1"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("NikeName", NikeName);
            jsonObject.put("PicType", PicType);
            jsonObject.put("PicturePath", PicturePath);
            jsonObject.put("RefName", RefName);
            jsonObject.put("GId", GId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the try block even if a put failed, so ExtMsgContent is replaced on every
        // call with whatever keys were added.
        ExtMsgContent = jsonObject.toString();
    }
    public String getExtMsgContent() {
        return ExtMsgContent;
    }

    /**
     * Stores the string as given with no JSON check, overwriting whatever the five-field overload
     * built.
     */
    public void setExtMsgContent(String extMsgContent) {
        this.ExtMsgContent = extMsgContent;
    }

    public String getAudioLength() {
        return AudioLength;
    }

    public void setAudioLength(String audioLength) {
        AudioLength = audioLength;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getLatAndLog() {
        return LatAndLog;
    }

    public void setLatAndLog(String latAndLog) {
        LatAndLog = latAndLog;
    }

    public String getSendTime() {
        return SendTime;
    }

    /**
     * Unlike the constructors, this setter stores the text as given, so its format is up to the
     * caller; setCreateTime behaves the same.
     */
    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getMsgStatus() {
        return MsgStatus;
    }

    public void setMsgStatus(String msgStatus) {
        MsgStatus = msgStatus;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, ExtMsgContent as its raw text.
        return "ChatMessage{" +
                "GroupId='" + GroupId + '\'' +
                ", MsgId='" + MsgId + '\'' +
                ", SendUser='" + SendUser + '\'' +
                ", SendToGroupId='" + SendToGroupId + '\'' +
                ", MsgType='" + MsgType + '\'' +
                ", MsgContent='" + MsgContent + '\'' +
                ", ExtMsgContent='" + ExtMsgContent + '\'' +
                ", AudioLength='" + AudioLength + '\'' +
                ", FileName='" + FileName + '\'' +
                ", LatAndLog='" + LatAndLog + '\'' +
                ", SendTime='" + SendTime + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", MsgStatus='" + MsgStatus + '\'' +
                '}';
    }
}
