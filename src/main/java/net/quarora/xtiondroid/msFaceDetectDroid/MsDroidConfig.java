/*
 * Constants shared by the requests: a base URL and a key for the face endpoints, and a base URL
 * and a key for the vision endpoints.
 */
package net.quarora.xtiondroid.msFaceDetectDroid;

/**
 * 整个网络调用涉及到三部分工作：
 * 1. 整个过程所需要的数据参数
 * 2. 构建，发送网络请求
 * 3. 解析，结果处理
 */
public class MsDroidConfig {
	public static final String FACE_BASE_URL = "https://westcentralus.api.cognitive.microsoft.com/face/v1.0/";
	public static final String VISION_BASE_URL = "https://southeastasia.api.cognitive.microsoft.com/vision/v1.0/";
	public static final String FACE_DETECT_KEY = "YOUR_FACE_API_KEY";
	public static final String VISION_DETECT_KEY = "YOUR_VISION_API_KEY";
}
