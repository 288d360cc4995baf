/*
 * Manages one file or directory under external storage. The constructor fixes the base path,
 * initFile resolves and creates the target, and getData, extraAddLine and deleteFile act on the
 * File that initFile stored. initFile must run first: until it sets the file, the read, append and
 * delete calls return null, false and true without touching disk. Every disk access checks first
 * that external storage is mounted. closeFile only drops the File reference, because no stream
 * stays open between calls.
 */
package com.ixrenix.quarora.applogsystem.model;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperation {
    private File file;
    private String filename = null;
    private String suffix = ".dat";  //在生成文件名的时候后面会附加上该后缀
    public boolean insertdata = false;
    private String secondarydir = "";
    private String path;

    public FileOperation(String dir, String secondarydir, String suffix) {
        // The base path always ends in a separator, e.g. dir "app" gives <external>/app/, so
        // secondarydir can be appended directly.
        this.path = Environment.getExternalStorageDirectory().getPath()+"/"+dir+"/";
        this.secondarydir = secondarydir;
        if (suffix != null) {
            this.suffix = suffix;
        }
    }

    /**
     * @param key    键名
     * @return 如果创建成功就true，否则就false
     */
    public boolean initFile(String key) {
        // filename is rebuilt from path on each call, so calling initFile again does not stack
        // names; with key "mobilelog" and the default suffix it ends as
        // <external>/app/moblielog_record/mobilelog.dat.
        this.filename = path + secondarydir + "/";
        boolean isexit = false;
        isexit = checkSDcard();

        try {
            if (!isexit) {
                return false;
            }
            // A null key, or one of a single character, only creates the directory, and file then
            // points at that directory rather than at a data file.
            if (key == null || key.length() <= 1) { //创建目录
                file = new File(this.filename);
                if (!file.exists()) {
                    file.mkdirs();
                }
            } else {
                //创建文件
                file = new File(this.filename);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (key != null && !"".equals(key)) {

                    this.filename += (key + suffix);

                    file = new File(this.filename);
                    if (!file.exists())
                        file.createNewFile();
                }              //文件结束

            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("创建文件失败");
            return false;
        }

        return true;
    }

    public boolean initFile(String path,String key) {
        // Works like initFile(key) but uses a base supplied by the caller in place of the
        // constructor's path; since secondarydir is appended directly, that base must end with a
        // separator.
        this.filename = path + secondarydir + "/";
        boolean isexit = false;
        isexit = checkSDcard();

        try {
            if (!isexit) {
                return false;
            }
            if (key == null || key.length() <= 1) { //创建目录
                file = new File(this.filename);
                if (!file.exists()) {
                    file.mkdirs();
                }
            } else {
                //创建文件
                file = new File(this.filename);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (key != null && !"".equals(key)) {

                    this.filename += (key + suffix);

                    file = new File(this.filename);
                    if (!file.exists())
                        file.createNewFile();
                }              //文件结束

            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("创建文件失败");
            return false;
        }

        return true;
    }

    /**
     * 判断sd卡是否存在
     * @return true:存在， false:不存在
     */
    public static synchronized boolean checkSDcard() {
        // Only the MEDIA_MOUNTED state counts, so read-only mounts and removed media both return
        // false.
        String flag = Environment.getExternalStorageState();
        if (flag.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public void closeFile() {
        try {
            if (file != null) {
                file = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 如果文件不存在就返回null，如果文件存在，就返回此文件的内容(放在byte[]里)
     */
    public byte[] getData() {
        byte[] data = null;
        if (!checkSDcard()) {
            return null;
        }
        if (file == null || !file.exists()) {
            return null;
        }
        // The length is cast to int and the whole file is read into one array, so memory use grows
        // with the size of the file.
        int length = (int) file.length();
        data = new byte[length];
        FileInputStream in;
        try {
            in = new FileInputStream(file);
            in.read(data, 0, length);
            in.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        // A zero-length file returns null, the same as the missing-file case.
        if (length == 0) {
            data = null;
        }
        return data;
    }

    public boolean extraAddLine(byte[] data){
        if (!checkSDcard()) {
            return false;
        }
        if (file == null || !file.exists()) {
            return false;
        }

        // The file is rewritten whole, old bytes and then new bytes, so each append costs the full
        // file size in memory and I/O; a read error leaves the file untouched and returns false.
        byte[] dataSave = null;
        int length = (int) file.length();
        dataSave = new byte[length];
        FileInputStream in;
        try {
            in = new FileInputStream(file);
            in.read(dataSave, 0, length);
            in.close();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }

        FileOutputStream out = null;
        try {
            // Opening without append mode truncates the file, which is why the old bytes are
            // written back before the new ones.
            out = new FileOutputStream(file);
            if(dataSave != null)
                out.write(dataSave);
            out.write(data);
            out.close();
        } catch (FileNotFoundException e) {
            System.out.println("写存储卡错误");
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            System.out.println("写存储卡错误");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * @return 返回删除情况，若删除成功，就返回true，否则返回false
     */
    public boolean deleteFile() {
        boolean flag = true;
        try {
            // The boolean from File.delete is not checked, so true means only that no exception
            // was thrown.
            if (file != null) {
                file.delete();
            }

        } catch (Exception e) {
            flag = false;
            System.out.println("删除文件IO异常");
        }
        return flag;
    }

    public File getFile() {
        return file;
    }

}
