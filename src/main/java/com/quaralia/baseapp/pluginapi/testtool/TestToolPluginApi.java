/*
 * Gives lazy, single-instance access to the test-tool plugin API, whose base is built from the key
 * "testtool" and an invoke class name, and carries a fixed list of log tags for the test tool to
 * show.
 */
package com.quaralia.baseapp.pluginapi.testtool;

import com.quaralia.baseapp.pluginapi.BasePluginApi;

public class TestToolPluginApi extends BasePluginApi<ITestToolHandle> {
	// 测试支持，展示日志标记
	public final String[] showLogTag = new String[]{"OkHttp", "H5Log", "AppLog", "System.out", "com.quaralia.mqttshell.EpointMqttClientServiceImpl", "com.quaralia.im.mqtt"};

	private static TestToolPluginApi instance;


	public static TestToolPluginApi getInstance() {
		if (instance == null) {
			instance = new TestToolPluginApi();
		}
		return instance;
	}

	/**
	 * Being private, this constructor leaves getInstance as the only way to get an instance.
	 */
	private TestToolPluginApi() {
		super("testtool", "com.quaralia.testtool.plugin.TestToolInvoke");
	}
}
