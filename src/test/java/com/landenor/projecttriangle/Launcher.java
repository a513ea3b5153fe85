package com.landenor.projecttriangle;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its host does (the README's start command, not part of the test run):
 * mvn test -Dtest=Launcher -Dphoto=picture.jpg [-Dvideo=clip.mp4]. Robolectric creates App and
 * MainActivity; this answers the pick requests as the system's picker would, writes the screen to
 * target/screen.png, presses Start in the video dialog and runs the service intent that it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String photo = System.getProperty("photo"), video = System.getProperty("video");
        if (photo != null) {
            activity.findViewById(R.id.pick_photo).performClick();
            MainActivityTest.answerPick(activity, "image/*", Uri.fromFile(new File(photo)));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        if (video == null) return;

        activity.findViewById(R.id.pick_video).performClick();
        MainActivityTest.answerPick(activity, "video/*", Uri.fromFile(new File(video)));
        MainActivityTest.start((AlertDialog) ShadowAlertDialog.getLatestDialog());
        Robolectric.buildService(VideoService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        while (VideoService.isRunning) Thread.sleep(100);
        Thread.sleep(500);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification finished = shadowOf(notifications).getNotification(2718);
        if (finished == null) {
            System.out.println("The video run was aborted.");
            return;
        }
        System.out.println(finished.extras.getCharSequence(Notification.EXTRA_TITLE) + " "
                + finished.extras.getCharSequence(Notification.EXTRA_TEXT) + " "
                + shadowOf(finished.contentIntent).getSavedIntent().getData().getPath());
    }
}
