/*
 * Checks that ConsiliaRequestHelper.prepare takes its own copy of the medicine list, so clearing
 * the caller's list afterwards still leaves one item. The time text passes through unchanged.
 */
package com.misarel.android.event;

import static org.junit.Assert.assertEquals;

import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ConsiliaRequestHelperTest {

    @Test
    public void preparedListSurvivesClearingTheListItCameFrom() {
        List<GetAllMedicineResponse.DataBean> picked = new ArrayList<>();
        picked.add(new GetAllMedicineResponse.DataBean());
        ConsiliaRequestHelper helper = new ConsiliaRequestHelper(picked, "当归汤", true, "7天");
        helper.prepare();
        picked.clear();
        assertEquals(1, helper.getMedicineList().size());
        assertEquals("7天", helper.getTimeShow());
    }
}
