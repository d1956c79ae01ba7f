package com.htc.vr.example;

import android.widget.TextView;

import com.htc.vr.sdk.overlay.VRDashboard;
import com.htc.vr.sdk.overlay.VRDashboardService;

/** A dashboard app: once the VR activity resumes it shows its page on the dashboard. */
public class ExampleDashboardService extends VRDashboardService {
    public TextView page;

    @Override
    public void onCreate() {
        super.onCreate();
        page = new TextView(this);
        page.setText("Dashboard");
        page.setWidth(480);
        page.setHeight(240);
    }

    @Override
    protected void onVROverlayResume() {
        super.onVROverlayResume();
        VRDashboard dashboard = getDashboard();
        if (dashboard != null) dashboard.showOverlay(page);
    }
}
