/*
 * Stores log messages as one binary queue file on external storage and reads them back. Each write
 * serialises messages into a ProtocolStream through Entity.write and appends the bytes with
 * FileOperation.extraAddLine. Each read loads the whole file and decodes messages with
 * Entity.getLogMsg until the stream position reaches the end. Every method resolves the same file,
 * <external>/dir/moblielog_record/mobilelog.dat, so callers must pass the same dir to add, read
 * and delete. Failures are caught and shown only through the return value, never thrown.
 */
package com.ixrenix.quarora.applogsystem.model;

import android.util.Log;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.Vector;

public class FileManager {
    private static final String TAG = FileManager.class.getSimpleName();

    /**
     * Returns true only when the serialised bytes were appended; if storage is not mounted,
     * initFile sets no file and extraAddLine returns false.
     */
    public static boolean addMobileLogRecord(String dir, Entity.LogMessage msg) {

        boolean success = false;
        FileOperation quequfileOper = null;
        try {
            //存在队列
            quequfileOper = new FileOperation(dir, "moblielog_record", null);
            quequfileOper.initFile("mobilelog");
            ProtocolStream ps = new ProtocolStream();

            com.ixrenix.quarora.networktoolbox.software.model.Entity.write(ps, msg);

            success = quequfileOper.extraAddLine(ps.toArray());
            ps.clear();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Running out of memory while the whole queue file is read or rewritten removes the
            // file and every queued record, so later appends start from an empty file.
            if (quequfileOper != null)
                quequfileOper.deleteFile();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (quequfileOper != null)
                quequfileOper.closeFile();
        }
        return success;


    }

    /**
     * 添加日志记录
     */
    public static boolean addMobileLogRecord(String dir, Entity.LogMessage[] lstMsg) {

        boolean success = false;
        FileOperation quequfileOper = null;
        try {
            //存在队列
            quequfileOper = new FileOperation(dir, "moblielog_record", null);
            quequfileOper.initFile("mobilelog");
            ProtocolStream ps = new ProtocolStream();

            // The whole array goes through the array overload of Entity.write and is appended in a
            // single extraAddLine call, so the messages land as one block.
            com.ixrenix.quarora.networktoolbox.software.model.Entity.write(ps, lstMsg);

            success = quequfileOper.extraAddLine(ps.toArray());
            ps.clear();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (quequfileOper != null)
                quequfileOper.deleteFile();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (quequfileOper != null)
                quequfileOper.closeFile();
        }
        return success;


    }


    /**
     * @param dir 文件夹名
     */
    public static boolean deleteMobileLogRecord(String dir) {
        FileOperation quequfileOper = null;
        boolean success = false;
        try {
            quequfileOper = new FileOperation(dir, "moblielog_record", null);
            quequfileOper.initFile("mobilelog");
            // Only the file is deleted and the directory stays; the next add recreates an empty
            // mobilelog.dat through initFile.
            quequfileOper.deleteFile();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
            finally {
            if (quequfileOper != null)
                quequfileOper.closeFile();
        }
        return success;
    }

    /**
     * 读取文件
     */
    public static Entity.LogMessage[] readMobileLogRecord(String dir) {
        FileOperation quequfileOper = null;
        try {
            //存在队列
            quequfileOper = new FileOperation(dir, "moblielog_record", null);
            quequfileOper.initFile("mobilelog");

            byte[] data = quequfileOper.getData();
            // An empty or missing file gives null, and so does a file whose records all decode to
            // null.
            if (data == null || data.length - 1 < 0) {
                return null;
            }
            Vector<Entity.LogMessage> objList = new Vector<Entity.LogMessage>();
            ProtocolStream ps = new ProtocolStream(data);


            int position = ps.getPosition();
            // The loop ends only when getLogMsg moves the stream position forward; entries it
            // returns as null are skipped and not collected.
            while (position < data.length) {
                Entity.LogMessage obj = com.ixrenix.quarora.networktoolbox.software.model.Entity.getLogMsg(ps);
                if (obj != null) {
                    objList.add(obj);
                }
                position = ps.getPosition();
            }
            if (objList.size() > 0) {
                ps.clear();
                Log.i(TAG, "return obj num");
                return objList.toArray(new Entity.LogMessage[0]);
            } else {
                return null;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (quequfileOper != null)
                quequfileOper.deleteFile();
            return null;
        } catch (Exception e) {

            e.printStackTrace();
            Log.e(TAG, "readMobileLog error" + e.toString());
            return null;
        } finally {
            if (quequfileOper != null)
                quequfileOper.closeFile();
        }

    }
}
