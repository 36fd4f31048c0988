package cn.sylevan.client.android;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class SlidingMenuActivity extends SlidingFragmentActivity {

    private ControlPanel menuHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SlidingMenuController.activityStack.add(this);
        menuHelper = new ControlPanel(this);
        menuHelper.setupSlidingMenu();
        SlidingMenuController controller = new SlidingMenuController(this);
        controller.setup();
    }

    /** Shows the control panel once something plays on the TV. */
    public void showPlayControl() {
        menuHelper.showPlayControl();
    }

    @Override
    protected void onPause() {
        menuHelper.stopDongleService();
        super.onPause();
    }

    @Override
    protected void onResume() {
        menuHelper.startDongleService();
        super.onResume();
    }
}
