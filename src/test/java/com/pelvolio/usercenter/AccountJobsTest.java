package com.pelvolio.usercenter;

import com.beltevel.myradio.start.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

/** The account jobs from the start: My -> "Tap to log in", the avatar, settings. */
@RunWith(ServerRunner.class)
public class AccountJobsTest {

    @Test
    public void registrationWithTheSmsCodeSignsIn() throws Exception {
        UserSteps u = new UserSteps();
        u.myTab();
        u.register("13800000001", "RegUser", "secret12");
        System.out.println("TOAST " + UserSteps.toast());
        System.out.println("TEXTS " + u.texts());
        assertTrue(u.texts(), u.texts().contains("RegUser"));
    }
}
