/*
 * Handles the clear-all button for the selected photos. When the activity's selected adapter holds
 * at least one photo, a Material dialog asks for confirmation, and the positive button clears the
 * adapter, refreshes the activity's count and closes the dialog. With no selected photos, a tap
 * does nothing. The negative button only closes the dialog, through the shared
 * DismissClickListener.
 */
package app.picker.listener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;


import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.picker.R;
import app.picker.adapter.SelectedPhotosAdapter;

import com.evrolix.multi.picker.activity.PickPickerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ClearAllClickListener implements View.OnClickListener {
    public final PickPickerActivity activity;

    public ClearAllClickListener(PickPickerActivity pickPickerActivity) {
        this.activity = pickPickerActivity;
    }

    @Override
    public final void onClick(View view) {
        SelectedPhotosAdapter selectedAdapter = this.activity.selectedAdapter;
        // selectedAdapter must be set on the activity before this listener gets a click, because a
        // null adapter throws.
        if (selectedAdapter == null) {
            Intrinsics.throwNpe();
            throw null;
        } else if (selectedAdapter.getItemCount() > 0) {
            PickPickerActivity pickPickerActivity = this.activity;
            // The activity's dialogTheme styles the dialog.
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(pickPickerActivity, pickPickerActivity.dialogTheme);
            builder.setTitle(this.activity.getString(R.string.photo_picker_clear_all_selected));
            builder.setMessage(this.activity.getString(R.string.photo_picker_clear_all_warn));
            DialogInterface.OnClickListener clearListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // The adapter is read again when the button is pressed and not captured
                    // earlier, so the dialog acts on whatever adapter the activity holds at that
                    // moment.
                    SelectedPhotosAdapter selectedAdapter = ClearAllClickListener.this.activity.selectedAdapter;
                    if (selectedAdapter != null) {
                        selectedAdapter.clearPhotos();
                        // updateItemCount runs after clearPhotos so that it sees the emptied
                        // adapter.
                        ClearAllClickListener.this.activity.updateItemCount();
                        dialogInterface.dismiss();
                        return;
                    }
                    Intrinsics.throwNpe();
                    throw null;
                }
            };
            builder.setPositiveButton(R.string.photo_picker_clear_all, clearListener);
            DismissClickListener dismissListener = DismissClickListener.instance;
            builder.setNegativeButton(R.string.photo_picker_no, dismissListener);
            Dialog dialog = builder.create();
            Intrinsics.checkNotNullExpressionValue(dialog, "MaterialAlertDialogBuild…                .create()");
            dialog.show();
        }
    }
}
