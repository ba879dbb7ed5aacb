/*
 * Part of the stand-in server (see StandInServer): the wallet calls of the app.
 */
package standin.server;

import standin.server.StandInServer.Call;

final class WalletCalls implements StandInServer.Area {

	private final StandInServer server;

	WalletCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		return null;
	}
}
