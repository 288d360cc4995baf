package com.ixrenix.quarora.host;

import android.support.v4.content.LocalBroadcastManager;

import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.lang.reflect.Field;

/**
 * Test host adaptation: Robolectric builds a new application for every test in one JVM, where
 * Android has one per process. The support LocalBroadcastManager keeps the application it was
 * first asked with, so it is forgotten before this test's application registers its receivers.
 */
public class HostApplication extends QuaroraApplication {

    @Override
    public void onCreate() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
