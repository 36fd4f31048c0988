// The README's start command: runs the app from its launcher activity in Robolectric on the
// stand-ins and prints which screen it reaches and what that screen shows.
package cn.sylevan.stub;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		AppDriver.freshProcess();
		Activity screen = AppDriver.launch();
		System.out.println("Stand-in dongle " + Dongle.SSID + " at " + Dongle.STATION_ADDRESS);
		System.out.println("Started: " + screen.getClass().getSimpleName());
		screen = AppDriver.follow(screen, 15000);
		Activity shown = screen;
		// The home screen's rows arrive from the stand-in server after the screen opens.
		AppDriver.waitFor(() -> AppDriver.shownTexts(shown.getWindow().getDecorView()).size() > 3, 10000);
		System.out.println("Reached: " + screen.getClass().getSimpleName());
		for (String text : AppDriver.shownTexts(screen.getWindow().getDecorView())) {
			System.out.println("  shows: " + text);
		}
	}
}
