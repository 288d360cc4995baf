/*
 * Holds fixed constants: integer lengths, and byte arrays that the comments group as commands with
 * their possible replies (find, pick, read). judgeNation turns a two-digit code string into a
 * group name through a fixed table.
 */
package com.ixrenix.quarora.util;

public class IDidentify {

	public static final int receive_msg_length = 2;
	public static final int receive_img_length = 2;
	public static final int receive_pos = 11;

	public static final int ID_length = 36;
	public static final int name_length = 30;
	public static final int sex_length = 2;
	public static final int nation_length = 4;
	public static final int birthday_length = 16;
	public static final int add_length = 70;
	public static final int Depart_length = 30;
	public static final int date_length = 16;
	public static final int save_length = 36;
	
	/*
	 *寻卡指令
	 */
	  public static final byte[] findCard = { (byte) 0xAA, (byte) 0xAA,
            (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x01, 0x22 };
/*
 * 寻卡返回指令
 */
    public static final byte[] findCard_hasCard = { (byte) 0xAA, (byte) 0xAA,
            (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x08, 0x00, 0x00, (byte) 0x9F,
            0x00, 0x00, 0x00, 0x00, (byte) 0x97 };
    /**
     * Second reply listed under the find-reply comment; it is 11 bytes long, against 15 for
     * findCard_hasCard.
     */
    public static final byte[] findCard_noCard = { (byte) 0xAA, (byte) 0xAA,
            (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x04, 0x00, 0x00, (byte) 0x80,
            (byte) 0x84 };
    /*
     * 选卡指令
     */
    public static final byte[] pickCard = { (byte) 0xAA, (byte) 0xAA,
            (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x20, 0x02, 0x21 };
    /*
     * 选卡返回指令
     */
    public static final byte[] pickCard_hasCard = { (byte) 0xAA, (byte) 0xAA,
            (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x0C, 0x00, 0x00, (byte) 0x90,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x9C };
    /**
     * Values of 0x80 or more need the (byte) cast because Java bytes are signed and those literals
     * are int values above 127; the cast keeps the bit pattern, so 0x81 is stored as -127.
     */
    public static final byte[] pickCard_noCard = { (byte) 0xAA, (byte) 0xAA,
            (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x04, 0x00, 0x00,
            (byte) 0x81, (byte) 0x85 };
    /*
     * readCard指令
     */
    public static final byte[] readCard = { (byte) 0xAA, (byte) 0xAA,
            (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03, 0x30, 0x01, 0x32 };
    /*
     * 读卡返回指令
     */
    public static final byte[] readCard_hasCard_chuck = { (byte) 0xAA,
            (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x05, 0x08, 0x00, 0x00,
            (byte) 0x90 };
    /**
     * Listed under the read-reply comment with 11 bytes, while readCard_hasCard_chuck has 10.
     */
    public static final byte[] readCard_noCard_chuck = { (byte) 0xAA,
            (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x04, 0x00, 0x00,
            0x41, 0x45 };


	

	/**
	 * 
	 * 判断民族
	 */
	public static String judgeNation(String bnation)
	{
		// Matches by exact string equality against codes "01" to "56", each giving one name: "05"
		// gives 维吾尔 and "56" gives 基诺. A null argument throws NullPointerException at the first
		// equals call.
		String beforenation = bnation;
		
		// Stays empty for any code outside the table, such as "1" without its leading zero, "57"
		// or " 01" with a space, so callers get "" rather than null.
		String nations = "";
		if(beforenation.equals("01")){
			nations = "汉";
		}else if(beforenation.equals("02")){
			nations = "蒙古";
		}else if(beforenation.equals("03")){
			nations = "回";
		}else if(beforenation.equals("04")){
			nations = "藏";
		}else if(beforenation.equals("05")){
			nations = "维吾尔";
		}else if(beforenation.equals("06")){
			nations = "苗";
		}else if(beforenation.equals("07")){
			nations = "彝";
		}else if(beforenation.equals("08")){
			nations = "壮";
		}else if(beforenation.equals("09")){
			nations = "布衣";
		}else if(beforenation.equals("10")){
			nations = "朝鲜";
		}else if(beforenation.equals("11")){
			nations = "满";
		}else if(beforenation.equals("12")){
			nations = "侗";
		}else if(beforenation.equals("13")){
			nations = "瑶族";
		}else if(beforenation.equals("14")){
			nations = "白";
		}else if(beforenation.equals("15")){
			nations = "土家";
		}else if(beforenation.equals("16")){
			nations = "哈尼";
		}else if(beforenation.equals("17")){
			nations = "哈萨克";
		}else if(beforenation.equals("18")){
			nations = "傣";
		}else if(beforenation.equals("19")){
			nations = "黎";
		}else if(beforenation.equals("20")){
			nations = "傈僳";
		}else if(beforenation.equals("21")){
			nations = "佤";
		}else if(beforenation.equals("22")){
			nations = "畲";
		}else if(beforenation.equals("23")){
			nations = "高山";
		}else if(beforenation.equals("24")){
			nations = "拉祜";
		}else if(beforenation.equals("25")){
			nations = "水";
		}else if(beforenation.equals("26")){
			nations = "东乡";
		}else if(beforenation.equals("27")){
			nations = "纳西";
		}else if(beforenation.equals("28")){
			nations = "景颇";
		}else if(beforenation.equals("29")){
			nations = "柯尔克孜";
		}else if(beforenation.equals("30")){
			nations = "土";
		}else if(beforenation.equals("31")){
			nations = "达斡尔";
		}else if(beforenation.equals("32")){
			nations = "仫佬";
		}else if(beforenation.equals("33")){
			nations = "羌";
		}else if(beforenation.equals("34")){
			nations = "布朗";
		}else if(beforenation.equals("35")){
			nations = "撒拉";
		}else if(beforenation.equals("36")){
			nations = "毛南";
		}else if(beforenation.equals("37")){
			nations = "仡佬";
		}else if(beforenation.equals("38")){
			nations = "锡伯";
		}else if(beforenation.equals("39")){
			nations = "阿昌";
		}else if(beforenation.equals("40")){
			nations = "普米";
		}else if(beforenation.equals("41")){
			nations = "塔吉克";
		}else if(beforenation.equals("42")){
			nations = "怒";
		}else if(beforenation.equals("43")){
			nations = "乌兹别克";
		}else if(beforenation.equals("44")){
			nations = "俄罗斯";
		}else if(beforenation.equals("45")){
			nations = "鄂温克";
		}else if(beforenation.equals("46")){
			nations = "德昂";
		}else if(beforenation.equals("47")){
			nations = "保安";
		}else if(beforenation.equals("48")){
			nations = "裕固";
		}else if(beforenation.equals("49")){
			nations = "京";
		}else if(beforenation.equals("50")){
			nations = "塔塔尔";
		}else if(beforenation.equals("51")){
			nations = "独龙";
		}else if(beforenation.equals("52")){
			nations = "鄂伦春";
		}else if(beforenation.equals("53")){
			nations = "赫哲";
		}else if(beforenation.equals("54")){
			nations = "门巴";
		}else if(beforenation.equals("55")){
			nations = "珞巴";
		}else if(beforenation.equals("56")){
			nations = "基诺";
		}
		
		// Every branch only assigns nations, so the first matching code decides the result and no
		// later test changes it.
		return nations;
	}


	
}
