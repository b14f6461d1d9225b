/*
 * A fieldless list item whose fixed type 3 lets the adapter draw a separator layout.
 */
package com.cymerex.app.mvp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Separator row (type 3) between groups and devices.
 */
public class EmptyInfo implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 3;
    }
}
