/*
 * Holds one summary entry with two titles, a URL and an icon name, and has no persistence or
 * serialization support.
 */
package com.calvidor.managementlib.bean;

public class SeekDoctorSummary {

    private String SeekDoctorSummaryTitle;
    private String ESeekDoctorSummaryTitle;
    private String SeekDoctorUrl;
    /**
     * Spelled iconame here and in its getter and setter, while the constructor parameter is
     * spelled iconname.
     */
    private String iconame;

    /**
     * The argument order differs from the field order: the URL comes second and the E-prefixed
     * title third. All three are Strings, so swapping them still compiles but stores each value in
     * the wrong field.
     */
    public SeekDoctorSummary(String seekDoctorSummaryTitle, String seekDoctorUrl, String ESeekDoctorSummaryTitle, String iconname) {
        SeekDoctorSummaryTitle = seekDoctorSummaryTitle;
        this.ESeekDoctorSummaryTitle = ESeekDoctorSummaryTitle;
        SeekDoctorUrl = seekDoctorUrl;
        iconame = iconname;
    }

    public SeekDoctorSummary() {

    }

    public String getSeekDoctorSummaryTitle() {
        return SeekDoctorSummaryTitle;
    }

    public void setSeekDoctorSummaryTitle(String seekDoctorSummaryTitle) {
        SeekDoctorSummaryTitle = seekDoctorSummaryTitle;
    }

    public String getSeekDoctorUrl() {
        return SeekDoctorUrl;
    }

    public void setSeekDoctorUrl(String seekDoctorUrl) {
        SeekDoctorUrl = seekDoctorUrl;
    }

    public String getESeekDoctorSummaryTitle() {
        return ESeekDoctorSummaryTitle;
    }

    public void setESeekDoctorSummaryTitle(String ESeekDoctorSummaryTitle) {
        this.ESeekDoctorSummaryTitle = ESeekDoctorSummaryTitle;
    }

    public String getIconame() {
        return iconame;
    }

    public void setIconame(String iconame) {
        this.iconame = iconame;
    }

}
