/*
 * Plain holder: the constructor sets the three strings once and the getters only read them back.
 * Nothing is checked, so null or empty values pass through unchanged.
 */
package com.zennora.wififree.model;

/**
 * One device found in the ARP table: its display name, its IP (the id) and its MAC address.
 */
public class Devices {
    private String deviceName;
    private String deviceId;
    private String deviceMac;

    public Devices(String deviceName, String deviceId, String deviceMac) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }
}
