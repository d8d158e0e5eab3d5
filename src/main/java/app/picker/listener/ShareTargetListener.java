/*
 * Handles a choice from the bottom sheet's app list: it closes the sheet first and then branches
 * on the package name. Entries matching the recent, folder or camera strings are menu actions, and
 * any other entry opens a GET_CONTENT image chooser aimed at the chosen component. Recent goes to
 * the activity's onFolderPicked. Folder hides the photo grid, clears it and resets the title when
 * the grid is showing. Camera only closes the sheet here.
 */
package app.picker.listener;

import android.content.ComponentName;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.picker.R;
import app.picker.adapter.AppListAdapter;
import app.picker.adapter.PhotoGridAdapter;

import com.evrolix.multi.picker.activity.PickPickerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ShareTargetListener implements AppListAdapter.OnAppSelectedListener {
    public final PickPickerActivity activity;
    public final BottomSheetDialog dialog;

    @Override
    public void onAppSelected(String packageName, ComponentName componentName) {
        if (packageName == null) {
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            throw null;
        }
        this.dialog.dismiss();
        if (Intrinsics.areEqual(packageName, this.activity.getString(R.string.photo_picker_recent))) {
            // onFolderPicked gets the recent string itself as the folder name, with null as its
            // second argument.
            this.activity.onFolderPicked(packageName, null);
        } else if (Intrinsics.areEqual(packageName, this.activity.getString(R.string.photo_picker_folder))) {
            RecyclerView recyclerView = (RecyclerView) this.activity.findCachedView(R.id.recycler_view_photo_list);
            Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_view_photo_list");
            // 0 is View.VISIBLE; when the grid is not showing, the folder entry does nothing
            // beyond closing the sheet.
            if (recyclerView.getVisibility() == 0) {
                PickPickerActivity pickPickerActivity = this.activity;
                pickPickerActivity.hideWithAnimation((RecyclerView) pickPickerActivity.findCachedView(R.id.recycler_view_photo_list));
                // photoAdapter and the action bar must both exist here, because either being null
                // throws after the grid has already started to hide.
                PhotoGridAdapter photoAdapter = this.activity.photoAdapter;
                if (photoAdapter != null) {
                    photoAdapter.clearItems();
                    ActionBar actionBar = this.activity.getSupportActionBar();
                    if (actionBar != null) {
                        Intrinsics.checkNotNullExpressionValue(actionBar, "supportActionBar!!");
                        actionBar.setTitle(this.activity.getResources().getString(R.string.photo_picker_app_name));
                        MenuItem menuItem = this.activity.viewToggleItem;
                        // A null viewToggleItem is skipped and not treated as an error.
                        if (menuItem != null) {
                            menuItem.setVisible(true);
                            return;
                        }
                        return;
                    }
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.throwNpe();
                throw null;
            }
        } else if (!Intrinsics.areEqual(packageName, this.activity.getString(R.string.photo_picker_camera))) {
            Intent intent = new Intent();
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setAction("android.intent.action.GET_CONTENT");
            intent.setType("image/*");
            // The inner intent is pinned to the chosen component, then wrapped in a chooser titled
            // with the select-photo string and started with request code 1006.
            intent.setComponent(componentName);
            PickPickerActivity pickPickerActivity2 = this.activity;
            pickPickerActivity2.startActivityForResult(Intent.createChooser(intent, pickPickerActivity2.getString(R.string.photo_picker_select_photo)), 1006);
            FrameLayout frameLayout = (FrameLayout) this.activity.findCachedView(R.id.loading_frame_layout);
            Intrinsics.checkNotNullExpressionValue(frameLayout, "loading_frame_layout");
            // Shows the same loading frame that BitmapSaveTarget hides once it receives a bitmap.
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    public ShareTargetListener(PickPickerActivity pickPickerActivity, BottomSheetDialog dialog) {
        this.activity = pickPickerActivity;
        this.dialog = dialog;
    }
}
