package net.quarora.xtiondroid.bdVisionDroid;

/**
 * Description:<br>
 * 百度API AppId Apikey SecretKey的实体类
 * <br>
 *
 */
public class BdAppConfig {

    /**
     * Each of these three values is replaced with real credentials from the Baidu console; only
     * APIKey and SecretKey are read, in BdVisionDroid.init.
     */
    public static final String appID = "YOUR_APP_ID";

    //百度 OCR KEY
    public static String APIKey = "YOUR_API_KEY";
    public static String SecretKey = "YOUR_SECRET_KEY" ;

}
