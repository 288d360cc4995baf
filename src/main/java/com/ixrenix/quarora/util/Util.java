/*
 * Static helpers that format and parse dates in the fixed zone GMT+08:00, with "now" taken from
 * ConditionUtil.getTimeMillis() instead of the raw device clock. They also cover character-class
 * checks, deep copies made by serialization, bitmap scaling, great-circle distance, network
 * checks, and building data-source requests. Several helpers read the AppContext singleton for the
 * context, account, password and session. synServerTime writes the server time to
 * SharedPreferences and sets Consts.CLOCK, and addUserNumber stamps records with the account and
 * the formatted current time from getTime.
 */
package com.ixrenix.quarora.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.widget.TreeNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.BusinessMessage;
import ixrenix.software.easyinfo.logic.DataSourceParams;
import ixrenix.software.easyinfo.logic.FileManager;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.UserManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * Every member is static and the class keeps no instance state.
 */
public class Util {

    /**
     * Prefix for the log lines written by synServerTime and isNetWorkActive.
     */
    private static final String TAG = Util.class.getSimpleName();

    /**
     * @param value 字符串资源名
     * @return 对应的字符串资源
     * @description 按名称取得字符串资源
     */
    public static String R(String value) {
        // With no context available, the resource name itself is returned unchanged.
        String name = value;
        if (AppContext.getContext() != null) {
            // getIdentifier looks the name up as a string resource of the app's own package and
            // returns 0 when none exists, and getString(0) then throws
            // Resources.NotFoundException.
            int rid = AppContext.getContext().getResources().getIdentifier(value, "string", AppContext.getContext().getPackageName());
            name = AppContext.getContext().getResources().getString(rid);
        }
        return name;
    }

    /**
     * Formats the instant as yyyy-MM-dd HH:mm:ss in GMT+08:00 whatever the device zone,
     * zero-padding each field below 10; for example 2011-07-06 17:05:09.
     */
    public static String getTime(Date mDate) {
        String date;

        // Calendar.MONTH is zero-based, hence the +1 below.
        TimeZone tz = TimeZone.getTimeZone("GMT+08:00");
        Calendar otherCalendar = Calendar.getInstance(tz);
        otherCalendar.setTime(mDate);
        int year = otherCalendar.get(Calendar.YEAR);
        int month = otherCalendar.get(Calendar.MONTH) + 1;
        int day = otherCalendar.get(Calendar.DATE);
        int hour = otherCalendar.get(Calendar.HOUR_OF_DAY);
        int min = otherCalendar.get(Calendar.MINUTE);
        int ss = otherCalendar.get(Calendar.SECOND);
        date = year + "-" + (month < 10 ? "0" : "") + month + '-' + (day < 10 ? "0" : "") + day
                + ' ' + (hour < 10 ? "0" : "") + hour
                + ':' + (min < 10 ? "0" : "") + min + ":" + (ss < 10 ? "0" : "") + ss;
        return date;
    }

    /**
     * Builds a short display time by comparing the date with the ConditionUtil clock, both read in
     * GMT+08:00: a time today gets a morning/afternoon prefix, a time yesterday gets "昨天" plus
     * HH:mm:ss, and anything else gets only yyyy-MM-dd.
     */
    public static String getInfoTime(Date mDate) {
        StringBuilder strTime = new StringBuilder();

        TimeZone tz = TimeZone.getTimeZone("GMT+08:00");
        Calendar otherCalendar = Calendar.getInstance(tz);
        otherCalendar.setTime(mDate);
        int year = otherCalendar.get(Calendar.YEAR);
        int month = otherCalendar.get(Calendar.MONTH) + 1;
        int day = otherCalendar.get(Calendar.DATE);
        int hour = otherCalendar.get(Calendar.HOUR_OF_DAY);
        int min = otherCalendar.get(Calendar.MINUTE);
        int ss = otherCalendar.get(Calendar.SECOND);
        long otherTime = otherCalendar.getTimeInMillis();

        TimeZone tzOth = TimeZone.getTimeZone("GMT+08:00");
        Calendar currCalendar = Calendar.getInstance(tzOth);
        currCalendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        int currYear = currCalendar.get(Calendar.YEAR);
        int currMonth = currCalendar.get(Calendar.MONTH) + 1;
        int currDay = currCalendar.get(Calendar.DATE);
        int currHour = currCalendar.get(Calendar.HOUR_OF_DAY);
        int currMin = currCalendar.get(Calendar.MINUTE);
        int currSs = currCalendar.get(Calendar.SECOND);
        long currTime = currCalendar.getTimeInMillis();

        // A different year, month or day of month means the time falls outside today.
        if (year != currYear || month != currMonth || day != currDay) {
            // The subtracted amount is the time since today's midnight, whole seconds only, so the
            // first test catches times from midnight today onward (later days) and the second
            // catches times at or before yesterday's midnight; each goes to the plain date.
            // Products stay below 48 hours in milliseconds, which fits in an int.
            if (currTime - (currHour * 60 * 60 + currMin * 60 + currSs) * 1000 <= otherTime || currTime - ((currHour + 24) * 60 * 60 + currMin * 60 + currSs) * 1000 >= otherTime) {
                strTime.append(year).append("-").append(month < 10 ? ("0" + month) : month)
                        .append("-").append(day < 10 ? ("0" + day) : day);
            } else {
                // Only times between yesterday's midnight and today's midnight reach this branch;
                // for example yesterday at 08:03:04 gives 昨天08:03:04.
                strTime.append("昨天");
                strTime.append(hour < 10 ? ("0" + hour) : hour).append(":")
                        .append(min < 10 ? ("0" + min) : min).append(":").append(ss < 10 ? ("0" + ss) : ss);
            }
        } else {
            // Hour 0 through 11 counts as morning and 12 through 23 as afternoon.
            strTime.append(hour < 12 ? "上午" : "下午");
            // Only hours above 12 are shifted, so 15:05:09 shows as 下午03:05:09, noon stays 12, and
            // midnight shows as 上午00.
            if (hour > 12) {
                hour -= 12;
            }
            strTime.append(hour < 10 ? ("0" + hour) : hour).append(":")
                    .append(min < 10 ? ("0" + min) : min).append(":").append(ss < 10 ? ("0" + ss) : ss);
        }

        return strTime.toString();
    }

    /**
     * Returns today's date from the ConditionUtil clock as yyyy-MM-dd in GMT+08:00.
     */
    public static String getDate() {
        String date;
        TimeZone tz = TimeZone.getTimeZone("GMT+08:00");
        Calendar otherCalendar = Calendar.getInstance(tz);
        otherCalendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        int year = otherCalendar.get(Calendar.YEAR);
        int month = otherCalendar.get(Calendar.MONTH) + 1;
        int day = otherCalendar.get(Calendar.DATE);
        date = year + "-" + (month < 10 ? "0" : "") + month + '-' + (day < 10 ? "0" : "") + day;
        return date;
    }

    /**
     * @param str
     * @param n   0-仅数字 /1-数字和字母/ 2-数字、字母和汉字/ 3-仅字母/4-字符种类计数
     * @return boolean
     */
    public static boolean hasSpecialChar(String str, int n) {
        // Null or empty input returns false for every n.
        if (str == null || str.length() == 0) {
            return false;
        }

        // 已出现的字符种类数（仅用于类型4）
        int count = 0;
        // Each flag lets a character class add to count only once, so type 4 counts distinct
        // classes, not characters.
        boolean firstNum = true;
        boolean firstLower = true;
        boolean firstUpper = true;
        boolean firstSp = true;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Types 0 to 3 return true at the first character outside the allowed set and
            // otherwise fall through to the final false. Type 2 also allows the CJK range U+4E00
            // to U+9FA5.
            switch (n) {
                case 0: {
                    if (c >= '0' && c <= '9') {
                        break;
                    }
                    return true;
                }
                case 1: {
                    if (c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
                        break;
                    }
                    return true;
                }
                case 2: {
                    if (c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= 0x4e00 && c <= 0x9fa5) {
                        break;
                    }
                    return true;
                }
                case 3: {
                    if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
                        break;
                    }
                    return true;
                }
                case 4: {
                    // The range tests together with the equality tests cover the whole span from
                    // '0' to '9', ends included.
                    if ((c > '0' && c < '9' || c == '0' || c == '9') && firstNum) { //0-9
                        count++;
                        firstNum = false;
                    }
                    if ((c > 'a' && c < 'z' || c == 'a' || c == 'z') && firstLower) { //a-z
                        count++;
                        firstLower = false;
                    }
                    if ((c > 'A' && c < 'Z' || c == 'A' || c == 'Z') && firstUpper) { //A-Z
                        count++;
                        firstUpper = false;
                    }
                    // Anything below '0', between '9' and 'A', between 'Z' and 'a', or above 'z'
                    // counts as a special character.
                    if (('9' < c && c < 'A' || c < '0' || c > 'z' || c > 'Z' && c < 'a') && firstSp) {   // 特殊字符
                        count++;
                        firstSp = false;
                    }
                    break;
                }
                // For n outside 0 to 4, count stays 0, so the final check returns true for any
                // non-empty string.
                default: {
                    break;
                }
            }
        }

        // 字符种类少于2种时返回true
        return (n < 0 || n > 3) && count < 2;
    }


    //2011-7-6 17:20或2011-7-06 17:20或2011-7-07 17:20
    public static int[] date(String date) {
        // A space at index 8, 9 or 10 marks a trailing time, which is dropped. For example, "2011-7-6
        // 17:20" becomes "2011-7-6", which yields {2011, 7, 6}.
        int dd = date.indexOf(" ");
        // Dropping the time leaves one of the four layouts tested below.
        if (dd == 10 || dd == 9 || dd == 8) {
            date = date.substring(0, dd);
        }

        // A field that is out of range, or a string that matches no layout, keeps its 0. Non-digit
        // text inside a matched layout makes Integer.parseInt throw NumberFormatException.
        int y = 0, m = 0, d = 0;
        // Ten characters means a two-digit month and day, with the dashes at 4 and 7.
        if (date.length() == 10 && date.substring(4, 5).equals("-") && date.substring(7, 8).equals("-")) {// 2011-11-01
            int tmpY = Integer.parseInt(date.substring(0, 4));
            y = tmpY > 0 ? tmpY : y;
            int tmpM = Integer.parseInt(date.substring(5, 7));
            m = tmpM > 0 && tmpM <= 12 ? tmpM : m;
            int tmpD = Integer.parseInt(date.substring(8, 10));
            d = tmpD > 0 && tmpD <= 31 ? tmpD : d;
        } else if (date.length() == 9 && date.substring(4, 5).equals("-") && date.substring(6, 7).equals("-")) {// 2011-9-01
            int tmpY = Integer.parseInt(date.substring(0, 4));
            y = tmpY > 0 ? tmpY : y;
            int tmpM = Integer.parseInt("0" + date.substring(5, 6));
            m = tmpM > 0 && tmpM <= 9 ? tmpM : m;
            int tmpD = Integer.parseInt(date.substring(7, 9));
            d = tmpD > 0 && tmpD <= 31 ? tmpD : d;
        } else if (date.length() == 9 && date.substring(4, 5).equals("-") && date.substring(7, 8).equals("-")) {// 2011-11-1
            int tmpY = Integer.parseInt(date.substring(0, 4));
            y = tmpY > 0 ? tmpY : y;
            int tmpM = Integer.parseInt(date.substring(5, 7));
            m = tmpM > 0 && tmpM <= 12 ? tmpM : m;
            int tmpD = Integer.parseInt(date.substring(8, 9));
            d = tmpD > 0 && tmpD <= 9 ? tmpD : d;
        } else if (date.length() == 8 && date.substring(4, 5).equals("-") && date.substring(6, 7).equals("-")) {// 2011-9-1
            int tmpY = Integer.parseInt(date.substring(0, 4));
            y = tmpY > 0 ? tmpY : y;
            int tmpM = Integer.parseInt("0" + date.substring(5, 6));
            m = tmpM > 0 && tmpM <= 9 ? tmpM : m;
            int tmpD = Integer.parseInt(date.substring(7, 8));
            d = tmpD > 0 && tmpD <= 9 ? tmpD : d;
        }
        // The result is always three entries: year, month 1 to 12, day 1 to 31, with 0 for any
        // part that was not read.
        return new int[]{y, m, d};
    }


    //以当前时间为基础，设置年、月、日后返回Date
    public static Date setDate(int y, int m, int d) {

        // The hour, minute, second and millisecond of the ConditionUtil clock are kept; only the
        // year, month and day are replaced.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        Calendar otherCalendar = Calendar.getInstance(timeZone);
        otherCalendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        otherCalendar.set(Calendar.YEAR, y);//年
        // Callers pass a 1-based month. Calendar is lenient by default, so an overflowing value
        // such as day 31 in a short month rolls into the next month.
        otherCalendar.set(Calendar.MONTH, m - 1);//月 注意月份的写法
        otherCalendar.set(Calendar.DATE, d);//日

        // The returned Date is an absolute instant, so the zone only mattered while the fields
        // were being set.
        return otherCalendar.getTime();
    }


    public static String getRandomString(int length) { //length表示生成字符串的长度
        // Each of the length characters is drawn uniformly from these 62 alphanumerics; length 0
        // or less yields "".
        String base = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuffer sb = new StringBuffer();
        // java.util.Random is seeded afresh on every call.
        Random r = new Random();
        int range = base.length();
        for (int i = 0; i < length; i++) {
            sb.append(base.charAt(r.nextInt(range)));
        }
        return sb.toString();

    }


    /**
     * Parses yyyy-MM-dd HH:mm:ss in the device's default zone, not GMT+08:00, and returns null
     * when the text is null or does not parse.
     */
    public static Date String2Date(String dateString) {
        Date date = null;
        try {
            // A new formatter on each call keeps the method free of shared SimpleDateFormat state.
            SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = formate.parse(dateString);
        } catch (Exception e) {
        }
        return date;
    }

    public static String workStatus2String(int statInt) {
        // Status codes map by index: 0 normal, 1 suspended, 2 destroyed, 3 finished, 4 new.
        String[] status = {"正常", "挂起", "销毁", "结束", "新建"};
        // A code outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return (status[statInt]);
    }

    //按所有子项的高度设置ListView的高度，使其完全展开
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // The adapter must be set before the call; without one the height is left untouched.
        Adapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            // pre-condition  
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Passing null as convertView builds a fresh view for every row, so the cost grows
            // with the item count.
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with spec 0 (UNSPECIFIED) on both axes gives each row its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus 1; for example three rows of 50 px
        // with 2 px dividers give 154 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
    }

    public static boolean isNum(String str) {
        // The regex accepts an optional sign with digits, or digits with a fraction, or a bare
        // fraction such as ".5". At least one digit is needed, so "", "+", "-" and "1." do not
        // match.
        return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$");
    }

    /**
     * @param list
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     * @description 深度复制
     */
    @SuppressWarnings({"unchecked"})
    public static List deepCopy(List list) throws IOException, ClassNotFoundException {
        // 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Every element reachable from the list must be Serializable, or writeObject throws
        // NotSerializableException to the caller.
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(list);
        // 将流序列化成对象返回一个新的对象  
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bais);
        // Reading the bytes back builds new objects, so the copy shares no mutable state with the
        // source list.
        return (List) ois.readObject();
    }

    /**
     * @param list
     * @return
     * @description 深度复制
     */
    public static Vector<TreeNode> deepCopyTreeNodeVector(Vector<TreeNode> list) {
        // Unlike deepCopy, any serialization failure is only printed, and the method then returns
        // null.
        @SuppressWarnings("unchecked")
        Vector<TreeNode> v = null;
        try {
            // 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝  
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(list);
            // 将流序列化成对象返回一个新的对象  
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            v = (Vector<TreeNode>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * @param js          用于读取尺寸的流
     * @param js1         用于解码图片的流
     * @param defaultSize 目标尺寸
     * @return
     * @description 等比缩放bitmap
     */
    public static Bitmap decodeStream(InputStream js, InputStream js1,
                                      int defaultSize) {
        Bitmap bitmap = null;
        try {
            // First pass: inJustDecodeBounds reads only the image size and allocates no pixels,
            // which uses up js; that is why a second stream is needed for the real decode.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeStream(js, null, options);
            int REQUIRED_SIZE = defaultSize;
            // 计算缩放比例  
            int width_tmp = options.outWidth, hight_tmp = options.outHeight;
            js.close();
            int scale = 1;
            // Halves the size while either half still reaches the target, so scale is a power of
            // two. For example 1000x800 with target 200 goes to 500x400 and then 250x200, stops at
            // scale 4, and decodes to about 250x200.
            while (true) {
                if (width_tmp / 2 >= REQUIRED_SIZE || hight_tmp / 2 >= REQUIRED_SIZE) {
                    width_tmp /= 2;
                    hight_tmp /= 2;
                    scale *= 2;
                } else {
                    break;
                }
            }
            // 根据计算的大小重新加载图片  
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // inSampleSize makes the decoder skip pixels, so memory drops by about the square of
            // scale.
            options2.inSampleSize = scale;
            bitmap = BitmapFactory.decodeStream(js1, null, options2);
            // Both streams are closed on success. On any exception the method prints it and
            // returns null.
            js1.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;

    }

    /**
     * @param bmpOrg            原始图片
     * @param requestWidth      请求的宽或高
     * @param heightRequestFlag 是否高的请求
     * @return
     * @description 改变图片大小
     */
    public static Bitmap getCompressBmp(Bitmap bmpOrg, int requestWidth, boolean heightRequestFlag) {

        // A null source returns null.
        Bitmap bmp = null;
        if (bmpOrg != null) {
            int bmpWidth = bmpOrg.getWidth();
            int bmpHeight = bmpOrg.getHeight();
            // Only the width is compared, so a bitmap already requestWidth wide comes back as the
            // same object, not recycled.
            if (bmpWidth != requestWidth) {

                int newWidth = requestWidth;
                int newHeight = requestWidth;

                // ratio is width over height, so the scaled image keeps its aspect ratio.
                float ratio = (float) bmpWidth / bmpHeight;
                // With the flag set, the longer side becomes requestWidth: 400x200 at 100 gives
                // 100x50, and 200x400 at 100 gives 50x100. A square counts as portrait here.
                if (heightRequestFlag) {
                    if (bmpWidth > bmpHeight) {
                        newWidth = requestWidth;
                        newHeight = (int) (newWidth / ratio);
                    } else {
                        newHeight = requestWidth;
                        newWidth = (int) (newHeight * ratio);
                    }

                } else {
                    // Without the flag the width is always fixed: 400x200 at 100 gives 100x50.
                    newWidth = requestWidth;
                    newHeight = (int) (newWidth / ratio);
                }
                float scaledWidth = ((float) newWidth) / bmpWidth;
                float scaledHeight = ((float) newHeight) / bmpHeight;

                // createa matrix for the manipulation
                Matrix matrix = new Matrix();
                // resize the bit map
                matrix.postScale(scaledWidth, scaledHeight);
                // recreate the new Bitmap
                bmp = Bitmap.createBitmap(bmpOrg, 0, 0, bmpWidth, bmpHeight, matrix, true);
                // After scaling, the source bitmap is recycled, so callers must use only the
                // returned bitmap.
                if (bmpOrg != null && !bmpOrg.isRecycled()) {
                    bmpOrg.recycle();
                }
            } else {
                bmp = bmpOrg;
            }
        } else {
            bmp = null;
        }
        return bmp;

    }

    /**
     * Converts degrees to radians.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Equatorial radius of the Earth in meters as used by WGS-84, so GetDistance returns meters.
     */
    private static final double EARTH_RADIUS = 6378137;

    /**
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return
     * @description 计算两点之间距离
     */
    public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
        // Inputs are in degrees.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        // Haversine formula: central angle = 2·asin(√(sin²(Δlat/2) + cos lat1 · cos lat2 ·
        // sin²(Δlng/2))).
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Math.round returns a long, so dividing by the int 10000 is integer division: 1234.56789
        // becomes 12345679 / 10000 = 1234, and the result is whole meters.
        s = Math.round(s * 10000) / 10000;
        return s;
    }

    /**
     * @param context
     * @return
     * @description 判断是否连接外网
     */
    public static boolean isConnectInternet(Context context) {
        // Only the active network is checked, and isAvailable() is used rather than isConnected().
        // No active network gives false.
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        } else {
            return false;
        }
    }

    /**
     * @return
     * @description 判断App是否安装在sd卡
     */
    public static boolean isEtionInstalledInSDcard() {
        // Without a context, or when the package query throws, the result stays false.
        boolean isInstallInSDcard = false;
        if (AppContext.getContext() != null) {
            PackageManager pm = AppContext.getContext().getPackageManager();
            List<ApplicationInfo> appList;
            try {
                // GET_UNINSTALLED_PACKAGES also lists apps whose data remains after uninstall.
                appList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
                for (ApplicationInfo appInfo : appList) {
                    // True as soon as any app's sourceDir contains the /mnt/asec/ path with this
                    // package prefix, which is where apps moved to the SD card are mounted.
                    if (!TextUtils.isEmpty(appInfo.sourceDir) && appInfo.sourceDir.indexOf("/mnt/asec/com.ixrenix.quarora") != -1) {
                        FileManager.addLog("Util  isEtionInstalledInSDcard:true 安裝在SD卡上了");
                        isInstallInSDcard = true;
                        return isInstallInSDcard;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isInstallInSDcard;
    }

    /**
     * @param between
     * @return
     * @description 时间相差时间 ms
     */
    public static String getTimeDiffer(long between) {
        // Splits a span of milliseconds into days, hours, minutes, seconds and milliseconds by
        // subtracting each larger unit; for example 90061001 gives 1天1小时1分1秒1毫秒.
        long day = between / (24 * 60 * 60 * 1000);
        long hour = (between / (60 * 60 * 1000) - day * 24);
        long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        // The remainder is always under 1000 for non-negative input.
        long ms = (between - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000 - s * 1000);
        String timediff = day + "天" + hour + "小时" + min + "分" + s + "秒" + ms + "毫秒";
        return timediff;
    }

    /**
     * Requests the server time with the stored account and password, refreshes the login state on
     * success, and stores the server time in SharedPreferences.
     */
    public static void synServerTime() {
        if (Util.isNetWorkActive(AppContext.getContext())) {
            // The connection uses the fixed server address from Consts.
            UserManagerService m_UserManagerService = new UserManagerService(Consts.SERVER_IP, Consts.SERVER_PORT, null, false);
            Object[] responseArray = null;
            try {
                AppContext ac = AppContext.getInstance();
                responseArray = m_UserManagerService.synServerTime(ac.getEAccount() + "", ac.getPassword());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A failed request leaves responseArray null and ends the method without touching
                // stored state.
                if (responseArray == null) {
                    return;
                }
                Entity.RegisterObj registerobj;
                // Element 2 holds the status code, and 0 means success; only then is the session
                // and account state replaced from the parsed reply.
                if ((Integer) responseArray[2] == 0) {
                    AppContext ac = AppContext.getInstance();
                    registerobj = (Entity.RegisterObj) AppContext.parseResponse(responseArray);
                    ac.setEAccount(registerobj.usernumber);
                    ac.setPassword(ac.getPassword());
                    ac.setSessionID(registerobj.sessionid);
                    // An account number of 11 or more digits is also stored as the mobile number.
                    if ((ac.getEAccount() + "").length() >= 11) {
                        ac.setMobile(ac.getEAccount() + "");
                    }
                }
                // Element 4 carries a RegisterObj whose backupfields are name/value pairs; only
                // the servertime entry is used.
                if (responseArray[4] instanceof Entity.RegisterObj) {
                    registerobj = (Entity.RegisterObj) responseArray[4];
                    Entity.DictionaryObj[] bfs = registerobj.backupfields;
                    if (bfs != null) {
                        int l = bfs.length;
                        for (int i = 0; i < l; i++) {
                            if ("servertime".equals(bfs[i].Itemcode)) {
                                // Itemname must be a decimal long, or parseLong throws and the
                                // exception is caught below.
                                SharedPreferences sp = AppContext.getContext().getSharedPreferences(Consts.REALTIME, Context.MODE_PRIVATE);
                                sp.edit().putLong(Consts.SERVERTIME, Long.parseLong(bfs[i].Itemname)).commit();
                                // SystemClock.elapsedRealtime() counts from boot and ignores
                                // wall-clock changes, so it is stored alongside the server time
                                // read at about the same moment. There are two separate commits,
                                // and the first is written even if the second fails.
                                sp.edit().putLong(Consts.SYSTEMCLOCKTIME, SystemClock.elapsedRealtime()).commit();
                                // Marks the clock as synchronized in shared static state.
                                Consts.CLOCK = 1;
                                FileManager.addLog(TAG + " synServerTime server loginbymobile: " + getTime(new Date(Long.parseLong(bfs[i].Itemname))));
                                FileManager.addLog(TAG + " synServerTime custom loginbymobile: " + getTime(new Date(ConditionUtil.getTimeMillis())));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FileManager.addLog(TAG + " synServerTime 无网络！！！ ");
        }
    }

    /* 判断是否有网络 */
    public static boolean isNetWorkActive(Context inContext) {
        // True if any network reported by the system is connected; any exception yields false.
        boolean isNetWork = false;
        // The application context is used, so any Context may be passed in.
        ConnectivityManager cwjManager = (ConnectivityManager) inContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (cwjManager != null) {
                // getAllNetworkInfo is deprecated in newer Android versions but still used here.
                NetworkInfo[] info = cwjManager.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        // The loop does not stop at the first match, so every connected type is
                        // logged.
                        if (info[i].isConnected()) {
                            MyLog.dout(TAG, "Active Network Type........................" + info[i].getTypeName());
                            isNetWork = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            isNetWork = false;
        }
        return isNetWork;
    }

    /**
     * @param dsid
     * @param bfs
     * @param enterpriseNumber 企业帐号
     * @param ae 异常捕获
     * @return
     * @description 取得数据源(专为控件取得数据源封装)
     */
    public static Entity.DataSourceMessageOutputObj requestDataSource(String dsid, Entity.DictionaryObj[] bfs, int enterpriseNumber, AppException ae) {
        // Returns null when building or sending the request throws, for example when bfs is an
        // empty array.
        Entity.DataSourceMessageOutputObj dmo = null;
        Entity.DatasourceMessageInputObj input = new Entity.DatasourceMessageInputObj();
        try {
            input.DataSourceID = dsid;
            // If the first entry carries nested backupfields, bfs is treated as a set of rows;
            // otherwise it is a flat list of field values.
            if (bfs != null && bfs[0] != null && bfs[0].backupfields != null) {
                input.backupfields = bfs;
            } else {
                input.Values = bfs;
            }
            input.OperateType = 0;
            input.Conditions = "";
            input.Relations = null;
            BusinessMessage bm = new BusinessMessage();
            DataSourceParams params = new DataSourceParams();
            params.setEnterprisenumber(enterpriseNumber);
            // MULTI_SERVER "0" sends the input object with encryption and compression turned off;
            // any other value sends a schema-based DataObj instead.
            if (Consts.MULTI_SERVER.equals("0")) {
                params.setAppException(ae);
                params.setUpoladEnc(false);
                params.setDownloadEnc(false);
                params.setInputobject(input);
                params.setDatacompress(false);
                params.setFormid(null);
            } else {

                // itemextend carries the data source id and itemkey marks the payload as a schema.
                Entity.DataObj dto = new Entity.DataObj();
                dto.itemextend = dsid;
                dto.itemkey = "schema";
                // In the row case the schema comes from the first row's fields, and every row's
                // fields are serialized against it.
                if (bfs != null && bfs[0].backupfields != null) {
                    Entity.DictionaryObj[] dicobj = bfs[0].backupfields;
                    String schema = AppContext.parseSchema(dicobj);
                    dto.itemvalue = schema;
                    Vector<Entity.DictionaryObj[]> dicV = new Vector<Entity.DictionaryObj[]>();
                    for (int i = 0; i < bfs.length; i++) {
                        dicV.add(bfs[i].backupfields);
                    }
                    dto.itemstream = AppContext.serializationSchema(schema, dicV);
                } else {
                    // In the flat case the array is both the schema source and the single row.
                    String schema = AppContext.parseSchema(bfs);
                    dto.itemvalue = schema;
                    Vector<Entity.DictionaryObj[]> dicV = new Vector<Entity.DictionaryObj[]>();
                    dicV.add(bfs);
                    dto.itemstream = AppContext.serializationSchema(schema, dicV);
                }
                params.setMultilinputobject(dto);
            }
            // The same BusinessMessage call serves both paths; only the params differ.
            dmo = bm.requestDataSource(params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dmo;
    }

    /**
     * @param bfs
     * @return
     * @description 添加用户帐号dictionaryobj
     */
    public static Entity.DictionaryObj[] addUserNumber(Entity.DictionaryObj[] bfs) {
        // Builds a new array that starts with usernumber, usercode and XWCREATETIME, then appends
        // the caller's entries. The input array is not changed.
        Vector<Entity.DictionaryObj> v = new Vector<Entity.DictionaryObj>();
        Entity.DictionaryObj usernumberObj = new Entity.DictionaryObj();
        usernumberObj.Itemcode = "usernumber";
        usernumberObj.Itemname = AppContext.getInstance().getEAccount() + "";
        v.add(usernumberObj);
        Entity.DictionaryObj usercodeObj = new Entity.DictionaryObj();
        usercodeObj.Itemcode = "usercode";
        usercodeObj.Itemname = AppContext.getInstance().getEAccount() + "";
        v.add(usercodeObj);
        // The calendar only wraps the ConditionUtil millis; getTime applies GMT+08:00 itself.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        Calendar otherCalendar = Calendar.getInstance(timeZone);
        otherCalendar.setTimeInMillis(ConditionUtil.getTimeMillis());
        String time = Util.getTime(otherCalendar.getTime());
        Entity.DictionaryObj CreateTimeObj = new Entity.DictionaryObj();
        CreateTimeObj.Itemcode = "XWCREATETIME";
        CreateTimeObj.Itemname = time;
        v.add(CreateTimeObj);
        if (bfs != null) {
            for (int i = 0; i < bfs.length; i++) {
                // Null entries, any usernumber entry (compared without case) and an exact
                // XWCREATETIME entry are dropped, so the fresh values win. An incoming usercode
                // entry passes the filter, so the result can hold two usercode entries.
                if (bfs[i] != null && ((!"usernumber".equalsIgnoreCase(bfs[i].Itemcode) || "usercode".equalsIgnoreCase(bfs[i].Itemcode)) && !"XWCREATETIME".equals(bfs[i].Itemcode))) {
                    v.add(bfs[i]);
                }
            }
        }

        // Null input gives just the three generated entries.
        return v.toArray(new Entity.DictionaryObj[0]);
    }

    /**
     * 状态栏高度加 ActionBar 高度（像素），用于在 ActionBar 下方弹出窗口
     */
    public static int getActionAndStatusBarHeight(android.app.Activity activity) {
        // Adds the status bar height (the top of the visible window frame) to the theme's action
        // bar height, both in pixels.
        android.graphics.Rect frame = new android.graphics.Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame is only meaningful once the window has been laid out.
        int height = frame.top;
        android.util.TypedValue tv = new android.util.TypedValue();
        // If the theme defines no actionBarSize, only the status bar height is returned.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            height += android.util.TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return height;
    }
}
