package com.ralvovo.listener;

/**
 * Picture source chosen in an upload popup; the code tells who asked (e.g. 103 = small
 * blackboard).
 */
public interface UploadPhotoListener {

    /**
     * The code identifies who asked, so one listener can serve several popups.
     */
    void cameraClickListener(int code);

    void photoClickListener(int code);
}
