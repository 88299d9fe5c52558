package com.quaralia.message;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.quaralia.app.AppStart;
import com.quaralia.app.view.MainActivity;
import com.quaralia.baseapp.service.MqttService;
import com.quaralia.core.R;
import com.quaralia.core.storage.KeyValueStore;
import com.quaralia.message.plugin.MessageHandler;
import com.quaralia.message.view.MessageFragment;
import com.quaralia.message.view.MessageHistoryActivity;
import com.quaralia.stubs.server.MqttPublisher;
import com.quaralia.stubs.server.PlatformServer;
import com.quaralia.workplatform.session.AppSession;
import com.quaralia.workplatform.view.SettingsScreens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the message tests share: admin logged in on the login screen with the Message tab open,
 * messages added at the stand-in as the platform's other systems add them, and for the push a
 * served broker (Debian's mosquitto on a loopback port, taking the client name and password that
 * AppSession sets) that the stand-in publishes to and the app's MqttService subscribes at. The
 * stand-in lives as long as the test process, so each test adds messages of a type of its own.
 */
public final class MessageSession {
    /** The broker's port, kept for the process as the stand-in's push keeps it. */
    private static int port;
    /**
     * The server that already has a publisher, so each server gets only one.
     */
    private static PlatformServer pushing;
    /**
     * The broker process, or null when none is running.
     */
    private static Process broker;
    private static ServiceController<MqttService> service;
    public static MainActivity main;
    public static MessageFragment tab;

    private MessageSession() {
    }

    /** The stand-in that the app's start (AppStart) runs at the platform_url port. */
    public static PlatformServer server() throws Exception {
        AppStart.setUp(RuntimeEnvironment.getApplication());
        return AppStart.server();
    }

    /** Adds a message at the stand-in; a new type is named by its id. Returns it as listed. */
    public static JsonObject add(String typeid, String title) throws Exception {
        // A message's type is "typeid"; its title sits in "pushinfo".
        JsonObject message = new JsonObject(), push = new JsonObject();
        message.addProperty("typeid", typeid);
        push.addProperty("title", title);
        message.add("pushinfo", push);
        return server().addMessage(message);
    }

    /** Logs in as admin on the login screen and opens the Message tab. */
    public static MessageFragment login(Application app) throws Exception {
        main = AppStart.login(app, "admin", "admin123");
        AppStart.tab(main, 0);
        // If more than one fragment matches, the last one wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                tab = (MessageFragment) fragment;
            }
        }
        // The tab loads its rows later, so wait until there is at least one.
        await(() -> tab.moduleAdapter != null && tab.moduleAdapter.getItemCount() > 0);
        return tab;
    }

    /** The row of the list showing this text (the list laid out tall enough for all), or null. */
    public static View row(RecyclerView list, String text) {
        // Laid out exactly 1080 × 4000, so rows past a screen's height are bound and findText can
        // reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View view = SettingsScreens.findText(list, text);
        // Climbs from the text to the nearest ancestor with a click listener, which is the row.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The Message tab's row of this type. */
    public static View row(String typename) {
        return row(tab.moduleRecyclerView, typename);
    }

    public static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden view reads as "".
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The unread count on the main screen's Message tab. */
    public static int badge() {
        // The first child of ll_tab is the Message tab.
        String count = text(((ViewGroup) main.findViewById(R.id.ll_tab)).getChildAt(0), R.id.tv_tips);
        // A hidden or empty count is 0.
        return count.isEmpty() ? 0 : Integer.parseInt(count);
    }

    /** Presses the tab's row of this type and builds the history screen that the app starts. */
    public static MessageHistoryActivity open(String typename) throws Exception {
        row(typename).performClick();
        MessageHistoryActivity page = SettingsScreens.started(main.getApplication(), MessageHistoryActivity.class);
        await(() -> page.adapter != null);
        return page;
    }

    /** Goes back from the screen to the one under it, which the app resumes. */
    public static void back(Activity from, Activity to) {
        from.finish();
        // The app refreshes the screen under it when that screen resumes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
    }

    /** Picks an entry of the list dialog on screen (DialogUtils.showListDialog). */
    public static void clickListDialog(int entry) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The position and the id are both the entry.
        list.performItemClick(null, entry, entry);
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first; the first ListView found is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Starts the broker, has the stand-in push to it and the app's MqttService (which the main
     * screen starts) connect to it; returns once the service has subscribed.
     */
    public static void push() throws Exception {
        // The port is picked once per process, because the publisher keeps the URI.
        // ServerSocket(0) gets a free port, and the socket is closed so the broker can bind it.
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        // A new folder for each push.
        File dir = Files.createTempDirectory("mosquitto").toFile();
        // mosquitto reads its files after dropping root for its own user
        dir.setReadable(true, false);
        dir.setExecutable(true, false);
        File passwords = new File(dir, "passwd"), conf = new File(dir, "mosquitto.conf"), log = new File(dir, "log");
        // -c creates the password file; -b takes the password from the command line. The
        // credentials are the ones AppSession sets.
        new ProcessBuilder("mosquitto_passwd", "-b", "-c", passwords.getPath(), "msgclient", "MESSAGE_PASSWORD_PLACEHOLDER")
                .inheritIO().start().waitFor();
        // Must be readable by the broker's own user, as the folder is.
        passwords.setReadable(true, false);
        // Listens on loopback only, and refuses clients that don't sign in.
        Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous false\npassword_file "
                + passwords.getPath() + "\n").getBytes());
        // -v logs " running" and "Received SUBSCRIBE", which the waits below look for.
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath(), "-v")
                .redirectErrorStream(true).redirectOutput(log).start();
        await(() -> Files.readString(log.toPath()).contains(" running"));
        String uri = "tcp://127.0.0.1:" + port;
        PlatformServer server = server();
        // The server lives as long as the process, so a later push must not add a second
        // publisher.
        if (pushing != server) {
            server.addListener(new MqttPublisher(server.data(), uri));
            pushing = server;
        }
        // Stores the broker's URI, then reloads the session's config.
        KeyValueStore.put("message-mqtt-uri", uri);
        AppSession.getInstance().loadConfig();
        MessageHandler.getInstance().setMqttConfig(null);
        // Flags 0, start id 1.
        service = Robolectric.buildService(MqttService.class).create().startCommand(0, 1);
        // push() returns only once the service has subscribed, so a message published after it is
        // not missed.
        await(() -> Files.readString(log.toPath()).contains("Received SUBSCRIBE"));
    }

    /** Stops what {@link #push} started, if it did. */
    public static void stopPush() {
        // broker is null if push never ran or was already stopped; the service goes with it.
        if (broker != null) {
            service.destroy();
            broker.destroy();
            broker = null;
        }
    }

    /** The notification that the push of a message with this title posted, or null. */
    public static Notification notification(String title) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing content text into "null" rather than throwing.
            if (title.equals(String.valueOf(shadowOf(notification).getContentText()))) {
                return notification;
            }
        }
        return null;
    }

    /** True once the pushed message with this title has reached the app. */
    public static boolean arrived(String title) {
        // A message reaching the app shows up as this broadcast, with the message in its "message"
        // extra.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.quaralia.mqtt.RECEIVE_MESSAGE".equals(intent.getAction())
                    && intent.getStringExtra("message").contains(title)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the app until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the deadline, so one already true passes at once; the
        // app runs 50 ms between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppStart.pump(50);
        }
    }
}
