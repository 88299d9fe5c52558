/*
 * Decides from app string resources whether a plugin is on and, if so, loads its entry object by
 * reflection. The constructor must run checkPluginEnable before initInvoke, because the check may
 * narrow pluginName and invokeClassName from '|'-separated lists to one entry.
 */
package com.quaralia.baseapp.pluginapi;

import com.quaralia.core.ui.app.AppContext;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.core.util.reflect.ResManager;

public class BasePluginApi<T> {
    private boolean enable = false;
    private String pluginName;
    private String invokeClassName;

    private IBaseInvoke<T> invoke;

    protected BasePluginApi(String pluginName, String invokeClassName) {
        this.pluginName = pluginName;
        this.invokeClassName = invokeClassName;
        checkPluginEnable();
        if (pluginEnable()) {
            initInvoke();
        }
    }

    private void checkPluginEnable() {
        boolean isPluginEnable = false;
        // Alternatives are tried in order, and the first whose name plus "_enable" reads "1" wins,
        // taking the class at the same index. For example, "a|b" with "A|B" and only b enabled
        // gives "b", "B", enabled. A shorter class list still narrows the name but leaves the
        // plugin disabled.
        if (this.pluginName.contains("|")) {
            String[] pluginArray = this.pluginName.split("\\|");
            for (int i = 0; i < pluginArray.length; i++) {
                String candidate = pluginArray[i];
                if ("1".equals(getPluginConfigValue(candidate + "_enable"))) {
                    this.pluginName = candidate;
                    String[] invokeClassNameArray = this.invokeClassName.split("\\|");
                    if (i < invokeClassNameArray.length) {
                        this.invokeClassName = invokeClassNameArray[i];
                        isPluginEnable = true;
                    } else {
                        break;
                    }
                    break;
                }
            }
        } else {
            isPluginEnable = "1".equals(getPluginConfigValue(pluginName + "_enable"));
        }
        setPluginEnable(isPluginEnable);
    }

    public boolean pluginEnable() {
        return enable;
    }

    /**
     * Changing this later does not call initInvoke, so getInvoke stays null unless the constructor
     * set it.
     */
    public void setPluginEnable(boolean enable) {
        this.enable = enable;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getInvokeClassName() {
        return invokeClassName;
    }

    public IBaseInvoke<T> getInvoke() {
        return invoke;
    }

    protected void initInvoke() {
        // Calls getInstance on the class named by invokeClassName through ReflectUtil; the cast is
        // unchecked.
        invoke = (IBaseInvoke<T>) ReflectUtil.invokeMethod(invokeClassName,
                "getInstance");
    }

    protected String getPluginConfigValue(String key) {
        String value = "";
        // Looks up a string resource named by the key in package com.quaralia.app. An id of 0 means
        // it is missing, and the empty value then counts as disabled.
        int id = ResManager.getResourceIdByName("com.quaralia.app", "string", key);
        if (id != 0) {
            value = AppContext.getContext().getString(id);
        }
        return value;
    }
}
