package com.drarivio.executordaemontask.common.log;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Wraps a single file under external storage at <storage>/<path>/<tablename>/<name><suffix>;
 * initFile must run before reading, appending or deleting.
 */
public class FileOperation {
	private File file;
	private String filename = null;
	private String suffix = ".dat";
	public boolean insertdata = false;
	private String secondarydir = "";
	private String path;

	public FileOperation(String path, String tablename, String suffix) {
		// The storage root is read once here; later initFile calls reuse this path even if storage
		// state changes.
		this.path = Environment.getExternalStorageDirectory().getPath() + "/" + path + "/";
		this.secondarydir = tablename;
		if (suffix != null)
			this.suffix = suffix;
	}

	public boolean initFile(String name) {
		boolean bresult = true;
		filename = path + secondarydir + "/";
		boolean sdcardstate = checkSDcard();
		try {
			if (sdcardstate) {
				// A null or one-character name only creates the directory and leaves file pointing
				// at it, not at a data file.
				if (name == null || name.length() <= 1) {
					file = new File(filename);
					if (!file.exists()) {
						file.mkdirs();
					}
				} else {
					file = new File(filename);
					if (!file.exists()) {
						file.mkdirs();
					}
					if (name != null && !"".equals(name)) {
						filename = filename + name + this.suffix;
						file = new File(filename);
						if (!file.exists()) {
							file.createNewFile();
						}
					}
				}
			} else {
				bresult = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("创建文件失败");
			bresult = false;
		}
		return bresult;
	}

	/**
	 * Same as initFile(String) except the caller supplies the base path, which is used as given
	 * with no separator added before secondarydir.
	 */
	public boolean initFile(String path, String name) {
		boolean bresult = true;
		filename = path + secondarydir + "/";
		boolean sdcardstate = checkSDcard();
		try {
			if (sdcardstate) {
				if (name == null || name.length() <= 1) {
					file = new File(filename);
					if (!file.exists()) {
						file.mkdirs();
					}
				} else {
					file = new File(filename);
					if (!file.exists()) {
						file.mkdirs();
					}
					if (name != null && !"".equals(name)) {
						filename = filename + name + this.suffix;
						file = new File(filename);
						if (!file.exists()) {
							file.createNewFile();
						}
					}
				}
			} else {
				bresult = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("创建文件失败");
			bresult = false;
		}
		return bresult;
	}


	public static synchronized boolean checkSDcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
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

	public byte[] getData() {
		byte[] byteInAttch = null;
		boolean sdcardstate = checkSDcard();
		if (sdcardstate && file != null && file.exists()) {
			// The length is cast to int, so this assumes files under 2 GB; a single read call may
			// also return fewer bytes than requested.
			int length = (int) file.length();
			byteInAttch = new byte[length];
			try {
				FileInputStream is = new FileInputStream(file);
				is.read(byteInAttch, 0, length);
				is.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
		if (byteInAttch != null) {
			// An empty file is reported as null, the same as a missing one.
			if (byteInAttch.length == 0) {
				byteInAttch = null;
			}
		}
		return byteInAttch;
	}

	// Appends data by rewriting the file with its current content followed by data
	public boolean extraAddLine(byte[] data) {
		boolean sdcardstate = checkSDcard();
		if (sdcardstate) {
			// Returns false when initFile has not produced an existing file, but true when storage
			// is unmounted, since that branch is skipped.
			if (file == null || !file.exists()) {
				return false;
			}
			int length = (int) file.length();
			// The whole current file is held in memory before rewriting, so cost grows with file
			// size on every append.
			byte[] byteInAttch = new byte[length];
			try {
				FileInputStream is = new FileInputStream(file);
				is.read(byteInAttch, 0, length);
				is.close();
			} catch (FileNotFoundException e) {
				return false;
			} catch (IOException e) {
				return false;
			}
			try {
				// Opening for write truncates the file; if writing then fails, the earlier content
				// already read is lost from disk.
				FileOutputStream os = new FileOutputStream(file);
				if (byteInAttch != null) {
					os.write(byteInAttch);
				}
				os.write(data);
				os.close();
			} catch (FileNotFoundException e) {
				System.out.println("写存储卡错误");
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				System.out.println("写存储卡错误");
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public boolean deleteFile() {
		boolean result = false;
		try {
			if (file != null) {
				// The result of delete() is ignored, so true only means no exception was thrown.
				file.delete();
			}
			result = true;
		} catch (Exception e) {
			System.out.println("删除文件IO异常");
			result = false;
		}
		return result;
	}

	 public File getFile() {
		return file;
	}

}
