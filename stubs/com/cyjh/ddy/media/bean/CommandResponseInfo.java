package com.cyjh.ddy.media.bean;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): a device's reply on the control socket. */
public class CommandResponseInfo {
    public String command;
    public String data;

    public CommandResponseInfo(String command, String data) {
        this.command = command;
        this.data = data;
    }
}
