/*
 * Reads and writes single files under the app's fixed data directory, each addressed by a relative
 * path plus a file name. Static helpers check, list and delete files and directories. An instance
 * binds one file through loadPath and then writes or reads it either as a serialized Java object
 * or as raw bytes. Writes create the file and its directories on demand. Read and write failures
 * are swallowed and show up only as null, false or an unchanged file.
 */
package com.ixrenix.quarora.dalex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class DataFiles {
	/**
	 * Every path given to this class is relative to this root; callers supply only the part after
	 * it.
	 */
	private static final String PATH = "/data/data/com.ixrenix.quarora/";
	public String pathName;
	public File file;
	public String fileName;
	
	/**
	 * 根据路径和文件名判断文件是否存在
	 * @param pathName 路径（不含应用数据根目录）
	 * @param fileName 文件名
	 * @return 存在：true 不存在：false
	 */
	public static boolean exists(String pathName, String fileName){
		// The two-argument File constructor inserts the separator, so pathName need not end with
		// "/".
		File file = new File(PATH+pathName, fileName);
		return file.exists();
	}
	
	/**
	 * 根据路径得到文件列表
	 * @param pathName 路径（不含应用数据根目录）
	 * @return 文件名列表  String[]
	 */
	public static String[] getFileList(String pathName){
		Vector<String> list = new Vector<String>();
		File file = new File(PATH+pathName);
		// Returns null when the path is missing or is not a directory. Otherwise it returns an
		// array, possibly empty, naming only regular files and skipping subdirectories.
		if(file.exists() && file.isDirectory()){
			String [] fileList = file.list();
			for(String fileName : fileList){
				File f = new File(PATH+pathName+"/"+fileName);
				if(f.isFile()){
					list.addElement(fileName);
				}
			}
			return list.toArray(new String[]{});
		}
		return null;
	}
	/**
	 * 根据路径和文件名删除该文件
	 * @return 成功：true 失败：false
	 */
	public static boolean deletFile(String pathName, String fileName){
		// Plain concatenation adds no separator, so pathName must end with "/". For example,
		// "cache/" and "a.dat" give ".../cache/a.dat", while "cache" gives ".../cachea.dat".
		File file = new File(PATH + pathName+ fileName);
		if(file.exists() && file.isFile()){
			return file.delete();
		}
		return false;
	}
	
	/**
	 * 根据路径删除整个目录
	 * @return 目录删除成功：true 否则：false
	 */
	public static boolean deletDirectory(String pathName){
		File dirFile = new File(PATH + pathName);
		boolean flag = false;
		// Recurses depth-first, emptying each subdirectory before deleting it. The result reflects
		// only the deletion of the top directory. A path that is a plain file is deleted but
		// returns false, and a missing path also returns false.
		if (dirFile.exists()) {
			if(dirFile.isFile()){
				dirFile.delete();
			}else if(dirFile.isDirectory()){
				String[] children = dirFile.list();
				for(int i = 0; i < children.length; i++){
					deletDirectory(pathName+"/"+children[i]);
				}
				flag = dirFile.delete();
			}
		}
		return flag;
	}
	
	/**
	 * 实例化
	 * @param pathName 路径（不含应用数据根目录）
	 * @param fileName 文件名
	 */
	public DataFiles(String pathName, String fileName) {
		loadPath(pathName, fileName);
	}
	
	/**
	 * 创建对象时载入指定文件路径和文件名
	 * @param pathName 路径（不含应用数据根目录）
	 * @param fileName 文件名
	 */
	public void loadPath(String pathName, String fileName){
		this.pathName = pathName;
		this.fileName = fileName;
		file = new File(PATH+this.pathName, this.fileName);
	}
	
	/**
	 * 创建文件
	 * @return 创建文件成功：true 失败：false
	 */
	public synchronized boolean createFile(){
		// synchronized only serializes calls on one instance; two instances bound to the same file
		// do not block each other.
		boolean result;
		try {
			// createNewFile returns false if the file already exists and throws IOException when
			// the parent directory is missing. In that case the directories are created and the
			// call is tried once more.
			result = file.createNewFile();
		} catch (IOException e) {
			// 该路径不存在，则新建该路径
			File dirFile = new File(PATH, pathName);
			dirFile.mkdirs();
			try {
				result = file.createNewFile();
			} catch (IOException e2) {
				result = false;
			}
		}
		return result;
	}
	/**
	 * 通过指定的文件名写入Object对象到文件
	 * @param object 写入的对象
	 */
	public synchronized void writeObject(Object object){
		// The file is created first when missing so its directories exist. The stream then
		// replaces any earlier content. A failure, such as a non-serializable object, is
		// swallowed.
		if(!file.exists()){
			createFile();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream objOS = new ObjectOutputStream(fos);
			objOS.writeObject(object);
			objOS.close();
		} catch (FileNotFoundException e) {	
		} catch (IOException e) {
		}
	}
	
	/**
	 * 向文件中写二进制数组
	 * @param data 写入的二进制数组
	 */
	public synchronized void write(byte[] data){
		if(!file.exists()){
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
	
	/**
	 * 通过指定的文件名读出相应的Object对象
	 * @return Object 需要将Object转换为需要json对象或者普通对象
	 */
	public synchronized Object readObject(){
		Object object = null;
		// Returns null for a missing file and for any read or deserialization failure alike, so
		// callers cannot tell these cases apart.
		if(!file.exists()){
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			ObjectInputStream objIS = new ObjectInputStream(fis);
			object = objIS.readObject();
			objIS.close();
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {

		}catch (ClassNotFoundException e) {

		}
		return object;
	}
	
	/**
	 * 通过指定的文件名读出相应的二进制数组
	 * @return 二进制数组
	 */
	public synchronized byte[] read(){
		if(file.exists()){
			// The buffer is sized from file.length() cast to int, and the whole file is read into
			// it.
			int len = (int) file.length();
			byte[] buff = new byte[len];
			try {
				FileInputStream fis = new FileInputStream(file);
				fis.read(buff, 0, len);
				fis.close();
			} catch (FileNotFoundException e) {	
				
			} catch (IOException e) {
				
			}
			// An empty file yields null, the same result as a missing one.
			if(len == 0)buff = null;
			return buff;
		}
		return null;
	}
}
