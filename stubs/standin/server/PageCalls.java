/*
 * Part of the stand-in server (see StandInServer): the web pages the app opens in its web views.
 *
 * Plain pages (protocol, about, declare, help, download) and the pages that talk to the app
 * through its JavaScript bridge (object "melnevex"): the doctor page (setTitle, setCourseInfo for the share
 * button, getClientType, onClickDoctorInfo, onClickClose; links melnevex://consultation/<doctor> and
 * melnevex://group/<group>) and the medical order form (asks for the user's details with immediatelyOrderOnH5,
 * which the app answers by calling sendUserInfo(json); onClickGoBack).
 * The cashier page and its failed page are the wallet calls' (billing answers unpaid); the APK the upgrade hands
 * out is the static file patients.apk.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer.Call;

final class PageCalls implements StandInServer.Area {

	/** The web app of the PICC pages (ServiceConstants.TAOLE_PORTAL_SERVICE1). */
	private static final String WEBAPP = "/picc-examination-webapp/";

	private final StandInServer server;

	PageCalls(StandInServer server) {
		this.server = server;
	}

	@Override
	public Object answer(Call call) throws Exception {
		if (call.resource != null) {
			return null;
		}
		String path = call.path;
		boolean forDoctor = "1".equals(call.query.get("type"));
		switch (path) {
			case WEBAPP + "protocol.html":
				return page("用户协议", "<p>欢迎使用本应用。注册即表示您同意遵守本协议。</p>"
						+ "<p>本应用提供在线问诊、电话咨询与预约加号服务，医生的建议不能代替面诊。</p>"
						+ "<p>您的个人信息与病历仅用于为您提供服务，未经同意不向第三方提供。</p>");
			case WEBAPP + "about.html":
				return about();
			case WEBAPP + "picc.html":
				return download();
			case WEBAPP + "index.html":
				return medicalOrder();
			case "/company/protocol":
				return page("服务声明", "<p>平台上医生的解答仅供参考，急重症请立即前往医院就诊。</p>");
			case "/help/":
			case "/help":
				return page("常见问题", forDoctor
						? "<h3>如何接受咨询？</h3><p>患者付款后，订单出现在“我的订单”中，请在约定时间内回复。</p>"
						: "<h3>如何找医生？</h3><p>在“找医生”中按医院、科室或姓名查找，进入医生主页后即可咨询或预约。</p>"
								+ "<h3>咨询费用如何支付？</h3><p>使用账户余额支付，需先设置支付密码。</p>");
			case "/help/manual":
				return page("使用帮助", forDoctor
						? "<ol><li>完善执业信息</li><li>设置咨询价格</li><li>回复患者咨询</li></ol>"
						: "<ol><li>注册并完善个人资料</li><li>找到医生并关注</li><li>发起图文或电话咨询</li></ol>");
			default:
				break;
		}
		String[] parts = path.split("/");
		if (parts.length == 3 && "doctor".equals(parts[1])) {
			return doctorPage(parts[2]);
		}
		if (parts.length == 4 && "jump".equals(parts[1]) && "doctor".equals(parts[2])) {
			return doctorPage(parts[3]);
		}
		if (parts.length == 4 && "jump".equals(parts[1]) && "member".equals(parts[2])) {
			JSONObject account = server.accounts.get(parts[3]);
			if (account == null) {
				return page("用户名片", "<p>用户不存在</p>");
			}
			return page("用户名片", "<p>" + escape(account.optString("name")) + "</p><p>请在应用中查看</p>");
		}
		return null;
	}

	/** About us, with the customer-service phone, mail and the office's place (tel:, mailto:, geo:). */
	private String about() throws Exception {
		String tel = server.seed().getJSONObject("phones").getString("Tell1");
		return page("关于我们", "<p>我们为患者连接全国的医院与医生，提供在线咨询与预约服务。</p>"
				+ "<p>客服电话：<a href=\"tel:" + tel + "\">" + tel + "</a></p>"
				+ "<p>客服邮箱：<a href=\"mailto:service@clinic-host.example\">service@clinic-host.example</a></p>"
				+ "<p>公司地址：<a href=\"geo:39.91497,116.487149\">北京市东城区示范路1号</a></p>");
	}

	/** The download page the share texts link to: the app and its current version's APK. */
	private String download() throws Exception {
		JSONObject upgrade = server.upgrade;
		String url = upgrade.optString("downloadURL");
		if (url.startsWith("/")) {
			url = server.baseUrl() + url;
		}
		return page("下载患者端", "<p>随时随地找医生、问医生。</p>"
				+ "<p>当前版本：" + escape(upgrade.optString("clientVersionName")) + "</p>"
				+ "<p><a href=\"" + escape(url) + "\">下载安卓版</a></p>");
	}

	/**
	 * The medical order form: it asks the app for the user's details, and the app answers by calling
	 * sendUserInfo with them as JSON text (patientName, sex, birthDate, address, phone, idCardNo).
	 */
	private String medicalOrder() {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>体检预约</title>\n<script>\n"
				+ "function sendUserInfo(text) {\n"
				+ "  var info = text ? JSON.parse(text) : {};\n"
				+ "  ['patientName', 'sex', 'birthDate', 'address', 'phone', 'idCardNo'].forEach(function (key) {\n"
				+ "    document.getElementById(key).value = info[key] || '';\n"
				+ "  });\n"
				+ "}\n"
				+ "function fillFromApp() {\n"
				+ "  if (window.melnevex) { melnevex.immediatelyOrderOnH5(); }\n"
				+ "}\n"
				+ "</script></head><body>\n"
				+ "<h1>体检预约</h1>\n"
				+ "<p>姓名 <input id=\"patientName\"></p><p>性别 <input id=\"sex\"></p>"
				+ "<p>出生日期 <input id=\"birthDate\"></p><p>地址 <input id=\"address\"></p>"
				+ "<p>手机 <input id=\"phone\"></p><p>身份证号 <input id=\"idCardNo\"></p>\n"
				+ "<button onclick=\"fillFromApp()\">使用我的资料</button>\n"
				+ "<button onclick=\"melnevex.onClickGoBack()\">返回</button>\n"
				+ "</body></html>\n";
	}

	/**
	 * A doctor's page (by account id or doctor id): it names itself to the app, offers itself for sharing,
	 * and links to the doctor's screen in the app, to a consultation and to the doctor's patient group.
	 */
	private String doctorPage(String id) throws Exception {
		JSONObject doctor = null;
		JSONArray doctors = server.seed().getJSONArray("doctors");
		for (int i = 0; i < doctors.length(); i++) {
			JSONObject each = doctors.getJSONObject(i);
			if (each.getString("accountId").equals(id) || each.getString("doctorId").equals(id)) {
				doctor = each;
			}
		}
		if (doctor == null) {
			return page("医生主页", "<p>医生不存在</p>");
		}
		JSONObject info = server.doctorInfo(doctor);
		String accountId = doctor.getString("accountId");
		String title = info.getString("name") + " " + info.getString("rankTitle");
		String content = info.getString("hospitalTitle") + " " + info.getString("officeTitle") + "<br>"
				+ info.getString("description");
		String shareUrl = server.baseUrl() + "/doctor/" + accountId + "?f=picc";
		String headUrl = server.baseUrl() + "/static/ad.png";
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title>\n<script>\n"
				+ "window.onload = function () {\n"
				+ "  if (!window.melnevex) { return; }\n"
				+ "  melnevex.setTitle(" + js(title) + ");\n"
				+ "  melnevex.setCourseInfo(" + js(title) + ", " + js(content) + ", " + js(headUrl) + ", " + js(shareUrl) + ");\n"
				+ "  if (melnevex.getClientType() == 1) { document.getElementById('consult').style.display = 'none'; }\n"
				+ "};\n"
				+ "</script></head><body>\n"
				+ "<h1>" + escape(info.getString("name")) + "</h1>\n"
				+ "<p>" + escape(info.getString("rankTitle")) + " · " + escape(info.getString("hospitalTitle")) + " "
				+ escape(info.getString("officeTitle")) + "</p>\n"
				+ "<p>" + escape(info.getString("description")) + "</p>\n"
				+ "<p>图文咨询 " + doctor.getInt("talkPrice") + " 元/次，电话咨询 " + doctor.getInt("telPrice") + " 元/次</p>\n"
				+ "<p><a id=\"consult\" href=\"melnevex://consultation/" + accountId + "\">向医生咨询</a></p>\n"
				+ "<p><a href=\"melnevex://group/group_" + accountId + "\">加入医生的患者群</a></p>\n"
				+ "<button onclick=\"melnevex.onClickDoctorInfo('" + shareUrl.split("\\?")[0] + "')\">查看医生详情</button>\n"
				+ "<button onclick=\"melnevex.onClickClose()\">关闭</button>\n"
				+ "</body></html>\n";
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>\n<body>\n<h1>"
				+ escape(title) + "</h1>\n" + body + "\n</body></html>\n";
	}

	/** A JavaScript string literal, safe inside a script element. */
	private static String js(String text) {
		return JSONObject.quote(text).replace("</", "<\\/");
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
