/*
 * Reads and writes modules in the database opened by PlatformDbHelper: each module is one
 * Frame_Module row plus any number of key/value rows in Frame_ModuleParam that share its ModuleId.
 * The read methods join the two tables by hand, running one param query per module row and copying
 * the known keys into a ModuleLoadBean while keeping the full list in params. Writes either
 * rebuild both tables at once or update single columns of existing rows. Entry menus do not come
 * from the database; they are parsed from a JSON array in KeyValueStore and get the same key
 * split. Every method that touches the database is static synchronized on the class, so those
 * calls run one at a time and may call one another.
 */
package com.quaralia.workplatform.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.core.bean.MenuBean;
import com.quaralia.core.bean.ModuleBean;
import com.quaralia.core.bean.ModuleLoadBean;
import com.quaralia.core.bean.ParamBean;
import com.quaralia.core.storage.KeyValueStore;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块数据的本地存储。
 */
public class ModuleDao {

    /**
     * 获取收藏或非收藏模块。
     * @param isFav 收藏标记
     */
    public synchronized static List<ModuleBean> getFavModules(String isFav) {
        //全部都存入模块表 查模块表
        SQLiteDatabase database = PlatformDbHelper.getInstance().getWritableDatabase();
        // Rows come back highest OrderNum first, so a module saved with OrderNum 5 is listed
        // before one with 2.
        Cursor cur = database.rawQuery(
                "SELECT ModuleId,Name,IconUrl,Type,Froward,OrderNum,IsFav,Tips FROM Frame_Module " + "WHERE IsFav=? Order By OrderNum desc",
                new String[]{isFav});
        List<ModuleBean> modules = new ArrayList<>();
        while (cur.moveToNext()) {
            ModuleBean temp = new ModuleBean();
            temp.moduleguid = cur.getString(0);
            temp.modulename = cur.getString(1);
            temp.logo = cur.getString(2);
            temp.type = cur.getString(3);
            temp.forward = cur.getString(4);

            // OrderNum is set only when the column holds non-empty text, so a NULL value leaves
            // orderNum at whatever the bean starts with instead of being read as 0.
            if (!TextUtils.isEmpty(cur.getString(5))) {
                temp.orderNum = cur.getInt(5);
            }
            temp.isFav = cur.getInt(6);

            // Tips is stored in a TEXT column, so it is checked for emptiness first and then read
            // as an int.
            if (!TextUtils.isEmpty(cur.getString(7))) {
                temp.tips = cur.getInt(7);
            }

            //拿param
            Cursor moduleCur = database.rawQuery("SELECT Key,Value FROM Frame_ModuleParam WHERE ModuleId=?",
                    new String[]{temp.moduleguid});
            //模块定义好的关键字段
            ModuleLoadBean loadBean = new ModuleLoadBean();
            //其他字段
            List<ParamBean> params = new ArrayList<>();
            //全部字段
            List<ParamBean> paramsAll = new ArrayList<>();
            // Every row goes into paramsAll; the seven known keys are also copied to loadBean
            // fields and left out of params, so params holds only the other keys. For rows
            // rest-url=a and color=b, paramsAll has both, loadBean.restUrl is a and params has
            // only color. A key repeated in several rows leaves the last one read in loadBean.
            while (moduleCur.moveToNext()) {
                ParamBean param = new ParamBean(moduleCur.getString(0), moduleCur.getString(1));
                paramsAll.add(param);

                if (TextUtils.equals("rest-url", param.name)) {
                    loadBean.restUrl = param.value;
                } else if (TextUtils.equals("h5-enter", param.name)) {
                    loadBean.h5Enter = param.value;
                } else if (TextUtils.equals("android-enter", param.name)) {
                    loadBean.androidEnter = param.value;
                } else if (TextUtils.equals("can-search", param.name)) {
                    loadBean.canSearch = param.value;
                } else if (TextUtils.equals("search-url", param.name)) {
                    loadBean.searchUrl = param.value;
                } else if (TextUtils.equals("tip-rest-url", param.name)) {
                    loadBean.tipRestUrl = param.value;
                } else if (TextUtils.equals("menukey", param.name)) {
                    loadBean.menukey = param.value;
                } else {
                    params.add(param);
                }
            }
            // The inner cursor is closed before the next module row is read, so only one param
            // cursor is open at a time.
            moduleCur.close();
            loadBean.params = params;
            temp.loadBean = loadBean;
            // params keeps every row, known keys included, and this is the list replaceAllModules
            // writes back, so a read followed by a replace loses no keys.
            temp.params = paramsAll;
            modules.add(temp);
        }
        cur.close();

        return modules;
    }

    /**
     * 取出所有可以进行全局搜索的模块。
     */
    public synchronized static List<ModuleBean> getSearchableModules() {
        SQLiteDatabase database = PlatformDbHelper.getInstance().getWritableDatabase();
        List<ModuleBean> modules = new ArrayList<>();
        // Only rows whose can-search value is exactly the string 1 count; each match is loaded
        // through getModule, which takes the same class lock again from the same thread.
        Cursor cur = database.rawQuery("SELECT ModuleId FROM Frame_ModuleParam " + "WHERE Key=? AND Value=?",
                new String[]{"can-search", "1"});
        while (cur.moveToNext()) {
            String moduleId = cur.getString(0);
            ModuleBean moduleBean = getModule(moduleId);
            // A param row whose ModuleId has no Frame_Module row yields null and is skipped; a
            // module with two matching param rows is added twice.
            if (moduleBean != null) {
                modules.add(moduleBean);
            }
        }
        cur.close();
        return modules;
    }

    /**
     * 获取入口菜单。
     */
    public static List<MenuBean> getEnterMenuBeans() {
        // Starts as an empty list, so a missing or empty stored value, or JSON that is not an
        // array, returns an empty list rather than null.
        List<MenuBean> forwardMenus = new ArrayList<>();
        String menuParams = KeyValueStore.get("entermenuparams");
        if (!TextUtils.isEmpty(menuParams)) {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(menuParams);
            if (el instanceof JsonArray) {
                //是数组才解析
                Gson gson = new Gson();
                // Gson builds each MenuBean from the array, so menuBean.params comes straight from
                // the stored JSON.
                forwardMenus = gson.fromJson(el.getAsJsonArray(), new TypeToken<ArrayList<MenuBean>>() {
                }.getType());

                //解析关键字段，放到loadBean中去
                for (MenuBean menuBean : forwardMenus) {
                    // Menus without params keep whatever loadBean Gson gave them; the others get
                    // the same key split as stored modules, while menuBean.params itself stays as
                    // parsed.
                    if (menuBean.params != null) {
                        //模块定义好的关键字段
                        ModuleLoadBean loadBean = new ModuleLoadBean();
                        //其他字段
                        List<ParamBean> params = new ArrayList<>();
                        for (ParamBean param : menuBean.params) {
                            if (TextUtils.equals("rest-url", param.name)) {
                                loadBean.restUrl = param.value;
                            } else if (TextUtils.equals("h5-enter", param.name)) {
                                loadBean.h5Enter = param.value;
                            } else if (TextUtils.equals("android-enter", param.name)) {
                                loadBean.androidEnter = param.value;
                            } else if (TextUtils.equals("can-search", param.name)) {
                                loadBean.canSearch = param.value;
                            } else if (TextUtils.equals("search-url", param.name)) {
                                loadBean.searchUrl = param.value;
                            } else if (TextUtils.equals("tip-rest-url", param.name)) {
                                loadBean.tipRestUrl = param.value;
                            } else if (TextUtils.equals("menukey", param.name)) {
                                loadBean.menukey = param.value;
                            } else {
                                params.add(param);
                            }
                        }
                        loadBean.params = params;
                        menuBean.loadBean = loadBean;
                    }
                }
            }
        }
        return forwardMenus;
    }

    /**
     * 根据模块id获取模块和所有字段。
     * @param moduleId 模块id
     */
    public synchronized static ModuleBean getModule(String moduleId) {
        SQLiteDatabase database = PlatformDbHelper.getInstance().getWritableDatabase();
        Cursor cur = database.rawQuery(
                "SELECT ModuleId,Name,IconUrl,Type,Froward,OrderNum,IsFav,Tips FROM Frame_Module WHERE ModuleId=?",
                new String[]{moduleId});
        ModuleBean temp = null;
        // ModuleId is the primary key, so at most one row matches; when none does, temp stays null
        // and the method returns null.
        if (cur.moveToNext()) {
            temp = new ModuleBean();
            temp.moduleguid = cur.getString(0);
            temp.modulename = cur.getString(1);
            temp.logo = cur.getString(2);
            temp.type = cur.getString(3);
            temp.forward = cur.getString(4);

            if (!TextUtils.isEmpty(cur.getString(5))) {
                temp.orderNum = cur.getInt(5);
            }

            // IsFav, like OrderNum and Tips, is read only when the column is non-empty.
            if (!TextUtils.isEmpty(cur.getString(6))) {
                temp.isFav = cur.getInt(6);
            }

            if (!TextUtils.isEmpty(cur.getString(7))) {
                temp.tips = cur.getInt(7);
            }

            //拿param
            Cursor moduleCur = database.rawQuery("SELECT Key,Value FROM Frame_ModuleParam WHERE ModuleId=?",
                    new String[]{temp.moduleguid});
            //模块定义好的关键字段
            ModuleLoadBean loadBean = new ModuleLoadBean();
            //其他字段
            List<ParamBean> params = new ArrayList<>();
            //全部字段
            List<ParamBean> paramsAll = new ArrayList<>();
            // Same split as in getFavModules: all rows into paramsAll, known keys into loadBean,
            // the rest into params.
            while (moduleCur.moveToNext()) {
                ParamBean param = new ParamBean(moduleCur.getString(0), moduleCur.getString(1));
                paramsAll.add(param);

                if (TextUtils.equals("rest-url", param.name)) {
                    loadBean.restUrl = param.value;
                } else if (TextUtils.equals("h5-enter", param.name)) {
                    loadBean.h5Enter = param.value;
                } else if (TextUtils.equals("android-enter", param.name)) {
                    loadBean.androidEnter = param.value;
                } else if (TextUtils.equals("can-search", param.name)) {
                    loadBean.canSearch = param.value;
                } else if (TextUtils.equals("search-url", param.name)) {
                    loadBean.searchUrl = param.value;
                } else if (TextUtils.equals("tip-rest-url", param.name)) {
                    loadBean.tipRestUrl = param.value;
                } else if (TextUtils.equals("menukey", param.name)) {
                    loadBean.menukey = param.value;
                } else {
                    params.add(param);
                }
            }
            moduleCur.close();
            loadBean.params = params;
            temp.loadBean = loadBean;
            temp.params = paramsAll;
        }
        cur.close();
        return temp;

    }

    /**
     * 更新模块的提示数。
     * @param module 模块
     */
    public synchronized static long updateModuleTips(ModuleBean module) {
        // A null module writes nothing and returns -1; otherwise the result is the number of rows
        // updated, 0 when no row has that ModuleId.
        if (module != null) {
            SQLiteDatabase database = PlatformDbHelper.getInstance().getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Only Tips is in the values, so the other columns of the row keep what they hold.
            cv.put("Tips", module.tips);
            return database
                    .update("Frame_Module", cv, "ModuleId=?", new String[]{module.moduleguid});
        }
        return -1;
    }

    /**
     * 更新模块的排序和收藏状态。
     * @param modules 模块列表
     */
    public synchronized static long updateModuleOrderAndFav(List<ModuleBean> modules) {
        // A null or empty list returns -1 without starting a transaction.
        if (modules != null && modules.size() > 0) {
            SQLiteDatabase database = PlatformDbHelper.getInstance().getWritableDatabase();
            // All updates commit together once setTransactionSuccessful runs, and the method then
            // returns 1 however many ids actually matched a row.
            database.beginTransaction();
            for (int i = 0; i < modules.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("OrderNum", modules.get(i).orderNum);
                cv.put("IsFav", modules.get(i).isFav);
                database.update("Frame_Module", cv, "ModuleId=?", new String[]{modules.get(i).moduleguid});
            }

            database.setTransactionSuccessful();
            database.endTransaction();
            return 1;
        }
        return -1;
    }

    /**
     * 替换所有模块及其参数。
     * @param modules 模块列表
     */
    public synchronized static long replaceAllModules(List<ModuleBean> modules) {
        // Null returns -1 and leaves both tables as they are; an empty list clears both tables and
        // still returns 1.
        if (modules != null) {
            SQLiteDatabase database = PlatformDbHelper.getInstance().getWritableDatabase();
            database.beginTransaction();
            //先删掉所有的模块
            database.delete("Frame_Module", null, null);
            database.delete("Frame_ModuleParam", null, null);

            if (modules.size() > 0) {
                for (int i = 0; i < modules.size(); i++) {
                    // The params loop below runs whether or not this insert succeeded;
                    // SQLiteDatabase.insert reports a failed row by returning -1 rather than
                    // throwing.
                    database.insert("Frame_Module", null, modules.get(i).toContentValues());
                    String moduleId = modules.get(i).moduleguid;
                    //模块Param
                    List<ParamBean> params = modules.get(i).params;
                    if (params != null) {
                        for (ParamBean param : params) {
                            ContentValues cv = new ContentValues();
                            // Each param row is keyed by the module's moduleguid, the value the
                            // read methods use to find the params again.
                            cv.put("ModuleId", moduleId);
                            cv.put("Key", param.name);
                            cv.put("Value", param.value);
                            database.insert("Frame_ModuleParam", null, cv);
                        }
                    }
                }
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            return 1;
        }
        return -1;
    }
}
