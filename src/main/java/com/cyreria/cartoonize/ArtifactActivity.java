/*
 * Lets the user pick a photo effect from a horizontal grid, applies it by sending the photo to a
 * remote service, and shows and saves the result. On creation the photo named by the launching
 * intent is shown at once, then decoded on a worker thread, rotated by its EXIF tag, scaled to the
 * view width and handed to prepareImage on the UI thread, which stores it as finalResult and as a
 * Base64 PNG in encodedImage. Each filter tap uploads that string through FilterTask, downloads
 * the processed image, trims the added bottom strip and replaces both the view's image and
 * finalResult. The done menu item writes finalResult to external storage and opens SaveActivity,
 * and a click counter shared across instances decides when interstitial ads are loaded.
 */
package com.cyreria.cartoonize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.BitmapCompat;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class ArtifactActivity extends AppCompatActivity {
    /**
     * Counts filter taps for maybeShowAd; being static it keeps counting across new instances of
     * this screen for as long as the process lives.
     */
    public static int adCounter = 0;
    /**
     * Server-side effect names, indexed by grid position, so their order has to match the
     * thumbnail order in FilterAssets.thumbnails.
     */
    public ArrayList<String> filterNames = new ArrayList<>();
    /**
     * Image handed to saveBitmap: the oriented original after prepareImage, then the trimmed
     * result of the latest successful FilterTask.
     */
    Bitmap finalResult;
    ProgressBar progressBar;
    Toolbar toolbar;
    /**
     * Holds the incoming bitmap first and then the taller copy with the bottom strip that is
     * encoded for upload.
     */
    Bitmap srce;
    GPUImageView imageView;
    /**
     * Empty until prepareImage runs; the tap handler checks for empty to know whether the photo
     * has been prepared yet.
     */
    String encodedImage = "";
    /**
     * Source image URI from the intent, used for display, decoding and as the file path for EXIF
     * lookup.
     */
    Uri destination;
    private AdView adView;
    ImageView backBtn;
    ImageView blurBackground;
    private InterstitialAd facebookInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Set by the first back press and cleared 3000 ms later, so only a second press inside that
     * window closes the screen.
     */
    private boolean backPressedOnce = false;
    private TwoWayGridView optionsGrid;
    private TwoWayGridView filterGrid;

    /**
     * Scales src to fit inside a width by height box with its aspect ratio kept; note that height
     * comes before width. Example: a 2000x1000 bitmap in a 1024x1024 box scales by min(1024/2000,
     * 1024/1000) = 0.512 to 1024x512.
     */
    public static Bitmap resizeBitmap(Bitmap src, int height, int width) {
        Matrix matrix = new Matrix();
        RectF src1 = new RectF(0, 0, src.getWidth(), src.getHeight());
        RectF dst = new RectF(0, 0, width, height);
        matrix.setRectToRect(src1, dst, Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Returns null when the connection, the stream or decoding fails, since every exception is
     * caught here; callers have to cope with null.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            InputStream inputStream = httpURLConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            httpURLConnection.disconnect();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Builds the upload payload: a canvas 20% taller than the photo, with the photo at the top and
     * the strip below left unpainted, sized and PNG-encoded to Base64 in encodedImage. FilterTask
     * relies on that 20% strip when it trims the returned image.
     */
    private void prepareImage(Bitmap bitmap) {

        srce = bitmap;
        // Saved before any filter is applied, so pressing done early stores the oriented, scaled
        // photo without the strip.
        finalResult = srce;
        // Example: a 1080x1440 photo gives h1 = 288 and a 1080x1728 canvas.
        int h1 = (int) (srce.getHeight() * 0.2);
        Bitmap withStrip = Bitmap.createBitmap(srce.getWidth(), srce.getHeight() + h1, Bitmap.Config.RGB_565);
        Bitmap bmOverlay = Bitmap.createBitmap(withStrip.getWidth(), withStrip.getHeight(), withStrip.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(srce, new Matrix(), null);
        canvas.drawBitmap(srce, 0, 0, null);
        srce = bmOverlay;
        byte[] byteArray;
        // RGB_565 uses two bytes per pixel, so a 400x480 canvas takes 384000 bytes and goes
        // through this branch into a 1024 box, scaling by min(1024/400, 1024/480) to about
        // 853x1024.
        if (BitmapCompat.getAllocationByteCount(srce) < 512000) {
            Bitmap out = resizeBitmap(srce, 1024, 1024);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            out.compress(Bitmap.CompressFormat.PNG, 80, stream);
            byteArray = stream.toByteArray();
        } else {
            // For a 1080x1728 canvas the allocation is 3,732,480 bytes, giving 25600000 / 3732480
            // = 6; above 25,600,000 bytes the integer division yields 0, which the next line lifts
            // to 1.
            int tmpquality = 25600000 / BitmapCompat.getAllocationByteCount(srce);
            int quality = tmpquality == 0 ? 1 : tmpquality;
            // The same 1080x1728 canvas fits a 512 box at a scale of 512/1728, about 320x512.
            Bitmap out = resizeBitmap(srce, 512, 512);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            out.compress(Bitmap.CompressFormat.PNG, quality, stream);
            byteArray = stream.toByteArray();
        }

        // DEFAULT encoding inserts line breaks in the output; the string is sent unchanged as the
        // fileToUpload form field.
        encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

    }

    /**
     * Maps the EXIF orientation tag of the file at imgPath to clockwise degrees; mirrored and
     * transposed values, a missing tag and a file that can't be read all give 0.
     */
    public static int getExifRotation(String imgPath) {
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            String rotationAmount = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            Log.d("exifOrientation", rotationAmount + "");
            int rotationParam;
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Log.d("orientation :", orientation + "");

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationParam = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationParam = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationParam = 270;
                    break;
                default:
                    rotationParam = 0;
            }
            return rotationParam;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Rotates by the EXIF angle, then scales to the view width, or the screen width if the view
     * has not been laid out, keeping the aspect ratio. Example: a rotated 3000x4000 bitmap at 1080
     * px wide becomes 1080x1440. Returns null if any step throws.
     */
    private Bitmap correctOrientation(Bitmap bitmap) {
        try {
            // getPath takes only the path part of the URI, so the EXIF read succeeds only when
            // that path is a readable file; otherwise the angle is 0.
            int orientation = getExifRotation(destination.getPath());

            Matrix matrix1 = new Matrix();
            matrix1.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix1, true);
            int iv_width = imageView.getWidth() > 0 ? imageView.getWidth() : getResources().getDisplayMetrics().widthPixels;
            int new_height = (int) (iv_width * ((bitmap.getHeight() * 1.0) / bitmap.getWidth()));
            return Bitmap.createScaledBitmap(bitmap, iv_width, new_height, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap as a PNG to a new timestamped file and returns its path; returns null only
     * when the folder can't be created, and a write error is logged while the path is still
     * returned.
     */
    private String saveBitmap(Bitmap bitmap) {
        File dest = createOutputFile();
        if (dest == null) {
            Log.e("save", "Error creating media file, check storage permissions: ");
            return null;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            Log.e("save1", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.e("save2", "Error accessing file: " + e.getMessage());
        }


        return dest.toString();
    }

    /**
     * The folder is named after the app_name string at the root of external storage and is created
     * on first use; a failed mkdirs makes this return null.
     */
    private File createOutputFile() {
        File dest = new File(Environment.getExternalStorageDirectory() + "/"
                + getResources().getString(R.string.app_name));

        if (!dest.exists()) {
            if (!dest.mkdirs()) {
                return null;
            }
        }

        // Milliseconds in the name keep saves made within the same second from overwriting each
        // other.
        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_HHmmssSSS");
        String date = df.format(new Date());

        String file_name = "img_-" + date + ".png";
        return new File(dest.getPath() + File.separator + file_name);
    }

    /**
     * Wires the effect grid: each tap counts toward the ad schedule, makes sure a payload exists,
     * then starts a FilterTask for the effect at that position.
     */
    private void setupFilterGrid() {
        FilterAdapter ad = new FilterAdapter(this, FilterAssets.thumbnails);
        filterGrid.setAdapter(ad);
        filterGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                maybeShowAd();
                try {
                    // Empty means the background decode in onCreate has not finished, so the
                    // payload is built from the bitmap the view currently shows.
                    if (encodedImage.equals("")) {
                        Bitmap bbg = imageView.getGPUImage().getBitmapWithFilterApplied();
                        prepareImage(bbg);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    // The payload comes from the prepared original each time, so effects replace
                    // one another instead of stacking.
                    FilterTask task = new FilterTask(encodedImage, imageView, filterNames.get(position));
                    task.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Uploads the encoded photo for one named effect, downloads the result and trims the strip on
     * a worker thread, then swaps it into the view on the UI thread.
     */
    private class FilterTask extends AsyncTask<Object, Object, Bitmap> {

        /**
         * Copied at construction, so a later prepareImage does not change a task already running.
         */
        String encodedImage;
        String outputLink;
        GPUImageView imageView;
        String filterName;

        public FilterTask(String encodedImage, GPUImageView imageView, String filterName) {
            this.encodedImage = encodedImage;
            this.imageView = imageView;
            this.filterName = filterName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap aBitmap) {
            super.onPostExecute(aBitmap);

            Log.e("file_link1", "" + outputLink);
            if (aBitmap == null) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ArtifactActivity.this, "Please Check Internet Connection !!",
                        Toast.LENGTH_LONG).show();
            } else {

                imageView.setRotation(Rotation.NORMAL);
                Log.e("file_link2", "" + outputLink);
                // The old image is deleted first so the view shows only the new bitmap; rotation
                // is reset in case an earlier image left one set.
                imageView.getGPUImage().deleteImage();
                imageView.setImage(aBitmap);

                progressBar.setVisibility(View.GONE);

            }
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            ArrayList<FormPart> data = new ArrayList<>();
            data.add(new FormPart("fileToUpload", this.encodedImage));

            try {

                Log.e("a1", data.get(0) + "");

                Log.e("tester", encodedImage + "");
                JSONObject response =
                        new UploadClient().upload("https://color.photofuneditor.com/" + filterName + "-trryco", data);
                this.outputLink = response.optString("file_link");
                Log.e("file_link", this.outputLink + "");
                Log.e("final download_Image", "https://color.photofuneditor.com/output/" + this.outputLink);
                Bitmap bbg = downloadBitmap("https://color.photofuneditor.com/output/" + this.outputLink);

                // cut off the strip added below the image before upload: 20% of the photo's height, 1/6 of this image
                int footerHeight = bbg.getHeight() / 6;
                // finalResult is written here on the worker thread and later read on the UI thread
                // when the user saves.
                finalResult = Bitmap.createBitmap(bbg, 0, 0, bbg.getWidth(), bbg.getHeight() - footerHeight);
                return finalResult;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Exception", e + "");
            }

            return null;


        }
    }

    /**
     * Looks up the views and fills filterNames; must run before setupFilterGrid and before any
     * tap, since the tap handler reads both.
     */
    private void initViews() {
        imageView = this.findViewById(R.id.img);
        imageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        backBtn = this.findViewById(R.id.ic_back_filter);
        optionsGrid = findViewById(R.id.gridview);
        filterGrid = findViewById(R.id.gridview1);
        blurBackground = findViewById(R.id.BackgroundBlurLayer);
        filterNames.add("filte-57-hd");
        filterNames.add("filte-58-hd");
        filterNames.add("filte-59-hd");
        filterNames.add("filte-60-hd");
        filterNames.add("filte-61-hd");
        filterNames.add("filte-62-hd");
        filterNames.add("filte-63-hd");
        filterNames.add("filte-64-hd");
        filterNames.add("filte-65-hd");
        filterNames.add("filte-66-hd");
        filterNames.add("filte-67-hd");
        filterNames.add("filte-68-hd");
        filterNames.add("filte-69-hd");
        filterNames.add("filte-70-hd");
        filterNames.add("filte-71-hd");
        filterNames.add("filte-72-hd");
        filterNames.add("filte-73-hd");
        filterNames.add("filte-74-hd");
        filterNames.add("filte-75-hd");
        filterNames.add("filte-76-hd");
        filterNames.add("filte-77-hd");
        filterNames.add("filte-78-hd");
        filterNames.add("filte-79-hd");
        filterNames.add("filte-80-hd");
        filterNames.add("filte-81-hd");
        filterNames.add("filte-82-hd");
        filterNames.add("filte-83-hd");
        filterNames.add("filte-84-hd");
        filterNames.add("filter-3-th-hd");
        filterNames.add("filter-4-th-hd");
        filterNames.add("filter-5-th-hd");
        filterNames.add("filter-6-th-hd");
        filterNames.add("filter-7-th-hd");
        filterNames.add("filter-8-th-hd");
        filterNames.add("filter-9-th-hd");
        filterNames.add("filter-10-th-hd");
        filterNames.add("filter-11-th-hd");
        filterNames.add("filter-12-th-hd");
        filterNames.add("filter-13-th-hd");
        filterNames.add("filter-14-th-hd");
        filterNames.add("filter-15-th-hd");
        filterNames.add("filter-16-th-hd");
        filterNames.add("filter-17-th-hd");
        filterNames.add("filter-18-th-hd");
        filterNames.add("filter-19-th-hd");
        filterNames.add("filter-20-th-hd");
        filterNames.add("filter-21-th-hd");
        filterNames.add("filter-22-th-hd");
        filterNames.add("filter-23-th-hd");
        filterNames.add("filter-24-th-hd");
        filterNames.add("filter-25-th-hd");
        filterNames.add("filter-26-th-hd");
        filterNames.add("filter-27-th-hd");
        filterNames.add("filter-28-th-hd");
        filterNames.add("filter-29-th-hd");
        filterNames.add("filter-30-th-hd");
        filterNames.add("filter-33-th-hd");
        filterNames.add("filter-34-th-hd");
        filterNames.add("filter-35-th-hd");
        filterNames.add("filter-36-th-hd");
        filterNames.add("filter-37-th-hd");
        filterNames.add("filter-38-th-hd");
        filterNames.add("filter-39-th-hd");
        filterNames.add("filter-40-th-hd");
        filterNames.add("filter-41-hd");
        filterNames.add("filter-42-hd");
        filterNames.add("filter-43-hd");
        filterNames.add("filter-44-hd");
        filterNames.add("filter-45-hd");
        filterNames.add("filter-46-hd");
        filterNames.add("filter-47-hd");
        filterNames.add("filter-48-hd");
        filterNames.add("filter-49-hd");
        filterNames.add("filter-50-hd");
        filterNames.add("filter-51-hd");
        filterNames.add("filter-52-hd");
        filterNames.add("filter-53-hd");
        filterNames.add("filter-54-hd");
        filterNames.add("filter-55-hd");
        filterNames.add("filter-56-hd");
        filterNames.add("filter-57-hd");
        filterNames.add("filter-58-hd");
        filterNames.add("filter-59-hd");
        filterNames.add("filter-60-hd");
        filterNames.add("filter-61-hd");
        filterNames.add("filter-62-hd");
        filterNames.add("flame3-th-hd");
        filterNames.add("molnia2-th-hd");
        filterNames.add("plast7-hd");
        filterNames.add("z18-hd");
    }

    /**
     * Creates a fresh interstitial on each call and shows it as soon as it loads, so it can appear
     * while a filter is still processing.
     */
    private void loadAdMobInterstitial() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adMobInterstitial.setAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onAdClosed() {

                    }


                    /** Called when the ad will be displayed on the screen. */
                    @Override
                    public void onAdOpened() {
                        // Code to be executed when the ad is displayed.
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        adMobInterstitial.show();
                    }

                    /** Called when the user has left the app. */

                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                        super.onAdLeftApplication();
                    }

                });

        AdRequest adRequest = buildAdRequest();


        // buildAdRequest returns null when reading the consent status fails, in which case no ad
        // is requested.
        if (adRequest != null) {
            // load the admob interstitial ad
            adMobInterstitial.loadAd(adRequest);
        }
    }

    /**
     * Like the other interstitial loader, it shows the ad from onAdLoaded right after loading; the
     * other overrides only call through to the base listener.
     */
    private void loadFacebookInterstitial() {
        facebookInterstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        facebookInterstitialAd.setAdListener(new AbstractAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                facebookInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
            }
        });
        facebookInterstitialAd.loadAd();
    }

    /**
     * Increments the tap count and loads an interstitial from each network whose AdSchedule list
     * holds the new count; both can fire on the same tap.
     */
    private void maybeShowAd() {
        adCounter++;
        if (Arrays.asList(AdSchedule.adMobClicks).contains(adCounter)) {
            loadAdMobInterstitial();
        }
        if (Arrays.asList(AdSchedule.facebookClicks).contains(adCounter)) {
            loadFacebookInterstitial();
        }
    }


    /**
     * Builds an AdMob request that asks for non-personalized ads when the user chose them.
     */
    public AdRequest buildAdRequest() {

        try {
            // The consent status comes from the consent SDK's stored state; only NON_PERSONALIZED
            // adds the npa=1 extra, and any other status sends an empty extras bundle.
            ConsentStatus consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
            Bundle extras = new Bundle();

            if(consentStatus!=null){
                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    extras.putString("npa", "1");
                }
            }

            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            return builder.build();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }


    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            finish();
        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 3000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the content view is set, so this comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artifact);

        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.d();

        //Facebook Banner
        adView = new AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        RelativeLayout layout = this.findViewById(R.id.adView);
        layout.addView(adView);
        adView.loadAd();

        progressBar = findViewById(R.id.progressloader);
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("Cartoonize Your Photos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();


        // The photo URI can come from either the image or the ImageUri extra; both branches show
        // it straight from the URI, then decode it off the main thread and call prepareImage back
        // on the UI thread.
        if (getIntent().hasExtra("image")) {
            String mySt = this.getIntent().getStringExtra("image");
            Log.e("Path", mySt);
            destination = Uri.parse(mySt);
            // Shown before decoding finishes, which is why a tap can arrive while encodedImage is
            // still empty.
            imageView.setImage(destination);

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Decoding failures are only logged, leaving encodedImage empty so the
                        // first tap builds it from the view instead.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), destination);
                        Bitmap fb = correctOrientation(bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prepareImage(fb);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            destination = Uri.parse(getIntent().getStringExtra("ImageUri"));
            imageView.setImage(destination);

            Log.e("ImageUri", destination + "");
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), destination);
                        final Bitmap fb = correctOrientation(bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                prepareImage(fb);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });


        }
        if (getIntent().hasExtra("module")) {
            Integer.valueOf(this.getIntent().getIntExtra("module", 1));
        }

        blurBackground = findViewById(R.id.BackgroundBlurLayer);
        blurBackground.setImageResource(FilterAssets.background);


        // Returns from the options grid to the effect grid and hides itself.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterGrid.setVisibility(View.VISIBLE);
                optionsGrid.setVisibility(View.GONE);
                backBtn.setVisibility(View.GONE);
            }
        });

        optionsGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
            }
        });

        setupFilterGrid();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        Log.e("option", "click");

        Log.e("id", id + "");
        Log.e("save id", "2131165341");
        if (id == R.id.action_done) {
            // Null only before prepareImage has run; the tap is then ignored and nothing is saved.
            if (finalResult == null) {
                return true;
            }
            String path = saveBitmap(finalResult);
            Intent i = new Intent(this.getApplicationContext(), SaveActivity.class);
            // Passes the path from saveBitmap, which is null if the output folder could not be
            // created.
            i.putExtra("path", path);
            startActivity(i);
        } else {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
