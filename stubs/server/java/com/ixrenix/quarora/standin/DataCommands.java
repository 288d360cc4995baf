// Data-source query of the stand-in for the enterprise platform server (see StandInServer), as
// the form data presenters (lists, sheet, subtotal, statistics, chart, catalogue, multi-link)
// send it through Util.requestDataSource in the Avro mode (MULTI_SERVER != "0"):
// BusinessMessageManagerService.optdatasource (14081): Guid session, int enterprise, DataObj
// {itemextend = data source id, itemvalue = Avro schema of the input fields, itemstream = the
// input record(s)} -> DataObj {itemvalue = schema of the row fields, itemstream = one record per
// row}. The rows of data source <id> are read from stubs/server/data/data/<id>.tsv (first line
// the field codes, one row per line, tab-separated); an input field that the rows carry and that
// has a value keeps only the rows with that value.
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import ixrenix.software.easyinfo.logic.AppContext;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.Decoder;
import org.apache.avro.io.DecoderFactory;

public final class DataCommands {

	/** Directory of the data source rows. */
	public static final String DATA_DIR = "stubs/server/data/data";

	/** Data source unknown to the stand-in. */
	public static final int NO_DATASOURCE = -25020;

	private DataCommands() {
	}

	public static void registerAll(StandInServer server) {
		final StandInStore store = server.store();

		server.register(CommandIDs.elsp_maBusinessMessageManagerService.optdatasourceMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.DataObj input = Entity.getdataobj(rq.args);
			if (store.sessionUser(session) == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话无效，请重新登录");
				Entity.write(rp.value, (Entity.DataObj) null);
				return;
			}
			List<String[]> table = input == null ? null : read(input.itemextend);
			if (table == null) {
				rp.fail(NO_DATASOURCE, "数据源不存在");
				Entity.write(rp.value, (Entity.DataObj) null);
				return;
			}
			Entity.DataObj out = new Entity.DataObj();
			out.itemkey = "schema";
			out.itemextend = input.itemextend;
			out.itemvalue = schema(table.get(0));
			out.itemstream = AppContext.serializationSchema(out.itemvalue, select(table, conditions(input)));
			Entity.write(rp.value, out);
		});
	}

	/**
	 * The row schema in the server's compact JSON form, the one AppContext.deserializeSchema takes
	 * apart (field names between "name":" and the next quote).
	 */
	private static String schema(String[] fields) {
		StringBuilder sb = new StringBuilder("{\"namespace\":\"com.navteq.avro\",\"name\":\"FacebookUser\",\"type\":\"record\",\"fields\":[");
		for (int f = 0; f < fields.length; f++) {
			sb.append(f == 0 ? "" : ",").append("{\"name\":\"").append(fields[f]).append("\",\"type\":\"string\"}");
		}
		return sb.append("]}").toString();
	}

	/** The input fields of the first input record (Itemcode = field, Itemname = value). */
	private static Entity.DictionaryObj[] conditions(Entity.DataObj input) throws IOException {
		if (input.itemvalue == null || input.itemstream == null || input.itemstream.length == 0) {
			return new Entity.DictionaryObj[0];
		}
		Schema schema = new Schema.Parser().parse(input.itemvalue);
		Decoder decoder = DecoderFactory.get().binaryDecoder(input.itemstream, null);
		GenericRecord record = new GenericDatumReader<GenericRecord>(schema).read(null, decoder);
		List<Entity.DictionaryObj> c = new ArrayList<Entity.DictionaryObj>();
		for (Schema.Field field : schema.getFields()) {
			Object v = record.get(field.name());
			c.add(new Entity.DictionaryObj(v == null ? "" : v.toString(), field.name()));
		}
		return c.toArray(new Entity.DictionaryObj[c.size()]);
	}

	/** Rows of the table (first entry: field codes) that match every condition on a field they carry. */
	private static Vector<Entity.DictionaryObj[]> select(List<String[]> table, Entity.DictionaryObj[] conditions) {
		String[] fields = table.get(0);
		Vector<Entity.DictionaryObj[]> rows = new Vector<Entity.DictionaryObj[]>();
		for (int r = 1; r < table.size(); r++) {
			String[] values = table.get(r);
			boolean match = true;
			for (Entity.DictionaryObj c : conditions) {
				if (c == null || c.Itemcode == null || c.Itemname == null || c.Itemname.trim().length() == 0) {
					continue;
				}
				for (int f = 0; f < fields.length; f++) {
					if (fields[f].equalsIgnoreCase(c.Itemcode.trim()) && !c.Itemname.trim().equals(f < values.length ? values[f] : "")) {
						match = false;
					}
				}
			}
			if (match) {
				rows.add(row(fields, values));
			}
		}
		return rows;
	}

	private static Entity.DictionaryObj[] row(String[] fields, String[] values) {
		Entity.DictionaryObj[] row = new Entity.DictionaryObj[fields.length];
		for (int f = 0; f < fields.length; f++) {
			row[f] = new Entity.DictionaryObj(f < values.length ? values[f] : "", fields[f]);
		}
		return row;
	}

	/** The data source's table, or null when the stand-in has none under that id. */
	static List<String[]> read(String dsid) throws IOException {
		if (dsid == null || !dsid.matches("[A-Za-z0-9_-]+")) {
			return null;
		}
		Path file = Paths.get(DATA_DIR, dsid + ".tsv");
		if (!Files.isRegularFile(file)) {
			return null;
		}
		List<String[]> table = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				table.add(line.split("\t", -1));
			}
		}
		return table.isEmpty() ? null : table;
	}
}
