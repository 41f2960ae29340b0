package com.tordabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.zhy.http.okhttp.OkHttpUtils;

import stubserver.WebStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check when a logged-in user starts the app (MainActivity.updateApp). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AppTestCase {

    private static final File SERVED_APK = new File("stubs/server/files/tordabex-2.apk");

    /** Starts the app logged in and waits until the version reply was handled. */
    private static Activity startLoggedIn() {
        signedIn("13800000001");
        Activity main = launch();
        // No running call on the app's HTTP client means the reply has arrived; idle() then runs
        // its callback on the main looper.
        waitFor("the version reply", () -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
        return main;
    }

    @Test
    public void newerVersionIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        Activity main = startLoggedIn();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) offer.findViewById(android.R.id.message)).getText().toString();
        assertEquals("新版本大小：2.5KB\n\n1. 课堂回放更流畅\n2. 修复已知问题", text);
        // The download target; the install URI below ends in files/56.apk, the same file.
        File apk = new File(main.getFilesDir(), "56.apk");
        // Declining closes the offer and starts nothing.
        click(offer.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(offer.isShowing());
        assertNull(started(main));

        // Host's part: a device with mounted storage, where the user allows this app to install
        // packages. Its package parser reads the downloaded archive's package and signer; the
        // stand-in's APK is built for the app's package and signed by the signer read here from
        // it, and the installed app has the same signer. Robolectric's parser can't read an APK,
        // so its package manager is given these answers.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setCanRequestPackageInstalls(true);
        Signature signer = new Signature(signerOf(SERVED_APK));
        PackageInfo archive = new PackageInfo();
        archive.packageName = main.getPackageName();
        archive.signatures = new Signature[]{signer};
        // Keyed by the download's path, so only that file gets this package and signer.
        pm.setPackageArchiveInfo(apk.getPath(), archive);
        pm.getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[]{signer};

        // A second start offers the update again; this time it is accepted.
        Activity again = startLoggedIn();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The progress dialog closes when the download ends.
        waitFor("the download", () -> !progress.isShowing());
        assertArrayEquals(Files.readAllBytes(SERVED_APK.toPath()), Files.readAllBytes(apk.toPath()));
        // Host's part: the installer is started with this intent; the test reads it.
        Intent install = started(again);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.tordabex.myapplication.fileprovider/files/56.apk", install.getData().toString());
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void sameVersionShowsNothing() {
        WebStandIn.data().getAsJsonObject("release").addProperty("version_code", 1);
        Activity main = startLoggedIn();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(started(main));
    }

    /** The certificate of the archive's signature block, as a package parser reads it. */
    private static byte[] signerOf(File archive) throws Exception {
        // Opened with verification on, so entries carry their signers once read.
        try (JarFile jar = new JarFile(archive, true)) {
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                JarEntry entry = e.nextElement();
                try (InputStream in = jar.getInputStream(entry)) {
                    // A JarFile entry's certificates are only known after its data has been read
                    // to the end; skip reads through it.
                    in.skip(Long.MAX_VALUE);
                }
                // Entries without certificates, such as the signature files themselves, are passed
                // over; the first signed entry's first certificate is the signer.
                if (entry.getCertificates() != null) {
                    return entry.getCertificates()[0].getEncoded();
                }
            }
        }
        // No entry was signed.
        throw new AssertionError("unsigned " + archive);
    }
}
