/*
 * Handles a touch gmsg: parses tx, ty and td from the map as integers and, if the web view has a
 * touch tracker, passes them to its recorder.
 */
package app.ads.formats;

import java.util.Map;

public final class TouchEventHandler implements GmsgHandler {
    public static final TouchEventHandler INSTANCE = new TouchEventHandler();

    @Override
    public final void handleTouchEvent(Object obj, Map map) {
        AdWebView webView = (AdWebView) obj;
        GmsgHandler handler = GmsgHandlers.DEFAULT;
        String txValue = (String) map.get("tx");
        String tyValue = (String) map.get("ty");
        String tdValue = (String) map.get("td");
        try {
            // A missing or non-numeric value throws NumberFormatException, so nothing is recorded;
            // e.g. tx=12, ty=30, td=5 records (12, 30, 5).
            int x = Integer.parseInt(txValue);
            int y = Integer.parseInt(tyValue);
            int td = Integer.parseInt(tdValue);
            TouchTracker tracker = webView.getTouchTracker();
            if (tracker != null) {
                tracker.getRecorder().recordTouch(x, y, td);
            }
        } catch (NumberFormatException e) {
            AdLog.warn("Could not parse touch parameters from gmsg.");
        }
    }
}
