/*
 * Routes prompt messages from page scripts to public static methods of the registered API classes
 * and replies through Callback. When the class loads, each listed class is looked up and
 * registered under the value of its static RegisterName field, and only four-parameter methods
 * whose last two parameters are JSONObject and Callback are indexed. callJava parses the message,
 * then checks enablement, module, method and JSON, and invokes the method with the page or its
 * card as host. Once a port has been parsed, each failure is reported to it; the prompt itself
 * always gets "".
 */
package com.quaralia.ejs.jsbridge;

import android.text.TextUtils;

import com.quaralia.core.ui.widget.cardview.CardLayout;
import com.quaralia.ejs.view.EJSView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面脚本与原生API的桥接
 * <p>
 * 页面脚本以prompt发出调用：EJSBridge://模块名:端口/方法名?参数JSON，
 * 例如 EJSBridge://util:cb_1/createQRCode?{"qrCodeStr":"abc"}。
 * 调用到达以模块名注册的API类中同名的静态方法，结果经Callback按端口返回给页面。
 */
public class JSBridge {

    /**
     * startsWith is case-sensitive, so a message must begin with exactly this prefix.
     */
    public static final String SCHEME = "EJSBridge://";

    /**
     * 模块名 -> (方法名 -> 方法)
     */
    private static Map<String, HashMap<String, Method>> exposedMethods = new HashMap<>();

    /**
     * 应用的API模块，各以其静态字段RegisterName注册；类不在时（如插件未编入）不注册
     */
    private static final String[] API_CLASSES = {
            "com.quaralia.ejs.api.UtilApi",
            "com.quaralia.ejs.api.IOApi",
            "com.quaralia.ejs.api.DeviceApi",
            "com.quaralia.ejs.api.AudioApi",
            "com.quaralia.ejs.api.AuthApi",
            "com.quaralia.ejs.api.CardApi",
            "com.quaralia.ejs.api.EventApi",
            "com.quaralia.msc.api.SpeechEJSApi"
    };

    static {
        // Classes are registered in array order; a later class with the same RegisterName replaces
        // an earlier one.
        for (String className : API_CLASSES) {
            try {
                // The generic cast is unchecked, so a listed class is registered even if it does
                // not implement IBridgeImpl.
                Class<? extends IBridgeImpl> clazz = (Class<? extends IBridgeImpl>) Class.forName(className);
                // getField finds only public fields, and get(null) reads the static value, so
                // RegisterName must be public and static.
                register((String) clazz.getField("RegisterName").get(null), clazz);
            } catch (ClassNotFoundException e) {
                // This catch must come before the ReflectiveOperationException one, which is its
                // superclass; an absent class is only logged and its module stays unregistered.
                e.printStackTrace();
            } catch (ReflectiveOperationException e) {
                // Any other reflective failure, such as a missing RegisterName, aborts static
                // initialization; the first use throws ExceptionInInitializerError, and later uses
                // throw NoClassDefFoundError.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * 以模块名注册API类，已注册的同名模块被替换
     */
    public static void register(String exposedName, Class<? extends IBridgeImpl> clazz) {
        // put replaces the whole method table of a module already registered under that name.
        exposedMethods.put(exposedName, getAllMethod(clazz));
    }

    private static HashMap<String, Method> getAllMethod(Class injectedCls) {
        HashMap<String, Method> methods = new HashMap<>();
        // getDeclaredMethods skips inherited methods; among overloads with the same name,
        // whichever is put last wins, in an order reflection does not fix.
        for (Method method : injectedCls.getDeclaredMethods()) {
            Class[] parameters = method.getParameterTypes();
            // The types of the first two parameters are not checked here; a wrong type surfaces at
            // invoke time.
            if (!Modifier.isStatic(method.getModifiers()) || !Modifier.isPublic(method.getModifiers())
                    || parameters.length != 4) {
                continue;
            }
            if (parameters[2] == JSONObject.class && parameters[3] == Callback.class) {
                methods.put(method.getName(), method);
            }
        }
        return methods;
    }

    /**
     * 执行页面脚本发出的调用
     *
     * @param ejsView 页面
     * @param message 页面prompt的内容
     * @param enabled 是否允许桥接调用
     * @return 返回给prompt的值
     */
    public static String callJava(EJSView ejsView, String message, boolean enabled) {
        if (TextUtils.isEmpty(message) || !message.startsWith(SCHEME)) {
            return "";
        }
        // 模块名:端口/方法名?参数
        String body = message.substring(SCHEME.length());
        // For "util:cb_1/createQRCode?{...}", colon is 4 and slash is 9, giving module "util" and
        // port "cb_1"; the '?' at 22 gives method "createQRCode" and params from index 23.
        int colon = body.indexOf(':');
        int slash = body.indexOf('/');
        // The first ':' ends the module name and the first '/' ends the port, so neither can
        // contain that character; a missing '/' (-1) is rejected here as well.
        if (colon < 0 || slash < colon) {
            return "";
        }
        String className = body.substring(0, colon);
        String port = body.substring(colon + 1, slash);
        // Searching from the slash means only a '?' after the method name starts the parameters.
        int query = body.indexOf('?', slash);
        String methodName = query < 0 ? body.substring(slash + 1) : body.substring(slash + 1, query);
        // Without a '?', the parameters are empty and become an empty JSONObject below.
        String param = query < 0 ? "" : body.substring(query + 1);

        // The callback is built before the enablement check, so even a refused call is answered on
        // its port.
        Callback callback = new Callback(port, ejsView.getWebView());
        if (!enabled) {
            callback.applyFail("JSBridge is not enabled on this page");
            return "";
        }
        Map<String, Method> methodMap = exposedMethods.get(className);
        if (methodMap == null) {
            callback.applyFail("API module not found: " + className);
            return "";
        }
        Method method = methodMap.get(methodName);
        if (method == null) {
            callback.applyFail("API method not found: " + className + "." + methodName);
            return "";
        }
        JSONObject params;
        try {
            // For example, a parameter text of "{a" throws, and the page is told "Invalid
            // parameters" instead of the method running.
            params = TextUtils.isEmpty(param) ? new JSONObject() : new JSONObject(param);
        } catch (JSONException e) {
            callback.applyFail("Invalid parameters: " + e.getMessage());
            return "";
        }
        // 卡片API的第一个参数是页面所在的卡片，其他API的是页面
        Object host = CardLayout.class.isAssignableFrom(method.getParameterTypes()[0]) ? ejsView.getCardView() : ejsView;
        try {
            // A null receiver is used because only static methods were registered.
            method.invoke(null, host, ejsView.getWebView(), params, callback);
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps whatever the API method threw, so the cause is
            // logged and reported to the page.
            e.getCause().printStackTrace();
            callback.applyFail(e.getCause().toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Other reflective errors, such as IllegalArgumentException when the host does not fit
            // the first parameter, are also reported to the page.
            callback.applyFail(e.toString());
        }
        // Results reach the page asynchronously through the callback, never through the prompt's
        // return value.
        return "";
    }
}
