/*
 * Part of the stand-in server (see StandInServer): the record calls of the app.
 */
package standin.server;

import standin.server.StandInServer.Call;

final class RecordCalls implements StandInServer.Area {

	private final StandInServer server;

	RecordCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		return null;
	}
}
