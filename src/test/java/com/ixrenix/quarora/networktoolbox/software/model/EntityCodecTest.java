package com.ixrenix.quarora.networktoolbox.software.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.util.Date;
import java.util.UUID;

import org.junit.Test;

/** The wire codec that the login reply rests on: what Entity writes, it reads back the same. */
public class EntityCodecTest {

    private static ProtocolStream reread(ProtocolStream written) {
        ProtocolStream in = new ProtocolStream(written.toArray());
        in.StringEncoding = written.StringEncoding;
        return in;
    }

    @Test
    public void registerObjRoundTripsWithNestedDictionaries() {
        Entity.RegisterObj r = new Entity.RegisterObj();
        r.mobile = "13800000001";
        r.usernumber = 20001;
        r.sessionid = UUID.randomUUID();
        Entity.DictionaryObj d = new Entity.DictionaryObj();
        d.Itemcode = "servertime";
        d.Itemname = "服务器时间";
        r.backupfields = new Entity.DictionaryObj[]{d};

        ProtocolStream out = new ProtocolStream();
        Entity.write(out, r);
        Entity.RegisterObj back = Entity.getregisterobj(reread(out));

        assertEquals(r.mobile, back.mobile);
        assertEquals(r.usernumber, back.usernumber);
        assertEquals(r.sessionid, back.sessionid);
        assertEquals("服务器时间", back.backupfields[0].Itemname);
        assertNull(back.backupfields[0].backupfields);
    }

    @Test
    public void emptyAndNullArraysStayApart() {
        ProtocolStream out = new ProtocolStream();
        Entity.write(out, new Entity.DictionaryObj[0]);
        Entity.write(out, (Entity.DictionaryObj[]) null);
        ProtocolStream in = reread(out);
        assertEquals(0, Entity.getdictionaryobjArray(in).length);
        assertNull(Entity.getdictionaryobjArray(in));
    }

    @Test
    public void stringsFollowTheStreamEncodingAndNullsSurvive() {
        for (short encoding = 0; encoding < 3; encoding++) {
            ProtocolStream out = new ProtocolStream();
            out.StringEncoding = encoding;
            out.write("账号或密码");
            out.write((String) null);
            out.write((UUID) null);
            out.write((Date) null);
            out.write(new Date(1234567L));
            out.write(new int[]{-25009, 7});
            ProtocolStream in = reread(out);
            assertEquals("账号或密码", in.getString());
            assertNull(in.getString());
            assertNull(in.getGuid());
            assertNull(in.getDateTime());
            assertEquals(1234567L, in.getDateTime().getTime());
            assertArrayEquals(new int[]{-25009, 7}, in.getInt32Array());
        }
    }
}
