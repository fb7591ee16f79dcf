package com.pelvolio.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.user.UserManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The head picture from the start: My -> the user's name -> edit -> the avatar -> the gallery, the cropper, the upload. */
@RunWith(ServerRunner.class)
public class HeadPictureJobTest {

    @Test
    public void aPickedPictureIsCroppedUploadedAndShown() throws Exception {
        ProgramHost host = Steps.signedIn("13700000013", "PicUser");
        host.tap("PicUser");
        host.tap("title_third_right_imageView");
        host.tap("headPicImgView");
        Activity home = host.current();
        pickAndCrop(host);
        assertEquals(home.getString(R.string.toast_update_avatar_success), Steps.toast());
        // the server's address of the uploaded picture is kept, and the head picture is loaded from it
        String avatar = UserManager.getInstance().getUserInfo().getAvatar();
        assertEquals(avatar, Steps.json("/v4/userv4/others/get?othersuid=" + UserManager.getInstance().getUserInfo().getUid())
                .getJSONObject("result").getString("avatar"));
        assertTrue(avatar, Steps.asked(avatar.substring(avatar.indexOf("uploads/")).replace("default", "250_250")) > 0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.headPicImgView)).getDrawable()).getBitmap();
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Math.abs(Color.red(middle) - 240) + Math.abs(Color.green(middle) - 120) + Color.blue(middle) < 16);
    }

    /** In the open picture dialog: an orange picture from the phone's gallery, cropped; the page that asked gets the result. */
    static void pickAndCrop(ProgramHost host) throws Exception {
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "orange.png");
        picture.getParentFile().mkdirs();
        Bitmap orange = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        orange.eraseColor(Color.rgb(240, 120, 0));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            orange.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.tap("pickPicLayout");
        // the phone's gallery answers the system picker with the picture
        Activity page = host.current();
        shadowOf(page).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        Activity crop = host.idle();
        assertTrue(crop.toString(), crop instanceof CropHeadPicActivity);
        host.tap("btnComplete");
        // the system hands the crop's result back to the page that asked for it
        shadowOf(page).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        host.idle();
    }
}
