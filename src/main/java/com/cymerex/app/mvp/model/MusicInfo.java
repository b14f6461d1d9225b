/*
 * Groups system sounds by group name for a music list; the outer MusicInfo has no fields and only
 * namespaces ChildListBean. Each SysSourceListBean is Parcelable, so a list of them can be handed
 * to another screen. Its parcel form carries the list state (play time, progress, playing,
 * checked) along with the sound's id, name, singer, duration and url, so the receiving screen sees
 * the same progress and selection.
 */
package com.cymerex.app.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Music list: groups of system sounds.
 */
public class MusicInfo {

    public static class ChildListBean {
        private String sysSourceGroupName;
        private List<SysSourceListBean> sysSourceList;

        public String getSysSourceGroupName() {
            return sysSourceGroupName;
        }

        public List<SysSourceListBean> getSysSourceList() {
            return sysSourceList;
        }

        /**
         * One sound; the play list goes to MusicPlayActivity as a ParcelableArrayList. timecost is
         * "mm:ss"; playTime, progress, playStatus and check are list state.
         */
        public static class SysSourceListBean implements Parcelable {
            private int sysSourceId;
            private String sysSourceName;
            private String singerName;
            private String timecost;
            private String url;
            private String playTime;
            private int progress;
            private boolean playStatus;
            private boolean check;

            /**
             * Lets instances be made without a Parcel; all fields start as null, 0 or false.
             */
            public SysSourceListBean() {
            }

            /**
             * Reads in the same order writeToParcel writes: the int id, five strings (name,
             * singer, timecost, url, playTime), the int progress, then two bytes for playStatus
             * and check. Changing one side alone shifts every later read.
             */
            protected SysSourceListBean(Parcel in) {
                sysSourceId = in.readInt();
                sysSourceName = in.readString();
                singerName = in.readString();
                timecost = in.readString();
                url = in.readString();
                playTime = in.readString();
                progress = in.readInt();
                playStatus = in.readByte() != 0;
                check = in.readByte() != 0;
            }

            public int getSysSourceId() {
                return sysSourceId;
            }

            public String getSysSourceName() {
                return sysSourceName;
            }

            public String getSingerName() {
                return singerName;
            }

            public String getTimecost() {
                return timecost;
            }

            public String getUrl() {
                return url;
            }

            public String getPlayTime() {
                return playTime;
            }

            public void setPlayTime(String playTime) {
                this.playTime = playTime;
            }

            public int getProgress() {
                return progress;
            }

            /**
             * progress is an int with no range check here; whatever the caller stores is kept and
             * parcelled as is.
             */
            public void setProgress(int progress) {
                this.progress = progress;
            }

            /**
             * Named getPlayStatus rather than isPlayStatus, so callers must use this exact name
             * for the boolean.
             */
            public boolean getPlayStatus() {
                return playStatus;
            }

            public void setPlayStatus(boolean playStatus) {
                this.playStatus = playStatus;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(sysSourceId);
                dest.writeString(sysSourceName);
                dest.writeString(singerName);
                dest.writeString(timecost);
                dest.writeString(url);
                dest.writeString(playTime);
                dest.writeInt(progress);
                dest.writeByte((byte) (playStatus ? 1 : 0));
                dest.writeByte((byte) (check ? 1 : 0));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Android finds this public static CREATOR by name when it unpacks a parcelled list of
             * sounds; newArray only allocates an empty array of the requested size.
             */
            public static final Creator<SysSourceListBean> CREATOR = new Creator<SysSourceListBean>() {
                @Override
                public SysSourceListBean createFromParcel(Parcel in) {
                    return new SysSourceListBean(in);
                }

                @Override
                public SysSourceListBean[] newArray(int size) {
                    return new SysSourceListBean[size];
                }
            };
        }
    }
}
