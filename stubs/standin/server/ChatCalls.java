/*
 * Part of the stand-in server (see StandInServer): the chat calls of the app.
 */
package standin.server;

import standin.server.StandInServer.Call;

final class ChatCalls implements StandInServer.Area {

	private final StandInServer server;

	ChatCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		return null;
	}
}
