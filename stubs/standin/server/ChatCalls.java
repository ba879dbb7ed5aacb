/*
 * Part of the stand-in server (see StandInServer): the chat calls of the app.
 *
 * Groups: an IM group id (the conversation id of the Hyphenate stand-in), a server id, name, logo,
 * description, owner and members (patient account ids or doctor account ids); made by addGroup. Group info
 * and members answer to members only. Contact info answers for oneself and for one's contacts (a shared
 * group, a follow either way, a friend). My groups (mygroup) lists the caller's groups; showGroupInfo answers a
 * group's info to anyone logged in. Friend invitations are made by invite and taken by the invited
 * (friend/pass).
 *
 * Push: the WebSocket the app's ServiceSocketConnect opens (ws://127.0.0.1:<own port>/socket?ticket=
 * base64(login token)&device&version), started on first use (socketUrl). The server pushes group, private
 * and system messages as the app's UtilsJsonSocket reads them ({"cmd":"group.push"|"private.push"|
 * "system.push","result":{"stat":true,"msg":"","data":...}}) and keeps each until the app's receipt
 * (group.recv / private.recv with params.message_id, system.read with params.id, ids comma-separated), so
 * what arrives while the app is away is pushed again on its next connect. A chat message (sendGroupMessage,
 * sendPrivateMessage) also reaches the IM stand-in when its receiver is the IM user logged in there.
 */
package standin.server;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.server.StandInServer.Call;

public final class ChatCalls implements StandInServer.Area {

	/** The chat part of each server, for the core and for tests. */
	private static final Map<StandInServer, ChatCalls> instances = new ConcurrentHashMap<StandInServer, ChatCalls>();

	private final StandInServer server;
	/** Groups by IM group id. */
	private final Map<String, Group> groups = new ConcurrentHashMap<String, Group>();
	/** Pending friend invitations: invited account id -> (inviter id -> reason). */
	private final Map<String, Map<String, String>> invitations = new ConcurrentHashMap<String, Map<String, String>>();
	/** Friends, both ways: account id -> friend ids. */
	private final Map<String, Set<String>> friends = new ConcurrentHashMap<String, Set<String>>();
	/** Pushed messages not yet receipted, by account id and message id: the frame to push. */
	private final Map<String, Map<String, String>> pending = new ConcurrentHashMap<String, Map<String, String>>();
	/** Open sockets by account id. */
	private final Map<String, WebSocket> sockets = new ConcurrentHashMap<String, WebSocket>();
	private Socket socket;

	private static final class Group {
		String id;
		String imGroupId;
		String name;
		String logo = "";
		String description;
		String ownerId;
		final Set<String> members = new LinkedHashSet<String>();
		final Set<String> admins = new LinkedHashSet<String>();
	}

	ChatCalls(StandInServer server) {
		this.server = server;
		instances.put(server, this);
	}

	/** The chat part of a server. */
	public static ChatCalls of(StandInServer server) {
		return instances.get(server);
	}

	/** The address of the server's push socket, as the config hands it out. */
	static String socketUrl(StandInServer server) {
		return of(server).socketUrl();
	}

	@Override
	public Object answer(Call call) throws Exception {
		if (call.resource == null) {
			if (call.path.endsWith("/member/follow/cancel")) {
				return followCancel(call);
			}
			if (call.path.endsWith("/member/friend/listcreate")) {
				return friendInvitations(call);
			}
			if (call.path.endsWith("/member/friend/pass")) {
				return friendPass(call);
			}
			if (call.path.endsWith("/talk/group/mygroup")) {
				return myGroups(call);
			}
			if (call.path.endsWith("/talk/group/showGroupInfo")) {
				return showGroupInfo(call);
			}
			return null;
		}
		switch (call.resource + "/" + call.action) {
			case "im.ImGroup/retrieve":
				return groupInfo(call);
			case "im.ImGroupMember/query":
				return groupMembers(call);
			case "acct.Patient/getByAccountId":
				return contactInfo(call);
			default:
				return null;
		}
	}

	// ------------------------------------------------------------------ groups

	/** Makes a group of these members (patient or doctor account ids; the owner is one); returns its IM group id. */
	public String addGroup(String name, String description, String ownerId, String... memberIds) {
		Group group = new Group();
		group.id = server.nextId();
		group.imGroupId = "g" + group.id;
		group.name = name;
		group.description = description;
		group.ownerId = ownerId;
		group.members.add(ownerId);
		group.admins.add(ownerId);
		for (String memberId : memberIds) {
			group.members.add(memberId);
		}
		groups.put(group.imGroupId, group);
		return group.imGroupId;
	}

	/** The server id of a group (its "id" in the group info). */
	public String groupServerId(String imGroupId) {
		Group group = groups.get(imGroupId);
		return group == null ? null : group.id;
	}

	/** POST accountType, isMember, isMemberNum, role: the group and (isMember=1) its members, for a member. */
	private JSONObject groupInfo(Call call) throws JSONException {
		JSONObject account = server.accountOf(call);
		if (account == null) {
			return loginExpired();
		}
		Group group = groups.get(call.id);
		if (group == null) {
			return StandInServer.fail(0, "群组不存在");
		}
		if (!group.members.contains(account.getString("accountId"))) {
			return StandInServer.fail(0, "你不是该群成员");
		}
		JSONObject info = new JSONObject();
		info.put("id", group.id);
		info.put("name", group.name);
		info.put("logo", group.logo);
		info.put("description", group.description);
		info.put("fatherId", group.id);
		info.put("user_id", group.ownerId);
		info.put("is_restrict", "100");
		info.put("isFazed", "0");
		JSONArray admins = new JSONArray();
		for (String adminId : group.admins) {
			admins.put(new JSONObject().put("user_id", adminId));
		}
		info.put("administrators", admins);
		if ("1".equals(call.param("isMemberNum"))) {
			info.put("member_count", String.valueOf(group.members.size()));
		}
		if ("1".equals(call.param("isMember"))) {
			JSONArray members = new JSONArray();
			for (String memberId : group.members) {
				members.put(member(group, memberId));
			}
			info.put("members", members);
		}
		return StandInServer.ok(info);
	}

	/** GET: the groups the caller is a member of: result{groups[{group_id (the IM group id), name, logo}]}. */
	private JSONObject myGroups(Call call) throws JSONException {
		JSONObject account = server.accountOf(call);
		if (account == null) {
			return loginExpired();
		}
		JSONArray list = new JSONArray();
		for (Group group : groups.values()) {
			if (group.members.contains(account.getString("accountId"))) {
				list.put(new JSONObject().put("group_id", group.imGroupId).put("name", group.name).put("logo", group.logo));
			}
		}
		return StandInServer.ok(new JSONObject().put("groups", list));
	}

	/** GET group_id (the IM group id): a group's info, for anyone logged in. */
	private JSONObject showGroupInfo(Call call) throws JSONException {
		if (server.accountOf(call) == null) {
			return loginExpired();
		}
		Group group = groups.get(String.valueOf(call.param("group_id")));
		if (group == null) {
			return StandInServer.fail(0, "群组不存在");
		}
		return StandInServer.ok(new JSONObject().put("group_id", group.imGroupId).put("name", group.name)
				.put("logo", group.logo).put("description", group.description)
				.put("member_count", String.valueOf(group.members.size())));
	}

	/** POST accountType, imGroupId, groupId, page, size: a page of the members, for a member. */
	private JSONObject groupMembers(Call call) throws JSONException {
		JSONObject account = server.accountOf(call);
		if (account == null) {
			return loginExpired();
		}
		Group group = groups.get(String.valueOf(call.param("imGroupId")));
		if (group == null || !group.id.equals(call.param("groupId"))) {
			return StandInServer.fail(0, "群组不存在");
		}
		if (!group.members.contains(account.getString("accountId"))) {
			return StandInServer.fail(0, "你不是该群成员");
		}
		int page = number(call.param("page"), 1);
		int size = number(call.param("size"), 20);
		if (page < 1 || size < 1) {
			return StandInServer.fail(0, "分页参数不正确");
		}
		List<String> memberIds = new ArrayList<String>(group.members);
		JSONArray items = new JSONArray();
		for (int i = (page - 1) * size; i < memberIds.size() && i < page * size; i++) {
			items.put(member(group, memberIds.get(i)));
		}
		return StandInServer.ok(new JSONObject().put("totalCount", memberIds.size()).put("items", items));
	}

	private JSONObject member(Group group, String memberId) throws JSONException {
		JSONObject person = person(memberId);
		boolean doctor = person.getBoolean("doctor");
		JSONObject member = new JSONObject();
		member.put("name", person.getString("name"));
		member.put("avatar", person.getString("avatar"));
		member.put("memberId", memberId);
		member.put("utype", doctor ? "doctor" : "patient");
		member.put("identify", memberId.equals(group.ownerId) ? "owner" : "member");
		member.put("remark", "");
		member.put("isDoctor", doctor ? 1 : 0);
		member.put("isPatient", doctor ? 0 : 1);
		member.put("isAdmin", group.admins.contains(memberId) ? 1 : 0);
		member.put("imUserName", person.getString("imUserName"));
		member.put("appCode", "picc");
		return member;
	}

	// ------------------------------------------------------------------ contacts and friends

	/** GET: a user's profile, for the user and the user's contacts; "follow" {fansRemark} for a contact. */
	private JSONObject contactInfo(Call call) throws JSONException {
		JSONObject account = server.accountOf(call);
		if (account == null) {
			return loginExpired();
		}
		String viewer = account.getString("accountId");
		JSONObject other = server.accounts.get(call.id);
		if (other == null) {
			return StandInServer.fail(0, "用户不存在");
		}
		boolean self = viewer.equals(call.id);
		if (!self && !isContact(viewer, call.id)) {
			return StandInServer.fail(0, "无权查看该用户资料");
		}
		JSONObject info = server.patient(other);
		if (!self) {
			JSONObject remarks = account.optJSONObject("fansRemarks");
			info.put("follow", new JSONObject().put("fansRemark", remarks == null ? "" : remarks.optString(call.id)));
		}
		return StandInServer.ok(info);
	}

	private boolean isContact(String one, String other) {
		if (follows(one, other) || follows(other, one)) {
			return true;
		}
		Set<String> ofOne = friends.get(one);
		if (ofOne != null && ofOne.contains(other)) {
			return true;
		}
		for (Group group : groups.values()) {
			if (group.members.contains(one) && group.members.contains(other)) {
				return true;
			}
		}
		return false;
	}

	private boolean follows(String fan, String followed) {
		Map<String, Boolean> followedByFan = server.follows.get(fan);
		return followedByFan != null && followedByFan.containsKey(followed);
	}

	/** B1 f_uid: ends the follow between the logged-in user and f_uid, whichever way it goes. */
	private JSONObject followCancel(Call call) throws JSONException {
		JSONObject account = server.accountOf(call);
		if (account == null) {
			return loginExpired();
		}
		String me = account.getString("accountId");
		String other = String.valueOf(call.param("f_uid"));
		Map<String, Boolean> mine = server.follows.get(me);
		Map<String, Boolean> theirs = server.follows.get(other);
		boolean removed = mine != null && mine.remove(other) != null;
		removed |= theirs != null && theirs.remove(me) != null;
		if (!removed) {
			return StandInServer.fail(0, "你们之间没有关注关系");
		}
		return StandInServer.ok(null);
	}

	/** An invitation from one user to another to become friends. */
	public void invite(String fromId, String toId, String reason) {
		Map<String, String> mine = invitations.get(toId);
		if (mine == null) {
			mine = java.util.Collections.synchronizedMap(new LinkedHashMap<String, String>());
			invitations.put(toId, mine);
		}
		mine.put(fromId, reason);
	}

	/** Whether two users are friends. */
	public boolean areFriends(String one, String other) {
		Set<String> ofOne = friends.get(one);
		return ofOne != null && ofOne.contains(other);
	}

	/** B1 GET: the invitations to the logged-in user [{create_id, create_reason, userinfo{head, realname}}]. */
	private JSONObject friendInvitations(Call call) throws JSONException {
		JSONObject account = server.accountOf(call);
		if (account == null) {
			return loginExpired();
		}
		JSONArray list = new JSONArray();
		Map<String, String> mine = invitations.get(account.getString("accountId"));
		if (mine != null) {
			synchronized (mine) {
				for (Map.Entry<String, String> invitation : mine.entrySet()) {
					JSONObject person = person(invitation.getKey());
					JSONObject item = new JSONObject();
					item.put("create_id", invitation.getKey());
					if (invitation.getValue() != null && !invitation.getValue().isEmpty()) {
						item.put("create_reason", invitation.getValue());
					}
					item.put("userinfo", new JSONObject().put("head", person.getString("avatar"))
							.put("realname", person.getString("name")));
					list.put(item);
				}
			}
		}
		return StandInServer.ok(list);
	}

	/** B1 POST id: the logged-in user takes the invitation of user id; they become friends. */
	private JSONObject friendPass(Call call) throws JSONException {
		JSONObject account = server.accountOf(call);
		if (account == null) {
			return loginExpired();
		}
		String me = account.getString("accountId");
		String inviter = String.valueOf(call.param("id"));
		Map<String, String> mine = invitations.get(me);
		if (mine == null || !mine.containsKey(inviter)) {
			return StandInServer.fail(0, "该好友邀请不存在");
		}
		mine.remove(inviter);
		befriend(me, inviter);
		befriend(inviter, me);
		return StandInServer.ok(null);
	}

	private void befriend(String one, String other) {
		Set<String> ofOne = friends.get(one);
		if (ofOne == null) {
			ofOne = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
			friends.put(one, ofOne);
		}
		ofOne.add(other);
	}

	// ------------------------------------------------------------------ messages

	/**
	 * A member writes text in a group: pushed to every other member, and given to the IM stand-in when its
	 * logged-in user is one of them.
	 */
	public void sendGroupMessage(String imGroupId, String fromId, String text) throws JSONException {
		Group group = groups.get(imGroupId);
		if (group == null || !group.members.contains(fromId)) {
			throw new IllegalArgumentException(fromId + " is not in group " + imGroupId);
		}
		JSONObject from = person(fromId);
		String messageId = server.nextId();
		JSONObject message = new JSONObject();
		message.put("message_id", messageId);
		message.put("group_id", group.imGroupId);
		message.put("group_logo", group.logo);
		message.put("group_title", group.name);
		message.put("user_id", fromId);
		message.put("user_realname", from.getString("name"));
		message.put("user_head", from.getString("avatar"));
		message.put("user_type", from.getBoolean("doctor") ? "doctor" : "patient");
		message.put("content", text);
		message.put("created_time", now());
		message.put("type", "text");
		message.put("is_read", "100");
		String frame = frame("group.push", new JSONArray().put(message));
		for (String memberId : group.members) {
			if (!memberId.equals(fromId)) {
				push(memberId, messageId, frame);
				EMMessage im = imMessage(from, fromId, text);
				im.setChatType(EMMessage.ChatType.GroupChat);
				im.setTo(group.imGroupId);
				im.setAttribute("imGroupID", group.imGroupId);
				im.setAttribute("groupName", group.name);
				im.setAttribute("groupLogo", group.logo);
				deliverIm(memberId, im);
			}
		}
	}

	/** One user writes text to another: pushed to the receiver and given to the IM stand-in when it is logged in there. */
	public void sendPrivateMessage(String fromId, String toId, String text) throws JSONException {
		JSONObject from = person(fromId);
		person(toId);
		String messageId = server.nextId();
		JSONObject message = new JSONObject();
		message.put("message_id", messageId);
		message.put("from_uid", fromId);
		message.put("from_user_realname", from.getString("name"));
		message.put("from_user_head", from.getString("avatar"));
		message.put("from_user_type", from.getBoolean("doctor") ? "doctor" : "patient");
		message.put("user_id", toId);
		message.put("content", text);
		message.put("created_time", now());
		message.put("type", "text");
		message.put("is_read", "100");
		push(toId, messageId, frame("private.push", message));
		EMMessage im = imMessage(from, fromId, text);
		im.setTo(person(toId).getString("imUserName"));
		if (from.getBoolean("doctor")) {
			im.setAttribute("doctorID", fromId);
		}
		deliverIm(toId, im);
	}

	/**
	 * A system notice to a user: type 0 text, 1 booking, 2 order, 4 free clinic, 5 web page, 6 plus-sign;
	 * extra is the booking, order or plus-sign id, or the page's address. Returns its id.
	 */
	public String notify(String accountId, int type, String content, String extra) throws JSONException {
		String id = server.nextId();
		JSONObject message = new JSONObject();
		message.put("id", id);
		message.put("user_id", accountId);
		message.put("content", content);
		message.put("created_time", now());
		message.put("type", String.valueOf(type));
		message.put("extra", extra == null ? "" : extra);
		message.put("is_read", "100");
		push(accountId, id, frame("system.push", new JSONArray().put(message)));
		return id;
	}

	/** The ids of the messages pushed to a user that the app has not yet receipted. */
	public Set<String> unreceipted(String accountId) {
		Map<String, String> mine = pending.get(accountId);
		return mine == null ? java.util.Collections.<String>emptySet() : new LinkedHashSet<String>(mine.keySet());
	}

	/** Whether the user's app holds the push socket open. */
	public boolean isConnected(String accountId) {
		WebSocket open = sockets.get(accountId);
		return open != null && open.isOpen();
	}

	private EMMessage imMessage(JSONObject from, String fromId, String text) throws JSONException {
		EMMessage im = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		im.setFrom(from.getString("imUserName"));
		im.addBody(new EMTextMessageBody(text));
		im.setAttribute("nickName", from.getString("name"));
		im.setAttribute("avater", from.getString("avatar"));
		im.setAttribute("userID", fromId);
		im.setAttribute("isDoctor", from.getBoolean("doctor") ? "1" : "0");
		return im;
	}

	private void deliverIm(String receiverId, EMMessage im) throws JSONException {
		String imUser = EMClient.getInstance().getCurrentUser();
		if (imUser != null && imUser.equals(person(receiverId).getString("imUserName"))) {
			EMClient.getInstance().chatManager().deliverIncoming(im);
		}
	}

	private static String frame(String cmd, Object data) throws JSONException {
		JSONObject result = new JSONObject().put("stat", true).put("msg", "").put("data", data);
		return new JSONObject().put("cmd", cmd).put("result", result).toString();
	}

	private void push(String accountId, String messageId, String frame) {
		Map<String, String> mine = pending.get(accountId);
		if (mine == null) {
			mine = java.util.Collections.synchronizedMap(new LinkedHashMap<String, String>());
			pending.put(accountId, mine);
		}
		mine.put(messageId, frame);
		WebSocket open = sockets.get(accountId);
		if (open != null && open.isOpen()) {
			open.send(frame);
		}
	}

	/** A receipt from the app: {"cmd":"group.recv"|"private.recv"|"system.read","params":{message_id, user_id, id}}. */
	private void receipt(String accountId, String text) {
		try {
			JSONObject request = new JSONObject(text);
			JSONObject params = request.optJSONObject("params");
			String cmd = request.optString("cmd");
			if (params == null) {
				return;
			}
			String ids = "system.read".equals(cmd) ? params.optString("id") : params.optString("message_id");
			Map<String, String> mine = pending.get(accountId);
			if (mine == null || !cmd.matches("group\\.recv|private\\.recv|system\\.read")) {
				return;
			}
			for (String id : ids.split(",")) {
				mine.remove(id.trim());
			}
		} catch (JSONException e) {
			System.out.println("stand-in socket: bad frame " + text);
		}
	}

	// ------------------------------------------------------------------ the push socket

	/** ws://127.0.0.1:<port>/socket, the socket started on first ask. */
	public synchronized String socketUrl() {
		if (socket == null) {
			Socket started = new Socket();
			started.setReuseAddr(true);
			started.start();
			try {
				if (!started.ready.await(10, TimeUnit.SECONDS)) {
					throw new IllegalStateException("push socket did not start");
				}
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			socket = started;
		}
		return "ws://127.0.0.1:" + socket.getPort() + "/socket";
	}

	private final class Socket extends WebSocketServer {
		final CountDownLatch ready = new CountDownLatch(1);

		Socket() {
			super(new InetSocketAddress("127.0.0.1", 0));
		}

		@Override
		public void onStart() {
			ready.countDown();
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			String accountId = null;
			try {
				URI uri = new URI(handshake.getResourceDescriptor());
				String ticket = null;
				for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
					if (pair.startsWith("ticket=")) {
						ticket = URLDecoder.decode(pair.substring("ticket=".length()), "UTF-8");
					}
				}
				if ("/socket".equals(uri.getPath()) && ticket != null) {
					String token = new String(Base64.getDecoder().decode(ticket), StandardCharsets.UTF_8);
					accountId = server.loginTokens.get(token);
				}
			} catch (Exception e) {
				accountId = null;
			}
			System.out.println("stand-in socket: open " + handshake.getResourceDescriptor().replaceAll("ticket=[^&]*", "ticket=…")
					+ " -> " + (accountId == null ? "refused" : accountId));
			if (accountId == null) {
				conn.close(4001, "ticket invalid");
				return;
			}
			conn.setAttachment(accountId);
			WebSocket before = sockets.put(accountId, conn);
			if (before != null && before != conn) {
				before.close(4000, "replaced");
			}
			Map<String, String> mine = pending.get(accountId);
			if (mine != null) {
				List<String> frames;
				synchronized (mine) {
					frames = new ArrayList<String>(mine.values());
				}
				for (String frame : frames) {
					conn.send(frame);
				}
			}
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			String accountId = conn.getAttachment();
			if (accountId != null) {
				receipt(accountId, message);
			}
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			String accountId = conn.getAttachment();
			if (accountId != null) {
				sockets.remove(accountId, conn);
			}
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			System.out.println("stand-in socket: " + ex);
		}
	}

	// ------------------------------------------------------------------ people

	/** A patient account or a doctor by account id: {name, avatar, imUserName, doctor}. */
	private JSONObject person(String id) throws JSONException {
		JSONObject account = server.accounts.get(id);
		if (account != null) {
			return new JSONObject().put("name", account.getString("name")).put("avatar", account.optString("avatar"))
					.put("imUserName", account.getString("imUserName")).put("doctor", false);
		}
		JSONObject doctor = server.doctor(id);
		if (doctor != null) {
			return new JSONObject().put("name", doctor.getString("name")).put("avatar", doctor.optString("avatar"))
					.put("imUserName", doctor.getString("imUserName")).put("doctor", true);
		}
		throw new IllegalArgumentException("no such user: " + id);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static int number(String value, int otherwise) {
		try {
			return value == null ? otherwise : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static JSONObject loginExpired() {
		return StandInServer.fail(504, "登录已失效，请重新登录");
	}
}
