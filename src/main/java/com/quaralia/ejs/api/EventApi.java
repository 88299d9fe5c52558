/*
 * Serves the "event" bridge module that web pages call through JSBridge. registerEvent,
 * unRegisterEvent and isRegisterEvent bind, remove or test a mapping from an event key to a
 * callback port on the page's presenter. config registers more bridge classes by class name. Each
 * handler does its work on a new background thread and answers through the Callback, so replies
 * reach the page asynchronously.
 */
package com.quaralia.ejs.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.EJSView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventApi implements IBridgeImpl // 接口
{

	/*************************** 接口必须定义 *****************************/
	public static String RegisterName = "event";

	/**
	 * 注册监听 esc.event.registerEvent({ port:"register_camera_center",
	 * // 端口 key:"queryResult", // 一般为action字段的值 success: function (result) { //
	 * 监听到后的回调 } })
	 * 
	 * @param ejsView
	 * @param webView
	 * @param params
	 * @param callback
	 */
	public static void registerEvent(EJSView ejsView, WebView webView, final JSONObject params, final Callback callback)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String port = params.optString("port");
				String key = params.optString("key");
				// Both port and key are required; if either is missing the call fails and nothing
				// is registered. On success no reply is sent from here.
				if (TextUtils.isEmpty(key) || TextUtils.isEmpty(port))
				{
					callback.applyFail(ejsView.getPageControl().getContext().getString(R.string.status_request_error));
					return;
				}
				ejsView.getPresenter().registerCallbackPort(key, port);
			}
		}).start();
	}

	/**
	 * 取消监听
	 * 
	 * @param ejsView
	 * @param webView
	 * @param params
	 * @param callback
	 */
	public static void unRegisterEvent(EJSView ejsView, WebView webView, final JSONObject params,
			final Callback callback)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String key = params.optString("key");
				// optString yields an empty string for an absent key, and that empty key is passed
				// on as is; success is always reported.
				ejsView.getPresenter().unRegisterPort(key);
				callback.applySuccess();
			}
		}).start();
	}

	/**
	 * 判断是否已经绑定过
	 * 
	 * @param ejsView
	 * @param webView
	 * @param params
	 * @param callback
	 */
	public static void isRegisterEvent(EJSView ejsView, WebView webView, final JSONObject params, final Callback callback)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Map<String, Object> map = new HashMap<String, Object>();
				String key = params.optString("key");
				// The answer is an integer flag under isRegister: 1 when the key is registered, 0
				// otherwise.
				map.put("isRegister", ejsView.getPresenter().eventHandler.isRegistered(key) ? 1 : 0);
				callback.applySuccess(map);
			}
		}).start();
	}

	public static void config(final EJSView ejsView, WebView webView, final JSONObject jsonObject, final Callback callback)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The configured flag is set before any class is loaded, so it stays set even when
				// registration fails later.
				ejsView.getPresenter().setConfigured(true);
				boolean ret = true;
				try
				{
					JSONArray jsApiList = jsonObject.optJSONArray("jsApiList");
					if (jsApiList != null)
					{
						for (int i = 0; i < jsApiList.length(); i++)
						{
							JSONObject json = jsApiList.optJSONObject(i);
							Iterator<String> keys = json.keys();
							Class<?> cls = null;
							String key = null;
							// Each entry maps bridge module names to fully qualified class names;
							// for example {"io":"com.quaralia.ejs.api.IOApi"} registers that class
							// under "io".
							while (keys.hasNext())
							{
								key = keys.next();
								String name = json.getString(key);
								try
								{
									cls = Class.forName(name);
									JSBridge.register(key, (Class<? extends IBridgeImpl>) cls);
								}
								catch (ClassNotFoundException e)
								{
									// A missing class ends the run: this break leaves the key loop
									// and the check below leaves the entry loop. Classes
									// registered before it stay registered, and applyFail is sent
									// once.
									e.printStackTrace();
									ret = false;
									callback.applyFail(e.toString());
									break;
								}
							}
							if (!ret)
							{
								break;
							}
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// A JSON error also ends with a single applyFail and no success reply.
					callback.applyFail(e.toString());
					ret = false;
				}
				// Success is reported only when every listed class was found, and also when
				// jsApiList is absent.
				if (ret)
				{
					callback.applySuccess();
				}
			}
		}).start();
	}

}
