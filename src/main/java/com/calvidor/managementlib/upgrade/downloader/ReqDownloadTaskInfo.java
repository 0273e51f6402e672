/*
 * Serializes a task request as XML: one Request element with cmdType 3 and a fixed description,
 * holding one Task element per entity with its guid and the terminal type. The XML text is passed
 * through UpgradeTcpUtil.getPackageXml and the result encoded as GBK, which Downloader sends as
 * the payload of a DOWNLOAD_TASK_REQ package and answers with ResDownloadTaskInfo.
 */
package com.calvidor.managementlib.upgrade.downloader;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.upgrade.UpgradeConsts;
import com.calvidor.managementlib.upgrade.UpgradeEntity;
import com.calvidor.managementlib.upgrade.UpgradeTcpUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ReqDownloadTaskInfo {
    private static final String TAG = LogConsts.TAG_PREFIX
            + ReqDownloadTaskInfo.class.getSimpleName();

    private List<UpgradeEntity> mUpgradeInfo;

    public ReqDownloadTaskInfo(List<UpgradeEntity> upgradeInfo) {
        mUpgradeInfo = upgradeInfo;
    }

    /**
     * Returns null if serializing, transforming or encoding fails; a null list yields a Request
     * with no Task children.
     */
    public byte[] toBytes() {
        byte[] bytes = null;
        StringWriter writer = new StringWriter();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            XmlSerializer serializer = factory.newSerializer();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", null);
            serializer.startTag(null, "Request");
            serializer.attribute(null, "cmdType",
                    String.valueOf(3));
            serializer.attribute(null, "desc",
                    UpgradeConsts.DOWNLOAD_REQ_TASK_DESC);

            if (mUpgradeInfo != null) {
                for (UpgradeEntity info : mUpgradeInfo) {
                    buildUpgradeEntity(serializer, info);
                }
            }

            serializer.endTag(null, "Request");
            serializer.endDocument();

            String xml = writer.toString();
            String security = UpgradeTcpUtil.getPackageXml(xml);
            bytes = security.getBytes("GBK");
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to get bytes.", e);
        } finally {
            try {
                // Closing a StringWriter has no effect, so this branch only logs.
                writer.close();
            } catch (IOException e) {
                Logcat.d(TAG, "", e);
            }
        }

        return bytes;
    }

    private void buildUpgradeEntity(XmlSerializer serializer, UpgradeEntity info)
            throws IOException {
        // id comes from the entity's guid, terminal_type from a constant shared by every Task.
        serializer.startTag(null, "Task");
        serializer.attribute(null, "id", info.getGuid());
        serializer.attribute(null, "terminal_type",
                String.valueOf(UpgradeConsts.DOWNLOAD_TERMINAL_TYPE));
        serializer.endTag(null, "Task");
    }
}
