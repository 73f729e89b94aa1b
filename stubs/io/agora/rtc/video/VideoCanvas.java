// Stand-in for the Agora RTC SDK (not the real SDK): a view plus how to fit video into it and
// which user's video it shows.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    /** Scale the video to fill the view, cutting off what does not fit. */
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
