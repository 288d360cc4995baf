// Media part of the stand-in enterprise server: serves the media workflow (a store-collection form with
// the code, photo, attachment, call-record, signature, recording and AI shelf-photo widgets, and a WeChat share menu) from stubs/server/data/media/form/
// through the form engine's workflow commands (FormCommands), so it is listed, opened and submitted
// like any other workflow. It also keeps the files a form uploads before it is submitted: the
// client asks queryfsfiles (14080) which chunks of a file the server holds, sends the missing ones
// with uploadfschunks (14079), and the file is complete once every chunk is in and its MD5 matches;
// complete files are kept (uploaded(name)) and named by a url.
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaCommands {

	public static final String DATA_DIR = "stubs/server/data/media/form";
	/** The media workflow of media.xwf. */
	public static final UUID MEDIA_WORKFLOW = UUID.fromString("7a2d3b20-0000-4000-8000-000000000001");

	private MediaCommands() {
	}

	/** A file being uploaded: its description and the chunks received so far. */
	public static class Upload {
		public String fileid;
		public String filename;
		public int length;
		public String md5;
		public String contenttype;
		public int chunktotal;
		public final TreeMap<Integer, byte[]> chunks = new TreeMap<Integer, byte[]>();
		/** Set once the file is complete. */
		public String url;
		public byte[] data;
	}

	/** Uploads by file id; complete files are also found by their name (UUID.jpeg, UUID.3gp). */
	private static final Map<String, Upload> UPLOADS = new ConcurrentHashMap<String, Upload>();
	private static final Map<String, Upload> FILES = new ConcurrentHashMap<String, Upload>();

	/** The complete uploaded file of this name, or null. */
	public static Upload uploaded(String filename) {
		return FILES.get(filename);
	}

	private static Entity.FSFilesObj describe(Upload u) {
		Entity.FSFilesObj f = new Entity.FSFilesObj();
		f.fileid = u.fileid;
		f.filename = u.filename;
		f.length = u.length;
		f.md5 = u.md5;
		f.contenttype = u.contenttype;
		f.chunktotal = u.chunktotal;
		f.url = u.url;
		StringBuilder held = new StringBuilder();
		for (Integer n : u.chunks.keySet()) {
			held.append(held.length() == 0 ? "" : ",").append(n);
		}
		// no chunk yet: no list (an empty list is no list of chunk numbers)
		f.uploadchunks = held.length() == 0 ? null : held.toString();
		return f;
	}

	/** Joins the chunks once all are in; the file is kept when its length and MD5 are the ones announced. */
	private static void complete(Upload u) throws Exception {
		if (u.url != null || u.chunks.size() < u.chunktotal) {
			return;
		}
		java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
		for (int n = 1; n <= u.chunktotal; n++) {
			byte[] c = u.chunks.get(n);
			if (c == null) {
				return;
			}
			all.write(c);
		}
		byte[] data = all.toByteArray();
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02x", b & 0xFF));
		}
		if (data.length != u.length || (u.md5 != null && !u.md5.equalsIgnoreCase(hex.toString()))) {
			u.chunks.clear();
			return;
		}
		u.data = data;
		u.url = "img://" + u.filename;
		FILES.put(u.filename, u);
	}

	public static void registerAll(StandInServer server) {
		FormCommands.Workflow w = new FormCommands.Workflow();
		w.id = MEDIA_WORKFLOW;
		w.name = "门店采集";
		w.keyword = "media";
		w.nodecode = "02";
		w.enterprise = 10001;
		Path dir = Paths.get(DATA_DIR);
		try {
			for (String f : new String[] { "media.xwf", "media.rtx", "media.xmp" }) {
				w.files.add(new String[] { f, new String(Files.readAllBytes(dir.resolve(f)), StandardCharsets.UTF_8) });
			}
		} catch (IOException e) {
			throw new IllegalStateException("media form data missing under " + dir.toAbsolutePath(), e);
		}
		FormCommands.store(server).workflows.add(w);

		final StandInStore users = server.store();
		// RichTextMessageManagerService.queryfsfiles: UUID sessionid, int enterprisenumber,
		// FSFilesObj (fileid, filename, length, md5, chunk size and total), DataObj[] -> FSFilesObj
		// with the chunks held ("1,2,3", none: null) and, when complete, its url.
		server.register(CommandIDs.elsp_maRichTextMessageManagerService.queryfsfilesMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.FSFilesObj file = Entity.getfsfilesobj(rq.args);
			Entity.getdataobjArray(rq.args);
			if (users.sessionUser(session) == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话已失效，请重新登录");
				Entity.write(rp.value, (Entity.FSFilesObj) null);
				return;
			}
			if (file == null || file.fileid == null || file.filename == null || file.chunktotal <= 0) {
				rp.fail(-1, "文件信息不完整");
				Entity.write(rp.value, (Entity.FSFilesObj) null);
				return;
			}
			Upload u = UPLOADS.get(file.fileid);
			if (u == null) {
				u = new Upload();
				u.fileid = file.fileid;
				u.filename = file.filename;
				u.length = file.length;
				u.md5 = file.md5;
				u.contenttype = file.contenttype;
				u.chunktotal = file.chunktotal;
				UPLOADS.put(u.fileid, u);
			}
			Entity.write(rp.value, describe(u));
		});

		// RichTextMessageManagerService.uploadfschunks: UUID sessionid, int enterprisenumber,
		// FSChunksObj (fileid, chunknum from 1, chunkrange "start-end", data), DataObj[] ->
		// FSFilesObj as queryfsfiles answers it after taking the chunk.
		server.register(CommandIDs.elsp_maRichTextMessageManagerService.uploadfschunksMethod, (rq, rp) -> {
			UUID session = rq.args.getGuid();
			rq.args.getInt32();
			Entity.FSChunksObj chunk = Entity.getfschunksobj(rq.args);
			Entity.getdataobjArray(rq.args);
			Upload u = chunk == null ? null : UPLOADS.get(chunk.fileid);
			if (users.sessionUser(session) == null) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话已失效，请重新登录");
			} else if (u == null || chunk.data == null || chunk.chunknum < 1 || chunk.chunknum > u.chunktotal) {
				rp.fail(-1, "未知的文件或分片");
			} else {
				synchronized (u) {
					u.chunks.put(chunk.chunknum, chunk.data);
					complete(u);
				}
				Entity.write(rp.value, describe(u));
				return;
			}
			Entity.write(rp.value, (Entity.FSFilesObj) null);
		});
	}
}
