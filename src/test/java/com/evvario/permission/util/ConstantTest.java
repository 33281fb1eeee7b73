/*
 * Checks Constant's permission helpers. handlerPermissionList folds requests into merged entries
 * with joined remarks, and getPermissionNames builds one readable sentence of group names.
 */
package com.evvario.permission.util;

import static org.junit.Assert.assertEquals;

import android.Manifest;

import com.evvario.permission.bean.PermissionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

    private static PermissionBean bean(String permission, String remarks) {
        // Only the permission name and remarks are set; other fields keep their defaults.
        PermissionBean bean = new PermissionBean();
        bean.PermissionName = permission;
        bean.Remarks = remarks;
        return bean;
    }

    /** One entry per group, in the order groups first appear, with the group's distinct remarks joined. */
    @Test
    public void requestsOfOneGroupMergeIntoItsFirstEntry() {
        // Six requests give four entries: index 0 is WRITE_EXTERNAL_STORAGE with
        // READ_EXTERNAL_STORAGE folded in and remarks "上传\n下载"; index 1 is the first CAMERA; index
        // 2 is READ_CONTACTS with GET_ACCOUNTS folded in and the repeated "好友" kept once; index 3
        // is the second CAMERA, with null remarks, as its own entry.
        List<PermissionBean> asked = new ArrayList<>();
        asked.add(bean(Manifest.permission.WRITE_EXTERNAL_STORAGE, "上传"));
        asked.add(bean(Manifest.permission.CAMERA, null));
        asked.add(bean(Manifest.permission.READ_EXTERNAL_STORAGE, "下载"));
        asked.add(bean(Manifest.permission.READ_CONTACTS, "好友"));
        asked.add(bean(Manifest.permission.GET_ACCOUNTS, "好友"));
        asked.add(bean(Manifest.permission.CAMERA, null));

        List<PermissionBean> merged = Constant.handlerPermissionList(asked);
        assertEquals(4, merged.size());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, merged.get(0).PermissionName);
        assertEquals("上传\n下载", merged.get(0).Remarks);
        assertEquals(Manifest.permission.CAMERA, merged.get(1).PermissionName);
        assertEquals(Manifest.permission.READ_CONTACTS, merged.get(2).PermissionName);
        assertEquals("好友", merged.get(2).Remarks);
        assertEquals(Manifest.permission.CAMERA, merged.get(3).PermissionName);
        // Three groups are joined with the Chinese comma between the first ones and 和 before the
        // last.
        assertEquals("位置权限，相机权限和存储权限", Constant.getPermissionNames(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
