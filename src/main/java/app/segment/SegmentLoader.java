/*
 * Background loader that turns an image URI into three labeled bitmaps: the decoded original, a
 * mask where pixels the model labels 0 are transparent, and the original cut out by that mask.
 * loadInBackground first obtains the shared SegmenterImpl from SegmenterHolder and builds its
 * interpreter from a frozen graph asset. It then resolves the URI to a file path and decodes a
 * downsampled bitmap. A grayscale copy is scaled so its longer side is 513, fed as "ImageTensor",
 * and the "SemanticPredictions" labels are read back. The resulting mask is fitted to the decoded
 * size and applied with Porter-Duff DST_IN.
 */
package app.segment;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.tordevik.neonphotoeditor.R;

import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import androidx.loader.content.AsyncTaskLoader;

import org.tensorflow.DataType;
import org.tensorflow.Graph;
import org.tensorflow.Operation;
import org.tensorflow.Output;
import org.tensorflow.Session;
import org.tensorflow.Tensor;
import org.tensorflow.contrib.android.RunStats;
import org.tensorflow.contrib.android.TensorFlowInferenceInterface;
import org.tensorflow.types.UInt8;

import app.util.text.TextHelper;

public class SegmentLoader extends AsyncTaskLoader<List<LabeledBitmap>> {

    public Context context;
    public Uri uri;

    public SegmentLoader(Context context, Uri uri) {
        super(context);
        this.context = context;
        this.uri = uri;
    }

    /**
     * On success the list always holds three entries in this order: original, mask and cropped,
     * and the last two may wrap null bitmaps. It returns null when the context, resources or uri
     * is missing, the model asset can't be opened, the URI maps to no path, or the file doesn't
     * decode; inference errors propagate as exceptions.
     */
    @Override
    public List<LabeledBitmap> loadInBackground() {
        Context context = this.context;
        if (context == null) {
            return null;
        }

        Segmenter instance;
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        if (this.uri == null) {
            return null;
        }
        // The singleton is created lazily under the holder's class lock, so concurrent loaders end
        // up sharing one instance.
        synchronized (SegmenterHolder.class) {
            if (SegmenterHolder.instance != null) {
                instance = SegmenterHolder.instance;
            } else {
                instance = new SegmenterImpl();
                SegmenterHolder.instance = instance;
            }
        }
        Context context2 = this.context;
        // Assumes the holder only ever contains a SegmenterImpl; any other Segmenter would fail
        // this cast.
        SegmenterImpl segmenterImpl = (SegmenterImpl) instance;
        if (segmenterImpl == null) {
            throw null;
        }
        // Load the segmentation graph from the assets
        InputStream open = null;
        try {
            // An asset that can't be opened leaves open null, which ends the load with null below.
            open = context2.getAssets().open("tflite/frozen_inference_graph.pb");
        } catch (IOException ignored) {
        }
        boolean modelLoaded;
        if (open != null) {
            // The shared instance builds its interpreter on the first load; later loads reuse it.
            synchronized (segmenterImpl) {
                // Checked again inside the lock so two first-time loads can't both build an
                // interpreter; once it exists, later loads only open and close the asset.
                if (segmenterImpl.interpreter == null) {
                    segmenterImpl.interpreter = new TensorFlowInferenceInterface(open);
                }
            }
            if (segmenterImpl.interpreter != null) {
                Graph graph = segmenterImpl.interpreter.a_5;
                if (graph != null) {
                    // Walks every operation and its outputs without using them
                    Graph.OperationIterator iterator = new Graph.OperationIterator(graph);
                    while (iterator.hasNext()) {
                        Operation operation = iterator.c;
                        iterator.a();
                        Graph.Reference ref = operation.b.m();
                        int numOutputs;
                        try {
                            numOutputs = Operation.numOutputs(operation.a);
                        } finally {
                            ref.close();
                        }
                        for (int output = 0; output < numOutputs; output++) {
                        }
                    }
                }
                Graph graph2 = segmenterImpl.interpreter.a_5;
                if (graph2 != null && !TextUtils.isEmpty("ImageTensor")) {
                    graph2.a("ImageTensor");
                }
                try {
                    // The stream is closed only after the interpreter exists; a close failure is
                    // printed and the load continues.
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                modelLoaded = true;
            } else {
                modelLoaded = false;
            }
        } else {
            modelLoaded = false;
        }

        if (!modelLoaded) {
            return null;
        }
        Context context3 = this.context;
        Uri uri2 = this.uri;
        String path = null;
        // Maps the URI to a filesystem path. External-storage documents use their id, so
        // "primary:DCIM/a.jpg" becomes the external storage directory plus "/DCIM/a.jpg". Download
        // documents are looked up by numeric id under the public downloads URI, and media
        // documents by "_id=?" in the image, video or audio collection. Plain content URIs use
        // their data column and file URIs their path; anything else leaves path null.
        if (DocumentsContract.isDocumentUri(context3, uri2)) {
            if ("com.android.externalstorage.documents".equals(uri2.getAuthority())) {
                String[] split = DocumentsContract.getDocumentId(uri2).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (!"com.android.providers.downloads.documents".equals(uri2.getAuthority())) {
                if ("com.android.providers.media.documents".equals(uri2.getAuthority())) {
                    String[] split2 = DocumentsContract.getDocumentId(uri2).split(":");
                    String type = split2[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    path = AppUtils.getDataColumn(context3, contentUri, "_id=?", new String[]{split2[1]});
                }
            } else {
                String documentId = DocumentsContract.getDocumentId(uri2);
                // Long.valueOf requires the document id to be a decimal number; otherwise
                // NumberFormatException propagates out of the load.
                uri2 = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                path = AppUtils.getDataColumn(context3, uri2, null, null);
            }
        } else if (!"content".equalsIgnoreCase(uri2.getScheme())) {
            if ("file".equalsIgnoreCase(uri2.getScheme())) {
                path = uri2.getPath();
            }
        } else {
            path = AppUtils.getDataColumn(context3, uri2, null, null);
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        boolean portrait = false;
        if (!TextUtils.isEmpty(path)) {
            // A bounds-only decode reads the size without allocating pixels; only strictly taller
            // images use the vertical dimension resources, so a square image counts as horizontal.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outHeight > options.outWidth) {
                portrait = true;
            }
        }
        int dimensionPixelSize = resources.getDimensionPixelSize(portrait ? R.dimen.image_width_v : R.dimen.image_width_h);
        int dimensionPixelSize2 = resources.getDimensionPixelSize(portrait ? R.dimen.image_height_v : R.dimen.image_height_h);
        Bitmap bitmap;
        if (TextUtils.isEmpty(path)) {
            bitmap = null;
        } else {
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options2);
            int outHeight = options2.outHeight;
            int outWidth = options2.outWidth;
            int sampleSize = 1;
            // Finds the largest power of two that keeps both halved sides at or above the target.
            // For a 4000x3000 file and a 1000x750 target, the halves 2000x1500 pass at 1 and 2 and
            // fail at 4 (500 < 1000), so sampleSize is 4 and the decode is about 1000x750.
            if (outHeight > dimensionPixelSize2 || outWidth > dimensionPixelSize) {
                int halfHeight = outHeight / 2;
                int halfWidth = outWidth / 2;
                while (halfHeight / sampleSize >= dimensionPixelSize2 && halfWidth / sampleSize >= dimensionPixelSize) {
                    sampleSize *= 2;
                }
            }
            options2.inSampleSize = sampleSize;
            options2.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options2);
        }
        // A file that BitmapFactory can't decode ends the load with null.
        if (bitmap == null) {
            return null;
        }
        ArrayList<LabeledBitmap> arrayList = new ArrayList<>();
        arrayList.add(new LabeledBitmap(R.string.label_original, bitmap));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scales so the longer side becomes 513: a 1000x750 bitmap gives 0.513 and a 513x385 model
        // input (384.75 rounded). Smaller images are scaled up the same way.
        float max = 513 / ((float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int round = Math.round(((float) width) * max);
        int round2 = Math.round(max * ((float) height));
        Bitmap createBitmap = Bitmap.createBitmap(round, round2, Bitmap.Config.ARGB_8888);
        new Canvas(createBitmap).drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, round, round2), null);
        SegmenterImpl segmenterImpl2 = (SegmenterImpl) instance;
        Bitmap mask = null;
        // mask stays null when no interpreter exists or the scaled bitmap is missing.
        if (!(segmenterImpl2.interpreter == null || createBitmap == null)) {
            int inputWidth = createBitmap.getWidth();
            int inputHeight = createBitmap.getHeight();
            int grayHeight = createBitmap.getHeight();
            // Grayscale copy of the scaled image is what the model gets
            Bitmap grayBitmap = Bitmap.createBitmap(createBitmap.getWidth(), grayHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(grayBitmap);
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 turns the color filter into a grayscale conversion applied while the
            // copy is drawn.
            colorMatrix.setSaturation(0.0f);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(createBitmap, 0.0f, 0.0f, paint);
            // Inference runs only when both sides are within 513; otherwise mask stays null, and
            // the mask and cropped entries hold null.
            if (inputWidth <= 513 && inputHeight <= 513) {
                int pixelCount = inputWidth * inputHeight;
                int[] pixels = new int[pixelCount];
                byte[] rgbBytes = new byte[(pixelCount * 3)];
                int[] labels = new int[pixelCount];
                // getPixels with stride inputWidth fills pixels row by row, so index p equals
                // y*inputWidth+x.
                grayBitmap.getPixels(pixels, 0, inputWidth, 0, 0, inputWidth, inputHeight);
                for (int p = 0; p < pixelCount; p++) {
                    int pixel = pixels[p];
                    int offset = p * 3;
                    // Each ARGB int is unpacked into red, green and blue bytes and its alpha is
                    // dropped; after desaturation the three match, so 0xFF808080 yields 0x80,
                    // 0x80, 0x80.
                    rgbBytes[offset] = (byte) ((pixel >> 16) & 255);
                    rgbBytes[offset + 1] = (byte) ((pixel >> 8) & 255);
                    rgbBytes[offset + 2] = (byte) (pixel & 255);
                }
                // One load at a time feeds, runs and fetches on the shared interpreter.
                synchronized (segmenterImpl2) {
                    TensorFlowInferenceInterface feedInterface = segmenterImpl2.interpreter;
                    // The shape is batch 1, height, width and 3 channels, which matches the
                    // row-major RGB byte layout built above.
                    long[] dims = new long[]{1, (long) inputHeight, (long) inputWidth, 3};
                    if (feedInterface == null) {
                        throw null;
                    }
                    // The bytes become a UInt8 tensor registered under the "ImageTensor" operation
                    // on the interface's Runner. The name and tensor are also kept in the
                    // interface's lists, and that name list is what the error log reports as
                    // inputs.
                    Tensor inputTensor = Tensor.a(UInt8.class, dims, ByteBuffer.wrap(rgbBytes));
                    TensorFlowInferenceInterface.TensorId inputId = TensorFlowInferenceInterface.TensorId.a("ImageTensor");
                    Session.Runner feedRunner = feedInterface.c;
                    String inputName = inputId.a;
                    int inputIndex = inputId.b;
                    Operation inputOperation = feedRunner.a(inputName);
                    feedRunner.a_5.add(new Output(inputOperation, inputIndex));
                    feedRunner.b.add(inputTensor);
                    feedInterface.d.add("ImageTensor");
                    feedInterface.e_3.add(inputTensor);
                    TensorFlowInferenceInterface runInterface = segmenterImpl2.interpreter;
                    // Only "SemanticPredictions" is requested. Its name joins the interface's
                    // output-name list and an Output for it is added to the Runner; the order of
                    // that list later decides which result tensor is read.
                    String[] outputNames = {"SemanticPredictions"};
                    runInterface.b();
                    for (int n = 0; n < 1; n++) {
                        String outputName = outputNames[n];
                        runInterface.f.add(outputName);
                        TensorFlowInferenceInterface.TensorId outputId = TensorFlowInferenceInterface.TensorId.a(outputName);
                        Session.Runner fetchRunner = runInterface.c;
                        String fetchName = outputId.a;
                        int fetchIndex = outputId.b;
                        Operation outputOperation = fetchRunner.a(fetchName);
                        fetchRunner.c.add(new Output(outputOperation, fetchIndex));
                    }
                    try {
                        try {
                            Session.Runner runner = runInterface.c;
                            // The run's result tensors are stored on the interface, and its
                            // metadata is added to a lazily created RunStats under that object's
                            // lock.
                            runner.e_3 = RunStats.c;
                            Session.Run run = runner.b(true);
                            runInterface.g = run.a;
                            if (runInterface.h == null) {
                                runInterface.h = new RunStats();
                            }

                            RunStats runStats = runInterface.h;
                            byte[] metadata = run.b;
                            synchronized (runStats) {
                                RunStats.add(runStats.b, metadata);
                            }
                        } catch (RuntimeException e) {
                            // Failures are logged with the joined input and output names, then
                            // rethrown.
                            Log.e("TensorFlowInferenceInterface", "Failed to run TensorFlow inference with inputs:[" + TextUtils.join(", ", runInterface.d) + "], outputs:[" + TextUtils.join(", ", runInterface.f) + "]");
                            throw e;
                        }
                    } catch (Throwable th) {
                        // On failure the Runner is still replaced by a new one from the
                        // interface's Session before rethrowing, so the feeds and fetches
                        // registered here don't carry into the next load.
                        runInterface.a();
                        Session failedSession = runInterface.b;
                        if (failedSession != null) {
                            runInterface.c = failedSession.new Runner();
                            throw th;
                        }
                        throw null;
                    }
                    // The success path makes the same Runner reset; the lookup below reads the
                    // result tensors from the interface.
                    runInterface.a();
                    Session session = runInterface.b;
                    if (session == null) {
                        throw null;
                    }
                    runInterface.c = session.new Runner();
                    TensorFlowInferenceInterface fetchInterface = segmenterImpl2.interpreter;
                    if (fetchInterface == null) {
                        throw null;
                    }
                    IntBuffer wrap = IntBuffer.wrap(labels);
                    int index = 0;
                    boolean found = false;
                    // Walks the requested output names in order while counting with index, so the
                    // tensor read is the one at the matching position in the stored results.
                    for (String name : fetchInterface.f) {
                        if (name.equals("SemanticPredictions")) {
                            Tensor<?> tensor = fetchInterface.g.get(index);
                            DataType dataType = tensor.c;
                            // The labels must be INT32; any other type throws
                            // IllegalArgumentException naming the buffer class and the actual
                            // type.
                            if (dataType != DataType.INT32) {
                                throw new IllegalArgumentException(String.format("cannot use %s with Tensor of type %s", wrap.getClass().getName(), dataType));
                            }
                            // The tensor's bytes are read in native order as ints and copied into
                            // labels. labels has one slot per input pixel, so a larger output
                            // would overflow the IntBuffer.
                            wrap.put(Tensor.buffer(tensor.b).order(ByteOrder.nativeOrder()).asIntBuffer());

                            // Background pixels become transparent, everything else opaque black
                            Bitmap labelBitmap = Bitmap.createBitmap(inputWidth, inputHeight, Bitmap.Config.ARGB_8888);
                            for (int y = 0; y < inputHeight; y++) {
                                for (int x = 0; x < inputWidth; x++) {
                                    // labels is row-major with the input width as stride, which
                                    // matches the pixel layout that was fed in.
                                    labelBitmap.setPixel(x, y, labels[(y * inputWidth) + x] == 0 ? 0 : Color.BLACK);
                                }
                            }
                            mask = labelBitmap;
                            found = true;
                            break;
                        }
                        index++;
                    }
                    // Reached only when the requested name is absent from the output list.
                    if (!found) {
                        throw new RuntimeException(TextHelper.concat3("Node '", "SemanticPredictions", "' was not provided to run(), so it cannot be read"));
                    }
                }
            }
        }
        LabeledBitmap croppedEntry;
        if (mask != null) {
            // Fit the mask back to the size of the decoded image
            Bitmap fittedMask = BitmapUtils.crop(mask, (mask.getWidth() - round) / 2, (mask.getHeight() - round2) / 2, round, round2);
            if (fittedMask == null) {
                fittedMask = null;
            } else if (width > 0 && height > 0) {
                int maskWidth = fittedMask.getWidth();
                int maskHeight = fittedMask.getHeight();
                if (maskWidth > width) {
                    if (maskHeight > height) {
                        // A 300x200 decode gives a 513x342 mask, and both ratios are about 0.585.
                        // The strict comparison sends ties to the height branch, which crops
                        // 300x200 centered horizontally.
                        float widthScale = ((float) width) / ((float) maskWidth);
                        float heightScale = ((float) height) / ((float) maskHeight);
                        if (widthScale > heightScale) {
                            Bitmap scaledByWidth = BitmapUtils.scale(fittedMask, widthScale, maskWidth, maskHeight);
                            if (scaledByWidth != null) {
                                fittedMask = BitmapUtils.crop(scaledByWidth, 0, (scaledByWidth.getHeight() - height) / 2, width, height);
                            }
                        } else {
                            Bitmap scaledByHeight = BitmapUtils.scale(fittedMask, heightScale, maskWidth, maskHeight);
                            if (scaledByHeight != null) {
                                fittedMask = BitmapUtils.crop(scaledByHeight, (scaledByHeight.getWidth() - width) / 2, 0, width, height);
                            }
                        }
                    } else {
                        // Only the width is too large here, so the crop keeps the mask's own
                        // height.
                        fittedMask = BitmapUtils.crop(fittedMask, (fittedMask.getWidth() - width) / 2, 0, width, maskHeight);
                    }
                } else if (maskWidth <= width) {
                    if (maskHeight > height) {
                        // Only the height exceeds the decode, so a centered band of height rows is
                        // kept at the mask's own width.
                        fittedMask = BitmapUtils.crop(fittedMask, 0, (fittedMask.getHeight() - height) / 2, maskWidth, height);
                    } else {
                        // Usually taken because the mask is no larger than the decoded image. E.g.
                        // a 513x385 mask is stretched to 1000x750 with anti-aliasing, so it lines up
                        // pixel for pixel with the original.
                        Bitmap stretched = Bitmap.createBitmap(width, height, fittedMask.getConfig());
                        new Canvas(stretched).drawBitmap(fittedMask, new Rect(0, 0, fittedMask.getWidth(), fittedMask.getHeight()), new Rect(0, 0, width, height), new Paint(Paint.ANTI_ALIAS_FLAG));
                        fittedMask = stretched;
                    }
                }
            }
            // The mask entry is always added, even when fittedMask is null.
            arrayList.add(new LabeledBitmap(R.string.label_mask, fittedMask));
            Bitmap cropped;
            if (fittedMask != null) {
                int width4 = bitmap.getWidth();
                int height5 = bitmap.getHeight();
                if (width4 > 0 && height5 > 0) {
                    // Keep only the image parts covered by the mask
                    cropped = Bitmap.createBitmap(width4, height5, Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(cropped);
                    Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // DST_IN scales each destination pixel by the source's alpha. The original is
                    // drawn first, then the blurred mask and then the sharp mask, so edges inside
                    // the shape are softened and pixels the sharp mask leaves transparent are
                    // removed.
                    paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    canvas2.drawBitmap(bitmap, 0.0f, 0.0f, null);
                    // 25 is the largest radius ScriptIntrinsicBlur accepts; each load allocates a
                    // new blurred bitmap the size of the mask.
                    canvas2.drawBitmap(BlurUtils.blur(getContext(), fittedMask, 25.0f), 0.0f, 0.0f, paint2);
                    canvas2.drawBitmap(fittedMask, 0.0f, 0.0f, paint2);
                    paint2.setXfermode(null);
                } else {
                    cropped = null;
                }
            } else {
                cropped = null;
            }
            croppedEntry = new LabeledBitmap(R.string.label_cropped, cropped);
        } else {
            // Without a mask both later entries still exist, each with a null bitmap, which keeps
            // the list at three entries.
            arrayList.add(new LabeledBitmap(R.string.label_mask, null));
            croppedEntry = new LabeledBitmap(R.string.label_cropped, null);
        }
        arrayList.add(croppedEntry);
        return arrayList;
    }
}
