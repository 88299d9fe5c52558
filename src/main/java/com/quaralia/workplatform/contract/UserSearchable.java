/*
 * Search model for finding users: it loads the searchable modules, runs a keyword search into a
 * result list, takes a ValueListener callback and reports a fixed page size.
 */
package com.quaralia.workplatform.contract;

import com.quaralia.baseapp.component.search.SearchModel;
import com.quaralia.core.bean.ModuleBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.quaralia.workplatform.contract2.ValueListener;

import java.util.List;

public interface UserSearchable extends SearchModel {

    List<ModuleBean> getModules();
    
    List<Object> getResults();
    
    void loadModules();
    
    void search(ActivityHost page, String keywords);
    
    void setCallback(ValueListener callback);
    
    int getPageSize();
}
