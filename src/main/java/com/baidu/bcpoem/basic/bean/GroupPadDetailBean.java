/*
 * Models one cloud-phone instance inside a group, filled from JSON through Gson SerializedName
 * keys and passed between Android components as a Parcelable or by Java serialization. Several
 * getters derive a value on first read and cache it: the display name falls back to the user
 * instance name, the expiry timestamp is parsed from the expiry string, and the remaining-time
 * text is computed from that timestamp and the server time. unionType decides which identifier
 * fields the id getters return, and setting it to 1 normalizes grade name and expiry. The parcel
 * constructor, readFromParcel and writeToParcel must keep one shared field order.
 */
package com.baidu.bcpoem.basic.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.bcpoem.basic.DateUtil;
import com.baidu.bcpoem.basic.data.DataManager;
import com.baidu.bcpoem.libcommon.commonutil.TimeUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 有关群组实例的基本信息结构
 */
public class GroupPadDetailBean implements Parcelable, Serializable {

    /**
     * Fixed so that Java serialization of stored instances stays compatible when the class
     * changes.
     */
    private static final long serialVersionUID = 5799610315200145163L;
    public ControlBean controlBean;

    //实例基础信息
    @SerializedName(value = "maintainStatus", alternate = {"maintStatus"})
    public int maintainStatus = -1;//维修信息-1：未下发  1：正常  2：维修中  3：已到维修时间
    public int expireStatus = -1;//到期信息-1：未下发 0：正常 1：过了到期时间 2：超过最大空闲时间
    public int newStatus = -1;//新到实例标识 -1：未下发 0：非新到实例 1：新到实例 2：用户看过后状态
    public int replaceStatus = -1;//实例换机 -1：未下发 0：非换机实例 1：换机实例
    public String gradeName = "VIP";//实例等级
    public int padGrade = 1;//实例等级id
    public String expireTime;//实例到期时间
    public String padName;//实例名
    public String padType = "ANDROID";//实例类型：IOS或ANDROID
    public String leftTime;//实例剩余时间显示
    public boolean padGrant = false;//此台云手机是否授权
    public long padGrantEndTime;//云手机授权到期时间
    public String enableStatus = "1";//此台云手机是否禁用
    public int validStatus = 1;//云手机状态 0 冻结 1 正常 2 等待激活
    public int padStatus = 1;
    public String padGrantStatus = "";//云手机授权状态：1等待授权，2授权成功，4授权失败
    public int isFree = 2;//是否为免费实例
    /**
     * Boxed so that null can be held; it is parcelled with writeValue and readValue, which carry a
     * null through.
     */
    public Integer mountStatus = 2;//国区挂载状态
    public int isFack = 0;//是否为非对口店 1:是  0:否
    public String uploadServer;//图片上传域名
    public long groupId;//分组id
    /**
     * -1 means "not yet known"; getLeftTime replaces it with the server time from DataManager on
     * first use.
     */
    public long sysBeforeTime = -1;//服务器时间戳
    public boolean isSelect = false;
    /**
     * The default 0 makes getPadId and getUserPadId return instanceCode until setUnionType changes
     * it.
     */
    private int unionType; //类型值0：oem 1：sj
    //统一使用oem sj 对接数据时区分用户实例id
    private String userPadId;//用户实例id
    private String padId;//实例id

    @SerializedName(value = "userInstanceName", alternate = "userPadName")
    public String userInstanceName;

    /**
     * 实例id 统一调用{@link #getPadId()}
     */
    @SerializedName(value = "instanceCode", alternate = "padCode")
    public String instanceCode;

    //实例到期时间时间戳
    @SerializedName(value = "expireTimeLong", alternate = {"padExpireTime"})
    public long expireTimeLong;

    ArrayList<PadGradeIconBean> icons;

    public ArrayList<PadGradeIconBean> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<PadGradeIconBean> icons) {
        this.icons = icons;
    }

    public void setUserPadId(String userPadId){
        this.userPadId = userPadId;
    }
    /**
     * 获取用户实例ID
     */
    public String getUserPadId() {
        // For unionType 0 both id getters resolve to instanceCode; any other value, not only 1,
        // returns the stored userPadId, which stays null if it was never set.
        if (unionType == 0) {
            return instanceCode;
        } else {
            return userPadId;
        }
    }

    /**
     * 获取实例ID
     */
    public String getPadId() {
        // Same selection as getUserPadId, but a non-zero unionType returns padId.
        if (unionType == 0) {
            return instanceCode;
        } else {
            return padId;
        }
    }

    public void setPadId(String padId) {
        this.padId = padId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getUserInstanceName() {
        return userInstanceName;
    }

    public void setUserInstanceName(String userInstanceName) {
        this.userInstanceName = userInstanceName;
    }

    public GroupPadDetailBean() {
    }

    public long getSysBeforeTime() {
        return sysBeforeTime;
    }

    public void setSysBeforeTime(long sysBeforeTime) {
        this.sysBeforeTime = sysBeforeTime;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getUnionType() {
        return unionType;
    }

    /**
     * Only the value 1 triggers conversion, and it runs right after the field is stored. Set
     * padGrade and expireTime before calling this, because sj2oem reads them once. Assigning
     * unionType directly, as the parcel constructor does, skips the conversion.
     */
    public void setUnionType(int unionType) {
        this.unionType = unionType;
        if (unionType == 1) {
            sj2oem();
        }
    }

    public void sj2oem() {
        // Grades 1, 5 and 6 map to VIP, GVIP and KVIP. Any other grade leaves gradeName unchanged;
        // for example, padGrade 3 keeps whatever name was already set.
        if (this.padGrade == 1) {
            this.gradeName = "VIP";
        } else if (this.padGrade == 5) {
            this.gradeName = "GVIP";
        } else if (this.padGrade == 6) {
            this.gradeName = "KVIP";
        }

        // Only an expiry of exactly 0 is filled here, by reading expireTime as a plain number.
        // Long.parseLong throws NumberFormatException when expireTime is null or contains anything
        // but an optional sign and digits.
        if (this.expireTimeLong == 0) {
            this.expireTimeLong = Long.parseLong(this.expireTime);
        }
    }

    public String getLeftTime() {
        //已有赋值
        if (!TextUtils.isEmpty(leftTime)) {
            return leftTime;
        }
        //无赋值,需进行自动赋值
        if (-1 == sysBeforeTime) {
            sysBeforeTime = DataManager.instance().getServiceTime();
        }
        // The remaining interval is expiry minus server time: expireTimeLong 5000 and
        // sysBeforeTime 2000 pass 3000 to DateUtil.getIntervalTimes. getExpireTimeLong may parse
        // expireTime during this call.
        return DateUtil.getIntervalTimes(getExpireTimeLong() - sysBeforeTime);
    }

    public boolean isPadGrant() {
        return padGrant;
    }

    public void setPadGrant(boolean padGrant) {
        this.padGrant = padGrant;
    }

    public long getPadGrantEndTime() {
        return padGrantEndTime;
    }

    public void setPadGrantEndTime(long padGrantEndTime) {
        this.padGrantEndTime = padGrantEndTime;
    }

    public String getEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(String enableStatus) {
        this.enableStatus = enableStatus;
    }

    /**
     * Alias of getMaintainStatus; both read maintainStatus.
     */
    public int getMaintStatus() {
        return maintainStatus;
    }

    public void setMaintStatus(int maintStatus) {
        this.maintainStatus = maintStatus;
    }

    /**
     * Returns validStatus, not the padStatus field, so it agrees with getValidStatus. setPadStatus
     * likewise writes validStatus, while padStatus is only carried through the parcel.
     */
    public int getPadStatus() {
        return validStatus;
    }

    public void setPadStatus(int padStatus) {
        this.validStatus = padStatus;
    }

    public String getPadGrantStatus() {
        return padGrantStatus;
    }

    public void setPadGrantStatus(String padGrantStatus) {
        this.padGrantStatus = padGrantStatus;
    }

    public Integer getMountStatus() {
        return mountStatus;
    }

    public void setMountStatus(Integer mountStatus) {
        this.mountStatus = mountStatus;
    }

    public int getIsFack() {
        return isFack;
    }

    public void setIsFack(int isFack) {
        this.isFack = isFack;
    }

    public String getPadType() {
        return padType;
    }

    public void setPadType(String padType) {
        this.padType = padType;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getInstanceCode() {
        return instanceCode;
    }

    public void setInstanceCode(String instanceCode) {
        this.instanceCode = instanceCode;
    }

    public String getPadName() {
        // A null or empty padName is replaced by userInstanceName and stored, so later reads keep
        // that name even if userInstanceName changes afterwards.
        if (TextUtils.isEmpty(padName)) {
            padName = userInstanceName;
        }
        return padName;
    }

    public void setPadName(String padName) {
        this.padName = padName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public long getExpireTimeLong() {
        // Zero or negative counts as unset, and the value is then parsed from the expireTime
        // string by TimeUtil.dateTimeToLong. A positive result is cached and not parsed again.
        if (expireTimeLong <= 0) {
            expireTimeLong = TimeUtil.dateTimeToLong(expireTime);
        }
        return expireTimeLong;
    }

    public void setExpireTimeLong(long expireTimeLong) {
        this.expireTimeLong = expireTimeLong;
    }

    public int getValidStatus() {
        return validStatus;
    }

    public void setValidStatus(int validStatus) {
        this.validStatus = validStatus;
    }

    public int getMaintainStatus() {
        return maintainStatus;
    }

    public void setMaintainStatus(int maintainStatus) {
        this.maintainStatus = maintainStatus;
    }

    public int getExpireStatus() {
        return expireStatus;
    }

    public void setExpireStatus(int expireStatus) {
        this.expireStatus = expireStatus;
    }

    public int getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(int newStatus) {
        this.newStatus = newStatus;
    }

    public String getUploadServer() {
        return uploadServer;
    }

    public void setUploadServer(String uploadServer) {
        this.uploadServer = uploadServer;
    }

    public ControlBean getControlBean() {
        return controlBean;
    }

    public void setControlBean(ControlBean controlBean) {
        this.controlBean = controlBean;
    }

    public int getPadGrade() {
        return padGrade;
    }

    public void setPadGrade(int padGrade) {
        this.padGrade = padGrade;
    }

    public int getReplaceStatus() {
        return replaceStatus;
    }

    public void setReplaceStatus(int replaceStatus) {
        this.replaceStatus = replaceStatus;
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor; newArray supplies typed
     * arrays for parcelled arrays.
     */
    public static final Creator<GroupPadDetailBean> CREATOR = new Creator<GroupPadDetailBean>() {
        @Override
        public GroupPadDetailBean createFromParcel(Parcel in) {
            return new GroupPadDetailBean(in);
        }

        @Override
        public GroupPadDetailBean[] newArray(int size) {
            return new GroupPadDetailBean[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side but not the other shifts every later read and corrupts the object.
     */
    protected GroupPadDetailBean(Parcel in) {
        controlBean = in.readParcelable(ControlBean.class.getClassLoader());
        userInstanceName = in.readString();
        validStatus = in.readInt();
        maintainStatus = in.readInt();
        expireStatus = in.readInt();
        newStatus = in.readInt();
        replaceStatus = in.readInt();
        instanceCode = in.readString();
        gradeName = in.readString();
        padGrade = in.readInt();
        expireTime = in.readString();
        expireTimeLong = in.readLong();
        leftTime = in.readString();
        padName = in.readString();
        padType = in.readString();
        // Booleans travel as a single byte, 1 for true and 0 for false.
        padGrant = in.readByte() != 0;
        padGrantEndTime = in.readLong();
        enableStatus = in.readString();
        padStatus = in.readInt();
        padGrantStatus = in.readString();
        isFree = in.readInt();
        mountStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        isFack = in.readInt();
        uploadServer = in.readString();
        groupId = in.readLong();
        sysBeforeTime = in.readLong();
        isSelect = in.readByte() != 0;
        unionType = in.readInt();
        userPadId = in.readString();
        padId = in.readString();
        // A fresh list is created before readList fills it, so icons is non-null after
        // unparcelling.
        icons = new ArrayList<PadGradeIconBean>();
        in.readList(icons, PadGradeIconBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout that the constructor and readFromParcel
        // read back.
        dest.writeParcelable(controlBean, flags);
        dest.writeString(userInstanceName);
        dest.writeInt(validStatus);
        dest.writeInt(maintainStatus);
        dest.writeInt(expireStatus);
        dest.writeInt(newStatus);
        dest.writeInt(replaceStatus);
        dest.writeString(instanceCode);
        dest.writeString(gradeName);
        dest.writeInt(padGrade);
        dest.writeString(expireTime);
        dest.writeLong(expireTimeLong);
        dest.writeString(leftTime);
        dest.writeString(padName);
        dest.writeString(padType);
        dest.writeByte((byte) (padGrant ? 1 : 0));
        dest.writeLong(padGrantEndTime);
        dest.writeString(enableStatus);
        dest.writeInt(padStatus);
        dest.writeString(padGrantStatus);
        dest.writeInt(isFree);
        dest.writeValue(mountStatus);
        dest.writeInt(isFack);
        dest.writeString(uploadServer);
        dest.writeLong(groupId);
        dest.writeLong(sysBeforeTime);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeInt(unionType);
        dest.writeString(userPadId);
        dest.writeString(padId);
        dest.writeList(icons);
    }

    /**
     * Repeats the constructor's reads in the same order to refill an existing object in place. It
     * must change together with writeToParcel and the constructor.
     */
    public void readFromParcel(Parcel in) {
        controlBean = in.readParcelable(ControlBean.class.getClassLoader());
        userInstanceName = in.readString();
        validStatus = in.readInt();
        maintainStatus = in.readInt();
        expireStatus = in.readInt();
        newStatus = in.readInt();
        replaceStatus = in.readInt();
        instanceCode = in.readString();
        gradeName = in.readString();
        padGrade = in.readInt();
        expireTime = in.readString();
        expireTimeLong = in.readLong();
        leftTime = in.readString();
        padName = in.readString();
        padType = in.readString();
        padGrant = in.readByte() != 0;
        padGrantEndTime = in.readLong();
        enableStatus = in.readString();
        padStatus = in.readInt();
        padGrantStatus = in.readString();
        isFree = in.readInt();
        mountStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        isFack = in.readInt();
        uploadServer = in.readString();
        groupId = in.readLong();
        sysBeforeTime = in.readLong();
        isSelect = in.readByte() != 0;
        unionType = in.readInt();
        userPadId = in.readString();
        padId = in.readString();
        icons = new ArrayList<PadGradeIconBean>();
        in.readList(icons, PadGradeIconBean.class.getClassLoader());
    }
}
