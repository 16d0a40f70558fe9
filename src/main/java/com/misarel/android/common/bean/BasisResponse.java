/*
 * Holds one entry with an int id, a name, provenance text and a list of table strings, filled by
 * either constructor or the setters.
 */
package com.misarel.android.common.bean;

import java.util.List;

public class BasisResponse {

    private int id;
    private String name;
    private String provenance;
    private List<String> table;

    /**
     * Leaves id at 0 and the other fields null.
     */
    public BasisResponse() {
    }

    /**
     * Sets id, name and provenance only; table stays null until setTable runs.
     */
    public BasisResponse(int id, String name, String provenance) {
        this.id = id;
        this.name = name;
        this.provenance = provenance;

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProvenance() {
        return provenance;
    }

    public List<String> getTable() {
        return table;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvenance(String provenance) {
        this.provenance = provenance;
    }

    public void setTable(List<String> table) {
        this.table = table;
    }
}
