package com.cyjh.ddysdk.ddyobs;

/** Stand-in for the com.cyjh SDK's cloud-storage module (see README); the code only declares a field of this type. */
public class ObsRequestHelper {
}
