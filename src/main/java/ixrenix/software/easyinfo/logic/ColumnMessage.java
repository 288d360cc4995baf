/*
 * Fetches the enterprise information directory under node "2" and drops the entries whose nodecode
 * is 2.1 through 2.5, returning the rest in a new array.
 */
package ixrenix.software.easyinfo.logic;

import com.ixrenix.quarora.config.Consts;

import java.util.ArrayList;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.InfoDirectoryManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class ColumnMessage {
	
	/***
	 * 获取政企信息
	 */
	public static Entity.DirectoryObj[] getEnterpriseMsg(int enterprisenumber){
		ArrayList<Entity.DirectoryObj> dir2 = new ArrayList<Entity.DirectoryObj>();
		Entity.DirectoryObj dir[] = null;
		InfoDirectoryManagerService im = new InfoDirectoryManagerService(Consts.ENTERPRICE_IP,Consts.ENTERPRICE_PORT,null,true);
		try {
			dir = (Entity.DirectoryObj[])AppContext.parseResponse(im.getdirectoryarraybynode(AppContext.getInstance().getSessionID(),enterprisenumber,"2"));
			if(dir!=null)
			{
				int length = dir.length;
				for(int i=0;i<length;i++)
				{
					// For example, nodecodes [2.1, 2.6, 2.3] become [2.6], and null entries are
					// dropped too. A null nodecode throws inside dealparentnodecode, and the catch
					// then returns the unfiltered array.
					if(dealparentnodecode(dir[i]))
					{
						dir2.add(dir[i]);
					}
				}
				dir=null;
				dir = new Entity.DirectoryObj[dir2.size()];
				int length2 = dir2.size();
				for(int i=0;i<length2;i++)
				{
					dir[i]=dir2.get(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return dir;
	}
	
	private static boolean dealparentnodecode(Entity.DirectoryObj dir)
	{
		if(dir!=null&&!dir.nodecode.equals("2.1")&&!dir.nodecode.equals("2.2")&&!dir.nodecode.equals("2.3")&&!dir.nodecode.equals("2.4")&&!dir.nodecode.equals("2.5"))
		return true;
		return false;
	}
}
