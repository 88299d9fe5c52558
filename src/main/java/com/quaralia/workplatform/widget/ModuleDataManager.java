/*
 * Keeps the module list shown on the work platform, together with each module's badge count.
 * loadModules reads modules from ModuleDao.getFavModules. fetchModules asks the server for the
 * module list, and syncModules merges it into the database, then reloads modules plus badges or
 * refreshes badges alone. Badge counts come from either one batched request built from module
 * parameters or one request per module tip URL. They are written into each ModuleBean and the
 * database, and each change is reported to the single ValueListener.
 */
package com.quaralia.workplatform.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;

import com.quaralia.core.bean.CornerBean;
import com.quaralia.core.bean.ModuleBean;
import com.quaralia.core.bean.ParamBean;
import com.quaralia.core.net.RequestCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.core.ui.widget.toast.ToastUtils;
import com.quaralia.core.util.common.JsonArrayUtil;
import com.quaralia.core.util.async.AsyncJob;
import com.quaralia.core.util.async.Producer;
import com.quaralia.core.util.async.ResultCallback;
import com.quaralia.workplatform.api.PlatformRequests;
import com.quaralia.workplatform.api.UploadRequests;
import com.quaralia.workplatform.contract2.ValueListener;
import com.quaralia.workplatform.database.ModuleDao;
import com.quaralia.workplatform.session.AppSession;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleDataManager {
    /**
     * Handed out by getModules. It is only cleared and refilled, never reassigned, so outside
     * references always see the latest load.
     */
    private List<ModuleBean> modules = new ArrayList<>();

    /**
     * A Retrofit Call can run only once, so each of these is cloned before reuse once it has
     * executed.
     */
    private Call<ResponseBody> moduleCall, cornerCall;
    /**
     * One call per tip URL, reused across loads and cloned when it has already run.
     */
    private Map<String, Call<ResponseBody>> cornerCalls = new HashMap<>();
    /**
     * Parameter string of the last batched badge request; a new cornerCall is built only when this
     * string changes.
     */
    private String lastParams;
    private ValueListener listener;
    /**
     * Columns per page. With rowCount fixed at 2, a page holds 8 modules by default.
     */
    private int spanCount = 4;
    private int rowCount = 2;
    /**
     * Each job is created once and reused, with its task and callback replaced on every call.
     */
    private AsyncJob loadTask;
    private AsyncJob reloadTask;
    private AsyncJob syncTask;

    public void loadModules() {
        if (loadTask == null) {
            loadTask = new AsyncJob();
        }
        loadTask.task = new Producer() {
            @Override
            public Object compute() {
                return queryFavModules();
            }

            public List<ModuleBean> queryFavModules() {
                return ModuleDao.getFavModules("1");
            }
        };
        loadTask.callback = new ResultCallback<List<ModuleBean>>() {

            @Override
            public void onResult(List<ModuleBean> data) {
                // The list is refilled in place and the listener then receives the same data.
                modules.clear();
                modules.addAll(data);
                if (listener != null) {
                    listener.onValue(data);
                }
            }
        };
        loadTask.execute();
    }

    public void loadModulesAndCorners(final Context context) {
        if (reloadTask == null) {
            reloadTask = new AsyncJob();
        }
        reloadTask.task = new Producer() {
            @Override
            public Object compute() {
                return queryFavModules();
            }

            public List<ModuleBean> queryFavModules() {
                return ModuleDao.getFavModules("1");
            }
        };
        reloadTask.callback = new ResultCallback<List<ModuleBean>>() {

            @Override
            public void onResult(List<ModuleBean> data) {
                modules.clear();
                modules.addAll(data);
                if (listener != null) {
                    listener.onValue(data);
                }
                // Badges are loaded only after the new list is in place, because both badge
                // loaders walk the modules field.
                loadCorners(context);
            }
        };
        reloadTask.execute();
    }

    public void syncModules(final JsonArray dataJArray, final Context context) {
        if (syncTask == null) {
            syncTask = new AsyncJob();
        }
        syncTask.task = new Producer<Long>() {
            @Override
            public Object compute() {
                return parseModules();
            }

            public List parseModules() {
                if (dataJArray != null) {
                    String key = AppSession.getInstance().getAppKey();
                    // The server array is parsed only in three cases: nothing is loaded yet, the
                    // array is "[]", or its text differs from the copy cached under the app key.
                    // Otherwise compute returns null and only badges refresh.
                    if (modules.isEmpty()
                            || TextUtils.equals("[]", dataJArray.toString())
                            || !TextUtils.equals(KeyValueStore.get(key), dataJArray.toString())) {
                        // The new text is cached before parsing, so a later identical array is
                        // skipped while modules is non-empty.
                        KeyValueStore.put(key, dataJArray.toString());
                        Gson gson = new Gson();
                        List<ModuleBean> list = gson
                                .fromJson(dataJArray, new TypeToken<ArrayList<ModuleBean>>() {
                                }.getType());
                        // A module already in the database keeps its stored order number,
                        // favourite flag and badge count, so a sync preserves what is known
                        // locally.
                        for (int i = 0; i < list.size(); i++) {
                            ModuleBean m = list.get(i);
                            ModuleBean stored = ModuleDao.getModule(m.moduleguid);
                            boolean exist = false;
                            if (stored != null) {

                                m.orderNum = stored.orderNum;
                                m.isFav = stored.isFav;
                                m.tips = stored.tips;
                                exist = true;
                            }
                            if (!exist) {
                                // New modules are numbered downward by position. With 5 modules,
                                // index 0 gets 5 and index 4 gets 1; a stored module keeps its own
                                // number instead.
                                m.orderNum = list.size() - i;
                            }
                        }
                        // The ordering is whatever ModuleBean's Comparable implementation defines
                        // over the merged values.
                        Collections.sort(list);
                        long ins = ModuleDao.replaceAllModules(list);
                        // The list is returned only when the replace reports more than zero rows;
                        // otherwise null makes the callback refresh badges alone.
                        if (ins > 0) {
                            return list;
                        }
                    }
                }
                return null;
            }
        };
        syncTask.callback = new ResultCallback<List>() {

            @Override
            public void onResult(List data) {
                // A non-null result means the database was replaced, so modules and badges are
                // both reloaded. A null result still refreshes badges for the current list.
                if (data != null) {
                    loadModulesAndCorners(context);
                } else {
                    loadCorners(context);
                }
            }
        };
        syncTask.execute();
    }

    public void fetchModules(final Context context) {
        // Created lazily. Once executed it is cloned, since the same call object cannot be run
        // twice.
        if (moduleCall == null) {
            moduleCall = PlatformRequests.getModuleList();
        }
        if (moduleCall != null && moduleCall.isExecuted()) {
            moduleCall = moduleCall.clone();
        }
        new SimpleRequest(context, moduleCall, new RequestCallback<JsonArray>() {
            @Override
            public void onSuccess(JsonArray resp) {
                syncModules(resp, context);
            }

            @Override
            public void onError(int errCode, String errDesc, JsonObject resp) {
                // Failures only show the error text as a toast, and the module list is left
                // unchanged.
                ToastUtils.show(context, errDesc);
            }
        }).call();
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    public List<ModuleBean> getModules() {
        return modules;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * 加载角标
     */
    public void loadCorners(final Context context) {
        if (modules.toString().contains("")) {
            loadCornersByParam(context);
        } else {
            loadCornersByUrl(context);
        }
    }

    /**
     * 返回角标总和
     */
    public int getTotalTips() {
        // Sum of tips over all current modules; 0 when the list is empty.
        int total = 0;
        for (ModuleBean module : modules) {
            total += module.tips;
        }
        return total;
    }

    private void loadCornersByParam(final Context context) {
        // Joins the value of each module's first matching parameter, each followed by ';'. Two
        // modules give, for example, "a;b;"; a module with no such parameter adds nothing.
        String moduleguids = "";
        for (ModuleBean module : modules) {
            for (ParamBean param : module.params) {
                if ("".equals(param.name)) {
                    moduleguids += param.value + ";";
                    break;
                }
            }
        }
        // With nothing to request, the listener is still notified, with null, and lastParams
        // records the empty string.
        if (TextUtils.isEmpty(moduleguids)) {
            if (listener != null) {
                listener.onValue(null);
            }
            lastParams = moduleguids;
        } else {
            // The request is rebuilt only when none exists yet or the parameter string changed.
            // Otherwise the same call is reused, cloned if it has already run.
            if (cornerCall == null || !TextUtils.equals(lastParams, moduleguids)) {
                cornerCall = UploadRequests.getCornerCountList(moduleguids);
                lastParams = moduleguids;
            }
            if (cornerCall != null && cornerCall.isExecuted()) {
                cornerCall = cornerCall.clone();
            }
            new SimpleRequest(context, cornerCall, new RequestCallback<JsonObject>() {

                @Override
                public void onSuccess(JsonObject resultFromServer) {
                    // A response without a "cornerlist" array is ignored, and the listener is not
                    // called.
                    if (resultFromServer.has("cornerlist") && resultFromServer.get("cornerlist").isJsonArray()) {
                        List<CornerBean> cornerBeanList = JsonArrayUtil.toList(
                                resultFromServer.getAsJsonArray("cornerlist"), CornerBean.class);

                        // Maps each badge type to its count; a repeated type keeps its last count.
                        Map<String, String> values = new HashMap<>();
                        for (CornerBean cornerBean : cornerBeanList) {
                            values.put(cornerBean.type, cornerBean.count);
                        }

                        for (int i = 0; i < modules.size(); i++) {
                            ModuleBean moduleBean = modules.get(i);
                            for (ParamBean param : moduleBean.params) {//获取到moduleguid
                                if (!"".equals(param.name))
                                    continue;
                                try {
                                    // A module whose parameter value has no entry gets 0, as does
                                    // one whose count is not a valid integer, such as "abc".
                                    moduleBean.tips = values.containsKey(param.value) ? Integer
                                            .parseInt(values.get(param.value)) : 0;
                                } catch (Exception e) {
                                    moduleBean.tips = 0;
                                }

                                // Each matched module's count is written to the database; the
                                // listener is then notified once for the whole batch.
                                ModuleDao.updateModuleTips(moduleBean);
                                break;
                            }
                        }

                        if (listener != null) {
                            listener.onValue(resultFromServer);
                        }
                    }
                }

                // Errors are dropped, and badge counts keep their previous values.
                @Override
                public void onError(int i, @Nullable String s, @Nullable JsonObject response) {
                }
            }).setAutoDealError(false).call();
        }
    }

    private void loadCornersByUrl(final Context context) {
        // One request goes out for each module that has a "tip-rest-url" parameter; only the first
        // such parameter of a module is used.
        for (final ModuleBean module : modules) {
            for (ParamBean param : module.params) {
                if ("tip-rest-url".equals(param.name)) { // 判断是否需要查询角标
                    final String tipUrl = param.value;
                    // The first time a URL is seen, a call is created and cached; later loads
                    // clone the cached call if it has run.
                    if (!cornerCalls.containsKey(tipUrl) && cornerCalls.get(tipUrl) == null) {
                        Call<ResponseBody> call = UploadRequests.downloadFile(tipUrl);
                        cornerCalls.put(tipUrl, call);
                    } else if (cornerCalls.get(tipUrl).isExecuted()) {
                        cornerCalls.put(tipUrl, cornerCalls.get(tipUrl).clone());
                    }
                    new SimpleRequest(context, cornerCalls.get(tipUrl), new RequestCallback<JsonObject>() {

                        @Override
                        public void onSuccess(JsonObject resultFromServer) {
                            if (resultFromServer.has("cornercount")) { // 如果需要显示角标
                                int count = resultFromServer.get("cornercount").getAsInt();
                                // The database write and the listener call happen only when the
                                // count changed, so the listener may fire once per changed module.
                                // A response without "cornercount" changes nothing.
                                if (module.tips != count) {
                                    module.tips = count;
                                    ModuleDao.updateModuleTips(module);
                                    if (listener != null) {
                                        listener.onValue(resultFromServer);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, @Nullable String errorDesc, @Nullable JsonObject response) {
                        }
                    }).setAutoDealError(false).call();
                    break;
                }
            }
        }
    }
}
