package app.picker.listener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertController;

import app.picker.R;
import app.picker.adapter.SelectedPhotosAdapter;

import com.evrolix.multi.picker.activity.PickPickerActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Asks for confirmation before clearing every selected photo. With no selection the click does
 * nothing.
 */
public final class ClearAllClickListener implements View.OnClickListener {
    public final PickPickerActivity activity;

    public ClearAllClickListener(PickPickerActivity pickPickerActivity) {
        this.activity = pickPickerActivity;
    }

    @Override
    public final void onClick(View view) {
        SelectedPhotosAdapter selectedAdapter = this.activity.selectedAdapter;
        // selectedAdapter must be set before this listener can fire, or the click ends in a
        // NullPointerException.
        if (selectedAdapter == null) {
            Intrinsics.throwNpe();
            throw null;
        } else if (selectedAdapter.g() > 0) {
            PickPickerActivity pickPickerActivity = this.activity;
            e.g.b.d.z.b builder = new e.g.b.d.z.b(pickPickerActivity, pickPickerActivity.dialogTheme);
            // title and message are written straight into the builder's alert params
            builder.a_5.f = this.activity.getString(R.string.photo_picker_clear_all_selected);
            builder.a_5.h = this.activity.getString(R.string.photo_picker_clear_all_warn);
            // Confirm path: clears the selection, then refreshes the item count so the shown count
            // matches the emptied adapter, then closes the dialog.
            DialogInterface.OnClickListener clearListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    SelectedPhotosAdapter selectedAdapter = ClearAllClickListener.this.activity.selectedAdapter;
                    if (selectedAdapter != null) {
                        selectedAdapter.clearPhotos();
                        ClearAllClickListener.this.activity.updateItemCount();
                        dialogInterface.dismiss();
                        return;
                    }
                    Intrinsics.throwNpe();
                    throw null;
                }
            };
            AlertController.b params = builder.a_5;
            params.i = params.a.getText(R.string.photo_picker_clear_all);
            params.j = clearListener;
            // The negative button only dismisses, through the shared DismissClickListener
            // instance.
            DismissClickListener dismissListener = DismissClickListener.instance;
            params.k = params.a.getText(R.string.photo_picker_no);
            params.l = dismissListener;
            Dialog dialog = builder.a();
            Intrinsics.checkNotNullExpressionValue(dialog, "MaterialAlertDialogBuild…                .create()");
            dialog.show();
        }
    }
}
