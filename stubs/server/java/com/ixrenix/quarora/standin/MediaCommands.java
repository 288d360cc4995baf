// Media part of the stand-in enterprise server: serves the media workflow (a store-collection form with
// the code, photo, attachment, call-record and signature widgets) from stubs/server/data/media/form/
// through the form engine's workflow commands (FormCommands), so it is listed, opened and submitted
// like any other workflow.
package com.ixrenix.quarora.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public final class MediaCommands {

	public static final String DATA_DIR = "stubs/server/data/media/form";
	/** The media workflow of media.xwf. */
	public static final UUID MEDIA_WORKFLOW = UUID.fromString("7a2d3b20-0000-4000-8000-000000000001");

	private MediaCommands() {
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
	}
}
