package net.quarora.baseutils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具：空判断、拆分、汉字转拼音、搜索匹配等
 */
public class StringUtil {

    /** 只有 null 或 "" 算空，空白字符不算 */
    public static boolean isBlank(String str) {
        return str == null || str.equals("");
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** 两字符串同为 null 或 equals 相等时为 true */
    public static boolean isEquals(String one, String another) {
        if (one == null)
            return another == null;
        return one.equals(another);
    }

    /** 全部是数字（非空） */
    public static boolean isNum(String str) {
        if (isBlank(str))
            return false;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }
        return true;
    }

    /** 是否是网址 */
    public static boolean isUrl(String url) {
        if (isBlank(url))
            return false;
        return Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    /**
     * 按分隔符拆分，连续的分隔符视为一个，不返回空串；str 为 null 时返回 null
     */
    public static String[] split(String str, char separatorChar) {
        if (str == null)
            return null;
        List<String> list = new ArrayList<String>();
        int len = str.length();
        int start = 0;
        for (int i = 0; i < len; i++) {
            if (str.charAt(i) == separatorChar) {
                if (i > start)
                    list.add(str.substring(start, i));
                start = i + 1;
            }
        }
        if (start < len)
            list.add(str.substring(start));
        return list.toArray(new String[list.size()]);
    }

    /**
     * 按分隔符拆分并保留每个位置：空字段以一个空格 " " 代替，如 "a||b|" 得到 {"a"," ","b"," "}；
     * str 为 null 时返回 null
     */
    public static String[] splitInsertSpaceDefault(String str, char separatorChar) {
        if (str == null)
            return null;
        List<String> list = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i <= str.length(); i++) {
            if (i == str.length() || str.charAt(i) == separatorChar) {
                String field = str.substring(start, i);
                list.add(field.length() == 0 ? " " : field);
                start = i + 1;
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * 汉字转全拼（小写、无声调），其它字符原样保留；null 返回 ""
     */
    public static String chineseToSpell(String chinese) {
        if (chinese == null)
            return "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] py = null;
            if (c > 128) {
                try {
                    py = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (Exception e) {
                    py = null;
                }
            }
            if (py != null && py.length > 0)
                sb.append(py[0]);
            else
                sb.append(c);
        }
        return sb.toString();
    }

    /** 每个汉字取拼音首字母，其它字符原样保留 */
    private static String chineseToFirstSpell(String chinese) {
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String py = chineseToSpell(String.valueOf(c));
            sb.append(py.length() > 0 ? py.charAt(0) : c);
        }
        return sb.toString();
    }

    /**
     * 拼音的索引字母：首字符是字母时返回其大写，否则返回 "#"
     */
    public static String getAlpha(String str) {
        if (isBlank(str))
            return "#";
        char c = str.trim().length() > 0 ? str.trim().charAt(0) : '#';
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
            return String.valueOf(c).toUpperCase();
        return "#";
    }

    /**
     * 搜索匹配：关键字出现在名称里，或出现在名称的全拼、拼音首字母里（不分大小写）
     */
    public static boolean isSearchSucess(String filter, String name) {
        if (isBlank(filter))
            return true;
        if (name == null)
            return false;
        String key = filter.toLowerCase();
        if (name.toLowerCase().contains(key))
            return true;
        if (chineseToSpell(name).toLowerCase().contains(key))
            return true;
        return chineseToFirstSpell(name).toLowerCase().contains(key);
    }

    /**
     * 同 isSearchSucess，只对文本的前 maxLength 个字符做拼音匹配（maxLength &lt;= 0 时不限）
     */
    public static boolean isSeachMatch(String filter, String text, int maxLength) {
        if (isBlank(filter))
            return true;
        if (text == null)
            return false;
        if (text.toLowerCase().contains(filter.toLowerCase()))
            return true;
        String head = (maxLength > 0 && text.length() > maxLength) ? text.substring(0, maxLength) : text;
        return isSearchSucess(filter, head);
    }

    /**
     * 把 str 中出现的 highlight 标为 color 色
     */
    public static CharSequence hightLinghtString(String str, String highlight, int color) {
        if (str == null)
            return "";
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        if (isBlank(highlight))
            return builder;
        int index = str.indexOf(highlight);
        while (index != -1) {
            builder.setSpan(new ForegroundColorSpan(color), index, index + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = str.indexOf(highlight, index + highlight.length());
        }
        return builder;
    }

    /** 两字符串最长公共子串的长度 */
    public static int getLargestCommonSubStrLength(String one, String another) {
        if (isBlank(one) || isBlank(another))
            return 0;
        int[] prev = new int[another.length() + 1];
        int[] cur = new int[another.length() + 1];
        int max = 0;
        for (int i = 1; i <= one.length(); i++) {
            for (int j = 1; j <= another.length(); j++) {
                if (one.charAt(i - 1) == another.charAt(j - 1)) {
                    cur[j] = prev[j - 1] + 1;
                    if (cur[j] > max)
                        max = cur[j];
                } else {
                    cur[j] = 0;
                }
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return max;
    }

    /** 读出输入流的全部内容（UTF-8），不关闭流 */
    public static String getStringFromInputStream(InputStream in) throws IOException {
        if (in == null)
            return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * 数字格式（如 "nd10.2" 或 "nd###0.00"）中小数点前的位数；未限制时为 0
     */
    public static int getIntegerPartCount(String format) {
        String[] parts = formatParts(format);
        if (parts == null)
            return 0;
        return partCount(parts[0], true);
    }

    /**
     * 数字格式中小数点后的位数；没有小数部分时为 0
     */
    public static int getDecimalPartCount(String format) {
        String[] parts = formatParts(format);
        if (parts == null || parts.length < 2)
            return 0;
        return partCount(parts[1], false);
    }

    private static String[] formatParts(String format) {
        if (isBlank(format))
            return null;
        String f = format.replace("nd", "").replaceAll("[^0-9#.,]", "");
        int dot = f.indexOf('.');
        if (dot == -1) {
            // "10,2" 形式
            int comma = f.indexOf(',');
            if (comma != -1 && f.indexOf('#') == -1)
                return new String[] { f.substring(0, comma), f.substring(comma + 1) };
            return new String[] { f };
        }
        return new String[] { f.substring(0, dot), f.substring(dot + 1) };
    }

    /**
     * 一段格式的位数：纯数字且不以 0 开头时就是该数；否则数占位符（0 或 #）的个数，整数部分含 # 时不限（0）
     */
    private static int partCount(String part, boolean integerPart) {
        part = part.replace(",", "");
        if (part.length() == 0)
            return 0;
        if (part.matches("[1-9][0-9]*"))
            return Integer.parseInt(part);
        if (integerPart && part.indexOf('#') != -1)
            return 0;
        int count = 0;
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            if (c == '0' || c == '#')
                count++;
        }
        return integerPart && count == 1 && part.equals("0") ? 0 : count;
    }
}
