package com.pelvolio.messagecenter;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A long press on a conversation in the message centre offers to block its user. */
@RunWith(ServerRunner.class)
public class BlockUserTest {

    @Test
    public void aLongPressedConversationsUserIsBlocked() throws Exception {
        JSONObject lena = Steps.json("/v4/userv4/register?type=1&username=13900000061&password=pass1234&nick=Lena").getJSONObject("result");
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000061");
        String me = "uid=" + UserManager.getInstance().getUserInfo().getUid() + "&token=" + UserManager.getInstance().getUserInfo().getToken();
        Steps.server("/api/v4/letter/send?uid=" + lena.getString("uid") + "&token=" + lena.getString("token")
                + "&touid=" + UserManager.getInstance().getUserInfo().getUid() + "&content=Hello");
        host.tap("email");
        ListView chats = host.current().findViewById(R.id.msg_center_chat_listView);
        // a long press, as the list hands it on
        chats.getOnItemLongClickListener().onItemLongClick(chats, chats.getChildAt(0), 0, 0);
        host.idle();
        host.tap("Block");
        assertEquals("User blocked", Steps.toast());
        assertTrue(Steps.server("/api/v4/letter/shieldlist?" + me).contains(lena.getString("uid")));
    }
}
