/*
 * Parses the server's answer to an upgrade-check request into UpgradeEntity objects.
 * getUpgradeInfo decodes the stored bytes and builds a DOM, accepting the document only if
 * checkRoot approves the protocol root. It then walks every point element, keeps those that
 * needUpdate flags, and fills each entity's device and business type through parseBusinessCode.
 * The result is null when parsing fails, the root is rejected or no point exists, and an empty
 * list when points exist but none needs an upgrade.
 */
package com.calvidor.managementlib.upgrade.checker;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.upgrade.UpgradeConsts;
import com.calvidor.managementlib.upgrade.UpgradeEntity;
import com.calvidor.managementlib.utils.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The parser for the upgrade xml information
 */
public class ResCheckInfo {

    /** The Constant TAG. */
    private static final String TAG = LogConsts.TAG_PREFIX + "ResCheckInfo";
    /**
     * Raw response as given; it is decoded again on each call to getUpgradeInfo.
     */
    private byte[] mBytes;

    public ResCheckInfo(byte[] bytes){
        mBytes = bytes;
    }
    /**
     * Gets the upgrade information
     * 
     * @return the upgrade information, null if read from input bytes failed
     */
    public List<UpgradeEntity> getUpgradeInfo() {

        // Stays null on every early return and is reset to null if anything throws, so a partly
        // filled list is never returned.
        List<UpgradeEntity> result = null;
        InputStream in = null;
        try {
            // Decodes the response as GBK and re-encodes it as UTF-8, which is read back through a
            // UTF-8 reader so that any encoding declared in the prolog is ignored.
            String xmlInfo = new String(mBytes, "GBK");
            in = new ByteArrayInputStream(xmlInfo.getBytes("UTF-8"));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // never resolve external entities of the received xml
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc = builder.parse(new InputSource(new InputStreamReader(in, "UTF-8")));

            // get <protocol> tag
            Element protocolElement = doc.getDocumentElement();
            // check <protocol> tag
            if (!checkRoot(protocolElement)) {
                Logcat.w(TAG, "failed to check root");
                return result;
            }

            // get <point> tag
            NodeList pointsChildNodes = protocolElement.getElementsByTagName("point");
            if (pointsChildNodes == null || pointsChildNodes.getLength() == 0) {
                Logcat.w(TAG, "there is no 'point' in xml");
                return result;
            }

            result = new ArrayList<UpgradeEntity>();
            for (int i = 0; i < pointsChildNodes.getLength(); i++) {
                // The cast holds because the list returned by getElementsByTagName contains only
                // elements.
                Element element = (Element) pointsChildNodes.item(i);
                // An absent businesscode attribute reads as an empty string, which
                // parseBusinessCode skips.
                String businessCode = element.getAttribute("businesscode");
                // check update
                if (!needUpdate(element.getAttribute("upgradesign"))) {
                    Logcat.d(TAG, "no need to upgrade, businesscode: " + businessCode);
                    continue;
                }

                // create entity
                UpgradeEntity entity = new UpgradeEntity();
                entity.setGuid(element.getAttribute("guid"));
                // A non-numeric code field throws NumberFormatException here, and the outer catch
                // turns that into a null result for the whole response.
                parseBusinessCode(entity, businessCode);
                entity.setVersion(element.getAttribute("newversion"));
                entity.setDesc(element.getAttribute("describe"));
                entity.setEnforceupgrade(element.getAttribute("enforceupgrade"));
                result.add(entity);
            }
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to parse response info.", e);
            result = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logcat.d(TAG, "", e);
                }
            }
        }
        return result;
    }

    /**
     * Accepts the root only when its tag is protocol and its protocoltype equals the response
     * constant, both compared ignoring case.
     */
    private boolean checkRoot(Element element) {

        boolean result = false;
        if (element != null
                && "protocol".equalsIgnoreCase(element.getTagName())) {
            String protocolType = element.getAttribute("protocoltype");
            result = UpgradeConsts.CHECK_RES_PROTOCOL_TYPE.equalsIgnoreCase(protocolType);
        }
        return result;
    }

    private boolean needUpdate(String updateSign) {
        // Only an upgradesign of "0" means an upgrade is needed; a missing attribute gives an
        // empty string and so counts as no upgrade.
        return "0".equalsIgnoreCase(updateSign);
    }

    private void parseBusinessCode(UpgradeEntity entity, String businessCode) {

        if (entity == null || Util.isNullOrEmpty(businessCode)) {
            return;
        }

        // For "1-0-5-zh_CN" the parts are 1, 0, 5 and zh_CN, giving device type 0 and business
        // type 5. A code with fewer than three parts leaves both fields unset.
        String[] result = businessCode.split("-");
        if (result.length >= 3) {
            entity.setDeviceType(Integer.parseInt(result[1]));
            entity.setBusinessType(Integer.parseInt(result[2]));
        }
    }
}
