package com.galnovex.chaoke.base.esn.manager;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.vo.AppAuthorizeData;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.fragment.ChatFragment;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.ui.emoji.view.AppExtendLinearLayout;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.user.MeActivity;
import com.selrivo.youpu.user.MeSignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app permission job: the start-up batch after the IM login hands the honour-coin app's permission to
 * HonorManager, which caches it for the user; a chat then offers the honour entries (named with the app's unit)
 * from that cache, without asking the backend again, and only to a user allowed to give honour; with nothing
 * cached, the chat asks the backend and caches its answer. The Me tab shows a permitted user's honour count, which
 * the honour app's api_user answers for the one-time code that UserInfoApiManager.getCode issued.
 */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class HonorManagerTest {

    @After
    public void logOut() {
        YYIMChatManager.getInstance().logout();
    }

    @Test
    public void aPermittedUsersChatOffersHonourFromTheStartUpBatchsCachedAnswer() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ImSignedIn.waitFor(() -> !HonorManager.getHashCache().isEmpty());
        AppAuthorizeData cached = cached(3001);
        assertArrayEquals(new String[]{"1001"}, cached.getData().getPower_qz_list());
        int asked = asked(3001);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3002")).setup().get();
        ImSignedIn.waitFor(() -> honourEntry(chat) != null);
        assertEquals("荣誉币", honourEntry(chat).get("chat_extend_name"));
        assertEquals(asked, asked(3001));
    }

    @Test
    public void withNothingCachedTheChatAsksTheBackendWhichRefusesAUserNotAllowedToGiveHonour() throws Exception {
        ImSignedIn.as("carol", "carol123");
        ImSignedIn.waitFor(() -> !HonorManager.getHashCache().isEmpty()); // the start-up batch is through
        SharedPreferencesUtil.saveString(RuntimeEnvironment.getApplication(), HonorManager.getCacheKey(3003, 0), "");
        int asked = asked(3003);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3002")).setup().get();
        ChatFragment fragment = chatFragment(chat);
        ImSignedIn.waitFor(() -> "荣誉币".equals(fragment.getHonourTip()));
        assertEquals("荣誉币", fragment.getHonourTip());
        assertTrue(asked(3003) > asked);
        assertEquals(0, cached(3003).getData().getPower_qz_list().length);
        assertFalse(fragment.hasHonorPower());
        assertNull(honourEntry(chat));
    }

    @Test
    public void aPermittedUsersMeTabShowsTheirHonourCountFromTheHonourApp() throws Exception {
        MeSignedIn.as("bob", "bob123");
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        TextView count = me.findViewById(R.id.tv_honor_num);
        SignedIn.waitFor(() -> "80".equals(count.getText().toString()));
        assertEquals("80", count.getText().toString());
        assertEquals("荣誉币", ((TextView) me.findViewById(R.id.tv_unit)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_honor).getVisibility());
    }

    private static Intent chatWith(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, userId);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "chat");
        return intent;
    }

    private static ChatFragment chatFragment(ChatActivity chat) {
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatFragment) {
                return (ChatFragment) fragment;
            }
        }
        throw new AssertionError("no chat fragment");
    }

    /** The honour red packet entry of the chat's extend panel, or null. */
    private static HashMap<String, Object> honourEntry(ChatActivity chat) {
        List<HashMap<String, Object>> items = ((AppExtendLinearLayout) chat.findViewById(R.id.chat_extend_view)).getLstImageItem();
        for (HashMap<String, Object> item : items == null ? List.<HashMap<String, Object>>of() : items) {
            if ("CHAT_EXTEND_HONOUR_REDPACKET".equals(String.valueOf(item.get("chat_extend_type")))) {
                return item;
            }
        }
        return null;
    }

    /** The permission cached for the user in any space (HonorManager.getCacheKey). */
    private static AppAuthorizeData cached(int userId) {
        String json = SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), HonorManager.getCacheKey(userId, 0), "");
        return (AppAuthorizeData) GsonUtils.toObject(json, AppAuthorizeData.class);
    }

    private static int asked(int userId) throws Exception {
        return JsonParser.parseString(SignedIn.http("/standin/honor/asked?user=" + userId, null)).getAsJsonObject().get("data").getAsInt();
    }
}
