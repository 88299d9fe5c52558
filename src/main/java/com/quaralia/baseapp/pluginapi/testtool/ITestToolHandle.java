package com.quaralia.baseapp.pluginapi.testtool;

import android.content.Context;

/**
 * 测试工具接口类，所有需要跨模块调用的方法需要在此声明
 * 
 */
public interface ITestToolHandle {
	/**
	 * 打开测试工具
	 * 
	 * @param context
	 */
	public void openTestTool(Context context);

}
