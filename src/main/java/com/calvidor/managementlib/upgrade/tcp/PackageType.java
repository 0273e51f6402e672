package com.calvidor.managementlib.upgrade.tcp;

/**
 * This class is used to defined the type of packages, which is sent to server, e.g. "Check Authentication Phase"
 */
public class PackageType {

    /** Package type of "Check Authentication Phase" */
    public static final int CHECK_AUTHENTICATION = 1;

    /** [Response] Package type of "Check Authentication Phase" */
    public static final int CHECK_AUTHENTICATION_ACK = 2;

    /** Package type of "Check Update Request Phase" */
    public static final int CHECK_UPDATE_REQ = 3;

    /** [Response] Package type of "Check Update Request Phase" */
    public static final int CHECK_UPDATE_REQ_ACK = 4;

    /** Package type of heartbeat to keep the connection of "Check Update Request Phase" */
    public static final int CHECK_HEARTBEAT = 5;

    /** Package type of "Download Authentication Phase" */
    public static final int DOWNLOAD_AUTHENTICATION = 1;

    /** [Response] Package type of "Download Authentication Phase" */
    public static final int DOWNLOAD_AUTHENTICATION_ACK = 2;

    /** Package type of "Resource Download Task Request Phase" */
    public static final int DOWNLOAD_TASK_REQ = 3;

    /** [Response] Package type of "Resource Download Task Request Phase" */
    public static final int DOWNLOAD_TASK_REQ_ACK = 4;

    /** Package type of "Data Download Request Phase" */
    public static final int DOWNLOAD_DATA_REQ = 5;

    /** [Response] Package type of "Data Download Request Phase" */
    public static final int DOWNLOAD_DATA_REQ_ACK = 6;

    /** Package type of heartbeat to keep the connection of "Data Download Request Phase" */
    public static final int DOWNLOAD_HEARTBEAT = 7;
}
