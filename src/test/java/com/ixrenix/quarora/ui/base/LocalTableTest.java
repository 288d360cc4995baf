package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ixrenix.quarora.standin.LocalTableCommands;
import com.ixrenix.quarora.standin.StandInServer;
import ixrenix.software.easyinfo.dc.EtionDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The local tables the stand-in defines (13982) are built at login, and a changed definition adds its column at the next login. */
@RunWith(RobolectricTestRunner.class)
public class LocalTableTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startServer(10300);
    }

    @After
    public void stop() {
        server.stop();
        FormEngineTest.logout();
        // the session and the cached gateway setting stay in statics; later tests of this JVM start logged out
        ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
        com.ixrenix.quarora.ui.HomeSendQueueTest.leaveSession();
    }

    static List<String> columns(String table) {
        Cursor c = EtionDB.get().find("pragma table_info(" + table + ")", null);
        List<String> out = new java.util.ArrayList<String>();
        try {
            while (c.moveToNext()) {
                out.add(c.getString(c.getColumnIndex("name")));
            }
        } finally {
            c.close();
        }
        return out;
    }

    @Test
    public void definedTableIsBuiltAtLoginAndGainsTheColumnOfALaterDefinition() throws Exception {
        FormEngineTest.login();
        assertTrue(EtionDB.get().isTableExits("DB_20001visitlog"));
        assertTrue(columns("DB_20001visitlog").containsAll(Arrays.asList("store", "visitday", "result")));
        assertEquals("1765000000000", net.quarora.baseutils.SPUtils.getString(RuntimeEnvironment.getApplication(), "local_table_define", "10001_20001", ""));

        // the administrator adds a photo column; the next login asks for what changed since the last definition
        LocalTableCommands.LocalTable visitlog = LocalTableCommands.tables(server).get(0);
        visitlog.fields.add("photo");
        visitlog.updated = 1765100000000L;
        FormEngineTest.login();
        assertTrue(columns("DB_20001visitlog").containsAll(Arrays.asList("store", "visitday", "result", "photo")));
        assertEquals("1765100000000", net.quarora.baseutils.SPUtils.getString(RuntimeEnvironment.getApplication(), "local_table_define", "10001_20001", ""));
    }
}
