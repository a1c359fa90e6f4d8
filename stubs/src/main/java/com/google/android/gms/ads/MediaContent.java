// Stand-in for the AdMob SDK's MediaContent: a native ad's 16:9 image media without video.
package com.google.android.gms.ads;

public class MediaContent {
    private final VideoController videoController = new VideoController();

    public float getAspectRatio() {
        return 16f / 9;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
