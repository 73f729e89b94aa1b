package com.example.haoruidoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import backend.StandInBackend;

import com.example.haoruidoctor.Activity.WebViewActivity;
import com.xuexiang.xupdate.XUpdate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The version check that WebViewActivity starts, answered by the backend stand-in's versions record.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends BackendTest {

    private final int[] failure = {0};

    private WebViewActivity startHost() {
        XUpdate.get().setOnUpdateFailureListener(error -> failure[0] = error.getCode());
        return Robolectric.buildActivity(WebViewActivity.class).setup().get();
    }

    @Test
    public void newerVersionPromptsAndConfirmDownloads() throws Exception {
        WebViewActivity host = startHost();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getTitle().toString().contains("1.1"));
        assertTrue(shadowOf(prompt).getMessage().toString().contains("视频问诊体验优化"));

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(host.getCacheDir(), "xupdate/haoruidoctor-2.apk");
        idleUntil(() -> apk.length() > 0);
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("stand-in update package"));
        assertEquals(0, failure[0]);
    }

    /** Restarts the backend with one change to its seed, then expects the check to end in 2004. */
    private void assertNoNewVersion(String seedText, String replacement) throws Exception {
        backend.stop();
        File seed = File.createTempFile("seed", ".json");
        String json = new String(Files.readAllBytes(new File("stubs/backend/seed.json").toPath()), StandardCharsets.UTF_8);
        Files.write(seed.toPath(), json.replace(seedText, replacement).getBytes(StandardCharsets.UTF_8));
        backend = StandInBackend.start(port(), seed);

        startHost();
        idleUntil(() -> failure[0] != 0);
        assertEquals(2004, failure[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void appsOwnVersionGivesNoNewVersion() throws Exception {
        assertNoNewVersion("\"version\": 2", "\"version\": 1");
    }

    @Test
    public void noVersionRecordGivesNoNewVersion() throws Exception {
        assertNoNewVersion("\"appType\": 1", "\"appType\": 2");
    }

    @Test
    public void unreachableServerFailsTheCheck() {
        backend.stop();
        startHost();
        idleUntil(() -> failure[0] != 0);
        assertEquals(2000, failure[0]);
    }
}
