/*
 * Part of the stand-in server (see StandInServer): the account calls of the app.
 */
package standin.server;

import java.util.UUID;

import org.json.JSONObject;

import standin.server.StandInServer.Call;

final class AccountCalls implements StandInServer.Area {

	private final StandInServer server;

	AccountCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		switch (call.resource + "/" + call.action) {
			case "acct.Account/login":
				return login(call);
			default:
				return null;
		}
	}

	/** account + password: a new login token, the wallet figures, the IM login and the patient. */
	private JSONObject login(Call call) throws Exception {
		JSONObject account = server.accountByPhone(call.param("account"));
		if (account == null || !account.getString("password").equals(call.param("password"))) {
			return StandInServer.fail(0, "账号或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		server.loginTokens.put(token, account.getString("accountId"));
		JSONObject result = new JSONObject();
		result.put("accountId", account.getString("accountId"));
		result.put("token", token);
		result.put("balance", String.valueOf(account.getDouble("balance")));
		result.put("blockedBalance", "0");
		result.put("isSetPay", account.getString("payPassword").isEmpty() ? 0 : 1);
		result.put("imUserName", account.getString("imUserName"));
		result.put("imPassword", account.getString("imPassword"));
		result.put("patient", server.patient(account));
		return StandInServer.ok(result);
	}
}
