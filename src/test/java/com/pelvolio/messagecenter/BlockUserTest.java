/*
 * Covers the message centre's long-press menu. A second account registered on the server sends the
 * signed-in user a letter. longPressed then opens the centre and fires the list's long-click
 * listener on the first conversation. From there one test blocks that sender and the other deletes
 * the conversation.
 */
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A long press on a conversation in the message centre offers to delete it or to block its user. */
@RunWith(ServerRunner.class)
public class BlockUserTest {

    /** Signs in, gets a letter from the user and long-presses that conversation in the message centre. */
    private static ProgramHost longPressed(JSONObject from, String mobile) throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, mobile);
        // The letter is sent with the other account's own uid and token and addressed to the uid
        // just signed in. The conversation therefore exists before the centre is opened.
        Steps.server("/api/v4/letter/send?uid=" + from.getString("uid") + "&token=" + from.getString("token")
                + "&touid=" + UserManager.getInstance().getUserInfo().getUid() + "&content=Hello");
        host.tap("email");
        ListView chats = host.current().findViewById(R.id.msg_center_chat_listView);
        // a long press, as the list hands it on
        chats.getOnItemLongClickListener().onItemLongClick(chats, chats.getChildAt(0), 0, 0);
        host.idle();
        return host;
    }

    @Test
    public void aLongPressedConversationsUserIsBlocked() throws Exception {
        JSONObject lena = Steps.json("/v4/userv4/register?type=1&username=13900000061&password=pass1234&nick=Lena").getJSONObject("result");
        ProgramHost host = longPressed(lena, "13800000061");
        String me = Steps.me();
        // Block is tapped twice before the toast is expected.
        host.tap("Block");
        host.tap("Block");
        assertEquals("User blocked", Steps.toast());
        // The block list is read back from the server with the signed-in user's credentials, so
        // the check goes beyond the toast.
        assertTrue(Steps.server("/api/v4/letter/shieldlist?" + me).contains(lena.getString("uid")));
    }

    @Test
    public void aLongPressedConversationIsDeleted() throws Exception {
        JSONObject omar = Steps.json("/v4/userv4/register?type=1&username=13900000062&password=pass1234&nick=Omar").getJSONObject("result");
        ProgramHost host = longPressed(omar, "13800000062");
        assertTrue(host.texts().toString(), host.texts().contains("Delete"));
        host.tap("Delete");
        // Texts are read from the current activity itself, and the list below must also report no
        // rows.
        assertFalse(ProgramHost.texts(host.current()).toString(), ProgramHost.texts(host.current()).contains("Omar"));
        assertEquals(0, ((ListView) host.current().findViewById(R.id.msg_center_chat_listView)).getCount());
    }
}
