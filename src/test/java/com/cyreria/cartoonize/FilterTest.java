/*
 * Taps filter thumbnails in the editor and checks the results against the local FilterServer,
 * which Host reaches by routing HTTPS through its proxy. Every fifth pixel of the result must
 * match the cartoon the server makes from the uploaded photo. With no server reachable, a toast
 * must appear. Done must save the shown result as a PNG under Cartoonize in external storage and
 * open SaveActivity on it.
 */
package com.cyreria.cartoonize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import filterserver.FilterServer;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Taps a filter's thumbnail and waits until the filter task is done. */
    static Bitmap tap(final ArtifactActivity activity, int position) throws Exception {
        // The grid's first child is the stub's LinearLayout row, so the child at position is that
        // filter's thumbnail.
        ViewGroup thumbnails = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.gridview1)).getChildAt(0);
        thumbnails.getChildAt(position).performClick();
        // Host.waitFor idles the main looper every 50 ms, for at most 400 rounds, until the
        // progress bar is GONE, and fails otherwise.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.progressBar.getVisibility() == View.GONE;
            }
        });
        return activity.finalResult;
    }

    @Test
    public void tapShowsTheServersCartoonOfThePhotoWithoutTheAddedStrip() throws Exception {
        server = Host.filterServer();
        ArtifactActivity activity = Host.start(Host.photo());
        // Decodes the Base64 upload the editor prepared, so the expected cartoon is built from
        // exactly the pixels that were sent.
        BufferedImage upload = ImageIO.read(new ByteArrayInputStream(Base64.decode(activity.encodedImage, Base64.DEFAULT)));
        Bitmap first = tap(activity, 0);
        Bitmap second = tap(activity, 1);
        BufferedImage expected = FilterServer.cartoon(upload, activity.filterNames.get(0));
        // The result must keep a 4:3 shape; the 0.01 tolerance allows for whole-pixel sizes.
        assertEquals(4 / 3f, first.getWidth() / (float) first.getHeight(), 0.01);
        boolean filtered = false;
        boolean filtersDiffer = false;
        // Samples every fifth pixel within the shown bitmap's own size. Each sample must equal the
        // server's cartoon of the upload.
        for (int y = 0; y < first.getHeight(); y += 5) {
            for (int x = 0; x < first.getWidth(); x += 5) {
                assertEquals(expected.getRGB(x, y), first.getPixel(x, y));
                filtered |= first.getPixel(x, y) != upload.getRGB(x, y);
                filtersDiffer |= first.getPixel(x, y) != second.getPixel(x, y);
            }
        }
        // The two flags rule out a result that echoes the upload unchanged or ignores which filter
        // was tapped.
        assertTrue(filtered && filtersDiffer);
    }

    @Test
    public void tapWithNoServerToastsAndHidesTheProgressBar() throws Exception {
        // With a closed port the upload cannot connect. tap() still returns, because the progress
        // bar must end up GONE.
        Host.routeNowhere();
        tap(Host.start(Host.photo()), 0);
        assertEquals("Please Check Internet Connection !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneSavesTheResultAndShowsItInSaveActivity() throws Exception {
        server = Host.filterServer();
        ArtifactActivity activity = Host.start(Host.photo());
        // The tap-7 bitmap is kept to compare with the saved file and with SaveActivity's view.
        Bitmap result = tap(activity, 7);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        File saved = new File(save.getStringExtra("path"));
        // The file must sit directly in Cartoonize under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Cartoonize"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        // A second filter and a second Done must leave the first saved file as it was: it must
        // still decode to the tap-7 bitmap.
        tap(activity, 8);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).sameAs(result));
        // Feeds the Intent that Done started into a SaveActivity, whose view must show the same
        // pixels.
        SaveActivity screen = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
        ImageView shown = screen.findViewById(R.id.saved_image);
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(result));
    }
}
