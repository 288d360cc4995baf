/*
 * Uploads an attachment's bytes to the upload server in resumable slices. upload_manager opens a
 * channel, asks the server how many bytes of the file it already holds, cuts the rest into slices
 * of up to 30,000 bytes and sends them in order, each reply naming the slice the server last
 * accepted. A failed length query or slice send raises a shared failure count, and a failed send
 * also reopens the channel and starts again from a fresh length query. The loop stops on the third
 * failure, and the channel field, used by every request method, is closed in a finally block.
 */
package ixrenix.software.easyinfo.logic;

import com.ixrenix.quarora.config.Consts;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.Vector;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import ixrenix.software.easyinfo.component.Connect;
import ixrenix.software.easyinfo.component.TcpChannel;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.BaseService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.CommunicateAttachmentObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.FilePackageObj;
import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;

public class UploadAttachment
{	
	private TcpChannel channel;
	private Entity.CommunicateAttachmentObj attabj = null;
	private int enterprisenumber = 0;
	private int num = 0; 
	private int left = 0;   //最后一片的大小
	private int fileLength = 0;	
	private boolean run = false;
	/**
	 * Slice size in bytes; for example 65,000 bytes to send give num 3 and left 5,000, so the
	 * slices are 30,000, 30,000 and 5,000 bytes.
	 */
	private static final int piece = 30*1000;
	/**
	 * 1 means query the server's stored length and rebuild the slice list; 2 means send the slice
	 * at cursor_point.
	 */
	private int sendState = 0;//控制发送状态
	/**
	 * Index into filepackageobjVector of the next slice to send.
	 */
	private int cursor_point = 0;
	private int fail_time = 0;//发送失败的次数
	private boolean done = false;//图片是否发送完成啊
	
	private Connect connect;
	/**
	 * Built once per instance, so every request carries the session ID that AppContext held when
	 * this object was created; it writes each request header and builds each base response array.
	 */
	private final BaseService base = new BaseService(Consts.ENTERPRICE_IP, Consts.UPLOAD_PORT, AppContext.getInstance().getSessionID());
	private Vector<FilePackageObj> filepackageobjVector=new Vector<FilePackageObj>();
	private byte[] data=null;
	
	/**
	 * Only stores its inputs and prepares the connector; no channel is opened until upload_manager
	 * runs.
	 */
	public UploadAttachment(CommunicateAttachmentObj attabj,int enterprisenumber,byte[]data)
	{
		this.connect = new Connect(Consts.ENTERPRICE_IP, Consts.UPLOAD_PORT);
		this.enterprisenumber=enterprisenumber;
		this.attabj=attabj;
		this.data=data;
	}
	
	/**
	 * Returns true only when the whole data is known to be on the server; any exception yields
	 * false. If the first connect fails, run stays false, the loop is skipped and only the final
	 * length check below can still return true.
	 */
	public boolean upload_manager()
	{
		try 
		{
			if(connect_link())
			{
				run  = true;
				sendState = 1;
			}
			
			while(run)
			{
				// With fail_time starting at 0, the third counted failure ends the loop with done
				// false.
				if(fail_time>2)
				{
					run=false;
					done = false;
					break;
				}
				
				if(1 == sendState)
				{
					fileLength = data.length;
					
					// -1 here means no channel, no reply or a negative error code from the server.
					int get_length=this.connect_require(enterprisenumber,attabj.fileName,null);
					if(-1 == get_length)
					{
						//如果获得长度失败，失败次数就加1
						fail_time++;
						continue;
					}
					// The server already holds at least the whole data, so nothing is sent.
					if(get_length>=fileLength)
					{
						done=true;
						break;
					}
					// Resume case: with data of 100,000 bytes and 40,000 already stored, temp
					// holds the last 60,000 bytes, fileLength becomes 60,000, num 2 and left 0,
					// and the slices carry offsets 40,000 and 70,000.
					if(get_length>0)
					{
						int offset=get_length;
						byte [] temp = new byte[fileLength-get_length];   //元素的索引是从0开始，所以都是offset
		                System.arraycopy(data, get_length, temp, 0, fileLength-get_length);
		                
		                fileLength=fileLength-get_length;
		                num = fileLength/piece;
						left = (fileLength)%piece;  
						if(left>0)
						{
							num++;
						}
		                this.separate2piece(temp, attabj.fileName,enterprisenumber,offset);
					}
					else
					{
						num = fileLength/piece;
						left = (fileLength)%piece;  
						if(left>0)
						{
							num++;
						}
						this.separate2piece(data, attabj.fileName,enterprisenumber,0);
					}
					
					// The slice list was rebuilt from the server's length, so sending restarts at
					// its first slice.
					cursor_point = 0;
					sendState = 2;
				}
				
				if(2 == sendState)
				{					
					// The length argument 0 makes uploadfilepackage send each slice's whole
					// content; the reply is the 1-based number of the slice the server accepted,
					// or -1.
					int file_num = uploadImage(filepackageobjVector.elementAt(cursor_point),0);
					// Acknowledgement of the last slice number means the server has everything
					// that was sliced.
					if(file_num == num)
					{
						done = true;
						run = false;
						break;
					}
					// A failed send drops the channel, reconnects and goes back to state 1, so the
					// next round resumes from the length the server reports rather than from
					// cursor_point.
					if(-1 == file_num)
					{
						fail_time++;
						sendState = 1;
						if(null != channel)
						{
							channel.close();
							channel = null;
						}
						
						if(connect_link())
						{
							run  = true;
							sendState = 1;
						}
						else
						{
							run = false;
						}
						
						continue;
					}
					// The cursor advances, and the failure count resets, only when the reply
					// confirms the slice just sent; any other reply resends the same slice on the
					// next pass.
					if(cursor_point+1 == file_num)
					{
						fail_time = 0;
						cursor_point++;
					}
				}
			}
			// A last chance after failures: the upload still counts as done if the server's stored
			// length equals the whole data length.
			if(!done)
			{
				int length = connect_require(enterprisenumber,attabj.fileName,null);	
				if(length==data.length)
				{
					done=true;
				}
			}
			return done;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		finally
		{
			// Runs on the normal return as well as after an exception, so the channel never
			// outlives this call.
			if(null != channel)
			{
				channel.close();
				channel = null;
			}
		}
		
		return false;
	}
	
	/**
	 * Unwraps slot 4 of the length reply to an int; returns -1 when there is no open channel or
	 * the reply is null.
	 */
	private int connect_require(int enterprisenumber,String filename,DictionaryObj[] paras) //请求服务器已接收的文件长度
	{
		int result=-1;
		if(null != channel)
		{
			Object[] response=getuploadfilelength(enterprisenumber,null,paras);
			if(null != response&&null != response[4])
			{
				result=(Integer)response[4];
			}
			else
			{
				result = -1;
			}
		}
		return result;
	}
	
	
	/**
	 * Sends the stored-length request (enterprise number, attachment id, file name, file type 1,
	 * extra fields) over the shared channel and parses the reply into the base response array with
	 * the returned int in slot 4. The formID parameter is not written into the request.
	 */
	private Object[] getuploadfilelength(int enterprisenumber, UUID formID, DictionaryObj[] paras)
	{
		try 
		{
			ProtocolStream stream = new ProtocolStream();
            base.WriteBaseRequest(stream,CommandIDs.elsp_maRichTextMessageManagerService.getuploadfilelengthMethod);
            stream.write(enterprisenumber);
            stream.write(attabj.id);
            stream.write(attabj.fileName);
            stream.write(1);
            Entity.write(stream, paras);
            
            byte[] output = null;
			try {
				
				// Proxy framing: a zero short, the target upload address as "ip:port", an int
				// equal to the inner request length plus 4, then the inner request; for a 120-byte
				// request that int is 124.
				if(AppContext.getInstance().isProxy()){
	        		ByteArrayOutputStream os = new ByteArrayOutputStream();
    				byte[]b = BitConverter.getBytes((short)0);
    				
    				os.write(b);
    				
    				ProtocolStream tmp_stream= new ProtocolStream();
    				tmp_stream.write(
    						new StringBuilder(String
									.valueOf(Consts.TARGET_UPLOAD_IP)).append(":").append(
									Consts.TARGET_UPLOAD_PORT).toString());
    				byte[]tmpByte = tmp_stream.toArray();
    				
    				os.write(tmpByte);
	            	byte[] inData = stream.toArray();
    				b = BitConverter.getBytes(inData.length + 4);
    				
    				os.write(b);
    				os.write(inData);
    				channel.send(channel.getOutputStream(), os.toByteArray());
    				output = channel.receive2(channel.getInputStream());
    				
    				os.close();
	        	}
	        	else{
	        		channel.send(channel.getOutputStream(), stream.toArray());
	        		output = channel.receive2(channel.getInputStream());
	        	}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
            stream.clear();
            Object[] os = null;
            if (output != null)
            {
                ProtocolStream stream1 = new ProtocolStream(output);
                // Reply fields are read in this fixed order: string encoding, version, command ID,
                // error code, message, then the returned int.
                stream1.StringEncoding = stream1.getInt16();
                byte protocolVersion =  stream1.getByte();
                short protocolCommandID = stream1.getInt16();
                int protocolErrorCode = stream1.getInt32();
                String protocolMessage = stream1.getString();
                int returnValue = stream1.getInt32();
                os = base.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);
                os[4] = BitConverter.transToObject(returnValue);
                // Only a negative error code rejects the reply here; zero and positive codes still
                // return the array.
                if (protocolErrorCode < 0)
                {
                	os = null;
                }
            }
            else
            {
                os = null;
            }
            return os;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	
	}
	
	
	//将图片分包处理
	private void separate2piece(byte [] data,String filename,int enterprisenumber,int offset)
	{	
		filepackageobjVector.clear();
		for(int i = 0;i<num;i++)
		{	
			FilePackageObj obj = new Entity.FilePackageObj();
			byte[] temp = new byte[(data.length-i*piece)>=piece?piece:left];
			
			System.arraycopy(data, i*piece, temp, 0, (fileLength-i*piece)>=piece?piece:left);
			obj = generateObj(temp,filename,enterprisenumber,i,offset);
			System.gc();
			filepackageobjVector.add(obj);
		}
		System.gc();
	}
	
	//将String类型的filename和filetype，enterprisenumber设置为packageobj格式的剧中字段
	private FilePackageObj generateObj(byte[] data,String filename,int enterprisenumber,int count,int offset)
	{		
		FilePackageObj obj = new Entity.FilePackageObj();
		// The remaining byte count being sent in this slice list.
		obj.filelength = fileLength;
		obj.packagenum = num;
		obj.packageid = count+1;
		obj.packagelength = piece;
		if(count + 1 == num)
		{
			if(left>0)
			{
				obj.packagelength = left;
			}
			else
			{
				obj.packagelength = piece;
			}
		}
		else 
		{
			obj.packagelength = piece;
		}
		obj.packagecontent = data;
			
		obj.backupfields = new DictionaryObj[4];
		obj.backupfields[0] = new Entity.DictionaryObj();	
		obj.backupfields[0].Itemcode ="enterprisenumber";
		obj.backupfields[0].Itemname = ""+enterprisenumber;
		
		obj.backupfields[1] = new Entity.DictionaryObj();	
		obj.backupfields[1].Itemcode ="filename";
		obj.backupfields[1].Itemname = filename;
				
		obj.backupfields[2] = new Entity.DictionaryObj();	
		obj.backupfields[2].Itemcode ="filetype";
		obj.backupfields[2].Itemname = ""+1;
		
		obj.backupfields[3] = new Entity.DictionaryObj();	
		obj.backupfields[3].Itemcode ="offset";
		obj.backupfields[3].Itemname = (count*piece+offset)+""+""; 
	
		return obj;
	}
	
	/**
	 * Replaces the shared channel with a newly opened one and connects it with the value 30000;
	 * any exception is printed and reported as false.
	 */
	private boolean connect_link()
	{
		boolean connectState=false;		
		
		try
		{	
			channel=connect.openChannel();
			channel.connect(30000);
			connectState=true;
		}
		catch (Exception e) 
		{
			connectState=false;
			e.printStackTrace();
		}
		return connectState;
	}
	/**
	 * Unwraps slot 4 of the slice reply to the accepted slice number; -1 when there is no channel
	 * or no usable reply.
	 */
	private int uploadImage(FilePackageObj obj,int length)
	{
		int result=-1;
		if(channel != null)
		{
			Object[] response=uploadfilepackage(obj,length);
			if(null == response || null == response[4])
			{
				result = -1;
			}
			else
			{
				result=(Integer)response[4];
			}
		}
		return result;
	}
	
	
	/**
	 * Sends one slice over the shared channel, framed for the proxy the same way as the length
	 * request, and parses the reply. A nonzero length would send content starting at that position
	 * and overwrite filelength; upload_manager always passes 0. Unlike the length request, any
	 * nonzero error code makes the result null.
	 */
	private Object[] uploadfilepackage(FilePackageObj data,int length)
	{
		try 
		{			
			ProtocolStream stream = new ProtocolStream();
			base.WriteBaseRequest(stream, CommandIDs.elsp_maRichTextMessageManagerService.uploadfilepackageMethod);  
			ProtocolStream stream1 = new ProtocolStream();
			if(length!=0)
			{
				data.filelength=length;
				stream1.write(data.packagecontent, length,data.packagecontent.length);
			}
			else
			{
				
				stream1.write(data.packagecontent, 0,data.packagecontent.length);
			
			}
			data.packagecontent = stream1.toArray();
			stream1.clear();
			Entity.write(stream, data);
			
			byte[] output = null;
			try {
				if(AppContext.getInstance().isProxy()){
	        		ByteArrayOutputStream os = new ByteArrayOutputStream();
    				byte[]b = BitConverter.getBytes((short)0);
    				
    				os.write(b);

    				ProtocolStream tmp_stream= new ProtocolStream();
    				tmp_stream.write(
    						new StringBuilder(String
									.valueOf(Consts.TARGET_UPLOAD_IP)).append(":").append(
									Consts.TARGET_UPLOAD_PORT).toString());
    				byte[]tmpByte = tmp_stream.toArray();
    				
    				os.write(tmpByte);

	            	byte[] inData = stream.toArray();

    				b = BitConverter.getBytes(inData.length + 4);
    				
    				os.write(b);
    				os.write(inData);
    				channel.send(channel.getOutputStream(), os.toByteArray());
    				output = channel.receive2(channel.getInputStream());
    				
    				os.close();
	        	}
	        	else{
	        		channel.send(channel.getOutputStream(), stream.toArray());
	        		output = channel.receive2(channel.getInputStream());
	        	}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
            stream.clear();
			
            Object[] os = null;
            
            if(output != null)
            {
            	ProtocolStream stream2 = new ProtocolStream(output);				
                stream2.StringEncoding = stream2.getInt16();
                
                byte protocolVersion =  stream2.getByte();
                short protocolCommandID = stream2.getInt16();
                
                int protocolErrorCode = stream2.getInt32();
                
                String protocolMessage = stream2.getString();
                int returnValue = stream2.getInt32();
                os = base.setBaseResponseValue(protocolVersion, protocolCommandID, protocolErrorCode, protocolMessage);  
                os[4] = BitConverter.transToObject(returnValue);
                if (protocolErrorCode != 0)
                {
                    os = null;
                }
            }
            else
            {
                os = null;
            }
			return os;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
