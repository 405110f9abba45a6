package elnerel.hlthfree.trk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;

/**
 * Launcher, not a test (left out of the test run): does the phone's part (the data-folder link),
 * starts MainActivity from the manifest's launcher intent and prints the screens that it shows.
 * Run: mvn test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		MainActivity main = startApp();
		print(main);
		Intent next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		if (next != null) {
			System.out.println("It then opens " + next.getAction() + " " + next.getExtras());
			print(open(next));
		}
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "  ");
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			StringBuilder items = new StringBuilder();
			for (int i = 0; i < list.getCount(); i++) items.append(i == 0 ? "" : ", ").append(list.getItemAtPosition(i));
			System.out.println(indent + view.getClass().getSimpleName() + " [" + items + "]");
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
		}
	}
}
