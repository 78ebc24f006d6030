package com.talratro.android.headsetbutton;

import com.talratro.android.util.Logger;

/**A class to restart the media session and the observer
 * of the controller.
 */
class MediaSessionRegisterTask implements Runnable {
    final MediaSessionHeadsetController controller;

    MediaSessionRegisterTask(MediaSessionHeadsetController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // stopObserver resets the flag so startObserver arms a new alarm. The old session is
        // released before its replacement is created.
        controller.stopObserver();
        controller.stopMediaSession();
        controller.startMediaSession();
        controller.startObserver();
        controller.started = true;
        Logger.debug("HeadsetButtonServiceApi21", "Media button receiver registered");
    }
}
