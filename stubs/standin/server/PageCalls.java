/*
 * Part of the stand-in server (see StandInServer): the page calls of the app.
 */
package standin.server;

import standin.server.StandInServer.Call;

final class PageCalls implements StandInServer.Area {

	private final StandInServer server;

	PageCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		return null;
	}
}
