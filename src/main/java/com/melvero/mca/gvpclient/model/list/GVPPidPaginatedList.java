/*
 * Extends the paginated list with a Pid string read from the payload and a numeric id that compact
 * derives from it.
 */
package com.melvero.mca.gvpclient.model.list;

import com.google.api.client.util.Key;
import com.melvero.mca.gvpclient.util.GvpIdParser;

public class GVPPidPaginatedList<C> extends GVPPaginatedList<C> {

	@Key("Pid")
	public String pid;
	
	public long id;
	
	public static void compact(GVPPidPaginatedList<?> obj) {
		
		// A null pid leaves id unchanged, which is 0 unless it was set earlier.
		if (obj.pid != null) {
			obj.id = GvpIdParser.parse(obj.pid);
		}
	}
		
	
	@Override
	public String toString() {
		
		return "Pid[" + pid + "] " + super.toString();
	}
}
