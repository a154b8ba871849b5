// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.delegate;

/** Marker for the image message type; the app only registers it by class. */
public class EaseImageAdapterDelegate {
}
