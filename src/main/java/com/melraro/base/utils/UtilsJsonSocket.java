/*
 * Turns JSON response frames, each holding a cmd string and a result object, into stored group,
 * private and system message records, and keeps the conversation-list rows and unread counts in
 * step with them. JSONToMessage parses a frame, stores its cmd in a field, and routes the frame by
 * substrings of that cmd to one of three converters; the converters build entities that are
 * written through greenDAO-backed repositories. After each stored batch, the matching
 * MessageSession row is rebuilt from the stored messages. The cmd field is shared state: the
 * converters read it to choose is_read, is_play and the peer id, so they follow whatever frame was
 * parsed last. The remaining public methods count rows whose is_read is "100" and delete or update
 * stored rows, each scoped to the login user held by ApplicationInfo.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.melnevex.base.utils.UtilsTypeConversion;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.MessageType;
import com.melraro.base.database.GreenDaoMessageGroupRepository;
import com.melraro.base.database.GreenDaoMessagePrivateRepository;
import com.melraro.base.database.GreenDaoMessageSessionRepository;
import com.melraro.base.database.GreenDaoMessageSystemRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.model.MessageExtra;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.greenrobot.dao.MessageGroup;
import com.melraro.greenrobot.dao.MessagePrivate;
import com.melraro.greenrobot.dao.MessageSession;
import com.melraro.greenrobot.dao.MessageSystem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one repository per entity type, a context and the cmd of the last parsed frame. The cmd
 * field is written by JSONToMessage and read back by the converters during the same call.
 */
public class UtilsJsonSocket {
    private static final String TAG = "UtilsJsonSocket";
    private GreenDaoMessageSystemRepository greenDaoMessageSystemRepository;
    private GreenDaoMessagePrivateRepository greenDaoMessagePrivateRepository;
    private GreenDaoMessageGroupRepository greenDaoMessageGroupRepository;
    private GreenDaoMessageSessionRepository greenDaoMessageSessionRepository;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    /**
     * Kept only so the system-message path can send its broadcast; the repositories get the
     * context once in the constructor.
     */
    private Context context;
    /**
     * Last non-null cmd read by JSONToMessage. If a frame has no cmd, the value from the previous
     * frame stays. The converters test it with contains, so it also decides their defaults when
     * they are called directly.
     */
    private String cmd;

    /**
     * Builds every repository once from pContext and reuses them for every frame handled by this
     * instance.
     */
    public UtilsJsonSocket(Context pContext, String pUserId) {
        super();
        context = pContext;
        greenDaoMessageGroupRepository = new GreenDaoMessageGroupRepository(pContext);
        greenDaoMessagePrivateRepository = new GreenDaoMessagePrivateRepository(pContext);
        greenDaoMessageSessionRepository = new GreenDaoMessageSessionRepository(pContext);
        greenDaoMessageSystemRepository = new GreenDaoMessageSystemRepository(pContext);

        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(pContext);
    }

    /**
     * Returns the ids of accepted messages joined by commas: messages with ids 7 and 9 give "7,9".
     * It returns "" when nothing was accepted, when the frame reports failure, or when an
     * exception escapes. The cmd is matched by substring, first against "logout", then "group",
     * then "private" or "personal", then "system" or "asst". Within the group and private
     * branches, "push" or "getOldMessage" is checked before "send".
     */
    public String JSONToMessage(String pString) {
        String ids = "";
        try {
            JSONObject dataJsonObj = new JSONObject(pString);
            // A missing cmd, result or stat falls through every check, so the frame stores nothing
            // and the method returns "".
            if (!dataJsonObj.isNull("cmd")) {
                cmd = dataJsonObj.getString("cmd");
                if (!TextUtils.isEmpty(cmd)) {
                    if (!dataJsonObj.isNull("result")) {
                        JSONObject result = dataJsonObj.getJSONObject("result");
                        if (!result.isNull("stat")) {
                            boolean stat = false;
                            // stat arrives either as a boolean or as a number. getBoolean throws
                            // for a number and the catch reads it with getInt instead. A number
                            // other than 0 or 1, such as 2, keeps the initial false and so takes
                            // the failure branch.
                            try {
                                stat = result.getBoolean("stat");
                            } catch (Exception e) {// stat 为数字时：0 成功，1 失败
                                int ret = result.getInt("stat");
                                if (ret == 0) {
                                    stat = true;
                                } else if (ret == 1) {
                                    stat = false;
                                }
                            }
                            if (stat) {
                                // A successful logout frame writes nothing and leaves ids empty.
                                if (cmd.contains("logout")) {
                                    if (!result.isNull("msg")) {
                                        String msg = result.getString("msg");
                                    }
                                } else {
                                    // A successful frame without data stores nothing and returns
                                    // "".
                                    if (!result.isNull("data")) {
                                        // Group is tested first, so a cmd containing both "group"
                                        // and "private" is handled only as a group message.
                                        if (cmd.contains("group")) {// 群组消息处理
                                            if (cmd.contains("push") || cmd.contains("getOldMessage")) {
                                                // Here data must be an array. An object makes
                                                // getJSONArray throw into the outer catch, which
                                                // logs the error and returns "".
                                                JSONArray jsonArray = result.getJSONArray("data");
                                                if (jsonArray != null && jsonArray.length() > 0) {
                                                    List<MessageGroup> list = new ArrayList<MessageGroup>();
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject obj = jsonArray.getJSONObject(i);
                                                        MessageGroup messageGroup = JSONToMessageGroup(obj);
                                                        // A null from the converter yields an empty id and
                                                        // is skipped. A message with an id but an empty
                                                        // group_id still adds its id to ids, yet it is not
                                                        // stored.
                                                        Object messageId = messageGroup == null ? null : messageGroup.getMessage_id();
                                                        String id = messageId == null ? "" : "" + messageId;
                                                        if (!TextUtils.isEmpty(id)) {
                                                            if (TextUtils.isEmpty(ids)) {
                                                                ids = id;
                                                            } else {
                                                                ids = ids + "," + id;
                                                            }
                                                            if (!TextUtils.isEmpty(messageGroup.getGroup_id())) {
                                                                list.add(messageGroup);
                                                            }
                                                        }
                                                    }
                                                    // The whole batch is written in one transaction.
                                                    // Only the group of the first stored element gets
                                                    // its session refreshed: a batch with groups A and B
                                                    // refreshes A's session only.
                                                    if (list.size() > 0) {// 插入数据库中
                                                        greenDaoMessageGroupRepository.insertOrReplaceInTx(list);
                                                        String group_id = list.get(0).getGroup_id();
                                                        insertOrUpdateMessageGroupToMessageSession(group_id);
                                                    }
                                                }
                                            } else if (cmd.contains("send")) {
                                                // A send echo carries data as a single object. This
                                                // path neither adds to ids nor refreshes the session
                                                // row.
                                                JSONObject obj = result.getJSONObject("data");
                                                MessageGroup messageGroup = JSONToMessageGroup(obj);
                                                messageGroup.setIs_send("1");
                                                String extra = messageGroup.getExtra();
                                                MessageExtra mextra = MessageExtra.jsonExtra(extra);
                                                // If the db_id parsed from extra is not -1, it
                                                // becomes the entity id, so insertOrReplace targets
                                                // the row stored under that id instead of adding a
                                                // new one. At -1 the id keeps whatever the converter
                                                // produced.
                                                long timeStamp = UtilsTypeConversion.parseLong(mextra.getDb_id());
                                                if (timeStamp != -1) {
                                                    messageGroup.setId(timeStamp);
                                                }
                                                greenDaoMessageGroupRepository.insertOrReplace(messageGroup);
                                            } else if (cmd.contains("recv")) {

                                            }
                                        } else if (cmd.contains("private") || cmd.contains("personal")) {// 私信消息处理
                                            // "private" frames carry one message object under
                                            // data, while "personal" frames carry an array.
                                            if (cmd.contains("push") || cmd.contains("getOldMessage")) {
                                                String user_id = "";
                                                if (cmd.contains("private")) {
                                                    JSONObject obj = result.getJSONObject("data");
                                                    MessagePrivate messagePrivate = jSONToMessagePrivate(obj);
                                                    Object messageId = messagePrivate == null ? null : messagePrivate.getMessage_id();
                                                    String id = messageId == null ? "" : "" + messageId;
                                                    if (!TextUtils.isEmpty(id)) {
                                                        if (TextUtils.isEmpty(ids)) {
                                                            ids = id;
                                                        } else {
                                                            ids = ids + "," + id;
                                                        }
                                                        // The session is refreshed only when a peer id is
                                                        // present. For a push that id came from from_uid;
                                                        // otherwise it came from user_id.
                                                        user_id = messagePrivate.getPrivate_user_id();
                                                        if (!TextUtils.isEmpty(user_id)) {
                                                            greenDaoMessagePrivateRepository.insertOrUpdate(messagePrivate);
                                                            insertOrUpdateMessagePrivateToMessageSession(user_id);
                                                        }
                                                    }
                                                } else if (cmd.contains("personal")) {
                                                    // A data value that is not an array throws here into
                                                    // the outer catch, so the frame returns "".
                                                    JSONArray jsonArray = result.getJSONArray("data");
                                                    if (jsonArray != null && jsonArray.length() > 0) {
                                                        List<MessagePrivate> list = new ArrayList<MessagePrivate>();
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject obj = jsonArray.getJSONObject(i);
                                                            MessagePrivate messagePrivate = jSONToMessagePrivate(obj);
                                                            Object messageId = messagePrivate == null ? null : messagePrivate.getMessage_id();
                                                            String id = messageId == null ? "" : "" + messageId;
                                                            if (!TextUtils.isEmpty(id)) {
                                                                if (TextUtils.isEmpty(ids)) {
                                                                    ids = id;
                                                                } else {
                                                                    ids = ids + "," + id;
                                                                }
                                                                if (!TextUtils.isEmpty(messagePrivate.getPrivate_user_id())) {
                                                                    list.add(messagePrivate);
                                                                }
                                                            }
                                                        }
                                                        // As with groups, only the peer of the first stored
                                                        // element gets its session refreshed.
                                                        if (list.size() > 0) {// 插入数据库中
                                                            greenDaoMessagePrivateRepository.insertOrReplaceInTx(list);
                                                            user_id = list.get(0).getPrivate_user_id();
                                                            insertOrUpdateMessagePrivateToMessageSession(user_id);
                                                        }
                                                    }
                                                }
                                            } else if (cmd.contains("send")) {
                                                // Same flow as the group send echo, but written with
                                                // insertOrUpdate. If the db_id parsed from extra is
                                                // not -1, it becomes the entity id.
                                                JSONObject obj = result.getJSONObject("data");
                                                MessagePrivate messagePrivate = jSONToMessagePrivate(obj);
                                                messagePrivate.setIs_send("1");
                                                String extra = messagePrivate.getExtra();
                                                MessageExtra mextra = MessageExtra.jsonExtra(extra);
                                                long timeStamp = UtilsTypeConversion.parseLong(mextra.getDb_id());
                                                if (timeStamp != -1) {
                                                    messagePrivate.setId(timeStamp);
                                                }
                                                greenDaoMessagePrivateRepository.insertOrUpdate(messagePrivate);
                                            } else if (cmd.contains("recv")) {
                                            }
                                        } else if (cmd.contains("system") || cmd.contains("asst")) {// 系统消息处理
                                            // Unlike the group and private paths, every converted
                                            // system message is added to the list even without an
                                            // id, since jSONToMessageSystem never returns null.
                                            try {
                                                JSONArray jsonArray = result.getJSONArray("data");
                                                if (jsonArray != null && jsonArray.length() > 0) {
                                                    List<MessageSystem> list = new ArrayList<MessageSystem>();
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject obj = jsonArray.getJSONObject(i);
                                                        MessageSystem messageSystem = jSONToMessageSystem(obj);
                                                        Object messageId = messageSystem.getMessage_id();
                                                        String id = messageId == null ? "" : "" + messageId;
                                                        if (!TextUtils.isEmpty(id)) {
                                                            if (TextUtils.isEmpty(ids)) {
                                                                ids = id;
                                                            } else {
                                                                ids = ids + "," + id;
                                                            }
                                                        }
                                                        list.add(messageSystem);
                                                    }

                                                    if (list.size() > 0) {// 插入数据库中
                                                        greenDaoMessageSystemRepository.insertOrReplaceInTx(list);
                                                        // Called once per batch; it reads back the stored
                                                        // system rows rather than using the batch itself.
                                                        insertOrUpdateMessageSystemToMEssageSession();
                                                    }
                                                }
                                            } catch (Exception e) {// data 不是数组时按单条消息处理
                                                // Handles a single system message: one row written
                                                // with insertOrReplace and the same session refresh
                                                // as the array path.
                                                JSONObject obj = result.getJSONObject("data");
                                                MessageSystem messageSystem = jSONToMessageSystem(obj);
                                                Object messageId = messageSystem.getMessage_id();
                                                String id = messageId == null ? "" : "" + messageId;
                                                if (!TextUtils.isEmpty(id)) {
                                                    if (TextUtils.isEmpty(ids)) {
                                                        ids = id;
                                                    } else {
                                                        ids = ids + "," + id;
                                                    }
                                                }
                                                greenDaoMessageSystemRepository.insertOrReplace(messageSystem);
                                                insertOrUpdateMessageSystemToMEssageSession();
                                            }
                                            // Only system and asst frames send this broadcast; the
                                            // group and private paths send none.
                                            Intent intent = new Intent();
                                            intent.setAction("com.action.BROADCAST_UP_UNREAD_COUNT");
                                            context.sendBroadcast(intent);
                                        }
                                    }
                                }
                            } else {// 消息发送失败
                                // In this failure branch nothing is ever appended to ids, so the
                                // method returns "" whatever happens below.
                                String msg = "";
                                // Failures of getOldMessage frames are ignored. Only send failures
                                // update stored rows, and only when the result carries data.
                                if (!cmd.contains("getOldMessage")) {
                                    if (cmd.contains("send")) {
                                        if (!result.isNull("msg")) {
                                            msg = result.getString("msg");
                                        }
                                        if (!result.isNull("data")) {
                                            try {
                                                JSONObject dt = result.getJSONObject("data");
                                                // getString throws when extra is absent; the inner
                                                // catch swallows that, so no stored row changes.
                                                String extra = dt.getString("extra");
                                                if (!TextUtils.isEmpty(extra)) {
                                                    MessageExtra mextra = MessageExtra.jsonExtra(extra);
                                                    String revoke = mextra.getRevoke();
                                                    // A non-empty revoke leaves the stored message as it
                                                    // is.
                                                    if (!TextUtils.isEmpty(revoke)) {// 已被撤销，不处理
                                                        ids = "";
                                                    } else {
                                                        // The local row is looked up by the db_id sent back
                                                        // in extra and gets is_send "2" plus the server msg.
                                                        // Only cmds containing "group" or "private" are
                                                        // handled, so a failed "personal" send changes
                                                        // nothing. Exceptions in this block are swallowed by
                                                        // the empty catch below.
                                                        long extra_db_id = UtilsTypeConversion.parseLong(mextra.getDb_id());
                                                        if (cmd.contains("group")) {// 群组消息处理
                                                            MessageGroup messageGroup = greenDaoMessageGroupRepository.getMessageGroup(extra_db_id);
                                                            messageGroup.setIs_send("2");
                                                            messageGroup.setMsg(msg);
                                                            greenDaoMessageGroupRepository.insertOrReplace(messageGroup);
                                                        } else if (cmd.contains("private")) {// 私信消息处理
                                                            MessagePrivate messagePrivate = greenDaoMessagePrivateRepository.getMessagePrivate(extra_db_id);
                                                            messagePrivate.setIs_send("2");
                                                            messagePrivate.setMsg(msg);
                                                            greenDaoMessagePrivateRepository.insertOrUpdate(messagePrivate);
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or repository exception ends here, is logged, and empties ids. This method
            // does not undo rows written earlier in the same call.
            Log.e(TAG, "JSONToMessage failed", e);
            ids = "";
        }
        return ids;
    }

    /**
     * Rebuilds the conversation row for system messages from the first element that getAll returns
     * for the login user with arguments 1, 1. It returns without writing when that list is null or
     * empty.
     */
    public void insertOrUpdateMessageSystemToMEssageSession() {
        List<MessageSystem> listSystem = greenDaoMessageSystemRepository.getAll(
                ApplicationInfo.getInstance().loginUserId, 1, 1);
        MessageSystem messageSystem = null;
        if (listSystem == null || listSystem.size() == 0) {
            return;
        }
        messageSystem = listSystem.get(0);
        // A new session object is built on each call; whether an existing row is updated is left
        // to the repository's insertOrUpdate.
        MessageSession messageSession = new MessageSession();
        messageSession.setLogin_user_id(messageSystem.getLogin_user_id());
        messageSession.setMessage_id(messageSystem.getMessage_id());
        // System messages share a single session row identified by the fixed peer id "system".
        // getCountMessageIsRead100 later meets this row in its private branch.
        messageSession.setPrivate_user_id("system");
        messageSession.setContent(messageSystem.getContent());
        messageSession.setCreated_time(messageSystem.getCreated_time());
        messageSession.setType(messageSystem.getType());
        messageSession.setExtra(messageSystem.getExtra());
        messageSession.setIs_read(messageSystem.getIs_read());
        // Only the system session sets is_placed_top, fixed at 100; the group and private copies
        // leave it unset.
        messageSession.setIs_placed_top(100);
        greenDaoMessageSessionRepository.insertOrUpdate(messageSession);
    }

    /**
     * Copies the first private message that getAll returns for the login user and user_id, with
     * arguments 1, 1, into a new session row. JSONToMessage calls it right after the insert, so
     * the lookup sees the rows written there.
     */
    public void insertOrUpdateMessagePrivateToMessageSession(String user_id) {
        List<MessagePrivate> listPrivate = greenDaoMessagePrivateRepository.getAll(ApplicationInfo.getInstance().loginUserId, user_id,
                1, 1);
        MessagePrivate messagePrivate = listPrivate.get(0);
        MessageSession messageSession = new MessageSession();
        messageSession.setLogin_user_id(messagePrivate.getLogin_user_id());
        messageSession.setMessage_id(messagePrivate.getMessage_id());
        messageSession.setPrivate_user_id(messagePrivate.getPrivate_user_id());
        messageSession.setPrivate_user_name(messagePrivate.getPrivate_user_name());
        messageSession.setPrivate_user_head(messagePrivate.getPrivate_user_head());
        messageSession.setPrivate_user_type(messagePrivate.getPrivate_user_type());
        messageSession.setUser_id(messagePrivate.getUser_id());
        messageSession.setUser_head(messagePrivate.getUser_head());
        messageSession.setUser_name(messagePrivate.getUser_name());
        messageSession.setUser_type(messagePrivate.getUser_type());
        messageSession.setContent(messagePrivate.getContent());
        messageSession.setCreated_time(messagePrivate.getCreated_time());
        messageSession.setCreated_ip(messagePrivate.getCreated_ip());
        messageSession.setType(messagePrivate.getType());
        messageSession.setExtend(messagePrivate.getExtend());
        messageSession.setExtra(messagePrivate.getExtra());
        messageSession.setIs_play(messagePrivate.getIs_play());
        messageSession.setIs_read(messagePrivate.getIs_read());
        messageSession.setIs_send(messagePrivate.getIs_send());
        messageSession.setVoice_length(messagePrivate.getVoice_length());
        // The empty-field test runs after copying. A stored message lacking either peer id or
        // sender id therefore leaves the existing session unchanged.
        if (TextUtils.isEmpty(messageSession.getPrivate_user_id()) || TextUtils.isEmpty(messageSession.getUser_id())) {
            return;
        }
        greenDaoMessageSessionRepository.insertOrUpdate(messageSession);
    }

    /**
     * Group counterpart of the private session rebuild: it fetches with arguments 1, 1 for the
     * login user and group_id, copies the first element, and stores it keyed by group_id.
     */
    public void insertOrUpdateMessageGroupToMessageSession(String group_id) {
        List<MessageGroup> listGroup = greenDaoMessageGroupRepository.getAll(ApplicationInfo.getInstance().loginUserId, group_id, 1,
                1);
        MessageGroup messageGroup = listGroup.get(0);
        MessageSession messageSession = new MessageSession();
        messageSession.setLogin_user_id(messageGroup.getLogin_user_id());
        messageSession.setMessage_id(messageGroup.getMessage_id());
        messageSession.setGroup_id(messageGroup.getGroup_id());
        messageSession.setGroup_title(messageGroup.getGroup_title());
        messageSession.setGroup_logo(messageGroup.getGroup_logo());
        messageSession.setUser_id(messageGroup.getUser_id());
        messageSession.setUser_head(messageGroup.getUser_head());
        messageSession.setUser_name(messageGroup.getUser_name());
        messageSession.setUser_type(messageGroup.getUser_type());
        messageSession.setContent(messageGroup.getContent());
        messageSession.setCreated_time(messageGroup.getCreated_time());
        messageSession.setCreated_ip(messageGroup.getCreated_ip());
        messageSession.setType(messageGroup.getType());
        messageSession.setExtend(messageGroup.getExtend());
        messageSession.setExtra(messageGroup.getExtra());
        messageSession.setIs_play(messageGroup.getIs_play());
        messageSession.setIs_read(messageGroup.getIs_read());
        messageSession.setIs_send(messageGroup.getIs_send());
        messageSession.setVoice_length(messageGroup.getVoice_length());
        // A missing group_id or sender user_id skips the write, leaving any existing group session
        // as it was.
        if (TextUtils.isEmpty(messageSession.getGroup_id()) || TextUtils.isEmpty(messageSession.getUser_id())) {
            return;
        }
        greenDaoMessageSessionRepository.insertOrUpdate(messageSession);

    }

    /**
     * Builds a MessageSystem from one JSON object and always returns an entity, even after a
     * failure. A failing step, such as a non-numeric id, is swallowed, and every later field keeps
     * its default.
     */
    public MessageSystem jSONToMessageSystem(JSONObject pJsonObject) {
        MessageSystem messageSystem = new MessageSystem();
        try {
            // The current login user is the default owner, but a non-null user_id in the JSON
            // overrides it.
            messageSystem.setLogin_user_id(ApplicationInfo.getInstance().loginUserId);
            if (!pJsonObject.isNull("user_id")) {
                messageSystem.setLogin_user_id(pJsonObject.getString("user_id"));
            }
            // System messages take their id from "id", whereas group and private messages read
            // "message_id".
            if (!pJsonObject.isNull("id")) {
                if (!TextUtils.isEmpty(pJsonObject.getString("id"))) {
                    messageSystem.setMessage_id(Long.parseLong(pJsonObject.getString("id")));
                }
            }
            if (!pJsonObject.isNull("content")) {
                messageSystem.setContent(pJsonObject.getString("content"));
            }
            if (!pJsonObject.isNull("created_time")) {
                if (!TextUtils.isEmpty(pJsonObject.getString("created_time"))) {
                    messageSystem.setCreated_time(DatetimeUtil.parseDate2(pJsonObject.getString("created_time")));
                }
            }
            if (!pJsonObject.isNull("type")) {
                messageSystem.setType(pJsonObject.getString("type"));
            }
            if (!pJsonObject.isNull("extra")) {
                messageSystem.setExtra(pJsonObject.getString("extra"));
            }
            // is_read depends on cmd. A cmd containing "system" uses the JSON is_read, or "100"
            // when it is absent. Any other cmd, such as one containing "asst", and an empty cmd
            // get "200".
            if (!TextUtils.isEmpty(cmd)) {
                if (cmd.contains("system")) {// 来自系统消息
                    if (!pJsonObject.isNull("is_read")) {
                        messageSystem.setIs_read(pJsonObject.getString("is_read"));
                    } else {
                        messageSystem.setIs_read("100");
                    }
                } else {
                    messageSystem.setIs_read("200");
                }
            } else {
                messageSystem.setIs_read("200");
            }

            // Maps numeric type codes to MessageType values: "5" becomes SYSTEM_WEB_URL. Any other
            // code, including "3", a missing type or an already mapped value, falls back to
            // SYSTEM_TEXT.
            if ("1".equals(messageSystem.getType())) {
                messageSystem.setType(MessageType.SYSTEM_BOOK.getValue());
            } else if ("2".equals(messageSystem.getType())) {
                messageSystem.setType(MessageType.SYSTEM_ORDER.getValue());
            } else if ("0".equals(messageSystem.getType())) {
                messageSystem.setType(MessageType.SYSTEM_TEXT.getValue());
            } else if ("4".equals(messageSystem.getType())) {
                messageSystem.setType(MessageType.SYSTEM_FREE_CLINIC.getValue());
            } else if ("5".equals(messageSystem.getType())) {
                messageSystem.setType(MessageType.SYSTEM_WEB_URL.getValue());
            } else if ("6".equals(messageSystem.getType())) {
                messageSystem.setType(MessageType.SYSTEM_PLUS_SIGN.getValue());
            } else {
                messageSystem.setType(MessageType.SYSTEM_TEXT.getValue());
            }
            // Runs after the type mapping, so whatever MessageType.getAct sets on the entity is
            // not overwritten in this method.
            if (!pJsonObject.isNull("act")) {
                String act = pJsonObject.getString("act");
                if (!TextUtils.isEmpty(act)) {
                    MessageType.getAct(act, messageSystem);
                }
            }
        } catch (Exception e) {
        }
        // Returned even when the try block failed part-way; callers never receive null from here.
        return messageSystem;
    }

    /**
     * Builds a MessagePrivate. It reuses the stored row named by db_id in extra when one exists,
     * so fields absent from the JSON keep their stored values. Any exception is logged and yields
     * null, which JSONToMessage treats as a message without an id.
     */
    private MessagePrivate jSONToMessagePrivate(JSONObject pJsonObject) {
        try {
            MessagePrivate messagePrivate = null;
            if (!pJsonObject.isNull("extra")) {// 本地发送的消息回推的消息，extra为本地的db_id
                String extra = pJsonObject.getString("extra");
                MessageExtra mextra = MessageExtra.jsonExtra(extra);
                long extra_db_id = UtilsTypeConversion.parseLong(mextra.getDb_id());
                // If no row matches the parsed db_id, the lookup gives null and a fresh entity is
                // created below.
                messagePrivate = greenDaoMessagePrivateRepository.getMessagePrivate(extra_db_id);
            }
            if (messagePrivate == null) {
                messagePrivate = new MessagePrivate();
            }
            // The owner is always set to the current login user, even when that value is empty.
            messagePrivate.setLogin_user_id(ApplicationInfo.getInstance().loginUserId);
            if (!pJsonObject.isNull("message_id")) {
                if (!TextUtils.isEmpty(pJsonObject.getString("message_id"))) {
                    messagePrivate.setMessage_id(Long.parseLong(pJsonObject.getString("message_id")));
                }
            }
            // For a pushed message the sender is the peer. The from_* fields therefore fill the
            // private_user_* columns here and the user_* columns below.
            if (cmd.contains("push")) {// 推送回来的消息
                if (!pJsonObject.isNull("from_uid")) {
                    messagePrivate.setPrivate_user_id(pJsonObject.getString("from_uid"));
                }
                if (!pJsonObject.isNull("from_user_realname")) {
                    messagePrivate.setPrivate_user_name(pJsonObject.getString("from_user_realname"));
                }
                if (!pJsonObject.isNull("from_user_head")) {
                    messagePrivate.setPrivate_user_head(pJsonObject.getString("from_user_head"));
                }
                if (!pJsonObject.isNull("from_user_type")) {
                    messagePrivate.setPrivate_user_type(pJsonObject.getString("from_user_type"));
                }
            } else {// 本地发送成功，返回的消息，user_id是私信对象，即上面的private_user_id
                if (!pJsonObject.isNull("user_id")) {
                    messagePrivate.setPrivate_user_id(pJsonObject.getString("user_id"));
                }
            }

            // The user_* columns come from the from_* fields whatever the cmd is.
            if (!pJsonObject.isNull("from_uid")) {
                messagePrivate.setUser_id(pJsonObject.getString("from_uid"));
            }
            if (!pJsonObject.isNull("from_user_realname")) {
                messagePrivate.setUser_name(pJsonObject.getString("from_user_realname"));
            }
            if (!pJsonObject.isNull("from_user_head")) {
                messagePrivate.setUser_head(pJsonObject.getString("from_user_head"));
            }
            if (!pJsonObject.isNull("from_user_type")) {
                messagePrivate.setUser_type(pJsonObject.getString("from_user_type"));
            }
            if (!pJsonObject.isNull("content")) {
                messagePrivate.setContent(pJsonObject.getString("content"));
            }
            if (!pJsonObject.isNull("created_time")) {
                if (!TextUtils.isEmpty(pJsonObject.getString("created_time"))) {
                    messagePrivate.setCreated_time(DatetimeUtil.parseDate2(pJsonObject.getString("created_time")));
                }
            }

            if (!pJsonObject.isNull("created_ip")) {
                messagePrivate.setCreated_ip(pJsonObject.getString("created_ip"));
            }

            if (!pJsonObject.isNull("type")) {
                messagePrivate.setType(pJsonObject.getString("type"));
            }
            // m_type is used only when type is still empty. A type kept from a reused stored row
            // blocks it.
            if (TextUtils.isEmpty(messagePrivate.getType()) && !pJsonObject.isNull("m_type")) {
                messagePrivate.setType(pJsonObject.getString("m_type"));
            }

            if (!pJsonObject.isNull("extra")) {
                messagePrivate.setExtra(pJsonObject.getString("extra"));
            }
            if (!pJsonObject.isNull("extend")) {
                messagePrivate.setExtend(pJsonObject.getString("extend"));
            }
            // getOldMessage and send frames are always stored with is_read "200". Other frames use
            // the JSON is_read, or "100" when it is absent.
            if (!TextUtils.isEmpty(this.cmd) && (cmd.contains("getOldMessage") || cmd.contains("send"))) {
                messagePrivate.setIs_read("200");
            } else {
                if (!pJsonObject.isNull("is_read")) {
                    messagePrivate.setIs_read(pJsonObject.getString("is_read"));
                } else {// 100: 未读, 200: 已读
                    messagePrivate.setIs_read("100");
                }
            }
            // Without a JSON is_play, only push frames get "100". For other frames a reused row
            // keeps its value and a new entity leaves it unset.
            if (!pJsonObject.isNull("is_play")) {
                messagePrivate.setIs_play(pJsonObject.getString("is_play"));
            } else {
                if (!TextUtils.isEmpty(this.cmd) && cmd.contains("push")) {
                    messagePrivate.setIs_play("100");
                }
            }
            if (!pJsonObject.isNull("voice_length")) {
                messagePrivate.setVoice_length(pJsonObject.getString("voice_length"));
            }
            // is_send is "1" for every converted message; only the failure branch of JSONToMessage
            // later writes "2".
            messagePrivate.setIs_send("1");
            // Runs last so the cached user info can fill a sender name or head that the JSON left
            // empty.
            checkMessagePrivate(messagePrivate);
            return messagePrivate;
        } catch (Exception e) {
            Log.e(TAG, "jSONToMessagePrivate failed", e);
            return null;
        }
    }

    /**
     * Group counterpart of jSONToMessagePrivate. It reuses the stored row named by db_id in extra,
     * returns null after logging any exception, and reads sender details from user_id,
     * user_realname, user_head and user_type rather than from_* fields.
     */
    private MessageGroup JSONToMessageGroup(JSONObject pJsonObject) {
        try {
            MessageGroup messageGroup = null;
            if (!pJsonObject.isNull("extra")) {// 本地发送的消息回推的消息，extra为本地的db_id
                String extra = pJsonObject.getString("extra");
                MessageExtra mextra = MessageExtra.jsonExtra(extra);
                long extra_db_id = UtilsTypeConversion.parseLong(mextra.getDb_id());
                messageGroup = greenDaoMessageGroupRepository.getMessageGroup(extra_db_id);
            }
            if (messageGroup == null) {
                messageGroup = new MessageGroup();
            }
            // Unlike the private converter, an empty login user id is not written, so a reused row
            // keeps its own owner.
            if (!TextUtils.isEmpty(ApplicationInfo.getInstance().loginUserId)) {
                messageGroup.setLogin_user_id(ApplicationInfo.getInstance().loginUserId);
            }
            if (!pJsonObject.isNull("message_id")) {
                if (!TextUtils.isEmpty(pJsonObject.getString("message_id"))) {
                    messageGroup.setMessage_id(Long.parseLong(pJsonObject.getString("message_id")));
                }
            }
            if (!pJsonObject.isNull("group_id")) {
                messageGroup.setGroup_id(pJsonObject.getString("group_id"));
            }
            if (!pJsonObject.isNull("group_logo")) {
                messageGroup.setGroup_logo(pJsonObject.getString("group_logo"));
            }
            if (!pJsonObject.isNull("group_title")) {
                messageGroup.setGroup_title(pJsonObject.getString("group_title"));
            }
            if (!pJsonObject.isNull("user_id")) {
                messageGroup.setUser_id(pJsonObject.getString("user_id"));
            }
            if (!pJsonObject.isNull("user_realname")) {
                messageGroup.setUser_name(pJsonObject.getString("user_realname"));
            }
            if (!pJsonObject.isNull("user_head")) {
                messageGroup.setUser_head(pJsonObject.getString("user_head"));
            }
            if (!pJsonObject.isNull("user_type")) {
                messageGroup.setUser_type(pJsonObject.getString("user_type"));
            }
            if (!pJsonObject.isNull("content")) {
                messageGroup.setContent(pJsonObject.getString("content"));
            }
            if (!pJsonObject.isNull("created_time")) {
                if (!TextUtils.isEmpty(pJsonObject.getString("created_time"))) {
                    messageGroup.setCreated_time(DatetimeUtil.parseDate2(pJsonObject.getString("created_time")));
                }
            }
            if (!pJsonObject.isNull("created_ip")) {
                messageGroup.setCreated_ip(pJsonObject.getString("created_ip"));
            }
            if (!pJsonObject.isNull("type")) {
                messageGroup.setType(pJsonObject.getString("type"));
            }
            // m_type fills the type only when neither the JSON nor a reused row supplied one.
            if (TextUtils.isEmpty(messageGroup.getType()) && !pJsonObject.isNull("m_type")) {
                messageGroup.setType(pJsonObject.getString("m_type"));
            }

            if (!pJsonObject.isNull("extra")) {
                messageGroup.setExtra(pJsonObject.getString("extra"));
            }
            if (!pJsonObject.isNull("extend")) {
                messageGroup.setExtend(pJsonObject.getString("extend"));
            }
            // Same is_read rule as private messages: "200" for getOldMessage and send frames,
            // otherwise the JSON value or "100".
            if (!TextUtils.isEmpty(this.cmd) && (cmd.contains("getOldMessage") || cmd.contains("send"))) {
                messageGroup.setIs_read("200");
            } else {
                if (!pJsonObject.isNull("is_read")) {
                    messageGroup.setIs_read(pJsonObject.getString("is_read"));
                } else {// 100: 未读, 200: 已读
                    messageGroup.setIs_read("100");
                }

            }
            // Without a JSON is_play, only push frames get "100"; otherwise the existing value
            // stays.
            if (!pJsonObject.isNull("is_play")) {
                messageGroup.setIs_play(pJsonObject.getString("is_play"));
            } else {
                if (!TextUtils.isEmpty(this.cmd) && cmd.contains("push")) {
                    messageGroup.setIs_play("100");
                }
            }
            if (!pJsonObject.isNull("voice_length")) {
                messageGroup.setVoice_length(pJsonObject.getString("voice_length"));
            }
            messageGroup.setIs_send("1");

            // Fills a missing sender name or head from the user-info cache before the entity is
            // returned.
            checkMessageGroup(messageGroup);
            return messageGroup;
        } catch (Exception e) {
            Log.e(TAG, "JSONToMessageGroup failed", e);
            return null;
        }

    }

    /**
     * Looks up cached user info only when the sender id is set and the name or head is empty. Each
     * cached value that is non-empty is copied over, so a present name can still be replaced: name
     * "A", empty head, cached name "B" and cached head "h" end as "B" and "h".
     */
    private void checkMessagePrivate(MessagePrivate messagePrivate) {
        String user_name = messagePrivate.getUser_name();
        String user_head = messagePrivate.getUser_head();
        String user_id = messagePrivate.getUser_id();
        if (!TextUtils.isEmpty(user_id) && (TextUtils.isEmpty(user_name) || TextUtils.isEmpty(user_head))) {
            DaoUserInfo daoUserInfo = greenDaoUserInfoRepository.getUserInfo(user_id);
            if (daoUserInfo != null) {
                user_name = daoUserInfo.getUserName();
                user_head = daoUserInfo.getUserHead();
                if (!TextUtils.isEmpty(user_name)) {
                    messagePrivate.setUser_name(user_name);
                }
                if (!TextUtils.isEmpty(user_head)) {
                    messagePrivate.setUser_head(user_head);
                }
            }
        }
    }

    /**
     * Group version of the same fill-in. It runs only when user_id is set and name or head is
     * missing, and it copies just the non-empty cached values.
     */
    private void checkMessageGroup(MessageGroup messageGroup) {
        String user_name = messageGroup.getUser_name();
        String user_head = messageGroup.getUser_head();
        String user_id = messageGroup.getUser_id();
        if (!TextUtils.isEmpty(user_id) && (TextUtils.isEmpty(user_name) || TextUtils.isEmpty(user_head))) {
            DaoUserInfo daoUserInfo = greenDaoUserInfoRepository.getUserInfo(user_id);
            if (daoUserInfo != null) {
                user_name = daoUserInfo.getUserName();
                user_head = daoUserInfo.getUserHead();
                if (!TextUtils.isEmpty(user_name)) {
                    messageGroup.setUser_name(user_name);
                }
                if (!TextUtils.isEmpty(user_head)) {
                    messageGroup.setUser_head(user_head);
                }
            }
        }
    }

    /**
     * Returns the cmd of the last frame that had one, or null before any such frame.
     */
    public String getCmd() {
        return cmd;
    }

    /**
     * Covers group and private messages only; system messages never receive an is_send value in
     * this class.
     */
    public void updateIsSend2() {
        greenDaoMessageGroupRepository.updateIsSend2();
        greenDaoMessagePrivateRepository.updateIsSend2();
    }

    /**
     * Sums the system count and, for each session of the login user, either its group count (when
     * group_id is set) or its private count. For example, 3 system, 2 in group g1 and 1 from user
     * u1 give 6, plus whatever the private repository counts for the "system" session row, which
     * has no group_id.
     */
    public int getCountMessageIsRead100() {
        int count = 0;
        count = getCountMessageSystemIsRead100();
        List<MessageSession> messageSessionList = greenDaoMessageSessionRepository.getAll(ApplicationInfo.getInstance().loginUserId);
        for (int i = 0; i < messageSessionList.size(); i++) {
            String group_id = messageSessionList.get(i).getGroup_id();
            String private_user_id = messageSessionList.get(i).getPrivate_user_id();
            if (!TextUtils.isEmpty(group_id)) {// 会话中的对象（群组）
                count += getCountMessageGroupIsRead100(group_id);
            } else {// 会话中的对象（私信）
                count += getCountMessagePrivateIsRead100(private_user_id);
            }
        }
        return count;
    }

    /**
     * Counts system messages of the login user whose is_read is "100".
     */
    public int getCountMessageSystemIsRead100() {
        return greenDaoMessageSystemRepository.getCountIsRead100(ApplicationInfo.getInstance().loginUserId);
    }

    /**
     * Counts private messages of the login user with this peer whose is_read is "100".
     */
    public int getCountMessagePrivateIsRead100(String private_user_id) {
        return greenDaoMessagePrivateRepository.getCountIsRead100(ApplicationInfo.getInstance().loginUserId, private_user_id);
    }

    /**
     * Counts group messages of the login user in this group whose is_read is "100".
     */
    public int getCountMessageGroupIsRead100(String group_id) {
        return greenDaoMessageGroupRepository.getCountIsRead100(ApplicationInfo.getInstance().loginUserId, group_id);
    }

    /**
     * Removes the login user's system messages; the session rows are not touched by this method.
     */
    public void deleteMessageSystem() {
        greenDaoMessageSystemRepository.delete(ApplicationInfo.getInstance().loginUserId);
    }

    /**
     * Removes the login user's private messages with this peer; the matching session row is not
     * touched here.
     */
    public void deleteMessagePrivate(String private_user_id) {
        greenDaoMessagePrivateRepository.delete(ApplicationInfo.getInstance().loginUserId, private_user_id);
    }

    /**
     * Removes the login user's messages in this group; the group session row is not touched here.
     */
    public void deleteMessageGroup(String group_id) {
        greenDaoMessageGroupRepository.delete(ApplicationInfo.getInstance().loginUserId, group_id);
    }
}
