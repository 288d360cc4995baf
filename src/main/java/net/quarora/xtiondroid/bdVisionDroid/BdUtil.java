package net.quarora.xtiondroid.bdVisionDroid;

public class BdUtil {

    //顶点下标：左上、右上、右下、左下
    public static  int LT = 0 , RT = 1, RB = 2 , LB = 3 ;

    /**
     * 获取两者之中的较小值
     * @param num1 较一值
     * @param num2 较二值
     * @return 返回较小值
     */
    public static int getMinValue(int num1 , int num2){
        return (num1 < num2)?num1:num2 ;
    }

    /**
     * 获取两者之中的较大值
     * @param num1 较一值
     * @param num2 较二值
     * @return 返回较大值
     */
    public static int getMaxValue(int num1 , int num2){
        return (num1 > num2)?num1:num2 ;
    }
}
