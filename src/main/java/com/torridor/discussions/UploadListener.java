/*
 * Receives an upload's outcome: complete with media id, url and message, or error.
 */
package com.torridor.discussions;

public interface UploadListener {
    void complete(int mediaId, String url, String message);

    void error(String msg);
}
