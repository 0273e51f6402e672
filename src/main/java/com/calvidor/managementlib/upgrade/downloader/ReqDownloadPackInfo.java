/*
 * Builds the 12-byte data request for one block of a file: file id, byte offset and requested
 * size, four bytes each. The offset comes from the length of the local file, read when the object
 * is created, so each request continues where the file on disk ends.
 */
package com.calvidor.managementlib.upgrade.downloader;

import com.calvidor.managementlib.log.LogConsts;
import com.calvidor.managementlib.log.Logcat;
import com.calvidor.managementlib.upgrade.UpgradeEntity;
import com.calvidor.managementlib.utils.NethospitalUtil;

import java.io.File;

public class ReqDownloadPackInfo {
    private static final String TAG = LogConsts.TAG_PREFIX
            + ReqDownloadPackInfo.class.getSimpleName();
    /**
     * 300 KiB, i.e. 307200 bytes asked for per block.
     */
    private static final int DEFAULT_SIZE = 1024 * 300; // 下载请求包大小设为定值
    private UpgradeEntity mUpgradeInfo;

    public ReqDownloadPackInfo(UpgradeEntity upgradeInfo) {
        mUpgradeInfo = upgradeInfo;

        File upgradeFile = new File(mUpgradeInfo.getFilePath());
        // Side effect: the entity's downloaded size is overwritten with the file's current length,
        // or 0 if the file is absent.
        mUpgradeInfo.setDownloadedSize(upgradeFile.exists() ? upgradeFile.length() : 0);
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[12];
        // The file id must parse as a decimal int and the offset is narrowed to int, covering
        // offsets up to Integer.MAX_VALUE; a parse failure makes toBytes return null, which
        // Package frames as an empty payload.
        try {
            // FileID 4
            System.arraycopy(
                    NethospitalUtil.toLH(Integer.parseInt(mUpgradeInfo.getFileId())),
                    0, bytes, 0,
                    4);
            // OffSet 4
            System.arraycopy(
                    NethospitalUtil.toLH((int) mUpgradeInfo.getDownloadedSize()),
                    0, bytes, 4,
                    4);
            // Size 4
            System.arraycopy(
                    NethospitalUtil.toLH(DEFAULT_SIZE),
                    0, bytes, 8,
                    4);
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to get bytes.", e);
            bytes = null;
        }
        return bytes;
    }
}
