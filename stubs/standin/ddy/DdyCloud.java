package standin.ddy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cyjh.ddysdk.ddyobs.bean.response.AppBlack;
import com.cyjh.ddysdk.ddyobs.bean.response.FileListResponse;
import com.cyjh.ddysdk.device.bean.AppInfo;
import com.cyjh.ddysdk.order.base.bean.ExtendInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddysdk.order.base.bean.business.AppPresetRespone;
import com.cyjh.ddysdk.order.base.bean.business.DeviceTypeMsg;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud-phone service behind the com.cyjh SDK (see README): accounts and their
 * sessions, orders (one cloud phone each) with their devices, redeem codes, the preset and the
 * files uploaded to cloud storage, all in memory in this process. The SDK classes in stubs/com/cyjh
 * call it and answer on the main thread. Tests and the start harness seed it through the public
 * methods below; {@link #reset()} empties it.
 */
public final class DdyCloud {
    /** How long a restart, reset or root switch keeps a phone busy before it runs again. */
    public static final long SETTLE_MS = 5000;

    private static DdyCloud instance = new DdyCloud();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<Long, Phone> phones = new LinkedHashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    public final AppPresetRespone preset = new AppPresetRespone();
    private long nextOrderId = 80001;
    private int nextUcid = 500001;
    private int nextToken = 1;

    public static DdyCloud get() {
        return instance;
    }

    public static void reset() {
        instance = new DdyCloud();
    }

    private DdyCloud() {
        preset.DeviceCardTypes = new ArrayList<>();
        addCardType(1, "标准版", "#FFCB34");
        addCardType(3, "VIP", "#4FC3F7");
        addCardType(4, "GVIP", "#FF5000");
        preset.IsShowXPosedBtn = true;
        preset.InstallXPosedText = "安装Xposed";
        preset.UnInstallXPosedText = "卸载Xposed";
    }

    private void addCardType(int cardType, String name, String color) {
        DeviceTypeMsg msg = new DeviceTypeMsg();
        msg.CardType = cardType;
        msg.CardName = name;
        msg.NameColor = color;
        msg.CardIcon = "";
        msg.SubIcon = "";
        preset.DeviceCardTypes.add(msg);
    }

    /** An account that can log in; one account name opens one UCID. */
    public Account addAccount(String account, String nickName) {
        Account a = new Account(account, String.valueOf(nextUcid++), nickName);
        accounts.put(account, a);
        return a;
    }

    /** A running cloud phone of the account with the given card type and hours left. */
    public Phone addPhone(String account, int cardType, int hours) {
        return addPhone(accounts.get(account), cardType, hours);
    }

    public Phone addPhone(Account owner, int cardType, int hours) {
        Phone p = new Phone(owner, nextOrderId++, cardType, hours);
        phones.put(p.order.OrderId, p);
        return p;
    }

    /** A redeem code: card type 0 is redeemed at once, any other type lets the user pick; useType 1 new phone, 2 renewal. */
    public void addCode(String code, int cardType, int useType, int hours) {
        codes.put(code, new Code(cardType, useType, hours));
    }

    public Phone phone(long orderId) {
        Phone p = phones.get(orderId);
        if (p != null) {
            p.settle();
        }
        return p;
    }

    public List<Phone> phonesOf(Account a) {
        List<Phone> list = new ArrayList<>();
        for (Phone p : phones.values()) {
            if (p.owner == a) {
                p.settle();
                list.add(p);
            }
        }
        return list;
    }

    public Account account(String account) {
        return accounts.get(account);
    }

    /** The account of a UCID whose session is open, or null. A non-empty token must be the session's. */
    public Account session(String ucid, String token) {
        for (Account a : accounts.values()) {
            if (a.ucid.equals(ucid) && a.token != null && (TextUtils.isEmpty(token) || token.equals(a.token))) {
                return a;
            }
        }
        return null;
    }

    public Account login(String account) {
        Account a = accounts.get(account);
        if (a != null) {
            a.token = "tk" + a.ucid + "-" + nextToken++;
        }
        return a;
    }

    public Phone phoneOf(String ucid, long orderId) {
        Phone p = phone(orderId);
        return p != null && p.owner.ucid.equals(ucid) && p.owner.token != null ? p : null;
    }

    public Phone phoneAt(String host) {
        for (Phone p : phones.values()) {
            if (p.order.DeviceTcpHost.equals(host)) {
                p.settle();
                return p;
            }
        }
        return null;
    }

    public Code code(String code) {
        return codes.get(code);
    }

    /** Runs the answer on the main thread, after the caller returns, as a network reply would. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long ms) {
        MAIN.postDelayed(r, ms);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    public static <T> T copy(T o, Class<T> cls) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(o), cls);
    }

    public static class Account {
        public final String account;
        public final String ucid;
        public String nickName;
        public String avatar = "";
        public String token;
        /** Cloud storage: at most PostFiles files a batch, PostPerFileSize MB each, PostFileSize MB in all. */
        public int postFiles = 10;
        public float postPerFileSize = 1024;
        public long postFileSize = 2048;
        public final List<AppBlack> blackList = new ArrayList<>();
        public final List<FileListResponse> files = new ArrayList<>();

        Account(String account, String ucid, String nickName) {
            this.account = account;
            this.ucid = ucid;
            this.nickName = nickName;
        }

        public long usedSpace() {
            long used = 0;
            for (FileListResponse f : files) {
                used += f.FileSize;
            }
            return used;
        }
    }

    /** One cloud phone: its order and the device behind it. */
    public static class Phone {
        public final Account owner;
        public final OrderInfoRespone order = new OrderInfoRespone();
        public final List<AppInfo> apps = new ArrayList<>();
        public final List<String> running = new ArrayList<>();
        public final List<ExtendInfo> services = new ArrayList<>();
        public final Map<String, String> props = new HashMap<>();
        /** Broadcasts, shell commands, keys, shakes and screenshots the device received, in order. */
        public final List<String> received = new ArrayList<>();
        public String foreground;
        public boolean root;
        public boolean xposed;
        /** Round trip to the phone in ms; the stream reports ping samples around it. */
        public float latency = 35;
        /** The kbps its stream is pulled at, 0 while nobody watches. */
        public int bitrate;
        /** The phone screen's orientation (Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE). */
        public int orientation = 1;
        /** False when the phone's stream server does not answer: the stream never shows a frame. */
        public boolean streaming = true;
        /** Screen captures taken so far. */
        public int screencaps;
        long settleAt;

        Phone(Account owner, long orderId, int cardType, int hours) {
            this.owner = owner;
            order.OrderId = orderId;
            order.OrderStatus = 2;
            order.PhoneName = "云手机" + orderId % 1000;
            order.OrderIdPrefix = "V-";
            order.MonthCardType = cardType;
            order.RemainingMonthCard = hours;
            order.YunDeviceType = 1;
            order.DeviceTcpHost = "127.0.0.1:" + (40000 + orderId % 10000);
            order.AntiControlToken = "ac" + orderId;
            props.put("ro.build.version.sdk", "28");
            factoryReset();
        }

        /** Back to the apps a new phone has, without root or Xposed. */
        public void factoryReset() {
            apps.clear();
            apps.add(new AppInfo("com.android.settings", "设置", true));
            apps.add(new AppInfo("com.cyjh.appmarket", "应用市场", false));
            root = false;
            xposed = false;
        }

        public boolean isRunning() {
            settle();
            return order.OrderStatus == 2 || order.OrderStatus == 14;
        }

        /** Puts the phone into a passing state (5 restarting, 7 resetting) that ends in 2 after SETTLE_MS. */
        public void busy(int status) {
            order.OrderStatus = status;
            settleAt = SystemClock.uptimeMillis() + SETTLE_MS;
            running.clear();
            foreground = null;
        }

        void settle() {
            if (settleAt != 0 && SystemClock.uptimeMillis() >= settleAt) {
                settleAt = 0;
                order.OrderStatus = 2;
            }
        }

        /** The screen as a PNG: a status colour, a tile per installed app, the order number and the foreground app's band. */
        public byte[] screen(int w, int h) {
            screencaps++;
            Bitmap bmp = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(isRunning() ? Color.rgb(30, 60, 110) : Color.DKGRAY);
            Paint paint = new Paint();
            for (int i = 0; i < apps.size(); i++) {
                paint.setColor(Color.HSVToColor(new float[]{(apps.get(i).packageName.hashCode() & 0xff) * 1.4f, 0.6f, 0.9f}));
                canvas.drawRect(w * 0.1f + w * 0.2f * (i % 4), h * (0.3f + 0.06f * (i / 4)), w * 0.25f + w * 0.2f * (i % 4), h * (0.34f + 0.06f * (i / 4)), paint);
            }
            paint.setColor(Color.WHITE);
            if (foreground != null) {
                canvas.drawRect(0, h * 0.6f, w, h * 0.7f, paint);
            }
            paint.setTextSize(Math.max(h / 20f, 8));
            canvas.drawText(order.OrderIdPrefix + order.OrderId + " " + (foreground == null ? "" : foreground), w / 10f, h * 0.55f, paint);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
    }

    public static class Code {
        public final int cardType;
        public final int useType;
        public final int hours;
        public boolean used;

        Code(int cardType, int useType, int hours) {
            this.cardType = cardType;
            this.useType = useType;
            this.hours = hours;
        }
    }
}
