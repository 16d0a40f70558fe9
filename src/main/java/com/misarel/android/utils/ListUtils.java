package com.misarel.android.utils;

import android.content.Context;

import com.misarel.android.common.okhttp.response.AddressResponseData1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists of address areas (grouped by their initial letter p) and a dp conversion.
 */
public class ListUtils {

    /** The areas ordered by p, so that equal letters sit together; the list itself is sorted. */
    public static List<AddressResponseData1> sort(List<AddressResponseData1> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        Collections.sort(list, (a, b) -> {
            String pa = a.getP() == null ? "" : a.getP();
            String pb = b.getP() == null ? "" : b.getP();
            return pa.compareTo(pb);
        });
        return list;
    }

    /** A new list with the same areas. */
    public static List<AddressResponseData1> copyList(List<AddressResponseData1> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static float dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
