/*
 * Runs CoreSdk against local sockets: preLoad is expected to be refused, then the same init and
 * play sequence runs once against a port with a listener and once against a port with none. Every
 * callback is recorded as text through a dynamic proxy, and the whole event list is compared at
 * the end, so the order of events matters.
 */
package com.nortetec.coresdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.baidu.armvm.api.PlaySdkManager;
import com.baidu.armvm.api.SdkView;
import com.nortetec.commonplaysdk.PreLoadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CoreSdkTest {
    @Test
    public void preLoadIsRefusedAndAStreamPlaysOnlyWhereItsAddressListens() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new CopyOnWriteArrayList<>();
        // README, CoreSdk: preLoad asks the key service, then init, play and stop.
        HashMap<String, Object> load = new HashMap<>();
        // The listener records only the code and drops the message.
        load.put("preLoadListener", (PreLoadListener) (code, msg) -> events.add("load " + code));
        load.put("logLevel", 9);
        CoreSdk.preLoad(activity.getApplication(), load);

        CoreSdkCallback callback = (CoreSdkCallback) Proxy.newProxyInstance(CoreSdkCallback.class.getClassLoader(),
                new Class[]{CoreSdkCallback.class}, (proxy, method, args) -> {
                    // Each callback becomes its method name plus at most its first two arguments,
                    // so onVideoSizeChanged(720, 1280) is recorded as onVideoSizeChanged 720 1280.
                    events.add(method.getName() + (args == null ? "" : " " + args[0] + (args.length > 1 ? " " + args[1] : "")));
                    return null;
                });
        int closedPort;
        // Binding port 0 yields a free port, which is closed again at once so nothing listens on
        // it.
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        try (ServerSocket phone = new ServerSocket(0)) {
            for (int port : new int[]{phone.getLocalPort(), closedPort}) {
                CoreSdk sdk = new CoreSdk(activity);
                HashMap<String, Object> params = new HashMap<>();
                params.put("sdkCallback", callback);
                params.put("uuid", "device-1");
                params.put("sdkView", new SdkView(activity));
                params.put("ip", "127.0.0.1");
                params.put("port", port);
                params.put("padCode", "PAD1");
                params.put("userId", "7");
                params.put("token", "token-7");
                params.put("width", 720);
                params.put("height", 1280);
                params.put("bitrate", 2000);
                params.put("fps", 30);
                // apiLevel 0 is refused inside init with a message passed to onInit, yet init
                // still returns 0.
                params.put("apiLevel", 0);
                assertEquals(0, sdk.init(params));
                int before = events.size();
                assertEquals(0, sdk.play());
                // Waits at most 500 × 10 ms = 5 s for the events after play: three on the
                // listening port (connected, size, first frame) and one on the closed port (the
                // disconnect).
                for (int i = 0; i < 500 && events.size() < before + (port == closedPort ? 1 : 3); i++) Thread.sleep(10);
                sdk.stop();
            }
        }
        // The init message appears twice, once per port, each time before that port's play events.
        String init = "onInit 0 setParams apiLevel param value 0 is not greater 0.";
        assertEquals(List.of("load 10005", init, "onConnected", "onVideoSizeChanged 720 1280", "onRenderedFirstFrame 720 1280",
                init, "onDisconnected " + PlaySdkManager.CONNECT_FAILED), events);
    }
}
