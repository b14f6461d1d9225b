/*
 * Models a terminal as a list item of type 2 and as a Parcelable. All thirteen fields go into the
 * parcel and come back in one fixed order, including the list-only showMore and checked flags, so
 * a device keeps its expanded and selected state when passed between screens. Name, type name,
 * ssid, showMore and checked have setters; the rest are read-only and set only by reflection or by
 * the parcel constructor.
 */
package com.cymerex.app.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A terminal (device). Row type 2 in the device chooser. offineStatus 0 means offline; playType
 * "None" means idle. showMore and checked are list state only.
 */
public class DeviceInfo implements MultiItemEntity, Parcelable {
    private String deviceId;
    private int terminalId;
    private String terminalName;
    private String terminalTypeName;
    private String ssid;
    private int terminalType;
    private int volume;
    private int terminalGroupId;
    private int offineStatus;
    private String address;
    private String playType;
    private boolean showMore;
    private boolean checked;

    public String getDeviceId() {
        return deviceId;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getTerminalTypeName() {
        return terminalTypeName;
    }

    public void setTerminalTypeName(String terminalTypeName) {
        this.terminalTypeName = terminalTypeName;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public int getVolume() {
        return volume;
    }

    public int getTerminalGroupId() {
        return terminalGroupId;
    }

    public int getOffineStatus() {
        return offineStatus;
    }

    public String getAddress() {
        return address;
    }

    public String getPlayType() {
        return playType;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    public DeviceInfo() {
    }

    /**
     * Builds a minimal device with just id and name; every int field stays 0, which the class note
     * reads as offline for offineStatus.
     */
    public DeviceInfo(String deviceId, String terminalName) {
        this.deviceId = deviceId;
        this.terminalName = terminalName;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; adding a field means adding
     * it at the same position in both, or every later field reads the wrong bytes.
     */
    protected DeviceInfo(Parcel in) {
        deviceId = in.readString();
        terminalId = in.readInt();
        terminalName = in.readString();
        terminalTypeName = in.readString();
        ssid = in.readString();
        terminalType = in.readInt();
        volume = in.readInt();
        terminalGroupId = in.readInt();
        offineStatus = in.readInt();
        address = in.readString();
        playType = in.readString();
        // The two list flags are restored from single bytes; nonzero means true.
        showMore = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeInt(terminalId);
        dest.writeString(terminalName);
        dest.writeString(terminalTypeName);
        dest.writeString(ssid);
        dest.writeInt(terminalType);
        dest.writeInt(volume);
        dest.writeInt(terminalGroupId);
        dest.writeInt(offineStatus);
        dest.writeString(address);
        dest.writeString(playType);
        dest.writeByte((byte) (showMore ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR by name to unmarshal DeviceInfo, for example
     * from a parcelled list extra.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
