/*
 * Plain holder for one t_car_org row, with one string field per column under the same name and a
 * get and set pair for each. Nothing here checks or parses the values, and all seven start null
 * until set.
 */
package com.vallator.dvr.model;

/**
 * A traffic office and its plate rules, as stored in t_car_org.
 */
public class TrafficQueryInfo {

    private String province;
    private String city;
    private String carorg;
    /**
     * lsprefix, lsnum, frameno and engineno are kept as text, just as the columns store them.
     */
    private String lsprefix;
    private String lsnum;
    private String frameno;
    private String engineno;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCarorg() {
        return carorg;
    }

    public void setCarorg(String carorg) {
        this.carorg = carorg;
    }

    public String getLsprefix() {
        return lsprefix;
    }

    public void setLsprefix(String lsprefix) {
        this.lsprefix = lsprefix;
    }

    public String getLsnum() {
        return lsnum;
    }

    public void setLsnum(String lsnum) {
        this.lsnum = lsnum;
    }

    public String getFrameno() {
        return frameno;
    }

    public void setFrameno(String frameno) {
        this.frameno = frameno;
    }

    public String getEngineno() {
        return engineno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }
}
