/*
 * Round-trips medicine lists through JsonUtils and checks that the three list readers agree. It
 * also checks that a List.toString of integers parses back as ids and that a fixed reply parses
 * into MedicineAvoidsResponse. Empty, null or malformed input gives an empty list or null instead
 * of an exception.
 */
package com.misarel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.misarel.android.common.okhttp.response.GetAllMedicineResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** JSON as the prescription screens use it: drafts of medicine lists, cached ids, fixed replies. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    /**
     * Only id, name and grams are set and the other fields keep their defaults, so the round trip
     * checks just these three.
     */
    private static GetAllMedicineResponse.DataBean herb(int id, String name, float grams) {
        GetAllMedicineResponse.DataBean bean = new GetAllMedicineResponse.DataBean();
        bean.setId(id);
        bean.setName(name);
        bean.setMedicinalNum(grams);
        return bean;
    }

    @Test
    public void aSavedMedicineDraftReadsBackInOrder() {
        List<GetAllMedicineResponse.DataBean> draft = new ArrayList<>();
        draft.add(herb(238, "黄芪", 30f));
        draft.add(herb(12, "当归", 9.5f));

        // The draft is written with toJson and read back with parseList. Order, integer ids and a
        // fractional weight such as 9.5 must survive.
        String json = JsonUtils.toJson(draft);
        List<GetAllMedicineResponse.DataBean> read = JsonUtils.parseList(json, GetAllMedicineResponse.DataBean.class);

        assertEquals(2, read.size());
        assertEquals("黄芪", read.get(0).getName());
        assertEquals(238, read.get(0).getId());
        assertEquals(9.5f, read.get(1).getMedicinalNum(), 0f);
        // The other list readers give the same result.
        assertEquals("当归", JsonUtils.jsonToList(json, GetAllMedicineResponse.DataBean.class).get(1).getName());
        assertEquals("当归", JsonUtils.fromJsonList(json, GetAllMedicineResponse.DataBean.class).get(1).getName());
    }

    @Test
    public void idsSavedWithListToStringParseBack() {
        // AddMedicineActivity stores medicineIdResponse.getData().toString().
        String saved = Arrays.asList(3, 17, 2527).toString();
        // List.toString gives [3, 17, 2527] with spaces after the commas, which is still a valid
        // JSON array, so it parses back to three integers.
        assertEquals(Arrays.asList(3, 17, 2527), JsonUtils.jsonToIntegerList(saved));
    }

    @Test
    public void theBuiltInTabooListParses() {
        // data is a plain string array and status the number 1, which getStatus returns as an int.
        MedicineAvoidsResponse response = JsonUtils.fromJson(
                "{\"data\":[\"无\",\"忌辛辣\",\"忌油腻\"],\"msg\":\"成功\",\"status\":1}", MedicineAvoidsResponse.class);
        assertEquals(1, response.getStatus());
        assertEquals(Arrays.asList("无", "忌辛辣", "忌油腻"), response.getData());
    }

    @Test
    public void emptyOrBrokenCacheGivesNothing() {
        // For each of these inputs, parseList returns an empty list rather than null, while
        // fromJson returns null for both empty and malformed text.
        assertTrue(JsonUtils.parseList("", GetAllMedicineResponse.DataBean.class).isEmpty());
        assertTrue(JsonUtils.parseList(null, GetAllMedicineResponse.DataBean.class).isEmpty());
        assertTrue(JsonUtils.parseList("{not json", GetAllMedicineResponse.DataBean.class).isEmpty());
        assertNull(JsonUtils.fromJson("", MedicineAvoidsResponse.class));
        assertNull(JsonUtils.fromJson("{not json", MedicineAvoidsResponse.class));
    }
}
