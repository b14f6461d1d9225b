/*
 * Models a terminal group as an item of a multi-type list and as a Parcelable, so it can be
 * carried between Android components. The parcel constructor and writeToParcel read and write the
 * five fields in the same order (code, id, name, count, checked), and the static CREATOR lets
 * Android rebuild instances from a parcel.
 */
package com.cymerex.app.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A terminal group (area). Row type 1 in the device chooser; code is its key there.
 */
public class DeviceGroupInfo implements MultiItemEntity, Parcelable {
    private String code;
    private int terminalGroupId;
    private String terminalGroupName;
    private int terminalCount;
    private boolean checked;

    public String getCode() {
        return code;
    }

    public int getTerminalGroupId() {
        return terminalGroupId;
    }

    public String getTerminalGroupName() {
        return terminalGroupName;
    }

    public int getTerminalCount() {
        return terminalCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    public DeviceGroupInfo() {
    }

    /**
     * Builds a group from just its code and name; id and count stay 0 and checked stays false.
     */
    public DeviceGroupInfo(String code, String terminalGroupName) {
        this.code = code;
        this.terminalGroupName = terminalGroupName;
    }

    protected DeviceGroupInfo(Parcel in) {
        code = in.readString();
        terminalGroupId = in.readInt();
        terminalGroupName = in.readString();
        terminalCount = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(terminalGroupId);
        dest.writeString(terminalGroupName);
        dest.writeInt(terminalCount);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceGroupInfo> CREATOR = new Creator<DeviceGroupInfo>() {
        @Override
        public DeviceGroupInfo createFromParcel(Parcel in) {
            return new DeviceGroupInfo(in);
        }

        @Override
        public DeviceGroupInfo[] newArray(int size) {
            return new DeviceGroupInfo[size];
        }
    };
}
