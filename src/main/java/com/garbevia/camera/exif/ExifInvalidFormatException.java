package com.garbevia.camera.exif;

/**
 * An ExifInvalidFormatException will be thrown when the Exif format is violated.
 */
public class ExifInvalidFormatException extends Exception {
    /**
     * Carries only a message; no cause is attached.
     */
    public ExifInvalidFormatException(String meg) {
        super(meg);
    }
}
