/*
 * Plain holder for one row of the enterprise data-file table, filled field by field by the
 * EnterpriseDataDALEx query methods, with each column value kept as a String. progress is the one
 * field with no table column, so it lives only in memory and is lost whenever the object is
 * rebuilt from the table.
 */
package com.ixrenix.quarora.dalex;

/**
 * @类功能描述: 企业数据源
 */
public class EnterpriseDataFileObj {
	
	private String fileid;              //数据源Id
	private String fileName;            //数据源名称
	private String datasourceid;		//数据源数据链接表id
	private String localfiledate;		//数据源客户端更新日期
	/**
	 * Loaded from the serverfiledate column; saveDataFile writes it with the same value as
	 * localfiledate.
	 */
	private String serverfiledate;
	private String filestatus;			//文件有效状态
	private String filetype;			//文件更新方式
	private String updateFlag;          //数据源是否需要更新
	/**
	 * Holds the value of the downflag column. The queries select "2" for files waiting to be
	 * parsed and count only "1" as finished.
	 */
	private String praseFlag;           //数据源是否需要解析
	private String saveTableName;       //数据源保存进数据库的表名
	private String savePath;            //数据源下载文件的本地存储路径
	private String downUrl;             //数据源下载URl
	/**
	 * Read from the enctrans column, but only by the save-path and file-name lookups; saveDataFile
	 * writes "0".
	 */
	private String enctrans;
	/**
	 * Read from the issqlite column, but only by the save-path and file-name lookups; saveDataFile
	 * writes "0".
	 */
	private String issqlite;	
	/**
	 * Read from the changetime column, but filled only by queryAll.
	 */
	private String changetime;
	private int progress;               //下载进度（百分比）
	
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	public String getEnctrans() {
		return enctrans;
	}
	public void setEnctrans(String enctrans) {
		this.enctrans = enctrans;
	}
	public String getIssqlite() {
		return issqlite;
	}
	public void setIssqlite(String issqlite) {
		this.issqlite = issqlite;
	}
	public String getFileid() {
		return fileid;
	}
	public void setFileid(String fileid) {
		this.fileid = fileid;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getDatasourceid() {
		return datasourceid;
	}
	public void setDatasourceid(String datasourceid) {
		this.datasourceid = datasourceid;
	}
	public String getLocalfiledate() {
		return localfiledate;
	}
	public void setLocalfiledate(String localfiledate) {
		this.localfiledate = localfiledate;
	}
	public String getServerfiledate() {
		return serverfiledate;
	}
	public void setServerfiledate(String serverfiledate) {
		this.serverfiledate = serverfiledate;
	}
	public String getUpdateFlag() {
		return updateFlag;
	}
	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}
	public String getPraseFlag() {
		return praseFlag;
	}
	public void setPraseFlag(String praseFlag) {
		this.praseFlag = praseFlag;
	}
	public String getSaveTableName() {
		return saveTableName;
	}
	public void setSaveTableName(String saveTableName) {
		this.saveTableName = saveTableName;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	public String getFilestatus() {
		return filestatus;
	}
	public void setFilestatus(String filestatus) {
		this.filestatus = filestatus;
	}
	public String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	public String getFiletype() {
		return filetype;
	}
	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}
	public String getChangetime() {
		return changetime;
	}
	public void setChangetime(String changetime) {
		this.changetime = changetime;
	}

}
