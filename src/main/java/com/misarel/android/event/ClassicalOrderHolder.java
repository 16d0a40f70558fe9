/*
 * Wraps one classical order entry, fixed at construction, which getData hands back as the same
 * reference.
 */
package com.misarel.android.event;

import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

public class ClassicalOrderHolder {
    private ClassicalOrderResponse.DataBean order;

    public ClassicalOrderHolder(ClassicalOrderResponse.DataBean order, String name) {
        this.order = order;
    }

    public ClassicalOrderResponse.DataBean getData() {
        return order;
    }
}
