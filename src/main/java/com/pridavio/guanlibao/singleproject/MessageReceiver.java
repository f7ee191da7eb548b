/*
 * Handles Tencent XG push SDK callbacks, each a separate entry point that the SDK invokes. Most
 * callbacks return early on a null context or payload. The shown-notification path persists a
 * timestamped XGNotification and then fires one shared broadcast Intent carrying the sender type
 * from the JSON payload. The click path opens SplashActivity only when custom content is present.
 * The register path stores the token for later use through Preferences.
 */
package com.pridavio.guanlibao.singleproject;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.common.util.Preferences;
import com.common.util.Utils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push callback receiver. Results are logged, the registration token is saved, and each shown
 * notification is stored (DBHelper's notification table) and rebroadcast with its msgType.
 */
public class MessageReceiver extends XGPushBaseReceiver {
	// 消息接收部分的LOG_TAG
	public static final String LogTag = "TPushReceiver";

	// 展示处理的消息
	private void show(Context context, final String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A single Intent reused for every broadcast from this receiver; each shown notification
	 * overwrites its msgType extra.
	 */
	private Intent intent = new Intent(
			"com.qq.xgdemo.activity.UPDATE_LISTVIEW");
	private Context context;

	/**
	 * 通知展示
	 * 
	 * @param context
	 *            应用上下文
	 * @param notifiShowedRlt
	 *            通知被展示之后的操作结果
	 */
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		// A null argument ends the callback before anything is saved or broadcast.
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		this.context = context;
		XGNotification notific = new XGNotification();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getCustomContent());
		notific.setActivity(notifiShowedRlt.getActivity());
		notific.setNotificationActionType(notifiShowedRlt
				.getNotificationActionType());
		// Formatted as local device time with a year-first, 24-hour pattern.
		notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(Calendar.getInstance().getTime()));
		DBHelper.getInstance(context).saveNotification(notific);

		try {

			// The custom content is parsed as a JSON object, and its FromType value becomes the
			// msgType extra. A null or non-JSON payload throws, is printed, and the broadcast
			// below is still sent.
			JSONObject json = new JSONObject(
					notifiShowedRlt.getCustomContent());
			intent.putExtra("msgType", Utils.getValue(json, "FromType"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		context.sendBroadcast(intent);
	}

	/**
	 * 反注册
	 * 
	 * @param context
	 *            应用上下文
	 * @param errorCode
	 *            错误码
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// An error code of 0 means success; any other code is appended to the logged text.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
	}

	/**
	 * 设置标签
	 * 
	 * @param context
	 *            应用上下文
	 * @param errorCode
	 *            错误码
	 * @param tagName
	 *            标签名
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
	}

	/**
	 * 删除标签
	 * 
	 * @param context
	 *            应用上下文
	 * @param errorCode
	 *            错误码
	 * @param tagName
	 *            标签名
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
	}

	/**
	 * 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
	 */
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = null;
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击，带自定义内容时打开启动页
			 try {
		            String customContent = message.getCustomContent();
		            // Only a non-empty custom payload opens the app; a plain click just logs.
		            if (customContent != null && (customContent.length() != 0)) {
		                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
		                // the application context rather than from an Activity.
		                Intent it = new Intent(context.getApplicationContext(), SplashActivity.class);
		                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                context.getApplicationContext().startActivity(it);
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			text = "通知被打开 :" + message;
			
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}
		Log.d(LogTag, text);
	}

	/**
	 * 注册结果，保存返回的token
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		String token = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
			token = message.getToken();
		}
		// Saved in both branches, so a failed registration still replaces any earlier token with
		// whatever getToken returns.
		Preferences.getInstance(context).setToken(token);
		Log.d(LogTag, text);
	}

	/**
	 * 消息透传，不弹出信息
	 * 
	 * @param context
	 *            应用上下文
	 * @param message
	 *            消息结果
	 */

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// 获取消息内容
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			try {
				// Only the "key" entry is read and logged; malformed JSON is printed, and the
				// message text is still logged afterwards.
				JSONObject obj = new JSONObject(customContent);
				// key为前台配置的key
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
	}

}
