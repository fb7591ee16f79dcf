package com.beltevel.myradio.media;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.util.SdCardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings -> storage, on a phone with an SD card: the dialog lists both with their space; the
 * storage chosen there takes the downloads and stays chosen.
 */
@RunWith(ServerRunner.class)
public class StorageSettingJobTest {

    /** An SD card in the phone beside its shared storage, with that many 4 KiB blocks free. */
    static File card(int free) {
        Context app = RuntimeEnvironment.getApplication();
        File card = new File(app.getCacheDir().getParentFile(), "sdcard1");
        card.mkdirs();
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(new StorageVolumeBuilder(
                "sdcard1", card, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        ShadowStatFs.registerStats(card, 1 << 20, free, free);
        return card;
    }

    @Test
    public void theChosenStorageIsKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        card(1 << 19);
        ProgramHost host = Steps.myTab();
        host.tap("setting");
        host.tap("storage_setting_layout");
        // the app took the last storage, the card; the user picks the shared storage
        String shared = Environment.getExternalStorageDirectory().getPath();
        host.tap(host.current().getString(R.string.storage_name, 1) + " (" + shared + ")");
        host.tap("item_notify_yes");
        assertEquals(host.current().getString(R.string.storage_transfer_success), Steps.toast());
        assertEquals(shared, SdCardManager.getSavedSdPath(app));
        host.tap("storage_setting_layout");
        ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.offline_path_content);
        assertTrue(((RadioButton) rows.getChildAt(0).findViewById(R.id.storage_check_button)).isChecked());
    }
}
