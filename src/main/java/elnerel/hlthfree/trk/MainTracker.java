/*
 * Shows the tracker's home screen: a photo header, a welcome title with the user's name, and a
 * nine-cell grid whose tapped position picks the next screen. onCreate reads userName, userLangId
 * and userId from the launching intent, and each click handler forwards the language and name to
 * the screen it opens. onResume reapplies colors from MainActivity's static fields and reloads the
 * profile photo on every return to the foreground. Up navigation goes to the parent activity, and
 * onActivityResult can replace the stored name and language.
 */
package elnerel.hlthfree.trk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import elnerel.hlthfree.trk.helper.CustomAndroidGridViewAdapter;
import elnerel.hlthfree.trk.helper.changeLanguage;

import java.io.File;

public class MainTracker extends AppCompatActivity {

    /**
     * Must stay index-aligned with gridViewStrings in onCreate, because the adapter pairs entry i
     * of each array and the click handler uses the same position i to pick the action.
     */
    public static int[] gridViewImages = {R.drawable.glucose, R.drawable.pulse, R.drawable.temperature,
            R.drawable.weight, R.drawable.charts, R.drawable.reports,
            R.drawable.doctor, R.drawable.setting, R.drawable.intro};

    public static int bar_color;
    public static int background_color;

    View background_view;
    Toolbar toolbar;
    View bar_view;
    CollapsingToolbarLayout collapsingToolbarLayoutAndroid;
    CoordinatorLayout rootLayoutAndroid;
    ImageView image_view;
    GridView gridView;

    int number;
    int userId;
    String userName, result;
    Intent intent;
    Bundle extrasout;
    int userLangId;
    Intent upIntent;
    RelativeLayout rl;
    Boolean alaram_set;
    /**
     * Static, so it is shared by every instance and by readImageFromDirectory. onResume overwrites
     * it with each photo load.
     */
    static Bitmap myBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so no rotation takes place while it is open.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Runs before setContentView and before the getString calls below, so the layout and the
        // grid labels are read after the language change.
        changeLanguage.change(getBaseContext(), DBAdapter.AppsLang);
        setContentView(R.layout.tracker_main);


        // Nine labels, one per grid cell. Position 8 is the entry that opens the store page in
        // FullApps.
        final String[] gridViewStrings = {getString(R.string.blood_glucose),
                getString(R.string.blood_pressure),
                getString(R.string.temperature),
                getString(R.string.weight), getString(R.string.charts), getString(R.string.reports), getString(R.string.overview),
                getString(R.string.action_settings), getString(R.string.buy_full)};

        toolbar = findViewById(R.id.toolbar);
        // The up button is enabled only when the layout supplies a toolbar. The result is handled
        // as android.R.id.home in onOptionsItemSelected.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Without extras the fields keep their defaults: userId 0 and userName null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userName = extras.getString("userName");
            userLangId = extras.getInt("userLangId");
            userId = extras.getInt("userId");
            number = extras.getInt("number");
        }
        // Must run after the extras are read, because it builds the title from userName. With a
        // null name the concatenation prints "null".
        initInstances();

        gridView = findViewById(R.id.grid);
        gridView.setAdapter(new CustomAndroidGridViewAdapter(this, gridViewStrings, gridViewImages));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Positions 0 to 3 open an entry screen by action string. Each gets the language
                // id, the user name and mode "INSERT".
                if (position == 0) {
                    intent = new Intent("elnerel.hlthfree.BloodGlucose");
                    extrasout = new Bundle();
                    extrasout.putInt("userLangId", userLangId);
                    extrasout.putString("userName", userName);
                    extrasout.putString("mode", "INSERT");
                    intent.putExtras(extrasout);
                    startActivity(intent);
                } else if (position == 1) {
                    intent = new Intent("elnerel.hlthfree.BloodPressure");
                    extrasout = new Bundle();
                    extrasout.putInt("userLangId", userLangId);
                    extrasout.putString("userName", userName);
                    extrasout.putString("mode", "INSERT");
                    intent.putExtras(extrasout);
                    startActivity(intent);
                } else if (position == 2) {
                    intent = new Intent("elnerel.hlthfree.Temperature");
                    extrasout = new Bundle();
                    extrasout.putInt("userLangId", userLangId);
                    extrasout.putString("userName", userName);
                    extrasout.putString("mode", "INSERT");
                    intent.putExtras(extrasout);
                    startActivity(intent);
                } else if (position == 3) {
                    intent = new Intent("elnerel.hlthfree.Weight");
                    extrasout = new Bundle();
                    extrasout.putInt("userLangId", userLangId);
                    extrasout.putString("userName", userName);
                    extrasout.putString("mode", "INSERT");
                    intent.putExtras(extrasout);
                    startActivity(intent);
                } else if (position == 4) {
                    // The chart screen also gets a "source" extra naming the caller. The report
                    // and summary screens below get only the language and the name.
                    intent = new Intent("elnerel.hlthfree.ChartSearch");
                    extrasout = new Bundle();
                    extrasout.putInt("userLangId", userLangId);
                    extrasout.putString("userName", userName);
                    extrasout.putString("source", "HealthTracker");
                    intent.putExtras(extrasout);
                    startActivity(intent);
                } else if (position == 5) {
                    intent = new Intent("elnerel.hlthfree.ReportSearch");
                    extrasout = new Bundle();
                    extrasout.putInt("userLangId", userLangId);
                    extrasout.putString("userName", userName);
                    intent.putExtras(extrasout);
                    startActivity(intent);
                } else if (position == 6) {
                    intent = new Intent("elnerel.hlthfree.TrackerSummary");
                    extrasout = new Bundle();
                    extrasout.putInt("userLangId", userLangId);
                    extrasout.putString("userName", userName);
                    intent.putExtras(extrasout);
                    startActivity(intent);
                } else if (position == 7) {
                    // Settings is opened by explicit class rather than by action string, and it
                    // gets no extras.
                    Intent i = new Intent(getBaseContext(), EditPreferences.class);
                    startActivity(i);
                } else if (position == 8) {
                    FullApps();
                }
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Colors come from MainActivity's static fields, not from this class's own bar_color and
        // background_color. Because they are reread on each resume, a change made on another
        // screen shows as soon as this one returns.
        background_view = findViewById(R.id.android_coordinator_layout);
        background_view.setBackgroundColor(MainActivity.background_color);
        image_view = findViewById(R.id.image_view);
        image_view.setBackgroundColor(MainActivity.bar_color);
        // The photo file name is built from the user id, for example userId 7 gives "P7.jpg" in
        // "/HealthApps". When nothing is returned, the built-in male1 drawable is shown instead.
        myBitmap = UserEntry.readImageFromDirectory(this, "/HealthApps", "P" + Integer.toString(userId) + ".jpg");
        if (myBitmap != null) {
            image_view.setImageBitmap(myBitmap);

        } else {
            image_view.setImageResource(R.drawable.male1);
        }
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MainActivity.bar_color));
        // Navigation and status bar colors can only be set from Lollipop on, so older devices keep
        // their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(MainActivity.bar_color);
            this.getWindow().setStatusBarColor(MainActivity.bar_color);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.finish();
    }

    private void initInstances() {
        rootLayoutAndroid = findViewById(R.id.android_coordinator_layout);
        collapsingToolbarLayoutAndroid = findViewById(R.id.collapsing_toolbar_android_layout);
        String title = getString(R.string.welcome) + " , " + userName;
        collapsingToolbarLayoutAndroid.setTitle(title);
    }

    /**
     * Builds the path from the external storage root plus DirectoryName, then decodes FileName
     * from it when the file exists, or returns null when it does not. The result is also stored in
     * the static myBitmap.
     */
    public static Bitmap readImageFromDirectory(String DirectoryName, String FileName) {
        File sdCardRoot = Environment.getExternalStorageDirectory();
        File yourDir = new File(sdCardRoot.getAbsolutePath() + DirectoryName);
        // Creates the directory when it is absent, so a first call leaves an empty folder behind
        // and returns null.
        if (!yourDir.exists()) {
            yourDir.mkdirs();
        }

        try {
            File destination = new File(yourDir, FileName);
            if (destination.exists()) {
                myBitmap = BitmapFactory.decodeFile(destination.getAbsolutePath());
            } else {
                myBitmap = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return myBitmap;
    }

    /**
     * First asks for a VIEW activity on the web store page. If no app can handle it, it retries
     * with a market: search URI for the same package name.
     */
    public void FullApps() {
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=elnerel.hlth.trk")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=elnerel.hlth.trk")));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The parent intent comes from the manifest's parent declaration. CLEAR_TOP with
                // SINGLE_TOP reuses an existing parent instance instead of stacking a new one.
                upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // When this screen runs outside the app's own task, a fresh back stack is built
                // that ends at the parent. Otherwise the code navigates back to the existing
                // parent.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                break;
            default:
                // Items other than home go to the superclass, and its return value is passed on.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply that carries extras replaces the name and language. Any other
        // reply leaves the current values in place.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                userLangId = extras.getInt("userLangId");
                userName = extras.getString("userName");

            }
        }
    }
}
