package com.drarivio.executordaemontask.common.log;

import android.util.Log;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers that write daemon logs and location records through FileOperation, each call
 * building its own instance and clearing its file reference in finally.
 */
public class FileManager {
    private static final String TAG = FileManager.class.getSimpleName();
    private static final String DAEMON_LOG_DIRS = "daemon_log_dirs";
    private static final String DAEMON_LOCATION = "daemon_location_record";
    private static final String DAEMON_LOG_FILENAME = "daemon_log";

    public static synchronized boolean addMainDaemonLog(String str) {
        FileOperation fileOperation = null;
        boolean returnboolean = false;
        // The timestamp has no separator after it, so the message text follows the seconds field
        // directly.
        str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + str;
        Log.i(TAG, str);
        str += " \n";
        try {
            fileOperation = new FileOperation("com.drarivio.executordaemontask", DAEMON_LOG_DIRS, null);
            // One log file per calendar day: the date prefix gives names like
            // "2024-01-05daemon_log" plus the ".dat" default suffix.
            fileOperation.initFile(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + DAEMON_LOG_FILENAME);
            boolean isaddsuccess = fileOperation.extraAddLine(str.getBytes());
            if (isaddsuccess) {
                returnboolean = true;
            }
        } catch (OutOfMemoryError oomexception) {
            oomexception.printStackTrace();
            if (fileOperation != null) {
                fileOperation.deleteFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOperation != null) {
                fileOperation.closeFile();
            }
        }
        return returnboolean;
    }


    public static void addDaemonLog(String content) {

    }

    /**
     * A null date targets today's file. Returns true even when no file exists or nothing is
     * deleted; false only on an exception.
     */
    public static boolean deleteDaemonLog(Date targetdate) {
        FileOperation fileOperation = null;
        boolean returnboolean = false;
        try {
            fileOperation = new FileOperation("com.drarivio.executordaemontask", DAEMON_LOG_DIRS, null);
            boolean isfindfile = false;
            if (targetdate != null) {
                isfindfile = fileOperation.initFile(new SimpleDateFormat("yyyy-MM-dd").format(targetdate) + DAEMON_LOG_FILENAME);
            } else {
                isfindfile = fileOperation.initFile(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + DAEMON_LOG_FILENAME);
            }
            if (isfindfile) {
                fileOperation.deleteFile();
            }
            // Reached whether or not the file was found, so the result means "no exception", not
            // "deleted".
            returnboolean = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOperation != null) {
                fileOperation.closeFile();
            }
        }
        return returnboolean;
    }

    public static boolean addLocationRecord(int eaccount, Entity.GISDataObj dataobj) {
        FileOperation fileOperation = null;
        boolean returnboolean = false;
        try {
            fileOperation = new FileOperation("com.drarivio.executordaemontask", DAEMON_LOCATION, null);
            // Records are kept per account number, one file named by eaccount under the location
            // directory.
            fileOperation.initFile("" + eaccount);
            ProtocolStream stream = new ProtocolStream();
            Entity.write(stream, dataobj);
            // Each record is appended as raw serialized bytes with no separator or length prefix,
            // so reading back relies on the stream format itself.
            boolean isaddsuccess = fileOperation.extraAddLine(stream.toArray());
            if (isaddsuccess) {
                stream.clear();
                returnboolean = true;
            } else {
                stream.clear();
            }
        } catch (OutOfMemoryError oomexception) {
            oomexception.printStackTrace();
            if (fileOperation != null) {
                fileOperation.deleteFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOperation != null) {
                fileOperation.closeFile();
            }
        }
        return returnboolean;
    }

    public static boolean deleteLocateRecord(int eaccount) {
        FileOperation fileOperation = null;
        boolean returnboolean = false;
        try {
            fileOperation = new FileOperation("com.drarivio.executordaemontask", DAEMON_LOCATION, null);
            // If storage is not mounted, initFile leaves the file null and deleteFile does
            // nothing, yet true is still returned.
            fileOperation.initFile("" + eaccount);
            fileOperation.deleteFile();
            returnboolean = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOperation != null) {
                fileOperation.closeFile();
            }
        }
        return returnboolean;
    }
}
