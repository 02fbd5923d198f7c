/*
 * Checks ArtifactActivity.getExifRotation against JPEG copies of the Host photo tagged with EXIF
 * orientations. A second test opens a photo tagged as turned 90 degrees and expects a portrait
 * result.
 */
package com.cyreria.cartoonize;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExifTest {

    /** The test's photo as a JPEG file tagged with the orientation. */
    static String jpeg(int orientation) throws Exception {
        // Every call writes the same cache file, so each call replaces the previous one. Each
        // assertion reads its file before the next call rewrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // Re-encodes the PNG test photo as JPEG at quality 90, so ExifInterface can store the
        // orientation tag in it.
        BitmapFactory.decodeFile(Host.photo().getPath()).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file.getPath();
    }

    @Test
    public void rotationTagsGiveTheirAnglesAndAMirrorNone() throws Exception {
        assertEquals(90, ArtifactActivity.getExifRotation(jpeg(ExifInterface.ORIENTATION_ROTATE_90)));
        assertEquals(180, ArtifactActivity.getExifRotation(jpeg(ExifInterface.ORIENTATION_ROTATE_180)));
        assertEquals(270, ArtifactActivity.getExifRotation(jpeg(ExifInterface.ORIENTATION_ROTATE_270)));
        // A horizontal flip is a mirror without a turn, so it must give 0.
        assertEquals(0, ArtifactActivity.getExifRotation(jpeg(ExifInterface.ORIENTATION_FLIP_HORIZONTAL)));
    }

    @Test
    public void photoTaggedRotate90IsPreparedTurned() throws Exception {
        Uri photo = Uri.fromFile(new File(jpeg(ExifInterface.ORIENTATION_ROTATE_90)));
        // Uses the "ImageUri" extra, which Host.open accepts besides "image", and skips
        // MainActivity.
        ArtifactActivity activity = Host.open(new Intent(RuntimeEnvironment.getApplication(), ArtifactActivity.class)
                .putExtra("ImageUri", photo.toString()));
        // Turning the 160x120 photo by 90 degrees makes it 120x160, so the height is 4/3 of the
        // view width. For example, a 480-wide view gives 640.
        assertEquals(activity.imageView.getWidth() * 4 / 3, activity.finalResult.getHeight());
    }
}
