/*
 * Turns a server XML response, held as raw bytes, into download details for the upgrade tasks the
 * device requested. The constructor indexes the requested UpgradeEntity objects by GUID.
 * getUpgradeInfo checks the root element, then walks each Task element. For each accepted task it
 * fills the matching entity in place with the file id, MD5, URL, local path and size, and returns
 * those entities. Tasks that fail a check are skipped with a warning, and any parse failure makes
 * the whole call return null.
 */
package com.calvidor.managementlib.upgrade.downloader;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.upgrade.UpgradeConsts;
import com.calvidor.managementlib.upgrade.UpgradeEntity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ResDownloadTaskInfo {
    private static final String TAG = LogConsts.TAG_PREFIX + "ResDownloadTaskInfo";

    private byte[] mBytes;

    /**
     * Keyed by GUID, so a later entity with a duplicate GUID replaces an earlier one. A null or
     * empty list leaves the map empty, and every task is then reported as not found.
     */
    private Map<String, UpgradeEntity> mUpgradeInfo;

    private String mUpdateDirPath;

    public ResDownloadTaskInfo(byte[] data, List<UpgradeEntity> upgradeInfo, String updateDirPath) {
        mBytes = data;
        mUpdateDirPath = updateDirPath;
        mUpgradeInfo = new HashMap<String, UpgradeEntity>();
        if (upgradeInfo != null && !upgradeInfo.isEmpty()) {
            for (UpgradeEntity item : upgradeInfo) {
                mUpgradeInfo.put(item.getGuid(), item);
            }
        }
    }

    /**
     * Returns null when the root check fails, when there is no Task element or on any exception.
     * It returns an empty list when every task is skipped. The returned entities are the same
     * objects passed to the constructor, now updated.
     */
    public List<UpgradeEntity> getUpgradeInfo() {
        List<UpgradeEntity> upgradeInfo = null;
        DocumentBuilder builder = null;
        InputStream is = null;
        String error = "";
        // The do/while(false) lets break jump to the warning and null return at the end, while the
        // finally block still closes the stream first.
        do {
            try {
                // The body is decoded as GBK and passed to the parser re-encoded as UTF-8, read
                // through a UTF-8 reader so that any encoding declared in the prolog is ignored.
                String xmlInfo = new String(mBytes, "GBK");
                is = new ByteArrayInputStream(xmlInfo.getBytes("UTF-8"));

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Refuse DTDs so that no external entities are resolved.
                try {
                    // Parsers that do not support this feature throw here. In that case the code
                    // falls back to not expanding entity references.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    factory.setExpandEntityReferences(false);
                }
                builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new InputStreamReader(is, "UTF-8")));
                Element root = doc.getDocumentElement();
                // Check root.
                if (!checkRoot(root)) {
                    error = "failed to check root";
                    break;
                }
                // Get Task list.
                NodeList taskNodes = root.getElementsByTagName("Task");
                if (taskNodes == null || taskNodes.getLength() == 0) {
                    error = "there is no 'Task' in xml";
                    break;
                }
                upgradeInfo = new ArrayList<UpgradeEntity>();
                for (int i = 0; i < taskNodes.getLength(); i++) {
                    Element taskNode = (Element) taskNodes.item(i);
                    // Get the task id, it is consistent with GUID.
                    String taskIdStr = taskNode.getAttribute("id");
                    // Check this error code.
                    if (!"0".equalsIgnoreCase(taskNode.getAttribute("err_code"))) {
                        Logcat.w(TAG, "task id '" + taskIdStr + "' is error, error code: "
                                + taskNode.getAttribute("err_code") + ", error desc: "
                                + taskNode.getAttribute("err_desc"));
                        // When the task status is error, ignore this task.
                        continue;
                    }

                    NodeList fileNodes = taskNode.getElementsByTagName("File");
                    // If the number of "File" is not 1, ignore this task.
                    if (fileNodes == null || fileNodes.getLength() != 1) {
                        Logcat.w(TAG, "The number of 'File' is wrong in xml, task id: "
                                + taskIdStr);
                        continue;
                    }
                    // The task id must match a GUID given to the constructor; the map lookup is
                    // case-sensitive.
                    UpgradeEntity ue = mUpgradeInfo.get(taskIdStr);
                    if (ue == null) {
                        // The task id from the web server is different from the one sent by device.
                        Logcat.w(TAG, "task id is not found: " + taskIdStr);
                        continue;
                    }
                    Element fileNode = (Element) fileNodes.item(0);
                    // For example, a dir of "/data/up" and a name of "a.zip" give
                    // "/data/up/a.zip". A name of "../x" resolves outside the dir and is rejected
                    // on the next check.
                    String filePath = mUpdateDirPath + File.separator + fileNode.getAttribute("name");
                    // If the file name leads out of the update folder, ignore this task.
                    if (!isInsideDir(mUpdateDirPath, filePath)) {
                        Logcat.w(TAG, "The 'File' name is wrong in xml, task id: " + taskIdStr);
                        continue;
                    }
                    // Get the File ID and md5, as well as download path.
                    String fileId = fileNode.getAttribute("id");
                    String md5 = fileNode.getAttribute("md5");
                    String path = fileNode.getAttribute("path");
                    ue.setFileId(fileId);
                    ue.setMD5(md5);
                    ue.setUrl(path);
                    ue.setFilePath(filePath);
                    // A missing or non-numeric size throws NumberFormatException, which is caught
                    // below and discards the whole list. Entities already filled by earlier tasks
                    // keep their new values.
                    ue.setFileSize(Long.parseLong(fileNode.getAttribute("size")));
                    // Appended to the list.
                    upgradeInfo.add(ue);
                }

            } catch (Exception e) {
                error = "Failed to parse response info.";
                Logcat.e(TAG, error, e);
                upgradeInfo = null;

            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logcat.d(TAG, "", e);
                    }
                }
            }
            return upgradeInfo;
        } while (false);

        Logcat.w(TAG, error);
        return null;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * stops a sibling such as "/data/up2" from matching the base "/data/up". The length check
     * rejects the folder itself. An IOException from canonicalization reaches the catch in
     * getUpgradeInfo, which then returns null.
     */
    private static boolean isInsideDir(String dirPath, String filePath) throws IOException {
        String base = new File(dirPath + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String target = new File(filePath).getCanonicalPath();
        return target.startsWith(base) && target.length() > base.length();
    }

    /**
     * Accepts only a root tag of Response (ignoring case), a cmdType of exactly 4, and a desc
     * equal to the constant ignoring case. A missing cmdType parses as an empty string, throws,
     * and yields false.
     */
    private boolean checkRoot(Element root) {
        if (root == null || !"Response".equalsIgnoreCase(root.getTagName())) {
            return false;
        }

        try {
            int cmd = Integer.parseInt(root.getAttribute("cmdType"));
            if (4 != cmd) {
                return false;
            }
        } catch (NumberFormatException e) {
            Logcat.w(TAG, e);
            return false;
        }

        return UpgradeConsts.DOWNLOAD_RES_TASK_DESC.equalsIgnoreCase(root.getAttribute("desc"));
    }

}
