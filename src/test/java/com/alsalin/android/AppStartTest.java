/*
 * Checks the install id kept in Hawk under HAWK_UUID. After the application starts, the value must
 * parse as a UUID. Running onCreate again must leave the same value in place instead of making a
 * new one.
 */
package com.alsalin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alsalin.android.Core.Application;
import com.orhanobut.hawk.Hawk;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartMakesUuidAndLaterStartsKeepIt() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        String uuid = Hawk.get("HAWK_UUID");
        // UUID.fromString throws on a malformed value, which fails the test as surely as a null
        // would.
        assertNotNull(UUID.fromString(uuid));

        // A second onCreate acts as a later process start with the same storage.
        app.onCreate();

        assertEquals(uuid, Hawk.get("HAWK_UUID"));
    }
}
