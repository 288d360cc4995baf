/*
 * Manages data files kept in a per-instance subfolder of a fixed directory on external storage. An
 * initFile overload, initDownloadFile, getDowloadFiles or a successful initAllFile search sets the
 * shared file and filename fields, and the size, list, read, write, append and delete methods then
 * act on whatever those fields point at. Call one of these setters first, because getFileSize and
 * writeData use file directly. Static helpers check that storage is mounted, report free space,
 * delete directory trees, write a byte array to a path and copy an account's attachment into an
 * upload directory. Most failures are caught and returned as false or null.
 */
package ixrenix.software.easyinfo.dc;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class FileOperation {

	/**
	 * Ends with a slash, so callers append secondarydir and then "/"; for example, secondarydir
	 * "abc" gives PATH + "abc/".
	 */
	public static final String PATH = Environment
			.getExternalStorageDirectory().getPath() + "/com.ixrenix.quarora/";

	// File属性
	private File file;
	// 文件名称
	private String filename = null;
	// 根目录名称
	private String rootName = null;
	// 文本文件后缀名
	private String suffix = ".dat";
	// 标志 是否是插入数据到文件
	public boolean insertdata = false;
	public int startPosition;
	// 需要创建的次级文件夹名称
	private String secondarydir = "";

	/**
	 * 构造函数
	 * 
	 * @param secondarydir
	 */
	public FileOperation(String secondarydir, String suffix) {
		super();
		this.secondarydir = secondarydir;
		// A null suffix keeps the default ".dat", which exist and initAllFile append to bare
		// names.
		if (suffix != null)
			this.suffix = suffix;
	}

	/**
	 * 初始化文件
	 * 
	 * @param name
	 */
	public boolean initFile(String name) {
		// filename first holds the directory with a trailing slash. A name longer than one
		// character creates the directory and the file, so "log" with ".dat" gives PATH +
		// secondarydir + "/log.dat". A null or one-character name leaves file on the directory,
		// which is the state getFileList expects. Returns false when storage is not mounted or
		// creation throws.
		filename = PATH + secondarydir + "/";
		// 判断外部存储设备是否安装并具有可读可写权限
		boolean ret = checkSDcard();
		try {
			if (ret) {
				if (name != null && name.length() > 1) {
					file = new File(filename);
					if (!file.exists()) {
						file.mkdirs();
					}
					if (!(name == null || "".equals(name))) {
						filename += (name + suffix);
						file = new File(filename);
						if (!file.exists()) {
							file.createNewFile();
						}
					}
				} else {
					file = new File(filename);
					if (!file.exists()) {
						file.mkdirs();
					}
				}
			} else {
				ret = false;
			}
		} catch (Exception e) {
			// 文件创建失败
			e.printStackTrace();
			System.out.println("创建文件失败");
			ret = false;
		}

		return ret;
	}

	/**
	 * 初始化文件
	 * 
	 * @param name
	 */
	public boolean initFile(String path, String name) {
		// Same steps as initFile(String), with path in place of PATH. path needs its own trailing
		// separator because secondarydir is appended to it directly.
		filename = path + secondarydir + "/";
		// 判断外部存储设备是否安装并具有可读可写权限
		boolean ret = checkSDcard();
		try {
			if (ret) {
				if (name != null && name.length() > 1) {
					file = new File(filename);
					if (!file.exists()) {
						file.mkdirs();
					}
					if (!(name == null || "".equals(name))) {
						filename += (name + suffix);
						file = new File(filename);
						if (!file.exists()) {
							file.createNewFile();
						}
					}
				} else {
					file = new File(filename);
					if (!file.exists()) {
						file.mkdirs();
					}
				}
			} else {
				ret = false;
			}
		} catch (Exception e) {
			// 文件创建失败
			e.printStackTrace();
			System.out.println("创建文件失败");
			ret = false;
		}

		return ret;
	}

	/**
	 * 取得文件大小
	 * 
	 * @return
	 */
	public long getFileSize() {

		// Returning -1 lets callers tell a missing file from an empty one, which has length 0.
		if (file.exists()) {
			return file.length();
		}
		return -1l;
	}

	/**
	 * 取得位于存储卡根目录的名字
	 * 
	 * @return String
	 */
	public static String getRootName() {
		// Returns a fixed message string when storage is mounted and null otherwise; it does not
		// return a directory name.
		String ret = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // 判断sd卡是否存在
				ret = "可用sdcrad";
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * 检查SD卡
	 * 
	 * @return
	 */
	public synchronized static boolean checkSDcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	// 最小可有空间为5M
	public synchronized static boolean lowSDcard() {

		// The threshold is 5 * 1024 * 1024 = 5,242,880 bytes, and reaching it exactly also counts
		// as low.
		return getAvailaleSize() <= 5 * 1024 * 1024;
	}

	public static long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Free bytes are available blocks times block size, computed in long. For example, 1000
		// blocks of 4096 bytes give 4,096,000 bytes, which lowSDcard reports as low.
		long blockSize = stat.getBlockSize();
		// 获取可用的block数量
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 取得存储在这个文件夹中的文件的列表
	 * 
	 * @return String[]
	 */
	public String[] getFileList() {

		try {
			if (checkSDcard() == true) {
				Vector<String> fileName = new Vector<String>();
				// Works only while file is the directory set by initFile with a null or
				// one-character name. In that state filename ends in "/", so filename + name forms
				// a valid child path.
				if (file.exists() && file.isDirectory()) {
					String str[] = file.list();
					for (String name : str) {
						if (new File(filename + name).isFile()) {
							// Subdirectories are skipped and only the last extension is stripped,
							// so "a.b.dat" is listed as "a.b".
							if (-1 == name.lastIndexOf("."))// 没有后缀名
								fileName.addElement(name);
							else
								fileName.addElement(name.substring(0, name
										.lastIndexOf(".")));
						}
					}
					return fileName.toArray(new String[0]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 把一行数据添加到文件里面
	 * 
	 * @param line
	 * @return
	 */
	public boolean writeData(byte[] line) {
		if (checkSDcard()) {
			// The file must already exist; this method never creates it. Opening the stream
			// empties the file before the new bytes are written.
			if (!file.exists())
				return false;
			try {
				// Opens without append mode, so this replaces the whole file content.
				FileOutputStream fio = new FileOutputStream(file);
				fio.write(line);
				fio.close();
			} catch (FileNotFoundException e) {
				// 写卡错误
				System.out.println("写存储卡错误");
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				// 写卡错误
				System.out.println("写存储卡错误");
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * 关闭文件
	 * 
	 * @return
	 */
	public void closeFile() {
		// Only the reference is dropped, because no stream stays open between calls. An init
		// method must run again before getFileSize or writeData.
		try {
			if (file != null) {
				file = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得文件数据
	 * 
	 * @return byte[]
	 */
	public byte[] getData() {
		int len = 0;
		byte[] data = null;
		if (checkSDcard()) {
			if (file == null || !file.exists())
				return data;
			// The whole file is loaded into one array sized by its length cast to int.
			len = (int) file.length();
			data = new byte[len];
			try {
				FileInputStream fio = new FileInputStream(file);
				fio.read(data, 0, len);
				fio.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
			// An empty file gives null, the same result as a missing file.
			if (len == 0)
				data = null;
		}
		return data;
	}

	/**
	 * 把一行添加到文件中的额外数据
	 * 
	 * @param line
	 * @return
	 */
	public boolean extraAddLine(byte[] line) {
		if (checkSDcard()) {
			if (file == null || !file.exists())
				return false;
			byte[] data = null;
			// Appends by reading the full content and then rewriting it followed by line. For
			// example, a 10-byte file plus a 4-byte line becomes 14 bytes.
			int len = (int) file.length();
			data = new byte[len];
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(file);
				fin.read(data, 0, len);
				fin.close();
			} catch (FileNotFoundException e) {
				return false;
			} catch (IOException e) {
				return false;
			}
			// The read must finish before this stream opens, because opening FileOutputStream
			// without append mode truncates the file.
			try {
				FileOutputStream fio = new FileOutputStream(file);
				if (data != null)
					fio.write(data);
				fio.write(line);
				fio.close();
			} catch (FileNotFoundException e) {
				// 写卡错误
				System.out.println("写存储卡错误");
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				// 写卡错误
				System.out.println("写存储卡错误");
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * 删除
	 * 
	 * @return
	 */
	public boolean deleteFile() {
		try {
			if (file != null) {
				file.delete();
			}
			return true;
		} catch (Exception e) {
			System.out.println("删除文件IO异常");
			return false;
		}

	}

	/**
	 * 是否存在指定文件
	 * 
	 * @param fileName
	 *            不加后缀
	 * 
	 * @return
	 */
	public boolean exist(String fileName) {
		// Always looks under PATH, even after initFile(path, name) used another root. fileName is
		// given without the suffix.
		String mypath = PATH + secondarydir + "/";
		File f = new File(mypath, fileName + suffix);
		return f.exists();
	}

	/**
	 * 删除目录
	 * 
	 * @param pathName
	 */
	public static boolean deletDirectory(String pathName) {
		// Deletes depth-first, so each directory is already empty when its own delete runs.
		// Returns true only when pathName is a directory whose final delete succeeds.
		boolean bool = false;
		if (checkSDcard()) {
			File file = new File(pathName);
			if (file.exists()) {
				if (file.isFile())
					file.delete();
				else if (file.isDirectory()) {
					String[] str = file.list();
					for (int i = 0; i < str.length; i++) {
						deletDirectory(pathName + "/" + str[i]);
					}
					bool = file.delete();
				}
			}
		}
		return bool;
	}

	/**
	 * 全部删除
	 */
	public static void deleteAllFile() {
		delDir(PATH);
	}

	/**
	 * 递归删除文件夹下的所有文件
	 * 
	 * @param filepath
	 */
	private static void delDir(String filepath) {
		// Removes the whole PATH tree, including PATH itself.
		File f = new File(filepath);// 定义文件路径
		if (f.exists()) {// 判断是文件还是目录
			if (f.isDirectory()) {// 若有目录存在，则递归
				String[] str = f.list();
				for (int i = 0; i < str.length; i++)
					deletDirectory(filepath + "/" + str[i]);
				f.delete();
			} else if (f.isFile()) {// 若是文件，直接删除
				f.delete();
			}
		}
	}

	/**
	 * 取得次级文件夹下的下载文件（文件名加后缀），必要时创建文件夹
	 * 
	 * @param fileName
	 * @return 下载文件
	 */
	public File initDownloadFile(String fileName) {
		
		if (fileName == null)
			file = null;
		// 判断外部存储设备是否安装并具有可读可写权限
		filename = PATH + secondarydir;
		// The directory is created if needed, but the returned file itself is not created.
		// filename is left as the directory path with no trailing slash.
		file = new File(filename);
		if (!file.exists()){
			file.mkdirs();
		}
		file=new File(filename, fileName + suffix);
		return file;
	}
	public File getDownloadFile(String fileName)
	{
		// Uses fileName exactly as given, with its own extension; unlike initDownloadFile, no
		// suffix is added.
		return new File(PATH + secondarydir+'/'+fileName);
	}

	
	/**
	 * 得到下载的文件
	 */
	public String getDownloadedFilePath(String fileName) {
		
		StringBuilder stringBuilder=new StringBuilder();
		stringBuilder.append(PATH).append(secondarydir).append('/').append(fileName);
		
		return stringBuilder.toString();
	
	}
	
	public File[] getDowloadFiles()
	{
		File[] list=null;
		// Repoints file at the subfolder. Returns both files and subdirectories, or null when the
		// folder does not exist.
		filename = PATH + secondarydir;
		file = new File(filename);
		if (file.exists()){
			list=file.listFiles();
		}
		return list;
	}
	
	/**
	 * 查找文件
	 */
	public boolean initAllFile(String fileName) {
		// Searches every entry under PATH depth-first, across all subfolders, and stops at the
		// first match. With ".dat", "abc" matches only a file named exactly "abc.dat".
		boolean isFinded = false;
		fileName = fileName + suffix;
		File sdDir = new File(PATH);
		if (sdDir.exists() && sdDir.isDirectory()) {
			File[] f = sdDir.listFiles();
			for (int i = 0; i < f.length; i++) {
					isFinded = initAllFile(f[i], fileName);
					if (isFinded) {
						return isFinded;
					}
			}
		}

		return isFinded;
	}

	// 查找文件
	private boolean initAllFile(File f, String fileName) {
		boolean isFinded = false;

		if (checkSDcard()) {
			if (fileName != null && !"".equals(fileName.trim()))// 文件名称不能为空
			{
				if (f.exists()) {
					if (f.isDirectory()) {
						File[] file = f.listFiles();
						for (int i = 0; i < file.length; i++) {
							isFinded = initAllFile(file[i], fileName);
							if (isFinded)
								return isFinded;
						}
					} else {
						// Only non-empty files match, so a zero-length "abc.dat" is passed over
						// and the search continues.
						if (f.isFile() && f.exists() && f.length() > 0
								&& fileName.equals(f.getName())) {
							isFinded = true;
							// On a match this instance now points at the found file, so later
							// getData or writeData act on it.
							file = f;
							filename = f.getPath();
							return isFinded;
						}
					}
				}
			}
		}

		return isFinded;
	}
	/**
	 * Creates or overwrites outputFile; its parent directory must already exist.
	 */
	public static File getFileFromBytes(byte[] b, String outputFile) { 
        File ret = null; 
        BufferedOutputStream stream = null; 
        try { 
                ret = new File(outputFile); 
                FileOutputStream fstream = new FileOutputStream(ret); 
                stream = new BufferedOutputStream(fstream); 
                stream.write(b); 
        } catch (Exception e) { 
                e.printStackTrace(); 
        } finally { 
                if (stream != null) { 
                        try { 
                                stream.close(); 
                        } catch (IOException e) { 
                                e.printStackTrace(); 
                        } 
                } 
        } 
        return ret; 
}
	public File getFile() {

		return file;
	}

	/**
	 * 把本账号下的附件（录音在 sound_recorder，图片在 Images，名字可带或不带后缀）复制到上传临时目录
	 * LogicConsts.UPLOAD_PATH，返回复制后的文件；找不到源文件或复制失败返回 null
	 */
	public static File copyResourceFileToUpload(String fileName) {
		if (fileName == null)
			return null;
		// A name containing "_recorder_" is looked up in sound_recorder with ".3gp" as the
		// fallback extension; any other name uses Images with ".jpeg".
		boolean recorder = fileName.indexOf("_recorder_") != -1;
		// No separator is added between PATH, the account number and the folder, so account 123
		// gives PATH + "123sound_recorder/".
		String dir = PATH + ixrenix.software.easyinfo.logic.AppContext.getInstance().getEAccount()
				+ (recorder ? "sound_recorder" : "Images") + "/";
		File src = new File(dir, fileName);
		// The exact name is tried first, then the name plus the extension, so "a_recorder_1" can
		// match "a_recorder_1.3gp".
		if (!src.isFile())
			src = new File(dir, fileName + (recorder ? ".3gp" : ".jpeg"));
		if (!src.isFile())
			return null;
		File destDir = new File(ixrenix.software.easyinfo.consts.LogicConsts.UPLOAD_PATH);
		if (!destDir.exists() && !destDir.mkdirs())
			return null;
		// The copy keeps the source file name, so an earlier upload copy with the same name is
		// overwritten.
		File dest = new File(destDir, src.getName());
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			// Copies in 8 KB chunks, so large files are never held in memory whole.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return dest;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
