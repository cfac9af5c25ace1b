package com.jaldano.DV4036.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One device slot of the home screen: the camera's WiFi name and the BSSID of its access point.
 * The id is the slot number, assigned by the app.
 */
@DatabaseTable(tableName = "device")
public class DeviceBean {
    @DatabaseField(id = true, columnName = "dv_id")
    private int id;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "ssid")
    private String ssid;
    @DatabaseField(columnName = "address")
    private String address;

    public DeviceBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
