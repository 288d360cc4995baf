/*
 * Turns a raw OCR result from a business licence photo into a BusinessLicenseBean. callback parses
 * the recognizer's JSON and looks for a title phrase to classify the licence layout. It upgrades a
 * vertical layout to full when a subtitle sits inside and near the title. With a known layout,
 * positionDetectFrontend keeps and merges text blocks relative to the title box, and
 * detectLicenseBackEnd and getAllTitle map them to the keyword fields of a layout-specific bean.
 * With no title found, detectLicenseWithoutBasePosition matches keywords against every line
 * instead; both paths rank matches with getLCS and hand the outcome to the parent callback.
 */
package net.quarora.xtiondroid.bdVisionDroid;

import android.util.Log;
import android.util.SparseArray;

import com.baidu.ocr.sdk.model.GeneralResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quarora.xtiondroid.bdVisionDroid.pojo.BusinessLicenseBean;
import net.quarora.xtiondroid.bdVisionDroid.pojo.BusinessLicenseTitleAttr;
import net.quarora.xtiondroid.bdVisionDroid.pojo.FullBean;
import net.quarora.xtiondroid.bdVisionDroid.pojo.HorizontalBean;
import net.quarora.xtiondroid.bdVisionDroid.pojo.KeyContent;
import net.quarora.xtiondroid.bdVisionDroid.pojo.LicenseKeywordBean;
import net.quarora.xtiondroid.bdVisionDroid.pojo.VerticalBean;
import net.quarora.xtiondroid.bdVisionDroid.pojo.bdOcrPojo.BdOcrResponse;
import net.quarora.xtiondroid.bdVisionDroid.pojo.bdOcrPojo.Location;
import net.quarora.xtiondroid.bdVisionDroid.pojo.bdOcrPojo.VertexesLocationItem;
import net.quarora.xtiondroid.bdVisionDroid.pojo.bdOcrPojo.WordsResultItem;
import net.quarora.xtiondroid.droidResearch.DefalutWeaponActionCallback;
import net.quarora.xtiondroid.droidResearch.DroidActionCallback;
import net.quarora.xtiondroid.droidResearch.DroidActionResult;

public class BdBusinessLicenseDetectExtension extends DefalutWeaponActionCallback{

    private static final String TAG = "DetectExtension" ;

    /**
     * Sentinel -1 meaning "not found" or "unset" for indexes, distances and match fields; getLCS
     * also reports length -1 for an empty input.
     */
    private static final int BASE_POSITION = -1 ;

    /**
     * Layout chosen by callback and read later by detectLicenseBackEnd, so callback must set it
     * before the back end runs; a fresh instance starts at none.
     */
    private LicenseType licenseType = LicenseType.none ;

    BdBusinessLicenseDetectExtension(DroidActionCallback externalCallback) {
        super(externalCallback);
    }

    @Override
    public <T> void callback(DroidActionResult<T> result) {
        // A failed recognition is forwarded unchanged, so errorMsg reaches the outer callback
        // without any parsing.
        if(result.errorMsg != null){
            super.callback(result);
        }else{
            // The result is expected to be the GeneralResult produced by BdOcrDetectAction; its
            // raw JSON is parsed so each line's location and vertex coordinates are available.
            BdOcrResponse response = new Gson().fromJson(((GeneralResult) result.getResult()).getJsonRes() , BdOcrResponse.class) ;
            List<WordsResultItem> wordsList = response.getWordsResult() ;
            BusinessLicenseTitleAttr titleAttr = new BusinessLicenseTitleAttr() ;
            // Running maximum of line height: a line is examined only when it is taller than every
            // line before it, matching or not, so a later, taller title match overrides an earlier
            // one.
            int tempTitleHeight = BASE_POSITION ;
            for(int itemCounter = 0 ; itemCounter < response.getWordsResultNum() ; itemCounter ++){
                WordsResultItem item = wordsList.get(itemCounter) ;
                if(item.getLocation().getHeight() > tempTitleHeight){
                    // Thresholds demand near-full matches: more than 6 of the 9 characters here,
                    // all 4 of 营业执照 below, and all 5 of 个体工商户 for the subtitle. Example: a line
                    // reading 营业执照 shares only 4 characters with the long phrase, fails this test,
                    // and is taken as a vertical title.
                    if(getLCS("个体工商户营业执照".toCharArray() , item.getWords().toCharArray())[1]>6) {
                        licenseType = LicenseType.licenseTypeHorizontal;
                        titleAttr.baseTitleIndex = itemCounter ;
                        titleAttr.standardLength = item.getLocation().getWidth() ;
                    }else if((getLCS("营业执照".toCharArray(), item.getWords().toCharArray())[1] > 3)) {
                        licenseType = LicenseType.licenseTypeVertical ;
                        titleAttr.baseTitleIndex = itemCounter ;
                        titleAttr.standardLength = item.getLocation().getWidth() ;
                    }else if(getLCS("个体工商户".toCharArray() , item.getWords().toCharArray())[1] > 4){
                        titleAttr.subTitleIndex = itemCounter ;
                    }
                    tempTitleHeight = item.getLocation().getHeight() ;
                }
            }

            // A vertical title whose subtitle detectSubtitle places inside and close to it is
            // treated as the full layout.
            if(licenseType == LicenseType.licenseTypeVertical){
                if(titleAttr.subTitleIndex != BASE_POSITION) {
                    if (detectSubtitle(wordsList.get(titleAttr.subTitleIndex), wordsList.get(titleAttr.baseTitleIndex))) {
                        licenseType = LicenseType.licenseTypeFull;
                    }
                }
            }

            if(licenseType == LicenseType.none){ //无识别出标题,证明识别度不高，这时执行的是无基准定位的识别。
                super.callback(detectLicenseWithoutBasePosition(wordsList));
                return ;
            }else { //掌握所符合的证件类型，进入正式的识别
                //front detect
                super.callback(detectLicenseBackEnd(positionDetectFrontend(wordsList, titleAttr)));
                return ;
            }
        }
    }

    /**
     * 该方法筛选得到所有我们需要的文字。
     * @param wordsList
     * @param attr
     */
    private List<KeyContent> positionDetectFrontend(List<WordsResultItem> wordsList, BusinessLicenseTitleAttr attr) {
        List<KeyContent> newWordsList = new ArrayList<>() ;                     //用来存放筛选出来后的数据
        // Every kept block must start at or below the title top and no further right than the
        // title's right edge; e.g. title left 100 and width 400 give a right edge of 500 and a
        // midpoint of 300.
        Location titleLocation = wordsList.get(attr.baseTitleIndex).getLocation() ;
        //跳过标题和副标题本身
        for(int counter = 0 ; counter < wordsList.size() ; counter ++){
            if(counter == attr.baseTitleIndex || counter == attr.subTitleIndex){
                continue ;
            }
            WordsResultItem word = wordsList.get(counter) ;
            Location wordLoc = word.getLocation() ;
            // Each block gets its own KeyContent holding its text and its vertex array in BdUtil
            // order (LT, RT, RB, LB).
            KeyContent keyContent = new KeyContent(new StringBuilder(word.getWords()) , word.getVertexesLocation().toArray(new VertexesLocationItem[0])) ; //定点数组坐标顺序左上，右上，右下，左下。
            List<VertexesLocationItem> wordVerLoc = word.getVertexesLocation() ;

            //条件一: Word.top >= title.top
            //条件二: Word.left <= title.left + title.width
            if(wordLoc.getTop() >= titleLocation.getTop() && wordLoc.getLeft() <= (titleLocation.getLeft() + titleLocation.getWidth())
                    && wordLoc.getLeft() <= (titleLocation.getLeft() + titleLocation.getWidth())) {
                // axisMark is the index of the kept block chosen to absorb this word, and
                // currentDis is its distance; both stay -1 when no block qualifies, and the word
                // is then added as a new entry.
                int axisMark = BASE_POSITION ;
                int currentDis = BASE_POSITION ;
                //词语在标题的左半边，所以可以不属于关键字!可以和关键字匹配
                if (wordLoc.getLeft() < (titleLocation.getLeft() + (titleLocation.getWidth() / 2))) {
                    //只考虑右边缘位于该词语左边缘左侧的条目
                    for (int axisCounter = 0; axisCounter < newWordsList.size(); axisCounter++) {
                        // Only blocks wholly to the left of this word qualify: a block whose
                        // top-right or bottom-right x passes the word's matching left corner is
                        // skipped. The score is the sum of the top-corner and bottom-corner
                        // distances, and the smallest score wins. Because the loop also increments
                        // at its end, only entries 0, 2, 4 and so on are examined.
                        VertexesLocationItem[] axis = (newWordsList.get(axisCounter)).getAxis();
                        if ((axis[BdUtil.RT].getX() > wordVerLoc.get(BdUtil.LT).getX()) || (axis[BdUtil.RB].getX() > wordVerLoc.get(BdUtil.LB).getX()))
                            continue;
                        //最小距离原则
                        int newCalDis = calDistance(axis[BdUtil.RT].getX(), axis[BdUtil.RT].getY(), wordVerLoc.get(BdUtil.LT).getX(), wordVerLoc.get(BdUtil.LT).getY()) + calDistance(axis[BdUtil.RB].getX(), axis[BdUtil.RB].getY(), wordVerLoc.get(BdUtil.LB).getX(), wordVerLoc.get(BdUtil.LB).getY());
                        // Strict > keeps the earlier entry when distances are equal.
                        if (currentDis == BASE_POSITION || currentDis > newCalDis) {
                            axisMark = axisCounter;
                            currentDis = newCalDis;
                        }
                        //匹配后跳过下一个条目
                        axisCounter++;
                    }
                }else{
                    //右半边只保留含注册号关键字的词语
                    if(!word.getWords().contains(BusinessLicenseBean.KeywordType.RegisteredNum.get())){
                        // Right-half words lacking the registered-number keyword are dropped; a
                        // kept right-half word never merges, because axisMark is still -1 at the
                        // check below.
                        continue ;
                    }
                }
                if (axisMark == BASE_POSITION) {
                    newWordsList.add(keyContent) ;
                }else{
                    newWordsList.get(axisMark).combineIntoKeyContents(keyContent) ;
                }
            }
        }

        for(KeyContent obj: newWordsList){
            Log.d(TAG, "frontEnd detect: " + obj.getWords().toString()) ;
        }
        return newWordsList ;
    }

    /**
     * 计算两个点之间的距离
     * @param oriX 起点x
     * @param oriY 起点y
     * @param newX 目标点x
     * @param newY 目标点y
     * @return 距离
     */
    private int calDistance(int oriX , int oriY , int newX , int newY){
        // Euclidean distance truncated to int, e.g. (0,0) to (3,4) gives 5, and (0,0) to (1,1)
        // gives 1 from 1.414.
        return (int) Math.sqrt(Math.pow((oriX - newX) , 2) + Math.pow((oriY - newY) , 2)) ;
    }

    private DroidActionResult<BusinessLicenseBean> detectLicenseBackEnd(List<KeyContent> wordsList){
        DroidActionResult<BusinessLicenseBean> detectResult = new DroidActionResult<>() ;
        BusinessLicenseBean bean = new BusinessLicenseBean() ;
        // The bean subclass chosen here sets the keyword set for the layout; the none case returns
        // an error result with an invalid-photo message and no bean.
        switch(licenseType){
            case licenseTypeFull: {
                bean = getAllTitle(wordsList, new FullBean());
                detectResult.setResult(bean);
            } break;
            case licenseTypeVertical: {
                bean = getAllTitle(wordsList, new VerticalBean());
                detectResult.setResult(bean);
            } break;
            case licenseTypeHorizontal: {
                bean = getAllTitle(wordsList, new HorizontalBean());
                detectResult.setResult(bean);
            } break;
            case none:
                detectResult.result = null ;
                detectResult.errorMsg = "无效照片" ;
                return detectResult ;
        }

        Log.d(TAG , bean.toString()) ;
        return detectResult ;
    }

    private <T extends LicenseKeywordBean> BusinessLicenseBean getAllTitle(List<KeyContent> list , T bean){
        // Each keyword of the layout bean starts with an empty FinalKeyWordObj; detectTitle then
        // records the entry holding its best match.
        Map<String , FinalKeyWordObj> titleMap = initKeyTypeMap(bean.getKeys()) ;

        detectTitle(list , titleMap) ;
        
        for(int counter = 0 ; counter < bean.getKeys().size() ; counter ++){
            String key = bean.getKeys().valueAt(counter) ;
            // For a found keyword, its entry is claimed in the connector, and subStr is called
            // with the offset just past the matched keyword (START_POS + LCL, e.g. 0 + 2 = 2). The
            // entry is then stored as that keyword's line.
            if(titleMap.get(key).WORD_POS != BASE_POSITION) {
                bean.getKeyContentConnector().put(titleMap.get(key).WORD_POS, key);
                KeyContent content = list.get(titleMap.get(key).WORD_POS) ;
                int i = (titleMap.get(key).START_POS) ;
                content.subStr(titleMap.get(key).LCL + i);
                
                bean.insertKeyLine(key , list.get(titleMap.get(key).WORD_POS) , titleMap.get(key).WORD_POS) ;
            }
        }
        // Second pass: entries claimed by no keyword are assigned by the bean's judgeLineKey. An
        // entry for a keyword that already has a value is merged into it, otherwise it becomes
        // that keyword's first line, and a null key leaves it out.
        for(int counter = 0 ; counter < list.size() ; counter ++){
            if(bean.getKeyContentConnector().get(counter) == null){
                KeyContent obj = list.get(counter) ;
                String key = bean.judgeLineKey(counter , obj) ;
                if(key != null){
                    if(bean.getKeyValues().get(key) != null){
                        KeyContent combinedContent = bean.combineIntoKeyContents(bean.getKeyValues().get(key) , obj) ;
                        bean.editKeyLine(key , combinedContent) ;
                    }else{
                        bean.insertKeyLine(key , obj , counter) ;
                    }
                }
            }
        }

        return bean.returnData() ;
    }

    private Map<String , FinalKeyWordObj> initKeyTypeMap(SparseArray<String> keys){
        // Keyed by keyword text, so duplicate texts in the SparseArray share one entry.
        Map<String , FinalKeyWordObj> map = new HashMap<>() ;
        for(int counter = 0 ; counter < keys.size() ; counter ++){
            map.put(keys.valueAt(counter) , new FinalKeyWordObj()) ;
        }
        return map ;
    }

    /**
     * 该方法对所需要得到的Title逐个进行地毯式搜索匹配。
     * 通过最长公共子串的方式取出代表该词语的条目!
     * @param list 图片文字List
     * @param titleMap 得到的最好的TitleMap
     */
    private void detectTitle(List<KeyContent> list , Map<String , FinalKeyWordObj> titleMap){
        for(int position = 0 ; position < list.size() ; position ++){
            String word = list.get(position).getWords().toString() ;
            FinalKeyWordObj currentResult;
            for(String title: titleMap.keySet()){
                currentResult = titleMap.get(title) ;
                int[] result = getLCS(title.toCharArray(), word.toCharArray()) ;
                // getLCS gives length 0 when no character is shared and -1 for an empty word;
                // neither replaces the stored match, whose length starts at -1. A longer match
                // wins, and on equal length the match starting earlier in its word wins.
                if(result[1] != 0){
                    if((currentResult.LCL < result[1]) || (currentResult.LCL == result[1] && currentResult.START_POS > result[0])){
                        currentResult.LCL = result[1] ;
                        currentResult.START_POS = result[0] ;
                        currentResult.WORD_POS = position ;
                        // Text after the matched keyword, e.g. word ABCDE with a match at 2 of
                        // length 2 gives E.
                        currentResult.detectContent = word.substring(currentResult.LCL + currentResult.START_POS) ;
                        titleMap.put(title , currentResult) ;
                    }
                }
            }
        }
    }

    private DroidActionResult<BusinessLicenseBean> detectLicenseWithoutBasePosition(List<WordsResultItem> wordsList){
        // Fallback when no title line was found: every OCR line is compared with all keywords, and
        // each bean field is filled from the line holding that keyword's best match.
        DroidActionResult<BusinessLicenseBean> detectResult = new DroidActionResult<>() ;
        BusinessLicenseBean bean = new BusinessLicenseBean() ;
        detectResult.setResult(bean) ;
        int counter = 0 ;
        // counter tracks the list index so each match can be traced back to its line.
        for(WordsResultItem words: wordsList){
            detectTitles(bean.titleResult , words.getWords(), counter++) ;
        }
        //按关键字逐项取出内容
        int[] tmpResult = bean.titleResult.get(BusinessLicenseBean.KeywordType.RegisteredNum.get()) ;
        // Each int[] reads {start in line, match length, line index}, and index -1 means the
        // keyword never matched. The field takes the line text from offset element 1, the match
        // length.
        if(tmpResult[2] != BASE_POSITION){
            bean.registNum = new StringBuilder(wordsList.get(tmpResult[2]).getWords().substring(tmpResult[1])) ;
        }

        tmpResult = bean.titleResult.get(BusinessLicenseBean.KeywordType.StoreName.get()) ;
        if(tmpResult[2] != BASE_POSITION){
            bean.storeName = new StringBuilder(wordsList.get(tmpResult[2]).getWords().substring(tmpResult[1])) ;
        }

        tmpResult = bean.titleResult.get(BusinessLicenseBean.KeywordType.StoreName2.get()) ;
        // StoreName2 is applied after StoreName, so when both match, this text wins; Category2
        // overrides Category the same way.
        if(tmpResult[2] != BASE_POSITION){
            bean.storeName = new StringBuilder(wordsList.get(tmpResult[2]).getWords().substring(tmpResult[1])) ;
        }

        tmpResult = bean.titleResult.get(BusinessLicenseBean.KeywordType.BusinessType.get()) ;
        if(tmpResult[2] != BASE_POSITION){
            bean.businessType = new StringBuilder(wordsList.get(tmpResult[2]).getWords().substring(tmpResult[1])) ;
        }

        tmpResult = bean.titleResult.get(BusinessLicenseBean.KeywordType.BusinessAddr.get()) ;
        if(tmpResult[2] != BASE_POSITION){
            bean.businessAddr = new StringBuilder(wordsList.get(tmpResult[2]).getWords().substring(tmpResult[1])) ;
        }

        tmpResult = bean.titleResult.get(BusinessLicenseBean.KeywordType.OwnerName.get()) ;
        if(tmpResult[2] != BASE_POSITION){
            bean.ownerName = new StringBuilder(wordsList.get(tmpResult[2]).getWords().substring(tmpResult[1])) ;
        }

        tmpResult = bean.titleResult.get(BusinessLicenseBean.KeywordType.BuildType.get()) ;
        if(tmpResult[2] != BASE_POSITION){
            bean.buildType = new StringBuilder(wordsList.get(tmpResult[2]).getWords().substring(tmpResult[1])) ;
        }

        tmpResult = bean.titleResult.get(BusinessLicenseBean.KeywordType.RegisteredDate.get()) ;
        if(tmpResult[2] != BASE_POSITION){
            bean.registDate = new StringBuilder(wordsList.get(tmpResult[2]).getWords().substring(tmpResult[1])) ;
        }

        tmpResult = bean.titleResult.get(BusinessLicenseBean.KeywordType.Category.get()) ;
        if(tmpResult[2] != BASE_POSITION){
            bean.category = new StringBuilder(wordsList.get(tmpResult[2]).getWords().substring(tmpResult[1])) ;
        }

        tmpResult = bean.titleResult.get(BusinessLicenseBean.KeywordType.Category2.get()) ;
        if(tmpResult[2] != BASE_POSITION){
            bean.category = new StringBuilder(wordsList.get(tmpResult[2]).getWords().substring(tmpResult[1])) ;
        }

        Log.d(TAG , bean.toString()) ;
        return detectResult ;
    }

    /**
     * 判断个体工商户是否以副标题的名义存在！
     * 依据提供的标题坐标和副标题坐标来判断。
     * 1、要求副标题的左右两端都在主标题的左右两端之内。
     * 2、要求两者顶部的距离与主标题宽度之比小于0.4。
     * @param subTitle 副标题
     * @param title 主标题
     * @return true:存在  false:没有
     */
    private boolean detectSubtitle(WordsResultItem subTitle , WordsResultItem title){
        if(subTitle == null || title == null){
            return false ;
        }
        boolean isExist = false ;

        int subTitleLeft = subTitle.getLocation().getLeft() ;
        int subTitleRight = subTitle.getLocation().getLeft() + subTitle.getLocation().getWidth() ;

        int titleLeft = title.getLocation().getLeft() ;
        int titleRight = title.getLocation().getLeft() + title.getLocation().getWidth() ;

        //1、要求副标题在主标题的左右两端之内。
        if(subTitleLeft > titleLeft && subTitleRight < titleRight){
            // Both edge tests above are strict, so equal edges fail. The value is positive when
            // the subtitle's top is above the title's; e.g. title top 300, width 500 and subtitle
            // top 200 give 100/500 = 0.2, which passes. A subtitle below the title gives a
            // negative ratio, which passes too.
            int subTitleHeight = title.getLocation().getTop() - subTitle.getLocation().getTop() ;
            //2、要求顶部距离与主标题宽度之比小于0.4。
            if((float)subTitleHeight/title.getLocation().getWidth() < 0.4F){
                isExist = true ;
            }
        }
        return isExist ;
    }

    /**
     * Same ranking as detectTitle for the no-title path, updating the shared int[] {start, length,
     * line index} in place. A longer match replaces it, an equal one only if it starts earlier in
     * the line, and zero-length results are ignored.
     */
    private void detectTitles(Map<String , int[]> titleMap , String word , int position){
        int[] currentResult ;
        for(String title: titleMap.keySet()){
            currentResult = titleMap.get(title) ;
            int[] result = getLCS(title.toCharArray(), word.toCharArray()) ;
            if(result[1] != 0){
                if(currentResult[1] < result[1]){
                    currentResult[1] = result[1] ;
                    currentResult[0] = result[0] ;
                    currentResult[2] = position ;
                    titleMap.put(title , currentResult) ;
                }else if(currentResult[1] == result[1] && currentResult[0] > result[0]){
                    currentResult[1] = result[1] ;
                    currentResult[0] = result[0] ;
                    currentResult[2] = position ;
                    titleMap.put(title , currentResult) ;
                }
            }
        }
    }


    /**
     * Licence layouts: horizontal when the individual-business licence phrase is found, vertical
     * for the bare licence phrase, full for vertical plus a detected subtitle, and none when no
     * title was found.
     */
    enum LicenseType{
        licenseTypeFull,
        licenseTypeHorizontal ,
        licenseTypeVertical ,
        none
    }

    /**
     * Brute-force longest common substring: from every pair of start indexes it counts matching
     * characters forward. It returns {start in content, length}, and ties keep the first found,
     * scanning title starts and then content starts. Example: title ABC and content XBCY give {1,
     * 2}; no shared character gives {0, 0}; an empty array gives {-1, -1}.
     */
    private int[] getLCS(char[] title, char[] content){
        int max = -1 ;
        int position = -1 ;
        for (int tCounter = 0 ; tCounter < title.length ;tCounter++) {
            for (int cCounter = 0 ; cCounter < content.length ; cCounter++) {
                int count = 0;
                int i = tCounter;
                int j = cCounter;
                while (i < title.length && j < content.length) {
                    if (title[i++] != content[j++]) {
                        break;
                    }
                    count++;
                }
                if (max < count) {
                    max = count;
                    position = cCounter ;                                               //记录最长公共子串在content中的起始点
                }
            }
        }
        return new int[]{position , max} ;
    }
    
    /**
     * Best match so far for one keyword in the titled path; all positions stay -1 until
     * detectTitle finds a match.
     */
    private class FinalKeyWordObj{
        int LCL = BASE_POSITION ;                    //最长公共子串的长度
        int START_POS = BASE_POSITION ;                   //取标题出现的开始位置
        int WORD_POS = BASE_POSITION ;                     //标题出现在的块位置
        String detectContent ;                              //取出来的内容部分！
    }
}
