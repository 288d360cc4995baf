package ixrenix.software.easyinfo.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.ixrenix.quarora.dalex.HistroyAffairDALEx;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import ixrenix.software.easyinfo.dc.FileOperation;

/**
 * 本地文件管理：日志、发送队列序列化、主题包与主题图片、图片、表单(事务)缓存、企业与证书数据。
 * 所有文件都在 FileOperation.PATH（外部存储/com.ixrenix.quarora/）下，按帐号分次级文件夹：
 * <ul>
 * <li>log/            日志（按天一个文件）</li>
 * <li>moblielog_record/ 待提交的手机日志</li>
 * <li>&lt;eAccount&gt;sendqueue/  发送队列的序列化消息，文件名 &lt;sendstate&gt;_&lt;workflowid&gt;</li>
 * <li>&lt;eAccount&gt;Images/      图片 &lt;name&gt;.jpeg</li>
 * <li>&lt;eAccount&gt;sound_recorder/ 录音 &lt;name&gt;.3gp</li>
 * <li>&lt;eAccount&gt;download/    下载的文件</li>
 * <li>&lt;eAccount&gt;topic/&lt;enterprise&gt;/ 主题包与主题图片</li>
 * <li>&lt;eAccount&gt;affair/&lt;enterprise&gt;/ 表单定义，文件名为 workflowid</li>
 * <li>&lt;eAccount&gt;historyaffair/ 表单定义的历史副本</li>
 * <li>&lt;eAccount&gt;affairdata/ 目录与表单列表</li>
 * <li>&lt;eAccount&gt;enterprise/ 企业资料与组织结构</li>
 * <li>&lt;eAccount&gt;certificate/ 证书</li>
 * </ul>
 * 每个方法自建 FileOperation，finally 中释放文件引用。
 */
public class FileManager {

	private static final String TAG = FileManager.class.getSimpleName();

	private static final String LOG_DIR = "log";
	private static final String MOBILELOG_DIR = "moblielog_record";
	private static final String MOBILELOG_FILE = "mobilelog";
	private static final String SENDQUEUE_DIR = "sendqueue";
	private static final String IMAGES_DIR = "Images";
	private static final String IMAGE_SUFFIX = ".jpeg";
	private static final String RECORDER_DIR = "sound_recorder";
	private static final String RECORDER_SUFFIX = ".3gp";
	private static final String DOWNLOAD_DIR = "download";
	private static final String TOPIC_DIR = "topic";
	private static final String THEMEPACK_FILE = "themepack";
	private static final String AFFAIR_DIR = "affair";
	private static final String HISTORYAFFAIR_DIR = "historyaffair";
	private static final String AFFAIRDATA_DIR = "affairdata";
	private static final String ENTERPRISE_DIR = "enterprise";
	private static final String CERTIFICATE_DIR = "certificate";

	/* ======================== 通用读写 ======================== */

	/**
	 * 用 data 覆盖 secondarydir 下的 name（加默认后缀 .dat）
	 */
	private static synchronized boolean writeFile(String secondarydir, String name, byte[] data) {
		if (data == null)
			return false;
		FileOperation fo = null;
		boolean ret = false;
		try {
			fo = new FileOperation(secondarydir, null);
			if (fo.initFile(name)) {
				ret = fo.writeData(data);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (fo != null)
				fo.deleteFile();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fo != null)
				fo.closeFile();
		}
		return ret;
	}

	/**
	 * 读取 secondarydir 下的 name（加默认后缀 .dat），文件不存在或为空时返回 null，且不创建文件
	 */
	private static synchronized byte[] readFile(String secondarydir, String name) {
		FileOperation fo = null;
		try {
			fo = new FileOperation(secondarydir, null);
			if (!FileOperation.checkSDcard() || !fo.exist(name))
				return null;
			if (fo.initFile(name))
				return fo.getData();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fo != null)
				fo.closeFile();
		}
		return null;
	}

	private static synchronized boolean deleteFile(String secondarydir, String name) {
		FileOperation fo = null;
		try {
			fo = new FileOperation(secondarydir, null);
			if (fo.exist(name) && fo.initFile(name))
				fo.deleteFile();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fo != null)
				fo.closeFile();
		}
	}

	private static synchronized boolean appendFile(String secondarydir, String name, byte[] data) {
		FileOperation fo = null;
		boolean ret = false;
		try {
			fo = new FileOperation(secondarydir, null);
			if (fo.initFile(name))
				ret = fo.extraAddLine(data);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (fo != null)
				fo.deleteFile();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fo != null)
				fo.closeFile();
		}
		return ret;
	}

	/**
	 * 读取整个文件，文件不存在时返回 null
	 */
	public static byte[] getData(File file) {
		if (file == null || !file.exists() || !file.isFile())
			return null;
		FileInputStream fin = null;
		try {
			int len = (int) file.length();
			byte[] data = new byte[len];
			fin = new FileInputStream(file);
			int off = 0;
			while (off < len) {
				int n = fin.read(data, off, len - off);
				if (n < 0)
					break;
				off += n;
			}
			return data;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 删除 com.ixrenix.quarora 下的全部文件
	 */
	public static void delAllFile() {
		if (FileOperation.checkSDcard())
			FileOperation.deleteAllFile();
	}

	/* ======================== 日志 ======================== */

	private static boolean addDayLog(String logname, String str) {
		Date now = new Date();
		str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now) + " " + str + " \n";
		return appendFile(LOG_DIR, new SimpleDateFormat("yyyy-MM-dd").format(now) + logname, str.getBytes());
	}

	/**
	 * 写运行日志（每天一个文件）
	 */
	public static boolean addLog(String str) {
		Log.i(TAG, "" + str);
		return addDayLog("log", str);
	}

	/**
	 * 写资讯日志
	 */
	public static boolean addInformationLog(String str) {
		return addDayLog("informationlog", str);
	}

	/**
	 * 写网络/会话状态日志
	 */
	public static boolean addSessionStateLog(String str) {
		return addDayLog("sessionstatelog", str);
	}

	/**
	 * 添加一条待提交的手机日志
	 */
	public static boolean addMobileLogRecord(Entity.LogMessage msg) {
		if (msg == null)
			return false;
		ProtocolStream ps = new ProtocolStream();
		Entity.write(ps, msg);
		boolean ret = appendFile(MOBILELOG_DIR, MOBILELOG_FILE, ps.toArray());
		ps.clear();
		return ret;
	}

	/**
	 * 添加多条待提交的手机日志（逐条写，读取时逐条解析）
	 */
	public static boolean addMobileLogRecord(Entity.LogMessage[] msgs) {
		if (msgs == null)
			return false;
		ProtocolStream ps = new ProtocolStream();
		for (Entity.LogMessage msg : msgs) {
			if (msg != null)
				Entity.write(ps, msg);
		}
		boolean ret = appendFile(MOBILELOG_DIR, MOBILELOG_FILE, ps.toArray());
		ps.clear();
		return ret;
	}

	/**
	 * 删除全部待提交的手机日志
	 */
	public static boolean deleteMobileLogRecord() {
		return deleteFile(MOBILELOG_DIR, MOBILELOG_FILE);
	}

	/* ======================== 发送队列 ======================== */

	private static String sendQueueName(UUID workflowid, int sendstate) {
		return sendstate + "_" + workflowid;
	}

	/**
	 * 把发送任务的消息（messageobj）序列化到文件，文件按 sendstate 与 workflowid 命名；
	 * addToQueue 为 true 时同时把任务存入本地发送队列表。
	 */
	public static boolean writeSendQueueToFile(int eAccount, SendQueue sq, boolean addToQueue) {
		if (sq == null || sq.workflowid == null || sq.messageobj == null)
			return false;
		ProtocolStream ps = new ProtocolStream();
		Entity.write(ps, sq.messageobj);
		boolean ret = writeFile(eAccount + SENDQUEUE_DIR, sendQueueName(sq.workflowid, sq.sendstate), ps.toArray());
		ps.clear();
		if (ret && sq.sendstate == 1) {
			// 发送成功的写入历史事务（ViewHistroyAffairFragment 按此列出、删除）
			new HistroyAffairDALEx(eAccount).saveOrUpdate(
					FileOperation.PATH + eAccount + SENDQUEUE_DIR + "/" + sendQueueName(sq.workflowid, sq.sendstate) + ".dat",
					sq.workflowname, sq.sendstate, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), sq.remark);
		}
		if (ret && addToQueue) {
			ret = SendQueueManager.updateSendQueue(eAccount, new SendQueue[] { sq });
			if (!ret)
				delSendQueue(eAccount, sq.workflowid, sq.sendstate);
		}
		return ret;
	}

	/**
	 * 读取序列化的消息；读不出时返回 null，delBroken 为 true 时删除解析失败的文件
	 */
	public static Entity.WorkflowMessageObj readSendQueueWorkFlowMessageObj(int eAccount, UUID workflowid, int sendstate, boolean delBroken) {
		byte[] data = readFile(eAccount + SENDQUEUE_DIR, sendQueueName(workflowid, sendstate));
		if (data == null || data.length == 0)
			return null;
		try {
			ProtocolStream ps = new ProtocolStream(data);
			Entity.WorkflowMessageObj obj = Entity.getworkflowmessageobj(ps);
			ps.clear();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			if (delBroken)
				delSendQueue(eAccount, workflowid, sendstate);
		}
		return null;
	}

	/**
	 * 序列化消息的字节数，没有文件时为 0
	 */
	public static int readSendQueueWorkFlowMessageObjSize(int eAccount, UUID workflowid, int sendstate) {
		byte[] data = readFile(eAccount + SENDQUEUE_DIR, sendQueueName(workflowid, sendstate));
		return data == null ? 0 : data.length;
	}

	/**
	 * 删除序列化的消息文件
	 */
	public static boolean delSendQueue(int eAccount, UUID workflowid, int sendstate) {
		return deleteFile(eAccount + SENDQUEUE_DIR, sendQueueName(workflowid, sendstate));
	}

	/**
	 * 是否存在该状态的序列化消息
	 */
	public static boolean existsQueue(int eAccount, String workflowid, int sendstate) {
		if (workflowid == null)
			return false;
		return new FileOperation(eAccount + SENDQUEUE_DIR, null).exist(sendstate + "_" + workflowid);
	}

	/**
	 * 该任务是否已有发送成功（sendstate 1）的文件
	 */
	public static boolean existsSendSucceed(int eAccount, SendQueue sq) {
		if (sq == null || sq.workflowid == null)
			return false;
		return existsQueue(eAccount, sq.workflowid.toString(), 1);
	}

	/**
	 * 取附件数据：dir 为 "&lt;eAccount&gt;Images" 或 "&lt;eAccount&gt;sound_recorder"，filename 不带后缀时补上
	 */
	public static byte[] getFileData(String dir, String filename) {
		if (filename == null)
			return null;
		File file = new File(FileOperation.PATH + dir, filename);
		if (!file.isFile()) {
			String suffix = dir != null && dir.endsWith(RECORDER_DIR) ? RECORDER_SUFFIX : IMAGE_SUFFIX;
			file = new File(FileOperation.PATH + dir, filename + suffix);
		}
		return getData(file);
	}

	/**
	 * 取意见反馈的附件：dir 为外部存储下的目录（如 "/com.ixrenix.quarora"）
	 */
	public static byte[] getFeedBackFileData(String dir, String filename) {
		if (filename == null)
			return null;
		String path = Environment.getExternalStorageDirectory().getPath() + dir;
		File file = new File(path, filename);
		if (!file.isFile())
			file = new File(path, filename + IMAGE_SUFFIX);
		return getData(file);
	}

	/* ======================== 图片 ======================== */

	/**
	 * 保存图片 &lt;eAccount&gt;Images/&lt;fileName&gt;.jpeg
	 */
	public static boolean saveImage(int eAccount, String fileName, byte[] data) {
		if (fileName == null || data == null)
			return false;
		FileOperation fo = null;
		boolean ret = false;
		try {
			fo = new FileOperation(eAccount + IMAGES_DIR, IMAGE_SUFFIX);
			if (fo.initFile(fileName))
				ret = fo.writeData(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fo != null)
				fo.closeFile();
		}
		return ret;
	}

	public static boolean deleteImage(int eAccount, String fileName) {
		if (fileName == null)
			return false;
		File file = new File(FileOperation.PATH + eAccount + IMAGES_DIR, fileName + IMAGE_SUFFIX);
		return !file.exists() || file.delete();
	}

	/**
	 * 读图片：返回 {WeakReference&lt;Bitmap&gt;, 大小(KB,字符串), 文件名(不带后缀)}，没有图片时返回 null
	 */
	public static Object[] getImage(int eAccount, String fileName) {
		if (fileName == null)
			return null;
		return readImage(new File(FileOperation.PATH + eAccount + IMAGES_DIR, fileName + IMAGE_SUFFIX));
	}

	/**
	 * 按图片 UUID 在帐号的图片目录中查找（文件名为 uuid 或 "控件id,uuid"），返回同 getImage
	 */
	public static Object[] searchImageForList(int eAccount, String uuid) {
		if (uuid == null || uuid.length() == 0)
			return null;
		File dir = new File(FileOperation.PATH + eAccount + IMAGES_DIR);
		File[] files = dir.listFiles();
		if (files == null)
			return null;
		for (File f : files) {
			String name = f.getName();
			if (!f.isFile() || !name.endsWith(IMAGE_SUFFIX))
				continue;
			name = name.substring(0, name.length() - IMAGE_SUFFIX.length());
			if (name.equals(uuid) || name.endsWith("," + uuid))
				return readImage(f);
		}
		return null;
	}

	public static Object[] SearchImageForList(int eAccount, String uuid) {
		return searchImageForList(eAccount, uuid);
	}

	private static Object[] readImage(File file) {
		byte[] data = getData(file);
		if (data == null || data.length == 0)
			return null;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap == null)
			return null;
		String name = file.getName();
		name = name.substring(0, name.length() - IMAGE_SUFFIX.length());
		return new Object[] { new WeakReference<Bitmap>(bitmap), String.valueOf(data.length / 1024), name };
	}

	/* ======================== 主题 ======================== */

	private static String topicDir(int eAccount, int enterprisenumber) {
		return eAccount + TOPIC_DIR + "/" + enterprisenumber;
	}

	/**
	 * 保存主题图片（当前帐号）
	 */
	public static boolean saveTopicPic(int enterprisenumber, String picName, byte[] data) {
		return writeFile(topicDir(AppContext.getInstance().getEAccount(), enterprisenumber), picName, data);
	}

	public static byte[] getTopicPic(int eAccount, int enterprisenumber, String picName) {
		return readFile(topicDir(eAccount, enterprisenumber), picName);
	}

	/**
	 * 把下载完成的主题包（&lt;eAccount&gt;download/fileName）存为当前帐号、默认企业的主题包
	 */
	public static boolean writeThemePack(String fileName) {
		int eAccount = AppContext.getInstance().getEAccount();
		byte[] data = getData(new File(FileOperation.PATH + eAccount + DOWNLOAD_DIR, fileName));
		if (data == null || data.length == 0)
			return false;
		return writeFile(topicDir(eAccount, AppContext.getInstance().getDefaultEnterprise()), THEMEPACK_FILE, data);
	}

	public static byte[] getThemePack(int eAccount, int enterprisenumber) {
		return readFile(topicDir(eAccount, enterprisenumber), THEMEPACK_FILE);
	}

	/**
	 * 删除主题包及主题图片
	 */
	public static boolean deleteThemePack(int eAccount, int enterprisenumber) {
		if (!FileOperation.checkSDcard())
			return false;
		FileOperation.deletDirectory(FileOperation.PATH + topicDir(eAccount, enterprisenumber));
		return true;
	}

	/* ======================== 表单(事务) ======================== */

	private static String affairDir(int eAccount, int enterprisenumber) {
		return eAccount + AFFAIR_DIR + "/" + enterprisenumber;
	}

	private static byte[] toBytes(Entity.WorkflowObj obj) {
		ProtocolStream ps = new ProtocolStream();
		Entity.write(ps, obj);
		byte[] data = ps.toArray();
		ps.clear();
		return data;
	}

	private static Entity.WorkflowObj toWorkflowObj(byte[] data) {
		if (data == null || data.length == 0)
			return null;
		try {
			ProtocolStream ps = new ProtocolStream(data);
			Entity.WorkflowObj obj = Entity.getworkflowobj(ps);
			ps.clear();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取缓存的表单定义
	 */
	public static Entity.WorkflowObj readAffairListOrder(int eAccount, UUID workflowid, int enterprisenumber) {
		if (workflowid == null)
			return null;
		return toWorkflowObj(readFile(affairDir(eAccount, enterprisenumber), workflowid.toString()));
	}

	/**
	 * 缓存表单定义（按 workflowid 保存）
	 */
	public static boolean writeAffairListOrder(int eAccount, Entity.WorkflowObj obj, int enterprisenumber) {
		if (obj == null || obj.workflowid == null)
			return false;
		return writeFile(affairDir(eAccount, enterprisenumber), obj.workflowid.toString(), toBytes(obj));
	}

	public static boolean modifyAffairListOrder(int eAccount, Entity.WorkflowObj obj, int enterprisenumber) {
		return writeAffairListOrder(eAccount, obj, enterprisenumber);
	}

	public static boolean deleteAffairListOrder(int eAccount, Entity.WorkflowObj obj, int enterprisenumber) {
		if (obj == null || obj.workflowid == null)
			return false;
		return deleteFile(affairDir(eAccount, enterprisenumber), obj.workflowid.toString());
	}

	/**
	 * 删除当前帐号下已不在表单列表中的表单缓存
	 */
	public static void deleteWorkflowobjByDirectory(Entity.WorkflowObj[] workflows, int enterprisenumber) {
		if (workflows == null || !FileOperation.checkSDcard())
			return;
		Set<String> ids = new HashSet<String>();
		for (Entity.WorkflowObj obj : workflows) {
			if (obj != null && obj.workflowid != null)
				ids.add(obj.workflowid.toString());
		}
		File dir = new File(FileOperation.PATH + affairDir(AppContext.getInstance().getEAccount(), enterprisenumber));
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			String name = f.getName();
			if (name.endsWith(".dat"))
				name = name.substring(0, name.length() - 4);
			if (f.isFile() && !ids.contains(name))
				f.delete();
		}
	}

	/**
	 * 表单定义的历史副本
	 */
	public static boolean writeHistoryAffair(int eAccount, Entity.WorkflowObj obj) {
		if (obj == null || obj.workflowid == null)
			return false;
		return writeFile(eAccount + HISTORYAFFAIR_DIR, obj.workflowid.toString(), toBytes(obj));
	}

	public static boolean modifyHistoryAffair(int eAccount, Entity.WorkflowObj obj) {
		return writeHistoryAffair(eAccount, obj);
	}

	public static boolean deleteHistoryAffair(int eAccount, Entity.WorkflowObj obj) {
		if (obj == null || obj.workflowid == null)
			return false;
		return deleteFile(eAccount + HISTORYAFFAIR_DIR, obj.workflowid.toString());
	}

	/**
	 * 保存表单目录
	 */
	public static boolean modifyAffairData(int eAccount, int enterprisenumber, Entity.DirectoryObj[] dirs) {
		if (dirs == null)
			return false;
		ProtocolStream ps = new ProtocolStream();
		Entity.write(ps, dirs);
		boolean ret = writeFile(eAccount + AFFAIRDATA_DIR, "directory_" + enterprisenumber, ps.toArray());
		ps.clear();
		return ret;
	}

	public static Entity.DirectoryObj[] readAffairData(int eAccount, int enterprisenumber) {
		return toDirectoryObjs(readFile(eAccount + AFFAIRDATA_DIR, "directory_" + enterprisenumber));
	}

	/**
	 * 保存表单列表（按版本）
	 */
	public static boolean modifyWorkFlowList(int eAccount, int enterprisenumber, Entity.WorkflowObj[] workflows, String version) {
		if (workflows == null)
			return false;
		ProtocolStream ps = new ProtocolStream();
		Entity.write(ps, workflows);
		boolean ret = writeFile(eAccount + AFFAIRDATA_DIR, "workflowlist_" + enterprisenumber + "_" + version, ps.toArray());
		ps.clear();
		return ret;
	}

	public static Entity.WorkflowObj[] readWorkFlowList(int eAccount, int enterprisenumber, String version) {
		byte[] data = readFile(eAccount + AFFAIRDATA_DIR, "workflowlist_" + enterprisenumber + "_" + version);
		if (data == null || data.length == 0)
			return null;
		try {
			ProtocolStream ps = new ProtocolStream(data);
			Entity.WorkflowObj[] objs = Entity.getworkflowobjArray(ps);
			ps.clear();
			return objs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Entity.DirectoryObj[] toDirectoryObjs(byte[] data) {
		if (data == null || data.length == 0)
			return null;
		try {
			ProtocolStream ps = new ProtocolStream(data);
			Entity.DirectoryObj[] objs = Entity.getdirectoryobjArray(ps);
			ps.clear();
			return objs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/* ======================== 企业、组织结构、证书 ======================== */

	public static boolean modifyEnterpriseData(int eAccount, Entity.EnterpriseObj obj) {
		if (obj == null)
			return false;
		ProtocolStream ps = new ProtocolStream();
		Entity.write(ps, obj);
		boolean ret = writeFile(eAccount + ENTERPRISE_DIR, "enterprise_" + obj.enterprisenumber, ps.toArray());
		ps.clear();
		return ret;
	}

	public static Entity.EnterpriseObj readEnterpriseData(int eAccount, int enterprisenumber) {
		byte[] data = readFile(eAccount + ENTERPRISE_DIR, "enterprise_" + enterprisenumber);
		if (data == null || data.length == 0)
			return null;
		try {
			ProtocolStream ps = new ProtocolStream(data);
			Entity.EnterpriseObj obj = Entity.getenterpriseobj(ps);
			ps.clear();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存企业组织结构
	 */
	public static boolean writeEnterpriseOrgData(int eAccount, int enterprisenumber, Entity.DirectoryObj[] objs) {
		if (objs == null)
			return false;
		ProtocolStream ps = new ProtocolStream();
		Entity.write(ps, objs);
		boolean ret = writeFile(eAccount + ENTERPRISE_DIR, "org_" + enterprisenumber, ps.toArray());
		ps.clear();
		return ret;
	}

	public static Entity.DirectoryObj[] readEnterpriseOrgData(int eAccount, int enterprisenumber) {
		return toDirectoryObjs(readFile(eAccount + ENTERPRISE_DIR, "org_" + enterprisenumber));
	}

	/**
	 * 删除该企业的通讯录缓存（组织结构与企业资料）
	 */
	public static boolean deleteAllContactData(int eAccount, int enterprisenumber) {
		boolean ret = deleteFile(eAccount + ENTERPRISE_DIR, "org_" + enterprisenumber);
		return deleteFile(eAccount + ENTERPRISE_DIR, "enterprise_" + enterprisenumber) && ret;
	}

	/**
	 * 读取本地证书
	 */
	public static Entity.CertificateObj[] getCertificateobj(int enterprisenumber, int eAccount) {
		byte[] data = readFile(eAccount + CERTIFICATE_DIR, "certificate_" + enterprisenumber);
		if (data == null || data.length == 0)
			return null;
		try {
			ProtocolStream ps = new ProtocolStream(data);
			Entity.CertificateObj[] objs = Entity.getcertificateobjArray(ps);
			ps.clear();
			return objs;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean deleteCertificateobj(int enterprisenumber, int eAccount) {
		return deleteFile(eAccount + CERTIFICATE_DIR, "certificate_" + enterprisenumber);
	}
}
