/*
 * Stores and reads workflow step records in a local table named by TAB_NAME, mapping each
 * Entity.WorkflowStepObj field to one column. The constructor makes sure the table exists before
 * any other call, so every new instance can save or query straight away, and clearTable drops and
 * rebuilds the table with the same schema. saveWorkStep writes UUIDs as strings and times through
 * Util.getTime. Both query methods read them back with UUID.fromString and Util.String2Date, so
 * the two directions must stay in step. The create, save and query code all take their column
 * names from the constants below.
 */
package com.ixrenix.quarora.dalex;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrenix.quarora.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ixrenix.software.easyinfo.dc.EtionDB;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class WorkStepDALEx {
	/**
	 * Set from EtionDB.get() in the constructor, and every statement in this class goes through
	 * it.
	 */
	private EtionDB db = null;
	// 表名称
	public static final String TAB_NAME = "xw_work_step";

	// 字段
	public static final String ID = "xw_id";
	/**
	 * SEQ, SUBMITER, HANDLER and ENTERPRISE_NUMBER are created as INTEGER columns and read with
	 * getInt, and every other column is VARCHAR.
	 */
	public static final String SEQ = "xw_seq";
	public static final String SUBMITER = "xw_submiter";
	public static final String HANDLER = "xw_handler";
	public static final String ENTERPRISE_NUMBER = "xw_enterprise_number";
	public static final String SUBMIT_PARAMETER = "xw_submit_parameter";
	public static final String SUBMIT_TIME = "xw_submit_time";
	public static final String WORK_ID = "xw_work_id";
	public static final String WORKFLOW_ID = "xw_workflow_id";
	public static final String CREATE_TIME = "xw_create_time";
	public static final String UPDATE_TIME = "xw_update_time";

	public WorkStepDALEx() {
		if (db == null) {
			db = EtionDB.get();
		}
		// The existence check means the create call runs only while the table is missing.
		boolean isExist = db.isTableExits(TAB_NAME);
		if (!isExist) {
			createDataFileTable();
		}
	}

	/**
	 * 创建流程审批步骤表
	 */
	public void createDataFileTable() {
		StringBuffer createTable = new StringBuffer();
		// ID is the primary key, so two steps with the same UUID string cannot be stored as
		// separate rows.
		createTable.append("CREATE TABLE IF NOT EXISTS ").append(TAB_NAME)
				.append("(").append(ID).append("  VARCHAR primary key,")
				.append(SEQ).append(" INTEGER,").append(SUBMITER)
				.append(" INTEGER,").append(HANDLER).append(" INTEGER,")
				.append(ENTERPRISE_NUMBER).append(" INTEGER,")
				.append(SUBMIT_PARAMETER).append(" VARCHAR,")
				.append(SUBMIT_TIME).append(" VARCHAR,").append(WORK_ID)
				.append(" VARCHAR,").append(WORKFLOW_ID).append(" VARCHAR,")
				.append(CREATE_TIME).append(" VARCHAR,").append(UPDATE_TIME)
				.append("  VARCHAR)");
		db.creatTable(createTable.toString(), TAB_NAME);
	}

	/**
	 * 清表
	 */
	public void clearTable() {
		// Dropping and then recreating removes every row and reapplies the current column set.
		db.deleteTable(TAB_NAME);
		createDataFileTable();
	}

	public void saveWorkStep(Entity.WorkflowStepObj workStep) {
		ContentValues values = new ContentValues();
		// id, workId and Workflowid are stored in their string form, and a null in any of them
		// throws here before db.save is reached.
		values.put(ID, workStep.id.toString());
		values.put(SEQ, workStep.seq);
		values.put(SUBMITER, workStep.submiter);
		values.put(HANDLER, workStep.handler);
		values.put(ENTERPRISE_NUMBER, workStep.enterpriseNumber);
		values.put(SUBMIT_PARAMETER, workStep.submitParameter);
		values.put(WORK_ID, workStep.workId.toString());
		values.put(WORKFLOW_ID, workStep.Workflowid.toString());
		// Times are stored as text from Util.getTime and must parse back through Util.String2Date
		// in the queries.
		values.put(CREATE_TIME, Util.getTime(workStep.createTime));
		values.put(UPDATE_TIME, Util.getTime(workStep.updateTime));
		db.save(TAB_NAME, values);
	}

	/**
	 * 获取流程状态对象
	 * 
	 * @param workId
	 * @return 查询失败时返回null
	 */
	public List<Entity.WorkflowStepObj> getWorkflowStepId(String workId) {
		List<Entity.WorkflowStepObj> workflowstepobjlist = new ArrayList<Entity.WorkflowStepObj>();
		Cursor cursor = null;
		try {
			StringBuffer findSql = new StringBuffer();
			findSql.append("select * from ").append(TAB_NAME)
					.append(" where ").append(WORK_ID).append("=? ");
			String[] params = { workId };
			// The work id is bound as a parameter instead of being joined into the SQL text.
			cursor = db.find(findSql.toString(), params);
			// A null cursor is the only case that returns null, and a query with no rows returns
			// an empty list.
			if (cursor == null) {
				return null;
			}
			while (cursor != null && cursor.moveToNext()) {
				Entity.WorkflowStepObj workflowstep = new Entity.WorkflowStepObj();
				// A stored id that is not a valid UUID makes fromString throw, and the catch then
				// returns only the steps built before that row.
				workflowstep.id = UUID.fromString(cursor.getString(cursor
						.getColumnIndex(ID)));
				workflowstep.workId = UUID.fromString(cursor.getString(cursor
								.getColumnIndex(WORK_ID)));
				workflowstep.Workflowid = UUID.fromString(cursor.getString(cursor
						.getColumnIndex(WORKFLOW_ID)));
				workflowstep.seq = cursor.getInt(cursor.getColumnIndex(SEQ));
				workflowstep.submiter = cursor.getInt(cursor
						.getColumnIndex(SUBMITER));
				workflowstep.handler = cursor.getInt(cursor
						.getColumnIndex(HANDLER));
				workflowstep.enterpriseNumber = cursor.getInt(cursor
						.getColumnIndex(ENTERPRISE_NUMBER));
				workflowstep.submitParameter = cursor.getString(cursor
						.getColumnIndex(SUBMIT_PARAMETER));
				workflowstep.createTime = Util.String2Date(cursor.getString(cursor
						.getColumnIndex(CREATE_TIME)));
				workflowstep.updateTime = Util.String2Date(cursor.getString(cursor
						.getColumnIndex(UPDATE_TIME)));
				workflowstepobjlist.add(workflowstep);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The finally block closes the cursor on every path, including the early null return
			// and a caught exception.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return workflowstepobjlist;
	}

	/**
	 * 根据操作人id查询
	 * 
	 * @param handler
	 * @return 最后一条匹配的记录
	 */
	public Entity.WorkflowStepObj getWorkflowStepByHandler(String workid, int handler) {
		Cursor cursor = null;
		Entity.WorkflowStepObj workflowstep = null;
		try {
			StringBuffer findSql = new StringBuffer();
			findSql.append("select * from ").append(TAB_NAME).append(" where ")
					.append(WORK_ID).append("=? and ").append(HANDLER).append("=?");
			// The int handler is turned into a string because every bound parameter here is a
			// string.
			String[] params = { workid, String.valueOf(handler) };
			cursor = db.find(findSql.toString(), params);
			if (cursor != null) {
				// Each row replaces the previous object, so with several matches only the last row
				// read is returned, and with no rows the starting null is returned.
				while (cursor != null && cursor.moveToNext()) {
					workflowstep = new Entity.WorkflowStepObj();
					workflowstep.id = UUID.fromString(cursor.getString(cursor
							.getColumnIndex(ID)));
					workflowstep.workId = UUID.fromString(cursor.getString(cursor
							.getColumnIndex(WORK_ID)));
					workflowstep.Workflowid = UUID.fromString(cursor.getString(cursor
							.getColumnIndex(WORKFLOW_ID)));
					workflowstep.seq = cursor.getInt(cursor.getColumnIndex(SEQ));
					workflowstep.submiter = cursor.getInt(cursor
							.getColumnIndex(SUBMITER));
					workflowstep.handler = cursor.getInt(cursor
							.getColumnIndex(HANDLER));
					workflowstep.enterpriseNumber = cursor.getInt(cursor
							.getColumnIndex(ENTERPRISE_NUMBER));
					workflowstep.submitParameter = cursor.getString(cursor
							.getColumnIndex(SUBMIT_PARAMETER));
					workflowstep.createTime = Util.String2Date(cursor.getString(cursor
							.getColumnIndex(CREATE_TIME)));
					workflowstep.updateTime = Util.String2Date(cursor.getString(cursor
							.getColumnIndex(UPDATE_TIME)));
				}
				return workflowstep;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// On an exception the object held at that moment is returned, which is null if no row
			// had been started.
			return workflowstep;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		// Reached only when the cursor is null.
		return null;
	}
}
