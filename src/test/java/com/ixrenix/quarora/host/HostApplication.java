package com.ixrenix.quarora.host;

import android.support.v4.content.LocalBroadcastManager;

import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.lang.reflect.Field;

/**
 * Test host adaptation: Robolectric builds a new application for every test in one JVM, where
 * Android has one per process. The support LocalBroadcastManager keeps the application it was
 * first asked with, so it is forgotten before this test's application registers its receivers.
 * Likewise TimeDALEx, which made its table in the database of an earlier test.
 */
public class HostApplication extends QuaroraApplication {

    @Override
    public void onCreate() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            // TimeDALEx makes its table once per process and account; this test's database is new
            Field time = com.ixrenix.quarora.dalex.TimeDALEx.class.getDeclaredField("timeDALEx");
            time.setAccessible(true);
            time.set(null, null);
            // and the databases an earlier test's process opened: this test's app starts on its own, new ones
            Field etion = ixrenix.software.easyinfo.dc.EtionDB.class.getDeclaredField("etionDb");
            etion.setAccessible(true);
            etion.set(null, null);
            Field helper = com.ixrenix.basedatabase.utils.DatabaseHelper.class.getDeclaredField("instance");
            helper.setAccessible(true);
            helper.set(null, null);
            // and the image loader built on an earlier test's application
            Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
