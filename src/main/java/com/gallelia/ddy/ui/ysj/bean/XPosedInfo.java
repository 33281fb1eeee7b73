/*
 * Plain holder with public fields and no logic. xm holds one XmInfo, which groups a numeric
 * status, several flags, two string lists and a long lastUpdate alongside pretty-printed strings.
 */
package com.gallelia.ddy.ui.ysj.bean;

import java.util.List;

public class XPosedInfo {
    public XmInfo xm;



    public static class XmInfo {
        public int status;
        public String statusPretty;
        public String load;
        public String loadType;
        public String version;
        public long lastUpdate;
        public String lastUpdatePretty;
        public boolean antiDetect;
        public String mode;
        public List<String> autoModule;
        public List<String> moduleList;
        public boolean obfs;
        public boolean enableConfig;
        public boolean obfsConfig;
        public boolean legacyCompat;
        public boolean disableDebugInterpret;
    }
}
