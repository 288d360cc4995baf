// Location commands of the stand-in for the enterprise platform server (see StandInServer): the
// position reports of GISMessageManagerService, one point (sendusergis, 13372) or a batch
// (sendusergisbatch, 13963). Each report is kept per user in the order it came, as the track the
// server would hold; a batch from a session that is not the user's is refused.
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.CommandIDs;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LocCommands {

	/** user number -> the positions the user reported, oldest first. */
	private static final Map<Integer, List<Entity.GISDataObj>> TRACKS = new ConcurrentHashMap<Integer, List<Entity.GISDataObj>>();

	private LocCommands() {
	}

	/** The positions the user has reported so far, oldest first. */
	public static List<Entity.GISDataObj> track(int user) {
		List<Entity.GISDataObj> t = TRACKS.get(user);
		return t == null ? Collections.<Entity.GISDataObj>emptyList() : new ArrayList<Entity.GISDataObj>(t);
	}

	private static void keep(int user, Entity.GISDataObj point) {
		List<Entity.GISDataObj> t = TRACKS.get(user);
		if (t == null) {
			t = Collections.synchronizedList(new ArrayList<Entity.GISDataObj>());
			List<Entity.GISDataObj> had = ((ConcurrentHashMap<Integer, List<Entity.GISDataObj>>) TRACKS).putIfAbsent(user, t);
			if (had != null) {
				t = had;
			}
		}
		t.add(point);
	}

	public static void registerAll(StandInServer server) {
		final StandInStore store = server.store();
		// a new stand-in has been told no positions (not those an earlier test of this JVM reported)
		TRACKS.clear();

		// GISMessageManagerService.sendusergis: GISDataObj, int enterprisenumber, int usernumber -> boolean.
		server.register(CommandIDs.elsp_maGISMessageManagerService.sendusergisMethod, (rq, rp) -> {
			Entity.GISDataObj point = Entity.getgisdataobj(rq.args);
			rq.args.getInt32();
			int user = rq.args.getInt32();
			if (point == null) {
				rp.value.write(false);
				return;
			}
			keep(user, point);
			rp.value.write(true);
		});

		// GISMessageManagerService.sendusergisbatch: int enterprisenumber, UUID session, int usernumber,
		// GISDataObj[], DictionaryObj[] backupfields -> boolean.
		server.register(CommandIDs.elsp_maGISMessageManagerService.sendusergisbatchMethod, (rq, rp) -> {
			rq.args.getInt32();
			UUID session = rq.args.getGuid();
			int user = rq.args.getInt32();
			Entity.GISDataObj[] points = Entity.getgisdataobjArray(rq.args);
			Integer owner = store.sessionUser(session);
			if (owner == null || owner != user) {
				rp.fail(LoginCommands.SESSION_INVALID, "会话已失效，请重新登录");
				rp.value.write(false);
				return;
			}
			if (points != null) {
				for (Entity.GISDataObj p : points) {
					keep(user, p);
				}
			}
			rp.value.write(true);
		});
	}
}
