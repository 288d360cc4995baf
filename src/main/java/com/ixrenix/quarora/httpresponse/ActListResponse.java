/*
 * Gson model of a list response whose response_params is an array of process task items, plus a
 * converter that turns those items into Entity rows. generateRowObj reads the items of the
 * response passed to it rather than this one. It yields one RowObj per item, indexed from 0 in
 * list order, and each row holds twenty key/value pairs in a fixed order.
 */
package com.ixrenix.quarora.httpresponse;

import com.google.gson.annotations.SerializedName;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;

public class ActListResponse extends HttpProtocol.CommonResponse {

	/**
	 * Keeps the JSON array order, which generateRowObj carries into the rows it builds.
	 */
	@SerializedName("response_params")
	private List<ResponseParamsItem> responseParams;

	/**
	 * Stays 0 when the JSON has no request_id.
	 */
	@SerializedName("request_id")
	private long requestId;

	/**
	 * Replaces the whole list; generateRowObj reads whatever list the given response holds at call
	 * time.
	 */
	public void setResponseParams(List<ResponseParamsItem> responseParams) {
		this.responseParams = responseParams;
	}

	public List<ResponseParamsItem> getResponseParams() {
		return responseParams;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public long getRequestId() {
		return requestId;
	}

	/**
	 * Writes the status field inherited from HttpProtocol.CommonResponse.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The list prints through each item's own toString.
	 */
	@Override
	public String toString() {
		return 
			"ActListResponse{" +
			"response_params = '" + responseParams + '\'' +
			",request_id = '" + requestId + '\'' + 
			",status = '" + status + '\'' + 
			"}";
		}

	/**
	 * A null response_params list throws NullPointerException in the loop below, and an empty list
	 * returns an empty result.
	 */
	public List<Entity.RowObj> generateRowObj(ActListResponse originData) {
		List<Entity.RowObj> result = new ArrayList<>();

		// Counts rows across the loop, so the third item gets RowIndex 2.
		int rowCounter = 0;
		for (ActListResponse.ResponseParamsItem data : originData.getResponseParams()) {
			Entity.RowObj rowObj = new Entity.RowObj();
			// Twenty slots match the twenty keys written below, at indexes 0 through 19; adding a
			// key means growing the array, or the extra write throws
			// ArrayIndexOutOfBoundsException.
			Entity.DictionaryObj[] objArray = new Entity.DictionaryObj[20];
			int counter = 0;
			rowObj.RowIndex = rowCounter;
			rowCounter++;
			// Every slot needs its own object first, since the writes below set fields on the
			// element and a null element would throw.
			for (int index = 0; index < objArray.length; index++) {
				objArray[index] = new Entity.DictionaryObj();
			}

			// counter walks the slots in write order; Itemcode holds the key and Itemname the
			// item's value, which is null when the JSON lacked it.
			objArray[counter].Itemcode = "processInstanceId";
			objArray[counter].Itemname = data.getProcessInstanceId();
			counter++;
			objArray[counter].Itemcode = "processDefineKey";
			objArray[counter].Itemname = data.getProcessDefineKey();
			counter++;
			objArray[counter].Itemcode = "hasEnd";
			// The boolean becomes "true" or "false".
			objArray[counter].Itemname = String.valueOf(data.isHasEnd());
			counter++;
			objArray[counter].Itemcode = "taskKey";
			objArray[counter].Itemname = data.getTaskKey();
			counter++;
			objArray[counter].Itemcode = "deleteReason";
			objArray[counter].Itemname = data.getDeleteReason();
			counter++;
			objArray[counter].Itemcode = "processDefineId";
			objArray[counter].Itemname = data.getProcessDefineId();
			counter++;
			objArray[counter].Itemcode = "processDefineName";
			objArray[counter].Itemname = data.getProcessDefineName();
			counter++;
			objArray[counter].Itemcode = "applyUserName";
			objArray[counter].Itemname = data.getApplyUserName();
			counter++;
			// The fallBack key carries the fallBackName text, not the boolean fallBack field.
			objArray[counter].Itemcode = "fallBack";
			objArray[counter].Itemname = data.getFallBackName();
			counter++;
			objArray[counter].Itemcode = "createTime";
			objArray[counter].Itemname = data.getCreateTime();
			counter++;
			objArray[counter].Itemcode = "applyUserCode";
			objArray[counter].Itemname = data.getApplyUserCode();
			counter++;
			objArray[counter].Itemcode = "bizId";
			objArray[counter].Itemname = data.getBizId();
			counter++;
			objArray[counter].Itemcode = "statusName";
			objArray[counter].Itemname = data.getStatusName();
			counter++;
			objArray[counter].Itemcode = "taskName";
			objArray[counter].Itemname = data.getTaskName();
			counter++;
			objArray[counter].Itemcode = "endTime";
			objArray[counter].Itemname = data.getEndTime();
			counter++;
			objArray[counter].Itemcode = "applyTime";
			objArray[counter].Itemname = data.getApplyTime();
			counter++;
			// rowNumber passes through as the string it arrived as.
			objArray[counter].Itemcode = "rowNumber";
			objArray[counter].Itemname = data.getRowNumber();
			counter++;
			objArray[counter].Itemcode = "taskId";
			objArray[counter].Itemname = data.getTaskId();
			counter++;
			objArray[counter].Itemcode = "processInstanceName";
			objArray[counter].Itemname = data.getProcessInstanceName();
			counter++;
			// This is the last slot, index 19, so no increment follows.
			objArray[counter].Itemcode = "status";
			objArray[counter].Itemname = data.getStatus();

			// Each row gets its own array, so rows share no DictionaryObj.
			rowObj.Values = objArray;
			result.add(rowObj);
		}
		return result;
	}

	/**
	 * Non-static inner class; each field reads the JSON key of the same name.
	 */
	class ResponseParamsItem{

		@SerializedName("hasAssigned")
		private boolean hasAssigned;

		@SerializedName("fallBackName")
		private String fallBackName;

		/**
		 * Fills slot 0 of every row, ahead of the other keys.
		 */
		@SerializedName("processInstanceId")
		private String processInstanceId;

		@SerializedName("processDefineKey")
		private String processDefineKey;

		/**
		 * Copied into rows as "true" or "false" text.
		 */
		@SerializedName("hasEnd")
		private boolean hasEnd;

		@SerializedName("taskKey")
		private String taskKey;

		@SerializedName("deleteReason")
		private String deleteReason;

		@SerializedName("processDefineId")
		private String processDefineId;

		@SerializedName("processDefineName")
		private String processDefineName;

		@SerializedName("applyUserName")
		private String applyUserName;

		/**
		 * A boolean, separate from the fallBackName string that fills the row's fallBack key.
		 */
		@SerializedName("fallBack")
		private boolean fallBack;

		/**
		 * Time values stay as the strings received; no parsing happens in this class.
		 */
		@SerializedName("createTime")
		private String createTime;

		@SerializedName("applyUserCode")
		private String applyUserCode;

		@SerializedName("bizId")
		private String bizId;

		@SerializedName("statusName")
		private String statusName;

		@SerializedName("taskName")
		private String taskName;

		@SerializedName("endTime")
		private String endTime;

		@SerializedName("applyTime")
		private String applyTime;

		/**
		 * A string in the JSON model, copied unchanged into the row's rowNumber key.
		 */
		@SerializedName("rowNumber")
		private String rowNumber;

		@SerializedName("taskId")
		private String taskId;

		@SerializedName("processInstanceName")
		private String processInstanceName;

		/**
		 * The item's own status, distinct from the inherited response status; it fills each row's
		 * last slot.
		 */
		@SerializedName("status")
		private String status;

		public void setHasAssigned(boolean hasAssigned) {
			this.hasAssigned = hasAssigned;
		}

		public boolean isHasAssigned() {
			return hasAssigned;
		}

		public void setFallBackName(String fallBackName) {
			this.fallBackName = fallBackName;
		}

		public String getFallBackName() {
			return fallBackName;
		}

		public void setProcessInstanceId(String processInstanceId) {
			this.processInstanceId = processInstanceId;
		}

		public String getProcessInstanceId() {
			return processInstanceId;
		}

		public void setProcessDefineKey(String processDefineKey) {
			this.processDefineKey = processDefineKey;
		}

		public String getProcessDefineKey() {
			return processDefineKey;
		}

		public void setHasEnd(boolean hasEnd) {
			this.hasEnd = hasEnd;
		}

		public boolean isHasEnd() {
			return hasEnd;
		}

		public void setTaskKey(String taskKey) {
			this.taskKey = taskKey;
		}

		public String getTaskKey() {
			return taskKey;
		}

		public void setDeleteReason(String deleteReason) {
			this.deleteReason = deleteReason;
		}

		public String getDeleteReason() {
			return deleteReason;
		}

		public void setProcessDefineId(String processDefineId) {
			this.processDefineId = processDefineId;
		}

		public String getProcessDefineId() {
			return processDefineId;
		}

		public void setProcessDefineName(String processDefineName) {
			this.processDefineName = processDefineName;
		}

		public String getProcessDefineName() {
			return processDefineName;
		}

		public void setApplyUserName(String applyUserName) {
			this.applyUserName = applyUserName;
		}

		public String getApplyUserName() {
			return applyUserName;
		}

		public void setFallBack(boolean fallBack) {
			this.fallBack = fallBack;
		}

		public boolean isFallBack() {
			return fallBack;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setApplyUserCode(String applyUserCode) {
			this.applyUserCode = applyUserCode;
		}

		public String getApplyUserCode() {
			return applyUserCode;
		}

		public void setBizId(String bizId) {
			this.bizId = bizId;
		}

		public String getBizId() {
			return bizId;
		}

		public void setStatusName(String statusName) {
			this.statusName = statusName;
		}

		public String getStatusName() {
			return statusName;
		}

		public void setTaskName(String taskName) {
			this.taskName = taskName;
		}

		public String getTaskName() {
			return taskName;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setApplyTime(String applyTime) {
			this.applyTime = applyTime;
		}

		public String getApplyTime() {
			return applyTime;
		}

		public void setRowNumber(String rowNumber) {
			this.rowNumber = rowNumber;
		}

		public String getRowNumber() {
			return rowNumber;
		}

		public void setTaskId(String taskId) {
			this.taskId = taskId;
		}

		public String getTaskId() {
			return taskId;
		}

		public void setProcessInstanceName(String processInstanceName) {
			this.processInstanceName = processInstanceName;
		}

		public String getProcessInstanceName() {
			return processInstanceName;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getStatus() {
			return status;
		}

		/**
		 * Every field, booleans included, is wrapped in quotes.
		 */
		@Override
		public String toString() {
			return "ResponseParamsItem{" +
					"hasAssigned = '" + hasAssigned + '\'' +
					",fallBackName = '" + fallBackName + '\'' +
					",processInstanceId = '" + processInstanceId + '\'' +
					",processDefineKey = '" + processDefineKey + '\'' +
					",hasEnd = '" + hasEnd + '\'' +
					",taskKey = '" + taskKey + '\'' +
					",deleteReason = '" + deleteReason + '\'' +
					",processDefineId = '" + processDefineId + '\'' +
					",processDefineName = '" + processDefineName + '\'' +
					",applyUserName = '" + applyUserName + '\'' +
					",fallBack = '" + fallBack + '\'' +
					",createTime = '" + createTime + '\'' +
					",applyUserCode = '" + applyUserCode + '\'' +
					",bizId = '" + bizId + '\'' +
					",statusName = '" + statusName + '\'' +
					",taskName = '" + taskName + '\'' +
					",endTime = '" + endTime + '\'' +
					",applyTime = '" + applyTime + '\'' +
					",rowNumber = '" + rowNumber + '\'' +
					",taskId = '" + taskId + '\'' +
					",processInstanceName = '" + processInstanceName + '\'' +
					",status = '" + status + '\'' +
					"}";
		}
	}

}
