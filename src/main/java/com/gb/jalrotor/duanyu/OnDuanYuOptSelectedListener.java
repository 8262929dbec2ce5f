package com.gb.jalrotor.duanyu;

import com.gb.jalrotor.dao.record.DuanYuRecord;

/**
 * Receives the option chosen on a set's row: 0 make default, 1 edit, 2 delete.
 */
public interface OnDuanYuOptSelectedListener {
    void onOptSelected(int option, DuanYuRecord record);
}
