/*
 * Runs the video conversion as a foreground service and mirrors its progress in notifications. A
 * start intent reads the chosen options from its extras, hands them to the VideoEngine created in
 * onCreate and starts it. An abort intent, sent by the notification's Abort button, only asks the
 * engine to stop. ServiceProgressListener receives the engine's callbacks and rewrites the ongoing
 * notification on each message or percentage. When the engine finishes, it posts a separate result
 * notification and stops the service.
 */
package com.landenor.projecttriangle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.landenor.projecttriangle.Triangulator.DrawMode;

import java.util.Random;

public class VideoService extends Service {
    VideoEngine videoEngine;
    ServiceProgressListener serviceProgressListener;
    Random random = new Random();
    /**
     * Static, so it is readable without a service instance; set in onStartCommand and cleared in
     * notifyFinished.
     */
    public static boolean isRunning = false;
    public static final String ACTION_START = "com.landenor.projecttriangle.action.start";
    public static final String ACTION_ABORT = "com.landenor.projecttriangle.action.abort";
    /**
     * Distinct ids keep the result notification apart from the ongoing one, so
     * stopForeground(true) removes only the ongoing one.
     */
    public final int idRunning = 3141;
    public final int idFinished = 2718;

    public VideoService() {
    }

    /**
     * Holds the latest message and percentage, so either callback can rebuild the whole
     * notification.
     */
    public class ServiceProgressListener implements VideoEngine.ProgressListener {

        Context context;
        NotificationManager notificationManager;

        public ServiceProgressListener(Context context) {
            this.context = context;
            this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        /**
         * Builds a fresh ongoing notification each time; its Abort action is a PendingIntent that
         * delivers ACTION_ABORT back to this service's onStartCommand.
         */
        public NotificationCompat.Builder getBaseNotificationBuilder() {
            Intent intentToAbort = new Intent(context, VideoService.class);
            intentToAbort.setAction(ACTION_ABORT);
            PendingIntent pendingIntentToAbort = PendingIntent.getService(context, 0, intentToAbort, 0);

            return new NotificationCompat.Builder(context)
                    .setContentTitle("Triangulating video...")
                    .setTicker("Triangulating video...")
                    .setContentText("")
                    .setSmallIcon(R.drawable.icon_final)
                    .setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_final), 128, 128, false))
                    .setOngoing(true)
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Abort", pendingIntentToAbort);
        }

        @Override
        public void notifyFinished(String path) {
            // A null path means the run was aborted or failed, so only the service teardown below
            // happens.
            if (path != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                intent.setDataAndType(Uri.parse(path), "video/mp4");
                // FLAG_ONE_SHOT lets the view intent fire once, and setAutoCancel dismisses the
                // notification when it is tapped.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, idFinished, intent, PendingIntent.FLAG_ONE_SHOT);

                Notification finishedNotification = new NotificationCompat.Builder(context)
                        .setContentTitle("Finished!")
                        .setTicker("Finished!")
                        .setContentText("Your video is ready!")
                        .setContentInfo("View result!")
                        .setSmallIcon(R.drawable.icon_final)
                        .setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_final), 128, 128, false))
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();
                notificationManager.notify(idFinished, finishedNotification);
            }
            isRunning = false;
            // Runs in both cases: it removes the ongoing notification and ends the service, so the
            // next start intent creates a new service and a new engine.
            stopForeground(true);
            stopSelf();
        }

        String currentMessage = "";
        int currentProgress = -1;

        public void updateNotification() {
            NotificationCompat.Builder builder = getBaseNotificationBuilder();
            builder.setContentText(currentMessage);
            // Values of 0 or less show an indeterminate bar: publishProgress(-1) gives a moving
            // bar, while publishProgress(25) gives a bar filled to 25 of 100.
            builder.setProgress(100, currentProgress, currentProgress <= 0);
            notificationManager.notify(idRunning, builder.build());
        }

        @Override
        public void publishInfo(String info) {
            currentMessage = info;
            updateNotification();
        }

        @Override
        public void publishProgress(int progress) {
            currentProgress = progress;
            updateNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceProgressListener = new ServiceProgressListener(this);
        // An AsyncTask can be executed only once, so each service instance drives a single
        // conversion with this engine.
        videoEngine = new VideoEngine(this, serviceProgressListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        switch (intent.getAction()) {
            case ACTION_START:
                Toast.makeText(this,
                        "Please be patient. You can track the progress in the notification center.",
                        Toast.LENGTH_LONG).show();
                startForeground(idRunning, serviceProgressListener.getBaseNotificationBuilder().build());
                isRunning = true;

                // Extras read: uri of the source video, resolution used as the FFmpeg frame size,
                // draw_mode as a display label, include_audio and fps.
                String uri = intent.getExtras().getString("uri");
                String resolution = intent.getExtras().getString("resolution");
                intent.getExtras().getString("format");
                String drawModeString = intent.getExtras().getString("draw_mode");
                boolean includeAudio = intent.getExtras().getBoolean("include_audio");
                int fps = intent.getExtras().getInt("fps");
                Triangulator.DrawMode drawMode = DrawMode.NORMAL;
                // Maps the displayed label to a DrawMode; an unknown label keeps NORMAL.
                switch (drawModeString) {
                    case "Normal":
                        drawMode = DrawMode.NORMAL;
                        break;
                    case "WPAP":
                        drawMode = DrawMode.WPAP;
                        break;
                    case "Smooth":
                        drawMode = DrawMode.SMOOTH;
                        break;
                    case "Black and White":
                        drawMode = DrawMode.BLACK_WHITE;
                        break;
                    case "Greyscale":
                        drawMode = DrawMode.GREYSCALE;
                        break;
                    case "Dark outline":
                        drawMode = DrawMode.BLACK_OUTLINE;
                        break;
                    case "Bright outline":
                        drawMode = DrawMode.WIRES;
                        break;
                }

                videoEngine.setOptions(fps, resolution, drawMode, includeAudio);

                videoEngine.execute(Uri.parse(uri));
                break;
            case ACTION_ABORT:
                videoEngine.requestAbortion();
                break;
        }
        // With START_NOT_STICKY, a service killed by the system is not restarted, so an
        // interrupted run is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
