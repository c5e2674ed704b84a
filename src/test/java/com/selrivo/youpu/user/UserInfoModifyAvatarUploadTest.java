package com.selrivo.youpu.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Avatar upload from the profile page: the clipped avatar goes up as a file part and becomes the user's avatar on the server. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class UserInfoModifyAvatarUploadTest {

    @Test
    public void theClippedAvatarIsStoredAsTheUsersAvatar() throws Exception {
        LoginInfo me = MeSignedIn.as("bob", "bob123");
        UserInfoModifyActivity profile = Robolectric.buildActivity(UserInfoModifyActivity.class).setup().get();
        File clipped = new File(profile.getCacheDir(), "clip_avatar.png");
        Bitmap square = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(clipped)) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the clip screen hands back its square (UserLogoSlideActivityTest covers the clipping)
        Intent clip = new Intent(profile, UserLogoSlideActivity.class);
        profile.startActivityForResult(clip, 47);
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("clippath", clipped.getAbsolutePath()));

        SignedIn.waitFor(() -> avatar(me).contains("/standin/files/"));
        String avatar = avatar(me);
        assertTrue(avatar, avatar.startsWith(StandIns.baseUrl() + "/standin/files/"));
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(clipped.toPath()), in.readAllBytes());
        }
    }

    private static String avatar(LoginInfo me) {
        try {
            JsonObject card = JsonParser.parseString(SignedIn.http("/rest/user/memberCardFor50?access_token=" + me.getAccessToken()
                    + "&member_id=" + me.getMuid(), null)).getAsJsonObject().getAsJsonObject("data");
            return card.get("avatar").getAsString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
