/*
 * Builds and launches the intent that opens a URL in the EJSWebLoader page. getIntent wraps the
 * URL in an EJSBean, copies any numeric query settings into the bean and the intent extras, and
 * openPage starts that intent from the given context.
 */
package com.quaralia.ejs.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;

/**
 * 供OA取到插件内部方法
 * 
 * 
 */
public class EJSReflectApi
{

	public static void openPage(Context ctx, String url)
	{
		ctx.startActivity(getIntent(ctx, url));
	}

	public static Intent getIntent(Context ctx, String url)
	{
		Intent intent = new Intent(ctx, EJSWebLoader.class);
		EJSBean bean = new EJSBean(url);
		Uri uri = Uri.parse(url);
		// Query parameters are read only when the URL has a query; otherwise the bean carries just
		// the URL.
		if (!TextUtils.isEmpty(uri.getQuery()))
		{
			String orientation = uri.getQueryParameter("orientation");
			String pageStyle = uri.getQueryParameter("pageStyle");
			// 可选，页面首次启动是Voice播放时否:0-否；1-是; 默认为否
			String pageStartVioce = uri.getQueryParameter("pageStartVioce");
			// One try covers all three parses, so a non-numeric value such as orientation=abc
			// skips the parameters after it, but the intent is still returned with the bean.
			try
			{
				if (!TextUtils.isEmpty(orientation))
				{
					bean.orientation = Integer.parseInt(orientation);
					// orientation goes both into the bean and into its own extra, while pageStyle
					// goes only into the bean.
					intent.putExtra("orientation", bean.orientation);
				}
				if (!TextUtils.isEmpty(pageStyle))
				{
					bean.pageStyle = Integer.parseInt(pageStyle);
				}
				if (!TextUtils.isEmpty(pageStartVioce))
				{
					intent.putExtra("pageStartVioce", Integer.parseInt(pageStartVioce));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// The bean is added last so that it holds any orientation and pageStyle parsed above.
		intent.putExtra("bean", bean);
		return intent;
	}

    /**
     * 插件版本号
     * @return
     */
    public static String getVersion()
    {
        return "3.1.9a";
    }

}
