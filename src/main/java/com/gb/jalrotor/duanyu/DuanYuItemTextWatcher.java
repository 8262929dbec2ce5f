/*
 * Keeps one DuanYuItemRecord in step with an edit field: after each change the whole text is
 * copied into one of the record's three fields, chosen by fieldIndex. The before-change and
 * on-change callbacks do nothing.
 */
package com.gb.jalrotor.duanyu;

import android.text.Editable;
import android.text.TextWatcher;

import com.gb.jalrotor.dao.record.DuanYuItemRecord;

public final class DuanYuItemTextWatcher implements TextWatcher {
    public final int fieldIndex;
    public final DuanYuItemRecord record;

    public DuanYuItemTextWatcher(DuanYuItemRecord record, int fieldIndex) {
        this.fieldIndex = fieldIndex;
        this.record = record;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // Any index other than 0 and 1, negatives included, writes the description; e.g. index 2
        // or 7 sets DuanYuDesc.
        switch (fieldIndex) {
            case 0:
                record.setDuanYuFangWei(String.valueOf(editable));
                return;
            case 1:
                record.setDuanYuContent(String.valueOf(editable));
                return;
            default:
                record.setDuanYuDesc(String.valueOf(editable));
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
