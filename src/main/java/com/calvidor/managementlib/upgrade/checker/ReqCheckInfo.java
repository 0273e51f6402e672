/*
 * Builds the upgrade-check request for one business system. toBytes serializes a protocol root
 * that carries fixed protocol constants and a project code, and nests one item/point element
 * describing the system given at construction. It then passes the XML text through
 * UpgradeTcpUtil.getPackageXml and encodes it as GBK. The constructor values are only read, so one
 * instance can produce requests for different subbiz codes.
 */
package com.calvidor.managementlib.upgrade.checker;

import android.content.Context;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.log.Logger;
import com.calvidor.managementlib.upgrade.UpgradeConsts;
import com.calvidor.managementlib.upgrade.UpgradeTcpUtil;
import com.calvidor.managementlib.utils.NethospitalUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * request upgrade information generator
 */
public class ReqCheckInfo {

    /** The Constant TAG. */
    private static final String TAG = LogConsts.TAG_PREFIX + "ReqCheckInfo";
    /**
     * Used only to look up the project code in toBytes.
     */
    private Context mContext;
    /**
     * Numeric system id, turned into the composite business code by getBusinessCode.
     */
    private int mBusCode;
    private String mBusName;
    /**
     * Sent unchanged as the currentversion attribute of the point element.
     */
    private String mVersion;

    public ReqCheckInfo(Context context, int businesscode, String businessname, String version){
        mContext = context;
        mBusCode = businesscode;
        mBusName = businessname;
        mVersion = version;
    }

    /**
     * Converts the request upgrade information to byte array
     * 
     * @param subbizCode
     *            the SubbizCode, passed into {@link NethospitalUtil#getUrl}
     * @return the request information, null if building it failed
     */
    public byte[] toBytes(int subbizCode) {
        StringWriter writer = new StringWriter();
        byte[] return_flow = null;
        // Any failure while serializing or encoding is caught below, which leaves the returned
        // array null.
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlSerializer serializer = factory.newSerializer();
            serializer.setOutput(writer);

            serializer.startDocument("UTF-8", null);
            serializer.startTag(null, "protocol");
            serializer.attribute(null, "name", UpgradeConsts.CHECK_PROTOCOL_NAME);
            serializer.attribute(null, "protocoltype", UpgradeConsts.CHECK_REQ_PROTOCOL_TYPE);
            serializer.attribute(null, "version", UpgradeConsts.PROTOCOL_VERSION_NAME);
            serializer.attribute(null, "cmd", UpgradeConsts.CHECK_REQ_PROTOCOL_CMD);
            // The project code is fetched between attribute calls because XmlSerializer accepts
            // attributes only right after startTag and before any child tag is opened, so every
            // protocol attribute must be written before buildUpgradeEntity runs.
            String projectcode = NethospitalUtil.getUrl(mContext, subbizCode);
            serializer.attribute(null, "projectcode", projectcode);
            serializer.attribute(null, "businesstype", "");
            buildUpgradeEntity(serializer, mBusCode, mBusName, mVersion);
            serializer.endTag(null, "protocol");

            serializer.endDocument();
            String xmlInfo = writer.toString();
            xmlInfo = UpgradeTcpUtil.getPackageXml(xmlInfo);
            // The text goes through the UpgradeTcpUtil wrapper before being encoded as GBK; an
            // unsupported encoding is caught like any other failure.
            return_flow = xmlInfo.getBytes("GBK");
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to get bytes.", e);
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
                Logcat.d(TAG, "", e);
            }
        }
        return return_flow;
    }

    /**
     * Serialize the detail upgrade items
     * 
     * @param serializer
     *            the Serializer
     * @throws IOException
     */
    private void buildUpgradeEntity(XmlSerializer serializer, int businesscode, String businessname,
            String version) throws IOException {
        // Writes a single item holding a single point, so each request describes exactly one
        // business system.
        serializer.startTag(null, "item");
        serializer.startTag(null, "point");
        Logger.i(TAG, "获取指定业务系统编号对应的 BusinessCode:"+getBusinessCode(businesscode).toString());
        serializer.attribute(null, "businesscode", getBusinessCode(businesscode));
        serializer.attribute(null, "businessname", businessname);
        serializer.attribute(null, "upgradeclienttype", UpgradeConsts.UPGRADE_CLIENT_TYPE);
        serializer.attribute(null, "currentversion", version);
        serializer.endTag(null, "point");
        serializer.endTag(null, "item");
    }

    /**
     * Builds the composite code from fixed leading fields, the id and a locale. For example, 5
     * becomes "1-0-5-zh_CN", whose second and third fields ResCheckInfo later parses back as
     * device type and business type.
     */
    private String getBusinessCode(int subSystemId) {
        StringBuilder sb = new StringBuilder();
        sb.append("1");
        sb.append("-");
        sb.append("0");
        sb.append("-");
        sb.append(subSystemId);
        sb.append("-");
        sb.append("zh_CN");
        return sb.toString();
    }
}
