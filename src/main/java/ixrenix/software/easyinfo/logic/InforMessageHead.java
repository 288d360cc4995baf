/*
 * Holds a message header as public fields: a title, an enterprise number, information and process
 * ids, and the related InformationObj.
 */
package ixrenix.software.easyinfo.logic;

import java.util.UUID;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class InforMessageHead {
	
	public String title;  //消息标题
	public int enterprisenumber;
	public UUID informationid;
	public UUID processid;
	public Entity.InformationObj inforobj;
	
}
