package com.cyreria.cartoonize;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import filterserver.FilterServer;

/**
 * What the device and the user do around the app in the tests.
 */
class Host {

    /** A 160x120 picture with colour gradients and a dark square, written as PNG. */
    static File photo() throws IOException {
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                boolean square = x > 40 && x < 80 && y > 30 && y < 70;
                photo.setPixel(x, y, square ? Color.rgb(20, 20, 60) : Color.rgb(x + 90, y * 2, 200 - x));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Starts the app from its launcher activity and picks the photo; returns the editor once it prepared it. */
    static ArtifactActivity start(File photo) throws Exception {
        ShadowActivity launcher = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        Intent pick = launcher.getNextStartedActivityForResult().intent;
        launcher.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return open(launcher.getNextStartedActivity());
    }

    /**
     * Opens the editor on a device with OpenGL ES 2. The photo is read only once the screen is laid out,
     * as it is on a device, where decoding takes longer than the first layout.
     */
    static ArtifactActivity open(Intent editor) throws Exception {
        Context context = glEs2();
        final Uri uri = Uri.parse(editor.hasExtra("image") ? editor.getStringExtra("image") : editor.getStringExtra("ImageUri"));
        final CountDownLatch laidOut = new CountDownLatch(1);
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                try {
                    laidOut.await();
                    return new FileInputStream(uri.getPath());
                } catch (InterruptedException | FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        ArtifactActivity activity = Robolectric.buildActivity(ArtifactActivity.class, editor).setup().get();
        laidOut.countDown();
        waitUntilPrepared(activity);
        return activity;
    }

    /** Runs the main thread until the editor has prepared the photo's upload. */
    static void waitUntilPrepared(final ArtifactActivity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.encodedImage.isEmpty();
            }
        });
    }

    static Context glEs2() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        return context;
    }

    /** Runs the main thread until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** Routes the app's HTTPS calls to this machine's port, where the filter server stand-in's proxy may listen. */
    static void routeTo(int port) {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** Routes them to a port where nothing listens: no server is reachable. */
    static void routeNowhere() throws IOException {
        ServerSocket closed = new ServerSocket(0);
        routeTo(closed.getLocalPort());
        closed.close();
    }

    static HttpServer filterServer() throws Exception {
        HttpServer server = FilterServer.start(0);
        routeTo(FilterServer.proxy(server.getAddress().getPort(), 0).getLocalPort());
        return server;
    }
}
