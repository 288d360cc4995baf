/*
 * Persists data as files under one fixed app data directory, joining every given path onto that
 * root. Static helpers check whether a file exists, list regular files, and delete single files or
 * whole directory trees. An instance is bound to one file by loadPath and then writes or reads it
 * as raw bytes or as a Java-serialized object, creating the file and its directories on first
 * write. Instance methods are synchronized per object, so they order access only through the same
 * instance. I/O errors are caught inside: reads then return null and writes give no result.
 */
package com.ixrenix.quarora.ui.bean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * 自己实现数据持久化
 */
public class DataFiles {
	private static final String PATH = "/data/data/com.ixrenix.quarora/";
	public File file;
	public String fileName;
	public String pathName;

	public static boolean exists(String path, String filename) {
		File file = new File(PATH + path, filename);
		return file.exists();
	}

	/**
	 * Returns null when the directory is missing or is a file. Otherwise it returns the names of
	 * regular files only and skips subdirectories; a folder holding a.txt and sub/ yields [a.txt].
	 */
	public static String[] getFileList(String path) {
		String[] fileName = null;
		Vector<String> nv = new Vector<String>();
		File file = new File(PATH + path);
		if (!file.exists() || !file.isDirectory()) {

		} else {
			String[] str = file.list();
			for (String s : str) {
				File f = new File(PATH + path + "/" + s);
				if (f.isFile()) {
					nv.addElement(s);
				}
			}
			fileName = nv.toArray(new String[] {});
		}
		return fileName;

	}

	public static boolean deletFile(String path, String fileName) {
		// Path and file name are joined without a separator, so path must end with one to reach a
		// file inside it; "cache/" with "x.dat" gives "cache/x.dat". Returns false when nothing
		// there is a regular file.
		File file = new File(PATH + path + fileName);
		if (!file.exists() || !file.isFile()) {

		} else {
			return file.delete();
		}
		return false;
	}

	/**
	 * Deletes children depth-first and the directory last, because a non-empty directory cannot be
	 * deleted. Only removing a directory sets the result to true, so a plain file at path is
	 * deleted but false is returned.
	 */
	public static boolean deletDirectory(String path) {
		boolean flag = false;
		File file = new File(PATH + path);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				String[] f = file.list();
				for (int i = 0; i < f.length; i++) {
					deletDirectory(path + "/" + f[i]);
				}
				flag = file.delete();
			}
		}
		return flag;
	}

	public DataFiles(String path, String fileName) {
		loadPath(path, fileName);
	}

	/**
	 * Only builds the File object; nothing on disk is checked or created until a write.
	 */
	public void loadPath(String path, String fileName) {
		this.pathName = path;
		this.fileName = fileName;
		file = new File(PATH + path, fileName);
	}

	/**
	 * On IOException, such as a missing parent directory, this creates the directories and
	 * retries. It retries only when directories were newly created, and otherwise returns false.
	 */
	public synchronized boolean createFile() {
		try {
			return file.createNewFile();
		} catch (IOException e) {
			// 目录不存在时先创建目录再重试
			File f = new File(PATH, pathName);
			if (!f.mkdirs()) {
				return false;
			}
			return createFile();
		}
	}

	/**
	 * Creates the file if it is missing, then replaces its entire content with one serialized
	 * object, which readObject reads back.
	 */
	public synchronized void writeObject(Object data) {
		if (!file.exists()) {
			createFile();
		}
		ObjectOutputStream objOS;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			objOS = new ObjectOutputStream(fos);
			objOS.writeObject(data);
			objOS.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	public synchronized void write(byte[] data) {
		if (!file.exists()) {
			createFile();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	public synchronized Object readObject() {
		if (!file.exists()) {
			return null;
		} else {
			Object obj = null;
			ObjectInputStream objIS;
			try {
				FileInputStream fis = new FileInputStream(file);
				objIS = new ObjectInputStream(fis);
				obj = objIS.readObject();
				objIS.close();

			} catch (FileNotFoundException e) {

			} catch (IOException e) {

			} catch (ClassNotFoundException e) {

			}
			return obj;
		}
	}

	public synchronized byte[] read() {
		if (!file.exists()) {
			return null;
		} else {
			// Reads the whole file in one read call sized to its length. An empty file returns
			// null, the same as a missing one.
			int length = (int) file.length();
			byte[] b = new byte[length];
			try {
				FileInputStream fis = new FileInputStream(file);
				fis.read(b, 0, length);
				fis.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
			if (length == 0) {
				return null;
			}
			return b;

		}
	}
}
