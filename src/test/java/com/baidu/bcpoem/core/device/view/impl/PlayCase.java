package com.baidu.bcpoem.core.device.view.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.bcpoem.basic.SingletonHolder;
import com.baidu.bcpoem.basic.bean.AccessTokenBean;
import com.baidu.bcpoem.basic.bean.ControlBean;
import com.baidu.bcpoem.basic.bean.ControlInfoBean;
import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.bean.IdcDomainInfo;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.bean.VideoBean;
import com.baidu.bcpoem.basic.bean.VideoInfoBean;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.basic.data.sp.CCSPUtil;
import com.baidu.bcpoem.core.device.activity.PlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloud.phone.sdk.impl.device.group.data.selection.DeviceSelectionCache;
import standin.play.CloudPhoneServer;

/**
 * A play screen opened, after the login left its token, on a pad of the stand-in cloud phones, as
 * the pad opening code starts it:
 * PlayActivity.getStartIntent with the pad, the group list and the page of pads (control node with
 * its carrier lines, video node with the signalling address) and the data centre's lines.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayCase {
    protected CloudPhoneServer phone;
    /** A "host:port" nothing listens on. */
    protected String deadLine;
    protected ActivityController<PlayActivity> controller;

    @Before
    public void startPhone() throws Exception {
        phone = new CloudPhoneServer(0);
        AccessTokenBean token = new AccessTokenBean();
        token.accessToken = "token-7";
        DataManager.instance().setToken(SingletonHolder.application, token);
        CCSPUtil.put(SingletonHolder.application, "userId", 7L);
        try (ServerSocket s = new ServerSocket(0)) {
            deadLine = "127.0.0.1:" + s.getLocalPort();
        }
    }

    @After
    public void stopPhone() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        phone.close();
    }

    protected String mediaLine() {
        return "127.0.0.1:" + phone.mediaPort();
    }

    protected static PadBean pad(String code) {
        PadBean pad = new PadBean();
        pad.instanceCode = code;
        pad.padName = "云手机" + code;
        pad.controlCode = "C1";
        pad.videoCode = "V1";
        pad.idcCode = "IDC1";
        return pad;
    }

    /**
     * The page of pads with one control node whose lines are cmcc, cu, ct.
     */
    protected DeviceBean device(String cmcc, String cu, String ct, PadBean... pads) {
        ControlInfoBean info = new ControlInfoBean();
        info.controlIp = "127.0.0.1";
        info.controlPort = phone.mediaPort();
        info.cmccLine = cmcc;
        info.cuLine = cu;
        info.ctLine = ct;
        ControlBean node = new ControlBean();
        node.controlInfoList = new ArrayList<>(Arrays.asList(info));
        ControlBean control = new ControlBean();
        control.controlCode = "C1";
        control.controlList = new ArrayList<>(Arrays.asList(node));
        VideoInfoBean signal = new VideoInfoBean();
        signal.videoProtocol = "ws";
        signal.videoDomain = "127.0.0.1";
        signal.videoPort = phone.signalPort();
        signal.videoContext = "/signal";
        VideoBean video = new VideoBean();
        video.videoCode = "V1";
        video.videoInfoList = new ArrayList<>(Arrays.asList(signal));
        DeviceBean device = new DeviceBean();
        device.setPadList(new ArrayList<>(Arrays.asList(pads)));
        device.setControlList(new ArrayList<>(Arrays.asList(control)));
        device.setVideoList(new ArrayList<>(Arrays.asList(video)));
        IdcDomainInfo idc = new IdcDomainInfo();
        idc.id = "1";
        idc.idcCode = "IDC1";
        idc.cmccLine = cmcc;
        idc.cuLine = cu;
        idc.ctLine = ct;
        DeviceSelectionCache.idcDomains = new ArrayList<>(Arrays.asList(idc));
        return device;
    }

    protected SwPlayFragment open(PadBean pad, DeviceBean device) {
        GroupBean group = new GroupBean();
        group.groupId = 1;
        group.groupName = "默认分组";
        List<GroupBean> groups = new ArrayList<>(Arrays.asList(group));
        Intent intent = PlayActivity.getStartIntent(SingletonHolder.application, pad, 0, groups, group, 2, device);
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        idle();
        return (SwPlayFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (in 20 ms steps of its clock) until the condition holds. */
    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(2);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
