package com.ixrenix.im.common;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dalex.EnterpriseContactDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.Contact;

/**
 * 通信模块工具：下载企业通讯录，生成讨论组名称
 */
public class CommunicationUtils {

	/**
	 * 从服务器下载本企业某节点下的联系人存入本地企业通讯录表
	 *
	 * @param nodecode 组织节点，A0 为企业根节点
	 * @return 下载并保存成功
	 */
	public static boolean downContactsFromServer(String nodecode, String pageindex, String type) {
		Entity.ContactObj[] contacts = new Contact().getEnterpriseContactsByNode(nodecode, UserProxy.getEnterpriseNumber());
		if (contacts == null)
			return false;
		new EnterpriseContactDALEx().save(contacts, null);
		return true;
	}

	/**
	 * 讨论组名称：成员名以逗号连接
	 */
	public static String generateDisscitionName(List<String> nameList) {
		StringBuilder sb = new StringBuilder();
		for (String name : nameList) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(name);
		}
		return sb.toString();
	}

	/**
	 * 删除成员后的讨论组名称：去掉该成员名；名称以 "..." 结尾且成员仍多于名称数时保留 "..."
	 */
	public static String HandleDiscussionTileWhenDeletedMember(String name, String discussionName, List<String> memberIds) {
		List<String> names = new ArrayList<String>();
		for (String n : discussionName.split(",")) {
			if (!n.equals(name))
				names.add(n);
		}
		if (names.contains("...") && memberIds != null && memberIds.size() <= names.size() - 1)
			names.remove("...");
		return generateDisscitionName(names);
	}
}
