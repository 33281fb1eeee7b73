/*
 * Gathers what the play screen needs about its pad from the intent built by
 * PlayActivity.getStartIntent and keeps it in public fields. fromIntent must run first: it sets
 * deviceBean and the group list, then calls selectPad. selectPad copies the pad's fields, joins
 * pads to their control nodes and picks mControlBean. signalUrl then builds the pad's signalling
 * address from deviceBean's video nodes.
 */
package com.baidu.bcpoem.core.device.biz.play;

import android.content.Intent;

import com.baidu.bcpoem.basic.bean.ControlBean;
import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.bean.PadBean;
import com.baidu.bcpoem.basic.bean.VideoBean;
import com.baidu.bcpoem.basic.bean.VideoInfoBean;

import app.device.util.AppHelper;
import cloud.phone.sdk.impl.device.group.data.selection.DeviceSelectionCache;

import java.util.ArrayList;
import java.util.List;

/**
 * What the play screen knows about the pad it shows: the pad, its control node, data centre and
 * share state, the page of pads it came from and the groups to switch between.
 */
public class PlayDataHolder {
    public PadBean padBean;
    public String mPadCode;
    public String mPadType;
    public ControlBean mControlBean;
    public DeviceBean deviceBean;
    public String idcCode;
    public int isShareScreen;
    public GroupBean groupBean;
    public List<GroupBean> groupBeans = new ArrayList<>();

    /**
     * Reads the extras of PlayActivity.getStartIntent. The list is the group list when it holds
     * groups (the pad grid passes them); a list of pads (the home grid's) leaves the groups to the
     * home screen's.
     */
    public void fromIntent(Intent intent) {
        // deviceBean is read before selectPad, which needs it to match control nodes.
        groupBean = (GroupBean) intent.getSerializableExtra("groupBean");
        deviceBean = (DeviceBean) intent.getSerializableExtra("deviceBean");
        Object list = intent.getSerializableExtra("list");
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                // Elements of other types are skipped, so a list of pads adds nothing here.
                if (o instanceof GroupBean) groupBeans.add((GroupBean) o);
            }
        }
        // groupBeans is never cleared, so a second call appends to the groups already held.
        if (groupBeans.isEmpty()) groupBeans.addAll(DeviceSelectionCache.groupBeanList);
        selectPad(intent.getParcelableExtra("padBean"));
    }

    public void updateDeviceBean(DeviceBean bean) {
        // A null bean keeps the current one.
        if (bean != null) deviceBean = bean;
    }

    /**
     * Makes pad the one shown. A page of pads lists the control nodes apart, by controlCode: each
     * pad gets its node here.
     */
    public void selectPad(PadBean pad) {
        // pad must not be null, because its getters are called at once.
        padBean = pad;
        mPadCode = pad.getInstanceCode();
        mPadType = pad.getPadType();
        idcCode = pad.idcCode;
        isShareScreen = pad.isShareScreen;
        if (deviceBean != null && deviceBean.getControlList() != null) {
            List<PadBean> pads = new ArrayList<>(deviceBean.getPadList());
            // The shown pad is added to a new list, leaving deviceBean's own pad list unchanged.
            pads.add(pad);
            for (PadBean p : pads) {
                for (ControlBean control : deviceBean.getControlList()) {
                    // Only pads without a node get one, so the first matching controlCode wins and
                    // a node set earlier is kept.
                    if (p.getControlBean() == null && control.getControlCode() != null
                            && control.getControlCode().equals(p.getControlCode())) {
                        p.setControlBean(control);
                    }
                }
            }
        }
        ControlBean control = AppHelper.findControlBean(deviceBean, mPadCode);
        // The node found by AppHelper.findControlBean comes first; the pad's own node, possibly
        // just linked above, is the fallback.
        mControlBean = control != null ? control : pad.getControlBean();
    }

    /**
     * The signalling address of the pad's video node: protocol://domain:port/context.
     */
    public String signalUrl() {
        if (deviceBean == null || deviceBean.getVideoList() == null || padBean == null) return null;
        for (VideoBean video : deviceBean.getVideoList()) {
            if (video.getVideoCode() != null && video.getVideoCode().equals(padBean.getVideoCode())
                    && video.getVideoInfoList() != null && !video.getVideoInfoList().isEmpty()) {
                // Only the first info entry of the first video whose code matches the pad's is
                // used; a null context adds nothing after the port.
                VideoInfoBean info = video.getVideoInfoList().get(0);
                String context = info.getVideoContext() == null ? "" : info.getVideoContext();
                return info.getVideoProtocol() + "://" + info.getVideoDomain() + ":" + info.getVideoPort() + context;
            }
        }
        return null;
    }
}
