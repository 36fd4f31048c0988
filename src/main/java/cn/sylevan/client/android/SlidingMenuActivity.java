/*
 * Registers itself in SlidingMenuController's shared activity stack and sets up the sliding menu
 * through ControlPanel and a controller. It also ties the dongle service to the screen's
 * visibility: the service starts on resume and stops on pause.
 */
package cn.sylevan.client.android;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class SlidingMenuActivity extends SlidingFragmentActivity {

    private ControlPanel controlPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each created instance is added to the static activityStack shared through
        // SlidingMenuController.
        SlidingMenuController.activityStack.add(this);
        controlPanel = new ControlPanel(this);
        controlPanel.setupSlidingMenu();
        SlidingMenuController controller = new SlidingMenuController(this);
        controller.setup();
    }

    /** Shows the control panel once something plays on the TV. */
    public void showPlayControl() {
        controlPanel.showPlayControl();
    }

    @Override
    protected void onPause() {
        // The service is stopped before super.onPause and started before super.onResume.
        controlPanel.stopDongleService();
        super.onPause();
    }

    @Override
    protected void onResume() {
        controlPanel.startDongleService();
        super.onResume();
    }
}
