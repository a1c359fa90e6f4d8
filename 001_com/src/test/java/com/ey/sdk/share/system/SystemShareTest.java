/*
 * Checks what EasyPlatform's share does with JSON messages inside a Robolectric AppActivity by
 * reading the chooser intent the activity is asked to start. The share helper unwraps that chooser
 * into its inner ACTION_SEND intent. The tests then check three things: images from four
 * share_path folders become content URIs with a read grant; text shares carry the default link, or
 * a set tenjinUrl and target package, or the Play Store link; and bad input starts nothing. Each
 * test builds a fresh activity first, because getNextStartedActivity reads from that activity.
 */
package com.ey.sdk.share.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.cocos.game.AppActivity;
import com.ey.sdk.base.pub.EasyPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemShareTest {

    private AppActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Returns the inner ACTION_SEND intent after checking that the started activity is a chooser;
     * when share starts nothing, chooser is null and the test fails with a NullPointerException.
     */
    private Intent share(String data) {
        EasyPlatform.getInstance().share(data);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void imageFromEachFolderIsSharedAsContentUri() {
        String[][] cases = {{"assets", "share_image.png"}, {"files", "f.png"}, {"cache", "c.png"}, {"external", "e.png"}};
        for (String[] c : cases) {
            Intent send = share("{\"share_path\":\"" + c[0] + "\",\"share_image\":\"" + c[1] + "\",\"share_text\":\"Look\"}");
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            assertEquals("com.garnerix.dressup.fileprovider", uri.getAuthority());
            assertTrue(uri.getPath(), uri.getPath().endsWith("/" + c[1]));
            // Without the read grant, the receiving app could not open the content URI.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertEquals("image/*", send.getType());
        }
    }

    @Test
    public void textCarriesTheShareUrlOrTheStoreLink() {
        Intent send = share("{\"share_type\":\"text\",\"share_text\":\"Look\"}");
        assertEquals("text/plain", send.getType());
        assertEquals("Look. Download Url: https://tenjin.example/dressup?site_id=com.garnerix.dressup", send.getStringExtra(Intent.EXTRA_TEXT));

        // The cast reaches fields on the platform's share object, and changing them affects every
        // later share in this test.
        SystemShare share = (SystemShare) EasyPlatform.getInstance().share;
        share.tenjinUrl = "https://dressup.example/get";
        share.sharePackage = "com.example.chat";
        send = share("{\"share_type\":\"text\",\"share_text\":\"Look\"}");
        assertEquals("Look. https://dressup.example/get", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.example.chat", send.getPackage());

        // With no share_text, the expected text is only the store link with its referrer, not the
        // tenjinUrl set above.
        send = share("{\"share_type\":\"text\"}");
        assertEquals("https://play.google.com/store/apps/details?id=com.garnerix.dressup&referrer=utm_source%3Deasy%26utm_medium%3Dshare", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void nothingIsSharedForAnEmptyMessageOrAnUnreadableAsset() {
        EasyPlatform.getInstance().share("");
        EasyPlatform.getInstance().share("{\"share_path\":\"assets\",\"share_image\":\"missing.png\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
