/*
 * Dialog button handler that only closes the dialog; it holds no state, so one shared instance
 * serves every dialog that uses it.
 */
package app.picker.listener;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }
}
