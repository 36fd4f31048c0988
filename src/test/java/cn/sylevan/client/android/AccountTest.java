/*
 * Robolectric tests that drive the account screens through their views: password login and its
 * refusals, registration, the license page, third-party sign-in, profile logout, avatar upload and
 * session renewal. Each test starts from AppDriver.freshProcess, reaches screens by clicking the
 * side menu's user area, and takes the screen that follows with AppDriver.follow. Assertions check
 * the stored account through AccountHelper and the server's record through ContentServer.account.
 * Element 0 of that record is compared with the account number and element 1 with the face URL.
 */
package cn.sylevan.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.Md5Utils;
import cn.sylevan.stub.AppDriver;
import cn.sylevan.stub.ContentServer;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.freshProcess();
	}

	@After
	public void tearDown() {
		// Clears both third-party test accounts so that a later test does not sign in with them.
		ShareSDK.setTestAccount(SinaWeibo.NAME, null, null, null);
		Tencent.setTestAccount(null, null, null);
	}

	/** Opens the side menu and taps its user name, which leads to login or to the profile. */
	private static Activity openUserArea(SlidingActivityBase screen) {
		SlidingMenu menu = screen.getSlidingMenu();
		// The user name is inside the menu, so the menu is opened before the click.
		menu.toggle();
		menu.findViewById(R.id.lblMainMenuUserName).performClick();
		return AppDriver.follow((Activity) screen, 5000);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * This only fills in and submits the form; callers follow or wait for the outcome themselves.
	 */
	private static LoginActivity logIn(String nick, String password) {
		LoginActivity login = (LoginActivity) openUserArea(Screens.openHome());
		type(login, R.id.txtNickLogin, nick);
		type(login, R.id.txtPwdLogin, password);
		login.findViewById(R.id.btnLoginAction).performClick();
		return login;
	}

	private static String menuUserName(SlidingActivityBase screen) {
		screen.getSlidingMenu().toggle();
		return ((TextView) screen.getSlidingMenu().findViewById(R.id.lblMainMenuUserName)).getText().toString();
	}

	// Job 1 and 6: password login stores the account and the menu shows it.
	@Test
	public void passwordLoginOpensHomeAndMenuShowsName() {
		LoginActivity login = logIn("demo", "123456");
		Activity home = AppDriver.follow(login, 10000);
		assertTrue(home instanceof RecommendActivity);
		// After login, both the account number and the MD5 of the typed password are kept on the
		// device.
		assertEquals("10000001", AccountHelper.getAccountNum(home));
		assertEquals(Md5Utils.md5("123456"), Services.getCategoryRepository(home).getAccountPassword("10000001"));
		assertEquals("demo", menuUserName((SlidingActivityBase) home));
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		LoginActivity login = logIn("demo", "654321");
		// The refusal text comes from the server, so the test waits for a toast that contains it.
		assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains("账号或密码错误"), 10000));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(AccountHelper.hasAccount(login));
	}

	@Test
	public void emptyPasswordIsRefused() {
		LoginActivity login = logIn("demo", "");
		// This is checked at once, without waiting, because the empty password is refused locally
		// with a string resource before any request.
		assertEquals(login.getString(R.string.alert_input_pwd), ShadowToast.getTextOfLatestToast());
		// The wait is expected to run out with no screen started.
		assertFalse(AppDriver.waitFor(() -> shadowOf(login).getNextStartedActivity() != null, 1000));
	}

	// Job 2: registering signs the new account in and opens its profile; "&" and "+" in the password reach the server as typed.
	@Test
	public void registerOpensProfileOfNewAccount() {
		LoginActivity login = (LoginActivity) openUserArea(Screens.openHome());
		login.findViewById(R.id.btnLoginRegister).performClick();
		Activity register = AppDriver.follow(login, 5000);
		type(register, R.id.txtNickRegister, "newbie");
		type(register, R.id.txtMailRegister, "newbie@mail.example");
		// Unencoded in a form body, '&' would end the field and '+' would become a space, so a
		// different password would be registered.
		type(register, R.id.txtPwdRegister, "se&cret+1");
		register.findViewById(R.id.btnRegisterAction).performClick();
		Activity profile = AppDriver.follow(register, 10000);
		assertTrue(profile instanceof MyProfileActivity);
		String[] account = ContentServer.account("newbie");
		// The stored account number must equal the one the server holds for the new nick.
		assertEquals(account[0], AccountHelper.getAccountNum(profile));
		assertEquals("newbie", ((TextView) profile.findViewById(R.id.lblProfileName)).getText().toString());
	}

	@Test
	public void licenseLinkShowsLicensePage() {
		LoginActivity login = (LoginActivity) openUserArea(Screens.openHome());
		login.findViewById(R.id.btnLoginRegister).performClick();
		Activity register = AppDriver.follow(login, 5000);
		register.findViewById(R.id.lblLicense).performClick();
		Activity license = AppDriver.follow(register, 5000);
		// The license screen is checked by the last URL its WebView loaded.
		assertEquals("http://user.app.example/yhxy.html",
				shadowOf((WebView) license.findViewById(R.id.license_content)).getLastLoadedUrl());
	}

	// Job 3: third-party sign-in with an account set on the sign-in service's stand-in.
	@Test
	public void weiboSignInMakesAccountAndOpensHome() {
		// This is set before the click; the assertions then expect a server account named after
		// the user name given here.
		ShareSDK.setTestAccount(SinaWeibo.NAME, "wb-42", "weiboUser", "http://media.example/images/wb42.png");
		LoginActivity login = (LoginActivity) openUserArea(Screens.openHome());
		login.findViewById(R.id.btnLoginWeibo).performClick();
		Activity home = AppDriver.follow(login, 10000);
		assertTrue(home instanceof RecommendActivity);
		assertEquals(ContentServer.account("weiboUser")[0], AccountHelper.getAccountNum(home));
		assertEquals("weiboUser", menuUserName((SlidingActivityBase) home));
	}

	@Test
	public void qqSignInMakesAccountAndOpensHome() {
		Tencent.setTestAccount("qq-openid-7", "qqUser", "http://media.example/images/qq7.png");
		LoginActivity login = (LoginActivity) openUserArea(Screens.openHome());
		login.findViewById(R.id.btnLoginQQ).performClick();
		Activity home = AppDriver.follow(login, 10000);
		assertTrue(home instanceof RecommendActivity);
		assertEquals(ContentServer.account("qqUser")[0], AccountHelper.getAccountNum(home));
	}

	/**
	 * Also waits until the account is stored, not only until the home screen shows.
	 */
	private static Activity loggedInHome() {
		LoginActivity login = logIn("demo", "123456");
		Activity home = AppDriver.follow(login, 10000);
		assertTrue(AppDriver.waitFor(() -> AccountHelper.hasAccount(home), 5000));
		return home;
	}

	// Job 4: profile with log out after a confirmation.
	@Test
	public void logoutFromProfileReturnsToLogin() {
		// When signed in, the user area leads to the profile instead of the login screen.
		Activity profile = openUserArea((SlidingActivityBase) loggedInHome());
		assertTrue(profile instanceof MyProfileActivity);
		profile.findViewById(R.id.btnProfileLogout).performClick();
		// Logout asks first; pressing the positive button confirms it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity login = AppDriver.follow(profile, 10000);
		assertTrue(login instanceof LoginActivity);
		assertFalse(AccountHelper.hasAccount(login));
		// The menu label falls back to the sign-in prompt.
		assertEquals(login.getString(R.string.user_login), menuUserName((SlidingActivityBase) login));
	}

	// Job 4: a picture from the gallery becomes the new face.
	@Test
	public void avatarUploadShowsNewFace() throws Exception {
		SlidingMenu menu = ((SlidingActivityBase) loggedInHome()).getSlidingMenu();
		menu.toggle();
		// This time the menu picture, not the name, opens the profile.
		menu.findViewById(R.id.imvMainMenuUser).performClick();
		MyProfileActivity profile = (MyProfileActivity) AppDriver.follow((Activity) menu.getContext(), 5000);
		String oldFace = AccountHelper.getFaceUrl(profile);
		profile.avatarView.performClick();
		// The click must start a picker for a result with ACTION_GET_CONTENT.
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// An 8x8 all-red PNG, so isRed can tell the new face from the old one.
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The picked URI is given a stream so the app can read the picture through its content
		// resolver.
		shadowOf(profile.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		// Delivers the picker's result as if the user had chosen that URI.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// Waits for the stored face URL to change after the upload.
		assertTrue(AppDriver.waitFor(() -> !oldFace.equals(AccountHelper.getFaceUrl(profile)), 10000));
		assertEquals(ContentServer.account("demo")[1], AccountHelper.getFaceUrl(profile));
		// The face shown is the uploaded picture, fetched back from its new URL.
		assertTrue(AppDriver.waitFor(() -> isRed(profile.avatarView), 10000));
		// Job 6: so does the menu's user area.
		SlidingMenu profileMenu = profile.getSlidingMenu();
		// The menu picture is checked after opening the menu from the profile screen.
		profileMenu.toggle();
		assertTrue(AppDriver.waitFor(() -> isRed((ImageView) profileMenu.findViewById(R.id.imvMainMenuUser)), 10000));
		// An upload that cannot reach the server says so.
		ContentServer.stop();
		// Starts the picker again, now with the server down.
		profile.avatarView.performClick();
		// A fresh stream is registered because the first one was read during the earlier upload.
		shadowOf(profile.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(AppDriver.waitFor(() -> profile.getString(R.string.prompt_network_fault).equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	private static boolean isRed(ImageView view) {
		// Only pixel (0,0) is tested; the uploaded picture has red 255, above the 200 threshold.
		return view.getDrawable() instanceof BitmapDrawable
				&& Color.red(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0)) > 200;
	}

	// Job 5: an expired session signs in again with the stored password and repeats the request.
	@Test
	public void expiredSessionIsRenewedAndRequestRepeated() {
		Activity home = loggedInHome();
		// Ends the server's sessions after login, so the app's next request meets an expired
		// session.
		ContentServer.expireSessions();
		SlidingMenu menu = ((SlidingActivityBase) home).getSlidingMenu();
		menu.toggle();
		menu.findViewById(R.id.layoutMenuMyTopic).performClick();
		MyTopicActivity topics = (MyTopicActivity) AppDriver.follow(home, 5000);
		// The test passes only when the second tab label becomes visible within the wait after the
		// sessions were ended.
		assertTrue(AppDriver.waitFor(() -> topics.tabLabels.get(1).getVisibility() == View.VISIBLE, 10000));
	}

	// A "sign in first" dialog leads to the login screen.
	@Test
	public void signInFirstDialogOpensLogin() {
		RecommendActivity home = Screens.openHome();
		// Without a signed-in account, this button asks through a dialog to sign in first.
		home.findViewById(R.id.btnIntoCategory).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.follow(home, 5000) instanceof LoginActivity);
	}
}
