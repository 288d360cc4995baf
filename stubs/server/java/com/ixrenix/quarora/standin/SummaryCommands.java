// Part of the stand-in for the enterprise platform server (see StandInServer): summary data
// sources that the server computes from the rows of another data source of the form data
// (FormCommands), as the subtotal (stt) asks its ds1 for the figures of the rows its ds2 lists.
// BusinessMessageManagerService.optdatasource (14081): Guid session, int enterprise, DataObj
// {itemextend = data source id, itemvalue = Avro schema of the input fields, itemstream = the
// input record} -> DataObj {itemvalue = schema of the row fields, itemstream = one record}.
// A request for any other data source is left to the earlier handlers (NotMine).
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.DecoderFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.AppContext;

public final class SummaryCommands {

	/** The sales summary: count of lines, sum of qty and of amount of the sales lines that match the input. */
	public static final String SALES_SUMMARY = "6f1c2a10-0000-4000-8000-000000000622";
	/** The sales lines it sums (ds.saleslines of datasources.properties). */
	public static final String SALES_LINES = "6f1c2a10-0000-4000-8000-000000000621";

	private SummaryCommands() {
	}

	public static void registerAll(final StandInServer server) {
		final StandInStore users = server.store();
		server.register(CommandIDs.elsp_maBusinessMessageManagerService.optdatasourceMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.DataObj in = Entity.getdataobj(rq.args);
			if (in == null || !SALES_SUMMARY.equalsIgnoreCase(in.itemextend)) {
				throw new StandInServer.NotMine();
			}
			if (users.sessionUser(session) == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话已失效，请重新登录");
				Entity.write(rp.value, (Entity.DataObj) null);
				return;
			}
			List<Map<String, String>> lines = FormCommands.store(server).dataSource(SALES_LINES).query(conditions(in));
			BigDecimal qty = BigDecimal.ZERO;
			BigDecimal amount = BigDecimal.ZERO;
			for (Map<String, String> line : lines) {
				qty = qty.add(new BigDecimal(line.get("qty")));
				amount = amount.add(new BigDecimal(line.get("amount")));
			}
			String[][] row = {{"count", String.valueOf(lines.size())}, {"qty", qty.toPlainString()}, {"amount", amount.toPlainString()}};
			Entity.DataObj out = new Entity.DataObj();
			out.itemkey = "schema";
			out.itemextend = in.itemextend;
			StringBuilder schema = new StringBuilder("{\"namespace\":\"com.navteq.avro\",\"name\":\"Row\",\"type\":\"record\",\"fields\":[");
			Entity.DictionaryObj[] record = new Entity.DictionaryObj[row.length];
			for (int f = 0; f < row.length; f++) {
				schema.append(f == 0 ? "" : ",").append("{\"name\":\"").append(row[f][0]).append("\",\"type\":\"string\"}");
				record[f] = new Entity.DictionaryObj(row[f][1], row[f][0]);
			}
			out.itemvalue = schema.append("]}").toString();
			Vector<Entity.DictionaryObj[]> rows = new Vector<Entity.DictionaryObj[]>();
			rows.add(record);
			out.itemstream = AppContext.serializationSchema(out.itemvalue, rows);
			Entity.write(rp.value, out);
		});
	}

	/** The fields of the input record (field -> value). */
	private static Map<String, String> conditions(Entity.DataObj in) throws IOException {
		Map<String, String> c = new HashMap<String, String>();
		if (in.itemvalue == null || in.itemstream == null || in.itemstream.length == 0) {
			return c;
		}
		Schema schema = new Schema.Parser().parse(in.itemvalue);
		BinaryDecoder decoder = DecoderFactory.get().binaryDecoder(in.itemstream, null);
		GenericRecord r = new GenericDatumReader<GenericRecord>(schema).read(null, decoder);
		for (Schema.Field f : schema.getFields()) {
			c.put(f.name(), r.get(f.name()) == null ? "" : r.get(f.name()).toString());
		}
		return c;
	}
}
