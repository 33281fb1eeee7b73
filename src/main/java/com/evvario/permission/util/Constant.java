/*
 * Maps Android runtime permission strings to Chinese display names, to descriptive text from
 * string resources and to one fixed member of their group. It also merges a permission list so
 * that each group appears once. The six group arrays decide which permissions merge together;
 * camera, microphone, body sensors and unknown names stay unmerged. Lookups switch on the
 * permission string, so a null name throws NullPointerException, and unknown names map to an empty
 * string.
 */
package com.evvario.permission.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.evvario.permission.bean.PermissionBean;
import com.youchuang.R;

import java.util.ArrayList;
import java.util.List;

public class Constant {
    /**
     * Group membership used by handlerPermissionList; a permission belongs to a group only if its
     * exact string is listed here.
     */
    private static String[] storageList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] contactsList = new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS};
    /**
     * Phone group, including the voicemail permission given by its literal string.
     */
    private static String[] phoneList = new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS, "com.android.voicemail.permission.ADD_VOICEMAIL"};
    private static String[] locationList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static String[] smsList = new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS};
    private static String[] calendarList = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    //单个权限名称
    public static String getPermissionName(String permission) {
        // Permissions of one group share one name, so both storage permissions read as 存储权限.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "位置权限";
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return "日历权限";
            case Manifest.permission.CAMERA:
                return "相机权限";
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return "通讯录权限";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风权限";
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                return "电话权限";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储权限";
            case Manifest.permission.BODY_SENSORS:
                return "传感器权限";
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_MMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
                return "短信权限";
            default:
                // With an empty result, the adapter shows a blank name for that row.
                return "";
        }
    }

    //多个权限名称
    public static String getPermissionNames(String... permissions) {
        // Joins names with "，" between items and "和" before the last: CAMERA, RECORD_AUDIO,
        // SEND_SMS gives 相机权限，麦克风权限和短信权限. One permission yields just its name, and none yields an
        // empty string.
        String name = "";
        for (int i = 0; i < permissions.length; i++) {
            if (i == 0) {
                name = getPermissionName(permissions[i]);
            } else {
                // The separator depends on the index of the item being appended, so only the final
                // item is preceded by 和.
                if (i != permissions.length - 1) {
                    name += "，";
                } else {
                    name += "和";
                }
                name += getPermissionName(permissions[i]);
            }
        }
        return name;
    }

    //权限描述
    public static String getPermissionRemarks(Context context,String permission) {
        // Groups permissions as getPermissionName does; the context is needed only to resolve the
        // string resources.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return context.getString(R.string.permissions_location);
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return context.getString(R.string.permissions_calendar);
            case Manifest.permission.CAMERA:
                return context.getString(R.string.permissions_camera);
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return context.getString(R.string.permissions_contacts);
            case Manifest.permission.RECORD_AUDIO:
                return context.getString(R.string.permissions_audio);
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                return context.getString(R.string.permissions_call);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return context.getString(R.string.permissions_storage);
            case Manifest.permission.BODY_SENSORS:
                return context.getString(R.string.permissions_body_sensors);
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_MMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
                return context.getString(R.string.permissions_sms);
            default:
                // Empty means no built-in description, and the adapter then hides the remarks
                // line.
                return "";
        }
    }

    /**
     * 除去重复的权限
     */
    public static List<PermissionBean> handlerPermissionList(List<PermissionBean> permission) {
        // Builds a new list and leaves the input beans unchanged. Grouped permissions merge into a
        // fresh bean, while others are appended as the same objects, so two CAMERA entries stay as
        // two rows.
        List<PermissionBean> list = new ArrayList<>();
        for (PermissionBean bean : permission) {
            switch (bean.PermissionName) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    // Location, calendar, contacts, phone, storage and SMS each merge into the
                    // bean of their group already in the result, if there is one.
                    getPermissionBean(list, locationList, bean);
                    break;
                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                    getPermissionBean(list, calendarList, bean);
                    break;
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                    getPermissionBean(list, contactsList, bean);
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                    getPermissionBean(list, phoneList, bean);
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    getPermissionBean(list, storageList, bean);
                    break;
                case Manifest.permission.SEND_SMS:
                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.READ_SMS:
                case Manifest.permission.RECEIVE_MMS:
                case Manifest.permission.RECEIVE_WAP_PUSH:
                    getPermissionBean(list, smsList, bean);
                    break;
                default:
                    // Ungrouped permissions keep their position and their own remarks.
                    list.add(bean);
                    break;
            }
        }
        return list;
    }

    /**
     * 权限去重
     */
    private static void getPermissionBean(List<PermissionBean> list, String[] permissions, PermissionBean bean) {
        // Looks for a bean of this group already in the result; the group member met first keeps
        // its name as the row's permission.
        PermissionBean perBean = getHasPermissionBean(list, permissions);
        boolean isExist = perBean != null;
        if (!isExist) {
            // A fresh copy takes the incoming name, so the merged row is named after the group's
            // first permission in input order: WRITE_CONTACTS before READ_CONTACTS gives a
            // WRITE_CONTACTS row.
            perBean = new PermissionBean();
            perBean.PermissionName = bean.PermissionName;
        }
        // Empty incoming remarks change nothing, and the first non-empty text is taken as is. A
        // later text that differs from the whole current remarks is appended after a newline, so
        // storage remarks "A" then "B" become "A\nB", while "A" twice stays "A".
        if (!TextUtils.isEmpty(bean.Remarks)) {
            if (TextUtils.isEmpty(perBean.Remarks)) {
                perBean.Remarks = bean.Remarks;
            } else if (!perBean.Remarks.equals(bean.Remarks)) {
                perBean.Remarks += "\n" + bean.Remarks;
            }
        }
        // The bean is added only after the remarks merge, and only when no bean of the group was
        // found, so each grouped permission set takes one entry in the result.
        if (!isExist) {
            list.add(perBean);
        }
    }

    /**
     * 获取组中的权限名称
     */
    public static String getGroupPermissionName(String permission) {
        // Maps each permission to one fixed member of its group: both storage permissions give
        // READ_EXTERNAL_STORAGE and all contacts permissions give WRITE_CONTACTS.
        // Single-permission groups map to themselves, and unknown names to an empty string.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return Manifest.permission.READ_CALENDAR;
            case Manifest.permission.CAMERA:
                return Manifest.permission.CAMERA;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return Manifest.permission.WRITE_CONTACTS;
            case Manifest.permission.RECORD_AUDIO:
                return Manifest.permission.RECORD_AUDIO;
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                return Manifest.permission.CALL_PHONE;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            case Manifest.permission.BODY_SENSORS:
                return Manifest.permission.BODY_SENSORS;
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_MMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
                return Manifest.permission.SEND_SMS;
            default:
                return "";
        }
    }

    public static boolean isBelong(String[] strArray, String string) {
        for (String s : strArray) {
            if (s == string) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 列表中第一个属于该权限组的权限bean，没有则返回null
     */
    public static PermissionBean getHasPermissionBean(List<PermissionBean> lPermission, String[] permissions) {
        // A null or empty list returns null at once, and the caller then creates a new group bean.
        if (lPermission != null && lPermission.size() > 0) {
            for (PermissionBean bean : lPermission) {
                for (String p : permissions) {
                    // The outer loop runs over the list, so the earliest list entry in the group
                    // wins, whichever group member it is.
                    if (bean.PermissionName.equals(p)) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }
}
