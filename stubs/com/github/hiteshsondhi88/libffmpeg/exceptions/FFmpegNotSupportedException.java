// Replacement for the FFmpeg wrapper's exception for devices it has no binary for.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
