/*
 * Wraps FM channel data; the outer classes hold no fields and only namespace FmSourceListBean.
 * Each channel has an id, name and url set only by reflection, plus play and listen flags that
 * screens can flip. Being Serializable, the whole bean, flags included, travels as an extra.
 */
package com.cymerex.app.mvp.model;

import java.io.Serializable;

/**
 * FM list: groups of FM channels.
 */
public class FmInfo {

    public static class ChildListBean {

        /**
         * One FM channel; handed to FmPlayActivity as a Serializable extra.
         */
        public static class FmSourceListBean implements Serializable {
            private int fmSourceId;
            private String fmSourceName;
            private boolean play;
            private boolean listen;
            private String url;

            public int getFmSourceId() {
                return fmSourceId;
            }

            public String getFmSourceName() {
                return fmSourceName;
            }

            public boolean isPlay() {
                return play;
            }

            public boolean isListen() {
                return listen;
            }

            public void setPlay(boolean play) {
                this.play = play;
            }

            public void setListen(boolean listen) {
                this.listen = listen;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
