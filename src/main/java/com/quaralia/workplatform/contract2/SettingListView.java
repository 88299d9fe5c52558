/*
 * Contract for a settings list: build grouped row maps, show them, take an outside click listener,
 * and load an avatar.
 */
package com.quaralia.workplatform.contract2;

import android.view.View;

import java.util.List;
import java.util.Map;

public interface SettingListView {
    List<List<Map<String, String>>> buildGroups();

    void setClickListener(View.OnClickListener listener);

    void showGroups(List<List<Map<String, String>>> groups);

    void loadAvatar();
}
