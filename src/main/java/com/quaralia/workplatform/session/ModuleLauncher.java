/*
 * Turns a module description into an Activity launch. A web entry becomes a URL with the module
 * parameters appended as a query, and the EJS plugin supplies the Intent for it. Otherwise the
 * native entry class named in the module is loaded by name and receives the parameters as extras.
 * The menu key scan bypasses this and starts a ZXing scan tied to the host fragment or activity,
 * so the result returns there. Search launches use a configured search URL or one derived from the
 * web entry.
 */
package com.quaralia.workplatform.session;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.quaralia.baseapp.component.scan.ScanCaptureActivity;
import com.quaralia.baseapp.pluginapi.ejs.EJSPluginApi;
import com.quaralia.baseapp.pluginapi.ejs.IEJSHandle;
import com.quaralia.core.bean.ModuleLoadBean;
import com.quaralia.core.bean.ParamBean;
import com.quaralia.core.ui.app.ActivityHost;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.List;

public class ModuleLauncher {
    
    private final String scanMenuKey = "scan";
    
    private ActivityHost activityHost;

    public ModuleLauncher(ActivityHost host) {
        activityHost = host;
    }
    
    public void launchModule(ModuleLoadBean module) {
        // A null module does nothing, and the scan key is checked first, so scan modules never
        // reach intent creation; a null intent is silently skipped.
        if (module != null && !handleScanKey(module.menukey)) {
            Intent intent = createModuleIntent(activityHost.getContext(), module);
            if (intent != null) {
                activityHost.getContext().startActivity(intent);
            }
        }
    }
    
    /**
     * The null check on the module is left to createSearchIntent, which then returns null.
     */
    public void launchSearch(ModuleLoadBean module) {
        Intent intent = createSearchIntent(activityHost.getContext(), module);
        if (intent != null) {
            activityHost.getContext().startActivity(intent);
        }
    }
    
    public Intent createModuleIntent(Context context, ModuleLoadBean module) {
        if (module == null) {
            return null;
        }
        Intent intent = null;
        // A non-empty h5Enter wins over androidEnter, and a native class that cannot be found is
        // printed and yields null.
        if (!TextUtils.isEmpty(module.h5Enter)) {
            intent = createUrlIntent(context, module.h5Enter, module.params);
        } else if (!TextUtils.isEmpty(module.androidEnter)) {
            try {
                intent = createClassIntent(context, Class.forName(module.androidEnter), module.params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return intent;
    }
    
    public Intent createSearchIntent(Context context, ModuleLoadBean module) {
        if (module == null) {
            return null;
        }
        
        String searchUrl = module.searchUrl;
        //未配置搜索地址时，由h5入口推导出带_search后缀的页面
        if (TextUtils.isEmpty(searchUrl) && !TextUtils.isEmpty(module.h5Enter)) {
            // Only a dot in the last path segment starts an extension; with none, _search ends the URL.
            int dot = module.h5Enter.lastIndexOf(".");
            if (dot <= module.h5Enter.lastIndexOf("/")) {
                dot = module.h5Enter.length();
            }
            searchUrl = module.h5Enter.substring(0, dot)
                    + "_search" + module.h5Enter.substring(dot, module.h5Enter.length());
        }
        
        Intent intent = null;
        // A configured or derived search URL takes priority, and the native entry is used only
        // when neither exists.
        if (!TextUtils.isEmpty(searchUrl)) {
            intent = createUrlIntent(context, searchUrl, module.params);
        } else if (!TextUtils.isEmpty(module.androidEnter)) {
            try {
                intent = createClassIntent(context, Class.forName(module.androidEnter), module.params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return intent;
    }
    
    /**
     * Null params are allowed, and a repeated name overwrites the earlier extra because putExtra
     * keeps one value per key.
     */
    public Intent createClassIntent(Context context, Class activityClass, List<ParamBean> params) {
        Intent intent = null;
        if (activityClass != null) {
            intent = new Intent(context, activityClass);
            if (params != null) {
                for (ParamBean bean : params) {
                    intent.putExtra(bean.name, bean.value);
                }
            }
        }
        return intent;
    }
    
    public Intent createUrlIntent(Context context, String url, List<ParamBean> params) {
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            String urlParams = "";
            if (params != null) {
                for (ParamBean bean : params) {
                    // The ios-enter parameter is meant for the other platform, so it is left out
                    // of the query.
                    if (TextUtils.equals("ios-enter", bean.name))
                        continue;
                    urlParams += "&" + bean.name + "=" + bean.value;
                }
                // An existing query gets the pairs appended; otherwise the first & becomes ?, e.g.
                // page.html with a=1 and b=2 becomes page.html?a=1&b=2, and an empty list adds
                // nothing.
                url += url.contains("?") ? urlParams : urlParams.replaceFirst("&", "?");
            }
            
            intent = ((IEJSHandle) EJSPluginApi.getInstance().getInvoke().getHandle()).getIntent(context, url);
        }
        return intent;
    }
    
    //==== 特殊功能分发 ====
    private boolean handleScanKey(String menuKey) {
        if (TextUtils.equals(menuKey, "scan")) {
            startScan();
            return true;
        }
        return false;
    }
    
    private void startScan() {
        IntentIntegrator integrator = null;
        // A host object takes priority, first as a support Fragment and then as a platform
        // Fragment; a host of any other type builds no integrator, and the activity is used only
        // when there is no host.
        if (activityHost.getHost() != null) {
            if (activityHost.getHost() instanceof Fragment) {
                integrator = IntentIntegrator.forSupportFragment((Fragment) activityHost.getHost());
            } else if (activityHost.getHost() instanceof android.app.Fragment) {
                integrator = IntentIntegrator.forFragment((android.app.Fragment) activityHost.getHost());
            }
        } else if (activityHost.getActivity() != null) {
            integrator = new IntentIntegrator(activityHost.getActivity());
        }
        
        if (integrator != null) {
            // ScanCaptureActivity replaces the library's default capture screen.
            integrator.setCaptureActivity(ScanCaptureActivity.class);
            integrator.initiateScan();
        }
    }
}
