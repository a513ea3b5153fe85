/*
 * Tests VideoService under Robolectric against the host's real ffmpeg and ffprobe: each test makes
 * a clip with ffmpeg, starts the service with a start intent, then polls until
 * VideoService.isRunning clears and the working folder's listing matches its state before the
 * test. Results are then read from the notification manager's shadow, where id 3141 is the
 * progress notification and id 2718 the finished one, and from the output file that notification
 * opens. start must run before awaitEnd, and it also sets controller, which the abort test reuses
 * to send a second command.
 */
package com.landenor.projecttriangle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VideoServiceTest {
    /**
     * The listing of this folder is compared before and after each run to prove the run's working
     * files were removed.
     */
    static final File WORKING = new File("/sdcard/temptriangulateit");
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Taken when JUnit builds the test instance, before the test starts any run, so awaitEnd can
     * require the folder to be restored exactly.
     */
    Set<String> workingBefore = workingDirs();
    ServiceController<VideoService> controller;

    static Set<String> workingDirs() {
        // list() gives null when the folder does not exist, so a missing folder and an empty one
        // both give an empty set.
        String[] dirs = WORKING.list();
        return dirs == null ? new HashSet<String>() : new HashSet<>(Arrays.asList(dirs));
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor so the child cannot block on a full pipe; stderr is
        // merged into it.
        String output = new String(process.getInputStream().readAllBytes());
        // The tool's output is the assertion message, so a failing command shows its errors in the
        // report.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    File video() throws Exception {
        File video = new File(folder.getRoot(), "clip.mp4");
        // A 1-second 320x240 test pattern at 10 fps with a sine track; -shortest keeps both
        // streams the same length.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=qvga:rate=10:duration=1", "-f", "lavfi",
                "-i", "sine=duration=1", "-pix_fmt", "yuv420p", "-shortest", video.getPath());
        return video;
    }

    void start(File video) {
        start(video, "WPAP");
    }

    void start(File video, String drawMode) {
        Intent intent = new Intent(app, VideoService.class).setAction(VideoService.ACTION_START)
                .putExtra("uri", Uri.fromFile(video).toString()).putExtra("resolution", "qvga")
                .putExtra("draw_mode", drawMode).putExtra("fps", 4).putExtra("include_audio", true);
        // startCommand runs onStartCommand at once, so the flag must already be set when it
        // returns.
        controller = Robolectric.buildService(VideoService.class, intent).create().startCommand(0, 1);
        assertTrue(VideoService.isRunning);
    }

    String runningText() {
        Notification running = shadowOf(notificationManager).getNotification(3141);
        // A missing notification or missing text both give "", which the abort test polls on.
        CharSequence text = running == null ? null : running.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? "" : text.toString();
    }

    // Waits for the run to end and its working folder to go; returns the step texts seen meanwhile.
    Set<String> awaitEnd() throws Exception {
        Set<String> seen = new HashSet<>();
        long deadline = System.currentTimeMillis() + 120000;
        // Stops after 120 seconds at most, so a stuck run fails the assertions below instead of
        // hanging the test.
        while ((VideoService.isRunning || !workingDirs().equals(workingBefore)) && System.currentTimeMillis() < deadline) {
            // Digits become N so texts such as "Triangulating frame 3 of 4." and "Triangulating
            // frame 4 of 4." collapse into one entry.
            seen.add(runningText().replaceAll("\\d+", "N"));
            Thread.sleep(5);
        }
        assertFalse(VideoService.isRunning);
        assertEquals(workingBefore, workingDirs());
        Thread.sleep(500); // the clean-up thread's last step follows the deletion
        return seen;
    }

    @Test
    public void videoIsTriangulatedWithItsAudioAndAnnounced() throws Exception {
        start(video());
        Set<String> steps = awaitEnd();
        // The whole set is the message, so a failure lists every step text that was seen.
        assertTrue(steps.toString(), steps.contains("Triangulating frame N of N."));

        Notification finished = shadowOf(notificationManager).getNotification(2718);
        assertEquals("Finished!", finished.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Uri result = shadowOf(finished.contentIntent).getSavedIntent().getData();
        assertTrue(result.getPath().startsWith("/sdcard/Triangulate it!/"));
        File file = new File(result.getPath());
        try {
            // The first broadcast the app sent must carry the result file's URI.
            assertEquals(Uri.fromFile(file), shadowOf(app).getBroadcastIntents().get(0).getData());
            // csv=p=0 prints one line per stream; the audio line has no width, so this expects
            // exactly one 320-wide video stream followed by one audio stream.
            assertEquals("video,320\naudio\n", run("ffprobe", "-v", "error", "-show_entries",
                    "stream=codec_type,width", "-of", "csv=p=0", file.getPath()));
        } finally {
            // The result lies outside the temporary folder, so it is deleted here even when an
            // assertion fails.
            file.delete();
        }
    }

    @Test
    public void videoTaggedRotate180IsTurnedUpsideDown() throws Exception {
        File video = new File(folder.getRoot(), "rotated.mp4");
        // Red frame whose lower 120 rows are blue, tagged rotate=180; if the service applies the
        // tag, the blue half ends up on top.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=red:size=qvga:duration=1,drawbox=y=120:h=120:color=blue:t=fill",
                "-pix_fmt", "yuv420p", "-metadata", "rotate=180", "-movflags", "use_metadata_tags", video.getPath());
        start(video, "Normal");
        awaitEnd();
        Notification finished = shadowOf(notificationManager).getNotification(2718);
        File file = new File(shadowOf(finished.contentIntent).getSavedIntent().getData().getPath());
        File frame = new File(folder.getRoot(), "frame.png");
        try {
            run("ffmpeg", "-v", "error", "-i", file.getPath(), "-frames:v", "1", frame.getPath());
        } finally {
            file.delete();
        }
        Bitmap picture = BitmapFactory.decodeFile(frame.getPath());
        assertEquals(320, picture.getWidth());
        // (160, 40) lies in the top half of the 320x240 frame, so it must be blue after the turn.
        int top = picture.getPixel(160, 40);
        assertTrue(Integer.toHexString(top), Color.blue(top) > Color.red(top));
    }

    @Test
    public void abortFromTheNotificationStopsTheRunAndCleansUp() throws Exception {
        start(video());
        while (runningText().isEmpty()) Thread.sleep(5);
        Notification running = shadowOf(notificationManager).getNotification(3141);
        Intent abort = shadowOf(running.actions[0].actionIntent).getSavedIntent();
        assertEquals(VideoService.ACTION_ABORT, abort.getAction());
        // startId 2 delivers the abort intent to the same running service instance.
        controller.withIntent(abort).startCommand(0, 2);
        awaitEnd();
        assertNull(shadowOf(notificationManager).getNotification(2718));
    }

    @Test
    public void failedStepPostsNoFinished() throws Exception {
        // Named .mp4 but holds plain text, so the service's ffmpeg step fails.
        File notAVideo = folder.newFile("clip.mp4");
        Files.write(notAVideo.toPath(), "not a video".getBytes());
        start(notAVideo);
        awaitEnd();
        assertNull(shadowOf(notificationManager).getNotification(2718));
    }
}
