package com.melraro.base.utils;

import android.content.Context;

import com.jalvafen.framework.crypt.CryptEntity;
import com.jalvafen.framework.crypt.CryptFactory;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ApplicationInfo;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's HTTP client. Every request carries the headers of UtilsHttpHeaders (login token,
 * device token, client, version ...). A POST body depends on the parameter map:
 * <ul>
 * <li>an HttpEntity under "jsonString" is the whole body, sent as application/json;</li>
 * <li>a File value (the upload's "file") makes a multipart/form-data body, other values being
 * text parts;</li>
 * <li>otherwise the values are form fields (application/x-www-form-urlencoded, UTF-8).</li>
 * </ul>
 * With isEncrypt the parameters are sent as one JSON text encrypted by CryptFactory, in the form
 * fields data (the Base64 cipher text), salt (the nonce) and verification (the authcode), the
 * names DecryptTest gives the triple. A reply with status 300 or more throws
 * HttpResponseException, a ClientProtocolException; transport failures throw IOException.
 */
public class HttpClientUtil {

	private static final String TAG = "HttpClientUtil";

	private static final int TIMEOUT = 15000;
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/** The key whose HttpEntity value is sent as the raw JSON body. */
	public static final String KEY_JSON_STRING = "jsonString";
	/** Form field names of an encrypted request. */
	public static final String KEY_ENCRYPT_DATA = "data";
	public static final String KEY_ENCRYPT_SALT = "salt";
	public static final String KEY_ENCRYPT_VERIFICATION = "verification";

	/**
	 * GET of url (query string included) and the reply's body as text.
	 */
	public static String get(String url, Context context) throws ClientProtocolException, IOException {
		HttpURLConnection conn = openConnection(url, context);
		try {
			conn.setRequestMethod("GET");
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * POST of params as form fields, a multipart upload when a value is a File, or the "jsonString"
	 * entity as the body.
	 */
	public static String post(String url, Map<?, ?> params, Context context)
			throws ClientProtocolException, IOException {
		return post(url, params, context, false);
	}

	/**
	 * Same as post(url, params, context), but isUpFiles always sends multipart/form-data.
	 */
	public static String post(String url, Map<?, ?> params, Context context, boolean isUpFiles)
			throws ClientProtocolException, IOException {
		if (params != null && params.get(KEY_JSON_STRING) instanceof HttpEntity) {
			return send(url, (HttpEntity) params.get(KEY_JSON_STRING), "application/json; charset=UTF-8",
					context);
		}
		HttpEntity entity = buildEntity(params, isUpFiles);
		return send(url, entity, entity.getContentType().getValue(), context);
	}

	/**
	 * POST that encrypts the parameters when isEncrypt is true: they are put in one JSON object
	 * ({"treat_no":"..."}) and sent as the fields data, salt and verification. Without isEncrypt
	 * it is post(url, params, context).
	 */
	public static String postIsEncrypt(String url, Map<?, ?> params, Context context, boolean isEncrypt)
			throws ClientProtocolException, IOException {
		if (!isEncrypt) {
			return post(url, params, context);
		}
		JSONObject json = new JSONObject();
		if (params != null) {
			for (Map.Entry<?, ?> entry : params.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) {
					continue;
				}
				try {
					json.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
				} catch (JSONException e) {
					throw new ClientProtocolException(e.getMessage(), e);
				}
			}
		}
		CryptEntity crypt = CryptFactory.encrypt(json.toString());
		Map<String, String> fields = new HashMap<String, String>();
		fields.put(KEY_ENCRYPT_DATA, crypt.getEncrypted());
		fields.put(KEY_ENCRYPT_SALT, crypt.getNonce());
		fields.put(KEY_ENCRYPT_VERIFICATION, crypt.getAuthcode());
		return post(url, fields, context);
	}

	/**
	 * Keeps the login token for the requests' "token" header (ApplicationConstants) and makes
	 * userId the logged-in user whose id goes out as "uid".
	 */
	public static void setToken(String token, String userId, Context context) {
		setToken(token, context);
		ApplicationInfo.getInstance().loginUserId = userId;
	}

	/**
	 * Keeps the login token for the requests' "token" header.
	 */
	public static void setToken(String token, Context context) {
		ApplicationConstants.getInstant(context).setToken(token);
	}

	/**
	 * A multipart body when isUpFiles or a value is a File, else the form fields. Null keys and
	 * values are left out.
	 */
	private static HttpEntity buildEntity(Map<?, ?> params, boolean isUpFiles) {
		boolean multipart = isUpFiles;
		if (params != null && !multipart) {
			for (Object value : params.values()) {
				if (value instanceof File) {
					multipart = true;
					break;
				}
			}
		}
		if (multipart) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			builder.setCharset(UTF_8);
			ContentType text = ContentType.create("text/plain", UTF_8);
			if (params != null) {
				for (Map.Entry<?, ?> entry : params.entrySet()) {
					Object value = entry.getValue();
					if (entry.getKey() == null || value == null) {
						continue;
					}
					String name = String.valueOf(entry.getKey());
					if (value instanceof File) {
						File file = (File) value;
						builder.addBinaryBody(name, file, ContentType.DEFAULT_BINARY, file.getName());
					} else {
						builder.addTextBody(name, String.valueOf(value), text);
					}
				}
			}
			return builder.build();
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<?, ?> entry : params.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) {
					continue;
				}
				pairs.add(new BasicNameValuePair(String.valueOf(entry.getKey()),
						String.valueOf(entry.getValue())));
			}
		}
		return new UrlEncodedFormEntity(pairs, UTF_8);
	}

	private static String send(String url, HttpEntity entity, String contentType, Context context)
			throws ClientProtocolException, IOException {
		HttpURLConnection conn = openConnection(url, context);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			long length = entity.getContentLength();
			if (length >= 0 && length <= Integer.MAX_VALUE) {
				conn.setFixedLengthStreamingMode((int) length);
			} else {
				conn.setChunkedStreamingMode(0);
			}
			OutputStream out = conn.getOutputStream();
			try {
				entity.writeTo(out);
			} finally {
				out.close();
			}
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection openConnection(String url, Context context) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		if (context != null) {
			for (Map.Entry<String, String> header : UtilsHttpHeaders.getHeaders(context).entrySet()) {
				if (header.getValue() != null) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
		}
		return conn;
	}

	/** The address with its characters outside ASCII (a city name in a query) percent-encoded in UTF-8. */
	private static String ascii(String url) {
		try {
			return new URI(url).toASCIIString();
		} catch (URISyntaxException e) {
			return url;
		}
	}

	private static String readResponse(HttpURLConnection conn) throws IOException {
		int status = conn.getResponseCode();
		if (status >= 300) {
			LogUtil.e(TAG, "##-->>" + conn.getURL() + " status:" + status);
			throw new HttpResponseException(status, conn.getResponseMessage());
		}
		InputStream in = conn.getInputStream();
		byte[] body = StreamUtil.readStream(in);
		if (body == null) {
			return "";
		}
		return new String(body, charsetOf(conn.getContentType()));
	}

	/**
	 * The charset named in a Content-Type header, UTF-8 when none is named.
	 */
	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				String p = part.trim();
				if (p.toLowerCase().startsWith("charset=")) {
					try {
						return Charset.forName(p.substring(8).replace("\"", "").trim());
					} catch (Exception e) {
						return UTF_8;
					}
				}
			}
		}
		return UTF_8;
	}
}
