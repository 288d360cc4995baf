package com.ixrenix.quarora.networktoolbox.software.model;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class Entity implements Serializable {

    /**
     * Field order in this class has no effect on the wire layout; only the order of reads in
     * getinformationobj matters.
     */
    public static class InformationObj {
        public UUID informationid;
        public String title;
        public String summary;
        public String keyword;
        public int createusernumber;
        public Date createtime;
        public Date expiredtime;
        public Date issuetime;
        public boolean ispublish;
        public int readpoints;
        public int sendtype;
        public int enterprisenumber;
        public String nodecode;
        public DictionaryObj[] filecontents;
        public String indexfilecontent;
        public int infotype;
        public String tablename;
        public int important;
        public int infostatus;
        public UUID infoprocessid;
        public String twodimensioncode;
        public DictionaryObj[] backupfields;
    }

    // A record is framed as a presence byte, a marker int, the payload length and the payload.
    public static InformationObj getinformationobj(
            ProtocolStream stream) {
        InformationObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        // A null record is written as byte 0 then int 0, so only that exact pair is read as null.
        // Any other prefix means a length and payload follow.
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        // The payload length is capped at 10 MiB (1024 * 1024 * 10 = 10,485,760 bytes); a negative
        // or larger value yields null before any buffer is allocated.
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        // The whole payload is read into its own buffer, so the fields below are parsed from
        // exactly `length` bytes. This keeps the outer stream aligned on the next record.
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new InformationObj();
        // Nested strings must decode with the same encoding as the outer stream, or the text
        // fields come out garbled.
        instream.StringEncoding = stream.StringEncoding;
        // Fields are read in a fixed order that must match the writer's order exactly. Inserting,
        // removing or reordering a field shifts every later read.
        output.informationid = instream.getGuid();
        output.title = instream.getString();
        output.summary = instream.getString();
        output.keyword = instream.getString();
        output.createusernumber = instream.getInt32();
        output.createtime = instream.getDateTime();
        output.expiredtime = instream.getDateTime();
        output.issuetime = instream.getDateTime();
        output.ispublish = instream.getBoolean();
        output.readpoints = instream.getInt32();
        output.sendtype = instream.getInt32();
        output.enterprisenumber = instream.getInt32();
        output.nodecode = instream.getString();
        // Nested arrays use the array framing (count, then records or a flag byte) inside this
        // record's payload.
        output.filecontents = getdictionaryobjArray(instream);
        output.indexfilecontent = instream.getString();
        output.infotype = instream.getInt32();
        output.tablename = instream.getString();
        output.important = instream.getInt32();
        output.infostatus = instream.getInt32();
        output.infoprocessid = instream.getGuid();
        output.twodimensioncode = instream.getString();
        output.backupfields = getdictionaryobjArray(instream);
        return output;
    }

    /**
     * Reads a counted array of InformationObj records; it returns null for a bad count or a null
     * marker and an empty array for an empty marker.
     */
    public static InformationObj[] getinformationobjArray(
            ProtocolStream stream) {
        InformationObj[] output = null;
        int sitecount = stream.getInt32();
        // The element count is capped at 1,048,576 (1024 * 1024). A negative or oversized count
        // returns null at once, and in that case the trailing flag byte is not read.
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        // The array is allocated before the branch, so the zero-count case briefly holds a
        // zero-length array that is then replaced by an empty array or null.
        output = new InformationObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getinformationobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new InformationObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class InformationMessageObj {
        public UUID replyid;
        public UUID informationid;
        public int replyor;
        public UUID replysession;
        public int enterprisenumber;
        public int replystatus;
        public Date replydate;
        public DictionaryObj[] keyword;
        public int infotype;
        public DictionaryObj[] backupfields;
    }

    /**
     * Writes an array with a 32-bit count prefix so that getinformationmessageobjArray can size
     * its result before reading elements.
     */
    public static void write(ProtocolStream stream,
                             InformationMessageObj[] value) {
        // An empty array is written as count 0 plus flag byte 1, and null as count 0 plus flag
        // byte 0. The array readers use this to tell empty from null.
        if (value != null) {
            stream.write(value.length);
            // When there are elements, no flag byte is written; each element carries its own
            // presence prefix instead.
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            } else {
                stream.writeByte((byte) 1);
            }
        } else {
            stream.write(0);
            stream.writeByte((byte) 0);
        }
    }

    public static void write(ProtocolStream stream,
                             InformationMessageObj value) {
        // A present record is framed as byte 1, int 1, the payload length, then the payload. The
        // readers treat only byte 0 followed by int 0 as null.
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            // The fields are serialised into a separate stream first so that their total byte
            // length is known and can be written ahead of the payload.
            ProtocolStream outstream = new ProtocolStream();
            // This copies the outer encoding so that strings are encoded the same way the reader
            // will decode them.
            outstream.StringEncoding = stream.StringEncoding;
            // The write order here defines the wire layout and must mirror
            // getinformationmessageobj field for field.
            outstream.write(value.replyid);
            outstream.write(value.informationid);
            outstream.write(value.replyor);
            outstream.write(value.replysession);
            outstream.write(value.enterprisenumber);
            outstream.write(value.replystatus);
            outstream.write(value.replydate);
            // Array fields go through the array writer, so a null array still emits count 0 and
            // flag 0, keeping the layout fixed.
            write(outstream, value.keyword);
            outstream.write(value.infotype);
            write(outstream, value.backupfields);
            // The length is cast to int because the readers take it as a 32-bit value and reject
            // anything over 10 MiB.
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            // The null marker is byte 0 then int 0, with no length or payload after it.
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    /**
     * Reads one length-prefixed InformationMessageObj, returning null for the null marker or an
     * out-of-range length.
     */
    public static InformationMessageObj getinformationmessageobj(
            ProtocolStream stream) {
        InformationMessageObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        // This applies the same 10 MiB bound as the other record readers.
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new InformationMessageObj();
        instream.StringEncoding = stream.StringEncoding;
        // This order must match write(ProtocolStream, InformationMessageObj): replyid,
        // informationid, replyor, replysession, enterprisenumber, replystatus, replydate, keyword,
        // infotype, backupfields.
        output.replyid = instream.getGuid();
        output.informationid = instream.getGuid();
        output.replyor = instream.getInt32();
        output.replysession = instream.getGuid();
        output.enterprisenumber = instream.getInt32();
        output.replystatus = instream.getInt32();
        output.replydate = instream.getDateTime();
        output.keyword = getdictionaryobjArray(instream);
        output.infotype = instream.getInt32();
        output.backupfields = getdictionaryobjArray(instream);
        return output;
    }

    public static InformationMessageObj[] getinformationmessageobjArray(
            ProtocolStream stream) {
        InformationMessageObj[] output = null;
        int sitecount = stream.getInt32();
        // This applies the same count bound and null-on-negative rule as the other array readers.
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new InformationMessageObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getinformationmessageobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new InformationMessageObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class InfoNotiObj {
        public UUID infonotiid;
        public String nodecode;
        public String title;
        public String summy;
        public String createor;
        public Date createdate;
        public DataObj[] backfieldarray;
    }

    public static void write(ProtocolStream stream,
                             InfoNotiObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            } else {
                stream.writeByte((byte) 1);
            }
        } else {
            stream.write(0);
            stream.writeByte((byte) 0);
        }
    }

    public static void write(ProtocolStream stream,
                             InfoNotiObj value) {
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream outstream = new ProtocolStream();
            outstream.StringEncoding = stream.StringEncoding;
            // This order must match getinfonotiobj: infonotiid, nodecode, title, summy, createor,
            // createdate, backfieldarray.
            outstream.write(value.infonotiid);
            outstream.write(value.nodecode);
            outstream.write(value.title);
            outstream.write(value.summy);
            outstream.write(value.createor);
            outstream.write(value.createdate);
            // backfieldarray is a DataObj array, so its element framing comes from the DataObj
            // writer.
            write(outstream, value.backfieldarray);
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    public static InfoNotiObj getinfonotiobj(
            ProtocolStream stream) {
        InfoNotiObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new InfoNotiObj();
        instream.StringEncoding = stream.StringEncoding;
        // The read order mirrors write(ProtocolStream, InfoNotiObj).
        output.infonotiid = instream.getGuid();
        output.nodecode = instream.getString();
        output.title = instream.getString();
        output.summy = instream.getString();
        output.createor = instream.getString();
        output.createdate = instream.getDateTime();
        // This reads DataObj elements rather than DictionaryObj, matching how the writer emits
        // backfieldarray.
        output.backfieldarray = getdataobjArray(instream);
        return output;
    }

    public static InfoNotiObj[] getinfonotiobjArray(
            ProtocolStream stream) {
        InfoNotiObj[] output = null;
        int sitecount = stream.getInt32();
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new InfoNotiObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getinfonotiobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new InfoNotiObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class InfoNotiDetailObj {
        public UUID infonotiid;
        public String content;
        public DataObj[] backfieldarray;
    }

    public static void write(ProtocolStream stream,
                             InfoNotiDetailObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            } else {
                stream.writeByte((byte) 1);
            }
        } else {
            stream.write(0);
            stream.writeByte((byte) 0);
        }
    }

    public static void write(ProtocolStream stream,
                             InfoNotiDetailObj value) {
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream outstream = new ProtocolStream();
            outstream.StringEncoding = stream.StringEncoding;
            // The layout is infonotiid, content, backfieldarray, and getinfonotidetailobj reads it
            // in that same order.
            outstream.write(value.infonotiid);
            outstream.write(value.content);
            write(outstream, value.backfieldarray);
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    public static InfoNotiDetailObj getinfonotidetailobj(
            ProtocolStream stream) {
        InfoNotiDetailObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new InfoNotiDetailObj();
        instream.StringEncoding = stream.StringEncoding;
        // The read order mirrors write(ProtocolStream, InfoNotiDetailObj).
        output.infonotiid = instream.getGuid();
        output.content = instream.getString();
        output.backfieldarray = getdataobjArray(instream);
        return output;
    }

    public static InfoNotiDetailObj[] getinfonotidetailobjArray(
            ProtocolStream stream) {
        InfoNotiDetailObj[] output = null;
        int sitecount = stream.getInt32();
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new InfoNotiDetailObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getinfonotidetailobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new InfoNotiDetailObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class InfoNotiCommentObj {
        public UUID commentid;
        public String content;
        public String commenter;
        public Date commentdate;
        public DataObj[] backfieldarray;
    }

    public static void write(ProtocolStream stream,
                             InfoNotiCommentObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            } else {
                stream.writeByte((byte) 1);
            }
        } else {
            stream.write(0);
            stream.writeByte((byte) 0);
        }
    }

    public static void write(ProtocolStream stream,
                             InfoNotiCommentObj value) {
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream outstream = new ProtocolStream();
            outstream.StringEncoding = stream.StringEncoding;
            // The layout is commentid, content, commenter, commentdate, backfieldarray, and it
            // must match getinfonoticommentobj.
            outstream.write(value.commentid);
            outstream.write(value.content);
            outstream.write(value.commenter);
            outstream.write(value.commentdate);
            write(outstream, value.backfieldarray);
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    public static InfoNotiCommentObj getinfonoticommentobj(
            ProtocolStream stream) {
        InfoNotiCommentObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new InfoNotiCommentObj();
        instream.StringEncoding = stream.StringEncoding;
        // The read order mirrors write(ProtocolStream, InfoNotiCommentObj).
        output.commentid = instream.getGuid();
        output.content = instream.getString();
        output.commenter = instream.getString();
        output.commentdate = instream.getDateTime();
        output.backfieldarray = getdataobjArray(instream);
        return output;
    }

    public static InfoNotiCommentObj[] getinfonoticommentobjArray(
            ProtocolStream stream) {
        InfoNotiCommentObj[] output = null;
        int sitecount = stream.getInt32();
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new InfoNotiCommentObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getinfonoticommentobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new InfoNotiCommentObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class InfoFileObj {
        public UUID infofileid;
        public String nodecode;
        public String title;
        public String url;
        public String filemd5;
        public String createor;
        public Date createdate;
        public DataObj[] backfieldarray;
    }

    public static void write(ProtocolStream stream,
                             InfoFileObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            } else {
                stream.writeByte((byte) 1);
            }
        } else {
            stream.write(0);
            stream.writeByte((byte) 0);
        }
    }

    public static void write(ProtocolStream stream,
                             InfoFileObj value) {
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream outstream = new ProtocolStream();
            outstream.StringEncoding = stream.StringEncoding;
            // The layout is infofileid, nodecode, title, url, filemd5, createor, createdate,
            // backfieldarray, and it must match getinfofileobj.
            outstream.write(value.infofileid);
            outstream.write(value.nodecode);
            outstream.write(value.title);
            outstream.write(value.url);
            outstream.write(value.filemd5);
            outstream.write(value.createor);
            outstream.write(value.createdate);
            write(outstream, value.backfieldarray);
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    public static InfoFileObj getinfofileobj(
            ProtocolStream stream) {
        InfoFileObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new InfoFileObj();
        instream.StringEncoding = stream.StringEncoding;
        // The read order mirrors write(ProtocolStream, InfoFileObj).
        output.infofileid = instream.getGuid();
        output.nodecode = instream.getString();
        output.title = instream.getString();
        output.url = instream.getString();
        output.filemd5 = instream.getString();
        output.createor = instream.getString();
        output.createdate = instream.getDateTime();
        output.backfieldarray = getdataobjArray(instream);
        return output;
    }

    public static InfoFileObj[] getinfofileobjArray(
            ProtocolStream stream) {
        InfoFileObj[] output = null;
        int sitecount = stream.getInt32();
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new InfoFileObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getinfofileobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new InfoFileObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class IMMessageObj {
        public UUID messageid;
        public String content;
        public int sender;
        public int receiver;
        public Date sendtime;
        public int status;
        public int important;
        public int security;
        public String boardname;
        public DictionaryObj[] backupfields;
    }

    public static void write(ProtocolStream stream,
                             IMMessageObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            } else {
                stream.writeByte((byte) 1);
            }
        } else {
            stream.write(0);
            stream.writeByte((byte) 0);
        }
    }

    public static void write(ProtocolStream stream,
                             IMMessageObj value) {
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream outstream = new ProtocolStream();
            outstream.StringEncoding = stream.StringEncoding;
            // The layout is messageid, content, sender, receiver, sendtime, status, important,
            // security, boardname, backupfields, and it must match getimmessageobj.
            outstream.write(value.messageid);
            outstream.write(value.content);
            outstream.write(value.sender);
            outstream.write(value.receiver);
            outstream.write(value.sendtime);
            outstream.write(value.status);
            outstream.write(value.important);
            outstream.write(value.security);
            outstream.write(value.boardname);
            write(outstream, value.backupfields);
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    public static IMMessageObj getimmessageobj(
            ProtocolStream stream) {
        IMMessageObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new IMMessageObj();
        instream.StringEncoding = stream.StringEncoding;
        // The read order mirrors write(ProtocolStream, IMMessageObj).
        output.messageid = instream.getGuid();
        output.content = instream.getString();
        output.sender = instream.getInt32();
        output.receiver = instream.getInt32();
        output.sendtime = instream.getDateTime();
        output.status = instream.getInt32();
        output.important = instream.getInt32();
        output.security = instream.getInt32();
        output.boardname = instream.getString();
        output.backupfields = getdictionaryobjArray(instream);
        return output;
    }

    public static IMMessageObj[] getimmessageobjArray(
            ProtocolStream stream) {
        IMMessageObj[] output = null;
        int sitecount = stream.getInt32();
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new IMMessageObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getimmessageobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new IMMessageObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class GroupRoleObj {
        public UUID grouproleid;
        public UUID groupid;
        public UUID roleid;
        public DictionaryObj[] backupfields;
    }

    public static void write(ProtocolStream stream,
                             GroupRoleObj[] value) {
        if (value != null) {
            stream.write(value.length);
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            } else {
                stream.writeByte((byte) 1);
            }
        } else {
            stream.write(0);
            stream.writeByte((byte) 0);
        }
    }

    public static void write(ProtocolStream stream,
                             GroupRoleObj value) {
        if (value != null) {
            stream.writeByte((byte) 1);
            stream.write(1);
            ProtocolStream outstream = new ProtocolStream();
            outstream.StringEncoding = stream.StringEncoding;
            // The layout is three GUIDs, grouproleid, groupid and roleid, then backupfields, and
            // getgrouproleobj reads them in that order.
            outstream.write(value.grouproleid);
            outstream.write(value.groupid);
            outstream.write(value.roleid);
            write(outstream, value.backupfields);
            stream.write((int) outstream.getLength());
            stream.write(outstream.toArray(), 0,
                    (int) outstream.getLength());
        } else {
            stream.writeByte((byte) 0);
            stream.write(0);
        }
    }

    public static GroupRoleObj getgrouproleobj(
            ProtocolStream stream) {
        GroupRoleObj output = null;
        byte nullcount = stream.getByte();
        int nulllength = stream.getInt32();
        if (nullcount == 0 && nulllength == 0) {
            return output;
        }
        int length = stream.getInt32();
        if (length < 0 || length > 1024 * 1024 * 10) return output;
        byte[] buffer = new byte[length];
        stream.read(buffer, 0, buffer.length);
        ProtocolStream instream = new ProtocolStream(
                buffer);
        output = new GroupRoleObj();
        instream.StringEncoding = stream.StringEncoding;
        // The read order mirrors write(ProtocolStream, GroupRoleObj).
        output.grouproleid = instream.getGuid();
        output.groupid = instream.getGuid();
        output.roleid = instream.getGuid();
        output.backupfields = getdictionaryobjArray(instream);
        return output;
    }

    public static GroupRoleObj[] getgrouproleobjArray(
            ProtocolStream stream) {
        GroupRoleObj[] output = null;
        int sitecount = stream.getInt32();
        if (sitecount < 0 || sitecount > 1024 * 1024) return output;
        output = new GroupRoleObj[sitecount];
        if (sitecount > 0) {
            for (int i = 0; i < output.length; i++) {
                output[i] = getgrouproleobj(stream);
            }
        } else if (stream.getByte() == 1) {
            output = new GroupRoleObj[0];
        } else {
            output = null;
        }
        return output;
    }

    public static class GroupObj {
        public UUID groupid;
        public int grouptype;
        public String groupname;
        public String nodecode;
        public int creator;
        public Date createdate;
        public int servicemode;
        public String remark;
        public int enterprisenumber;
        public boolean ispublished;
        public DictionaryObj[] backupfields;
    }

    public static void write(ProtocolStream stream,
                             GroupObj[] value) {
        // This uses the same array framing as the other writers: count then elements, or count 0
        // plus a flag byte of 1 for empty and 0 for null.
        if (value != null) {
            stream.write(value.length);
            if (value.length > 0) {
                for (int i = 0; i < value.length; i++) {
                    write(stream, value[i]);
                }
            } else {
                stream.writeByte((byte) 1);
            }
        } else {
            stream.write(0);
            stream.writeByte((byte) 0);
        }
    }

}
