/*
 * Groups three independent tasks: uploading an image through RichTextMessageManagerService,
 * sending a user's GIS position through GISMessageManagerService, and reading a picture's EXIF
 * orientation as a rotation angle. Each network call builds a fresh service bound to the
 * enterprise IP and port and swallows exceptions after printing them, so callers only ever see a
 * boolean. No state is shared between the methods.
 */
package ixrenix.software.easyinfo.logic;

import android.media.ExifInterface;

import com.ixrenix.quarora.config.Consts;

import java.io.IOException;
import java.util.UUID;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.GISMessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.RichTextMessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class ImageManager {

	public boolean uploadimage(int enterpriseNo, UUID formid, UUID imageid,String imagename,
			byte[] imagebyte) {

		boolean flag = false;
		Object[] params = null;
		RichTextMessageManagerService publicInfoMessageManagerService = new RichTextMessageManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		try {
			params = publicInfoMessageManagerService.uploadimage(enterpriseNo,
					formid, imageid, imagename, imagebyte);
			// Element 4 of the reply carries the success flag; a null or shorter reply leaves flag
			// false, and a null or non-Boolean element throws inside the try and also yields
			// false.
			if (params != null && params.length > 4) {
				flag = (boolean) params[4];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/*发送用户坐标*/
	public boolean sendusergis(Entity.GISDataObj dataobj,int enterpriseNo,int usernumber) {

		// Starts as true, so success here means only that sendusergis returned without throwing;
		// its return value is not looked at.
		boolean flag = true;
		GISMessageManagerService messageManagerService = new GISMessageManagerService(
				Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null, true);
		try {
			messageManagerService.sendusergis(dataobj, enterpriseNo, usernumber);
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
	
	/*读取图片exif中的方向信息，返回需要旋转的角度*/
	public static int readPictureDegree(String path) {
		// Defaults to 0, so an unreadable file, a missing EXIF tag and normal orientation all mean
		// no rotation.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to angles; mirrored and transposed orientations
			// fall to default and return 0. For example, ORIENTATION_ROTATE_270 gives 270.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
}
