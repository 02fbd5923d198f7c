/*
 * Drives the app under Robolectric, and most tests start from MainActivity through Host.start with
 * the generated photo. The tests check the prepared upload and its 4:3 result size, and Done
 * pressed before the photo is prepared. They also cover the 90-thumbnail grid over its background,
 * the double-Back exit, the up arrow, and the back arrow that swaps the two grids.
 */
package com.cyreria.cartoonize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startOpensThePickedPhotoAndPreparesItsUpload() throws Exception {
        ArtifactActivity activity = Host.start(Host.photo());
        assertFalse(activity.encodedImage.isEmpty());
        // finalResult takes the view's width, and three quarters of it in integer division as its
        // height. For example, a width of 481 gives 481 x 360.
        assertEquals(activity.imageView.getWidth(), activity.finalResult.getWidth());
        assertEquals(activity.imageView.getWidth() * 3 / 4, activity.finalResult.getHeight());
    }

    @Test
    public void doneBeforeThePhotoIsPreparedSavesNothingAndAPhotoReadBeforeTheFirstLayoutIsPrepared() throws Exception {
        // Only create() runs, so the activity is never resumed or laid out, and no stream supplier
        // holds the read back as Host.open does. glEs2() makes the device report OpenGL ES 2.
        ArtifactActivity activity = Robolectric.buildActivity(ArtifactActivity.class, new Intent(Host.glEs2(),
                ArtifactActivity.class).putExtra("image", Uri.fromFile(Host.photo()).toString())).create().get();
        // Done comes before the upload is ready, so no SaveActivity may be started.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The photo must still end up prepared even though no layout happened.
        Host.waitUntilPrepared(activity);
    }

    @Test
    public void filterGridShowsOneThumbnailPerFilterOverTheBackground() throws Exception {
        ArtifactActivity activity = Host.start(Host.photo());
        // The stub TwoWayGridView puts every adapter view into its single child, a LinearLayout,
        // so this row holds all thumbnails at once.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.gridview1)).getChildAt(0);
        assertEquals(90, activity.filterNames.size());
        assertEquals(90, row.getChildCount());
        // The view at index 89 must show thumb_90, which proves the order holds through the
        // array's end.
        assertEquals(R.drawable.thumb_90, shadowOf(((ImageView) row.getChildAt(89)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.filter_background, shadowOf(activity.blurBackground.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backTwiceWithinThreeSecondsCloses() throws Exception {
        ArtifactActivity activity = Host.start(Host.photo());
        activity.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        // Idling 3001 ms passes the three-second window. The next Back then counts as a first
        // press again, and only the press after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upArrowCloses() throws Exception {
        ArtifactActivity activity = Host.start(Host.photo());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backArrowShowsTheFilterGridAgain() throws Exception {
        ArtifactActivity activity = Host.start(Host.photo());
        View filterGrid = activity.findViewById(R.id.gridview1);
        // Sets by hand the state the back arrow undoes: gridview1 hidden, with gridview and
        // backBtn shown.
        filterGrid.setVisibility(View.GONE);
        activity.findViewById(R.id.gridview).setVisibility(View.VISIBLE);
        activity.backBtn.setVisibility(View.VISIBLE);
        activity.backBtn.performClick();
        assertEquals(View.VISIBLE, filterGrid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gridview).getVisibility());
        assertEquals(View.GONE, activity.backBtn.getVisibility());
    }
}
