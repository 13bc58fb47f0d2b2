/*
 * Thrown when a zip archive cannot be extracted; the message says why.
 */
package com.common.common.zipfile;

public class UnZipException extends Exception {

    public UnZipException(String message) {
        super(message);
    }
}
