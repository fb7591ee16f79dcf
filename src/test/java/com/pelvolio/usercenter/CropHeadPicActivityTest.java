/*
 * Runs CropHeadPicActivity under Robolectric, hands it a 1200×800 bitmap through onImageLoaded and
 * checks how the picture is placed against the crop window. The window's size and edges come from
 * Edge's static values. After the bitmap loads, the image view's matrix must scale the picture to
 * cover the window, and getCroppedBitmap must return exactly the window's size.
 */
package com.pelvolio.usercenter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.pelvolio.widget.cropoverlay.edge.Edge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The head picture cropper: a loaded picture is shown covering the crop window, and the crop is
 * exactly the window.
 */
@RunWith(RobolectricTestRunner.class)
public class CropHeadPicActivityTest {

    @Test
    public void aLoadedPictureCoversTheCropWindowAndIsCroppedToIt() {
        CropHeadPicActivity activity = Robolectric.buildActivity(CropHeadPicActivity.class).setup().get();
        // Idling the main looper runs the work posted during setup before Edge's crop size is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        float windowWidth = Edge.getCropWidth();
        float windowHeight = Edge.getCropHeight();
        assertTrue(windowWidth > 0 && windowHeight > 0);

        activity.onImageLoaded(true, Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888), null);

        ImageView photo = (ImageView) activity.findViewById(R.id.cropImageView);
        RectF shown = new RectF(0, 0, 1200, 800);
        // The matrix is copied and used to map the bitmap's full rectangle into view coordinates,
        // which gives where the picture is drawn.
        new Matrix(photo.getImageMatrix()).mapRect(shown);
        // For this landscape picture the drawn height is the window height plus one pixel. For
        // example, a 600 px window gives a height of 601, a scale of 601/800 and a drawn width of
        // 901.5.
        assertEquals(windowHeight + 1, shown.height(), 0.01f);
        assertTrue(shown.left <= Edge.LEFT.getCoordinate() && shown.right >= Edge.RIGHT.getCoordinate());
        assertTrue(shown.top <= Edge.TOP.getCoordinate() && shown.bottom >= Edge.BOTTOM.getCoordinate());

        Bitmap cropped = activity.getCroppedBitmap();
        // The window size is a float; the int cast truncates it to match the bitmap's size.
        assertEquals((int) windowWidth, cropped.getWidth());
        assertEquals((int) windowHeight, cropped.getHeight());
    }
}
