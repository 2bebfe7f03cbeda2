/*
 * Saves a device id through one LocalStore and reads it through a new instance on the same
 * application, so the value has to be kept outside the instance that wrote it.
 */
package com.zenterix.yougong.storage;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Test
    public void theDeviceIdOutlivesTheStore() {
        new LocalStore(RuntimeEnvironment.getApplication()).saveDeviceId("866123456789012");
        assertEquals("866123456789012", new LocalStore(RuntimeEnvironment.getApplication()).getDeviceId());
    }
}
