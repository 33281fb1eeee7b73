/*
 * Keeps the groups, pads, selected device, selected pads and domain list in static fields. Every
 * screen therefore reads and writes the same objects for the life of the process.
 */
package cloud.phone.sdk.impl.device.group.data.selection;

import com.baidu.bcpoem.basic.bean.DeviceBean;
import com.baidu.bcpoem.basic.bean.GroupBean;
import com.baidu.bcpoem.basic.bean.GroupPadDetailBean;
import com.baidu.bcpoem.basic.bean.IdcDomainInfo;
import com.baidu.bcpoem.basic.bean.PadBean;

import java.util.ArrayList;
import java.util.List;

/** What the home screen has loaded and selected, for the screens opened from it. */
public class DeviceSelectionCache {
    public static List<GroupBean> groupBeanList = new ArrayList<>();
    public static List<PadBean> cachedPadList = new ArrayList<>();
    public static DeviceBean selectedDevice;
    public static List<GroupPadDetailBean> selectedPadList = new ArrayList<>();
    public static List<IdcDomainInfo> idcDomains = new ArrayList<>();

    /**
     * Returns the list itself, not a copy, so changes made through it are seen everywhere.
     */
    public static List<GroupBean> getGroupBeanList() {
        return groupBeanList;
    }

    public static List<PadBean> getCachedPadList() {
        return cachedPadList;
    }

    public static DeviceBean getSelectedDevice() {
        return selectedDevice;
    }

    /**
     * Returns the same field as getSelectedDevice, which is null until a device has been set.
     */
    public static DeviceBean getCachedSelection() {
        return selectedDevice;
    }
}
