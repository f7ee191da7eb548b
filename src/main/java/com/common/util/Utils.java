package com.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.http.HttpTaskManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pridavio.guanlibao.singleproject.MyApplication;
import com.pridavio.guanlibao.singleproject.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共方法：JSON 读取、Gson 映射、七牛地址、图片加载、网络与版本等
 */
public class Utils {

	// ---------------------------应用（功能）模块--------------------------//
	/** 应用名称；func_module_activity and func_module_res_id hold the same modules in the same order */
	public static final String[] func_module = { "打卡", "请假", "出差", "会议", "通知", "文件柜", "通讯录" };
	/** 应用的跳转标识（FunctionActivity 按此打开界面） */
	public static final String[] func_module_activity = { "punch", "leave", "travel", "meetting",
			"notice", "filebox", "contact" };
	/** 应用图标 */
	public static final int[] func_module_res_id = { R.drawable.ic_func_punch,
			R.drawable.ic_func_leave, R.drawable.ic_func_travel, R.drawable.ic_func_meetting,
			R.drawable.ic_func_notice, R.drawable.ic_func_filebox, R.drawable.icon_employee };

	// ---------------------------七牛--------------------------//
	/**
	 * The server that serves the stored Qiniu files (the same host as the interface; the
	 * "app.server" setting rewrites it like every other address).
	 */
	private static final String QINIU_DOWNLOAD_HOST = "https://api.example:7080";
	/** path of a stored file: QINIU_DOWNLOAD_HOST + QINIU_DOWNLOAD_PATH + hash */
	private static final String QINIU_DOWNLOAD_PATH = "/qiniu/";
	/** 缩略图参数 */
	private static final String QINIU_THUMB_QUERY = "?imageView2/1/w/200/h/200";

	private static final Gson gson = new Gson();

	// ---------------------------JSON--------------------------//
	/**
	 * The value of a key as text; "" when the object is null, the key is missing or its value is
	 * null.
	 */
	public static String getValue(JSONObject json, String key) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		Object o = json.opt(key);
		return o == null ? "" : o.toString();
	}

	/**
	 * The array under a key; an empty array when missing or not an array (a string holding an
	 * array is read as one).
	 */
	public static JSONArray getArrayValue(JSONObject json, String key) {
		if (json == null || key == null) {
			return new JSONArray();
		}
		Object o = json.opt(key);
		if (o instanceof JSONArray) {
			return (JSONArray) o;
		}
		if (o instanceof String) {
			try {
				return new JSONArray((String) o);
			} catch (Exception e) {
				// not an array
			}
		}
		return new JSONArray();
	}

	/**
	 * The object under a key; an empty object when missing or not an object (a string holding an
	 * object is read as one).
	 */
	public static JSONObject getObjectValue(JSONObject json, String key) {
		if (json == null || key == null) {
			return new JSONObject();
		}
		Object o = json.opt(key);
		if (o instanceof JSONObject) {
			return (JSONObject) o;
		}
		if (o instanceof String) {
			try {
				return new JSONObject((String) o);
			} catch (Exception e) {
				// not an object
			}
		}
		return new JSONObject();
	}

	// ---------------------------Gson--------------------------//
	/**
	 * Maps a JSON array text to a list of beans of the sample's class; an empty list when the
	 * text cannot be read.
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getObjesByGson(String json, T sample) {
		ArrayList<T> list = new ArrayList<T>();
		if (TextUtils.isEmpty(json) || sample == null) {
			return list;
		}
		try {
			JsonArray array = JsonParser.parseString(json).getAsJsonArray();
			Class<T> cls = (Class<T>) sample.getClass();
			for (JsonElement e : array) {
				list.add(gson.fromJson(e, cls));
			}
		} catch (Exception e) {
			Logs.p(e);
		}
		return list;
	}

	/** Maps a JSON object text to a bean; null when the text cannot be read. */
	public static <T> T getObjByGson(String json, Class<T> cls) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			Logs.p(e);
			return null;
		}
	}

	/** A list of beans as a JSON array */
	public static JSONArray getJsonArrayFromObj(Object list) {
		try {
			return new JSONArray(gson.toJson(list));
		} catch (Exception e) {
			Logs.p(e);
			return new JSONArray();
		}
	}

	/** A bean as a JSON object */
	public static JSONObject getJsonObjFromObj(Object obj) {
		try {
			return new JSONObject(gson.toJson(obj));
		} catch (Exception e) {
			Logs.p(e);
			return new JSONObject();
		}
	}

	/**
	 * A bean's fields (its class and super classes) as request fields; fields that are null,
	 * static or transient are left out. Text, numbers and booleans are sent as written, other
	 * values as JSON.
	 */
	public static HashMap<String, String> objectToMap(Object obj) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (obj == null) {
			return map;
		}
		Class<?> cls = obj.getClass();
		while (cls != null && cls != Object.class) {
			for (Field f : cls.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| map.containsKey(f.getName())) {
					continue;
				}
				try {
					f.setAccessible(true);
					Object v = f.get(obj);
					if (v == null) {
						continue;
					}
					if (v instanceof CharSequence || v instanceof Number || v instanceof Boolean
							|| v instanceof Character) {
						map.put(f.getName(), v.toString());
					} else {
						map.put(f.getName(), gson.toJson(v));
					}
				} catch (Exception e) {
					Logs.p(e);
				}
			}
			cls = cls.getSuperclass();
		}
		return map;
	}

	// ---------------------------系统--------------------------//
	/**
	 * 网络是否可用：true when a connected network is reported, or when no information is
	 * available.
	 */
	public static boolean isNetWorkConnect(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return true;
			}
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				return true;
			}
			return info.isConnected();
		} catch (Exception e) {
			return true;
		}
	}

	/** 当前版本名，读不到时为"" */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int dp2px(float dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static void showToast(Context context, String msg) {
		if (context == null || msg == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 友盟点击统计 */
	public static void UMengHotDot(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/** 保存 sk */
	public static void setSK(String sk) {
		SharedDataUtil.setSK(sk == null ? "" : sk);
	}

	public static void initWebView(WebView webview) {
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("utf-8");
		webview.addJavascriptInterface(new WebApp(), "app");
	}

	/** What a page in the app asks the server with, as window.app. */
	public static class WebApp {
		/** The server address the screens send to (the app.server setting applied). */
		@JavascriptInterface
		public String getServer() {
			return HttpTaskManager.serverUrl("https://api.example:7080/app/API/interface.aspx");
		}

		@JavascriptInterface
		public String getCompanycode() {
			return MyApplication.getInstance().getCompanycode();
		}

		@JavascriptInterface
		public String getProjectid() {
			return SharedDataUtil.getSingleProjectId();
		}
	}

	// ---------------------------文字与日期--------------------------//
	/** 手机号码：11 digits starting with 1 */
	public static boolean isMobileNO(String mobiles) {
		if (mobiles == null) {
			return false;
		}
		return mobiles.trim().matches("^1[3-9]\\d{9}$");
	}

	/** The text with its characters from start to end (exclusive) in bold */
	public static SpannableString getPartBoldStr(String str, int start, int end) {
		String s = str == null ? "" : str;
		SpannableString ss = new SpannableString(s);
		int from = Math.max(0, Math.min(start, s.length()));
		int to = Math.max(from, Math.min(end, s.length()));
		if (to > from) {
			ss.setSpan(new StyleSpan(Typeface.BOLD), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getNowTime_yyyy_mm_dd() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The first time of day in the text as HH:mm (e.g. "2016-01-01 8:30:00" gives "08:30") */
	public static String formatTimeHHMM(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(time);
		if (m.find()) {
			String h = m.group(1);
			return (h.length() == 1 ? "0" + h : h) + ":" + m.group(2);
		}
		return time;
	}

	public static String encryptBASE64(String str) {
		if (str == null) {
			return "";
		}
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/** "" when empty or not Base64 */
	public static String decryptBASE64(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		try {
			return new String(Base64.decode(str, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// ---------------------------七牛地址--------------------------//
	/** 七牛空间名称对应的类型编号（GetQiniuUploadToken / GetQiniuDownloadUrl 的 type） */
	public static String getBuckteId(String buckteName) {
		if ("project".equalsIgnoreCase(buckteName)) {
			return "1";
		} else if ("filesbox".equalsIgnoreCase(buckteName)) {
			return "2";
		} else if ("meeting".equalsIgnoreCase(buckteName)) {
			return "3";
		}
		return "";
	}

	/** The hashes of the uploaded files, joined by commas */
	public static String getQiNiuUpLoadedHashes(HashMap<String, String> uploadHashs) {
		StringBuilder sb = new StringBuilder();
		if (uploadHashs == null) {
			return "";
		}
		Iterator<Map.Entry<String, String>> it = uploadHashs.entrySet().iterator();
		while (it.hasNext()) {
			String hash = it.next().getValue();
			if (TextUtils.isEmpty(hash)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(hash);
		}
		return sb.toString();
	}

	/** 七牛文件下载地址：one address for each comma separated hash, joined by commas */
	public static String createQiNiuDownLoadUrls(String hashes) {
		return buildQiNiuUrls(hashes, "");
	}

	/** 七牛缩略图地址：one address for each comma separated hash, joined by commas */
	public static String createQiNiuDownLoadThumbUrls(String hashes) {
		return buildQiNiuUrls(hashes, QINIU_THUMB_QUERY);
	}

	private static String buildQiNiuUrls(String hashes, String query) {
		if (TextUtils.isEmpty(hashes)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String hash : hashes.split(",")) {
			hash = hash.trim();
			if (hash.length() == 0) {
				continue;
			}
			String url;
			if (hash.startsWith("http://") || hash.startsWith("https://")) {
				url = hash; // already an address
			} else {
				url = QINIU_DOWNLOAD_HOST + QINIU_DOWNLOAD_PATH + hash + query;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(HttpTaskManager.serverUrl(url));
		}
		return sb.toString();
	}

	// ---------------------------图片--------------------------//
	/** Universal Image Loader 配置（只做一次） */
	public static synchronized void initImageLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options).build();
		loader.init(config);
	}

	private static ImageLoader imageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			initImageLoader(context);
		}
		return ImageLoader.getInstance();
	}

	/** Shows an image from an address; the default image while loading, when empty or on failure */
	public static void loadImage(Context context, ImageView iv, String url, int defaultResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		imageLoader(context).displayImage(HttpTaskManager.serverUrl(url), iv, options);
	}

	/** Shows an image from an address */
	public static void loadImage(Context context, ImageView iv, String url) {
		imageLoader(context).displayImage(HttpTaskManager.serverUrl(url), iv);
	}

	/**
	 * 异步加载图片：returns the image at once when it is in the memory cache; otherwise returns
	 * null and hands it to the callback (on the UI thread) once loaded.
	 */
	public static Drawable asynLoadImage(final Context context, final String url,
			final AsyncImageLoader.ImageCallback callback) {
		final String uri = HttpTaskManager.serverUrl(url);
		if (TextUtils.isEmpty(uri)) {
			return null;
		}
		ImageLoader loader = imageLoader(context);
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(uri,
				loader.getMemoryCache());
		if (cached != null && !cached.isEmpty() && cached.get(0) != null) {
			return new BitmapDrawable(context.getResources(), cached.get(0));
		}
		loader.loadImage(uri, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null && callback != null) {
					callback.imageLoaded(new BitmapDrawable(context.getResources(), loadedImage),
							url);
				}
			}
		});
		return null;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** A copy of the image with the text drawn in white at its centre */
	public static Bitmap DrawTxtToBitmapCenter(Bitmap bitmap, String text) {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (TextUtils.isEmpty(text)) {
			return out;
		}
		int w = out.getWidth();
		int h = out.getHeight();
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		float size = Math.max(1f, w / 3f);
		paint.setTextSize(size);
		while (size > 1f && paint.measureText(text) > w * 0.8f) {
			size -= 1f;
			paint.setTextSize(size);
		}
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		float x = (w - paint.measureText(text)) / 2f;
		float y = (h + bounds.height()) / 2f - bounds.bottom;
		canvas.drawText(text, x, y, paint);
		return out;
	}
}
