// Replacement for the Android FFmpeg wrapper, whose bundled binaries run only under Android's own
// linker: it hands each command on to the machine's ffmpeg, one command at a time, in the
// background.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private Process process;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    /**
     * This stub never throws FFmpegNotSupportedException and installs no binary, unlike the
     * library; it only checks that the machine's ffmpeg answers -version, reporting the result
     * before onFinish.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        try {
            if (new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true)
                    .redirectOutput(new File("/dev/null")).start().waitFor() == 0) handler.onSuccess();
            else handler.onFailure();
        } catch (Exception e) {
            handler.onFailure();
        }
        handler.onFinish();
    }

    public synchronized void execute(String command, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (process != null) throw new FFmpegCommandAlreadyRunningException();
        List<String> arguments = new ArrayList<>();
        arguments.add("ffmpeg");
        arguments.addAll(Arrays.asList(command.trim().split("\\s+")));
        final Process started;
        try {
            started = new ProcessBuilder(arguments).redirectErrorStream(true)
                    .redirectInput(new File("/dev/null")).start();
        } catch (Exception e) {
            handler.onStart();
            handler.onFailure(e.toString());
            handler.onFinish();
            return;
        }
        process = started;
        // Every callback here runs on this new thread, whereas the library delivers them through
        // an AsyncTask on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                StringBuilder output = new StringBuilder();
                int exitCode;
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()));
                    for (String line; (line = reader.readLine()) != null; ) {
                        output.append(line).append('\n');
                        handler.onProgress(line);
                    }
                    exitCode = started.waitFor();
                } catch (Exception e) {
                    exitCode = -1;
                }
                synchronized (FFmpeg.this) {
                    process = null;
                }
                if (exitCode == 0) handler.onSuccess(output.toString());
                else handler.onFailure(output.toString());
                handler.onFinish();
            }
        }).start();
    }

    public synchronized boolean killRunningProcesses() {
        if (process == null) return false;
        process.destroy();
        return true;
    }
}
