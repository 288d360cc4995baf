/*
 * Uploads one in-memory byte array to a server in 30000-byte pieces, resuming from what the server
 * reports it already holds, and marks progress on a SendQueue. upload() picks one of two paths.
 * upload_manager asks over a TcpChannel how many bytes are stored, splits the rest into
 * FilePackageObj packages and sends them one by one. upload_file asks
 * RichTextMessageManagerService which chunks are stored, splits the rest into FSChunksObj chunks
 * and sends them. Both run a loop driven by run and send (1 = query and split, 2 = send the next
 * piece), stop after three failures, and close the channel in finally. fail_time and done are not
 * reset at the start of either method, so a second call on one instance starts with the values the
 * first call left.
 */
package ixrenix.software.easyinfo.logic;

import android.os.Environment;
import android.text.TextUtils;

import com.ixrenix.control.Handle;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.util.MD5;
import net.quarora.baseutils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.component.Connect;
import ixrenix.software.easyinfo.component.TcpChannel;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.BaseService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.RichTextMessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;

public class UploadFileManager {
	
	/**
	 * Piece size in bytes for both paths; for example, 70000 bytes split into two full pieces and
	 * a 10000-byte last piece.
	 */
	public static final int piece = 30000; 
	private TcpChannel channel;
	public String file_name=null;
	public int enterprisenumber=0;
	public int num=0;
	/**
	 * Size of the short last piece, or 0 when the length is a multiple of piece; both splitters
	 * use it as the last piece's length.
	 */
	public int left=0;
	/**
	 * Starts as the full length, shrinks to the part still to send when a resume happens, and is
	 * set back to data.length at every query step.
	 */
	public int file_length=0;
	private UUID formid=null;
	/**
	 * Used in the server-side name and in logs; upload_file replaces it with the fileid the server
	 * returns.
	 */
	private UUID fileID=null;
	/**
	 * The upload loop runs while this is true; send chooses the step: 1 queries and rebuilds the
	 * piece list, 2 sends the piece at cursor_point.
	 */
	boolean run=false;
	int send=0;
	int cursor_point=0;
	/**
	 * Counts failures since the last accepted piece; a value above 2 ends either loop.
	 */
	int fail_time=0;
	boolean done=false;
	int left_size=0;
	private Vector<Entity.FilePackageObj> filepackageobjVector=new Vector<Entity.FilePackageObj>();
	private Vector<Entity.FSChunksObj> fschunksobjList=new Vector<Entity.FSChunksObj>();
	private Connect connect=new Connect(Consts.ENTERPRICE_IP,Consts.UPLOAD_PORT);
	int entnumber=0;
	int count=0;
	/**
	 * Set from slot 2 of the queryfsfiles reply; upload_file trusts uploadchunks only when this is
	 * 0.
	 */
	private int error=-1;
	/**
	 * One-based number of the chunk upload_file expects the server to confirm next.
	 */
	private int firstnum = 1;
	private int totalnum = 0;
	private Vector<Integer> uploadedList = new Vector<Integer>();
	/**
	 * Server-side name built by upload_file (text after the first comma, plus an extension), kept
	 * separate from file_name.
	 */
	private String filename = null;
	private byte[] data;
	/**
	 * Last progress byte count, starting from the caller's sendSize.
	 */
	public int uploadSize = 0;
	
	//文件上传管理
	/**
	 * @param eAccount
	 * @param filename
	 * @param enterprisenumber
	 * @param formID
	 * @param imageID
	 * @param data
	 */
	public UploadFileManager(int eAccount, String filename,
			int enterprisenumber, UUID formID, UUID imageID, byte[] data) {
		// A null data array throws at data.length and is caught here, which leaves data and the
		// fields after it unset.
		try {
			this.formid=formID;
			this.fileID=imageID;
			this.file_name=filename;
			this.enterprisenumber=enterprisenumber;
			this.file_length=data.length;
			this.data = data;
			FileManager.addLog("Image_file_length="+file_length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分片
	 */
	private void separateToPiece(int num,byte[] data,String filename,UUID fileid,int endnum){
		// Builds one chunk for each number from num to totalnum inclusive; chunk i starts at byte
		// (i-1)*piece. Both callers pass endnum equal to num, so chunknum always matches i.
		this.fschunksobjList.clear();
		for(int i=num;i<totalnum+1;i++){
			Entity.FSChunksObj fsfileobj_temp=new Entity.FSChunksObj();
			byte[] filepackage=null;
			int packagelength=0;
			// Only a final chunk shorter than piece takes left. When the length is a multiple of
			// piece, the last chunk still has a full piece left and takes piece.
			if(data.length-(i-1)*piece>=piece){
				packagelength=piece;
			}else{
				packagelength=left;
			}
			filepackage=new byte[packagelength];
			System.arraycopy(data, (i-1)*piece, filepackage, 0, packagelength);
			int start = (i-1)*piece;
			// The range is inclusive at both ends; for example, chunk 3 of 70000 bytes gets
			// "60000-69999".
			int end = start + packagelength-1;
			// Every chunk gets a new random chunkid, so a rebuilt list never reuses ids.
			fsfileobj_temp = generateFilepackageobj(filepackage, filename,UUID.randomUUID(), fileid, endnum, (start+"-"+end));
			fschunksobjList.add(fsfileobj_temp);
			endnum++;
		}
		System.gc();
	}
	
	/**
	 * 根据分配好的片来生成  fschunksobj
	 * @return
	 */
	private Entity.FSChunksObj generateFilepackageobj(byte[] data,String filename,UUID chunkid,
			UUID fileid,int chunknum,String chunkrange){
		Entity.FSChunksObj fschunks = new Entity.FSChunksObj();
		Entity.FSChunksObj fschunksObj_temp=new Entity.FSChunksObj();
		// Copies the arguments into the new object and stores fileid as a string.
		fschunksObj_temp.chunkid = chunkid;
		fschunksObj_temp.chunknum = chunknum;
		fschunksObj_temp.chunkrange = chunkrange;
		fschunksObj_temp.data = data;
		fschunksObj_temp.fileid = fileid.toString();
		fschunksObj_temp.filename = filename;
		return fschunksObj_temp;
	}
	
	
	private Entity.FSFilesObj upload_fschunks(Entity.FSChunksObj fcobj,int enterprisenumber){
		entnumber = enterprisenumber;
		RichTextMessageManagerService rtmms=new RichTextMessageManagerService(Consts.ENTERPRICE_IP,Consts.ENTERPRICE_PORT, null, true);
		Entity.FSFilesObj fsfile=null;
		Object[] object=null;
		try {
			// The time is stamped on every send, so a resent chunk carries a new time.
			fcobj.uploadtime=new Date();
			// A reply that cannot be cast throws out of this method. An AppException is caught and
			// gives null, which upload_file counts as a failure.
			object=rtmms.uploadfschunks(AppContext.getInstance().getSessionID(), entnumber, fcobj, fcobj.backup);
			fsfile=(Entity.FSFilesObj)AppContext
			.parseResponse(object);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return fsfile;
	}

	
	private Entity.FSFilesObj queryfsfiles(int piece,int num,int entnumber,byte[] data){
		RichTextMessageManagerService rtmms=new RichTextMessageManagerService(Consts.ENTERPRICE_IP,Consts.ENTERPRICE_PORT, null, true);
		Entity.FSFilesObj fsfileobj=null;
		Object[] result = null;
		try {
			// The piece parameter shadows the constant, and num is sent as the chunk total.
			Entity.FSFilesObj fsfileobjresult=generatefsfilesobj(piece,num,fileID,file_length,enterprisenumber,data);
			result=rtmms.queryfsfiles(AppContext.getInstance().getSessionID(), entnumber, fsfileobjresult, fsfileobjresult.backup);
			// error is read from the reply before parsing. If the service call itself throws,
			// error keeps its earlier value and null is returned.
			error = (Integer)result[2];
			fsfileobj=(Entity.FSFilesObj)AppContext
			.parseResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fsfileobj;
	}
	
	/**
	 * generate fsfilesobj
	 * @return
	 */
	private Entity.FSFilesObj generatefsfilesobj(int piece,int num,UUID fileid, int length,int enterprisenumber,byte[] data)
	{
		Entity.FSFilesObj fsfiles=new Entity.FSFilesObj();
		fsfiles.fileid=fileid.toString();
		// Uses the filename field built in upload_file, not the raw file_name.
		fsfiles.filename=filename;
		fsfiles.length=length;
		String contenttype = null;
		FileNameMap fileNameMap = URLConnection.getFileNameMap();
		String src = Environment.getExternalStorageDirectory().getPath()+"/com.ixrenix.quarora/"; 
		// contenttype stays null when file_name is blank; otherwise the lookup name ends in .3gp
		// for recorder names and .jpeg for the rest.
		if(StringUtil.isNotBlank(file_name)){
			if(file_name.indexOf("_recorder_") != -1){
				contenttype = fileNameMap.getContentTypeFor(src+AppContext.getInstance().getEAccount()+"sound_recorder/"+file_name+".3gp");
			}else{
				contenttype = fileNameMap.getContentTypeFor(src+AppContext.getInstance().getEAccount()+"Images/"+file_name+".jpeg");				
			}
		}
		// The MD5 covers the whole array even when only part of it is still to be sent.
		fsfiles.md5 = MD5.getMD5(data);
		fsfiles.chunksize=piece;
		fsfiles.chunktotal=num;
		fsfiles.contenttype=contenttype;
		fsfiles.enterprisenumber=enterprisenumber;
		return fsfiles;	
	}
	
	public boolean upload_file(int sendSize, int sendAllSize, SendQueue currqueue){
		try {
			uploadSize = sendSize;
			// If the connection fails, run keeps its value (false on a new instance), the loop is
			// skipped, and only the final query decides the result.
			if (connect_link()) {
				run = true;
				send = 1;
			}
			totalnum = 0;
			/*获取分包总个数*/
			totalnum = data.length / piece;
			left = data.length % piece;
			if (left > 0) {
				totalnum++;
			}
			// Keeps the text after the first comma; the recorder check below still tests the raw
			// file_name.
			if(file_name.contains(",")){
				filename = file_name.split(",")[1];
			}else{
				filename = file_name;
			}
			if(file_name.indexOf("_recorder_") != -1){
				filename = filename+".3gp";
				filename = filename.replace("_recorder_", "");
			}else{
				filename = filename+".jpeg";
			}
			
			while(run){
				// Gives up after three failures in a row; fail_time is reset to zero whenever a
				// chunk is accepted.
				if(fail_time>2){
					run=false;
					done=false;
					break;
				}
				
				if(send==1){
					// These are reset because the resume branch below shrinks file_length, and a
					// retry from send 1 must start from the full length.
					file_length=data.length;
					firstnum = 1;
					Entity.FSFilesObj fsfile = queryfsfiles(piece,totalnum,enterprisenumber,data);
					// A null reply counts as a failure, and the next pass queries again.
					if (fsfile == null)
					{
						fail_time++;
						continue;
					}
					else if(StringUtil.isNotBlank(fsfile.url)){
						//文件已存在 不上传
						run = false;
						done = true;
						continue;
					}else{
						// From here on the server's fileid names the chunks and appears in the
						// logs.
						fileID=UUID.fromString(fsfile.fileid);
						String uploadchunks = fsfile.uploadchunks;
						// Ranges expand in place, so "1-3,5" gives 1, 2, 3, 5 and firstnum becomes
						// the last listed number plus one, which is 6. A null list with error 0
						// leaves firstnum at 1.
						if(uploadchunks != null&&error==0){
							String[] douhao = uploadchunks.split(",");
							uploadedList.clear();
							for(int m=0;m<douhao.length;m++){
								if(douhao[m].contains("-")){
									int min = Integer.valueOf(douhao[m].split("-")[0]);
									int max = Integer.valueOf(douhao[m].split("-")[1]);
									for(int i=min;i<max+1;i++){
										uploadedList.addElement(i);
									}								}else{
									int chunknum = Integer.valueOf(douhao[m]);
									uploadedList.addElement(chunknum);
								}
							}
							firstnum = uploadedList.elementAt(uploadedList.size()-1) + 1;
						}else if(error!=0){
							//请求失败，继续请求
							fail_time++;
							continue;
						}
					}
					// Subtracting whole pieces leaves the remainder unchanged; for example, 70000
					// bytes with firstnum 3 give file_length 10000 and left still 10000.
					if(firstnum!=1){
						file_length = file_length - (firstnum-1)*piece;
						left = file_length % piece;
						separateToPiece(firstnum,data,filename,fileID,firstnum);
					}else{
						FileManager.addLog("ImageId="+fileID.toString()+";separate2piece");
						left = file_length % piece;
						separateToPiece(firstnum,data,filename,fileID,firstnum);
					}
					// The list was rebuilt from firstnum, so index 0 now holds chunk firstnum.
					cursor_point=0;
					send=2;
				}
				
				if (send==2)
				{
					// An empty list, or a cursor past its end, stops the loop and leaves the
					// decision to the final query.
					if (!fschunksobjList.isEmpty() && fschunksobjList.size()>cursor_point) {
						Entity.FSFilesObj fsfile = upload_fschunks(fschunksobjList.elementAt(cursor_point), enterprisenumber);
						int file_num = -1;
						if (fsfile != null){
							// A non-empty url means the server holds the whole file.
							if(!TextUtils.isEmpty(fsfile.url)){
								done = true;
								run=false;
								break;
							}
							
							String uploadchunks = fsfile.uploadchunks;
							// file_num becomes the last number listed in the reply. It stays -1
							// when the reply is null or has no chunk list.
							if(!TextUtils.isEmpty(uploadchunks)){
								String[] douhao = uploadchunks.split(",");
								Vector<Integer> resultList = new Vector<Integer>();
								for(int m=0;m<douhao.length;m++){
									if(douhao[m].contains("-")){
										int min = Integer.valueOf(douhao[m].split("-")[0]);
										int max = Integer.valueOf(douhao[m].split("-")[1]);
										for(int i=min;i<max+1;i++){
											resultList.addElement(i);
										}								}else{
										int chunknum = Integer.valueOf(douhao[m]);
										resultList.addElement(chunknum);
									}
								}
								file_num = resultList.elementAt(resultList.size()-1);
							}
						}
						// On failure the loop reopens the channel and goes back to the query step,
						// which rebuilds the chunks from what the server reports. If reconnecting
						// fails, the loop ends.
						if(file_num == -1){
							fail_time++;
							send=1;

							 if(channel!=null){
								 channel.close();
								 channel=null;
								}
							if(connect_link()){
								run=true;
								send=1;
							}else{
								run=false;
							}
						} else if(firstnum==file_num){
							if(currqueue!=null){
								// A full piece is added even for a short last chunk. For example,
								// 60000 of 100000 gives "60%". Once sendSize passes sendAllSize,
								// the display is no longer updated.
								sendSize +=piece;
								if(sendSize <=sendAllSize){
									float percentag=(float)sendSize/sendAllSize*100;
									currqueue.percentag =(int)percentag+"%";
									Handle.refreshSendQueueListPercentag();
									uploadSize = sendSize;
								}
							}	        					
							fail_time=0;
							cursor_point++;
							firstnum ++;
							left_size=0;
						}
					}else{
						run=false;
					}
					
				}
				
			}
			
			if(!done){
				// One last query after the loop: a url in the reply still counts as success, even
				// if the loop gave up.
				Entity.FSFilesObj ffileobj = queryfsfiles(piece,totalnum,enterprisenumber,data);
				
				if(!TextUtils.isEmpty(ffileobj.url)){
					done = true;
				}
			}
			
			
			if(!done){
				FileManager.addLog("workflowid=" + (currqueue!=null?currqueue.workflowid:null) +";wordflow=" + (currqueue!=null?currqueue.workflowname:null) +";ImageId="+fileID.toString()+";send fail;failtime="+fail_time);
			}else{
				FileManager.addLog("workflowid=" + (currqueue!=null?currqueue.workflowid:null) +";wordflow=" + (currqueue!=null?currqueue.workflowname:null) +";ImageId="+fileID.toString()+";send success;failtime="+fail_time);
			}
			return done;

		}catch(Exception t){
			FileManager.addLog("workflowid=" + (currqueue!=null?currqueue.workflowid:null) +";wordflow=" + (currqueue!=null?currqueue.workflowname:null) +";ImageId="+fileID.toString()+";Exception="+t.toString());
			t.printStackTrace();
		}finally{
			// Runs on every exit, including the return of done above, so the channel never
			// outlives the call.
			if (channel != null) {
				channel.close();
				channel = null;
			}
		}
		// Reached only after an exception, which is logged above.
		return false;
	}

	public boolean upload(int sendSize, int sendAllSize, SendQueue currqueue)
	{		
		// Only the exact string "0" selects the byte-offset path; any other value uses the
		// chunk-service path.
		return Consts.MULTI_SERVER.equals("0")?upload_manager(sendSize, sendAllSize, currqueue):upload_file(sendSize, sendAllSize, currqueue);
		
	}

	/** 分包
	 * @param data
	 * @param filename
	 * @param enterprisenumber
	 * @param offset
	 */
	private void separate2piece(byte[] data,String filename,int enterprisenumber,int offset)
	{
		
		// Splits the array into num packages from its start. Callers set num, left and file_length
		// for exactly this array before calling.
		this.filepackageobjVector.clear();
		for(int i=0;i<num;i++)
		{
			byte[] filepackage=null;
			int packagelength=0;
			if(data.length-i*piece>=piece)
				packagelength=piece;
			else
				packagelength=left;
	 
	        filepackage=new byte[packagelength];
	        // The copy length is worked out from file_length, which both callers set equal to
	        // data.length.
	        System.arraycopy(data,piece*i,filepackage,0,file_length-i*piece>=piece?piece:left);
	        Entity.FilePackageObj filepackageobj=generateObj(filepackage,file_name,enterprisenumber,i,offset);
	        System.gc();
	        this.filepackageobjVector.add(filepackageobj);
		}
		System.gc();
	}
	
	/**
	 * base on the piced datas generate a filepackageobj
	 */
	private Entity.FilePackageObj generateObj(byte[] data,String filename,int enterprisenumber,int count, int offset)
	{
		Entity.FilePackageObj filepackageobj_temp=new Entity.FilePackageObj();
		// Reproduces the length of the data being split, e.g. num = 2, left = 10000 gives 1*30000
		// + 10000 = 40000, because num already counts the short package.
		filepackageobj_temp.filelength=(left>0?num-1:num)*piece+left;  
		// packageid counts from 1, and packagenum is the total for this split only.
		filepackageobj_temp.packagenum=num;
		filepackageobj_temp.packageid=count+1;
		filepackageobj_temp.packagelength=piece;
		// Only the last package can be short, and only when left is non-zero.
		if(count+1==num)
		{
			if(left>0)
			{
				filepackageobj_temp.packagelength=left;
			}
			else
			{
				filepackageobj_temp.packagelength=piece;
			}
		}
		else
		{
			filepackageobj_temp.packagelength=piece;
		}
		filepackageobj_temp.packagecontent=data;
		filepackageobj_temp.backupfields=new Entity.DictionaryObj[4];
		filepackageobj_temp.backupfields[0]=new Entity.DictionaryObj();
		filepackageobj_temp.backupfields[0].Itemcode="enterprisenumber";
		filepackageobj_temp.backupfields[0].Itemname=enterprisenumber+"";
		filepackageobj_temp.backupfields[1]=new Entity.DictionaryObj();
		filepackageobj_temp.backupfields[1].Itemcode="filename";
		filepackageobj_temp.backupfields[2]=new Entity.DictionaryObj();
		filepackageobj_temp.backupfields[2].Itemcode="filetype";
		// The stored name is fileID with .3gp and type code "9" for recorder names, or .jpeg and
		// "1" otherwise. getuploadfilelength sends the same pair.
		if(this.file_name.indexOf("_recorder_") != -1){
			filepackageobj_temp.backupfields[1].Itemname=fileID+".3gp";
			filepackageobj_temp.backupfields[2].Itemname="9";
		}else{
			filepackageobj_temp.backupfields[1].Itemname=fileID+".jpeg";
			filepackageobj_temp.backupfields[2].Itemname="1";
		}
		
		filepackageobj_temp.backupfields[3]=new Entity.DictionaryObj();
		filepackageobj_temp.backupfields[3].Itemcode="offset";
		// The offset is absolute in the full file. For example, after a resume from 30000, package
		// index 1 gets 1*30000 + 30000 = 60000.
		filepackageobj_temp.backupfields[3].Itemname=(count*piece+offset)+"";
		return filepackageobj_temp;
	}
	
	private boolean connect_link(){
		try {
			// The channel goes to ENTERPRICE_IP on UPLOAD_PORT. Any exception from opening or
			// connecting gives false.
			channel = connect.openChannel();
			channel.connect(30000);
		} catch (Exception t) {
			t.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 查询上传文件的长度。
	 * @param enterprisenumber
	 * @param filename
	 * @param backup
	 * @return -1:未连接上服务器或查询失败
	 */
	private int connect_require(int enterprisenumber,String filename,Entity.DictionaryObj[] backup){
		// Returns the server's stored byte count from slot 4 of the reply, or -1 when there is no
		// channel, no reply, or an empty slot.
		int uploadImageSize =-1;
		if(channel!=null){
			Object[] object=null;
			// getuploadfilelength writes the formid field, not the formID it is passed here.
			object=getuploadfilelength(enterprisenumber, null, backup);
			if(object!=null&&object[4]!=null)
				uploadImageSize=(Integer)object[4];
			else
				uploadImageSize=-1;
		}else{
			uploadImageSize=-1;
		}
		return uploadImageSize;
	}
	
	/**
	 * 分包上传文件，上传前查询服务器上已存在文件的大小以续传
	 * @return 是否上传成功
	 */
	public boolean upload_manager(int sendSize, int sendAllSize, SendQueue currqueue) {
		try {
			// The log calls in this method read currqueue fields directly, so this path needs a
			// non-null queue.
			uploadSize = sendSize;
			if (connect_link()) {
				run = true;
				send = 1;
			}

			while(run){
				if(fail_time>2){
					run=false;
					done=false;
					break;
				}
				
				if(send==1){
					file_length=data.length;
					// The server's stored length decides the case: complete, partial, or nothing
					// yet.
					int uploadImageSize=connect_require(enterprisenumber, file_name, null);
					if(uploadImageSize==-1)
					{
						fail_time++;
						continue;
					}
					else{
						// A stored length equal to or above the local length counts as done; a
						// larger one is only logged.
						if(uploadImageSize>=file_length){
							if(uploadImageSize>file_length){
								FileManager.addLog("workflowid=" + currqueue.workflowid +";wordflow=" + currqueue.workflowname +";ImageId="+fileID.toString()+";size error   server="+uploadImageSize+"local="+file_length);
							}
							done=true;
							break;
						}else if(uploadImageSize>0){
							// Example: with 70000 bytes and 30000 stored, temp_data holds 40000
							// bytes, num is 2 and left is 10000, giving packages at offsets 30000
							// and 60000.
							int offset = uploadImageSize;
							FileManager.addLog("workflowid=" + currqueue.workflowid +";wordflow=" + currqueue.workflowname+";ImageId="+fileID.toString()+";re   separate2piece  uploadImageSize="+uploadImageSize+"   offset="+offset);
							byte[] temp_data = new byte[file_length-uploadImageSize];
							System.arraycopy(data, uploadImageSize, temp_data, 0, file_length-uploadImageSize);
							file_length = file_length-uploadImageSize;
							num=file_length/piece; 
							left=file_length%piece;
							if(left>0)
								num++;
							separate2piece(temp_data,file_name,enterprisenumber,offset);
						}else{
							FileManager.addLog("workflowid=" + currqueue.workflowid +";wordflow=" + currqueue.workflowname +";ImageId="+fileID.toString()+";separate2piece");
							num=file_length/piece; 
							left=file_length%piece;
							if(left>0)
								num++;
							separate2piece(data,file_name,enterprisenumber,0);
						}
					}
					cursor_point=0;
					send=2;
				}

				if(send==2){
					// The reply value is the package number the server acknowledges, checked
					// against num and cursor_point+1.
					int file_num=uploadImage(filepackageobjVector.elementAt(cursor_point), 0);
					FileManager.addLog("workflowid=" + currqueue.workflowid +";wordflow=" + currqueue.workflowname +";ImageId="+fileID.toString()+";result   cursor_point="+cursor_point+" packagenum="+filepackageobjVector.elementAt(cursor_point).packagenum+" file_num="+file_num+"  offset="+filepackageobjVector.elementAt(cursor_point).backupfields[3].Itemname);
					// An acknowledgement of the last package number ends the upload as done.
					if(file_num==num)
					{
						done=true;
						run=false;
						break;
					}
					else
					{
						// On failure the loop reopens the channel and goes back to the length
						// query, which re-splits from what the server now holds.
						if(file_num==-1){
							fail_time++;
							send=1;

							if(channel!=null){
									channel.close();
									channel=null;
								}
							
							 if(connect_link()){
								 run=true;
								 send=1;
							 }else{
					            run=false;
							 }
						}else if(cursor_point+1==file_num){
							
							// Reached when the server acknowledges package cursor_point+1. Any
							// other number keeps cursor_point, so the same package is sent again
							// and no failure is counted. Progress is updated the same way as in
							// upload_file.
							if(currqueue!=null){
								sendSize +=piece;
								if(sendSize <=sendAllSize){
									float percentag=(float)sendSize/sendAllSize*100;
									currqueue.percentag =(int)percentag+"%";
									  Handle.refreshSendQueueListPercentag();
									uploadSize = sendSize;
								}
							}	        					
							fail_time=0;
							cursor_point++;
							left_size=0;
						}
					}
				}
			}
			
			
			if(!done){
				int uploadImageSize=connect_require(enterprisenumber, file_name, null);
				// Success here needs the server length to equal the full data length, since
				// file_length was reduced when a resume took place.
				if(uploadImageSize==data.length)
				{
					done=true;
				}
			}
			
			
			if(!done){
				FileManager.addLog("workflowid=" + currqueue.workflowid +";wordflow=" + currqueue.workflowname +";ImageId="+fileID.toString()+";send fail;failtime="+fail_time);
			}else{
				FileManager.addLog("workflowid=" + currqueue.workflowid +";wordflow=" + currqueue.workflowname +";ImageId="+fileID.toString()+";send success;failtime="+fail_time);
			}
			return done;

		} catch (Exception e) {
			FileManager.addLog("workflowid=" + currqueue.workflowid +";wordflow=" + currqueue.workflowname +";ImageId="+fileID.toString()+";Exception="+e.toString());
			e.printStackTrace();
		}finally{
			 if(channel!=null){
					channel.close();
					channel=null;
				}
		}

		return false;
	}
	
	//文件上传
	/**
	 * 接收上传结果
	 * @return 结果
	 */
	private  int uploadImage(Entity.FilePackageObj data, int length){
		// Returns slot 4 of the uploadfilepackage reply, or -1 when there is no channel or the
		// reply is null.
		int uploadImageSize=-1;
		if(channel!=null){
			Object[] object=null;
			object=uploadfilepackage(data, length);
			if(object!=null&&object[4]!=null)
				uploadImageSize=(Integer)object[4];
			else
				uploadImageSize=-1;
		}else{
			uploadImageSize=-1;
		}
		return uploadImageSize;
	}
	
	
	private Object[] getuploadfilelength(int enterprisenumber, UUID formID,
			Entity.DictionaryObj[] backup) 
	{
		Object[] objects = null;
		try {
			// The request holds the base header, enterprise number, formid, stored name, type
			// code, then the backup fields.
			ProtocolStream stream = new ProtocolStream();
			new BaseService(null, 0, AppContext.getInstance().getSessionID()).WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.getuploadfilelengthMethod);
			stream.write(enterprisenumber);
			stream.write(formid);
			if(this.file_name.indexOf("_recorder_") != -1){
				stream.write(fileID.toString()+".3gp");
				stream.write(9);
			}else{
				stream.write(fileID.toString()+".jpeg");
				stream.write(1);
			}
			
			Entity.write(stream, backup);
			byte[] output = null;
			try {
				// In proxy mode the payload is framed as a zero short, the "ip:port" target
				// string, a length field, and then the payload itself.
				if(AppContext.getInstance().isProxy()){
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					byte[] b = BitConverter.getBytes((short)(0));
					os.write(b);
					ProtocolStream tmp_stream = new ProtocolStream();
					tmp_stream.write(Consts.TARGET_UPLOAD_IP + ":"+ Consts.TARGET_UPLOAD_PORT);
					byte[] tmpByte = tmp_stream.toArray();
					os.write(tmpByte);
					byte[] inData = stream.toArray();
					// The length field carries the payload length plus four.
					b = BitConverter.getBytes(inData.length + 4);
					os.write(b);
					os.write(inData);
					channel.send(channel.getOutputStream(), os.toByteArray());
					output = channel.receive2(channel.getInputStream());
					os.close();
				}else{
					channel.send(channel.getOutputStream(),stream.toArray());
					output =channel.receive2(channel.getInputStream());
				}
				
			} catch (Exception e) {
				// A send or receive failure gives null, which connect_require turns into -1.
				e.printStackTrace();
				return null;
			}
			stream.clear();
			if (output != null) {
				stream = new ProtocolStream(output);
				// The reply is read in a fixed order: string encoding, version, command id, error
				// code, message, and an int return value.
				stream.StringEncoding = stream.getInt16();

				byte protocolVersion = stream.getByte();
				short protocolCommandID = stream.getInt16();
				int protocolErrorCode = stream.getInt32();
				String protocolMessage = stream.getString();
				int returnValue = stream.getInt32();
				objects = new BaseService(null, 0, null).setBaseResponseValue(protocolVersion,
						protocolCommandID, protocolErrorCode,
						protocolMessage);
				objects[4] = BitConverter.transToObject(returnValue );
				// Only negative error codes reject this reply; uploadfilepackage rejects any
				// non-zero code.
				if (protocolErrorCode < 0) {
					objects = null;
				}
			}
		} catch (Exception e) {
			objects = null;
			e.printStackTrace();
		}
		return objects;
	}
	
	private Object[] uploadfilepackage(Entity.FilePackageObj data, int length) {
		Object[] objects = null;
		try {
			ProtocolStream stream = new ProtocolStream();
			new BaseService(null, 0, AppContext.getInstance().getSessionID()).WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.uploadfilepackageMethod);
			ProtocolStream stream1=new ProtocolStream();
			// The only caller passes 0, so the whole content is copied into a new array that
			// replaces packagecontent before it is written.
			if(length!=0){
				data.filelength = length;
				stream1.write(data.packagecontent, length, data.packagecontent.length);
			}else{
				stream1.write(data.packagecontent, 0, data.packagecontent.length);
			}
			data.packagecontent=stream1.toArray();
			stream1.clear();
			Entity.write(stream, data);
			byte[] output = null;
			try {
				// The framing is the same as in getuploadfilelength.
				if(AppContext.getInstance().isProxy()){
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					byte[] b = BitConverter.getBytes((short)(0));
					os.write(b);
					ProtocolStream tmp_stream = new ProtocolStream();
					tmp_stream.write(Consts.TARGET_UPLOAD_IP + ":"+ Consts.TARGET_UPLOAD_PORT);
					byte[] tmpByte = tmp_stream.toArray();
					os.write(tmpByte);
					byte[] inData = stream.toArray();
					b = BitConverter.getBytes(inData.length + 4);
					os.write(b);
					os.write(inData);
					channel.send(channel.getOutputStream(), os.toByteArray());
					output = channel.receive2(channel.getInputStream());
					os.close();
				}else{
					channel.send(channel.getOutputStream(),stream.toArray());
					output =channel.receive2(channel.getInputStream());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			stream.clear();
			if (output != null) {
				stream = new ProtocolStream(output);
				stream.StringEncoding = stream.getInt16();
				byte protocolVersion = stream.getByte();
				short protocolCommandID = stream.getInt16();
				int protocolErrorCode = stream.getInt32();
				String protocolMessage = stream.getString();
				int returnValue = stream.getInt32();
				objects = new BaseService(null, 0, null).setBaseResponseValue(protocolVersion,protocolCommandID, protocolErrorCode,protocolMessage);
				objects[4] = BitConverter.transToObject(returnValue);
				// Any non-zero error code turns the reply into null, which uploadImage reports as
				// -1.
				if (protocolErrorCode != 0) {
					objects = null;
				}
			}
		} catch (Exception e) {
			objects = null;
			e.printStackTrace();
		}
		return objects;
	}

}
