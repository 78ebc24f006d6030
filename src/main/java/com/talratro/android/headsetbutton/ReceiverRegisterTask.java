package com.talratro.android.headsetbutton;

/**A class to register the headset button receiver
 * of the controller again.
 */
class ReceiverRegisterTask implements Runnable {
    final ReceiverHeadsetController controller;

    ReceiverRegisterTask(ReceiverHeadsetController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Registers the receiver again; returns false without registering when not initialized.
        controller.start();
    }
}
