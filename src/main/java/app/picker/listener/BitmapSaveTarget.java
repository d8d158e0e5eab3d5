/*
 * Receives a bitmap from Glide at the requested size, writes it as a JPEG into the public Pictures
 * directory, and gives the file's Uri to the activity through onRequestDone. The loading frame is
 * hidden as soon as the bitmap arrives, whether or not the save then works. If the write fails,
 * the user sees a short error toast and onRequestDone is not called.
 */
package app.picker.listener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.picker.R;

import com.evrolix.multi.picker.activity.PickPickerActivity;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapSaveTarget extends CustomTarget<Bitmap> {
    public final PickPickerActivity activity;

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }

    /**
     * width and height go to CustomTarget as the size Glide should deliver the bitmap at.
     */
    public BitmapSaveTarget(PickPickerActivity pickPickerActivity, int width, int height) {
        super(width, height);
        this.activity = pickPickerActivity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        if (bitmap == null) {
            Intrinsics.checkNotNullParameter(bitmap, "resource");
            throw null;
        }
        FrameLayout frameLayout = (FrameLayout) this.activity.findCachedView(R.id.loading_frame_layout);
        Intrinsics.checkNotNullExpressionValue(frameLayout, "loading_frame_layout");
        frameLayout.setVisibility(View.GONE);
        Activity activity2 = this.activity;
        if (activity2 != null) {
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            Intrinsics.checkNotNullExpressionValue(externalStoragePublicDirectory, "Environment.getExternalS…nment.DIRECTORY_PICTURES)");
            // mkdirs also creates any missing parent folders. Its result is not checked, so a
            // failure here shows up as the write below failing.
            if (!externalStoragePublicDirectory.exists()) {
                externalStoragePublicDirectory.mkdirs();
            }
            // The name uses the current time in milliseconds, so a time of 12345 gives
            // Image_12345.jpeg; two saves in the same millisecond get the same name.
            File file = new File(externalStoragePublicDirectory, new StringBuilder().append("Image_").append(System.currentTimeMillis()).append(".jpeg").toString());
            String str = null;
            // Stays false if the stream cannot be opened or compress throws, and that leads to the
            // error toast.
            boolean saved = false;
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Quality 100 writes the JPEG at full quality. The bitmap stays Glide's, which may
                // hand it out again, so it is not recycled here.
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (saved) {
                String absolutePath = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "imageFile.absolutePath");
                // let the media scanner index the saved image
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(new File(absolutePath)));
                activity2.sendBroadcast(intent);
                str = file.getAbsolutePath();
            }
            // A non-null path means the save worked: the activity gets a file Uri for the saved
            // image and the method returns without a toast.
            if (str != null) {
                PickPickerActivity pickPickerActivity = this.activity;
                Uri fromFile = Uri.fromFile(new File(str));
                Intrinsics.checkNotNullExpressionValue(fromFile, "Uri.fromFile(File(filePath))");
                pickPickerActivity.onRequestDone(fromFile);
                return;
            }
            Activity activity3 = this.activity;
            String string = activity3.getString(R.string.photo_picker_error_pick_image);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.photo_picker_error_pick_image)");
            Toast.makeText(activity3, string, Toast.LENGTH_SHORT).show();
            return;
        }
        throw null;
    }
}
