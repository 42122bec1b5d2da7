/*
 * Singleton that launches the system camera (or a gallery picker) from a FragmentActivity and
 * collects the resulting image URIs for a Handler.Callback. showImagePickerForCamera stores the
 * activity and callback, creates a temporary output file and starts the camera for TAKE_PHOTO.
 * Results come back through the two imagePickerControllerDidFinishPickingMediaWithInfo overloads
 * or imagePickerControllerDidCancel, which all end in doCompletion. Temporary files pile up in
 * removableFiles until cleanup deletes them.
 */
package com.bridabex.subtemp.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    /**
     * Request codes passed to startActivityForResult, letting the activity's result handler tell
     * gallery picks from camera shots.
     */
    public static final int SELECT_PHOTO = 1000;
    public static final int TAKE_PHOTO = 1001;

    /**
     * Built on the first getInstance call; the context given to later calls is ignored.
     */
    private static ImagePicker instance = null;

    public boolean allowMultiple;
    /**
     * Content URI the camera writes to, reset to null at the start of every launch.
     */
    private Uri lastPhotoTaken;
    private List<String> removableFiles = new ArrayList<>();
    private List<Uri> capturedImages = new ArrayList<>();
    private FragmentActivity activity;
    private Handler.Callback completion;
    private File subventoryDir;

    /**
     * Hands the callback a copy of the captured URIs in Message.obj, but only when at least one
     * was captured. The callback is dropped either way, so it fires at most once per launch.
     */
    private void doCompletion() {
        if (completion != null && capturedImages.size() > 0) {
            Message message = new Message();
            message.obj = new ArrayList<Uri>(capturedImages);
            completion.handleMessage(message);
        }
        completion = null;
    }

    private ImagePicker(Context context) {
        // Camera output files live in a Subventory folder under the app's external cache
        // directory, created once when the singleton is built.
        String dirPath = context.getExternalCacheDir() + "/Subventory/";

        subventoryDir = new File(dirPath);
        subventoryDir.mkdirs();
    }

    public static ImagePicker getInstance(Context context) {
        if (instance == null) {
            instance = new ImagePicker(context);
        }
        return instance;
    }

    /**
     * Two passes over the image: a bounds-only decode supplies width and height for the pivot,
     * then a second stream decodes the full bitmap. Below API 24 the bitmap is rotated about its
     * centre, e.g. 90 degrees on 4000x3000 pivots at (2000,1500), and written back; from API 24
     * the unrotated bitmap is rewritten as PNG.
     */
    private void rotateImageWithAngle(Context context, Uri image, int angle) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream input = Utilities.getUtilities().openInputStreamFromUri(context, image);

        if (input != null) {
            // Fills outWidth and outHeight without allocating pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            try {
                input.close();
            }
            catch (IOException ioex) {
                SubwayLog.e("Unable to close stream");
            }
        }
        try {
            InputStream inputStream = context.getContentResolver()
                    .openInputStream(image);

            Bitmap originalBitmap = BitmapFactory.decodeStream(inputStream);

            if (inputStream != null) {
                inputStream.close();
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Matrix matrix = new Matrix();
                matrix.setRotate(angle, options.outWidth/2, options.outHeight/2);
                Bitmap bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),originalBitmap.getHeight(), matrix, true);
                saveBitmap(context, image, bitmap);
            }
            else {
                saveBitmap(context, image, originalBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a PNG over the content at the URI (the camera's content URI), whatever its
     * extension. PNG ignores the quality value. Errors are only printed.
     */
    private void saveBitmap(Context context, Uri uri, Bitmap bitmap) {
        try {
            OutputStream stream = context.getContentResolver().openOutputStream(uri);
            if (stream != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showImagePickerForPhotoPicker() {
        showImagePickerForSourceType(UISourceType.UISourceTypePhotoLibrary);
    }

    private void showImagePickerForSourceType(UISourceType sourceType) {
        // Each launch starts from an empty result set so earlier picks are not redelivered.
        capturedImages.clear();
        lastPhotoTaken = null;

        if (sourceType == UISourceType.UISourceTypePhotoLibrary) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");

            // EXTRA_ALLOW_MULTIPLE only exists from API 18, so older devices always pick a single
            // image.
            if (allowMultiple && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            activity.startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        }
        else if (sourceType == UISourceType.UISourceTypeCamera){
            // A unique id in the name gives every shot its own file; the path is tracked for
            // cleanup only when createNewFile does not throw.
            String path = String.format("%s/Subventory%s.jpg", this.subventoryDir, Utilities.getUtilities().generateUniqueIdString());
            File file = new File(path);
            try {
                file.createNewFile();
                removableFiles.add(path);
            } catch (IOException e) {
                SubwayLog.e("Unable to create a new file: %s", path);
            }

            // The authority must match the FileProvider declared for package name plus
            // ".provider", or getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);

            lastPhotoTaken = photoURI;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            List<ResolveInfo> resolvedIntentActivities = activity
                    .getPackageManager()
                    .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

            // Let every camera app that can handle the intent write to the output file
            for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                String packageName = resolvedIntentInfo.activityInfo.packageName;

                activity.
                        grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            activity.startActivityForResult(takePictureIntent, TAKE_PHOTO);
        }
    }

    /**
     * Deletes every camera file created so far and forgets the paths.
     */
    public void cleanup() {
        if (removableFiles != null && removableFiles.size() > 0) {
            String[] paths = new String[removableFiles.size()];
            for (int i = 0; i < removableFiles.size(); i++) {
                paths[i] = removableFiles.get(i);
            }
            Utilities.getUtilities().removeFiles(paths);
            removableFiles.clear();
        }
    }

    public void imagePickerControllerDidCancel() {
        // Emptying the list makes doCompletion drop the callback without calling it.
        capturedImages.clear();
        doCompletion();
    }

    /**
     * A null image still reaches doCompletion, which then just drops the callback. A nonzero
     * rotation rewrites the file before its URI is recorded.
     */
    public void imagePickerControllerDidFinishPickingMediaWithInfo(Context context, Uri image, int rotation) {
        if (image != null) {
            if (rotation != 0) {
                rotateImageWithAngle(context, image, rotation);
            }
            capturedImages.add(image);
        }
        doCompletion();
    }
    /**
     * Lets the result handler find the camera's output after a TAKE_PHOTO result.
     */
    public Uri lastPhotoTaken() {
        return lastPhotoTaken;
    }

    public void showImagePickerForCamera(FragmentActivity activity, Handler.Callback completion) {
        this.activity = activity;
        this.completion = completion;
        showImagePickerForSourceType(UISourceType.UISourceTypeCamera);
    }

    private enum UISourceType {
        UISourceTypeCamera,
        UISourceTypePhotoLibrary
    }

    /**
     * Appends the URIs without any rotation; a null or empty list leaves the callback uncalled
     * unless images were already captured.
     */
    public void imagePickerControllerDidFinishPickingMediaWithInfo(List<Uri> uris) {
        if (uris != null) {
            capturedImages.addAll(uris);
        }
        doCompletion();
    }

}
