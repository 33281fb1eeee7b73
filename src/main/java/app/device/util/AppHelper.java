/*
 * Static helpers for the device and player screens. They parse "host:port" line strings, create
 * and append to raw capture files, probe the microphone, camera and permissions, and snap floating
 * player views to a screen edge. Others serialise a DeviceBean into a fastjson result, wipe stored
 * login values, and build or merge APK upload tasks for selected pads. The class keeps no state
 * between calls; each method works on its arguments and on stores reached through DbFetcher,
 * CCSPUtil and SingletonHolder.application. A RandomAccessFile from createAudioFile or
 * createVideoFile is written by appendAudioData and released by closeFile. The upload builders
 * route each candidate through mergeExistingUploadTask, so a pad and path pair already stored is
 * updated rather than added twice.
 */
package app.device.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.bcpoem.base.uibase.BaseDialogFragment;
import com.baidu.bcpoem.base.widget.PlayerFloatView;
import com.baidu.bcpoem.basic.BundleBuilder;
import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.ControlBean;
import com.baidu.bcpoem.basic.bean.ControlInfoBean;
import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.bean.GroupPadDetailBean;
import com.baidu.bcpoem.basic.bean.OrderConfirm;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.bean.PayMode;
import com.baidu.bcpoem.basic.bean.VideoBean;
import com.baidu.bcpoem.basic.bean.VideoInfoBean;
import com.baidu.bcpoem.basic.data.db.DbFetcher;
import com.baidu.bcpoem.basic.data.db.room.entity.UploadApkEntity;
import com.baidu.bcpoem.basic.data.db.room.entity.UploadingFileEntity;
import com.baidu.bcpoem.basic.data.db.room.entity.UploadingFileGroupEntity;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.basic.global.UserGlobalDataHolder;
import com.baidu.bcpoem.basic.helper.pay.AmountUtils;
import com.baidu.bcpoem.basic.helper.statistics.StatisticsHelper;
import com.baidu.bcpoem.core.device.dialog.DeviceListDialog;
import com.baidu.bcpoem.core.device.dialog.EnterDialog;
import com.baidu.bcpoem.core.device.view.impl.SwPlayFragment;
import com.baidu.bcpoem.core.device.widget.PlayerDeviceQuickView;
import com.baidu.bcpoem.core.home.activity.HomeActivity;
import com.baidu.bcpoem.core.transaction.activity.AddActivationPadActivity;
import com.baidu.bcpoem.core.transaction.activity.PayResultActivity;
import com.baidu.bcpoem.core.transaction.bean.GoodTypeIcon;
import com.baidu.bcpoem.core.transaction.bean.PurchasePadBean;
import com.baidu.bcpoem.core.web.activity.WebActivity;
import com.baidu.bcpoem.libcommon.commonutil.FileSizeUtil;
import com.baidu.bcpoem.libcommon.commonutil.Rlog;
import com.baidu.bcpoem.libcommon.sys.PhoneMessageUtil;
import com.baidu.bcpoem.libcommon.uiutil.widget.ToastHelper;
import com.baidu.packagesdk.R;
import com.leonxtp.verticalpagerlayout.VerticalPagerLayout;
import com.redfinger.libvideorecord.VRLog;

import app.login.oem.SessionHolder;
import cloud.phone.sdk.impl.device.group.data.selection.DeviceSelectionCache;
import app.common.log.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public class AppHelper {

    /**
     * One process-wide value shared by every caller; no method in this class reads or writes it.
     */
    public static long lastActionTime;

    /**
     * 检验ip端口参数
     */
    public static boolean isValidLine(String hostPort) {
        if (hostPort == null) {
            return false;
        }
        if (hostPort.contains(":")) {
            String[] hostAndPort = hostPort.split(":");
            if (hostAndPort.length == 2) {
                // matches() needs the whole port part to be digits, but no range is checked, so
                // "h:99999" is accepted.
                if (!TextUtils.isEmpty(hostAndPort[0]) && Pattern.compile("[0-9]*").matcher(hostAndPort[1]).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 创建音频文件
     */
    public static RandomAccessFile createAudioFile(String AudioSaveFilePath) {
        // An empty path, a failed createNewFile or any exception (logged) all give null, so
        // callers must handle a null file.
        if (TextUtils.isEmpty(AudioSaveFilePath)) {
            return null;
        }
        try {
            File audioFile = new File(AudioSaveFilePath);
            // Deleting first makes each recording start from an empty file. If the delete fails,
            // createNewFile below returns false and the method returns null.
            if (audioFile.exists()) {
                audioFile.delete();
            }
            if (audioFile.getParentFile() == null || !audioFile.getParentFile().exists()) {
                audioFile.getParentFile().mkdirs();
            }
            // The file is opened in "rw" mode and starts empty, so appendAudioData can append to
            // it from offset zero.
            return audioFile.createNewFile() ? new RandomAccessFile(audioFile, "rw") : null;
        } catch (Exception e) {
            AppLogger.error("MediaFileUtil", "create audio file failed", e);
            return null;
        }
    }

    /**
     * Same steps and null cases as createAudioFile; only the logger and tag differ.
     */
    public static RandomAccessFile createVideoFile(String AudioSaveFilePath) {
        if (TextUtils.isEmpty(AudioSaveFilePath)) {
            return null;
        }
        try {
            File audioFile = new File(AudioSaveFilePath);
            if (audioFile.exists()) {
                audioFile.delete();
            }
            if (audioFile.getParentFile() == null || !audioFile.getParentFile().exists()) {
                audioFile.getParentFile().mkdirs();
            }
            return audioFile.createNewFile() ? new RandomAccessFile(audioFile, "rw") : null;
        } catch (Exception e) {
            VRLog.e("VideoFileUtil", "create audio file failed", e);
            return null;
        }
    }


    /**
     * 获取IP地址
     */
    public static String getIp(String hostPort) {
        // Returns the host part whenever there are exactly two colon parts, without checking the
        // port. So "h:abc" gives "h" while getPort returns -1, and ":80" gives an empty string.
        if (hostPort != null) {
            if (hostPort.contains(":")) {
                String[] hostAndPort = hostPort.split(":");
                if (hostAndPort.length == 2) {
                    return hostPort.split(":")[0];
                }
            }
        }
        return null;
    }

    /**
     * 获取端口号
     */
    public static int getPort(String hostPort) {
        // Returns -1 unless the input has exactly one host part and an all-digit port part, the
        // same shape isValidLine accepts.
        if (hostPort != null) {
            if (hostPort.contains(":")) {
                String[] hostAndPort = hostPort.split(":");
                if (hostAndPort.length == 2) {
                    if (Pattern.compile("[0-9]*").matcher(hostAndPort[1]).matches()) {
                        // A digit string beyond int range, such as "h:3000000000", makes parseInt
                        // throw NumberFormatException, which is not caught here.
                        return Integer.parseInt(hostPort.split(":")[1]);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 创建录音器
     */
    public static AudioRecord createAudioRecord() {
        // Records 8 kHz stereo 16-bit PCM from the microphone.
        int sampleRate = 8000;
        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // getMinBufferSize returns a negative error code when the device rejects this format.
        // Multiplied by four it stays negative, the constructor then throws
        // IllegalArgumentException, and the catch below turns that into null.
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        AppLogger.debug("bufferSizeInBytes*****", bufferSizeInBytes + "");
        try {
            // A recorder can still be built in the uninitialized state when the microphone cannot
            // be opened; only an IllegalArgumentException yields null here.
            return new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    sampleRate,
                    channelConfig,
                    audioFormat,
                    bufferSizeInBytes * 4);
        } catch (IllegalArgumentException e) {
            AppLogger.error("AudioRecorder", "AudioRecorder instantiate Exception: ", e);
            return null;
        }
    }

    /**
     * Probes the default camera by opening it and writing back its own parameters. Failure at
     * either step, including a null from Camera.open() when there is no such camera, reports
     * false.
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean isAvailable;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            isAvailable = true;
        } catch (Exception e) {
            // 打不开表示摄像头被占用
            isAvailable = false;
        }
        // The camera is released whenever it was opened, even when the probe failed, so the check
        // does not keep the device locked. Errors from release are ignored.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception ignore) {
            }
        }
        return isAvailable;
    }


    public static void sendLogoutBroadcast(Context context) {
        // Sends an implicit broadcast with no target package. Receivers filtering on this action
        // read the extra, whose value LOGIN_OUT marks a logout.
        Intent load_out_broadcast = new Intent();
        load_out_broadcast.setAction("com.baidu.bcpoem.ACTION_LOGIN_RESULT");
        load_out_broadcast.putExtra("com.baidu.bcpoem.DATA_LOGIN_RESULT", "LOGIN_OUT");
        context.sendBroadcast(load_out_broadcast);

    }


    /**
     * 获取ControlBean
     */
    public static ControlBean findControlBean(DeviceBean deviceBean, String padCode) {
        // The control list must be non-null even though only the pad list is searched. The first
        // pad whose instance code equals padCode decides the result, and that pad's control bean
        // may itself be null.
        if (deviceBean == null || deviceBean.getControlList() == null
                || deviceBean.getPadList() == null || TextUtils.isEmpty(padCode)) {
            return null;
        }
        List<PadBean> mListRender = deviceBean.getPadList();
        for (PadBean padBean : mListRender) {
            if (padCode.equals(padBean.getInstanceCode())) {
                return padBean.getControlBean();
            }
        }
        return null;
    }

    public static void startHomeActivity(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    /**
     * 获取padname
     */
    public static String getTruncatedPadName(PadBean bean) {
        // Walks the name, counting characters from 32 to 122 as one unit and every other character
        // (control characters, '{' to '~', and all non-ASCII such as CJK) as two. It keeps the
        // longest prefix of at most 16 units.
        if (bean == null || TextUtils.isEmpty(bean.getPadName())) {
            return "";
        }
        int totalBytes = 0;
        String name = bean.getPadName();
        int maxBytes = 16;
        int scanIndex = 0;
        // scanIndex ends on the last character that still fit. Example: 17 ASCII letters reach 17
        // units on the last one and keep 16, while 9 CJK characters reach 18 units on the ninth
        // and keep 8.
        for (int i = 0; i < name.length(); i++) {
            char charAt = name.charAt(i);
            if (charAt < 32 || charAt > 122) {
                totalBytes += 2;
            } else {
                totalBytes++;
            }
            if (totalBytes > maxBytes) {
                break;
            }
            scanIndex = i;
        }
        // Because scanIndex starts at 0 and one character costs at most two units, at least the
        // first character is always returned.
        return name.substring(0, scanIndex + 1);
    }


    /**
     * The result has the shape {resultCode:0, resultInfo:{controlList, padList, videoList}}. A
     * null device gives just resultCode 0, with no resultInfo.
     */
    public static JSONObject deviceToJson(DeviceBean mDevice) throws JSONException {
        JSONObject deviceJson = new JSONObject();
        deviceJson.put("resultCode", 0);
        if (mDevice == null) {
            return deviceJson;
        }
        JSONObject resultInfoJsonObj = new JSONObject();
        //处理controllist 参数
        List<ControlBean> mListContol = mDevice.getControlList();
        JSONArray mListContolJson = new JSONArray();
        if (mListContol != null) {
            for (int i = 0; i < mListContol.size(); i++) {
                ControlBean itemBean = mListContol.get(i);
                JSONObject tempJson = new JSONObject();
                //开始组装controllist
                tempJson.put("controlCode", itemBean.getControlCode());
                // Only the first inner entry of each ControlBean's control list is exported,
                // flattened to ip and port pairs. That inner list must be non-empty or get(0)
                // throws.
                List<ControlInfoBean> infoList = itemBean.getControlList().get(0).getControlInfoList();
                JSONArray infoListJson = new JSONArray();
                for (int j = 0; j < infoList.size(); j++) {
                    ControlInfoBean info = infoList.get(j);
                    JSONObject infoJson = new JSONObject();
                    infoJson.put("controlIp", info.getControlIp());
                    infoJson.put("controlPort", info.getControlPort());
                    infoListJson.add(infoJson);
                }
                tempJson.put("controlInfoList", infoListJson);
                mListContolJson.add(tempJson);
            }
        }
        resultInfoJsonObj.put("controlList", mListContolJson);
        //处理padlist 参数
        List<PadBean> mListPad = mDevice.getPadList();
        JSONArray mListPadJson = new JSONArray();
        int size = mListPad.size();
        for (int i = 0; i < size; i++) {
            PadBean padItem = mListPad.get(i);
            JSONObject padItemJson = new JSONObject();
            padItemJson.put("controlCode", padItem.getControlCode());
            padItemJson.put("padCode", padItem.getInstanceCode());
            padItemJson.put("padStatus", padItem.getPadStatus());
            padItemJson.put("padType", padItem.getPadType());
            padItemJson.put("videoCode", padItem.getVideoCode());
            mListPadJson.add(padItemJson);
        }
        resultInfoJsonObj.put("padList", mListPadJson);
        //处理videolist参数
        List<VideoBean> mListVideo = mDevice.getVideoList();
        JSONArray mListVideoJson = new JSONArray();
        int length = mListVideo.size();
        for (int i = 0; i < length; i++) {
            VideoBean vb = mListVideo.get(i);
            JSONObject videoJson = new JSONObject();
            videoJson.put("videoCode", vb.getVideoCode());
            List<VideoInfoBean> videoInfoList = vb.getVideoInfoList();
            JSONArray videoInfoArray = new JSONArray();
            int len = videoInfoList.size();
            for (int j = 0; j < len; j++) {
                VideoInfoBean infoBean = videoInfoList.get(j);
                JSONObject infoJson = new JSONObject();
                infoJson.put("videoContext", infoBean.getVideoContext());
                infoJson.put("videoDomain", infoBean.getVideoDomain());
                infoJson.put("videoPort", infoBean.getVideoPort());
                infoJson.put("videoProtocol", infoBean.getVideoProtocol());
                videoInfoArray.add(infoJson);
            }
            videoJson.put("videoInfoList", videoInfoArray);
            mListVideoJson.add(videoJson);
        }
        resultInfoJsonObj.put("videoList", mListVideoJson);
        deviceJson.put("resultInfo", resultInfoJsonObj);
        return deviceJson;
    }

    /**
     * Null or empty input gives false. For an ArrayList the caller's own list is pruned of null
     * beans and of beans with no goods, and the result says whether any remain. For example [null,
     * bean with 0 goods, bean with 2 goods] becomes [bean with 2 goods] and returns true.
     */
    public static boolean hasValidGoods(List<PurchasePadBean> dataList) {
        if (dataList != null && dataList.size() != 0) {
            // Removal is only tried on ArrayList, whose iterator supports remove. Any other
            // non-empty list is reported true without being filtered.
            if (dataList instanceof ArrayList) {
                Iterator<PurchasePadBean> iterator = dataList.iterator();
                while (iterator.hasNext()) {
                    PurchasePadBean bean = iterator.next();
                    if (bean == null) {
                        iterator.remove();
                        continue;
                    }
                    if (bean.getGoodsList() == null || bean.getGoodsList().size() == 0) {
                        iterator.remove();
                    }
                }
                if (dataList.size() > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Every listed permission must be granted. With no permissions passed and a non-null context
     * the loop is skipped and the result is true; a null context gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新悬浮窗的屏幕尺寸
     */
    public static void updateQuickViewScreenSize(PlayerDeviceQuickView mSmallFloatView, int screenWidth, int screenHeight) {
        if (mSmallFloatView == null) {
            return;
        }
        // A zero width or height counts as not yet measured. The view keeps its old size and
        // margins.
        if (screenWidth == 0 || screenHeight == 0) {
            return;
        }
        mSmallFloatView.setScreenWidth(screenWidth);
        mSmallFloatView.setScreenHeight(screenHeight);
        mSmallFloatView.refreshFixDirectionMargin();
    }

    /**
     * 调整控制面板位置
     */
    public static void alignFloatViewToEdge(PlayerFloatView floatView, int screenWidth, int screenHeight) {
        if (floatView == null) {
            return;
        }
        // Zero screen sizes leave the view untouched, like updateQuickViewScreenSize.
        if (screenWidth == 0 || screenHeight == 0) {
            return;
        }
        floatView.setScreenWidth(screenWidth);
        floatView.setScreenHeight(screenHeight);
        RelativeLayout.LayoutParams params;
        // The view must sit in a RelativeLayout, or this cast throws ClassCastException.
        params = (RelativeLayout.LayoutParams) floatView.getLayoutParams();
        // First clamps the margins so the view stays at least 10 px inside the right and bottom
        // edges. The gaps below are then measured from these clamped values.
        if (params.leftMargin > screenWidth - floatView.getFloatViewControlWidth() - 10) {
            params.leftMargin = screenWidth - floatView.getFloatViewControlWidth() - 10;
        }
        if (params.topMargin > screenHeight - floatView.getFloatViewControlHeight() - 10) {
            params.topMargin = screenHeight - floatView.getFloatViewControlHeight() - 10;
        }
        // bottomTopMargin is the gap below the view and startLeftMargin the gap to its right.
        // Together with the left and top margins they pick the quadrant and then the nearer of
        // that quadrant's two edges.
        int bottomTopMargin = screenHeight - floatView.getFloatViewControlHeight() - params.topMargin;
        int startLeftMargin = screenWidth - floatView.getFloatViewControlWidth() - params.leftMargin;
        // 对齐方向：1 上，2 下，3 左，4 右
        if (params.leftMargin <= screenWidth / 2) {
            if (params.topMargin <= bottomTopMargin) {
                //左上角
                if (params.leftMargin <= params.topMargin) {
                    params.leftMargin = 0;
                    floatView.setAlignWindow(3);
                } else {
                    params.topMargin = 0;
                    floatView.setAlignWindow(1);
                }
            } else {
                //左下角
                if (params.leftMargin <= bottomTopMargin) {
                    params.leftMargin = 0;
                    floatView.setAlignWindow(3);
                } else {
                    floatView.setAlignWindow(2);
                    // Snapping to the bottom or right edge places the view flush against it, not
                    // 10 px inside as the clamp above does.
                    params.topMargin = screenHeight - floatView.getFloatViewControlHeight();
                }

            }
        } else {
            //右上角
            if (params.topMargin <= bottomTopMargin) {
                if (startLeftMargin <= params.topMargin) {
                    floatView.setAlignWindow(4);
                    params.leftMargin = screenWidth - floatView.getFloatViewControlWidth();
                } else {
                    floatView.setAlignWindow(1);
                    params.topMargin = 0;
                }
            } else {
                //右下角
                if (startLeftMargin <= bottomTopMargin) {
                    floatView.setAlignWindow(4);
                    params.leftMargin = screenWidth - floatView.getFloatViewControlWidth();
                } else {
                    floatView.setAlignWindow(2);
                    params.topMargin = screenHeight - floatView.getFloatViewControlHeight();
                }
            }
        }
        Rlog.d("PlayerFloatViewHelper",
                "leftMargin=" + params.leftMargin + ",topMargin=" + params.topMargin + ",screenHeight=" + screenHeight + ",screenWidth=" + screenWidth);
        // The changed margins take effect only once the params are set back on the view.
        floatView.setLayoutParams(params);
    }

    /**
     * 清空用户SESSION
     */
    public static void clearUserSession(Activity context) {
        // context.finish() only schedules the activity to close, so every step below still runs in
        // this call.
        if (context == null) {
            return;
        }
        CCSPUtil.put(context, "Crash", "");
        context.finish();
        StatisticsHelper.statisticsStatInfo("oem_phone_close", null);
        // If SessionHolder.getInstance() returns null this throws NullPointerException, and none
        // of the stored values below are reset.
        Objects.requireNonNull(SessionHolder.getInstance());
        UserGlobalDataHolder.instance().setUserBindPhone("");
        // The remaining values are written through the application context rather than the
        // finishing activity. The access token bean is overwritten with null rather than an empty
        // string.
        CCSPUtil.put(SingletonHolder.application, "userBindPhone", "");
        CCSPUtil.put(SingletonHolder.application, "userId", 0L);
        CCSPUtil.put(SingletonHolder.application, "Auto_login", false);
        CCSPUtil.put(SingletonHolder.application, "username", "");
        CCSPUtil.put(SingletonHolder.application, "third_open_id", "");
        CCSPUtil.put(SingletonHolder.application, "is_apply", 0);
        CCSPUtil.put(SingletonHolder.application, "session_id", "");
        CCSPUtil.saveBeanToPreference(SingletonHolder.application, "mci_access_token", null);
        CCSPUtil.put(SingletonHolder.application, "refresh_token", "");
        CCSPUtil.put(SingletonHolder.application, "close_picture", 0);
    }

    /**
     * 追加写入编码数据
     *
     * @param data      编码数据
     */
    public static void appendAudioData(RandomAccessFile mAudioSaveFile, byte[] data) {
        // A null file, a null array or an empty array is a no-op that only logs.
        if (mAudioSaveFile == null || data == null || data.length == 0) {
            VRLog.d("VideoFileUtil", "mAudioSaveFile == null !");
            return;
        }
        try {
            //转移指针到尾部
            mAudioSaveFile.seek(mAudioSaveFile.length());
            mAudioSaveFile.write(data);
        } catch (Exception e) {
            // Write failures are logged and swallowed, so that chunk of data is lost without the
            // caller being told.
            VRLog.e("VideoFileUtil", "saveEncodeData exception", e);
        }
    }

    /**
     * 关闭文件写入
     */
    public static void closeFile(RandomAccessFile mAudioSaveFile) {
        // Null is ignored, and an IOException on close is logged rather than rethrown.
        if (mAudioSaveFile == null)
            return;
        try {
            mAudioSaveFile.close();
        } catch (IOException e) {
            VRLog.e("VideoFileUtil", "closeWriting exception", e);
        }
    }

    public static void smoothScrollPager(VerticalPagerLayout verticalPager, Scroller scroller) {
        // computeScrollOffset advances the scroller to the current time. It returns false once the
        // animation ended on an earlier call, and then nothing is done.
        if (!scroller.computeScrollOffset()) return;
        int scrollY = verticalPager.getScrollY();
        int currY = scroller.getCurrY();
        int finalY = scroller.getFinalY();
        // The pager is skipped only when the scroller is finished and the pager already sits at
        // currY, which equals finalY. In every other case it is moved to currY and another draw is
        // requested on the next animation frame.
        if (!scroller.isFinished() || scrollY != currY || currY != finalY) {
            verticalPager.scrollTo(0, currY);
            ViewCompat.postInvalidateOnAnimation(verticalPager);
            verticalPager.a(currY, true);
        }
        // isFinished becomes true on the call where computeScrollOffset reaches the end, so a()
        // runs once, on that final frame.
        if (scroller.isFinished()) verticalPager.a();
    }

    /**
     * 提示用户是否要退出播放
     */
    public static void confirmExitPlay(SwPlayFragment mSwPlayFragment, Context context) {
        // Nothing happens while the line switch dialog is open.
        if (mSwPlayFragment.isSwitchLineDialogShowing()) {
            return;
        }

        // The stored flag must be a Boolean, and it defaults to FALSE when absent. When it is true
        // the fragment finishes at once; otherwise an EnterDialog asks first, and its OK button
        // finishes the fragment.
        if (!(Boolean) CCSPUtil.get(context, "dialogplay_exit", Boolean.FALSE)) {
            EnterDialog enterDialog = new EnterDialog();
            enterDialog.setOkClickeListener(() -> mSwPlayFragment.finish());
            Bundle bundle = enterDialog.getArgumentsBundle(
                    "返回云手机列表",
                    "返回云手机列表，云手机会不锁屏持续运行",
                    "确定",
                    "play_exit"
            );
            mSwPlayFragment.openDialog(mSwPlayFragment, enterDialog, bundle);
        } else {
            mSwPlayFragment.finish();
        }
    }

    public static void reportPadPlayStat(Activity mContext, String padCode, String playType, String padGrade, String errorCode, String errorInfo) {
        // Screen metrics and SIM operator info are collected from the activity and sent together
        // with the caller's fields under the "padPlay" event.
        String metrics = PhoneMessageUtil.getMetrics(mContext);
        String simOperatorInfo = PhoneMessageUtil.getPhoneSimOperator(mContext);

        JSONObject jo = new JSONObject();
        jo.put("metrics", metrics);
        jo.put("simOperatorInfo", simOperatorInfo);
        jo.put("padCode", padCode);
        jo.put("padGrade", padGrade);
        jo.put("errorCode", errorCode);
        jo.put("errorInfo", errorInfo);
        jo.put("playType", playType);
        StatisticsHelper.statisticsStatInfo("padPlay", jo);
    }

    public static void startAddActivationPad(Context context) {
        // Opens the activation screen in mode 1 with an empty code; startAddActivationPadForCode
        // uses mode 2 and the given code.
        context.startActivity(
                AddActivationPadActivity.getStartIntent(context, 1, ""));
    }

    public static void startAddActivationPadForCode(Context context, String activationCode) {
        context.startActivity(
                AddActivationPadActivity.getStartIntent(context, 2, activationCode));
    }

    public static boolean isUploadSizeTooLarge(DbFetcher dbFetcher, List<GroupPadDetailBean> mNowSelectList, List<String> upFilePath, long mUploadId) {
        boolean isLargeFile = false;
        // List.toString() gives "[a, b]", and stripping the brackets leaves "a, b". That
        // comma-joined string is what is passed on as the excluded paths.
        String replace = upFilePath.toString().replace("[", "").replace("]", "");
        // For each selected pad, this sums the on-disk lengths of that pad's stored tasks, adds
        // the size already selected in UploadContext, and tests the total against 5120. The loop
        // stops at the first pad over the limit, and an empty selection gives false.
        for (GroupPadDetailBean groupPadDetailBean : mNowSelectList) {
            List<UploadingFileEntity> upLoadingTasks = dbFetcher.getUploadingListNotInFilepath(SingletonHolder.application,
                    groupPadDetailBean.getInstanceCode(), replace,mUploadId);
            long upLoadingSize = 0;
            for (UploadingFileEntity entity : upLoadingTasks) {
                // 状态2的任务不计入
                if (2 != entity.getUpLoadFileState()) {
                    // File.length() is 0 for a file that no longer exists, so such tasks add
                    // nothing to the sum.
                    upLoadingSize = upLoadingSize + entity.getUpFile().length();
                }
            }
            Rlog.d("add_upFile", "正在上传列表文件大小：" + AmountUtils.convertFileSize(upLoadingSize) + "  勾选的大小" + AmountUtils.convertFileSize(UploadContext.getInstance().selectedFileSize));
            isLargeFile = FileSizeUtil.isLargeFile(upLoadingSize + UploadContext.getInstance().selectedFileSize, 5120L);
            if (isLargeFile) {
                break;
            }
        }
        return isLargeFile;
    }

    public static void showDeviceListDialog(Context context, FragmentManager mFragmentManager, List<GroupPadDetailBean> mNowSelectList) {
        Bundle bundle = new BundleBuilder().build();
        bundle.putString("title", "已选云手机");
        // The selection reaches the dialog through this static field rather than the bundle. The
        // same list object is shared, and a later call replaces it.
        DeviceSelectionCache.selectedPadList = mNowSelectList;
        new BaseDialogFragment.Builder().with(DeviceListDialog.class)
                .layoutId(R.layout.device_dialog_layout_dev_list)
                .gravity(Gravity.BOTTOM).width(WindowManager.LayoutParams.MATCH_PARENT).height(WindowManager.LayoutParams.WRAP_CONTENT).bundle(bundle).cancellable(true).build().show(mFragmentManager, "DeviceListDialog");//建造者
    }

    /**
     * Returns true when a stored task already has this pad code and file path; that row is
     * refreshed and saved, and the caller should not add the new bean. Returns false when no match
     * exists.
     */
    public static boolean mergeExistingUploadTask(DbFetcher dbFetcher, UploadingFileEntity upFileBean, List<UploadingFileEntity> upLoadingTasks) {
        Rlog.d("add_upFile", "需要加入的文件路径：" + upFileBean.getFilepath());
        for (UploadingFileEntity mItemFile : upLoadingTasks) {
            if (mItemFile == null || mItemFile.getUpFile() == null || mItemFile.getUpFile().getPath() == null) {
                continue;
            }
            // The MD5 copy runs for a matching path on any pad, before the pad check. So the new
            // bean can take a stored MD5 even when the method goes on to return false.
            if (TextUtils.equals(upFileBean.getFilepath(), mItemFile.getFilepath()) &&
                    !TextUtils.isEmpty(mItemFile.getMd5()) && !TextUtils.equals(mItemFile.getMd5(), upFileBean.getMd5())) {
                upFileBean.setMd5(mItemFile.getMd5());
            }
            Rlog.d("add_upFile", mItemFile.getFileName() + ":文件路径：" + mItemFile.getUpFile().getPath());
            //判断是否在oem已经该在列表里
            if (TextUtils.equals(upFileBean.getPadCode(), mItemFile.getPadCode()) && TextUtils.equals(upFileBean.getFilepath(), mItemFile.getFilepath())) {
                Rlog.d("add_upFile", ": return true;：" + mItemFile.getUpFile().getName());
                mItemFile.setAutoInstall(upFileBean.getAutoInstall());
                mItemFile.setUpLoadFileState(7);
                mItemFile.setPadName(upFileBean.getPadName());
                mItemFile.setFileIcon(upFileBean.getFileIcon());
                mItemFile.setFilename(upFileBean.getFileName());
                // Progress made against a different upload URL is discarded by resetting the
                // finished size to 0 before the new URL is stored.
                if (!TextUtils.equals(mItemFile.getUploadUrl(), upFileBean.getUploadUrl())) {
                    mItemFile.setFinishedSize(0L);
                }
                mItemFile.setUploadUrl(upFileBean.getUploadUrl());
                // Only this merged row is written here. New beans are returned to the caller
                // unsaved.
                dbFetcher.updateUpLoadingTask(SingletonHolder.application, mItemFile);
                return true;
            }
        }
        Rlog.d("add_upFile", ": return false;：");
        //第一次添加
        return false;
    }

    /**
     * The result is aligned by index with checkedList. An entry stays null when no icon has the
     * chosen name, and when several share it the last one wins.
     */
    public static String[] getGoodsTypeIconUrls(List<PurchasePadBean> checkedList, boolean isSecond) {
        String[] goodsTypeIconUrls = new String[checkedList.size()];
        String iconName;
        if (isSecond) {
            iconName = "goods_type_icon2";
        } else {
            iconName = "goods_type_icon1";
        }
        for (int i = 0; i < checkedList.size(); i++) {
            if (checkedList.get(i).getGoodsTypeIcons() != null) {
                for (GoodTypeIcon goodTypeIcon : checkedList.get(i).getGoodsTypeIcons()) {
                    if (TextUtils.equals(goodTypeIcon.getIconName(), iconName)) {
                        goodsTypeIconUrls[i] = goodTypeIcon.getIconUrl();
                    }
                }
            }
        }
        return goodsTypeIconUrls;
    }

    public static List<UploadingFileEntity> buildUploadTasksForApk(DbFetcher dbFetcher, List<GroupPadDetailBean> mNowSelectList, UploadApkEntity selectApkEntity, long uploadTaskId) {
        // Existing tasks for this APK path and task id are loaded once and shared across all pads.
        // Each pad then gets a fresh bean in state 7 that is either merged into its stored row or
        // returned as new.
        List<UploadingFileEntity> upLoadingTasks = dbFetcher.getUploadingListByFilepath(SingletonHolder.application, selectApkEntity.getFile().getPath(),uploadTaskId);
        List<UploadingFileEntity> nowUpFileList = new ArrayList<>();
        for (GroupPadDetailBean padBean : mNowSelectList) {
            UploadingFileEntity upFileBean = new UploadingFileEntity(selectApkEntity.getFile().getPath(), selectApkEntity.getApkName(),
                    selectApkEntity.getIconDrawable(), padBean.getInstanceCode(), padBean.getPadName(),
                    UploadContext.getInstance().autoInstall, selectApkEntity.getApkPackageName(), null, null, padBean.getUploadServer(),uploadTaskId,padBean.getPadId(),padBean.getUnionType());
            Rlog.d("add_upFile", selectApkEntity.getApkName() + ":" + selectApkEntity.getSize());
            upFileBean.setTotalSize(selectApkEntity.getSize());
            upFileBean.setUpLoadFileState(7);
            //判断是否在oem已经该在列表里
            if (!mergeExistingUploadTask(dbFetcher, upFileBean, upLoadingTasks)) {
                nowUpFileList.add(upFileBean);
                Rlog.d("add_upFile", "添加" + upFileBean.getFileName() + "到上传列表");
                Rlog.d("add_upFile", "nowUpFileList size" + nowUpFileList.size());
            }
        }
        return nowUpFileList;
    }

    public static void openWebPage(Context context, String url, String title) {
        // An empty or null URL shows the no_protocol toast instead of opening the page.
        if (TextUtils.isEmpty(url)) {
            ToastHelper.show(context.getString(R.string.no_protocol));
            return;
        }
        context.startActivity(WebActivity.getStartIntent(context, url, title));
    }

    /**
     * Returns the exact match on the pay mode code; otherwise the first supported mode. The result
     * is null only when the list is null or empty. For example, with modes [A, B], asking for "C"
     * or "" gives A.
     */
    public static PayMode findPayMode(List<PayMode> supportPayModes, String payMode) {
        PayMode mode = null;
        if (supportPayModes != null && supportPayModes.size() != 0 && !TextUtils.isEmpty(payMode)) {
            for (PayMode itemMode : supportPayModes) {
                if (payMode.equals(itemMode.getPayMode())) {
                    mode = itemMode;
                    break;
                }
            }
        }
        // 未匹配时默认取第一个
        if (mode == null) {
            if (supportPayModes != null && supportPayModes.size() > 0) {
                mode = supportPayModes.get(0);
            }
        }
        return mode;
    }

    public static UploadingFileGroupEntity getOrCreateUploadGroup(DbFetcher dbFetcher, UploadApkEntity selectApkEntity, int mPadSize, long uploadTaskId) {
        UploadingFileGroupEntity fileGroup = dbFetcher.getUpFileGroup(SingletonHolder.application, selectApkEntity.getFile().getPath(),uploadTaskId);
        // A new group entity is built with mPadSize pads and is not saved here. An existing group
        // instead has mPadSize added to its pad count (3 existing plus 2 gives 5) and its state
        // set to 7.
        if (fileGroup == null) {
             fileGroup = new UploadingFileGroupEntity(selectApkEntity.getFile().getPath(), selectApkEntity.getApkName(),
                    selectApkEntity.getIconDrawable(), selectApkEntity.getApkPackageName(), mPadSize,uploadTaskId);
            //创建apk主记录
        } else {
            fileGroup.setTotalPadCount(fileGroup.getTotalPadCount() + mPadSize);
            fileGroup.setUpLoadFileState(7);
        }
        return fileGroup;
    }

    public static void startPayResult(Context context, String padCode, String changePayMode, int actionWhenBack, String price, OrderConfirm orderConfirm) {
        Intent it = new Intent(context, PayResultActivity.class);
        it.putExtra("padCode", padCode);
        it.putExtra("pay_mode_code", changePayMode);
        it.putExtra("pay_status", actionWhenBack);
        it.putExtra("order_price", price);
        // The order detail goes into its own Bundle, which is merged into the intent's extras next
        // to the four plain extras.
        Bundle data = new Bundle();
        data.putSerializable("order_detail", orderConfirm);
        it.putExtras(data);
        context.startActivity(it);
    }

    public static List<UploadingFileEntity> buildUploadTasksForPad(DbFetcher dbFetcher, GroupPadDetailBean groupPadDetailBean, List<UploadApkEntity> uploadApkEntities, long uploadTaskId) {
        // Mirrors buildUploadTasksForApk for the other direction: many APKs to one pad. Stored
        // tasks are looked up by this pad's instance code and task id, and each APK's bean is
        // merged or returned as new.
        List<UploadingFileEntity> upLoadingTasks = dbFetcher.getUploadingList(SingletonHolder.application, groupPadDetailBean.getInstanceCode(),uploadTaskId);
        List<UploadingFileEntity> nowUpFileList = new ArrayList<>();
        for (UploadApkEntity selectApkEntity : uploadApkEntities) {
            UploadingFileEntity upFileBean = new UploadingFileEntity(selectApkEntity.getFile().getPath(), selectApkEntity.getApkName(),
                    selectApkEntity.getIconDrawable(), groupPadDetailBean.getInstanceCode(), groupPadDetailBean.getPadName(),
                    UploadContext.getInstance().autoInstall, selectApkEntity.getApkPackageName(), null, null, groupPadDetailBean.getUploadServer(),uploadTaskId,groupPadDetailBean.getPadId(),groupPadDetailBean.getUnionType());
            Rlog.d("add_upFile", selectApkEntity.getApkName() + ":" + selectApkEntity.getSize());
            upFileBean.setTotalSize(selectApkEntity.getSize());
            upFileBean.setUpLoadFileState(7);
            //判断是否在oem已经在列表里
            if (!mergeExistingUploadTask(dbFetcher, upFileBean, upLoadingTasks)) {
                nowUpFileList.add(upFileBean);
                Rlog.d("upFileBean", "insertDoneTask---" + upFileBean.toString());
                Rlog.d("add_upFile", "添加" + upFileBean.getFileName() + "到上传列表");
                Rlog.d("add_upFile", "nowUpFileList size" + nowUpFileList.size());
            }
        }
        return nowUpFileList;
    }

    /**
     * Treats ranges as consecutive segment lengths and finds the first segment whose cumulative
     * end lies past position. It returns that segment's index and the fraction of the segment
     * still ahead of position. Example: ranges [10, 20, 30] and position 15 end the loop at index
     * 1 with end 30, giving offset (30-15)/20 = 0.75.
     */
    public static float[] locateProgressSegment(List<Integer> ranges, int position) {
        int minIndex = 0;
        int segmentStart = 0;
        int segmentLen = 0;
        for (int i = 0; i < ranges.size(); i++) {
            segmentStart += ranges.get(i);
            if (position < segmentStart) {
                minIndex = i;
                segmentLen = ranges.get(i);
                break;
            }
        }
        // When position is at or beyond the total of all ranges, or ranges is empty, no segment
        // matches. The index stays 0 and the float division by a zero length gives Infinity or NaN
        // rather than an exception.
        float offset = 1.0f * (segmentStart - position) / segmentLen;
        return new float[]{minIndex, offset};
    }

    /**
     * With isEdge true the result is always true. Otherwise it is false in two cases:
     * currentPosition <= 0 with mPagePosition < 0, or currentPosition >= totalCount with
     * mPagePosition > 0 and shouldHide set. For example, current 5, page 1, total 5 and shouldHide
     * true give false.
     */
    public static boolean evaluateVisibility(int currentPosition, int mPagePosition, int totalCount, boolean isEdge, boolean shouldHide) {
        boolean isAdjacent = currentPosition >= totalCount && mPagePosition > 0;
        boolean isLast = !isEdge && (currentPosition <= 0 && mPagePosition < 0);
        if (isLast) return false;
        if (!isEdge && isAdjacent && shouldHide) return false;
        return true;
    }
}
