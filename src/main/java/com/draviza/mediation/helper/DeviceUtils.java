package com.draviza.mediation.helper;

public class DeviceUtils {

    /**
     * @return the name of the method that calls this one
     */
    public static String getMethodName() {
        return Thread.currentThread().getStackTrace()[2].getMethodName();
    }
}
