/*
 * Part of the stand-in server (see StandInServer): the wallet calls of the app.
 *
 * The wallet is the server's own: per account a pay password (account "payPassword", "" for none) and a
 * balance (account "balance"), and here a bill record. An order is paid from the balance only, with the
 * right pay password and enough balance; a withdraw application, with the right pay password, moves the whole
 * withdrawable balance to the blocked one (account "blockedBalance"). A deposit makes a recharge order and opens the cashier page, which
 * is billing: it answers unpaid, so a balance never grows here. Every call but the cashier page (which the
 * app's web view opens with accountId in its address) is the login token's account's own; without a valid
 * token it is answered 504, login expired.
 */
package standin.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Call;

final class WalletCalls implements StandInServer.Area {

	private final StandInServer server;
	/** Bills per account id, oldest first: accountId, title, createTime, balance (after it), amount, ioType ("1" in, "2" out). */
	private final Map<String, List<JSONObject>> bills = new ConcurrentHashMap<String, List<JSONObject>>();
	/** Recharge orders by id: id, accountId, amount, state (0 unpaid), createTime. */
	private final Map<String, JSONObject> recharges = new ConcurrentHashMap<String, JSONObject>();

	WalletCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		if (call.resource == null) {
			if (call.path.endsWith("/payment/account/cash")) {
				return cash(call);
			}
			return call.path.endsWith("/payment/pay/failed") ? failedPage(call) : null;
		}
		switch (call.resource + "/" + call.action) {
			case "acct.Account/info":
				return info(call);
			case "acct.Account/setPay":
				return setPay(call);
			case "acct.Account/modifyPay":
				return modifyPay(call);
			case "acct.Account/resetPay":
				return resetPay(call);
			case "acct.Account/payOrder":
				return payOrder(call);
			case "acct.AccountRecord/search":
				return bills(call);
			case "Order.Order/recharge":
				return recharge(call);
			case "pay.Payment/pay":
				return cashier(call);
			default:
				return null;
		}
	}

	/** result{balance, blockedBalance, isSetPay}. */
	private JSONObject info(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return StandInServer.fail(504, "请先登录");
		}
		JSONObject result = new JSONObject();
		result.put("accountId", account.getString("accountId"));
		result.put("balance", money(balance(account)));
		result.put("blockedBalance", money(blocked(account)));
		result.put("isSetPay", account.getString("payPassword").isEmpty() ? 0 : 1);
		return StandInServer.ok(result);
	}

	/** password: the first pay password of the account. */
	private JSONObject setPay(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return StandInServer.fail(504, "请先登录");
		}
		String password = call.param("password");
		if (password == null || password.isEmpty()) {
			return StandInServer.fail(0, "支付密码不能为空");
		}
		if (!account.getString("payPassword").isEmpty()) {
			return StandInServer.fail(0, "支付密码已设置，请修改支付密码");
		}
		account.put("payPassword", password);
		return StandInServer.ok(null);
	}

	/** oldPassword, password: changes the pay password when the old one is right. */
	private JSONObject modifyPay(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return StandInServer.fail(504, "请先登录");
		}
		String password = call.param("password");
		if (password == null || password.isEmpty()) {
			return StandInServer.fail(0, "支付密码不能为空");
		}
		if (account.getString("payPassword").isEmpty()) {
			return StandInServer.fail(0, "您还未设置支付密码");
		}
		if (!account.getString("payPassword").equals(call.param("oldPassword"))) {
			return StandInServer.fail(0, "原支付密码错误");
		}
		account.put("payPassword", password);
		return StandInServer.ok(null);
	}

	/** verify (the SMS code of verifyType 3 sent to the account's phone), password: a new pay password. */
	private JSONObject resetPay(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return StandInServer.fail(504, "请先登录");
		}
		String password = call.param("password");
		if (password == null || password.isEmpty()) {
			return StandInServer.fail(0, "支付密码不能为空");
		}
		if (!AccountCalls.useSmsCode(account.getString("account"), "3", call.param("verify"))) {
			return StandInServer.fail(0, "验证码错误");
		}
		account.put("payPassword", password);
		return StandInServer.ok(null);
	}

	/** The refusal of a call without a login or whose password is not the account's pay password, or null. */
	private static JSONObject payPasswordRefused(JSONObject account, Call call) throws JSONException {
		if (account == null) {
			return StandInServer.fail(504, "请先登录");
		}
		if (account.getString("payPassword").isEmpty()) {
			return StandInServer.fail(0, "您还未设置支付密码");
		}
		if (!account.getString("payPassword").equals(call.param("password"))) {
			return StandInServer.fail(0, "支付密码错误");
		}
		return null;
	}

	/**
	 * orderId (a comma list for a booking of several slots), password: pays the account's own unpaid orders
	 * from its balance, all or none (OrderCalls.paid moves each on), and records a bill for each.
	 */
	private JSONObject payOrder(Call call) throws JSONException {
		JSONObject account = caller(call);
		JSONObject refused = payPasswordRefused(account, call);
		if (refused != null) {
			return refused;
		}
		String orderIds = call.param("orderId");
		synchronized (server.orders) {
			List<JSONObject> toPay = new ArrayList<JSONObject>();
			BigDecimal total = BigDecimal.ZERO;
			for (String id : (orderIds == null ? "" : orderIds).split(",")) {
				JSONObject order = server.orders.get(id.trim());
				if (order == null || !account.getString("accountId").equals(order.optString("accountId"))) {
					return StandInServer.fail(0, "订单不存在");
				}
				if (order.optInt("state", -1) != 0) {
					return StandInServer.fail(0, "订单不是待支付状态");
				}
				toPay.add(order);
				total = total.add(new BigDecimal(order.optString("amount", "0")));
			}
			BigDecimal balance = balance(account);
			if (balance.compareTo(total) < 0) {
				return StandInServer.fail(0, "余额不足，请先充值");
			}
			for (JSONObject order : toPay) {
				BigDecimal amount = new BigDecimal(order.optString("amount", "0"));
				balance = balance.subtract(amount);
				OrderCalls.paid(order);
				String goods = order.optString("goodsName", "");
				bill(account, "支付订单" + (goods.isEmpty() ? "" : "：" + goods), amount, balance, "2", order.getString("updateTime"));
			}
			account.put("balance", balance.doubleValue());
		}
		return StandInServer.ok(null);
	}

	/**
	 * password: a withdraw application for all the balance that info answers as available, moved from the
	 * balance to the blocked balance and recorded as a bill. Answers the account's info after it, as info does.
	 */
	private JSONObject cash(Call call) throws JSONException {
		JSONObject account = caller(call);
		JSONObject refused = payPasswordRefused(account, call);
		if (refused != null) {
			return refused;
		}
		synchronized (server.orders) {
			BigDecimal amount = balance(account);
			if (amount.signum() <= 0) {
				return StandInServer.fail(0, "没有可提现的余额");
			}
			account.put("balance", 0.0);
			account.put("blockedBalance", blocked(account).add(amount).doubleValue());
			bill(account, "提现申请", amount, BigDecimal.ZERO, "2", now());
		}
		return info(call);
	}

	/** page, limit: the account's bills, newest first: result{items, totalCount}. */
	private JSONObject bills(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return StandInServer.fail(504, "请先登录");
		}
		List<JSONObject> all = bills.get(account.getString("accountId"));
		List<JSONObject> newestFirst = new ArrayList<JSONObject>();
		if (all != null) {
			synchronized (all) {
				for (int i = all.size() - 1; i >= 0; i--) {
					newestFirst.add(all.get(i));
				}
			}
		}
		int limit = number(call.param("limit"), 20);
		int page = number(call.param("page"), 1);
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * limit; i >= 0 && i < newestFirst.size() && i < page * limit; i++) {
			items.put(newestFirst.get(i));
		}
		return StandInServer.ok(new JSONObject().put("items", items).put("totalCount", newestFirst.size()));
	}

	/** amount: a recharge order for the cashier page: result{id}. */
	private JSONObject recharge(Call call) throws JSONException {
		JSONObject account = caller(call);
		if (account == null) {
			return StandInServer.fail(504, "请先登录");
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(call.param("amount"));
		} catch (RuntimeException e) {
			return StandInServer.fail(0, "充值金额不正确");
		}
		if (amount.signum() <= 0 || amount.scale() > 2) {
			return StandInServer.fail(0, "充值金额不正确");
		}
		JSONObject order = new JSONObject();
		order.put("id", server.nextId());
		order.put("accountId", account.getString("accountId"));
		order.put("amount", money(amount));
		order.put("state", 0);
		order.put("createTime", now());
		recharges.put(order.getString("id"), order);
		return StandInServer.ok(new JSONObject().put("id", order.getString("id")));
	}

	/**
	 * The cashier page (GET accountId, orderIds), opened in the app's web view. It is billing: it takes no
	 * payment, and goes on at once to the failed address with why, the way the app's web view waits for.
	 */
	private String cashier(Call call) throws Exception {
		JSONObject account = server.accountOf(call);
		String orderIds = call.param("orderIds");
		JSONObject order = orderIds == null ? null : recharges.get(orderIds);
		String message;
		String amount = "";
		if (account == null || order == null || !order.getString("accountId").equals(account.getString("accountId"))) {
			message = "订单不存在";
		} else {
			message = "支付未完成，本站不提供在线支付";
			amount = order.getString("amount") + "元";
		}
		String failed = "/melraro-service/payment/pay/failed?msg=" + URLEncoder.encode(message, "UTF-8");
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>\n"
				+ "<p>充值 " + amount + "</p>\n"
				+ "<a id=\"result\" href=\"" + failed + "\">" + message + "</a>\n"
				+ "<script>location.href = document.getElementById('result').href;</script>\n"
				+ "</body></html>\n";
	}

	/** The page the cashier goes on to when nothing was paid: msg, why. */
	private String failedPage(Call call) {
		String message = call.param("msg") == null ? "" : call.param("msg").replace("&", "&amp;").replace("<", "&lt;");
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>支付失败</title></head><body>\n"
				+ "<p>支付失败：" + message + "</p>\n</body></html>\n";
	}

	// ------------------------------------------------------------------ helpers

	/** The account of the call's login token ("Account" header), or null: the wallet is its owner's only. */
	private JSONObject caller(Call call) {
		String accountId = call.accountToken == null ? null : server.loginTokens.get(call.accountToken);
		return accountId == null ? null : server.accounts.get(accountId);
	}

	private void bill(JSONObject account, String title, BigDecimal amount, BigDecimal balanceAfter, String ioType,
			String time) throws JSONException {
		String accountId = account.getString("accountId");
		List<JSONObject> list = bills.get(accountId);
		if (list == null) {
			bills.putIfAbsent(accountId, java.util.Collections.synchronizedList(new ArrayList<JSONObject>()));
			list = bills.get(accountId);
		}
		JSONObject bill = new JSONObject();
		bill.put("id", server.nextId());
		bill.put("accountId", accountId);
		bill.put("title", title);
		bill.put("createTime", time);
		bill.put("balance", balanceAfter.doubleValue());
		bill.put("amount", amount.doubleValue());
		bill.put("ioType", ioType);
		list.add(bill);
	}

	private static BigDecimal balance(JSONObject account) {
		return new BigDecimal(String.valueOf(account.optDouble("balance", 0))).setScale(2, RoundingMode.HALF_UP);
	}

	private static BigDecimal blocked(JSONObject account) {
		return new BigDecimal(String.valueOf(account.optDouble("blockedBalance", 0))).setScale(2, RoundingMode.HALF_UP);
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
