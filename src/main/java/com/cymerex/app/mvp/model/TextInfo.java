/*
 * Plain data holders for a list of broadcast texts, where each text can be passed between screens
 * as a Parcelable. Every text carries an id, a name, its content and a play flag that the caller
 * sets with setPlay. A text is rebuilt on the receiving side through CREATOR, which calls the
 * protected Parcel constructor.
 */
package com.cymerex.app.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text list: groups of broadcast texts.
 */
public class TextInfo {

    public static class ChildListBean {

        /**
         * One text; handed to TextPlayActivity as a Parcelable extra.
         */
        public static class TextSourceListBean implements Parcelable {
            private int textSourceId;
            private String textName;
            private String textContent;
            private boolean play;

            public TextSourceListBean() {
            }

            /**
             * Reads the fields in the same order writeToParcel wrote them: int, string, string,
             * byte. Changing the order on one side only would put values into the wrong fields.
             */
            protected TextSourceListBean(Parcel in) {
                textSourceId = in.readInt();
                textName = in.readString();
                textContent = in.readString();
                // play is carried as a byte because it is written as 1 for true and 0 for false,
                // so any nonzero byte reads back as true.
                play = in.readByte() != 0;
            }

            public int getTextSourceId() {
                return textSourceId;
            }

            public String getTextName() {
                return textName;
            }

            public String getTextContent() {
                return textContent;
            }

            public boolean isPlay() {
                return play;
            }

            public void setPlay(boolean play) {
                this.play = play;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(textSourceId);
                dest.writeString(textName);
                dest.writeString(textContent);
                dest.writeByte((byte) (play ? 1 : 0));
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Android needs this static CREATOR to rebuild a TextSourceListBean from a Parcel;
             * newArray only allocates an empty array of the given size.
             */
            public static final Creator<TextSourceListBean> CREATOR = new Creator<TextSourceListBean>() {
                @Override
                public TextSourceListBean createFromParcel(Parcel in) {
                    return new TextSourceListBean(in);
                }

                @Override
                public TextSourceListBean[] newArray(int size) {
                    return new TextSourceListBean[size];
                }
            };
        }
    }
}
