/*
 * Crosses Android parcels as a single JSON string: writeToParcel serializes the whole object with
 * Gson, and CREATOR parses that string back into a new instance. Because Gson walks the fields,
 * the nested controlList and controlInfoList travel with it, and no field-by-field parcel order
 * has to be kept in step.
 */
package com.baidu.bcpoem.basic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/** A control node; its controlList entries carry the addresses in controlInfoList. */
public class ControlBean implements Parcelable, Serializable {
    public String controlCode;
    public List<ControlBean> controlList;
    public List<ControlInfoBean> controlInfoList;

    public String getControlCode() {
        return controlCode;
    }

    public List<ControlBean> getControlList() {
        return controlList;
    }

    public List<ControlInfoBean> getControlInfoList() {
        return controlInfoList;
    }

    /**
     * Must mirror writeToParcel exactly: it reads one string and hands it to Gson.
     */
    public static final Creator<ControlBean> CREATOR = new Creator<ControlBean>() {
        @Override
        public ControlBean createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), ControlBean.class);
        }

        @Override
        public ControlBean[] newArray(int size) {
            return new ControlBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is ignored; the whole object, nested lists included, becomes one
        // string.
        dest.writeString(new Gson().toJson(this));
    }
}
