/*
 * Holds one map place as plain strings and is Serializable on its own, without the BaseResponse
 * base, so the whole place can be written out as one object.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;

/**
 * A place picked on the map (AMap POI): province, city and district names, district code, street
 * address and "lng,lat" location.
 */
public class AddressGaoDeResponse implements Serializable {

    private String pname;
    private String cityname;
    private String adname;
    private String adcode;
    private String address;
    /**
     * Longitude comes first: splitting "116.4,39.9" on the comma gives longitude at index 0 and
     * latitude at index 1, and both stay text until parsed.
     */
    private String location;

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getAdname() {
        return adname;
    }

    public void setAdname(String adname) {
        this.adname = adname;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
