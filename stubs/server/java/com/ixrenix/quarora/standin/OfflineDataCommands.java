// Offline-data commands of the stand-in for the enterprise platform server (see StandInServer):
// the list of offline data files of the enterprise (getdatafiles) and the download path of one file
// (getfilepathbytype, business type 3). Data: stubs/server/data/offline/datafiles.properties; the
// exported files (SQLite) under stubs/server/data/home/files/offline/, downloaded from the HTTP side.
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

public final class OfflineDataCommands {

	public static final String DATA_DIR = "stubs/server/data/offline/";

	/** Where the HTTP side (HomeFileServer on the app's UPDATE_URL port) serves the exported files. */
	public static final String FILE_URL = "http://127.0.0.1:10380/offline/";

	/** The requested file has not been exported on the server (no file to download). */
	public static final int FILE_NOT_EXPORTED = 1;

	/** One data file row: the DataFileObj plus the name of its table. */
	static final class DataFile {
		Entity.DataFileObj obj = new Entity.DataFileObj();
		String table;
	}

	private OfflineDataCommands() {
	}

	public static void registerAll(StandInServer server) {
		final StandInStore store = server.store();
		final List<DataFile> files = load();

		// RichTextMessageManagerService.getdatafiles: int enterprisenumber, UUID sessionid,
		// int usernumber, DictionaryObj[] paras -> DataFileObj[] of the enterprise.
		server.register(CommandIDs.elsp_maRichTextMessageManagerService.getdatafilesMethod, (rq, rp) -> {
			int ent = rq.args.getInt32();
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.getdictionaryobjArray(rq.args);
			if (store.sessionUser(session) == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话已失效");
				Entity.write(rp.value, (Entity.DataFileObj[]) null);
				return;
			}
			List<Entity.DataFileObj> out = new ArrayList<Entity.DataFileObj>();
			for (DataFile f : files) {
				if (f.obj.enterprisenumber == ent) {
					out.add(f.obj);
				}
			}
			Entity.write(rp.value, out.toArray(new Entity.DataFileObj[0]));
		});

		// RichTextMessageManagerService.getfilepathbytype: int enterprisenumber, UUID sessionid,
		// int usernumber, int businesstype, DictionaryObj[] paras (datasourceid, returntype,
		// changetime) -> DictionaryObj[] filepath / tablename / enctrans / returntype.
		server.register(CommandIDs.elsp_maRichTextMessageManagerService.getfilepathbytypeMethod, (rq, rp) -> {
			int ent = rq.args.getInt32();
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			rq.args.getInt32();
			Entity.DictionaryObj[] paras = Entity.getdictionaryobjArray(rq.args);
			if (store.sessionUser(session) == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话已失效");
				Entity.write(rp.value, (Entity.DictionaryObj[]) null);
				return;
			}
			String ds = null;
			String returntype = "";
			if (paras != null) {
				for (Entity.DictionaryObj p : paras) {
					if (p != null && "datasourceid".equals(p.Itemcode)) {
						ds = p.Itemname;
					} else if (p != null && "returntype".equals(p.Itemcode)) {
						returntype = p.Itemname;
					}
				}
			}
			for (DataFile f : files) {
				if (f.obj.enterprisenumber == ent && f.obj.datasourceid.toString().equals(ds)) {
					Path db = Paths.get(HomeFileServer.FILE_DIR, "offline", f.table + ".db");
					if (!Files.exists(db)) {
						break;
					}
					Entity.write(rp.value, new Entity.DictionaryObj[] {
							new Entity.DictionaryObj(FILE_URL + f.table + ".db", "filepath"),
							new Entity.DictionaryObj(f.table, "tablename"),
							new Entity.DictionaryObj("0", "enctrans"),
							new Entity.DictionaryObj(returntype, "returntype") });
					return;
				}
			}
			rp.fail(FILE_NOT_EXPORTED, "离线文件尚未生成");
			Entity.write(rp.value, (Entity.DictionaryObj[]) null);
		});
	}

	static List<DataFile> load() {
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(Paths.get(DATA_DIR + "datafiles.properties"), StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_DIR + "datafiles.properties", e);
		}
		TreeMap<Integer, String> rows = new TreeMap<Integer, String>();
		for (String k : p.stringPropertyNames()) {
			if (k.startsWith("file.")) {
				rows.put(Integer.valueOf(k.substring(5)), p.getProperty(k));
			}
		}
		List<DataFile> out = new ArrayList<DataFile>();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (String row : rows.values()) {
			String[] c = row.split("\\|", -1);
			DataFile f = new DataFile();
			f.obj.enterprisenumber = Integer.parseInt(c[0].trim());
			f.obj.fileid = UUID.fromString(c[1].trim());
			f.obj.filename = c[2].trim();
			f.obj.datasourceid = UUID.fromString(c[3].trim());
			f.obj.filetype = Integer.parseInt(c[4].trim());
			try {
				f.obj.filedate = fmt.parse(c[5].trim());
			} catch (java.text.ParseException e) {
				throw new IllegalStateException("bad date " + c[5], e);
			}
			f.obj.filestatus = Integer.parseInt(c[6].trim());
			f.obj.important = c[7].trim();
			f.obj.backupfields = new Entity.DictionaryObj[0];
			f.table = c[8].trim();
			out.add(f);
		}
		return out;
	}
}
