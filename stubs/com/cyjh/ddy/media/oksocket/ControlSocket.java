package com.cyjh.ddy.media.oksocket;

import com.cyjh.ddy.media.bean.CommandResponseInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import standin.ddy.DdyCloud;

/**
 * Stand-in for the com.cyjh cloud-phone SDK's device control socket (see README). It "connects"
 * to the in-memory phone whose DeviceTcpHost and AntiControlToken match, delivers broadcasts to it
 * and answers each with a "BroadHW" reply carrying the broadcast back. a(info, cls) sends, a()
 * closes, as the SDK build the code was written against names them.
 */
public class ControlSocket {
    private final IControlSocketListener.OnCommandResponseInfoMessageListener listener;
    private DdyCloud.Phone phone;
    private boolean closed;

    public ControlSocket(final String host, final String key, IControlSocketListener.OnCommandResponseInfoMessageListener listener) {
        this.listener = listener;
        DdyCloud.post(new Runnable() {
            @Override
            public void run() {
                DdyCloud.Phone p = DdyCloud.get().phoneAt(host);
                if (p == null || !p.isRunning() || !p.order.AntiControlToken.equals(key)) {
                    ControlSocket.this.listener.onFailure(ControlSocket.this, "无法连接设备 " + host);
                    return;
                }
                phone = p;
                ControlSocket.this.listener.onConnected(ControlSocket.this);
            }
        });
    }

    /** Sends a broadcast (an object with an hwAction) to the device. */
    public void a(final Object info, Class<?> cls) {
        final String json = new Gson().toJson(info, cls);
        DdyCloud.post(new Runnable() {
            @Override
            public void run() {
                if (closed || phone == null) {
                    return;
                }
                listener.onSended(ControlSocket.this);
                JsonObject o = new Gson().fromJson(json, JsonObject.class);
                phone.received.add(o.has("hwAction") ? o.get("hwAction").getAsString() : json);
                listener.onMessage(new CommandResponseInfo("BroadHW", json), ControlSocket.this);
            }
        });
    }

    public void a() {
        if (!closed) {
            closed = true;
            listener.onClosed("closed");
        }
    }
}
