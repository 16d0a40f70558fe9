/*
 * Checks that messages show as toasts through ToastUtils2 and ToastUtils, that empty text shows
 * nothing, and that a call from another thread shows on the main thread. Robolectric's ShadowToast
 * reads the latest toast, and it stays null when none was shown.
 */
package com.misarel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.misarel.android.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Messages to the doctor are toasts on the application context. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ToastUtils2Test {

    @Test
    public void aMessageIsShownAsAToast() {
        ToastUtils2.showToast("处方提交成功");
        assertEquals("处方提交成功", ShadowToast.getTextOfLatestToast());
        // ToastUtils shows through the same toast mechanism, so the same shadow sees it.
        ToastUtils.show("请选择支付方式");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        ToastUtils2.showToast(RuntimeEnvironment.getApplication(), "启用成功");
        assertEquals("启用成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyMessageShowsNothing() {
        ToastUtils2.show("");
        ToastUtils2.showToast((String) null);
        // A null latest text means neither the empty string nor null produced any toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageFromAWorkerThreadIsShownOnTheMainThread() throws InterruptedException {
        Thread worker = new Thread(() -> ToastUtils2.showWarning("网络异常"));
        worker.start();
        worker.join();
        // The worker only posts the toast to the main looper. Idling that looper runs the post
        // before the assertion; without this step the toast would not yet exist.
        ShadowLooper.idleMainLooper();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }
}
