package com.pelvolio.usercenter;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Registration with a head picture, from the start: the picture picked and cropped on the register
 * page, then the account made. A class of its own, as the app's storage path is found once a process
 * (a second test in one class would see the first one's storage).
 */
@RunWith(ServerRunner.class)
public class RegisterPictureJobTest {

    @Test
    public void registrationWithAHeadPictureReturnsSignedIn() throws Exception {
        ProgramHost host = Steps.myTab();
        Steps.registerNumber(host, "13800000009");
        host.tap("headPicLayout");
        HeadPictureJobTest.pickAndCrop(host);
        Steps.finishRegister(host, "PicReg", "secret12");
        // the register page closed itself: back on My, signed in
        assertFalse(Steps.top(host) instanceof RegisterFragment2);
        assertTrue(host.texts().toString(), host.texts().toString().contains("PicReg"));
        // the uploaded picture is the new account's
        assertTrue(Steps.json("/v4/userv4/others/get?othersuid=" + UserManager.getInstance().getUserInfo().getUid())
                .getJSONObject("result").getString("avatar").contains("/uploads/"));
    }
}
