/*
 * Told by setReceiverName whenever the external receiver name changes.
 */
package com.talratro.android.headsetbutton;

public interface ReceiverNameListener {
  void onReceiverNameChanged(String receiverName);
}
