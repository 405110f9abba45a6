/*
 * Start-up tests: a start with nothing stored must copy the HLTHFRE1 database into place and ask
 * for a language in ENTRY mode. A start after a language has been chosen lists only the profile
 * "Me", starts nothing further and sets DBAdapter.AppsLang to "en".
 */
package elnerel.hlthfree.trk;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartCopiesDatabaseAndAsksForLanguage() {
		MainActivity main = startApp();
		// A file length above zero shows that the database was copied, not just opened empty.
		assertTrue(new File(app.getDatabasePath("HLTHFRE1").getPath()).length() > 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("elnerel.hlthfree.LangEntry", next.getAction());
		assertEquals("ENTRY", next.getStringExtra("mode"));
	}

	@Test
	public void laterStartListsProfilesOfEnabledLanguage() {
		MainActivity main = startWithLanguage();
		Spinner users = main.findViewById(R.id.userSpin);
		assertEquals(1, users.getCount());
		assertEquals("Me", users.getItemAtPosition(0));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertEquals("en", DBAdapter.AppsLang);
	}
}
