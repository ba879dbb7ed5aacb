/*
 * Part of the stand-in server (see StandInServer): the order calls of the app.
 */
package standin.server;

import standin.server.StandInServer.Call;

final class OrderCalls implements StandInServer.Area {

	private final StandInServer server;

	OrderCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		return null;
	}
}
