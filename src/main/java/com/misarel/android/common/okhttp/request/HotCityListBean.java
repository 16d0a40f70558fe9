/*
 * Pair of a province and a city set through the constructor, with setters to replace either value
 * later.
 */
package com.misarel.android.common.okhttp.request;

public class HotCityListBean {

    private String provinces;
    private String city;

    /**
     * The only constructor, so every instance must be given both values when it is created,
     * although either one may be null.
     */
    public HotCityListBean(String provinces, String city) {
        this.provinces=provinces;
        this.city=city;
    }

    public String getCity() {
        return city;
    }

    public String getProvinces() {
        return provinces;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvinces(String provinces) {
        this.provinces = provinces;
    }
}
