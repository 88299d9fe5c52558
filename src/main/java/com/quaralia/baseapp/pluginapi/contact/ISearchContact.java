/*
 * Contact search component taking a keyword and an item click listener.
 */
package com.quaralia.baseapp.pluginapi.contact;

import com.quaralia.workplatform.contract2.AdapterListeners;

/**
 * 描述: 联系人搜索界面
 */

public interface ISearchContact {

    /**
     * 设置搜索关键字
     */
    void setKeyword(String keyword);

    void setItemclickListener(AdapterListeners.OnItemClickListener listener);
}
