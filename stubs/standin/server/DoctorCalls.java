/*
 * Part of the stand-in server (see StandInServer): the doctor calls of the app.
 */
package standin.server;

import standin.server.StandInServer.Call;

final class DoctorCalls implements StandInServer.Area {

	private final StandInServer server;

	DoctorCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		return null;
	}
}
