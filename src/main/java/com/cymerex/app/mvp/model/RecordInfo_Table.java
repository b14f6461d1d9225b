/*
 * Exposes each stored RecordInfo column as a typed DBFlow Property, named by its column string,
 * for building conditions and orderings such as RecordInfo_Table.upLoad.eq(false). Each column
 * string must match the RecordInfo field name exactly, or queries refer to columns that do not
 * exist.
 */
package com.cymerex.app.mvp.model;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * RecordInfo 表的列，按 DBFlow 注解处理器生成的形式写出
 */
public final class RecordInfo_Table {

    public static final Property<Integer> id = new Property<Integer>(RecordInfo.class, "id");

    public static final Property<String> url = new Property<String>(RecordInfo.class, "url");

    public static final Property<String> recordingName = new Property<String>(RecordInfo.class, "recordingName");

    public static final Property<String> createTime = new Property<String>(RecordInfo.class, "createTime");

    public static final Property<Integer> millisecond = new Property<Integer>(RecordInfo.class, "millisecond");

    public static final Property<String> timecost = new Property<String>(RecordInfo.class, "timecost");

    public static final Property<Boolean> upLoad = new Property<Boolean>(RecordInfo.class, "upLoad");

    public static final Property<Integer> fileSaveType = new Property<Integer>(RecordInfo.class, "fileSaveType");

    public static final Property<String> operationId = new Property<String>(RecordInfo.class, "operationId");

    /**
     * The class holds only constants and is never instantiated.
     */
    private RecordInfo_Table() {
    }
}
