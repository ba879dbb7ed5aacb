package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Test support of the chat tests: a case already filed in an account's health record, as the record calls keep it. */
public final class ChatCases {

	/** Files a case of the member (a family member id) in the account's record; returns its id. */
	public static String fileCase(StandInServer server, String accountId, String memberId, String name, String title)
			throws JSONException {
		String id = server.nextId();
		JSONObject record = new JSONObject();
		record.put("id", id);
		record.put("owner", accountId);
		record.put("patient", memberId);
		record.put("name", name);
		record.put("gender", "1");
		record.put("birthday", "1980-05-01");
		record.put("title", title);
		record.put("auths", new JSONArray());
		server.cases.put(id, record);
		return id;
	}

	/** Who else may read the case: [{doctorId} or {groupId}]. */
	public static JSONArray auths(StandInServer server, String caseId) throws JSONException {
		return server.cases.get(caseId).getJSONArray("auths");
	}

	private ChatCases() {
	}
}
