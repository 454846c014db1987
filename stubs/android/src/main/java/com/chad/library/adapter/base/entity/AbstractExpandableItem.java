// Stand-in for BaseRecyclerViewAdapterHelper 2.x (AbstractExpandableItem): a small replacement
// written for this project's callers, not the real library.
package com.chad.library.adapter.base.entity;

/** Base of an expandable row; the subclass tells its level (header or child). */
public abstract class AbstractExpandableItem<T> {
    public abstract int getLevel();
}
