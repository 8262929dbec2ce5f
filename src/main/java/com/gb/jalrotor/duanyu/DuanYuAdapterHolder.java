/*
 * Wraps a DuanYuItemListAdapter in a DuanYuListener, an interface that declares no methods.
 */
package com.gb.jalrotor.duanyu;

public final class DuanYuAdapterHolder implements DuanYuListener {
    public final DuanYuItemListAdapter adapter;

    public DuanYuAdapterHolder(DuanYuItemListAdapter adapter) {
        this.adapter = adapter;
    }
}
