package com.cyjh.ddysdk.device.base.constants;

/** Stand-in for the com.cyjh cloud-phone SDK (see README): why a device call failed. */
public enum DdyDeviceErrorConstants {
    DDE_Exception_Param, DDE_App_Net_Failure, DDE_Device_Offline, DDE_Command_Failure
}
