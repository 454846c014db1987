// Stand-in for BaseRecyclerViewAdapterHelper 2.x (MultiItemEntity): a small replacement written for
// this project's callers, not the real library.
package com.chad.library.adapter.base.entity;

/** A row of a BaseMultiItemQuickAdapter; its item type picks the row layout. */
public interface MultiItemEntity {
    int getItemType();
}
