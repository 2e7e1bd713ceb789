/*
 * Checks that SdkLog debug lines appear under the GardaNorSdk_ tag only while debug mode is on,
 * while a message logged with the true flag is printed either way, in call order.
 */
package com.gardanor.sdk.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardanor.sdk.common.GardaNor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkLogTest {

    @After
    public void tearDown() {
        // Debug mode is set through a static call, so it is reset here to keep it from carrying
        // into later tests.
        GardaNor.setDebugMode(false);
    }

    @Test
    public void debugLinesPrintOnlyInDebugMode() {
        SdkLog.logDebug("hidden");
        assertTrue(ShadowLog.getLogsForTag("GardaNorSdk_").isEmpty());

        // Logged with the true flag before debug mode is turned on, and still printed.
        SdkLog.logMessage("always", true);
        GardaNor.setDebugMode(true);
        SdkLog.logDebug("visible");

        assertEquals(2, ShadowLog.getLogsForTag("GardaNorSdk_").size());
        assertEquals("always", ShadowLog.getLogsForTag("GardaNorSdk_").get(0).msg);
        assertEquals("visible", ShadowLog.getLogsForTag("GardaNorSdk_").get(1).msg);
    }
}
