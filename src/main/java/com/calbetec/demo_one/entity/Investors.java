/*
 * Plain mutable bean with two Integer ids, iid and iuid, and six String fields; each getter
 * returns one field as stored and each setter overwrites it without validation.
 */
package com.calbetec.demo_one.entity;

public class Investors {
    private Integer iid;

    private String iname;

    private Integer iuid;

    private String projectName;

    /**
     * iprice is a String, so nothing here parses, rounds or range-checks it; numeric use needs a
     * conversion first.
     */
    private String iprice;

    /**
     * iimages and miniimages are set independently; neither is derived from the other here.
     */
    private String iimages;

    /**
     * Also a String, with no date format enforced.
     */
    private String iaddtime;

    private String miniimages;

    public Integer getIuid() {
        return iuid;
    }

    public void setIuid(Integer iuid) {
        this.iuid = iuid;
    }

    public String getIname() {
        return iname;
    }

    public void setIname(String iname) {
        this.iname = iname;
    }

    public String getMiniimages() {
        return miniimages;
    }

    public void setMiniimages(String miniimages) {
        this.miniimages = miniimages;
    }

    public Integer getIid() {
        return iid;
    }

    public void setIid(Integer iid) {
        this.iid = iid;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getIprice() {
        return iprice;
    }

    public void setIprice(String iprice) {
        this.iprice = iprice;
    }

    public String getIimages() {
        return iimages;
    }

    public void setIimages(String iimages) {
        this.iimages = iimages;
    }

    public String getIaddtime() {
        return iaddtime;
    }

    public void setIaddtime(String iaddtime) {
        this.iaddtime = iaddtime;
    }
}
