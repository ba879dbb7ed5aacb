/*
 * Converts between JSON and the app's model objects. Generic Jackson helpers turn any bean into
 * JSON text and back, and socket payloads become SocketResponse objects. Server JSON becomes
 * contacts, user and doctor profiles, image-review reports, case-record fields and notification
 * records. Instance methods share one Context and the greenDAO repositories created in the
 * constructor, so several parsers also store what they parse: contact lists are written with
 * insertOrReplaceInTx, and profiles are overlaid on the stored row and saved with insertOrReplace.
 * The image-review report is built by JSONToImageDisposeRecord, which turns coded numbers into
 * localized strings through the getB helpers. Parse errors are mostly caught inside, so callers
 * get partly filled objects, empty lists or null rather than exceptions.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.basemodule.R;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.database.GreenDaoContactRepository;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoMessageSystemRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.database.UserInfoManager;
import com.melraro.base.database.po.Userinfo;
import com.melraro.base.model.CaseRecordInfo;
import com.melraro.base.model.Contact;
import com.melraro.base.model.Doctor;
import com.melraro.base.model.HomeInfo;
import com.melraro.base.model.ImageDisposeBatch;
import com.melraro.base.model.ImageDisposePatientInfo;
import com.melraro.base.model.ImageDisposeRecord;
import com.melraro.base.model.UserInfo;
import com.melraro.base.model.socket.SocketContent;
import com.melraro.base.model.socket.SocketResponse;
import com.melraro.base.model.socket.SocketResult;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.greenrobot.dao.MessageSystem;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具类
 * 
 */
public class JSONUtil {

	/**
	 * Joins several findings inside one report cell. getB2 puts it only between a non-empty cell
	 * and the next item, so "" and "A" give "A", and then "A" and "B" give "A | B".
	 */
	private static final String SEPARATOR = " | ";

	/**
	 * Source of string resources and shared preferences for the instance parsers, and the Context
	 * every repository below is built with.
	 */
	private Context context;

	/**
	 * Receives the merged UserInfo through setUserInfo at the end of JSONToUserInfo, which makes
	 * the parsed profile available app-wide.
	 */
	private ApplicationConstants applicationConstants;

	/**
	 * Account id of the logged-in user. It stays null if reading it in the constructor throws, in
	 * which case formatContactToContact2 reads it again before tagging stored contact rows with
	 * it.
	 */
	private String loginUserId;

	/**
	 * Repositories bound to the constructor's Context. The contact and message-system ones receive
	 * batch writes, while the user and doctor ones first supply the stored profile that the JSON
	 * is overlaid on and then save it back.
	 */
	private GreenDaoMessageSystemRepository greenDaoMessageSystemRepository;
	private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
	private GreenDaoDoctorInfoRepository greenDaoDoctorInfoRepository;
	private GreenDaoContactRepository greenDaoContactRepository;

	/**
	 * Converts notification JSON into MessageSystem rows and refreshes the message sessions after
	 * JSONToListNotify stores them. It is handed the login id as it was at construction time.
	 */
	private UtilsJsonSocket utilsJsonSocket;

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 */
	public JSONUtil(Context context) {
		this.context = context;
		applicationConstants = ApplicationConstants.getInstant(context);

		// The singleton lookup is guarded so that any exception leaves loginUserId null instead of
		// failing construction of the parser.
		try {
			loginUserId = ApplicationInfo.getInstance().loginUserId;
		} catch (Exception e) {
		}

		// All four repositories are created here for every instance, even for callers that use
		// only one parser.
		greenDaoContactRepository = new GreenDaoContactRepository(context);
		greenDaoMessageSystemRepository = new GreenDaoMessageSystemRepository(
				context);
		greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(context);
		greenDaoDoctorInfoRepository = new GreenDaoDoctorInfoRepository(context);
		
		// utilsJsonSocket keeps the loginUserId value from this point; a later re-read in
		// formatContactToContact2 updates only this class's field.
		utilsJsonSocket = new UtilsJsonSocket(context,
				loginUserId);
	}

	/**
	 * 
	 * @ 功能：解析对象
	 * 
	 *
	 */
	public static <T> String parse(T t) {
		// Serializes any bean with a new Jackson ObjectMapper. On a generation, mapping or I/O
		// error the stack trace is printed and whatever was written so far is returned, possibly
		// an empty string, so failure is not signalled by an exception.
		Writer strWriter = new StringWriter();
		ObjectMapper om = new ObjectMapper();
		try {
			om.writeValue(strWriter, t);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strWriter.toString();
	}

	/**
	 * @ 功能：解析对象
	 * 
	 *
	 */
	public static <T> T format(String jsonStr, Class<T> valueType) {
		// Maps JSON text onto the given class with Jackson. It returns null on any parse or
		// mapping failure, and JSONToUserinfoPatient relies on that null to fall back to reading
		// fields by hand.
		ObjectMapper om = new ObjectMapper();
		try {
			return om.readValue(jsonStr, valueType);
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads a socket frame whose result.data is a single object into a fresh SocketResponse.
	 * Absent, JSON-null and empty-string fields keep the response's defaults; stat is the only
	 * field copied without the empty check.
	 */
	public static SocketResponse format(String jsonData) {
		SocketResponse socketResponse = new SocketResponse();
		try {
			// Malformed text throws here, and the method then returns null. JSONToSocketResponse
			// differs: it returns the partly filled response.
			JSONObject jsonObject = new JSONObject(jsonData);
			if (!jsonObject.isNull("cmd")) {
				String cmd = jsonObject.getString("cmd");
				if (!TextUtils.isEmpty(cmd)) {
					socketResponse.setCmd(cmd);
				}
			}
			if (!jsonObject.isNull("msg")) {
				String msg = jsonObject.getString("msg");
				if (!TextUtils.isEmpty(msg)) {
					socketResponse.setMsg(msg);
				}
			}

			// The nested result object is filled in place through getResult and set back
			// afterwards, so a new SocketResponse must already hold a result object for this path
			// to work.
			if (!jsonObject.isNull("result")) {
				SocketResult result = socketResponse.getResult();

				JSONObject data = jsonObject.getJSONObject("result");
				if (!data.isNull("stat")) {
					// getBoolean accepts a JSON boolean or the text "true" or "false". Any other
					// value throws JSONException, and the whole call then returns null.
					boolean stat = data.getBoolean("stat");
					result.setStat(stat);
				}

				if (!data.isNull("msg")) {
					String msg = data.getString("msg");
					if (!TextUtils.isEmpty(msg)) {
						result.setMsg(msg);
					}
				}

				if (!data.isNull("data")) {
					JSONObject dataData = data.getJSONObject("data");

					// Fields are copied onto the SocketContent already held by the result. setData
					// later stores that same object back.
					SocketContent socketContent = result.getData();
					if (!dataData.isNull("id")) {
						String id = dataData.getString("id");
						if (!TextUtils.isEmpty(id)) {
							socketContent.setId(id);
						}
					}
					if (!dataData.isNull("content")) {
						String content = dataData.getString("content");
						if (!TextUtils.isEmpty(content)) {
							socketContent.setContent(content);
						}
					}
					if (!dataData.isNull("user_id")) {
						String user_id = dataData.getString("user_id");
						if (!TextUtils.isEmpty(user_id)) {
							socketContent.setUser_id(user_id);
						}
					}
					if (!dataData.isNull("type")) {
						String type = dataData.getString("type");
						if (!TextUtils.isEmpty(type)) {
							socketContent.setType(type);
						}
					}
					if (!dataData.isNull("extra")) {
						String extra = dataData.getString("extra");
						if (!TextUtils.isEmpty(extra)) {
							socketContent.setExtra(extra);
						}
					}
					if (!dataData.isNull("created_time")) {
						String created_time = dataData.getString("created_time");
						if (!TextUtils.isEmpty(created_time)) {
							socketContent.setCreated_time(created_time);
						}
					}
					if (!dataData.isNull("to_uid")) {
						String to_uid = dataData.getString("to_uid");
						if (!TextUtils.isEmpty(to_uid)) {
							socketContent.setTo_uid(to_uid);
						}
					}
					if (!dataData.isNull("created_ip")) {
						String created_ip = dataData.getString("created_ip");
						if (!TextUtils.isEmpty(created_ip)) {
							socketContent.setCreated_ip(created_ip);
						}
					}
					if (!dataData.isNull("m_type")) {
						String m_type = dataData.getString("m_type");
						if (!TextUtils.isEmpty(m_type)) {
							socketContent.setM_type(m_type);
						}
					}
					if (!dataData.isNull("message_id")) {
						String message_id = dataData.getString("message_id");
						if (!TextUtils.isEmpty(message_id)) {
							socketContent.setMessage_id(message_id);
						}
					}
					if (!dataData.isNull("from_uid")) {
						String from_uid = dataData.getString("from_uid");
						if (!TextUtils.isEmpty(from_uid)) {
							socketContent.setFrom_uid(from_uid);
						}
					}
					// The wire key sendStatus is stored as is_send on the content.
					if (!dataData.isNull("sendStatus")) {
						String sendStatus = dataData.getString("sendStatus");
						if (!TextUtils.isEmpty(sendStatus)) {
							socketContent.setIs_send(sendStatus);
						}
					}

					if (!dataData.isNull("from_user_head")) {
						String from_user_head = dataData
								.getString("from_user_head");
						if (!TextUtils.isEmpty(from_user_head)) {
							socketContent.setFrom_user_head(from_user_head);
						}
					}

					if (!dataData.isNull("from_user_realname")) {
						String from_user_realname = dataData
								.getString("from_user_realname");
						if (!TextUtils.isEmpty(from_user_realname)) {
							socketContent
									.setFrom_user_realname(from_user_realname);
						}
					}

					if (!dataData.isNull("from_user_nickname")) {
						String from_user_nickname = dataData
								.getString("from_user_nickname");
						if (!TextUtils.isEmpty(from_user_nickname)) {
							socketContent
									.setFrom_user_nickname(from_user_nickname);
						}
					}
					if (!dataData.isNull("tableName")) {
						String tableName = dataData.getString("tableName");
						if (!TextUtils.isEmpty(tableName)) {
							socketContent.setTableName(tableName);
						}
					}
					if (!dataData.isNull("extend")) {
						String extend = dataData.getString("extend");
						if (!TextUtils.isEmpty(extend)) {
							socketContent.setExtend(extend);
						}
					}
					result.setData(socketContent);
				}

				socketResponse.setResult(result);
			}
		} catch (JSONException e) {
			if (e != null && !TextUtils.isEmpty(e.toString())) {
				// Logs the parse failure under the JSONUtil tag. The response is then dropped and
				// null returned, so callers must check for null.
				LogUtil.e("JSONUtil", "##-->>解析Socket数据异常：" + e.toString());
			}
			e.printStackTrace();
			socketResponse= null;
		}
		return socketResponse;
	}

	/**
	 * 
	 * @ 功能：解析为对象列表
	 * 
	 *
	 */
	public static <T> List<T> formatList(String jsonStr, Class<T> elementClass) {
		// Deserializes a JSON array into an ArrayList of elementClass using the parametric type
		// from getCollectionType. Any failure returns null rather than an empty list.
		ObjectMapper om = new ObjectMapper();
		JavaType javaType = getCollectionType(ArrayList.class, elementClass);
		try {
			return om.readValue(jsonStr, javaType);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @ 功能：获取泛型的JavaType
	 * 
	 *
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static JavaType getCollectionType(Class<?> collectionClass,
			Class<?>... elementClasses) {
		// Builds a Jackson JavaType for collectionClass parameterized by elementClasses, so
		// ArrayList with String gives ArrayList<String>. A separate ObjectMapper is created only
		// to reach its TypeFactory.
		ObjectMapper om = new ObjectMapper();
		return om.getTypeFactory().constructParametricType(collectionClass,
				elementClasses);
	}

	/**
	 * JSONObject转换成Map<String, Object>
	 * 
	 * @param jsonObject
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, Object> jsonObjtoMap(JSONObject jsonObject) {
		// Null input gives null, not an empty map.
		Map<String, Object> maps = null;
		if (jsonObject == null) {
			maps = null;
		} else {
			maps = new HashMap();
			Iterator iter = jsonObject.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				// opt keeps raw values: nested objects and arrays stay JSONObject or JSONArray,
				// and a JSON null is stored as JSONObject.NULL rather than Java null.
				Object value = jsonObject.opt(key);
				maps.put(key, value);
			}
		}
		return maps;

	}

	// 将map转成JSONObject的方法
	public static JSONObject mapToJson(Map<String, String> maps) {
		// Returns null for a null or empty map. TextToJSON always passes two entries, so it always
		// gets an object back.
		JSONObject jsonObject = null;
		if (maps == null || maps.isEmpty()) {
			jsonObject = null;
		} else {
			jsonObject = new JSONObject();
			for (Map.Entry<String, String> entry : maps.entrySet()) {
				try {
					// With org.json, putting a null value removes the key, so a null map value
					// produces no entry rather than a JSON null.
					jsonObject.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonObject;
	}

	public static JSONArray listToJsonArray(List<String> list) {
		// Null or empty input yields an empty array, never null, so the result can always be
		// embedded in another object.
		JSONArray jsonArray = new JSONArray();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				jsonArray.put(list.get(i));
			}
		}
		return jsonArray;
	}

	/**
	 * Parses a socket frame whose data may be a single object or an array. It routes the frame to
	 * one of three field mappers by substrings of cmd, and user_id is passed only to the group
	 * mapper.
	 */
	public static SocketResponse JSONToSocketResponse(String payload,
			String user_id) {
		SocketResponse socketResponse = new SocketResponse();
		try {
			JSONObject jsonObject = new JSONObject(payload);
			// cmd is read first because every data branch below chooses its mapper from it.
			if (!jsonObject.isNull("cmd")) {
				String cmd = jsonObject.getString("cmd");
				if (!TextUtils.isEmpty(cmd)) {
					socketResponse.setCmd(cmd);
				}
			}
			if (!jsonObject.isNull("result")) {
				JSONObject result = jsonObject.getJSONObject("result");
				if (!result.isNull("stat")) {
					// stat may arrive as a boolean or a number. In the fallback, 0 maps to true
					// and 1 to false, and any other number leaves the default untouched, so stat 2
					// sets nothing.
					try {
						boolean stat = result.getBoolean("stat");
						socketResponse.getResult().setStat(stat);
					} catch (Exception e) {
						// stat 也可能以数字形式返回
						int stat = result.getInt("stat");
						if (stat == 0) {
							socketResponse.getResult().setStat(true);
						} else if (stat == 1) {
							socketResponse.getResult().setStat(false);
						}

					}
				}
				if (!result.isNull("msg")) {
					String msg = result.getString("msg");
					if (!TextUtils.isEmpty(msg)) {
						socketResponse.getResult().setMsg(msg);
					}
				}

				if (!result.isNull("data")) {
					// The group test runs before the system test, so a cmd containing both words
					// is parsed as a group message.
					if (socketResponse.getCmd().contains("group")) {
						// 解析群聊消息
						LogUtil.v("JSONUtil", "##-->>群聊消息解析");
						// Group commands containing send carry one object, which fills the
						// result's own data. Other group commands carry an array, and each element
						// becomes a new SocketContent appended to getSocketContents.
						if (socketResponse.getCmd().contains("send")) {
							JSONObject data = result.getJSONObject("data");
							GroupJSONParsing(socketResponse.getResult()
									.getData(), data, user_id);
						} else {
							JSONArray data = result.getJSONArray("data");
							for (int j = 0; j < data.length(); j++) {
								JSONObject dataD = data.getJSONObject(j);
								SocketContent socketContent = new SocketContent();
								GroupJSONParsing(socketContent, dataD, user_id);
								socketResponse.getResult().getSocketContents()
										.add(socketContent);
							}
						}

					} else if (socketResponse.getCmd().contains("system")) {
						// 解析系统消息
						LogUtil.v("JSONUtil", "##-->>系统消息解析");
						JSONObject data = result.getJSONObject("data");
						SystemJSONParsing(socketResponse.getResult().getData(),
								data);
					} else {
						// 解析私聊消息
						LogUtil.v("JSONUtil", "##-->>私聊消息解析");
						// Only cmds containing getOldMessage carry an array of private messages,
						// each appended as its own SocketContent. Every other private cmd carries
						// a single object that fills getData.
						if (socketResponse.getCmd().contains("getOldMessage")) {
							JSONArray dataData = result.getJSONArray("data");
							for (int k = 0; k < dataData.length(); k++) {
								JSONObject dataDataD = dataData
										.getJSONObject(k);
								SocketContent socketContent = new SocketContent();
								PrivateJSONParsing(socketContent, dataDataD);
								socketResponse.getResult().getSocketContents()
										.add(socketContent);
							}
						} else {
							JSONObject data = result.getJSONObject("data");
							PrivateJSONParsing(socketResponse.getResult()
									.getData(), data);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A failure leaves the response partly filled and still returns it. format(String)
			// differs here: it returns null.
			e.printStackTrace();
		}
		return socketResponse;
	}

	/**
	 * Maps a system notice; the server's id is stored as message_id rather than id. Any exception
	 * is ignored, and fields set before it stay set.
	 */
	private static void SystemJSONParsing(SocketContent socketContent,
			JSONObject data) {

		try {
			if (!data.isNull("user_id")) {
				socketContent.setUser_id(data.getString("user_id"));
			}
			if (!data.isNull("extra")) {
				socketContent.setExtra(data.getString("extra"));
			}
			if (!data.isNull("id")) {
				socketContent.setMessage_id(data.getString("id"));
			}
			if (!data.isNull("type")) {
				socketContent.setType(data.getString("type"));
			}
			if (!data.isNull("content")) {
				socketContent.setContent(data.getString("content"));
			}
			if (!data.isNull("created_time")) {
				socketContent.setCreated_time(data.getString("created_time"));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Maps a private message. Both user_realname and from_user_realname write from_user_realname,
	 * and the later key wins when both are present. A JSONException stops mapping at that field.
	 */
	private static void PrivateJSONParsing(SocketContent socketContent,
			JSONObject data) {

		try {
			if (!data.isNull("id")) {
				socketContent.setId(data.getString("id"));
			}
			if (!data.isNull("user_id")) {
				socketContent.setUser_id(data.getString("user_id"));
			}
			if (!data.isNull("content")) {
				socketContent.setContent(data.getString("content"));
			}
			if (!data.isNull("to_uid")) {
				socketContent.setTo_uid(data.getString("to_uid"));
			}
			if (!data.isNull("created_ip")) {
				socketContent.setCreated_ip(data.getString("created_ip"));
			}
			if (!data.isNull("group_id")) {
				socketContent.setGroup_id(data.getString("group_id"));
			}
			if (!data.isNull("m_type")) {
				socketContent.setM_type(data.getString("m_type"));
			}
			if (!data.isNull("type")) {
				socketContent.setType(data.getString("type"));
			}
			if (!data.isNull("created_time")) {
				socketContent.setCreated_time(data.getString("created_time"));
			}
			if (!data.isNull("message_id")) {
				socketContent.setMessage_id(data.getString("message_id"));
			}
			if (!data.isNull("from_uid")) {
				socketContent.setFrom_uid(data.getString("from_uid"));
			}
			if (!data.isNull("sendStatus")) {
				socketContent.setIs_send(data.getString("sendStatus"));
			}
			if (!data.isNull("group_title")) {
				socketContent.setGroup_title(data.getString("group_title"));
			}
			if (!data.isNull("group_logo")) {
				socketContent.setGroup_logo(data.getString("group_logo"));
			}
			if (!data.isNull("user_realname")) {
				socketContent.setFrom_user_realname(data
						.getString("user_realname"));
			}
			if (!data.isNull("user_head")) {
				socketContent.setUser_head(data.getString("user_head"));
			}
			if (!data.isNull("extra")) {
				socketContent.setExtra(data.getString("extra"));
			}
			if (!data.isNull("user_type")) {
				socketContent.setUser_type(data.getString("user_type"));
			}
			if (!data.isNull("from_user_head")) {
				socketContent
						.setFrom_user_head(data.getString("from_user_head"));
			}
			if (!data.isNull("from_user_realname")) {
				socketContent.setFrom_user_realname(data
						.getString("from_user_realname"));
			}
			if (!data.isNull("from_user_nickname")) {
				socketContent.setFrom_user_nickname(data
						.getString("from_user_nickname"));
			}
			if (!data.isNull("extend")) {
				socketContent.setExtend(data.getString("extend"));
			}
			if (!data.isNull("is_play")) {
				socketContent.setIs_play(data.getString("is_play"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps a group message: the caller's user_id becomes user_id, while the sender's user_id from
	 * the payload becomes from_uid.
	 */
	private static void GroupJSONParsing(SocketContent socketContent,
			JSONObject dataD, String user_id) {

		try {
			socketContent.setUser_id(user_id);
			if (!dataD.isNull("id")) {
				socketContent.setId(dataD.getString("id"));
			}
			if (!dataD.isNull("user_id")) {
				socketContent.setFrom_uid(dataD.getString("user_id"));
			}
			if (!dataD.isNull("content")) {
				socketContent.setContent(dataD.getString("content"));
			}
			if (!dataD.isNull("created_ip")) {
				socketContent.setCreated_ip(dataD.getString("created_ip"));
			}
			if (!dataD.isNull("group_id")) {
				socketContent.setGroup_id(dataD.getString("group_id"));
			}
			if (!dataD.isNull("type")) {
				// The single type value is written to both m_type and type.
				socketContent.setM_type(dataD.getString("type"));
				socketContent.setType(dataD.getString("type"));
			}
			if (!dataD.isNull("created_time")) {
				socketContent.setCreated_time(dataD.getString("created_time"));
			}
			if (!dataD.isNull("message_id")) {
				socketContent.setMessage_id(dataD.getString("message_id"));
			}
			if (!dataD.isNull("group_title")) {
				socketContent.setGroup_title(dataD.getString("group_title"));
			}
			if (!dataD.isNull("group_logo")) {
				socketContent.setGroup_logo(dataD.getString("group_logo"));
			}
			if (!dataD.isNull("user_realname")) {
				socketContent.setFrom_user_realname(dataD
						.getString("user_realname"));
			}
			if (!dataD.isNull("user_head")) {
				// user_head goes to from_user_head here, whereas the private mapper stores it as
				// user_head.
				socketContent.setFrom_user_head(dataD.getString("user_head"));
			}
			if (!dataD.isNull("extra")) {
				socketContent.setExtra(dataD.getString("extra"));
			}
			if (!dataD.isNull("user_type")) {
				socketContent.setUser_type(dataD.getString("user_type"));
			}
			if (!dataD.isNull("extend")) {
				socketContent.setExtend(dataD.getString("extend"));
			}
			if (!dataD.isNull("is_play")) {
				socketContent.setIs_play(dataD.getString("is_play"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a doctor Contact from a profile object with itemTalk and itemTel blocks. Null input
	 * returns an empty Contact, and a JSONException returns the fields set before it.
	 */
	public Contact JSONToContactNew(JSONObject jsonObject) {
		Contact contact = new Contact();
		try {
			if (jsonObject != null) {
				if (!jsonObject.isNull("accountId")) {
					contact.setUserId(jsonObject.getString("accountId"));
				}
				if (!jsonObject.isNull("doctorId")) {
					contact.setDoctorId(jsonObject.getString("doctorId"));
				}
				if (!jsonObject.isNull("avatar")) {
					contact.setImage(jsonObject.getString("avatar"));
				}
				if (!jsonObject.isNull("name")) {
					contact.setUserName(jsonObject.getString("name"));
				}
				if (!jsonObject.isNull("province")) {
					contact.setProvinceId(jsonObject.getString("province"));
				}
				if (!jsonObject.isNull("city")) {
					contact.setCityId(jsonObject.getString("city"));
				}
				if (!jsonObject.isNull("hospitalTitle")) {
					contact.setHospital(jsonObject.getString("hospitalTitle"));
				}

				if (!jsonObject.isNull("itemTalk")) {
					// Chat is offered only when itemTalk.talkEnable is the text "1". getString
					// throws if talkEnable is missing, which ends parsing.
					contact.setOrder(jsonObject.getJSONObject("itemTalk")
							.getString("talkEnable").equals("1"));
					if (!jsonObject.getJSONObject("itemTalk").isNull(
							"isVolunteer")) {
						// isVolunteer is read as an integer and stored as its decimal text, so 1
						// becomes "1".
						contact.setIs_volunteer(""
								+ jsonObject.getJSONObject("itemTalk").getInt(
										"isVolunteer"));
					}
				}

				// When chat is enabled, a non-empty itemTalk.priceUnit X is wrapped in green bold
				// HTML, giving <font color='#92d432'><b>X</b></font>. When chat is disabled, the
				// price shows the not_provide string.
				if (contact.isOrder()) {
					if (!jsonObject.getJSONObject("itemTalk").isNull(
							"priceUnit")) {
						String talk_price_title = jsonObject.getJSONObject(
								"itemTalk").getString("priceUnit");
						if (!TextUtils.isEmpty(talk_price_title)) {
							String orderValue = "<font color='#92d432'><b>"
									+ talk_price_title + "</b></font>";
							contact.setPrice(orderValue);
						}
					}
				} else {
					contact.setPrice(context.getString(R.string.not_provide));
				}

				// Phone booking follows the same rule with itemTel.telEnable and
				// itemTel.priceUnit, and the result is stored in tel_price.
				if (!jsonObject.isNull("itemTel")) {
					contact.setBook(jsonObject.getJSONObject("itemTel")
							.getString("telEnable").equals("1"));
				}
				if (contact.isBook()) {
					if (!jsonObject.getJSONObject("itemTel").isNull("priceUnit")) {
						String tel_price_title = jsonObject.getJSONObject(
								"itemTel").getString("priceUnit");
						if (!TextUtils.isEmpty(tel_price_title)) {
							String bookValue = "<font color='#92d432'><b>"
									+ tel_price_title + "</b></font>";
							contact.setTel_price(bookValue);
						}
					}
				} else {
					contact.setTel_price(context.getString(R.string.not_provide));
				}

				if (!jsonObject.isNull("rankTitle")) {
					contact.setRank(jsonObject.getString("rankTitle"));
				}
				// Office text combines rank and office. Rank R with office O gives "R(O)"; no rank
				// gives "(O)"; a rank without an office gives "R"; with neither, nothing is set.
				// When officeTitle is absent, the office is just the rank.
				if (!jsonObject.isNull("officeTitle")) {
					String rank = contact.getRank();
					String office_title = jsonObject.getString("officeTitle");
					if (!TextUtils.isEmpty(rank)) {
						if (!TextUtils.isEmpty(office_title)) {
							rank = rank
									+ "("
									+ jsonObject.getString("officeTitle") + ")";
						}
						contact.setOffice(rank);
					} else {
						if (!TextUtils.isEmpty(office_title)) {
							office_title = "(" + office_title + ")";
							contact.setOffice(office_title);
						}
					}
				} else {
					contact.setOffice(contact.getRank());

				}
				if (!jsonObject.isNull("description")) {
					contact.setDescription(jsonObject.getString("description"));
				}
				if (!jsonObject.isNull("isVerified")) {
					// isVerified is read as an integer and stored as text, so a string or
					// non-numeric value throws and ends parsing.
					contact.setIs_verified("" + jsonObject.getInt("isVerified"));
				}
				// Every contact built here gets user type "1".
				contact.setUserType("1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contact;
	}

	/**
	 * Same mapping as JSONToContactNew, plus the utype field and the province and city titles.
	 */
	public Contact JSONToContact(JSONObject jsonObject) {
		Contact contact = new Contact();
		try {
			if (jsonObject != null) {
				if (!jsonObject.isNull("accountId")) {
					contact.setUserId(jsonObject.getString("accountId"));
				}
				if (!jsonObject.isNull("doctorId")) {
					contact.setDoctorId(jsonObject.getString("doctorId"));
				}
				if (!jsonObject.isNull("avatar")) {
					contact.setImage(jsonObject.getString("avatar"));
				}
				if (!jsonObject.isNull("name")) {
					contact.setUserName(jsonObject.getString("name"));
				}
				if (!jsonObject.isNull("utype")) {
					// A missing or empty utype defaults to "1".
					contact.setUserType(jsonObject.getString("utype"));
				}
				if (TextUtils.isEmpty(contact.getUserType())) {
					contact.setUserType("1");
				}
				if (!jsonObject.isNull("province")) {
					contact.setProvinceId(jsonObject.getString("province"));
				}
				if (!jsonObject.isNull("province_title")) {
					contact.setProvince_title(jsonObject
							.getString("province_title"));
				}
				if (!jsonObject.isNull("city")) {
					contact.setCityId(jsonObject.getString("city"));
				}
				if (!jsonObject.isNull("city_title")) {
					contact.setCity_title(jsonObject.getString("city_title"));
				}
				if (!jsonObject.isNull("hospitalTitle")) {
					contact.setHospital(jsonObject.getString("hospitalTitle"));
				}

				if (!jsonObject.isNull("itemTalk")) {
					contact.setOrder(jsonObject.getJSONObject("itemTalk")
							.getString("talkEnable").equals("1"));
					if (!jsonObject.getJSONObject("itemTalk").isNull(
							"isVolunteer")) {
						contact.setIs_volunteer(""
								+ jsonObject.getJSONObject("itemTalk").getInt(
										"isVolunteer"));
					}
				}

				if (contact.isOrder()) {
					if (!jsonObject.getJSONObject("itemTalk").isNull(
							"priceUnit")) {
						String talk_price_title = jsonObject.getJSONObject(
								"itemTalk").getString("priceUnit");
						if (!TextUtils.isEmpty(talk_price_title)) {
							String orderValue = "<font color='#92d432'><b>"
									+ talk_price_title + "</b></font>";
							contact.setPrice(orderValue);
						}
					}
				} else {
					contact.setPrice(context.getString(R.string.not_provide));
				}

				if (!jsonObject.isNull("itemTel")) {
					contact.setBook(jsonObject.getJSONObject("itemTel")
							.getString("telEnable").equals("1"));
				}
				if (contact.isBook()) {
					if (!jsonObject.getJSONObject("itemTel").isNull("priceUnit")) {
						String tel_price_title = jsonObject.getJSONObject(
								"itemTel").getString("priceUnit");
						if (!TextUtils.isEmpty(tel_price_title)) {
							String bookValue = "<font color='#92d432'><b>"
									+ tel_price_title + "</b></font>";
							contact.setTel_price(bookValue);
						}
					}
				} else {
					contact.setTel_price(context.getString(R.string.not_provide));
				}

				if (!jsonObject.isNull("rankTitle")) {
					contact.setRank(jsonObject.getString("rankTitle"));
				}
				if (!jsonObject.isNull("officeTitle")) {
					String rank = contact.getRank();
					String office_title = jsonObject.getString("officeTitle");
					if (!TextUtils.isEmpty(rank)) {
						if (!TextUtils.isEmpty(office_title)) {
							rank = rank
									+ "("
									+ jsonObject.getString("officeTitle") + ")";
						}
						contact.setOffice(rank);
					} else {
						if (!TextUtils.isEmpty(office_title)) {
							office_title = "(" + office_title + ")";
							contact.setOffice(office_title);
						}
					}
				} else {
					contact.setOffice(contact.getRank());

				}
				if (!jsonObject.isNull("description")) {
					contact.setDescription(jsonObject.getString("description"));
				}
				if (!jsonObject.isNull("isVerified")) {
					contact.setIs_verified("" + jsonObject.getInt("isVerified"));
				}

				contact.setUserType("1");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contact;
	}

	/**
	 * Overlays a userinfo object onto the stored DaoUserInfo for the account id kept in shared
	 * preferences, saves it and returns it with its row id. With no stored account id, a blank
	 * DaoUserInfo is returned without reading the JSON at all.
	 */
	public DaoUserInfo JSONToDaoUserInfo(JSONObject object) {
		String user_id = UtilsSharedPreferences.getSharedPreferences(context,
				"SHARED_PREFERENCES_ACCOUNT_ID",
				"");
		DaoUserInfo daoUserInfo = null;
		if (UtilsString.isEmpty(user_id)) {
			daoUserInfo = new DaoUserInfo();
		} else {
			daoUserInfo = greenDaoUserInfoRepository
					.getUserInfo(user_id);
			try {
				// Each flat field overwrites the stored value only when present and non-null in
				// the JSON; absent keys keep what was stored before.
				if (!object.isNull("user_id")) {
					daoUserInfo.setUserId(object.getString("user_id"));
				}
				if (!object.isNull("nickname")) {
					daoUserInfo.setUserNameNickname(object
							.getString("nickname"));
				}
				if (!object.isNull("telephone")) {
					daoUserInfo.setTelePhone(object.getString("telephone"));
				}
				if (!object.isNull("head")) {
					daoUserInfo.setUserHead(object.getString("head"));
				}
				if (!object.isNull("province")) {
					daoUserInfo.setProvinceId(object.getString("province"));
				}

				if (!object.isNull("city")) {
					daoUserInfo.setCityId(object.getString("city"));
				}
				if (!object.isNull("address")) {
					daoUserInfo.setAddress(object.getString("address"));
				}

				if (!object.isNull("gender")) {
					daoUserInfo.setGender(object.getString("gender"));
				}
				if (!object.isNull("utype")) {
					daoUserInfo.setUserType(object.getString("utype"));
				}

				if (!object.isNull("birthday")) {
					daoUserInfo.setBirthday(object.getString("birthday"));
				}
				if (!object.isNull("group_invater_vip")) {
					daoUserInfo.setGroup_invater_vip(object
							.getString("group_invater_vip"));
				}
				if (!object.isNull("province_title")) {
					daoUserInfo.setProvinceTitle(object
							.getString("province_title"));
				}
				if (!object.isNull("city_title")) {
					daoUserInfo.setCityTitle(object.getString("city_title"));
				}
				if (!object.isNull("balance_fund")) {
					daoUserInfo.setBalance_fund(object
							.getString("balance_fund"));
				}
				if (!object.isNull("frozen_fund")) {
					daoUserInfo.setFrozen_fund(object.getString("frozen_fund"));
				}

				// The nested location block is applied after the flat fields, so its province,
				// city and address win when both are sent. Only non-empty values overwrite.
				if (!object.isNull("location")) {
					JSONObject location = object.getJSONObject("location");
					if (!location.isNull("province")) {
						JSONObject province_jSONObject = location
								.getJSONObject("province");
						if (!province_jSONObject.isNull("title")) {
							String province_title = province_jSONObject
									.getString("title");
							if (!TextUtils.isEmpty(province_title)) {
								daoUserInfo.setProvinceTitle(province_title);
							}
						}
						if (!province_jSONObject.isNull("code")) {
							String code = province_jSONObject.getString("code");
							if (!TextUtils.isEmpty(code)) {
								daoUserInfo.setProvinceId(code);
							}
						}
					}
					if (!location.isNull("city")) {
						JSONObject city_jSONObject = location
								.getJSONObject("city");
						if (!city_jSONObject.isNull("title")) {
							String city_title = city_jSONObject
									.getString("title");
							if (!TextUtils.isEmpty(city_title)) {
								daoUserInfo.setCityTitle(city_title);
							}
						}
						if (!city_jSONObject.isNull("code")) {
							String code = city_jSONObject.getString("code");
							if (!TextUtils.isEmpty(code)) {
								daoUserInfo.setCityId(code);
							}
						}

					}
					if (!location.isNull("address")) {
						String address = location.getString("address");
						if (!TextUtils.isEmpty(address)) {
							daoUserInfo.setAddress(address);
						}
					}
				}

				// The pinyin sort key comes from the stored real name, which this method does not
				// set. When StringUtil.format of that name is empty or numeric, the key becomes
				// empty; otherwise PingYinUtil.getPingYin of the name is stored.
				String name = daoUserInfo.getUserName();
				String NamePinYinDemp = null;
				if (!TextUtils.isEmpty(name)) {
					NamePinYinDemp = StringUtil.format(name);
				}
				if (!TextUtils.isEmpty(NamePinYinDemp)
						&& !StringUtil.isNumber(NamePinYinDemp)) {
					if (!TextUtils.isEmpty(name)) {
						name = PingYinUtil.getPingYin(name);
						daoUserInfo.setUserNamePinyin(name);
					}
				} else {
					daoUserInfo.setUserNamePinyin("");
				}

				// User type follows the running app: "1" when ApplicationInfo.isDoctor is true and
				// "0" otherwise. This overrides any utype read above.
				daoUserInfo
						.setUserType(ApplicationInfo.isDoctor ? "1" : "0");

				// insertOrReplace returns the row id, which is copied into the entity so the
				// returned object carries it.
				long user_id_long = greenDaoUserInfoRepository
						.insertOrReplace(daoUserInfo);
				daoUserInfo.setId(user_id_long);
			} catch (Exception e) {
				// Any exception inside the block yields null rather than a partly updated entity.
				daoUserInfo = null;
			}
		}
		return daoUserInfo;
	}

	/**
	 * Doctor counterpart of JSONToDaoUserInfo: it overlays user_id, doctor_id and rank_remark on
	 * the stored DaoDoctorInfo and saves it. No account id gives a blank object, and any exception
	 * gives null.
	 */
	public DaoDoctorInfo JSONToDaoDoctorInfo(JSONObject object) {
		String user_id = UtilsSharedPreferences.getSharedPreferences(context,
				"SHARED_PREFERENCES_ACCOUNT_ID",
				"");
		try {
			DaoDoctorInfo daoDoctorInfo = null;
			if (UtilsString.isEmpty(user_id)) {
				daoDoctorInfo = new DaoDoctorInfo();
			} else {
				daoDoctorInfo = greenDaoDoctorInfoRepository
						.getDoctorInfo(user_id);
				if (!object.isNull("user_id")) {
					daoDoctorInfo.setUserId(object.getString("user_id"));
				}
				if (!object.isNull("doctor_id")) {
					daoDoctorInfo.setDoctorId(object.getString("doctor_id"));
				}
				if (!object.isNull("rank_remark")) {
					daoDoctorInfo.setRankRemark(object.getString("rank_remark"));
				}

				long doctor_id = greenDaoDoctorInfoRepository
						.insertOrReplace(daoDoctorInfo);
				daoDoctorInfo.setId(doctor_id);
			}
			return daoDoctorInfo;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Copies the stored user and doctor entities into a UserInfo. Either argument may be null, and
	 * that half then keeps the UserInfo defaults.
	 */
	public UserInfo DaoUserInfoToUserInfo(DaoUserInfo daoUserInfo,
			DaoDoctorInfo daoDoctorInfo) {
		UserInfo userInfo = new UserInfo();
		if (daoUserInfo != null) {
			userInfo.setUserId(daoUserInfo.getUserId());
			userInfo.setDme_enable(daoUserInfo.getDme_enable());
			userInfo.setBirthday(daoUserInfo.getBirthday());
			userInfo.setNickName(daoUserInfo.getUserNameNickname());
			userInfo.setuType(daoUserInfo.getUserType());
			userInfo.setRealName(daoUserInfo.getUserName());
			userInfo.setHead(daoUserInfo.getUserHead());
			userInfo.setTelphone(daoUserInfo.getTelePhone());
			userInfo.setBalance(daoUserInfo.getBalance_fund());
			userInfo.setEmail(daoUserInfo.getEmail());
			userInfo.setGender(daoUserInfo.getGender());
		}
		if (daoDoctorInfo != null) {
			userInfo.getDoctorInfo().setUserId(daoDoctorInfo.getUserId());
			// The entity's description is exposed as goodat on the doctor info.
			userInfo.getDoctorInfo().setGoodat(daoDoctorInfo.getDescription());
			userInfo.getDoctorInfo().setIs_volunteer(
					daoDoctorInfo.getIs_volunteer());
			userInfo.getDoctorInfo().setPlus_price_title(
					daoDoctorInfo.getPlus_price_title());
			// plus_enable is carried over as is_plus_sign.
			userInfo.getDoctorInfo().setIs_plus_sign(
					daoDoctorInfo.getPlus_enable());
			userInfo.getDoctorInfo().setPlus_price_id(
					daoDoctorInfo.getPlus_price_id());

			// Office, parent office, rank and hospital are nested objects on the doctor info, and
			// their title and id are copied separately.
			userInfo.getDoctorInfo().getOffice()
					.setTitle(daoDoctorInfo.getOfficeTitle());
			userInfo.getDoctorInfo().getOffice().setId(daoDoctorInfo.getOfficeId());

			userInfo.getDoctorInfo().setTel_enable(daoDoctorInfo.getTel_enable());
			userInfo.getDoctorInfo()
					.setTel_price_title(daoDoctorInfo.getTel_price_title());
			userInfo.getDoctorInfo().setTelPrice(daoDoctorInfo.getTel_price());
			userInfo.getDoctorInfo().setTelPriceId(daoDoctorInfo.getTel_price_id());
			userInfo.getDoctorInfo().setTalk_enable(
					daoDoctorInfo.getTalk_enable());
			userInfo.getDoctorInfo()
					.setTalk_price_title(daoDoctorInfo.getTalk_price_title());
			userInfo.getDoctorInfo().setTalkPriceId(daoDoctorInfo.getTalk_price_id());
			userInfo.getDoctorInfo().setTalkPrice(daoDoctorInfo.getTalk_price());
			userInfo.getDoctorInfo().setIsVerified(
					daoDoctorInfo.getIs_verified());
			userInfo.getDoctorInfo().setDoctorId(daoDoctorInfo.getDoctorId());

			userInfo.getDoctorInfo().getPoffice()
					.setTitle(daoDoctorInfo.getPofficeTitle());
			userInfo.getDoctorInfo().getPoffice().setId(daoDoctorInfo.getPofficeId());

			userInfo.getDoctorInfo().getRank().setTitle(daoDoctorInfo.getRankTitle());
			userInfo.getDoctorInfo().getRank().setId(daoDoctorInfo.getRankId());

			userInfo.getDoctorInfo().getHospital()
					.setHospital(daoDoctorInfo.getHospitalTitle());
			userInfo.getDoctorInfo().getHospital()
					.setHospitalId(daoDoctorInfo.getHospitalId());

		}

		return userInfo;
	}

	/**
	 * Parses a profile response with optional userinfo and doctorinfo objects and stores each part
	 * through the methods above. It then merges them and caches the result in
	 * ApplicationConstants; a JSONException skips the merge and returns null.
	 */
	public UserInfo JSONToUserInfo(JSONObject object, Context context) {
		DaoUserInfo daoUserInfo = null;
		DaoDoctorInfo daoDoctorInfo = null;
		UserInfo userInfo = null;
		try {
			if (!object.isNull("userinfo")) {
				JSONObject userinfo = object.getJSONObject("userinfo");
				daoUserInfo = JSONToDaoUserInfo(userinfo);
			}
			if (!object.isNull("doctorinfo")) {
				JSONObject doctorinfo = object.getJSONObject("doctorinfo");
				daoDoctorInfo = JSONToDaoDoctorInfo(doctorinfo);
			}
			userInfo = DaoUserInfoToUserInfo(daoUserInfo, daoDoctorInfo);
			// The merged profile is cached even when both parts were missing, in which case it
			// holds only defaults.
			applicationConstants.setUserInfo(userInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * Maps an image batch record. status, isDel and isOvertime go through getInt, so a value that
	 * is neither a number nor numeric text throws and leaves the remaining fields unset.
	 */
	public ImageDisposeBatch JSONToImageDisposeBatch(JSONObject object,
			Context context) {
		ImageDisposeBatch imageDisposeBatch = new ImageDisposeBatch();
		try {
			if (!object.isNull("status")) {
				// Integer fields are stored as their decimal text, so status 2 becomes "2".
				imageDisposeBatch.setStatus(object.getInt("status") + "");
			}
			if (!object.isNull("remark")) {
				String remark = object.getString("remark");
				imageDisposeBatch.setRemark(remark);
			}
			if (!object.isNull("finishTime")) {
				imageDisposeBatch.setFinish_time(object.getString("finishTime"));
			}
			if (!object.isNull("doctorId")) {
				imageDisposeBatch.setDoctor_id(object.getString("doctorId"));
			}
			if (!object.isNull("number")) {
				imageDisposeBatch.setNumber(object.getString("number"));
			}
			if (!object.isNull("id")) {
				imageDisposeBatch.setId(object.getString("id"));
			}
			if (!object.isNull("updateTime")) {
				imageDisposeBatch.setUpdate_time(object.getString("updateTime"));
			}
			if (!object.isNull("hospitalId")) {
				imageDisposeBatch.setHospital_id(object.getString("hospitalId"));
			}
			if (!object.isNull("filmingTime")) {
				imageDisposeBatch.setFilming_time(object
						.getString("filmingTime"));
			}
			if (!object.isNull("lockStartTime")) {
				imageDisposeBatch.setLock_start_time(object
						.getString("lockStartTime"));
			}
			if (!object.isNull("lockEndTime")) {
				imageDisposeBatch.setLock_end_time(object
						.getString("lockEndTime"));
			}
			if (!object.isNull("isDel")) {
				imageDisposeBatch.setIs_del(object.getInt("isDel") + "");
			}
			if (!object.isNull("patientId")) {
				imageDisposeBatch.setPatient_id(object.getString("patientId"));
			}
			if (!object.isNull("createdTime")) {
				imageDisposeBatch.setCreated_time(object
						.getString("createdTime"));
			}
			if (!object.isNull("serverTime")) {
				imageDisposeBatch.setServer_time(object.getString("serverTime"));
			}
			if (!object.isNull("isOvertime")) {
				imageDisposeBatch.setIs_overtime(object.getInt("isOvertime")
						+ "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imageDisposeBatch;
	}

	public ImageDisposePatientInfo JSONToImageDisposePatientInfo(
			JSONObject jsonObject, Context context) {
		ImageDisposePatientInfo imageDisposePatientInfo = new ImageDisposePatientInfo();
		try {
			// Only the patientInfo child is read; without it an empty ImageDisposePatientInfo is
			// returned.
			if (!jsonObject.isNull("patientInfo")) {
				JSONObject patientInfo = jsonObject
						.getJSONObject("patientInfo");

				if (!patientInfo.isNull("birthday")) {
					imageDisposePatientInfo.setBirthday(patientInfo
							.getString("birthday"));
				}
				if (!patientInfo.isNull("pastTreatmentHistory")) {
					imageDisposePatientInfo
							.setPast_treatment_history(patientInfo
									.getString("pastTreatmentHistory"));
				}
				if (!patientInfo.isNull("diabetesDuration")) {
					imageDisposePatientInfo.setDiabetes_duration(patientInfo
							.getString("diabetesDuration"));
				}
				if (!patientInfo.isNull("BCVA")) {
					imageDisposePatientInfo.setBCVA(patientInfo
							.getString("BCVA"));
				}
				if (!patientInfo.isNull("doctorId")) {
					imageDisposePatientInfo.setDoctor_id(patientInfo
							.getString("doctorId"));
				}
				if (!patientInfo.isNull("fundusPhotography")) {
					imageDisposePatientInfo
							.setFundus_photography(patientInfo
									.getString("fundusPhotography"));
				}
				if (!patientInfo.isNull("number")) {
					imageDisposePatientInfo.setNumber(patientInfo
							.getString("number"));
				}
				if (!patientInfo.isNull("id")) {
					imageDisposePatientInfo.setId(patientInfo.getString("id"));
				}
				if (!patientInfo.isNull("IOP")) {
					imageDisposePatientInfo.setIOP(patientInfo
							.getString("IOP"));
				}
				if (!patientInfo.isNull("hospitalId")) {
					imageDisposePatientInfo
							.setHospital_id(patientInfo
									.getString("hospitalId"));
				}
				if (!patientInfo.isNull("medicationHistory")) {
					imageDisposePatientInfo
							.setMedication_history(patientInfo
									.getString("medicationHistory"));
				}
				if (!patientInfo.isNull("gender")) {
					// gender and age are read as integers and stored as text, so age 52 becomes
					// "52"; non-numeric values throw and stop reading the later fields.
					imageDisposePatientInfo.setGender(patientInfo
							.getInt("gender") + "");

				}
				if (!patientInfo.isNull("frontSectionSlitLampPhotography")) {
					imageDisposePatientInfo
							.setFront_section_slit_lamp_photography(patientInfo
									.getString("frontSectionSlitLampPhotography"));
				}
				if (!patientInfo.isNull("pastGlycemicControl")) {
					imageDisposePatientInfo
							.setPast_glycemic_control(patientInfo
									.getString("pastGlycemicControl"));
				}
				if (!patientInfo.isNull("createdTime")) {
					imageDisposePatientInfo.setCreated_time(patientInfo
							.getString("createdTime"));
				}
				if (!patientInfo.isNull("hbA1c")) {
					imageDisposePatientInfo.setHbA1c(patientInfo
							.getString("hbA1c"));
				}
				if (!patientInfo.isNull("age")) {
					imageDisposePatientInfo.setAge(patientInfo.getInt("age")
							+ "");
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imageDisposePatientInfo;
	}

	/**
	 * Builds the six-row review report from diagnosisInfo: review interval, two rows of visible
	 * findings, clinical significance, first impression and processing opinion. Each row's A is a
	 * localized label and its B is text assembled from coded values. Rows are appended in that
	 * order, and because errors are caught, a failure part-way returns the rows built so far.
	 */
	public List<ImageDisposeRecord> JSONToImageDisposeRecord(
			JSONObject jSONObject, Context context) {
		List<ImageDisposeRecord> liImageDisposeRecords = new ArrayList<ImageDisposeRecord>();
		try {
			// Without diagnosisInfo, or with null input, the list is empty.
			if (jSONObject != null && !jSONObject.isNull("diagnosisInfo")) {
				JSONObject object = jSONObject.getJSONObject("diagnosisInfo");

				ImageDisposeRecord regularly_review_time_ImageDisposeRecord = new ImageDisposeRecord();
				regularly_review_time_ImageDisposeRecord
						.setA(context
								.getString(R.string.image_dispose_record_regularly_review_time));
				String regularly_review_time = "";
				if (object != null && !object.isNull("periodic_review")) {
					// periodic_review is compared as text after getInt: 12, 6 and 3 pick the
					// 1year, 6month and 3month strings. Any other number leaves the cell empty,
					// but the row is still added.
					String periodic_review = object.getInt("periodic_review")
							+ "";
					if (periodic_review.equals("12")) {
						regularly_review_time = context
								.getString(R.string.image_dispose_processing_opinion_regular_review_time_1year);
					}
					if (periodic_review.equals("6")) {
						regularly_review_time = context
								.getString(R.string.image_dispose_processing_opinion_regular_review_time_6month);
					}
					if (periodic_review.equals("3")) {
						regularly_review_time = context
								.getString(R.string.image_dispose_processing_opinion_regular_review_time_3month);
					}
				}
				regularly_review_time_ImageDisposeRecord
						.setB(regularly_review_time);
				liImageDisposeRecords.add(regularly_review_time_ImageDisposeRecord);

				// 眼图可见
				ImageDisposeRecord eye_show_ImageDisposeRecord = new ImageDisposeRecord();
				eye_show_ImageDisposeRecord
						.setA(context
								.getString(R.string.image_dispose_image_read_piece_can_see_a));
				String eye_show_demp = "";
				// Each lesion flag counts only when its integer value is 200. Labels are appended
				// in the fixed order ma, he, cw, nve, vh, retinal bleeding, nvd, fiber
				// organization, trd, so ma=200 and vh=200 give the ma and vh labels joined by " |
				// ".
				if (object != null && !object.isNull("ma")) {
					String ma = object.getInt("ma") + "";
					if (!TextUtils.isEmpty(ma) && ma.equals("200")) {

						String eye_show_demp_demp = context
								.getString(R.string.ma);
						eye_show_demp = getB2(eye_show_demp, eye_show_demp_demp);
					}
				}
				if (object != null && !object.isNull("he")) {
					String he = object.getInt("he") + "";
					if (!TextUtils.isEmpty(he) && he.equals("200")) {

						String eye_show_demp_demp = context
								.getString(R.string.he);
						eye_show_demp = getB2(eye_show_demp, eye_show_demp_demp);
					}
				}
				if (object != null && !object.isNull("cw")) {
					String cw = object.getInt("cw") + "";
					if (!TextUtils.isEmpty(cw) && cw.equals("200")) {

						String eye_show_demp_demp = context
								.getString(R.string.cw);
						eye_show_demp = getB2(eye_show_demp, eye_show_demp_demp);
					}
				}
				if (object != null && !object.isNull("nve")) {
					String nve = object.getInt("nve") + "";
					if (!TextUtils.isEmpty(nve) && nve.equals("200")) {

						String eye_show_demp_demp = context
								.getString(R.string.nve);
						eye_show_demp = getB2(eye_show_demp, eye_show_demp_demp);
					}
				}
				if (object != null && !object.isNull("vh")) {
					String vh = object.getInt("vh") + "";
					if (!TextUtils.isEmpty(vh) && vh.equals("200")) {

						String eye_show_demp_demp = context
								.getString(R.string.vh);
						eye_show_demp = getB2(eye_show_demp, eye_show_demp_demp);
					}
				}
				if (object != null && !object.isNull("retinal_bleeding_before")) {
					String retinal_bleeding_before = object
							.getInt("retinal_bleeding_before") + "";
					if (!TextUtils.isEmpty(retinal_bleeding_before)
							&& retinal_bleeding_before.equals("200")) {

						String eye_show_demp_demp = context
								.getString(R.string.retinal_hemorrhage_before);
						eye_show_demp = getB2(eye_show_demp, eye_show_demp_demp);
					}
				}
				if (object != null && !object.isNull("nvd")) {
					String nvd = object.getInt("nvd") + "";
					if (!TextUtils.isEmpty(nvd) && nvd.equals("200")) {

						String eye_show_demp_demp = context
								.getString(R.string.nvd);
						eye_show_demp = getB2(eye_show_demp, eye_show_demp_demp);
					}
				}
				if (object != null && !object.isNull("fiber_organization")) {
					String fiber_organization = object
							.getInt("fiber_organization") + "";
					if (!TextUtils.isEmpty(fiber_organization)
							&& fiber_organization.equals("200")) {

						String eye_show_demp_demp = context
								.getString(R.string.fiber_machine_is_changed);
						eye_show_demp = getB2(eye_show_demp, eye_show_demp_demp);
					}
				}

				if (object != null && !object.isNull("trd")) {
					String trd = object.getInt("trd") + "";
					if (!TextUtils.isEmpty(trd) && trd.equals("200")) {

						String eye_show_demp_demp = context
								.getString(R.string.trd);
						eye_show_demp = getB2(eye_show_demp, eye_show_demp_demp);
					}
				}

				// An empty cell is still added as a row, so the report always has six rows once
				// diagnosisInfo exists.
				eye_show_ImageDisposeRecord.setB(eye_show_demp);
				liImageDisposeRecords.add(eye_show_ImageDisposeRecord);

				// 眼图可见
				ImageDisposeRecord eye_show_2_ImageDisposeRecord = new ImageDisposeRecord();
				eye_show_2_ImageDisposeRecord
						.setA(context
								.getString(R.string.image_dispose_image_read_piece_can_see_b));

				String eye_show_2_demp = "";
				// This row grades three signs by quadrant through getB3. Values 1 to 4 pick the
				// matching quadrant text after the sign's label and a full-width colon; anything
				// else adds nothing.
				if (object != null && !object.isNull("twenty_bleeding")) {
					String twenty_bleeding = object.getInt("twenty_bleeding")
							+ "";
					String eye_show_2_demp_type = context.getString(R.string.image_dispose_image_read_piece_can_see_b_hemorrhagic_spot);
					eye_show_2_demp = getB3(eye_show_2_demp,
							twenty_bleeding, eye_show_2_demp_type, context);
				}
				if (object != null && !object.isNull("venous_beading")) {
					String venous_beading = object.getInt("venous_beading")
							+ "";
					String eye_show_2_demp_type = context.getString(R.string.image_dispose_image_read_piece_can_see_b_intravenous_beads);
					eye_show_2_demp = getB3(eye_show_2_demp,
							venous_beading, eye_show_2_demp_type, context);
				}
				if (object != null && !object.isNull("irma")) {
					String irma = object.getInt("irma") + "";
					String eye_show_2_demp_type = context.getString(R.string.image_dispose_image_read_piece_can_see_b_irma);
					eye_show_2_demp = getB3(eye_show_2_demp,
							irma, eye_show_2_demp_type, context);
				}
				eye_show_2_ImageDisposeRecord.setB(eye_show_2_demp);
				liImageDisposeRecords.add(eye_show_2_ImageDisposeRecord);

				ImageDisposeRecord clinical_significance_ImageDisposeRecord = new ImageDisposeRecord();
				clinical_significance_ImageDisposeRecord
						.setA(context
								.getString(R.string.image_dispose_image_read_piece_can_see_c));
				String clinical_significance_demp = "";
				if (object != null && !object.isNull("dme")) {
					// dme grades 100, 200 and 300 as light, middle and heavy. All three labels are
					// built first and one is picked; other values leave the cell empty.
					String dme = object.getInt("dme") + "";
					if (!TextUtils.isEmpty(dme)) {
						String clinical_significance_demp_1 = context
								.getString(R.string.image_dispose_image_read_piece_can_see_c_clinical_significance_dme)
								+ "："
								+ context
										.getString(R.string.image_dispose_image_read_piece_can_see_c_light);
						String clinical_significance_demp_2 = context
								.getString(R.string.image_dispose_image_read_piece_can_see_c_clinical_significance_dme)
								+ "："
								+ context
										.getString(R.string.image_dispose_image_read_piece_can_see_c_middle);
						String clinical_significance_demp_3 = context
								.getString(R.string.image_dispose_image_read_piece_can_see_c_clinical_significance_dme)
								+ "："
								+ context
										.getString(R.string.image_dispose_image_read_piece_can_see_c_heavy);
						if (dme.equals("100")) {
							clinical_significance_demp = clinical_significance_demp_1;
						} else if (dme.equals("200")) {
							clinical_significance_demp = clinical_significance_demp_2;
						} else if (dme.equals("300")) {
							clinical_significance_demp = clinical_significance_demp_3;
						}
					}
				}

				clinical_significance_ImageDisposeRecord
						.setB(clinical_significance_demp);
				liImageDisposeRecords.add(clinical_significance_ImageDisposeRecord);

				// 第一印象
				ImageDisposeRecord ndr_ImageDisposeRecord = new ImageDisposeRecord();
				ndr_ImageDisposeRecord.setA(context
						.getString(R.string.image_dispose_first_impression));
				String ndr_demp = "";
				// ndr and nvg take the on text for 2 and the off text for 1, both from the ndr
				// resources, and are joined with the separator.
				if (object != null && !object.isNull("ndr")) {
					String ndr = object.getInt("ndr") + "";
					if (!TextUtils.isEmpty(ndr)) {

						String ndr_demp_demp = "";
						if (ndr.equals("2")) {
							ndr_demp_demp = context
									.getString(R.string.image_dispose_first_impression_ndr)
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_ndr_on);
						} else if (ndr.equals("1")) {
							ndr_demp_demp = context
									.getString(R.string.image_dispose_first_impression_ndr)
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_ndr_off);
						}
						ndr_demp = getB2(ndr_demp, ndr_demp_demp);
					}
				}
				if (object != null && !object.isNull("nvg")) {
					String nvg = object.getInt("nvg") + "";
					if (!TextUtils.isEmpty(nvg)) {

						String nvg_demp_demp = "";
						if (nvg.equals("2")) {
							nvg_demp_demp = context
									.getString(R.string.image_dispose_first_impression_nvg)
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_ndr_on);
						} else if (nvg.equals("1")) {
							nvg_demp_demp = context
									.getString(R.string.image_dispose_first_impression_nvg)
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_ndr_off);
						}
						ndr_demp = getB2(ndr_demp, nvg_demp_demp);
					}
				}
				// The domestic stage, ndr_dme 1 to 6, is joined with a newline through getB5, so
				// it starts its own line under the ndr and nvg text.
				if (object != null && !object.isNull("ndr_dme")) {
					String ndr_dme = object.getInt("ndr_dme") + "";
					if (!TextUtils.isEmpty(ndr_dme)) {

						String ndr_demp_demp_title = context
								.getString(R.string.image_dispose_first_impression_dme_domestic_stage);
						String ndr_demp_demp = "";
						if (ndr_dme.equals("1")) {
							String ndr_demp_c_demp = ndr_demp_demp_title
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_bdri);
							ndr_demp_demp = ndr_demp_c_demp;
						} else if (ndr_dme.equals("2")) {
							String ndr_demp_c_demp = ndr_demp_demp_title
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_bdrii);
							ndr_demp_demp = ndr_demp_c_demp;
						} else if (ndr_dme.equals("3")) {
							String ndr_demp_c_demp = ndr_demp_demp_title
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_bdriii);
							ndr_demp_demp = ndr_demp_c_demp;
						} else if (ndr_dme.equals("4")) {
							String ndr_demp_c_demp = ndr_demp_demp_title
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_pdriv);
							ndr_demp_demp = ndr_demp_c_demp;
						} else if (ndr_dme.equals("5")) {
							String ndr_demp_c_demp = ndr_demp_demp_title
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_pdrvi);
							ndr_demp_demp = ndr_demp_c_demp;
						} else if (ndr_dme.equals("6")) {
							String ndr_demp_c_demp = ndr_demp_demp_title
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_pdrv);
							ndr_demp_demp = ndr_demp_c_demp;
						}
						ndr_demp = getB5(ndr_demp, ndr_demp_demp);
					}
				}
				// The international stage, nvg_dme 1 to 4, is joined back with the " | "
				// separator, on the same line as the domestic stage.
				if (object != null && !object.isNull("nvg_dme")) {
					String nvg_dme = object.getInt("nvg_dme") + "";
					if (!TextUtils.isEmpty(nvg_dme)) {

						String nvg_demp_demp_title = context
								.getString(R.string.image_dispose_first_impression_dme_abroad_in_installment);
						String nvg_demp_demp = "";
						if (nvg_dme.equals("1")) {
							String nvg_demp_c_demp = nvg_demp_demp_title
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_npdr);
							nvg_demp_demp = nvg_demp_c_demp;
						} else if (nvg_dme.equals("2")) {
							String nvg_demp_c_demp = nvg_demp_demp_title
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_ppdr);
							nvg_demp_demp = nvg_demp_c_demp;
						} else if (nvg_dme.equals("3")) {
							String nvg_demp_c_demp = nvg_demp_demp_title
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_pdr);
							nvg_demp_demp = nvg_demp_c_demp;
						} else if (nvg_dme.equals("4")) {
							String nvg_demp_c_demp = nvg_demp_demp_title
									+ "："
									+ context
											.getString(R.string.image_dispose_first_impression_spdr);
							nvg_demp_demp = nvg_demp_c_demp;
						}
						ndr_demp = getB2(ndr_demp, nvg_demp_demp);
					}
				}
				ndr_ImageDisposeRecord.setB(ndr_demp);
				liImageDisposeRecords.add(ndr_ImageDisposeRecord);

				// 处理意见
				ImageDisposeRecord processing_opinion_ImageDisposeRecord = new ImageDisposeRecord();
				processing_opinion_ImageDisposeRecord
						.setA(context
								.getString(R.string.image_dispose_processing_opinion));

				String processing_opinion_ImageDisposeRecord_demp = "";
				// These lists collect the treatment labels chosen under od and under os, so labels
				// common to both can be reported as binocular below.
				List<String> liodotemp = new ArrayList<String>();
				List<String> lioostemp = new ArrayList<String>();
				if (object != null && !object.isNull("od")) {
					JSONObject od = object.getJSONObject("od");
					if (od != null) {
						// getB6OdOs returns the chosen labels joined by the separator and also
						// appends each label to the list passed in.
						String od_Demp = getB6OdOs(od, context, liodotemp);
						if (!TextUtils.isEmpty(od_Demp)) {
							String processing_opinion_ImageDisposeRecord_demp_od = context
									.getString(R.string.image_dispose_processing_opinion_od)
									+ "："
									+ od_Demp;
							processing_opinion_ImageDisposeRecord_demp = processing_opinion_ImageDisposeRecord_demp_od;
						}
					}
				}
				// The os line is placed on a new line after the od line when the od line exists.
				if (object != null && !object.isNull("os")) {
					JSONObject os = object.getJSONObject("os");
					if (os != null) {
						String os_Demp = getB6OdOs(os, context, lioostemp);
						if (!TextUtils.isEmpty(os_Demp)) {
							String processing_opinion_ImageDisposeRecord_demp_os = context
									.getString(R.string.image_dispose_processing_opinion_os)
									+ "："
									+ os_Demp;
							if (!TextUtils
									.isEmpty(processing_opinion_ImageDisposeRecord_demp)) {
								processing_opinion_ImageDisposeRecord_demp = processing_opinion_ImageDisposeRecord_demp
										+ "\n"
										+ processing_opinion_ImageDisposeRecord_demp_os;
							} else {
								processing_opinion_ImageDisposeRecord_demp = processing_opinion_ImageDisposeRecord_demp_os;
							}
						}
					}
				}
				String binoculus_demp = "";
				// Labels chosen under both od and os are joined into a binocular line. For
				// example, od with labels P and V and os with V give "V". The od and os lines are
				// kept as well.
				if (liodotemp.size() != 0 && lioostemp.size() != 0) {
					for (String liostemp : lioostemp) {
						if (liodotemp.contains(liostemp)) {
							binoculus_demp = getB2(binoculus_demp, liostemp);//  双眼
						}
					}
					if (!TextUtils.isEmpty(binoculus_demp)) {
						if (!TextUtils
								.isEmpty(processing_opinion_ImageDisposeRecord_demp)) {
							processing_opinion_ImageDisposeRecord_demp = processing_opinion_ImageDisposeRecord_demp
									+ "\n"
									+ context
											.getString(R.string.binoculus)
									+ "："
									+ binoculus_demp;
						} else {
							processing_opinion_ImageDisposeRecord_demp = processing_opinion_ImageDisposeRecord_demp
									+ context
											.getString(R.string.binoculus)
									+ "："
									+ binoculus_demp;
						}
					}
				}
				// Extra examinations follow the same 200 rule for ffa, oct,
				// b_mode_ultrasonography, vep and erg, and form one labeled line.
				String added_check_demp = "";
				if (object != null && !object.isNull("ffa")) {
					String ffa = object.getInt("ffa") + "";
					if (!TextUtils.isEmpty(ffa) && ffa.equals("200")) {

						String added_check_demp_demp = context
								.getString(R.string.image_dispose_processing_opinion_added_check_ffa);
						added_check_demp = getB2(added_check_demp,
								added_check_demp_demp);
					}
				}
				if (object != null && !object.isNull("oct")) {
					String oct = object.getInt("oct") + "";
					if (!TextUtils.isEmpty(oct) && oct.equals("200")) {

						String added_check_demp_demp = context
								.getString(R.string.image_dispose_processing_opinion_added_check_oct);
						added_check_demp = getB2(added_check_demp,
								added_check_demp_demp);
					}
				}
				if (object != null
						&& !object.isNull("b_mode_ultrasonography")) {
					String b_mode_ultrasonography = object
							.getInt("b_mode_ultrasonography") + "";
					if (!TextUtils.isEmpty(b_mode_ultrasonography)
							&& b_mode_ultrasonography.equals("200")) {

						String added_check_demp_demp = context
								.getString(R.string.image_dispose_processing_opinion_added_check_b_ultrasound);
						added_check_demp = getB2(added_check_demp,
								added_check_demp_demp);
					}
				}
				if (object != null && !object.isNull("vep")) {
					String vep = object.getInt("vep") + "";
					if (!TextUtils.isEmpty(vep) && vep.equals("200")) {

						String added_check_demp_demp = context
								.getString(R.string.image_dispose_processing_opinion_added_check_vep);
						added_check_demp = getB2(added_check_demp,
								added_check_demp_demp);
					}
				}
				if (object != null && !object.isNull("erg")) {
					String erg = object.getInt("erg") + "";
					if (!TextUtils.isEmpty(erg) && erg.equals("200")) {

						String added_check_demp_demp = context
								.getString(R.string.image_dispose_processing_opinion_added_check_erg);
						added_check_demp = getB2(added_check_demp,
								added_check_demp_demp);
					}
				}
				if (!TextUtils.isEmpty(added_check_demp)) {
					if (!TextUtils
							.isEmpty(processing_opinion_ImageDisposeRecord_demp)) {
						processing_opinion_ImageDisposeRecord_demp = processing_opinion_ImageDisposeRecord_demp
								+ "\n"
								+ context
										.getString(R.string.image_dispose_processing_opinion_added_check)
								+ "：" + added_check_demp;
					} else {
						processing_opinion_ImageDisposeRecord_demp = processing_opinion_ImageDisposeRecord_demp
								+ context
										.getString(R.string.image_dispose_processing_opinion_added_check)
								+ "：" + added_check_demp;
					}
				}

				// Free text in more is appended last as its own labeled line.
				if (object != null && !object.isNull("more")) {
					String more = object.getString("more");
					if (!TextUtils.isEmpty(more)) {

						if (!TextUtils
								.isEmpty(processing_opinion_ImageDisposeRecord_demp)) {
							processing_opinion_ImageDisposeRecord_demp = processing_opinion_ImageDisposeRecord_demp
									+ "\n"
									+ context
											.getString(R.string.image_dispose_processing_opinion_added_check_more)
									+ "：" + more;
						} else {
							processing_opinion_ImageDisposeRecord_demp = processing_opinion_ImageDisposeRecord_demp
									+ context
											.getString(R.string.image_dispose_processing_opinion_added_check_more)
									+ "：" + more;
						}
					}
				}

				processing_opinion_ImageDisposeRecord
						.setB(processing_opinion_ImageDisposeRecord_demp);
				liImageDisposeRecords.add(processing_opinion_ImageDisposeRecord);
			}
		} catch (Exception e) {
		}
		// Errors in any section are caught by the outer handler, so the list may hold fewer than
		// six rows.
		return liImageDisposeRecords;
	}

	/**
	 * Appends an item to a cell, adding the separator only when the cell already has text: "" plus
	 * "A" gives "A", then "A" plus "B" gives "A | B".
	 */
	private String getB2(String eye_show_demp, String eye_show_demp_demp) {
		if (TextUtils.isEmpty(eye_show_demp)) {
			eye_show_demp = eye_show_demp + eye_show_demp_demp;
		} else {
			eye_show_demp = eye_show_demp + SEPARATOR + eye_show_demp_demp;
		}
		return eye_show_demp;
	}

	/**
	 * Same as getB2 but joins with a newline, so "A" and "B" give A and B on two lines.
	 */
	private String getB5(String eye_show_demp, String eye_show_demp_demp) {
		if (TextUtils.isEmpty(eye_show_demp)) {
			eye_show_demp = eye_show_demp + eye_show_demp_demp;
		} else {
			eye_show_demp = eye_show_demp + "\n" + eye_show_demp_demp;
		}
		return eye_show_demp;
	}

	/**
	 * Turns a quadrant code into "type：quadrant text" and appends it with getB2. An empty code or
	 * one outside 1 to 4 returns the cell unchanged.
	 */
	private String getB3(String eye_show_demp, String twenty_bleeding,
			String eye_show_2_demp_type, Context context) {
		if (!TextUtils.isEmpty(twenty_bleeding)) {
			String eye_show_2_demp_demp = "";
			if (twenty_bleeding.equals("1")) {
				eye_show_2_demp_demp = eye_show_2_demp_type
						+ "："
						+ context
								.getString(R.string.image_dispose_image_read_piece_can_see_b_quadrant_1);
			} else if (twenty_bleeding.equals("2")) {
				eye_show_2_demp_demp = eye_show_2_demp_type
						+ "："
						+ context
								.getString(R.string.image_dispose_image_read_piece_can_see_b_quadrant_2);
			} else if (twenty_bleeding.equals("3")) {
				eye_show_2_demp_demp = eye_show_2_demp_type
						+ "："
						+ context
								.getString(R.string.image_dispose_image_read_piece_can_see_b_quadrant_3);
			} else if (twenty_bleeding.equals("4")) {
				eye_show_2_demp_demp = eye_show_2_demp_type
						+ "："
						+ context
								.getString(R.string.image_dispose_image_read_piece_can_see_b_quadrant_4);
			}
			if (!TextUtils.isEmpty(eye_show_2_demp_demp)) {
				eye_show_demp = getB2(eye_show_demp, eye_show_2_demp_demp);
			}
		}
		return eye_show_demp;
	}

	/**
	 * Reads the treatment flags under keys "1" to "5"; a key counts only when its text value is
	 * exactly "1". In key order, each chosen resource label is appended to the returned text and
	 * added to the caller's list. An exception ends reading and returns what was built.
	 */
	private String getB6OdOs(JSONObject jSONObjectod, Context context,
			List<String> liodotemp) {
		String od_Demp = "";
		try {
			if (!jSONObjectod.isNull("1")) {
				String od_1 = jSONObjectod.getString("1");
				if (!TextUtils.isEmpty(od_1) && od_1.equals("1")) {
					String od_Demp_1_demp = context
							.getString(R.string.image_dispose_processing_opinion_od_prp);
					od_Demp = getB2(od_Demp, od_Demp_1_demp);
					liodotemp
							.add(context
									.getString(R.string.image_dispose_processing_opinion_od_prp));
				}
			}
			if (!jSONObjectod.isNull("2")) {
				String od_2 = jSONObjectod.getString("2");
				if (!TextUtils.isEmpty(od_2) && od_2.equals("1")) {
					String od_Demp_2_demp = context
							.getString(R.string.image_dispose_processing_opinion_od_macular_photocoagulation);
					od_Demp = getB2(od_Demp, od_Demp_2_demp);
					liodotemp
							.add(context
									.getString(R.string.image_dispose_processing_opinion_od_macular_photocoagulation));
				}
			}
			if (!jSONObjectod.isNull("3")) {
				String od_3 = jSONObjectod.getString("3");
				if (!TextUtils.isEmpty(od_3) && od_3.equals("1")) {
					String od_Demp_3_demp = context
							.getString(R.string.image_dispose_processing_opinion_od_prp_macular_photocoagulation);
					od_Demp = getB2(od_Demp, od_Demp_3_demp);
					liodotemp
							.add(context
									.getString(R.string.image_dispose_processing_opinion_od_prp_macular_photocoagulation));
				}
			}
			if (!jSONObjectod.isNull("4")) {
				String od_4 = jSONObjectod.getString("4");
				if (!TextUtils.isEmpty(od_4) && od_4.equals("1")) {
					String od_Demp_4_demp = context
							.getString(R.string.image_dispose_processing_opinion_od_vegf);
					od_Demp = getB2(od_Demp, od_Demp_4_demp);
					liodotemp
							.add(context
									.getString(R.string.image_dispose_processing_opinion_od_vegf));
				}
			}
			if (!jSONObjectod.isNull("5")) {
				String od_5 = jSONObjectod.getString("5");
				if (!TextUtils.isEmpty(od_5) && od_5.equals("1")) {
					String od_Demp_5_demp = context
							.getString(R.string.image_dispose_processing_opinion_od_ppv);
					od_Demp = getB2(od_Demp, od_Demp_5_demp);
					liodotemp
							.add(context
									.getString(R.string.image_dispose_processing_opinion_od_ppv));
				}
			}
		} catch (Exception e) {
		}
		return od_Demp;
	}

	/**
	 * Orders contacts with a non-empty userNameRank first and those without one after, keeping the
	 * input order within each group. A null list throws.
	 */
	public List<Contact> Contacts2ToContacts(List<com.melraro.greenrobot.dao.Contact> contacts2s) {
		List<Contact> contacts = new ArrayList<>();
		List<Contact> contactsDemp = new ArrayList<>();
		for (int i = 0; i < contacts2s.size(); i++) {
			String userNameRank = contacts2s.get(i).getUserNameRank();
			if (TextUtils.isEmpty(userNameRank)) {
				contactsDemp.add(formatContact2ToContact(contacts2s.get(i)));
			} else {
				contacts.add(formatContact2ToContact(contacts2s.get(i)));
			}
		}
		contacts.addAll(contactsDemp);
		return contacts;
	}

	/**
	 * Same grouping as Contacts2ToContacts, producing Doctor objects.
	 */
	public List<Doctor> Contacts2ToDoctorList(List<com.melraro.greenrobot.dao.Contact> contacts2s) {
		List<Doctor> doctors = new ArrayList<>();
		List<Doctor> doctorsDemp = new ArrayList<>();
		for (int i = 0; i < contacts2s.size(); i++) {
			String userNameRank = contacts2s.get(i).getUserNameRank();
			if (TextUtils.isEmpty(userNameRank)) {
				doctorsDemp.add(formatContact2ToDoctor(contacts2s.get(i)));
			} else {
				doctors.add(formatContact2ToDoctor(contacts2s.get(i)));
			}
		}
		doctors.addAll(doctorsDemp);
		return doctors;
	}

	/**
	 * Copies only the doctor id, image, name and hospital.
	 */
	public Doctor formatContact2ToDoctor(com.melraro.greenrobot.dao.Contact contact2) {
		Doctor doctor = new Doctor();
		doctor.setDoctorId(contact2.getDoctorId());
		doctor.setImage(contact2.getImage());
		doctor.setUserName(contact2.getUserName());
		doctor.setHospital(contact2.getHospital());
		return doctor;
	}

	public Contact formatContact2ToContact(com.melraro.greenrobot.dao.Contact contact2) {
		Contact contact = new Contact();
		contact.setUserId(contact2.getUserId());
		contact.setImage(contact2.getImage());
		contact.setUserName(contact2.getUserName());
		contact.setProvinceId(contact2.getProvinceId());
		contact.setCityId(contact2.getCityId());
		contact.setUserType(contact2.getUserType());
		contact.setHospital(contact2.getHospital());
		contact.setAge(contact2.getAge());
		contact.setIsBuy(contact2.getIsBuy());
		contact.setPrice(contact2.getPrice());
		contact.setProvince_title(contact2.getProvince_title());
		contact.setCity_title(contact2.getCity_title());
		contact.setOffice(contact2.getOffice());
		contact.setRank(contact2.getRank());
		contact.setTel_price(contact2.getTel_price());
		contact.setDescription(contact2.getDescription());
		contact.setIs_verified(contact2.getIs_verified());
		contact.setIs_volunteer(contact2.getIs_volunteer());
		contact.setRemark(contact2.getRemark());
		// talk_enable and tel_enable are read back through UtilsMy.getBoolean;
		// formatContactToContact2 writes them as "200" or "100".
		contact.setOrder(UtilsMy.getBoolean(contact2.getTalk_enable()));
		contact.setBook(UtilsMy.getBoolean(contact2.getTel_enable()));
		contact.setDoctorId(contact2.getDoctorId());
		return contact;
	}

	/**
	 * Parses doctor-side contact rows, drops any without a user id, stores the rest as contact
	 * rows and returns them. A failure part-way keeps the contacts already parsed, and those are
	 * still stored.
	 */
	public List<Contact> JSONToContactsDoctor(JSONArray array) {
		List<Contact> contacts = new ArrayList<>();

		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				Contact contact = JSONToContactDoctor(jsonObject);
				if (!TextUtils.isEmpty(contact.getUserId())) {
					contacts.add(contact);
				}
			}
		} catch (Exception e) {
		}
		// 加入数据库
		List<com.melraro.greenrobot.dao.Contact> contacts2s = new ArrayList<>();
		for (int i = 0; i < contacts.size(); i++) {
			com.melraro.greenrobot.dao.Contact contact2 = formatContactToContact2(contacts
					.get(i));
			contacts2s.add(contact2);
		}

		// The whole list goes to the repository in one insertOrReplaceInTx call, even when it is
		// empty.
		greenDaoContactRepository.insertOrReplaceInTx(contacts2s);
		return contacts;
	}

	/**
	 * Converts a Contact into the stored contact row tagged with the login user id. The sort key
	 * userNameRank comes from the remark, or from the name when there is no remark.
	 */
	public com.melraro.greenrobot.dao.Contact formatContactToContact2(Contact contact) {

		if (TextUtils.isEmpty(loginUserId)) {
			loginUserId = ApplicationInfo.getInstance().loginUserId;
		}
		com.melraro.greenrobot.dao.Contact contact2 = new com.melraro.greenrobot.dao.Contact();
		contact2.setLoginUserId(loginUserId);
		contact2.setUserId(contact.getUserId());
		contact2.setDoctorId(contact.getDoctorId());
		contact2.setImage(contact.getImage());
		contact2.setUserName(contact.getUserName());

		String userName = contact.getRemark();
		if (TextUtils.isEmpty(userName)) {
			userName = contact.getUserName();
		}
		String NamePinYinDemp = null;
		if (!TextUtils.isEmpty(userName)) {
			// Only the first character decides the sort key. If StringUtil.format of it is empty
			// or numeric, the key is empty; otherwise the whole name is passed to
			// PingYinUtil.getPingYin. Rows with an empty key are listed last by
			// Contacts2ToContacts.
			NamePinYinDemp = StringUtil.format(userName.substring(0, 1));
		}
		if (!TextUtils.isEmpty(NamePinYinDemp)
				&& !StringUtil.isNumber(NamePinYinDemp)) {
			if (!TextUtils.isEmpty(userName)) {
				userName = PingYinUtil.getPingYin(userName);
				contact2.setUserNameRank(userName);
			} else {
				contact2.setUserNameRank("");
			}
		} else {
			contact2.setUserNameRank("");
		}

		contact2.setProvinceId(contact.getProvinceId());
		contact2.setCityId(contact.getCityId());
		contact2.setUserType(contact.getUserType());
		contact2.setHospital(contact.getHospital());
		contact2.setAge(contact.getAge());
		contact2.setIsBuy(contact.getIsBuy());
		contact2.setPrice(contact.getPrice());
		contact2.setProvince_title(contact.getProvince_title());
		contact2.setCity_title(contact.getCity_title());
		contact2.setOffice(contact.getOffice());
		contact2.setRank(contact.getRank());
		contact2.setTel_price(contact.getTel_price());
		contact2.setDescription(contact.getDescription());
		contact2.setIs_verified(contact.getIs_verified());
		contact2.setIs_volunteer(contact.getIs_volunteer());
		contact2.setRemark(contact.getRemark());
		// Booleans are stored as "200" for true and "100" for false.
		contact2.setTalk_enable(contact.isOrder() ? "200" : "100");
		contact2.setTel_enable(contact.isBook() ? "200" : "100");
		return contact2;
	}

	/**
	 * Builds a patient contact from an entry with a root remark and a patientInfo child holding
	 * the person's details.
	 */
	public Contact JSONToContactDoctor(JSONObject jso) {
		Contact contact = new Contact();
		try {
			// When ApplicationInfo.isDoctor is true the contact is typed "2"; otherwise the type
			// stays unset.
			if (ApplicationInfo.isDoctor) {
					contact.setUserType("2");
				}
			JSONObject jsonObject = null;
			if (!jso.isNull("patientInfo")) {
				jsonObject = jso.getJSONObject("patientInfo");
			}
			if (!jso.isNull("remark")) {
				String remark = jso.getString("remark");	
				if (!TextUtils.isEmpty(remark)) {
					contact.setRemark(remark);
				}
			}
			// If patientInfo is absent, jsonObject is still null here. The call throws, and the
			// catch returns the contact with only the type and remark.
			if (!jsonObject.isNull("name")) {
				String realname = jsonObject.getString("name");	
				if (!TextUtils.isEmpty(realname)) {
					contact.setUserName(realname);
				}
			}
			if (!jsonObject.isNull("city")) {

				String city = jsonObject.getString("city");

				if (!TextUtils.isEmpty(city)) {
					contact.setCityId(city);

				}
			}
			if (!jsonObject.isNull("accountId")) {

				String user_id = jsonObject.getString("accountId");

				if (!TextUtils.isEmpty(user_id)) {
					contact.setUserId(user_id);
				}

			}
			if (!jsonObject.isNull("province")) {

				String province = jsonObject.getString("province");

				if (!TextUtils.isEmpty(province)) {
					contact.setProvinceId(province);
				}

			}
			if (!jsonObject.isNull("avatar")) {
				String head = jsonObject.getString("avatar");

				if (!TextUtils.isEmpty(head)) {
					contact.setImage(head);

				}

			}

			if (!jsonObject.isNull("age")) {
				// age is read as an integer and stored as text; a non-numeric value throws and the
				// province and city titles are not read.
				String age = jsonObject.getInt("age") + "";
				if (!TextUtils.isEmpty(age)) {
					contact.setAge(age);
				}
			}

			if (!jsonObject.isNull("provinceTitle")) {
				String province_title = jsonObject.getString("provinceTitle");
				if (!TextUtils.isEmpty(province_title)) {

					contact.setProvince_title(province_title);
				}
			}

			if (!jsonObject.isNull("cityTitle")) {
				String city_title = jsonObject.getString("cityTitle");
				if (!TextUtils.isEmpty(city_title)) {
					contact.setCity_title(city_title);
				}
			}

		} catch (Exception e) {

		}
		return contact;
	}

	/**
	 * 获取会话管理内的列表
	 * 
	 * @param array
	 * @return
	 */
	public List<Contact> JSONToContactPatient(JSONArray array) {
		List<Contact> contacts = new ArrayList<>();
		List<Userinfo> userinfoList = new ArrayList<>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				Contact contact = JSONToContactPatientNew(jsonObject);
				contacts.add(contact);
				Userinfo userinfo = JSONToUserinfoPatient(jsonObject);
				if (userinfo != null) {
					userinfoList.add(userinfo);
				}
			}
			// UserInfoManager.save sits inside the try, so one bad entry skips saving every
			// Userinfo while the contacts still reach the repository.
			UserInfoManager.save(context, userinfoList);
		} catch (Exception e) {
		}
		// 加入数据库
		List<com.melraro.greenrobot.dao.Contact> contacts2s = new ArrayList<com.melraro.greenrobot.dao.Contact>();
		for (int i = 0; i < contacts.size(); i++) {
			com.melraro.greenrobot.dao.Contact contact2 = formatContactToContact2(contacts
					.get(i));
			contacts2s.add(contact2);
		}
		greenDaoContactRepository.insertOrReplaceInTx(contacts2s);
		return contacts;
	}

	private void addColumDocotorId() {

		greenDaoContactRepository.insertDoctorId();
	}

	/**
	 * Tries Jackson mapping of the userinfo text first; only when that returns null are the fields
	 * read by hand, including the doctorinfo titles. Any exception returns whatever was assigned,
	 * which may be null or a partly filled object.
	 */
	public Userinfo JSONToUserinfoPatient(JSONObject jsonObject) {
		Userinfo userinfo = null;
		try {
			userinfo = format(jsonObject.getString("userinfo"), Userinfo.class);
			if (userinfo == null) {
				userinfo = new Userinfo();
				userinfo.setUser_id(jsonObject.getJSONObject("userinfo")
						.getString("user_id"));
				userinfo.setHead(jsonObject.getJSONObject("userinfo").getString(
						"head"));
				userinfo.setRealname(jsonObject.getJSONObject("userinfo")
						.getString("realname"));
				userinfo.setUtype(jsonObject.getJSONObject("userinfo")
						.getString("utype"));
				// With doctorinfo present, hospital, poffice, office and rank must each be objects
				// with a title. Otherwise the first missing one throws and ends the fallback.
				if (!jsonObject.getJSONObject("userinfo").isNull("doctorinfo")) {
					userinfo.setHospital(jsonObject.getJSONObject("userinfo")
							.getJSONObject("doctorinfo").getJSONObject("hospital").getString("title"));
					userinfo.setPoffice(jsonObject.getJSONObject("userinfo")
							.getJSONObject("doctorinfo").getJSONObject("poffice").getString("title"));
					userinfo.setOffice(jsonObject.getJSONObject("userinfo")
							.getJSONObject("doctorinfo").getJSONObject("office").getString("title"));
					userinfo.setRank(jsonObject.getJSONObject("userinfo")
							.getJSONObject("doctorinfo").getJSONObject("rank").getString("title"));
				}
			}

		} catch (Exception e) {

		}
		return userinfo;
	}

	/**
	 * Maps an entry whose userinfo holds nested doctorinfo with raw prices and units, looking
	 * values up from the root on each access. Any exception returns the fields set so far.
	 */
	public Contact JSONToContactPatient(JSONObject jsonObject) {
		Contact contact = new Contact();

		try {
			if (!jsonObject.isNull("userinfo")) {
				JSONObject userinfo = jsonObject.getJSONObject("userinfo");
				if (!jsonObject.getJSONObject("userinfo").isNull("user_id")) {
					contact.setUserId(jsonObject.getJSONObject("userinfo")
							.getString("user_id"));
				}

				if (!jsonObject.getJSONObject("userinfo").isNull("realname")) {
					contact.setUserName(jsonObject.getJSONObject("userinfo")
							.getString("realname"));
				}
				if (!jsonObject.getJSONObject("userinfo").isNull("birthday")) {

					if (StringUtil
							.isNotEmpty(jsonObject.getJSONObject("userinfo")
									.getString("birthday"))) {
						// Age is DatetimeUtil.getAge of the birthday with 岁 appended, so a result
						// of 35 gives "35岁".
						contact.setAge(DatetimeUtil.getAge(jsonObject
								.getJSONObject("userinfo").getString("birthday"))
								+ "岁");
					}
				}

				if (!jsonObject.getJSONObject("userinfo").isNull("head")) {
					contact.setImage(jsonObject.getJSONObject("userinfo")
							.getString("head"));
				}

				if (!jsonObject.getJSONObject("userinfo").isNull("location")) {
					// Province and city codes are set only when location has both, and each must
					// be an object with a code or the lookup throws.
					if (!jsonObject.getJSONObject("userinfo")
							.getJSONObject("location").isNull("city")
							&& !jsonObject.getJSONObject("userinfo")
									.getJSONObject("location").isNull("province")) {
						String provinceId = jsonObject.getJSONObject("userinfo")
								.getJSONObject("location")
								.getJSONObject("province").getString("code");
						String cityId = jsonObject.getJSONObject("userinfo")
								.getJSONObject("location").getJSONObject("city")
								.getString("code");
						contact.setProvinceId(provinceId);
						contact.setCityId(cityId);
					}
				}
				if (!jsonObject.getJSONObject("userinfo").isNull("utype")) {
					contact.setUserType(jsonObject.getJSONObject("userinfo")
							.getString("utype"));
				}

				if (!jsonObject.getJSONObject("userinfo").isNull("doctorinfo")) {
					if (!jsonObject.getJSONObject("userinfo")
							.getJSONObject("doctorinfo").isNull("hospital")) {
						contact.setHospital(jsonObject
								.getJSONObject("userinfo")
								.getJSONObject("doctorinfo")
								.getJSONObject("hospital").getString("title"));
						// is_buy is read from the entry root, and only when the hospital is
						// present.
						contact.setIsBuy(jsonObject.getString("is_buy"));
					}
				}

				if (!jsonObject.getJSONObject("userinfo").isNull("doctorinfo")) {
					if (!jsonObject.getJSONObject("userinfo")
							.getJSONObject("doctorinfo").isNull("description")) {
						contact.setDescription(jsonObject
								.getJSONObject("userinfo")
								.getJSONObject("doctorinfo")
								.getString("description"));
					}
				}

				if (!jsonObject.getJSONObject("userinfo").isNull("doctorinfo")) {
					if (!jsonObject.getJSONObject("userinfo")
							.getJSONObject("doctorinfo").isNull("is_verified")) {
						contact.setIs_verified(jsonObject
								.getJSONObject("userinfo")
								.getJSONObject("doctorinfo")
								.getString("is_verified"));
					}
				}

				if (!jsonObject.getJSONObject("userinfo").isNull("doctorinfo")) {
					if (!jsonObject.getJSONObject("userinfo")
							.getJSONObject("doctorinfo").isNull("rank")) {
						if (!jsonObject.getJSONObject("userinfo")
								.getJSONObject("doctorinfo")
								.getJSONObject("rank").isNull("title")) {
							contact.setRank(jsonObject
									.getJSONObject("userinfo")
									.getJSONObject("doctorinfo")
									.getJSONObject("rank").getString("title"));
						}
					}
				}

				if (!jsonObject.getJSONObject("userinfo").isNull("doctorinfo")) {
					if (!jsonObject.getJSONObject("userinfo")
							.getJSONObject("doctorinfo").isNull("is_volunteer")) {
						String is_volunteer = jsonObject
								.getJSONObject("userinfo")
								.getJSONObject("doctorinfo")
								.getString("is_volunteer");
						contact.setIs_volunteer(is_volunteer);
					}
				}

				if (!jsonObject.getJSONObject("userinfo").isNull("doctorinfo")) {
					if (!jsonObject.getJSONObject("userinfo")
							.getJSONObject("doctorinfo").isNull("office")) {
						if (!jsonObject.getJSONObject("userinfo")
								.getJSONObject("doctorinfo")
								.getJSONObject("office").isNull("title")) {
							String office = jsonObject
									.getJSONObject("userinfo")
									.getJSONObject("doctorinfo")
									.getJSONObject("office").getString("title");
							String rank = contact.getRank();
							// StringUtil.checkStr decides whether the rank prefixes the office:
							// rank R and office O give "R(O)", otherwise "(O)".
							if (StringUtil.checkStr(rank)) {
								contact.setOffice(rank + "(" + office + ")");
							} else {
								contact.setOffice("(" + office + ")");
							}
						}
					}
				}

				if (!jsonObject.getJSONObject("userinfo").isNull("doctorinfo")) {
					if (!jsonObject.getJSONObject("userinfo")
							.getJSONObject("doctorinfo").isNull("talk_price")
							&& !jsonObject.getJSONObject("userinfo")
									.getJSONObject("doctorinfo")
									.isNull("talk_unit")) {
						String price = jsonObject.getJSONObject("userinfo")
								.getJSONObject("doctorinfo")
								.getString("talk_price");
						String unit = jsonObject.getJSONObject("userinfo")
								.getJSONObject("doctorinfo")
								.getString("talk_unit");
						// The price is parsed as a float and formatted with no decimals, and the
						// unit is divided by 100 with integer division. So price "30.0" with unit
						// "200" gives <font color='#92d432'><b>30</b></font>元/2天. Non-numeric text
						// throws NumberFormatException, which the outer handler catches.
						String priceStr = "<font color='#92d432'><b>"
								+ new DecimalFormat("##0").format(Float
										.parseFloat(price))
								+ "</b></font>元/" + Integer.parseInt(unit)
								/ 100 + "天";
						contact.setPrice(priceStr);
					}
				}

				if (!jsonObject.getJSONObject("userinfo").isNull("doctorinfo")) {
					if (!jsonObject.getJSONObject("userinfo")
							.getJSONObject("doctorinfo").isNull("tel_price")
							&& !jsonObject.getJSONObject("userinfo")
									.getJSONObject("doctorinfo")
									.isNull("tel_unit")) {
						String price = jsonObject.getJSONObject("userinfo")
								.getJSONObject("doctorinfo")
								.getString("tel_price");
						String unit = jsonObject.getJSONObject("userinfo")
								.getJSONObject("doctorinfo")
								.getString("tel_unit");
						// The phone price uses the unit as is, in minutes, so price "5" with unit
						// "10" gives the bold 5 followed by 元/10分钟.
						String tel_price = "<font color='#92d432'><b>"
								+ new DecimalFormat("##0").format(Float
										.parseFloat(price))
								+ "</b></font>元/" + Integer.parseInt(unit)
								+ "分钟";
						contact.setTel_price(tel_price);
					}
				}

				// The enable flags are read last, so a disabled service has any price above
				// replaced with the not_provide string.
				if (!userinfo.isNull("doctorinfo")) {
					JSONObject doctorinfo = userinfo
							.getJSONObject("doctorinfo");
					if (!doctorinfo.isNull("talk_enable")) {
						contact.setOrder(UtilsMy.getBoolean(doctorinfo
								.getString("talk_enable")));
					}
					if (!doctorinfo.isNull("tel_enable")) {
						contact.setBook(UtilsMy.getBoolean(doctorinfo
								.getString("tel_enable")));
					}
					if (!contact.isOrder()) {
						contact.setPrice(context
								.getString(R.string.not_provide));
					}
					if (!contact.isBook()) {
						contact.setTel_price(context
								.getString(R.string.not_provide));
					}
				}
			}
		} catch (Exception e) {
		}
		return contact;
	}

	/**
	 * 会话管理，解析单个联系人
	 * 
	 * @param object
	 * @return
	 */
	public Contact JSONToContactPatientNew(JSONObject object) {
		// Maps an entry with a doctorInfo child and a root isBuy flag. Without doctorInfo an empty
		// Contact is returned.
		Contact contact = new Contact();
		try {
			if (!object.isNull("doctorInfo")) {
				JSONObject doctorInfo = object.getJSONObject("doctorInfo");
				if (!object.isNull("isBuy")) {
					// isBuy must be a boolean or "true"/"false" text, and it is stored as "1" or
					// "0".
					contact.setIsBuy(object.getBoolean("isBuy") ? "1" : "0");
				}
				if (!doctorInfo.isNull("accountId")) {
					contact.setUserId(doctorInfo.getString("accountId"));
				}
				if (!doctorInfo.isNull("doctorId")) {
					contact.setDoctorId(doctorInfo.getString("doctorId"));
				}
				if (!doctorInfo.isNull("name")) {
					contact.setUserName(doctorInfo.getString("name"));
				}
				if (!doctorInfo.isNull("birthday")) {

					if (StringUtil.isNotEmpty(doctorInfo
							.getString("birthday"))) {
						contact.setAge(DatetimeUtil.getAge(doctorInfo
								.getString("birthday")) + "岁");
					}
				}
				if (!doctorInfo.isNull("avatar")) {
					contact.setImage(doctorInfo.getString("avatar"));
				}
				if (!doctorInfo.isNull("province")) {
					contact.setProvinceId(doctorInfo.getString("province"));
				}
				if (!doctorInfo.isNull("city")) {
					contact.setCityId(doctorInfo.getString("city"));
				}
				// Type "1" is set only when ApplicationInfo.isDoctor is false; otherwise it stays
				// unset.
				if (!ApplicationInfo.isDoctor) {
					contact.setUserType("1");
				}
				if (!doctorInfo.isNull("hospitalTitle")) {
					contact.setHospital(doctorInfo.getString("hospitalTitle"));
				}
				if (!doctorInfo.isNull("description")) {
					contact.setDescription(doctorInfo.getString("description"));
				}
				if (!doctorInfo.isNull("isVerified")) {
					contact.setIs_verified("" + doctorInfo.getInt("isVerified"));
				}
				if (!doctorInfo.isNull("rankTitle")) {
					contact.setRank(doctorInfo.getString("rankTitle"));
				}
				if (!doctorInfo.isNull("officeTitle")) {
					String office = doctorInfo.getString("officeTitle");

					String rank = contact.getRank();

					// The same rank and office rule as in JSONToContactPatient(JSONObject): rank R
					// with office O gives "R(O)", no rank gives "(O)".
					if (StringUtil.checkStr(rank)) {
						contact.setOffice(rank + "(" + office + ")");
					} else {
						contact.setOffice("(" + office + ")");
					}
				}

				// Prices are wrapped in the green bold markup before talkEnable and telEnable are
				// read. The checks after both blocks then replace the price with not_provide for
				// any service that is not enabled, including when its block is absent.
				if (!doctorInfo.isNull("itemTalk")) {
					if (!doctorInfo.getJSONObject("itemTalk").isNull(
							"isVolunteer")) {
						String is_volunteer = doctorInfo.getJSONObject(
								"itemTalk").getString("isVolunteer");
						contact.setIs_volunteer(is_volunteer);
					}
					if (!doctorInfo.getJSONObject("itemTalk").isNull(
							"priceUnit")) {
						String priceUnit = doctorInfo.getJSONObject("itemTalk")
								.getString("priceUnit");
						String orderValue = "<font color='#92d432'><b>"
								+ priceUnit + "</b></font>";
						contact.setPrice(orderValue);
					}
					if (!doctorInfo.getJSONObject("itemTalk").isNull(
							"talkEnable")) {
						contact.setOrder(doctorInfo.getJSONObject("itemTalk")
								.getString("talkEnable").equals("1"));
					}
				}

				if (!doctorInfo.isNull("itemTel")) {
					if (!doctorInfo.getJSONObject("itemTel").isNull("priceUnit")) {
						String priceUnit = doctorInfo.getJSONObject("itemTel")
								.getString("priceUnit");
						String bookValue = "<font color='#92d432'><b>"
								+ priceUnit + "</b></font>";
						contact.setTel_price(bookValue);
					}
					if (!doctorInfo.getJSONObject("itemTel").isNull("telEnable")) {
						contact.setBook(doctorInfo.getJSONObject("itemTel")
								.getString("telEnable").equals("1"));
					}
				}
				if (!contact.isOrder()) {
					contact.setPrice(context.getString(R.string.not_provide));
				}
				if (!contact.isBook()) {
					contact.setTel_price(context.getString(R.string.not_provide));
				}

			}
		} catch (Exception e) {
		}
		return contact;
	}

	/**
	 * Rebuilds the stored list of unread-invitation markers under
	 * SHARED_PREFERENCES_GROUP_APPLY_NEW from a status object. The saved text is split with
	 * StringUtil.stringToArrayList and the list is then emptied, so the value written back
	 * reflects only this response.
	 */
	public void JSONToListUntreated(JSONObject jSONObject) {
		try {

			String sharedPreferencesString = SharedPreferencesUtil
					.getSharedPreferences(context,
							"SHARED_PREFERENCES_GROUP_APPLY_NEW",
							"");

			ArrayList<String> listRed = StringUtil
					.stringToArrayList(sharedPreferencesString);
			listRed.clear();
			// Each true flag adds its marker once: invitation adds "invites", while
			// classroomInvitation and communityInvitation add their own names.
			if (!jSONObject.isNull("invitation")) {
				boolean invitation = jSONObject.getBoolean("invitation");
				if (invitation && !listRed.contains("invites")) {
					listRed.add("invites");
				} else if (!invitation && listRed.contains("invites")) {
					listRed.remove("invites");
				}
			}

			if (!jSONObject.isNull("classroomInvitation")) {

				boolean classroomInvitation = jSONObject
						.getBoolean("classroomInvitation");
				if (classroomInvitation
						&& !listRed.contains("classroomInvitation")) {
					listRed.add("classroomInvitation");
				} else if (!classroomInvitation
						&& listRed.contains("classroomInvitation")) {
					listRed.remove("classroomInvitation");
				}
			}
			if (!jSONObject.isNull("communityInvitation")) {

				boolean communityInvitation = jSONObject
						.getBoolean("communityInvitation");
				if (communityInvitation
						&& !listRed.contains("communityInvitation")) {
					listRed.add("communityInvitation");
				} else if (!communityInvitation
						&& listRed.contains("communityInvitation")) {
					listRed.remove("communityInvitation");
				}
			}

			// A non-empty id list adds its list name as a marker, followed by each id not yet
			// present. For example, groupIdList ["7","9"] adds "groupIdList", "7" and "9"; an
			// empty list adds nothing.
			if (!jSONObject.isNull("groupIdList")) {
				JSONArray jSONArray = jSONObject.getJSONArray("groupIdList");
				if (jSONArray.length() == 0) {
					listRed.remove("groupIdList");
				} else {
					listRed.add("groupIdList");
				}
				for (int i = 0; i < jSONArray.length(); i++) {
					String group_id = jSONArray.getString(i);
					if (!listRed.contains(group_id)) {
						listRed.add(group_id);
					}
				}
			}
			if (!jSONObject.isNull("classroomIdList")) {
				JSONArray jSONArray = jSONObject
						.getJSONArray("classroomIdList");
				if (jSONArray.length() == 0) {
					listRed.remove("classroomIdList");
				} else {
					listRed.add("classroomIdList");
				}
				for (int i = 0; i < jSONArray.length(); i++) {
					String group_id = jSONArray.getString(i);
					if (!listRed.contains(group_id)) {
						listRed.add(group_id);
					}
				}
			}
			if (!jSONObject.isNull("communityIdList")) {
				JSONArray jSONArray = jSONObject
						.getJSONArray("communityIdList");
				if (jSONArray.length() == 0) {
					listRed.remove("communityIdList");
				} else {
					listRed.add("communityIdList");
				}
				for (int i = 0; i < jSONArray.length(); i++) {
					String group_id = jSONArray.getString(i);
					if (!listRed.contains(group_id)) {
						listRed.add(group_id);
					}
				}
			}

			// The list is written back with StringUtil.arrayListToString, the counterpart of the
			// stringToArrayList read above. Any earlier exception skips this write, and the
			// previous stored value is kept.
			SharedPreferencesUtil
					.setSharedPreferences(
							context,
							"SHARED_PREFERENCES_GROUP_APPLY_NEW",
							StringUtil.arrayListToString(listRed));
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the cached survey-existence JSON from shared preferences and returns its userIds and
	 * templateIds as string lists. Both keys are always present and are empty when nothing is
	 * cached or parsing fails.
	 */
	public Map<String, ArrayList<String>> JSONToSurveyExist() {
		Map<String, ArrayList<String>> map = new HashMap<>();
		ArrayList<String> user_ids = new ArrayList<>();
		ArrayList<String> survey_ids = new ArrayList<>();
		try {
			String sharedPreferencesString = SharedPreferencesUtil
					.getSharedPreferences(context,
							"SHARED_PREFERENCES_GET_SURVEY_EXIST",
							"");
			if (!TextUtils.isEmpty(sharedPreferencesString)) {
				JSONObject jsonObject = new JSONObject(sharedPreferencesString);
				JSONArray jSONArray_user_ids = UtilsMy.getJSONArray(jsonObject,
						"userIds");
				JSONArray jSONArray_ids = UtilsMy.getJSONArray(jsonObject,
						"templateIds");

				if (jSONArray_user_ids != null) {
					for (int i = 0; i < jSONArray_user_ids.length(); i++) {
						// optString gives "" for null elements, and the empty check drops them.
						String user_id = jSONArray_user_ids.optString(i);
						if (!TextUtils.isEmpty(user_id)) {
							user_ids.add(user_id);
						}
					}
				}

				if (jSONArray_ids != null) {
					for (int i = 0; i < jSONArray_ids.length(); i++) {
						String id = jSONArray_ids.optString(i);
						if (!TextUtils.isEmpty(id)) {
							survey_ids.add(id);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		map.put("userIds", user_ids);
		map.put("templateIds", survey_ids);
		return map;
	}

	/**
	 * Converts each element of list into a MessageSystem through utilsJsonSocket and stores the
	 * batch in one call. It then refreshes the message sessions; a missing list or any failure
	 * skips both the insert and the refresh.
	 */
	public void JSONToListNotify(JSONObject jSONObject) {

		try {
			List<MessageSystem> messageSystems = new ArrayList<>();
			JSONArray jSONArray = jSONObject.getJSONArray("list");
			for (int i = 0; i < jSONArray.length(); i++) {
				JSONObject jSONObject2 = jSONArray.getJSONObject(i);
				MessageSystem messageSystem = utilsJsonSocket.jSONToMessageSystem(jSONObject2);
				messageSystems.add(messageSystem);
			}

			greenDaoMessageSystemRepository.insertOrReplaceInTx(messageSystems);
			// Runs only after the insert call has returned without error, since both steps share
			// one try block.
			utilsJsonSocket.insertOrUpdateMessageSystemToMEssageSession();
		} catch (Exception e) {
		}
	}

	/**
	 * Null input gives an empty HomeInfo, and a JSONException keeps the fields read before it.
	 */
	public HomeInfo JSONToHomeInfo(JSONObject object) {
		HomeInfo homeInfo = new HomeInfo();
		if (object != null) {
			try {
				if (!object.isNull("title")) {
					homeInfo.setTitle(object.getString("title"));
				}
				if (!object.isNull("description")) {
					homeInfo.setDescription(object.getString("description"));
				}
				if (!object.isNull("id")) {
					homeInfo.setId(object.getString("id"));
				}
				if (!object.isNull("uri")) {
					homeInfo.setUri(object.getString("uri"));
				}
				if (!object.isNull("img")) {
					homeInfo.setImg(object.getString("img"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return homeInfo;
	}

	/**
	 * Turns a map of case-record attributes, keyed by field, into CaseRecordInfo rows sorted by
	 * their numeric sort value. It then puts a row holding the disease name, labeled 疾病名称*, at the
	 * front. Keys whose value is not an object are skipped.
	 */
	public List<CaseRecordInfo> JSONToCaseRecordInfo(JSONObject jsonObjectAttr_list, String name) {
		List<CaseRecordInfo> caseRecordInfos = new ArrayList<>();
		if (jsonObjectAttr_list != null) {
			try {
				Iterator<String> iterator = jsonObjectAttr_list.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					JSONObject attr_listObject = UtilsMy.getJSONObject(jsonObjectAttr_list, key);
					if (attr_listObject != null) {
						CaseRecordInfo caseRecordInfo = new CaseRecordInfo();
						caseRecordInfo.setKey(key);
						// UtilsMy.JSONGetString is given "" as the default for each field.
						caseRecordInfo.setAttr_id(UtilsMy.JSONGetString(attr_listObject, "attrId", ""));
						caseRecordInfo.setId(UtilsMy.JSONGetString(attr_listObject, "id", ""));
						caseRecordInfo.setAttr_val(UtilsMy.JSONGetString(attr_listObject, "attrVal", ""));
						caseRecordInfo.setSort(UtilsMy.JSONGetString(attr_listObject, "sort", ""));
						caseRecordInfo.setKind(UtilsMy.JSONGetString(attr_listObject, "kind", ""));
						caseRecordInfo.setFieldname(UtilsMy.JSONGetString(attr_listObject, "fieldName", ""));
						caseRecordInfo.setRecord_id(UtilsMy.JSONGetString(attr_listObject, "recordId", ""));

						String attr_val = caseRecordInfo.getAttr_val();
						// When the helper leaves attrVal empty but the key holds a value,
						// optString supplies its text form; for a nested object that is its JSON
						// text.
						if (TextUtils.isEmpty(attr_val) && !attr_listObject.isNull("attrVal")) {
							caseRecordInfo.setAttr_val(attr_listObject.optString("attrVal"));
						}
						attr_val = caseRecordInfo.getAttr_val();
						// An attrVal that parses as JSON fills extid, text, audio and pictures.
						// Plain text fails to parse, and the row keeps only the fields above.
						if (!TextUtils.isEmpty(attr_val)) {
							try {
								JSONObject attr_valJSONObject = new JSONObject(attr_val);
								caseRecordInfo.setExtid(UtilsMy.JSONGetString(attr_valJSONObject, "extid", ""));
								caseRecordInfo.setText(UtilsMy.JSONGetString(attr_valJSONObject, "text", ""));

								JSONObject audio = UtilsMy.getJSONObject(attr_valJSONObject, "audio");
								if (audio != null) {
									caseRecordInfo.setAudio_url(UtilsMy.JSONGetString(audio, "url", ""));
									caseRecordInfo.setAudio_duration(UtilsMy.JSONGetString(audio, "duration", ""));
								}
								JSONArray pictures = UtilsMy.getJSONArray(attr_valJSONObject, "pictures");
								if (pictures != null) {
									List<String> picturesList = new ArrayList<>();
									for (int i = 0; i < pictures.length(); i++) {
										String picture_url = pictures.getString(i);
										picturesList.add(picture_url);
									}
									caseRecordInfo.setPictures(picturesList);
								}
							} catch (Exception e) {
							}
						}
						caseRecordInfos.add(caseRecordInfo);
					}
				}
				// 按 sort 数值排序，无法解析时视为相等
				Collections.sort(caseRecordInfos, new Comparator<CaseRecordInfo>() {
					@Override
					public int compare(CaseRecordInfo arg0, CaseRecordInfo arg1) {
						// Numeric comparison puts "2" before "10", which text order would not.
						// Collections.sort is stable, so rows that compare equal, including ones
						// with non-numeric sort values, keep their key order.
						String sort1 = arg0.getSort();
						String sort2 = arg1.getSort();
						Integer a = 0;
						Integer b = 0;
						try {
							a = Integer.parseInt(sort1);
							b = Integer.parseInt(sort2);
							return a.compareTo(b);
						} catch (Exception e) {
						}
						return 0;
					}
				});
			} catch (Exception e) {
			}
		}
		CaseRecordInfo caseRecordInfo = new CaseRecordInfo();
		caseRecordInfo.setText(name);
		caseRecordInfo.setFieldname("疾病名称*");
		// The name row is inserted after sorting, so it is always first, even when the attribute
		// object is null.
		caseRecordInfos.add(0, caseRecordInfo);
		return caseRecordInfos;
	}

	/**
	 * Refills a row's media fields from an attrVal JSON text. Null creates a new row; empty text
	 * returns the row unchanged, and unparseable text stops at the failing field.
	 */
	public CaseRecordInfo JSONToCaseRecordInfo_attr_val(CaseRecordInfo caseRecordInfo, String attr_val) {
		if (caseRecordInfo == null) {
			caseRecordInfo = new CaseRecordInfo();
		}
		if (!TextUtils.isEmpty(attr_val)) {
			try {
				JSONObject attr_valJSONObject = new JSONObject(attr_val);
				caseRecordInfo.setExtid(UtilsMy.JSONGetString(attr_valJSONObject, "extid", ""));
				caseRecordInfo.setText(UtilsMy.JSONGetString(attr_valJSONObject, "text", ""));

				JSONObject audio = UtilsMy.getJSONObject(attr_valJSONObject, "audio");
				if (audio != null) {
					caseRecordInfo.setAudio_url(UtilsMy.JSONGetString(audio, "url", ""));
					caseRecordInfo.setAudio_duration(UtilsMy.JSONGetString(audio, "duration", ""));
				}
				JSONArray pictures = UtilsMy.getJSONArray(attr_valJSONObject, "pictures");
				if (pictures != null) {
					List<String> picturesList = new ArrayList<>();
					for (int i = 0; i < pictures.length(); i++) {
						String picture_url = pictures.getString(i);
						picturesList.add(picture_url);
					}
					caseRecordInfo.setPictures(picturesList);
				}
			} catch (Exception e) {
			}

		}
		return caseRecordInfo;
	}

	/**
	 * Builds the attrVal JSON for a text field: text, pictures, extid and an audio object with url
	 * and duration. This is the shape JSONToCaseRecordInfo_attr_val reads.
	 */
	public String TextToJSON(String extid, String text, String audioUrl, String audioDuration, ArrayList<String> serverimgUrls) {
		String fieldValue = "";

		Map<String, String> maps = new HashMap<>();
		maps.put("url", audioUrl);
		maps.put("duration", audioDuration);
		// mapToJson always gets two entries here, so it never returns null; a null url or duration
		// leaves that key out.
		JSONObject jsonObject = JSONUtil.mapToJson(maps);

		JSONObject jSONObject_data = new JSONObject();
		List<String> serverimgUrlList = serverimgUrls;
		// Non-empty entries not starting with http are removed from the caller's list itself. i is
		// stepped back so the element shifted into the freed index is checked too; empty entries
		// are kept.
		if (serverimgUrlList != null) {
			for (int i = 0; i < serverimgUrlList.size(); i++) {
				String serverimgUrl = serverimgUrlList.get(i);
				if (!TextUtils.isEmpty(serverimgUrl)
						&& !serverimgUrl.startsWith("http")) {
					serverimgUrlList.remove(i);
					i--;
				}
			}
		}

		JSONArray picturesJSONArray = JSONUtil.listToJsonArray(serverimgUrlList);

		try {
			// A null text or extid leaves that key out, since org.json's put removes the key for a
			// null value; a null image list gives an empty pictures array.
			jSONObject_data.put("text", text);
			jSONObject_data.put("pictures", picturesJSONArray);
			jSONObject_data.put("extid", extid);
			jSONObject_data.put("audio", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		fieldValue = jSONObject_data.toString();
		return fieldValue;

	}

}
