/*
 * Turns a lock pattern into a SHA-1 digest of its cell indices, compares an entered pattern
 * against a stored digest, and builds the storage key for the current user's digest.
 */
package com.quaralia.baseapp.component.lockpattern.util;

import com.quaralia.baseapp.component.lockpattern.widget.LockPatternView;
import com.quaralia.core.storage.SettingKeys;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * 手势工具：手势的摘要、校验，保存手势的键
 */
public class PatternUtils {

    /**
     * 手势的SHA-1摘要，每个点按行列序号（0-8）依次计入
     *
     * @param pattern 手势
     * @return 摘要
     */
    public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            // Each cell index fits in one byte. Cell order is kept, so the same cells drawn in a
            // different order hash differently.
            bytes[i] = (byte) pattern.get(i).getIndex();
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-1, so this fallback, which returns the unhashed
            // index bytes, is not reached in practice.
            return bytes;
        }
    }

    /**
     * 手势与保存的摘要是否一致
     *
     * @param pattern 手势
     * @param saved   保存的摘要
     */
    public static boolean checkPattern(List<LockPatternView.Cell> pattern, byte[] saved) {
        // A null stored digest, meaning no pattern is saved, always fails the check. An empty
        // pattern still hashes and is compared like any other.
        return saved != null && Arrays.equals(patternToHash(pattern), saved);
    }

    /**
     * 当前用户保存手势所用的键
     */
    public static String getGestureKey() {
        // The key is "gesture_" followed by whatever SettingKeys.getLockPatternKey returns, so
        // digests are stored per that key.
        return "gesture_" + SettingKeys.getLockPatternKey();
    }
}
