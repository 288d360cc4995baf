/*
 * Carries out remote wipe commands that arrive as a type 21 message or an SMS starting with
 * "D21:". The content is split into comma-separated numeric codes, and each code deletes one kind
 * of local data for the current account and default enterprise.
 */
package com.ixrenix.quarora.util;

import net.quarora.baseutils.StringUtil;
import android.content.Context;
import android.content.SharedPreferences;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

	/**
	 * 远程删除数据
	 */
	public class RemoteDataDes
	{
		/**
		 * 根据 消息实体删除
		 * @param obj
		 */
		public static void deleteData(Entity.MessageInstanceObj obj)
		{
			// Messages of any other type, or with empty content, are ignored.
			if(obj!=null&&obj.messagetype ==21)
			{
				if(obj.content!=null&&!"".equals(obj.content))
				{
					try 
					{
						String[] command = StringUtil.split(obj.content,',');
						deletebyCommand(command);
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}	
			}
		}
		
		/**
		 * 根据 短信 删除
		 * @param smsBody
		 */
		public static void deleteDataBySMS(String smsBody)
		{
			try 
			{
				// Example: "D21:1,3" becomes "1,3", which deletes the contacts and then the data
				// source tables.
				String s = smsBody.replace("D21:", "");
				String[] command = StringUtil.split(s,',');
				deletebyCommand(command);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}	
		}
		
		/**
		 * 根据 命令 删除
		 * @param command
		 */
		private static void deletebyCommand(String[] command)
		{
			if(command!=null)
			{
				for(int i=0;i<command.length;i++)
				{
					// A code that is not a number throws, and the caller's catch ends the run, so
					// later codes in the list do not run.
					int temp = Integer.parseInt(command[i]);
					switch (temp) 
					{
						case 1: //  删除通讯录
							deleteContactData();
							break;
							
						case 2://  设置应用删除标识
							deleteApplication();
							break;
							
						case 3://  删除数据源
							deleteDataSource();
							break;
							
						case 4://  删除主题
							deleteTheme();
							break;
							
						case 5://  删除证书
							deleteCertificate();
							break;
						// Unknown codes are skipped without error.
						default:
							break;
					}
				}
			}
		}
		
		/**
		 * 删除联系人
		 */
		private static void deleteContactData()
		{
			FileManager.deleteAllContactData(AppContext.getInstance().getEAccount(),AppContext.getInstance().getDefaultEnterprise());
		}
		
		/**
		 * 删除证书
		 */
		private static void deleteCertificate()
		{
			FileManager.deleteCertificateobj(AppContext.getInstance().getDefaultEnterprise(), AppContext.getInstance().getEAccount());
		}
		
		/**
		 * 删除主题
		 */
		private static void deleteTheme()
		{
			FileManager.deleteThemePack(AppContext.getInstance().getEAccount(), AppContext.getInstance().getDefaultEnterprise());
		}
		
		/**
		 * 删除 数据源
		 */
		private static void deleteDataSource()
		{
			EtionDB db = EtionDB.get();
			String[] tableNames = db.getTableNameDB(db.getConnection());
			if(tableNames !=null&&tableNames.length>=1)
			{
				for (int i = 0; i < tableNames.length; i++) 
				{
					// Only tables whose names contain "DB_" are dropped, and user_tb and
					// Etion_SYSCONFIG are always kept.
					if( db.isTableExits(tableNames[i]) 
							&& !"user_tb".equals(tableNames[i])
							&&!"Etion_SYSCONFIG".equals(tableNames[i])
							&&tableNames[i].indexOf("DB_")!=-1 )
					{
						db.deleteTable(tableNames[i]);
					}
				}
			}
		}
		
		/**
		 * 删除安装吗 实现不能自动卸载，设置一个服务器拉取标识
		 */
		private static void deleteApplication()
		{
			// Nothing is uninstalled here; the code only stores 1 in a private shared-preferences
			// flag for later reading.
			SharedPreferences sp = 
					AppContext.getContext().getSharedPreferences("ixrenixApp", Context.MODE_PRIVATE);
			sp.edit().putInt("ixrenixApp", 1).commit();
		}
	}
