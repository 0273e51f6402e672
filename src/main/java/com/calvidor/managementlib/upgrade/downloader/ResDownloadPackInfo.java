/*
 * Parses the payload of a data reply: bytes 0 to 3 hold the file id, byte 12 the error code, byte
 * 13 the end flag and bytes from 14 on the file data; bytes 4 to 11 are not read.
 */
package com.calvidor.managementlib.upgrade.downloader;

import com.calvidor.managementlib.utils.NethospitalUtil;

public class ResDownloadPackInfo {
    /**
     * Error code left in place when the buffer is too short to parse.
     */
    public static final int ERROE_CODE_UNKNOWN = -1;

    private byte[] mData = null;
    private int mErrorCode = ERROE_CODE_UNKNOWN;
    private boolean mIsEnd = false;
    private String mFileId = null;

    public ResDownloadPackInfo(byte[] bytes) {
        parseBuffer(bytes);
    }

    /**
     * @return the data
     */
    public byte[] getData() {
        return mData;
    }

    /**
     * @return the fileId
     */
    public String getFileId() {
        return mFileId;
    }

    /**
     * @return the errorCode
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean isEnd() {
        return mIsEnd;
    }

    private void parseBuffer(byte[] buffer) {
        // A buffer under 14 bytes leaves every field at its default: null data and id, error -1,
        // not the end.
        if (!check(buffer)) {
            return;
        }

        mFileId = String.valueOf(NethospitalUtil.getReverseBytesInt(buffer, 0));
        // Signed byte, so codes above 127 read as negative; Downloader accepts only 0.
        mErrorCode = buffer[12];
        // Only the value 1 marks the last block.
        mIsEnd = buffer[13] == 1 ? true
                : false;

        // Exactly 14 bytes yields an empty, non-null data array.
        int dataLen = buffer.length - 14;
        mData = new byte[dataLen];
        System.arraycopy(buffer, 14, mData,
                0, dataLen);
    }

    private boolean check(byte[] buffer) {
        return buffer != null
                && buffer.length >= 14;
    }
}
