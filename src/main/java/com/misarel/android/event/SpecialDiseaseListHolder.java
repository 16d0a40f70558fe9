/*
 * Wraps a list of special-disease responses whole; each element is a full response object rather
 * than an inner data entry.
 */
package com.misarel.android.event;

import com.misarel.android.common.okhttp.response.SpecialDiseaseAllResponse;

import java.util.List;

public class SpecialDiseaseListHolder {
    private List<SpecialDiseaseAllResponse> diseases;

    public SpecialDiseaseListHolder(List<SpecialDiseaseAllResponse> diseases) {
        this.diseases = diseases;
    }

    public List<SpecialDiseaseAllResponse> getDiseases() {
        return diseases;
    }
}
