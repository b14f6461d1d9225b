/*
 * Holds one response of area data: the current level, the levels offered, and a page of terminal
 * groups, each with a name and terminal count. No field has a setter or constructor argument, so
 * every value here is set only by reflection.
 */
package com.cymerex.app.mvp.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of areas (terminal groups) of a level, with the levels the user may pick from.
 */
public class AreaInfo {
    private int currentLevel;
    private List<Integer> areaLevelList;
    private TerminalGroupListBean terminalGroupList;

    public int getCurrentLevel() {
        return currentLevel;
    }

    public List<Integer> getAreaLevelList() {
        return areaLevelList;
    }

    public TerminalGroupListBean getTerminalGroupList() {
        return terminalGroupList;
    }

    public static class TerminalGroupListBean {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * Only this record type is Serializable, so a single group record can be written out on
         * its own.
         */
        public static class RecordsBean implements Serializable {
            private String terminalGroupName;
            private int terminalCount;

            public String getTerminalGroupName() {
                return terminalGroupName;
            }

            public int getTerminalCount() {
                return terminalCount;
            }
        }
    }
}
