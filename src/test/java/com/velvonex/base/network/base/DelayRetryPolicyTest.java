/*
 * Checks the retry limit of a DelayRetryPolicy built as (30000, 2, 1): the first two retry calls
 * return and raise the count to 2, and the third throws RetryException and shows a network error
 * toast.
 */
package com.velvonex.base.network.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DelayRetryPolicyTest {

    /** The set number of retries wait; the next one gives up with a network toast. */
    @Test
    public void retriesThenGivesUp() throws Exception {
        DelayRetryPolicy policy = new DelayRetryPolicy(30000, 2, 1);
        policy.retry(RuntimeEnvironment.getApplication());
        policy.retry(RuntimeEnvironment.getApplication());
        // Each retry that is allowed adds one to the count.
        assertEquals(2, policy.getCurrentRetryCount());
        try {
            policy.retry(RuntimeEnvironment.getApplication());
            fail("no retry left");
        } catch (RetryException expected) {
            // The toast is shown through the main looper, so the looper is idled before the latest
            // toast text is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("网络异常，请关闭后重新打开移动网络或WiFi重试", ShadowToast.getTextOfLatestToast());
        }
    }
}
