/*
 * Checks the launch path: the launcher activity closing when the app's signature does not match,
 * SignCheck's fingerprint comparison, the device id fallback, and the home-screen shortcut offered
 * once per version. Each test drives Robolectric's shadow package manager, settings or shortcut
 * manager directly, then asserts on the app's visible effects.
 */
package com.selbetra.kejigs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.selbetra.kejigs.base.LauncherActivity;
import com.selbetra.kejigs.utils.PreferencesUtils;
import com.selbetra.kejigs.utils.SignCheck;
import com.selbetra.kejigs.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowShortcutManager;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherClosesOnForeignSignature() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
        // Two seconds of looper time let delayed work posted during onCreate run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The launcher must close without starting the next screen or asking for any permission.
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void signCheckMatchesOwnCertificateOnly() throws Exception {
        // An arbitrary byte array is installed as the package's only signature so that its
        // fingerprint can be computed here.
        byte[] cert = {0x30, 0x03, 0x02, 0x01, 0x07};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(cert)};
        StringBuilder fp = new StringBuilder();
        // Each digest byte becomes two upper-case hex digits, joined by colons; for example, bytes
        // 0x0A and 0xFF give 0A:FF.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(cert)) {
            fp.append(fp.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }

        assertTrue(new SignCheck(app, fp.toString()).check());
        // The same digits without colons are rejected, so the comparison is on the exact formatted
        // string.
        assertFalse(new SignCheck(app, fp.toString().replace(":", "")).check());
        assertFalse(new SignCheck(app, "8C:07:23:12:6A:9D:6A:1B:C7:6C:11:61:06:DF:71:7B:78:76:13:4C").check());
    }

    @Test
    public void deviceIdWithoutPhonePermission() {
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // With READ_PHONE_STATE denied, getIMEI falls back to the ANDROID_ID setting.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", SystemUtils.getIMEI(app));
    }

    @Test
    public void shortcutAskedOncePerVersionCode() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(LauncherActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertEquals(SystemUtils.getVersionCode(app), PreferencesUtils.getInt(app, "first_install", -1));

        // reset clears the recorded pinned shortcuts, so the second launch's effect can be seen on
        // its own.
        ShadowShortcutManager.reset();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertTrue(app.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
    }
}
