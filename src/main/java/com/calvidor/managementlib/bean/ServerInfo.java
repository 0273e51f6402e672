/*
 * Carries server connection settings (version string, IP address, port, token and server name)
 * plus a hospital ID as a plain in-memory holder. It neither extends DataSupport nor implements
 * Serializable, so it is not stored by LitePal or Java-serialized as written.
 */
package com.calvidor.managementlib.bean;

public class ServerInfo {
    private String webVersion;
    private String ipAddress;
    /**
     * Kept as an int with no range check, so setPort and the constructor accept any value,
     * including 0 or a negative number.
     */
    private int port;
    private String token;
    private String servername;
    private int iHospitalID;

    public ServerInfo() {
    }

    /**
     * Sets all six fields in declaration order; the no-argument form leaves the strings null and
     * both ints at 0.
     */
    public ServerInfo(String webVersion, String ipAddress, int port, String token, String servername, int iHospitalID) {
        this.webVersion = webVersion;
        this.ipAddress = ipAddress;
        this.port = port;
        this.token = token;
        this.servername = servername;
        this.iHospitalID = iHospitalID;
    }

    public String getWebVersion() {
        return webVersion;
    }

    public void setWebVersion(String webVersion) {
        this.webVersion = webVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public int getiHospitalID() {
        return iHospitalID;
    }

    public void setiHospitalID(int iHospitalID) {
        this.iHospitalID = iHospitalID;
    }
}
