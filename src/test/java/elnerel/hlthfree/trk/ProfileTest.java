/*
 * Tests the profile editor and the profile controls on the main screen: editing, insertion, checks
 * on the fields, the unsaved-changes dialog, the camera photo that becomes the avatar, and
 * deletion. Each test starts past language selection and hands the editor's result back to
 * MainActivity through returnResult, so the spinner and the avatar can be checked after they
 * refresh.
 */
package elnerel.hlthfree.trk;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

	@Test
	public void editSavesProfileAndListShowsNewName() {
		MainActivity main = startWithLanguage();
		click(main, R.id.usermEdit);
		Intent started = shadowOf(main).peekNextStartedActivity();
		assertEquals("UPDATE", started.getStringExtra("mode"));
		UserEntry entry = (UserEntry) open(main);
		assertEquals("Me", shown(entry.findViewById(R.id.userNameField)));
		type(entry, R.id.userNameField, "Anna");
		type(entry, R.id.ageField, "41");
		save(entry);
		assertEquals(text(R.string.updaterecord), lastToast());
		assertTrue(entry.isFinishing());
		// The editor's result carries number 0 for an update of the first profile.
		assertEquals(0, shadowOf(entry).getResultIntent().getIntExtra("number", -1));
		returnResult(main, started, entry);
		idle();
		assertEquals("Anna", ((Spinner) main.findViewById(R.id.userSpin)).getItemAtPosition(0));
		assertEquals(1, ((Spinner) main.findViewById(R.id.userSpin)).getCount());
	}

	@Test
	public void profileChecksKeepTheScreenOpen() {
		startWithLanguage();
		// Each row gives a name, an age, a height and the toast it should raise. "." isn't a
		// number, so Utility.toNumber turns it into infinity, which fails the age range check. The
		// final case shows that 100 and 300 are accepted.
		String[][] cases = {
				{"", "30", "170", text(R.string.username_not_entered)},
				{"Al", "", "170", text(R.string.age_not_entered)},
				{"Al", "30", "", text(R.string.height_not_entered)},
				{"Al", "101", "170", text(R.string.valid_age)},
				{"Al", "30", "301", text(R.string.valid_height)},
				{"Al", ".", "170", text(R.string.valid_age)}};
		for (String[] c : cases) {
			UserEntry entry = (UserEntry) open(userEntry("UPDATE"));
			type(entry, R.id.userNameField, c[0]);
			type(entry, R.id.ageField, c[1]);
			type(entry, R.id.heightField, c[2]);
			save(entry);
			assertEquals(c[3], lastToast());
			assertFalse(entry.isFinishing());
		}
		UserEntry entry = (UserEntry) open(userEntry("UPDATE"));
		type(entry, R.id.ageField, "100");
		type(entry, R.id.heightField, "300");
		save(entry);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void insertModeAddsAProfile() {
		MainActivity main = startWithLanguage();
		addProfile("Bob");
		Spinner users = startApp().findViewById(R.id.userSpin);
		assertEquals(2, users.getCount());
		assertEquals("Bob", users.getItemAtPosition(1));
		click(main, R.id.usermadd);
		assertEquals(text(R.string.free_add_user), lastToast());
	}

	@Test
	public void touchedFieldAsksBeforeLeaving() {
		startWithLanguage();
		UserEntry entry = (UserEntry) open(userEntry("UPDATE"));
		// Touching a field marks the form as changed, so leaving it now asks for confirmation.
		entry.findViewById(R.id.ageField).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		entry.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
		assertEquals(text(R.string.unsaved_changes_dialog_msg), shadowOf(lastDialog()).getMessage());
		// The negative answer keeps the screen open, and Back asks again; only the positive answer
		// closes it.
		answer(AlertDialog.BUTTON_NEGATIVE);
		entry.onBackPressed();
		assertFalse(entry.isFinishing());
		assertEquals(text(R.string.unsaved_changes_dialog_msg), shadowOf(lastDialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void photoIsTakenSavedAndShownAsAvatar() {
		MainActivity main = startWithLanguage();
		click(main, R.id.usermEdit);
		Intent started = shadowOf(main).peekNextStartedActivity();
		UserEntry entry = (UserEntry) open(main);
		click(entry, R.id.btnSelectPhoto);
		shadowOf(lastDialog()).clickOnItem(0);
		idle();
		ShadowActivity.PermissionsRequest request = shadowOf(entry).getLastRequestedPermission();
		// 123 is Utility.MY_PERMISSIONS_REQUEST, used when storage or camera permission is
		// missing.
		assertEquals(123, request.requestCode);
		shadowOf(app).grantPermissions(request.requestedPermissions);
		// Zero is PackageManager.PERMISSION_GRANTED for both permissions, after which the editor
		// starts the camera.
		entry.onRequestPermissionsResult(123, request.requestedPermissions, new int[] {0, 0});
		Intent camera = shadowOf(entry).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The 8-pixel width marks this bitmap; isDefaultAvatar tests for exactly that width.
		Bitmap thumbnail = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		shadowOf(entry).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		click(entry, R.id.btnSelectPhoto);
		shadowOf(lastDialog()).clickOnItem(1);
		// Choosing the dialog's second item is refused with the free_product_photo message.
		assertEquals(text(R.string.free_product_photo), lastToast());
		save(entry);
		// Saving profile 1 writes its photo as P1.jpg in the HealthApps folder.
		assertTrue(new File(UserEntry.getFinalDirectory(app, "/HealthApps"), "P1.jpg").exists());
		returnResult(main, started, entry);
		idle();
		assertNotNull(MainActivity.readImageFromDirectory(app, "/HealthApps", "P1.jpg"));
		assertFalse(isDefaultAvatar((ImageView) main.findViewById(R.id.UserAvatarView)));
		click(main, R.id.maingo);
		MainTracker tracker = (MainTracker) open(main);
		assertFalse(isDefaultAvatar((ImageView) tracker.findViewById(R.id.image_view)));
	}

	@Test
	public void deleteRefusesMainProfileAndRemovesOtherWithReadings() {
		startWithLanguage();
		addProfile("Bob");
		MainActivity main = startApp();
		click(main, R.id.usermDelete);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(text(R.string.delete_Cancel), lastToast());
		click(main, R.id.usermDelete);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(text(R.string.user_nodelete), lastToast());

		// This weight reading belongs to profile 2, Bob, so his deletion must also remove it.
		android.app.Activity weight = open(new Intent("elnerel.hlthfree.Weight").putExtra("mode", "INSERT").putExtra("userLangId", 2));
		type(weight, R.id.weightkgField, "80");
		save(weight);
		Spinner users = main.findViewById(R.id.userSpin);
		users.setSelection(1);
		idle();
		click(main, R.id.usermDelete);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Profile 1 can't be deleted; Bob can, and afterwards the spinner falls back to the one
		// remaining profile.
		assertEquals("Bob " + text(R.string.user_delete), lastToast());
		assertEquals(1, users.getCount());
		assertEquals(0, users.getSelectedItemPosition());
		// "NO" means no reading remains anywhere, so Bob's weight reading went with his profile.
		assertEquals("NO", anyReading());
	}

	Intent userEntry(String mode) {
		return new Intent("elnerel.hlthfree.UserEntry").putExtra("mode", mode).putExtra("rowID", 1)
				.putExtra("userName", "Me").putExtra("age", "30").putExtra("gender", "M")
				.putExtra("height", "170").putExtra("userNote", "").putExtra("userAvatar", "0");
	}

	void addProfile(String name) {
		UserEntry entry = (UserEntry) open(new Intent("elnerel.hlthfree.UserEntry").putExtra("mode", "INSERT"));
		type(entry, R.id.userNameField, name);
		type(entry, R.id.ageField, "20");
		type(entry, R.id.heightField, "180");
		save(entry);
		assertEquals(text(R.string.saverecord), lastToast());
	}

	static boolean isDefaultAvatar(ImageView view) {
		// Only the test photo is 8 pixels wide, so any other width counts as the default avatar.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != 8;
	}
}
