/*
 * Stand-in for the crop library's screen (the library is not served by Maven Central), written
 * from HomeActivity's use: it reads the request from the "KEY_CROP_REQUEST" extra, writes the
 * whole source image to the request's destination as PNG and returns RESULT_OK with the
 * destination as data. It shows nothing and crops nothing away.
 */
package com.lyrebirdstudio.croppylib.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CroppyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CropRequest.Manual request = getIntent().getParcelableExtra("KEY_CROP_REQUEST");
        Bitmap bitmap = null;
        if (request != null) {
            try (InputStream in = getContentResolver().openInputStream(request.sourceUri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try (OutputStream out = getContentResolver().openOutputStream(request.destinationUri)) {
            if (out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                setResult(RESULT_OK, new Intent().setData(request.destinationUri));
            } else {
                setResult(RESULT_CANCELED);
            }
        } catch (IOException | SecurityException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
