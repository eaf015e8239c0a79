/*
 * Positive-button handler for the first-use HDR notice dialog; clicking it dismisses the dialog.
 */
package com.jalravex.ads.omoshiroilib.ui;

import android.content.DialogInterface;

final class HdrFirstUseDialogListener implements DialogInterface.OnClickListener {
    final HdrToggleListener listener;

    HdrFirstUseDialogListener(HdrToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
