/*
 * Carries one plaster result as public fields with no accessors: weights as ints, spec, sugarHint
 * and numG as text.
 */
package com.misarel.android.common.bean;

public class PlasterResultBean {
    public String spec;
    public int theoryTotalOint;
    public int clearOintWeight;
    public int sugarWeight;
    public int minRealOint;
    public int maxRealOint;
    public String sugarHint;
    public int totalGranuleWeight;
    public String numG;
}
