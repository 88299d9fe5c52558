package com.quaralia.baseapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quaralia.core.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.message.MessageSession;
import com.quaralia.message.view.MessageFragment;
import com.quaralia.stubs.server.MqttPublisher;
import com.quaralia.stubs.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push over a served broker: Debian's mosquitto on a free loopback port, taking the client
 * name and password that AppSession sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MqttServiceTest {
    private Process broker;
    private PlatformServer server;
    private ServiceController<MqttService> service;

    @Before
    public void start() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File dir = Files.createTempDirectory("mosquitto").toFile();
        // mosquitto reads its files after dropping root for its own user
        dir.setReadable(true, false);
        dir.setExecutable(true, false);
        File passwords = new File(dir, "passwd");
        new ProcessBuilder("mosquitto_passwd", "-b", "-c", passwords.getPath(), "msgclient", "MESSAGE_PASSWORD_PLACEHOLDER")
                .inheritIO().start().waitFor();
        passwords.setReadable(true, false);
        File conf = new File(dir, "mosquitto.conf");
        Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous false\npassword_file "
                + passwords.getPath() + "\n").getBytes());
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath()).inheritIO().start();
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
        System.setProperty("platform.mqtt.port", String.valueOf(port));
        server = MessageSession.start();
        server.addListener(new MqttPublisher(server.data(), PlatformServer.mqttUri()));
    }

    @After
    public void stop() {
        server.stop();
        broker.destroy();
        System.clearProperty("platform.mqtt.port");
        service.destroy();
    }

    @Test
    public void aPublishedMessageShowsAsNotificationAndAtTheTopOfTheTab() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment tab = com.quaralia.app.view.MessageFragment.newInstance("消息");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        service = Robolectric.buildService(MqttService.class).create().startCommand(0, 1);
        MessageSession.await(() -> service.get().mqttClient.isConnected());
        Thread.sleep(500);

        server.data().typeState("todo", "istop", "0");
        server.addMessage(JsonParser.parseString("{\"typeid\":\"system\",\"pushinfo\":{\"title\":\"版本更新提醒\"}}").getAsJsonObject());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        MessageSession.await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("系统消息", shadowOf(notification).getContentTitle().toString());
        assertEquals("版本更新提醒", shadowOf(notification).getContentText().toString());
        MessageSession.await(() -> {
            tab.moduleRecyclerView.measure(0, 0);
            tab.moduleRecyclerView.layout(0, 0, 1080, 2000);
            return tab.moduleAdapter != null && tab.moduleAdapter.getItemCount() == 3 && "版本更新提醒".equals(((TextView) tab.moduleRecyclerView
                    .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content)).getText().toString());
        });
    }
}
