/*
 * Stand-in for VideoRequest of com.guardanis.imageloader (see ImageRequest.java): a video is downloaded
 * and cached the same way.
 */
package com.guardanis.imageloader;

import android.content.Context;

public class VideoRequest extends ImageRequest {

    public VideoRequest(Context context) {
        super(context);
    }
}
