package ru.ralvaren.ceilings1c.alarm;

import android.bluetooth.BluetoothDevice;

/**
 * Row of the list of paired Bluetooth devices: the device name, its MAC address and the device.
 */
public class TodoBl {
    private String name;
    private String adres; // MAC-адрес
    private BluetoothDevice device;

    public TodoBl(String name, String adres, BluetoothDevice device) {
        this.name = name;
        this.adres = adres;
        this.device = device;
    }

    public String getName() {
        return name;
    }

    public String getAdres() {
        return adres;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
