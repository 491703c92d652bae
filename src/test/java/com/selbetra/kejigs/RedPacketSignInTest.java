/*
 * Drives MainActivity under Robolectric against canned server replies to check the gift red-packet
 * dialog and the daily sign-in dialogs. Each test builds the activity through main and then reads
 * whatever dialog Robolectric showed last via latest. Requests are counted with sent from AppTest:
 * a second request to the root path means the home data was reloaded after a successful claim or
 * sign-in, and a count of one means it was not.
 */
package com.selbetra.kejigs;

import static com.selbetra.kejigs.MainActivityTest.json;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selbetra.kejigs.activity.ForwardActivity;
import com.selbetra.kejigs.activity.MainActivity;
import com.selbetra.kejigs.dialog.AlreadySignInDialog;
import com.selbetra.kejigs.dialog.SignInDialog;
import com.selbetra.kejigs.dialog.SignInSuccessDialog;
import com.selbetra.kejigs.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RedPacketSignInTest extends AppTest {

    /**
     * The home reply and the isLogin flag must be in place before setup, because the activity's
     * first load happens during setup; settle runs before returning so callers inspect views only
     * after that load.
     */
    private MainActivity main(String home) throws Exception {
        reply("/", home);
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return a;
    }

    /** Home data with a gift from "小红" (Base64 5bCP57qi), avatar /gift.png. */
    private MainActivity withGift() throws Exception {
        // The replace only works if home.json holds exactly "npc_gift":{"has_gift":0}; with any
        // other spacing the data stays gift-free and no red packet is shown.
        return main(json("home.json").replace("\"npc_gift\":{\"has_gift\":0}",
                "\"npc_gift\":{\"has_gift\":1,\"sender_nickname\":\"5bCP57qi\",\"sender_avatar\":\"http://img.example/gift.png\"}"));
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private void openWithQq(Dialog d, String qq) throws Exception {
        ((EditText) d.findViewById(R.id.et_qq)).setText(qq);
        d.findViewById(R.id.open_redpacket).performClick();
        settle();
    }

    @Test
    public void redPacketOpensAndLeadsToTasks() throws Exception {
        MainActivity a = withGift();
        Dialog rp = latest();
        assertTrue(rp.isShowing());
        assertEquals("小红", text(rp, R.id.textName));
        // One request for the avatar path shows the dialog loads sender_avatar from the gift data.
        assertEquals(1, sent("/gift.png").size());

        // Both replies are set before the click, because a successful claim also triggers a second
        // root request.
        reply("/", json("home.json"));
        reply("/index/index_npc_invate_gift", "{\"status\":1,\"info\":\"ok\",\"data\":{\"npc_invate_gift\":0.5,\"r_invate_gift\":0.35}}");
        openWithQq(rp, "12345");
        // The claim is posted form-encoded, with uid first and then qq.
        assertEquals("uid=1001&qq=12345", sent("/index/index_npc_invate_gift").get(0).getBody().readUtf8());
        Dialog open = latest();
        assertNotSame(rp, open);
        assertTrue(open.isShowing());
        assertEquals("0.5", text(open, R.id.bonus));
        // The bonus shows npc_invate_gift (0.5), but the shortfall expected here is 1 minus
        // r_invate_gift: 1 − 0.35 = 0.65.
        assertEquals("1元起提现(秒到)，您还差0.65元", text(open, R.id.tvDescription));
        // Two root requests: the first load and the reload after the claim.
        assertEquals(2, sent("/").size());

        open.findViewById(R.id.doing_task).performClick();
        assertFalse(open.isShowing());
        assertEquals(ForwardActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redPacketEmptyQqOrRefusedShowsNothing() throws Exception {
        withGift();
        Dialog rp = latest();
        // An empty QQ is rejected before any request is made: a toast appears and the dialog stays
        // open.
        openWithQq(rp, "");
        assertEquals("QQ号码不为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(rp.isShowing());
        assertEquals(0, sent("/index/index_npc_invate_gift").size());

        // A refused claim (status 0) closes the red packet but shows no new dialog, so latest is
        // still rp, and the home data is not reloaded.
        reply("/index/index_npc_invate_gift", "{\"status\":0,\"info\":\"no\"}");
        openWithQq(rp, "12345");
        assertFalse(rp.isShowing());
        assertEquals(1, sent("/index/index_npc_invate_gift").size());
        assertSame(rp, latest());
        assertEquals(1, sent("/").size());
    }

    /**
     * Only signin_status is in the check reply, and it decides which dialog the first grid item
     * opens: 0 gives SignInDialog, 1 gives AlreadySignInDialog.
     */
    private Dialog tapSignIn(MainActivity a, int status) throws Exception {
        reply("/signin/check", "{\"data\":{\"signin_status\":" + status + "}}");
        ((GridView) a.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        settle();
        return latest();
    }

    @Test
    public void signInShowsAmountAndRefreshes() throws Exception {
        MainActivity a = main(json("home.json"));
        Dialog d = tapSignIn(a, 0);
        assertTrue(d instanceof SignInDialog && d.isShowing());
        reply("/signin/index", "{\"status\":1,\"data\":{\"signined\":1,\"amount\":\"0.3\"}}");
        d.findViewById(R.id.btn_action).performClick();
        settle();
        assertFalse(d.isShowing());
        Dialog ok = latest();
        assertTrue(ok instanceof SignInSuccessDialog && ok.isShowing());
        assertEquals("0.3", text(ok, R.id.text_num));
        // A successful sign-in reloads the home data, so there are two root requests.
        assertEquals(2, sent("/").size());
    }

    @Test
    public void signInAlreadyDoneOrFailed() throws Exception {
        MainActivity a = main(json("home.json"));
        Dialog done = tapSignIn(a, 1);
        assertTrue(done instanceof AlreadySignInDialog && done.isShowing());
        assertEquals("今天已经签到过了，明天再来吧", text(done, R.id.textView));
        done.findViewById(R.id.btn_action).performClick();
        assertFalse(done.isShowing());

        Dialog d = tapSignIn(a, 0);
        assertTrue(d instanceof SignInDialog);
        // On status 0 the sign-in dialog stays open with a toast, no success dialog replaces it,
        // and there is no reload.
        reply("/signin/index", "{\"status\":0}");
        d.findViewById(R.id.btn_action).performClick();
        settle();
        assertEquals("签到失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertSame(d, latest());
        assertEquals(1, sent("/").size());
    }
}
