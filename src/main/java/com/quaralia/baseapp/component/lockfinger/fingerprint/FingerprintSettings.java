/*
 * Keeps the fingerprint unlock switch as a string in KeyValueStore, where "1" means on. isEnabled
 * clears the stored value and reports off when no fingerprints are enrolled.
 */
package com.quaralia.baseapp.component.lockfinger.fingerprint;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.storage.SettingKeys;
import com.quaralia.core.ui.app.AppContext;

/**
 * 指纹设置的数据类
 *
 */
public class FingerprintSettings
{
	public static boolean isEnabled()
	{
		FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(AppContext.getInstance());
		// 当手机没有指纹传感器，或者没有录入指纹时，不能使用指纹功能
		if (!fingerprintManager.hasEnrolledFingerprints())
		{
			clear();
			return false;
		}
		// Only exactly "1" counts as on.
		return "1".equals(KeyValueStore.get(SettingKeys.getLockFingerKey()));
	}

	public static void save(String enabled)
	{
		KeyValueStore.put(SettingKeys.getLockFingerKey(), enabled);
	}

	public static void clear()
	{
		save("");
	}
}
