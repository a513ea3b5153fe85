// Replacement for the FFmpeg wrapper's exception: thrown while another command still runs.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
}
