package com.cyjh.ddysdk.device.command;

import com.cyjh.ddysdk.ddyobs.bean.response.FileListResponse;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.device.bean.AppInfo;
import com.cyjh.ddysdk.order.base.bean.DdyOrderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ddy.DdyCloud;

/**
 * Stand-in for the com.cyjh cloud-phone SDK (see README): commands sent to a cloud phone's device,
 * carried out on the in-memory device of {@link DdyCloud} and answered on the main thread. A phone
 * that is not running refuses them.
 */
public class DdyDeviceCommandHelper {
    private static final DdyDeviceCommandHelper INSTANCE = new DdyDeviceCommandHelper();

    public static DdyDeviceCommandHelper getInstance() {
        return INSTANCE;
    }

    private interface Command<T> {
        T run(DdyCloud.Phone phone);
    }

    /** Runs the command on the running phone of the order and reports its result; a null callback is allowed. */
    private static <T> void send(final DdyOrderInfo order, final DdyDeviceCommandContract.Callback<T> callback, final Command<T> command) {
        DdyCloud.post(new Runnable() {
            @Override
            public void run() {
                DdyCloud.Phone p = order == null ? null : DdyCloud.get().phone(order.OrderId);
                if (p == null || !p.isRunning()) {
                    if (callback != null) {
                        callback.failuer(p == null ? DdyDeviceErrorConstants.DDE_Exception_Param : DdyDeviceErrorConstants.DDE_Device_Offline,
                                p == null ? "订单不存在" : "设备未运行");
                    }
                    return;
                }
                T result = command.run(p);
                if (callback != null) {
                    if (result == null) {
                        callback.failuer(DdyDeviceErrorConstants.DDE_Command_Failure, "命令执行失败");
                    } else {
                        callback.success(result);
                    }
                }
            }
        });
    }

    public void setPresetApp(DdyOrderInfo order, String ucid, DdyDeviceCommandContract.Callback<String> callback) {
        send(order, callback, new Command<String>() {
            @Override
            public String run(DdyCloud.Phone phone) {
                return "ok";
            }
        });
    }

    public void getAppsInfo(DdyOrderInfo order, DdyDeviceCommandContract.Callback<List<AppInfo>> callback) {
        getAppsInfo(order, true, callback);
    }

    public void getAppsInfo(DdyOrderInfo order, final boolean withSystem, DdyDeviceCommandContract.Callback<List<AppInfo>> callback) {
        send(order, callback, new Command<List<AppInfo>>() {
            @Override
            public List<AppInfo> run(DdyCloud.Phone phone) {
                List<AppInfo> list = new ArrayList<>();
                for (AppInfo app : phone.apps) {
                    if (withSystem || !app.isSystem) {
                        list.add(DdyCloud.copy(app, AppInfo.class));
                    }
                }
                return list;
            }
        });
    }

    public void stopApps(DdyOrderInfo order, final List<String> packages, DdyDeviceCommandContract.Callback<Integer> callback) {
        send(order, callback, new Command<Integer>() {
            @Override
            public Integer run(DdyCloud.Phone phone) {
                int stopped = 0;
                for (String pkg : packages) {
                    if (phone.running.remove(pkg)) {
                        stopped++;
                    }
                    if (pkg.equals(phone.foreground)) {
                        phone.foreground = null;
                    }
                }
                return stopped;
            }
        });
    }

    public void uninstallApps(DdyOrderInfo order, final List<String> packages, DdyDeviceCommandContract.Callback<Integer> callback) {
        send(order, callback, new Command<Integer>() {
            @Override
            public Integer run(DdyCloud.Phone phone) {
                int removed = 0;
                for (int i = phone.apps.size() - 1; i >= 0; i--) {
                    if (!phone.apps.get(i).isSystem && packages.contains(phone.apps.get(i).packageName)) {
                        phone.running.remove(phone.apps.remove(i).packageName);
                        removed++;
                    }
                }
                return removed;
            }
        });
    }

    public void runApp(DdyOrderInfo order, final String packageName, String activity, String extra, DdyDeviceCommandContract.Callback<String> callback) {
        send(order, callback, new Command<String>() {
            @Override
            public String run(DdyCloud.Phone phone) {
                for (AppInfo app : phone.apps) {
                    if (app.packageName.equals(packageName)) {
                        if (!phone.running.contains(packageName)) {
                            phone.running.add(packageName);
                        }
                        phone.foreground = packageName;
                        return packageName;
                    }
                }
                return null;
            }
        });
    }

    /** A picture of the phone's screen, drawn from its state, as PNG bytes. */
    public void screencap(final DdyOrderInfo order, final int width, final int height, final DdyDeviceCommandContract.ScreenCap.IView view) {
        send(order, new DdyDeviceCommandContract.Callback<byte[]>() {
            @Override
            public void success(byte[] data) {
                view.updateScreenCap(order.OrderId, data);
            }

            @Override
            public void failuer(DdyDeviceErrorConstants code, String msg) {
                view.updateScreenCapFailure(order == null ? 0 : order.OrderId, code, msg);
            }
        }, new Command<byte[]>() {
            @Override
            public byte[] run(DdyCloud.Phone phone) {
                return phone.screen(width, height);
            }
        });
    }

    /** Installs an APK of the owner's cloud storage on the phone. */
    public void installApp(DdyOrderInfo order, final String objectKey, DdyDeviceCommandContract.Callback<String> callback) {
        send(order, callback, new Command<String>() {
            @Override
            public String run(DdyCloud.Phone phone) {
                for (FileListResponse file : phone.owner.files) {
                    if (file.ObjectKey.equals(objectKey) && file.PackageName != null) {
                        for (int i = phone.apps.size() - 1; i >= 0; i--) {
                            if (phone.apps.get(i).packageName.equals(file.PackageName)) {
                                phone.apps.remove(i);
                            }
                        }
                        AppInfo app = new AppInfo(file.PackageName, file.FileName.replaceAll("\\.apk$", ""), false);
                        app.icon = file.IconUrl;
                        phone.apps.add(app);
                        return file.PackageName;
                    }
                }
                return null;
            }
        });
    }

    /** A shell command; the device knows the Xposed ("xm") dump and config commands and key events. */
    public void execute(DdyOrderInfo order, final String cmd, DdyDeviceCommandContract.Callback<String> callback) {
        send(order, callback, new Command<String>() {
            @Override
            public String run(DdyCloud.Phone phone) {
                phone.received.add(cmd);
                if (cmd.equals("dg dump xm")) {
                    String status = phone.order.YunDeviceType != 5 ? "NOT_SUPPORT" : phone.xposed ? "ENABLED" : "DISABLED";
                    return "{\"xm\":{\"statusPretty\":\"" + status + "\"}}";
                } else if (cmd.startsWith("dg config -a xm.enabled=")) {
                    phone.xposed = cmd.endsWith("true");
                    return "Success";
                } else if (cmd.startsWith("input keyevent ")) {
                    // Back, Home and App-switch all take the foreground app off the screen.
                    phone.foreground = null;
                    return "";
                }
                return "sh: " + cmd.split(" ")[0] + ": not found";
            }
        });
    }

    public void android9Root(DdyOrderInfo order, DdyDeviceCommandContract.Callback<String> callback) {
        send(order, callback, new Command<String>() {
            @Override
            public String run(DdyCloud.Phone phone) {
                phone.root = !phone.root;
                return String.valueOf(phone.root);
            }
        });
    }

    /** Saves a screenshot on the phone and answers its path there. */
    public void screenshot(DdyOrderInfo order, DdyDeviceCommandContract.Callback<String> callback) {
        send(order, callback, new Command<String>() {
            @Override
            public String run(DdyCloud.Phone phone) {
                String path = "/sdcard/Pictures/Screenshots/shot" + phone.received.size() + ".png";
                phone.received.add(path);
                return path;
            }
        });
    }

    public void installSysEnvironment(DdyOrderInfo order, DdyDeviceCommandContract.Callback<Integer> callback) {
        send(order, callback, new Command<Integer>() {
            @Override
            public Integer run(DdyCloud.Phone phone) {
                return 0;
            }
        });
    }

    public void shake(DdyOrderInfo order, DdyDeviceCommandContract.Callback<String> callback) {
        send(order, callback, new Command<String>() {
            @Override
            public String run(DdyCloud.Phone phone) {
                phone.received.add("shake");
                return "shake";
            }
        });
    }

    public void getProps(DdyOrderInfo order, final List<String> keys, DdyDeviceCommandContract.Callback<Map<String, String>> callback) {
        send(order, callback, new Command<Map<String, String>>() {
            @Override
            public Map<String, String> run(DdyCloud.Phone phone) {
                Map<String, String> map = new HashMap<>();
                for (String key : keys) {
                    if (phone.props.containsKey(key)) {
                        map.put(key, phone.props.get(key));
                    }
                }
                return map;
            }
        });
    }

    public void queryRootState(DdyOrderInfo order, DdyDeviceCommandContract.Callback<Boolean> callback) {
        send(order, callback, new Command<Boolean>() {
            @Override
            public Boolean run(DdyCloud.Phone phone) {
                return phone.root;
            }
        });
    }
}
