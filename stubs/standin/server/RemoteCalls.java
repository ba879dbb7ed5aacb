/*
 * Part of the stand-in server (see StandInServer): the remote calls of the app.
 */
package standin.server;

import standin.server.StandInServer.Call;

final class RemoteCalls implements StandInServer.Area {

	private final StandInServer server;

	RemoteCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		return null;
	}
}
