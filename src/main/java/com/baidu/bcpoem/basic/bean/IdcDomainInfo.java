/*
 * Serializable record of one data centre's network lines, read only through getters; nothing here
 * parses the strings or chooses among them.
 */
package com.baidu.bcpoem.basic.bean;

import java.io.Serializable;

/** The carrier lines ("host:port") of one data centre. */
public class IdcDomainInfo implements Serializable {
    public String id;
    public String idcCode;
    public String cmccLine;
    public String cuLine;
    public String ctLine;
    /**
     * Stored separately from the three carrier-specific lines.
     */
    public String defaultLine;

    public String getId() {
        return id;
    }

    public String getIdcCode() {
        return idcCode;
    }

    public String getCmccLine() {
        return cmccLine;
    }

    public String getCuLine() {
        return cuLine;
    }

    public String getCtLine() {
        return ctLine;
    }

    public String getDefaultLine() {
        return defaultLine;
    }
}
