/*
 * Opens DuanYuDetailActivity from the clicked view's own context on each click; the intent carries
 * no extras, so every click opens the same screen.
 */
package com.gb.jalrotor.duanyu;

import android.content.Intent;
import android.view.View;

public final class DuanYuDetailClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        DuanYuActivity.Companion companion = DuanYuActivity.Companion;
        Intent intent = new Intent(v.getContext(), DuanYuDetailActivity.class);
        v.getContext().startActivity(intent);
    }
}
