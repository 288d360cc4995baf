/*
 * Gson data model for an OCR reply: a log id, the list of recognized word entries, their count and
 * a direction value, each bound by @SerializedName to its snake_case JSON key.
 */
package net.quarora.xtiondroid.bdVisionDroid.pojo.bdOcrPojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BdOcrResponse {

	@SerializedName("log_id")
	private long logId;

	@SerializedName("words_result")
	private List<WordsResultItem> wordsResult;

	/**
	 * Copied as sent; nothing here checks it against the size of wordsResult, and wordsResult
	 * stays null if its key is missing from the JSON.
	 */
	@SerializedName("words_result_num")
	private int wordsResultNum;

	@SerializedName("direction")
	private int direction;

	public void setLogId(long logId){
		this.logId = logId;
	}

	public long getLogId(){
		return logId;
	}

	public void setWordsResult(List<WordsResultItem> wordsResult){
		this.wordsResult = wordsResult;
	}

	public List<WordsResultItem> getWordsResult(){
		return wordsResult;
	}

	public void setWordsResultNum(int wordsResultNum){
		this.wordsResultNum = wordsResultNum;
	}

	public int getWordsResultNum(){
		return wordsResultNum;
	}

	public void setDirection(int direction){
		this.direction = direction;
	}

	public int getDirection(){
		return direction;
	}

	@Override
 	public String toString(){
		return 
			"BdOcrResponse{" + 
			"log_id = '" + logId + '\'' + 
			",words_result = '" + wordsResult + '\'' + 
			",words_result_num = '" + wordsResultNum + '\'' + 
			",direction = '" + direction + '\'' + 
			"}";
		}
}
