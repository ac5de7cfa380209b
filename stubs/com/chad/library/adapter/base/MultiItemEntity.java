package com.chad.library.adapter.base;

/**
 * Stand-in for the adapter library's MultiItemEntity (not served by any registry here): an item
 * whose view type BaseMultiItemQuickAdapter reads.
 */
public interface MultiItemEntity {
    int getItemType();
}
