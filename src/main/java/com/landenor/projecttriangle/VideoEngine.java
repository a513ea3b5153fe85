/*
 * Turns one input video into a triangulated copy by chaining FFmpeg commands and per-frame image
 * work, with each stage starting the next from its success callback. doInBackground copies the
 * source Uri into a per-run working directory. Then extractMetadata reads the rotation,
 * extractFrames writes numbered JPEG frames, extractAudio optionally saves the sound track, and
 * triangulateImages rewrites every frame on its own thread. createVideo encodes the frames,
 * addAudio muxes the sound back, and moveToGallery moves the result out before cleanUp deletes the
 * working directory. Every stage first checks shallAbort, and failures funnel into abort, which
 * reports once to the ProgressListener with a null path.
 */
package com.landenor.projecttriangle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class VideoEngine extends AsyncTask<Uri, String, Uri> {
    /**
     * Each engine gets its own random directory name, so frames and intermediate files of separate
     * runs never share paths; every working path below is derived from it.
     */
    private final File workingDir = new File("/sdcard/temptriangulateit/" + UUID.randomUUID());
    private final File inputVideo = new File(workingDir.getAbsolutePath() + "/input.mp4");
    private final String outputAudioPath = workingDir.getAbsolutePath() + "/audio.m4a";
    /**
     * %d is FFmpeg's frame-number placeholder: extraction writes 1.jpeg, 2.jpeg and so on, and
     * createVideo reads the same pattern back, so frames must be rewritten under their original
     * names.
     */
    private final String imageOutputPath = workingDir.getAbsolutePath() + "/%d.jpeg";
    private final String outputVideoPath = workingDir.getAbsolutePath() + "/output.mp4";
    private final String outputVideoPathWithAudio = workingDir.getAbsolutePath() + "/outputWithAudio.mp4";
    /**
     * Final destination, named with a second random UUID; cleanUp reports this path as the
     * finished file.
     */
    private final File fileInGallery = new File("/sdcard/Triangulate it!/" + UUID.randomUUID().toString() + ".mp4");
    private ProgressListener progressListener;
    private FFmpeg ffmpeg;
    private Context context;
    /**
     * shallAbort is set from requestAbortion and by abort, and polled between steps and in ffmpeg
     * progress callbacks. isAborted lets abort report only once.
     */
    private volatile boolean shallAbort = false;
    private boolean isAborted = false;
    /**
     * Used as the sampling rate for extraction and as the input frame rate when encoding, so
     * duration is kept: a 10 s clip at 12 gives 120 frames, which play back over 10 s.
     */
    private int fps = 12;
    /**
     * Passed to FFmpeg's -s option during extraction, so it sets the size of every extracted frame
     * and therefore of the output video.
     */
    private String quality = "wuxga";
    private Triangulator.DrawMode drawMode = Triangulator.DrawMode.NORMAL;
    private boolean includeAudio = true;
    /**
     * Rotation in degrees read from the input's metadata; -1 means none was found, and createVideo
     * then adds no rotation filter, just as for 0.
     */
    private int rotate = -1;

    public VideoEngine(Context context, ProgressListener progressListener) {
        this.context = context;
        this.progressListener = progressListener;
        workingDir.mkdirs();
        // Loading the FFmpeg binary is asynchronous; a load failure or an unsupported device calls
        // abort, so later stages stop at their shallAbort checks.
        ffmpeg = FFmpeg.getInstance(context);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                    abort();
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            abort();
        }
    }

    /**
     * Must be called before execute, since every stage started from doInBackground reads these
     * fields.
     */
    public void setOptions(int fps, String quality, Triangulator.DrawMode drawMode, boolean includeAudio) {
        this.fps = fps;
        // The quality string is spliced into a space-separated FFmpeg command, so only a single
        // run of non-whitespace characters is accepted; null or text containing whitespace keeps
        // the previous value.
        if (isSingleArgument(quality)) {
            this.quality = quality;
        }
        this.drawMode = drawMode;
        this.includeAudio = includeAudio;
        // Cleared here and set again by extractMetadata for the next run.
        this.rotate = -1;
    }

    private static boolean isSingleArgument(String value) {
        return value != null && value.matches("\\S+");
    }

    /**
     * Streams the content behind the Uri into the file; the nested finally blocks close the output
     * and then the input even when the copy throws, and the exception still reaches
     * doInBackground.
     */
    private void copyUriToFile(Uri sourceUri, File destination) throws IOException {
        InputStream sourceStream = context.getContentResolver().openInputStream(sourceUri);
        try {
            FileOutputStream destinationStream = new FileOutputStream(destination);
            try {
                IOUtils.copy(sourceStream, destinationStream);
            } finally {
                destinationStream.close();
            }
        } finally {
            sourceStream.close();
        }
    }

    /**
     * Deletion runs on its own thread. The success notification with the gallery path is sent only
     * when the run was neither aborted nor failed.
     */
    public void cleanUp() {
        Thread cleanUpThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    FileUtils.deleteDirectory(workingDir);
                    if (!shallAbort) {
                        progressListener.notifyFinished(fileInGallery.toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        cleanUpThread.start();
    }

    public void addAudio() {
        if (shallAbort) {
            abort();
            return;
        }
        // Without audio there is no separate sound track, so the silent encode goes straight to
        // moveToGallery; otherwise both streams are copied into one MP4 without re-encoding.
        if (includeAudio) {
            try {
                ffmpeg.execute("-i " + outputVideoPath +
                        " -i " + outputAudioPath +
                        " -acodec copy -vcodec copy " + outputVideoPathWithAudio, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        super.onSuccess(message);
                        moveToGallery();
                    }

                    @Override
                    public void onProgress(String message) {
                        super.onProgress(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        abort();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        progressListener.publishInfo("Injecting audio...");
                        // -1 puts the notification into an indeterminate bar, because FFmpeg steps
                        // here report no percentage.
                        progressListener.publishProgress(-1);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            } catch (FFmpegCommandAlreadyRunningException e) {
                abort();
            }
        } else {
            moveToGallery();
        }
    }

    public void createVideo() {
        if (shallAbort) {
            abort();
            return;
        }
        try {
            String vf = "";
            // Maps the rotation tag to transpose filters: 90 becomes one clockwise turn
            // (transpose=1), 270 one counter-clockwise turn (transpose=2), and 180 two clockwise
            // turns; -1, 0 and any other value add no filter.
            switch (rotate) {
                case 0:
                    vf = "";
                    break;
                case 180:
                    vf = "-vf transpose=1,transpose=1";
                    break;
                case 270:
                    vf = "-vf transpose=2";
                    break;
                case 90:
                    vf = "-vf transpose=1";
                    break;
                default:
                    vf = "";
                    break;
            }
            // Frames are read at fps per second and the H.264 output is written at 30, so with fps
            // 12 each frame is held for about 2.5 output frames; yuv420p keeps the result playable
            // by common players.
            ffmpeg.execute("-framerate " + fps + " -i " + imageOutputPath + " -c:v libx264 -r 30 -pix_fmt yuv420p " + vf + " " + outputVideoPath, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    super.onSuccess(message);
                    addAudio();
                }

                @Override
                public void onProgress(String message) {
                    // On abort during encoding, the FFmpeg process is killed instead of being left
                    // to finish.
                    if (shallAbort) {
                        ffmpeg.killRunningProcesses();
                        abort();
                    }
                    super.onProgress(message);
                }

                @Override
                public void onFailure(String message) {
                    super.onFailure(message);
                    abort();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    progressListener.publishInfo("Merging frames into video...");
                    progressListener.publishProgress(-1);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            abort();
        }
    }

    /**
     * Strips the five characters of ".jpeg": "17.jpeg" gives 17. Any name whose remaining prefix
     * is not an integer makes parseInt throw.
     */
    public int getImageNumber(String fileName) {
        return Integer.parseInt(fileName.substring(0, fileName.length() - 5));
    }

    /**
     * Only raises the flag; stopping, cleanup and the final report happen when the running stage
     * next polls shallAbort and calls abort.
     */
    public void requestAbortion() {
        shallAbort = true;
        progressListener.publishProgress(-1);
        progressListener.publishInfo("Aborting...");
    }

    /**
     * Synchronized together with isAborted, so concurrent FFmpeg callbacks and the frame thread
     * report at most once. shallAbort is set before cleanUp starts its thread, so that thread
     * skips the success message and the listener receives only notifyFinished(null).
     */
    private synchronized void abort() {
        if (!isAborted) {
            shallAbort = true;
            progressListener.publishProgress(-1);
            progressListener.publishInfo("Aborting...");
            cleanUp();
            isAborted = true;
            progressListener.notifyFinished(null);
        }
    }

    /**
     * Runs on a new thread so the FFmpeg callback that starts it returns at once; createVideo is
     * then called from this thread when all frames are done.
     */
    public void triangulateImages() {
        Thread triangulateImages = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!shallAbort) {
                    progressListener.publishProgress(0);
                    // The listing also holds input.mp4 and audio.m4a, which the .jpeg filters
                    // below skip.
                    File[] files = workingDir.listFiles();

                    Triangulator triangulator = new Triangulator();
                    triangulator.drawMode = drawMode;

                    // First pass: the highest frame number is taken as the total, since extraction
                    // numbers frames from 1 upward; for frames 1 to 120, imageCount ends at 120.
                    int imageCount = 0;
                    for (File file : files) {
                        if (file.getPath().contains(".jpeg")) {
                            if (getImageNumber(file.getName()) > imageCount) {
                                imageCount = getImageNumber(file.getName());
                            }
                        }
                    }

                    // listFiles gives no fixed order, so frames may be processed out of sequence
                    // and the percentage follows the frame number rather than the count done:
                    // frame 30 of 120 shows 25.
                    for (File file : files) {
                        // Polled once per file, so an abort takes effect only after the current
                        // frame has finished.
                        if (shallAbort) {
                            abort();
                            return;
                        }
                        if (file.getPath().contains(".jpeg")) {
                            int currentImage = getImageNumber(file.getName());
                            progressListener.publishInfo("Triangulating frame " + currentImage + " of " + imageCount + ".");
                            progressListener.publishProgress((int) (currentImage / (float) imageCount * 100));
                            Bitmap input = BitmapFactory.decodeFile(file.toString());
                            triangulator.setSourceImage(input);
                            triangulator.analyseSourceImage();
                            triangulator.generateOutputImage();
                            Bitmap output = triangulator.getOutputImage();
                            // The triangulated bitmap replaces the frame under the same name at
                            // JPEG quality 100, so createVideo's %d pattern finds it; an IO error
                            // aborts the whole run.
                            try {
                                file.delete();
                                file.createNewFile();
                                OutputStream outputStream = new FileOutputStream(file);
                                output.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                outputStream.flush();
                                outputStream.close();
                            } catch (IOException e) {
                                abort();
                                return;
                            }
                        }
                    }

                    // Reached only when every frame was processed without an abort.
                    createVideo();
                } else {
                    abort();
                }
            }
        });

        triangulateImages.start();
    }


    /**
     * Runs FFmpeg with an input and no output. FFmpeg then exits with an error after printing the
     * stream details, so the rotation is parsed in onFailure, onSuccess does nothing, and
     * extractFrames is started from the failure path.
     */
    public void extractMetadata() {
        if (shallAbort) {
            abort();
        } else {
            try {
                ffmpeg.execute("-i " + inputVideo.getAbsolutePath(), new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        super.onSuccess(message);

                    }

                    @Override
                    public void onProgress(String message) {
                        super.onProgress(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        try {
                            // Takes 50 characters starting at the first "rotate", cuts at the line
                            // end and parses the text after the colon: "rotate          : 90"
                            // yields 90. A missing tag, fewer than 50 characters left in the
                            // message, no line end in range, or a non-number throws, and rotate
                            // falls back to -1.
                            String rotationRange = message.substring(message.indexOf("rotate"), message.indexOf("rotate") + 50);
                            String rotationExpression = rotationRange.substring(0, rotationRange.indexOf("\n"));
                            String r = rotationExpression.substring(rotationExpression.indexOf(":") + 1).trim();
                            rotate = Integer.valueOf(r);
                        } catch (Exception e) {
                            rotate = -1;
                        }
                        extractFrames();

                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        progressListener.publishProgress(-1);
                        progressListener.publishInfo("Extracting metadata...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            } catch (FFmpegCommandAlreadyRunningException e) {
                abort();
            }
        }
    }

    /**
     * -strict -2 lets FFmpeg use its experimental AAC encoder for the .m4a file; both a successful
     * extraction and a skipped audio step continue with triangulateImages.
     */
    public void extractAudio() {
        if (shallAbort) {
            abort();
        } else {
            if (includeAudio) {
                try {
                    ffmpeg.execute("-i " + inputVideo.getAbsolutePath() + " -strict -2 " + outputAudioPath, new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onSuccess(String message) {
                            super.onSuccess(message);
                            triangulateImages();
                        }

                        @Override
                        public void onProgress(String message) {
                            if (shallAbort) {
                                ffmpeg.killRunningProcesses();
                                abort();
                            }
                            super.onProgress(message);
                        }

                        @Override
                        public void onFailure(String message) {
                            super.onFailure(message);
                            abort();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            progressListener.publishProgress(-1);
                            progressListener.publishInfo("Extracting audio...");
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    abort();
                }
            } else {
                triangulateImages();
            }
        }
    }

    /**
     * Picks the muxed file when audio was included, otherwise the silent encode. The media scanner
     * broadcast makes the moved video visible to gallery apps, and cleanUp then deletes the
     * working directory and sends the success notice with the gallery path. Any exception here,
     * such as the target already existing, aborts.
     */
    public void moveToGallery() {
        if (shallAbort) {
            abort();
        } else {
            try {
                progressListener.publishProgress(-1);
                progressListener.publishInfo("Moving video...");
                FileUtils.moveFile(new File(includeAudio ? outputVideoPathWithAudio : outputVideoPath), fileInGallery);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileInGallery)));
                progressListener.publishProgress(-1);
                progressListener.publishInfo("Cleaning up...");
                cleanUp();
            } catch (Exception e) {
                e.printStackTrace();
                abort();
            }
        }
    }

    /**
     * Samples the input at fps frames per second, scaled to quality, into the numbered JPEG
     * pattern; success continues with extractAudio.
     */
    public void extractFrames() {
        if (shallAbort) {
            abort();
        } else {
            try {
                ffmpeg.execute("-i " + inputVideo.getAbsolutePath() + " -r " + fps + " -s " + quality + " " + imageOutputPath, new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onSuccess(String message) {
                        super.onSuccess(message);
                        extractAudio();
                    }

                    @Override
                    public void onProgress(String message) {
                        if (shallAbort) {
                            ffmpeg.killRunningProcesses();
                            abort();
                        }
                        super.onProgress(message);
                    }

                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                        abort();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        progressListener.publishProgress(-1);
                        progressListener.publishInfo("Extracting frames...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            } catch (Exception e) {
                abort();
            }
        }
    }

    /**
     * Only the copy runs on the AsyncTask background thread; the remaining stages continue through
     * FFmpeg callbacks, so the returned null carries no result and completion is reported only
     * through the ProgressListener. Clearing shallAbort here discards an abort requested before
     * the task started.
     */
    @Override
    protected Uri doInBackground(Uri... params) {
        shallAbort = false;
        Uri inputVideoUri = params[0];

        progressListener.publishProgress(-1);
        progressListener.publishInfo("Copying video file");
        try {
            // Relies on the working directory created in the constructor.
            inputVideo.createNewFile();
            copyUriToFile(inputVideoUri, inputVideo);

            if (shallAbort) {
                abort();
            } else {
                extractMetadata();
            }

        } catch (Exception e) {
            e.printStackTrace();
            abort();
        }
        return null;
    }

    /**
     * notifyFinished gets the gallery path on success or null after an abort; publishProgress
     * takes a percentage, or -1 when a stage has no measurable progress.
     */
    public interface ProgressListener {
        void notifyFinished(String path);

        void publishInfo(String info);

        void publishProgress(int progress);
    }
}
