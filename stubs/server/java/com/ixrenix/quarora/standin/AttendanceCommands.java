// Attendance side of the stand-in for the enterprise platform server (see StandInServer): a form
// submitted (submitbussiness) to the attendance data source carries the attendance widget's value
// "type;yyyy-MM-dd HH:mm:ss"; the server turns it into the user's attendance record (data source
// attendhist: usernumber, xwattendancedate, xwattendancetype, xwattendancesbegintime,
// xwattendancestatus), which the attendance calendar's extend panel reads back per day. The
// submission itself is then stored by FormCommands as any other.
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AttendanceCommands {

	/** The data source the attendance form submits to (stubs/server/data/form/datasources.properties, attend). */
	public static final String ATTEND_DS = "6f1c2a10-0000-4000-8000-00000000a173";
	/** The attendance records (attendhist). */
	public static final String HISTORY_DS = "6f1c2a10-0000-4000-8000-00000000a174";

	private AttendanceCommands() {
	}

	private static String value(Entity.DictionaryObj[] values, String key) {
		if (values != null) {
			for (Entity.DictionaryObj d : values) {
				if (d != null && key.equals(d.Itemcode)) {
					return d.Itemname;
				}
			}
		}
		return null;
	}

	public static void registerAll(final StandInServer server) {
		// BusinessMessageManagerService.submitbussiness: UUID sessionid, int enterprisenumber,
		// WorkflowMessageObj -> UUID (answered by FormCommands).
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.submitbussinessMethod, (rq, rp) -> {
			rq.args.getGuid();
			rq.args.getInt32();
			Entity.WorkflowMessageObj m = Entity.getworkflowmessageobj(rq.args);
			FormCommands.FormStore forms = FormCommands.store(server);
			FormCommands.DataSource history = forms == null ? null : forms.dataSource(HISTORY_DS);
			String sign = m == null ? null : value(m.keyvalue, "sign");
			if (history != null && m.datasourceid != null && ATTEND_DS.equalsIgnoreCase(m.datasourceid.toString())
					&& sign != null && sign.matches("\\d;\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
				Map<String, String> record = new LinkedHashMap<String, String>();
				record.put("usernumber", value(m.keyvalue, "usernumber"));
				record.put("xwattendancedate", sign.substring(2, 12));
				record.put("xwattendancetype", sign.substring(0, 1));
				record.put("xwattendancesbegintime", sign.substring(13));
				record.put("xwattendancestatus", "");
				history.append(record);
			}
			throw new StandInServer.NotMine();
		});
	}
}
