package com.common.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends a request to the server on a background thread and hands the reply to an
 * onDataRecvListener (from that thread; the callers move it to the UI thread).
 * 结果：3 接收成功，0 连接失败，1 发送失败，2 接收失败.
 *
 * The setting: when the Java system property "app.server" is set (e.g. http://127.0.0.1:7080),
 * it replaces the scheme, host and port of every address handed here (path and query are kept).
 * Unset, the address is used as written.
 */
public class HttpTaskManager {
	public static final String SERVER_PROPERTY = "app.server";

	private static final int RESULT_CONNECT_ERR = 0;
	private static final int RESULT_SEND_ERR = 1;
	private static final int RESULT_RECV_ERR = 2;
	private static final int RESULT_OK = 3;

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/** Requests started by this manager that have not finished yet. */
	private final List<HttpTask> tasks = new ArrayList<HttpTask>();

	/**
	 * 发送请求
	 *
	 * @param url     server address
	 * @param params  request fields
	 * @param l       gets the result
	 * @param method  handed back to the listener unchanged
	 * @param sendWay "get" (default) or "post"
	 */
	public void startAsyncTask(String url, HashMap<String, String> params,
			onDataRecvListener l, String method, String... sendWay) {
		boolean post = sendWay != null && sendWay.length > 0
				&& "post".equalsIgnoreCase(sendWay[0]);
		HttpTask task = new HttpTask(url, params, l, method, post);
		synchronized (tasks) {
			tasks.add(task);
		}
		task.start();
	}

	/**
	 * 取消请求：pending requests are stopped and their replies are not delivered.
	 */
	public void cancelAsyncTask() {
		synchronized (tasks) {
			for (HttpTask task : tasks) {
				task.cancel();
			}
			tasks.clear();
		}
	}

	/**
	 * Applies the "app.server" setting to an address: its scheme, host and port are replaced by
	 * the property's value, the path and query are kept. Unset, the address comes back as given.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (url == null || server == null || server.trim().length() == 0) {
			return url;
		}
		server = server.trim();
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		int schemeEnd = url.indexOf("://");
		if (schemeEnd < 0) {
			return url;
		}
		int start = schemeEnd + 3;
		int end = url.length();
		for (int i = start; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				end = i;
				break;
			}
		}
		return server + url.substring(end);
	}

	/** URL-encoded (UTF-8) form of the fields: a=1&b=2 */
	private static String encodeParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> e = it.next();
				if (e.getKey() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
		return sb.toString();
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring("charset=".length()).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	private class HttpTask extends Thread {
		private final String url;
		private final HashMap<String, String> params;
		private final onDataRecvListener listener;
		private final String method;
		private final boolean post;
		private volatile boolean cancelled = false;
		private volatile HttpURLConnection conn;

		HttpTask(String url, HashMap<String, String> params, onDataRecvListener listener,
				String method, boolean post) {
			super("HttpTask-" + method);
			setDaemon(true);
			this.url = url;
			this.params = params;
			this.listener = listener;
			this.method = method;
			this.post = post;
		}

		void cancel() {
			cancelled = true;
			HttpURLConnection c = conn;
			if (c != null) {
				try {
					c.disconnect();
				} catch (Exception e) {
					// already closed
				}
			}
		}

		private void deliver(int result, String text) {
			synchronized (tasks) {
				tasks.remove(this);
			}
			if (!cancelled && listener != null) {
				listener.onDataRecv(result, text, method);
			}
		}

		@Override
		public void run() {
			String query = encodeParams(params);
			String address = serverUrl(url);
			if (!post && query.length() > 0) {
				address = address + (address.indexOf('?') >= 0 ? "&" : "?") + query;
			}
			HttpURLConnection c;
			// 连接
			try {
				c = (HttpURLConnection) new URL(address).openConnection();
				conn = c;
				c.setConnectTimeout(CONNECT_TIMEOUT);
				c.setReadTimeout(READ_TIMEOUT);
				c.setUseCaches(false);
				c.setRequestProperty("Accept-Charset", "UTF-8");
				if (post) {
					c.setRequestMethod("POST");
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
				} else {
					c.setRequestMethod("GET");
				}
				if (cancelled) {
					return;
				}
				c.connect();
			} catch (Exception e) {
				deliver(RESULT_CONNECT_ERR, null);
				return;
			}
			try {
				// 发送
				if (post) {
					try {
						byte[] body = query.getBytes("UTF-8");
						OutputStream out = c.getOutputStream();
						out.write(body);
						out.flush();
						out.close();
					} catch (Exception e) {
						deliver(RESULT_SEND_ERR, null);
						return;
					}
				}
				// 接收
				String text;
				try {
					int code = c.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						deliver(RESULT_RECV_ERR, null);
						return;
					}
					InputStream in = c.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					int n;
					while ((n = in.read(b)) != -1) {
						buf.write(b, 0, n);
					}
					in.close();
					text = new String(buf.toByteArray(), charsetOf(c.getContentType()));
				} catch (Exception e) {
					deliver(RESULT_RECV_ERR, null);
					return;
				}
				deliver(RESULT_OK, text);
			} finally {
				c.disconnect();
			}
		}
	}
}
