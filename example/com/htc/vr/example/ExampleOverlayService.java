/*
 * Builds a vertical panel with a title and a clickable button at creation. On each VR resume it
 * asks for a system dialog overlay and shows the panel in it. The overlay callbacks append to
 * events, and the click count appears in the button's text, so a runner can check both.
 */
package com.htc.vr.example;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.vr.sdk.overlay.VROverlayError;
import com.htc.vr.sdk.overlay.VROverlayParams;
import com.htc.vr.sdk.overlay.VROverlayService;
import com.htc.vr.sdk.overlay.VROverlayType;
import com.htc.vr.sdk.overlay.VRSystemDialogOverlay;

import java.util.ArrayList;
import java.util.List;

/** An overlay app: once the VR activity resumes it shows a small panel with a button in the scene. */
public class ExampleOverlayService extends VROverlayService {
    public LinearLayout panel;
    public Button button;
    /**
     * The count is raised before the text is set, so the first click reads "OK x1".
     */
    public int clicks = 0;
    public VRSystemDialogOverlay overlay;
    /**
     * Holds the result of the last showOverlay; it keeps its old value, null at first, when no
     * overlay is returned.
     */
    public VROverlayError shown;
    /** The VR activity's lifecycle as it reached this app. */
    public final List<String> events = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Overlay app");
        // The title and the button each take 320 by 80, stacking into a 320 by 160 panel.
        panel.addView(title, new LinearLayout.LayoutParams(320, 80));
        button = new Button(this);
        button.setText("OK");
        button.setOnClickListener(v -> button.setText("OK x" + (++clicks)));
        panel.addView(button, new LinearLayout.LayoutParams(320, 80));
    }

    @Override
    protected void onVROverlayResume() {
        events.add("resume");
        // The cast throws ClassCastException if another overlay type comes back for this request.
        overlay = (VRSystemDialogOverlay) getVROverlay(
                new VROverlayParams(new VROverlayType(VROverlayType.TYPE_SYSTEMDIALOGOVERLAY)));
        // Nothing is shown when no overlay comes back.
        if (overlay != null) shown = overlay.showOverlay(panel);
    }

    @Override
    protected void onVROverlayPause() {
        // The super call runs before the event is recorded.
        super.onVROverlayPause();
        events.add("pause");
    }

    @Override
    protected void onVROverlayDestroy() {
        super.onVROverlayDestroy();
        events.add("destroy");
    }
}
