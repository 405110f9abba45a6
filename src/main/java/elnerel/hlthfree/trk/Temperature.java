/*
 * Lets the user enter a new body temperature reading or edit an existing one, with its date, time
 * and an optional note, and writes it through DBAdapter. The caller's "mode" extra picks the path:
 * INSERT starts from the current date and time, while UPDATE fills the form from the record's
 * extras. The hour, minute, day, month and year fields hold the chosen date and time. The picker
 * callbacks change them, and the save action formats them into the stored strings. Touching the
 * degree or note field marks the form as changed, which makes Up and Back ask before discarding.
 */
package elnerel.hlthfree.trk;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import elnerel.hlthfree.trk.helper.DatePickerFragment;
import elnerel.hlthfree.trk.helper.TimePickerFragment;
import elnerel.hlthfree.trk.helper.Utility;
import elnerel.hlthfree.trk.helper.changeLanguage;

import java.util.Calendar;

public class Temperature extends AppCompatActivity {

	int rowID;
	private String mode ,userName;
	private String MeasureName,hDate,hTime,Attribute1,MeasureNote ;
	long id;
	DBAdapter db;
	int userLangId, _id ;
	Intent intentResult;

	private String source, titleString;
	/**
	 * Set only by mTouchListener on the degree and note fields. Choosing a date or time through
	 * the pickers leaves it false, so such edits alone skip the unsaved-changes dialog.
	 */
	private boolean mTrxHasChanged = false;
	View bar_view, background_view;
	Bundle extrasR;
    /**
     * Passed in by the caller in UPDATE mode and handed back unchanged in the result intent after
     * a save. In INSERT mode they keep their default of 0.
     */
    private int updateYear, updateMonth, updateDay;
	private EditText
			temperatureDateField,
			temperatureTimeField,
			temperatureDegreeField,
			temperatureNoteField;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs before setContentView, so the layout is inflated after the language change has been
        // applied.
        changeLanguage.change(getBaseContext(),DBAdapter.AppsLang);
		setContentView(R.layout.temperature);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);		

		temperatureDateField = findViewById(R.id.temperatureDateField);
		temperatureTimeField = findViewById(R.id.temperatureTimeField);
		temperatureDegreeField = findViewById(R.id.temperatureDegreeField);
		temperatureNoteField = findViewById(R.id.temperatureNoteField);

		// Only these two fields flag unsaved changes, and any touch counts as editing even if the
		// text ends up the same.
		temperatureDegreeField.setOnTouchListener(mTouchListener);
        temperatureNoteField.setOnTouchListener(mTouchListener);

		db = new DBAdapter(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userName = extras.getString("userName");
			userLangId = extras.getInt("userLangId");
		}

		titleString= getString(R.string.temperature);
		setTitle(titleString + "    (" + userName + ") " );

		// mode decides both what is loaded here and whether save inserts or updates. On save, any
		// value other than INSERT takes the update path.
		mode = extras.getString("mode");
		if (mode.equals("INSERT")){

		}
		else{
		if (mode.equals("UPDATE")){
			MeasureName = extras.getString("MeasureName");
			hDate = extras.getString("hDate");
			hTime = extras.getString("hTime");
			Attribute1 = extras.getString("Attribute1");
			MeasureNote = extras.getString("MeasureNote");
			_id = extras.getInt("_id");

            updateDay = extras.getInt("updateDay");
            updateMonth = extras.getInt("updateMonth");
            updateYear = extras.getInt("updateYear");
		}
		}

		// Fills the date and time from the clock first. In UPDATE mode, ChangesForupdate below
		// then overwrites them with the record's values, so this order must stay.
		getCurrentDate();
		// Shown as day/month/year without padding, so day 5 and month 3 show as 5/3/ followed by
		// the year. In the time only minutes are zero-padded, so hour 9 and minute 5 show as 9:05.
		temperatureDateField.setText(String.valueOf(day)+"/"+String.valueOf(month)+"/"+String.valueOf(year));
		temperatureTimeField.setText(String.valueOf(hour)+":"+String.valueOf(minute<10?"0"+minute:minute));

		temperatureDateField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(v);
			}
		});

		temperatureTimeField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePickerDialog(v);
			}
		});

		if (mode.equals("UPDATE")){
			ChangesForupdate();
		}
	}

	@Override
	public void onRestart(){
		super.onRestart();

	}
	@Override
	public void onResume(){
		super.onResume();

		// Colors are read from MainActivity's static fields on every resume, so a color change
		// made elsewhere shows when returning here.
		background_view = findViewById(R.id.temperature_background_view);
		background_view.setBackgroundColor(MainActivity.background_color);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(MainActivity.bar_color));

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			getWindow().setNavigationBarColor(MainActivity.bar_color);
			getWindow().setStatusBarColor(MainActivity.bar_color);
		}

	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		finish();
	}
	
	/**
	 * Working values for the record's date and time. month is 1-based here, unlike Calendar and
	 * DatePicker.
	 */
	private int hour;
	private int minute;
	private int day;
	private int month;
	private int year;


	TimePickerDialog.OnTimeSetListener onTime  = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteOFday) {
			hour = hourOfDay;
			minute = minuteOFday;
			temperatureTimeField.setText(	String.valueOf(hour)+":"+String.valueOf(minute<10?"0"+minute:minute));		  
		  
		}
	};
	/**
	 * Seeds the picker with the current hour and minute and registers onTime to receive the
	 * choice. The arguments and callback are set only when called from the time field.
	 */
	public void showTimePickerDialog(View v) {
		TimePickerFragment newtimeFragment = new TimePickerFragment();
		Bundle timeargs = new Bundle();

		if (v.getId() == R.id.temperatureTimeField) {
			timeargs.putInt("hour", hour);
			timeargs.putInt("minute", minute);
			newtimeFragment.setArguments(timeargs);
			newtimeFragment.setCallBack(onTime);
		}

		newtimeFragment.show(getSupportFragmentManager(), "timePicker");
	}

	DatePickerDialog.OnDateSetListener ondate  = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int currentyear, int monthOfYear,
				int dayOfMonth) {
			day=dayOfMonth;
			// DatePicker counts months from 0, so 1 is added. Picking March gives monthOfYear 2
			// and stores month 3.
			month=monthOfYear+1;
			year=currentyear;
			temperatureDateField.setText(	String.valueOf(day)+"/"+String.valueOf(month)+"/"+String.valueOf(year));

		}

	};
	public void showDatePickerDialog(View v) {
		DatePickerFragment newFragment = new DatePickerFragment();

		Bundle args = new Bundle();

		if (v.getId() == R.id.temperatureDateField){
			args.putInt("year", year);
			// Converts the 1-based month back to the 0-based value the picker expects, so month 3
			// opens the picker on March.
			args.putInt("month", month-1);
			args.putInt("day", day);
			newFragment.setArguments(args);
			newFragment.setCallBack(ondate);
		}



		newFragment.show(getSupportFragmentManager(), "datePicker");

	}
	
	
	public void getCurrentDate(){  
		Calendar calender = Calendar.getInstance();  
		day = calender.get(calender.DAY_OF_MONTH);  
		month = calender.get(calender.MONTH) + 1;  
		year = calender.get(calender.YEAR);
		hour 	= calender.get(Calendar.HOUR_OF_DAY);
		minute	= calender.get(Calendar.MINUTE);
	}

	/**
	 * Expects hDate as yyyy-MM-dd and hTime as HH:mm, the layout the save action writes. A date
	 * ending "-03-05" yields month 3 and day 5, and "09:05" gives hour 9 and minute 5. A string in
	 * another layout throws from substring or parseInt.
	 */
	public void ChangesForupdate(){
        month=Integer.parseInt(hDate.substring(5,7));
        day=Integer.parseInt(hDate.substring(8,10));
        year=Integer.parseInt(hDate.substring(0,4));
		String y = String.valueOf(day + "/" + month + "/" + year);
		temperatureDateField.setText(y);
        hour=Integer.parseInt(hTime.substring(0,2));
        minute=Integer.parseInt(hTime.substring(3,5));
		temperatureTimeField.setText(String.valueOf(hour + ":" + (minute<10?"0"+minute:minute)));
		temperatureDegreeField.setText(Attribute1);
		temperatureNoteField.setText(MeasureNote);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			// Kept in a field so the discard listener below, which runs later, reads the same
			// intent.
			upIntent = NavUtils.getParentActivityIntent(this);

			// CLEAR_TOP with SINGLE_TOP brings back an existing parent instance and drops
			// activities above it, instead of starting a new copy.
			upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			if (!mTrxHasChanged) {

				// If this activity runs in another app's task, the parent stack is rebuilt in a
				// new task. Otherwise the parent already in this task is reused.
				if (NavUtils.shouldUpRecreateTask(this, upIntent)) {

					TaskStackBuilder.create(this)
							.addNextIntentWithParentStack(upIntent)
							.startActivities();
				} else {

					NavUtils.navigateUpTo(this, upIntent);
				}

				return true;
			}

			// Otherwise if there are unsaved changes, setup a dialog to warn the user.
			// Create a click listener to handle the user confirming that
			// changes should be discarded.
			DialogInterface.OnClickListener discardButtonClickListener =
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

							if (NavUtils.shouldUpRecreateTask(Temperature.this, upIntent)) {

								// Use "TaskStackBuilder" and "upIntent" to navigate to the parent activity.
								TaskStackBuilder.create(Temperature.this)
										.addNextIntentWithParentStack(upIntent)
										.startActivities();
							} else {

								NavUtils.navigateUpTo(Temperature.this, upIntent);
							}
						}
					};

			// Show a dialog that notifies the user they have unsaved changes
			showUnsavedChangesDialog(discardButtonClickListener);
			return true;

		case R.id.action_save:
			if (mode.equals("INSERT")) {
			    // A blank value or the exact text "0" is rejected first. Then the value, as
			    // converted by Utility.toNumber, must lie from 20 to 50 inclusive, so 19.9 and
			    // 50.1 fail. break leaves the switch and skips the result and finish, so the form
			    // stays open.
			    if (temperatureDegreeField.getText().toString().length()==0 || temperatureDegreeField.getText().toString().equals("0")){
			        Toast.makeText(getApplicationContext(), R.string.null_degreevalue, Toast.LENGTH_SHORT).show();
			        break;
                }else if(Utility.toNumber(temperatureDegreeField.getText().toString()) < 20 || Utility.toNumber(temperatureDegreeField.getText().toString()) > 50){
			        Toast.makeText(getApplicationContext(), R.string.valid_temperature, Toast.LENGTH_SHORT).show();
			        break;
                }else {

					db.open();
                    // The date and time are stored zero-padded as yyyy-MM-dd and HH:mm. Month 3,
                    // day 5, hour 9 and minute 5 become -03-05 after the year and 09:05, which
                    // ChangesForupdate parses back when the record is edited.
                    db.insertFin("temperature", "lang", "measure_id", "user_id", "hdate", "htime", "degree", "note", "", "", "", "", "", "", "", "3", String.valueOf(userLangId), String.valueOf(year) + "-" + String.valueOf(month < 10 ? "0" + month : month) + "-" + String.valueOf(day < 10 ? "0" + day : day), String.valueOf(hour < 10 ? "0" + hour : hour) + ":" + String.valueOf(minute < 10 ? "0" + minute : minute), temperatureDegreeField.getText().toString(), temperatureNoteField.getText().toString(), "", "", "", "", "", "", "");
                    Toast.makeText(getApplicationContext(), R.string.saverecord, Toast.LENGTH_SHORT).show();
                    db.close();

                }
			} else {
                // Same checks as on insert, with the same effect on failure: a toast, and the form
                // stays open.
                if (temperatureDegreeField.getText().toString().length()==0 || temperatureDegreeField.getText().toString().equals("0")){
                    Toast.makeText(getApplicationContext(), R.string.null_degreevalue, Toast.LENGTH_SHORT).show();
                    break;
                } else if(Utility.toNumber(temperatureDegreeField.getText().toString()) < 20 || Utility.toNumber(temperatureDegreeField.getText().toString()) > 50){
                    Toast.makeText(getApplicationContext(), R.string.valid_temperature, Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    db.open();
					// Rewrites date, time, degree and note of the row whose id is _id, formatted
					// the same way as on insert.
					db.updateTable("temperature",  "hdate", "htime", "degree", "note", "", "", "", "", String.valueOf(year) + "-" + String.valueOf(month < 10 ? "0" + month : month) + "-" + String.valueOf(day < 10 ? "0" + day : day), String.valueOf(hour < 10 ? "0" + hour : hour) + ":" + String.valueOf(minute < 10 ? "0" + minute : minute), temperatureDegreeField.getText().toString(), temperatureNoteField.getText().toString(), "", "", "", "", _id);
					db.close();
					Toast.makeText(getApplicationContext(), R.string.updaterecord, Toast.LENGTH_SHORT).show();
                }
			}
			// Reached only after a successful save. The caller receives RESULT_OK with the
			// updateDay, updateMonth and updateYear values it supplied.
			intentResult = new Intent();

			extrasR = new Bundle();

			if (extrasR != null) {
				intentResult.removeExtra("updateDay");
				intentResult.removeExtra("updateMonth");
				intentResult.removeExtra("updateYear");

				extrasR.clear();
			}
			extrasR.putInt("updateDay", updateDay);
			extrasR.putInt("updateMonth", updateMonth);
			extrasR.putInt("updateYear", updateYear);

			intentResult.putExtras(extrasR);
			setResult(RESULT_OK, intentResult);
			finish();
			return true;
			default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	Intent upIntent;
	private View.OnTouchListener mTouchListener =new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			mTrxHasChanged =true;
			// Returning false lets the touch continue to the field, so focus and text entry still
			// work.
			return false;
		}
	};

	/**
	 * Discard runs the listener passed in, which differs between Up and Back. Keep editing only
	 * closes the dialog and leaves the form as it is.
	 */
	private void showUnsavedChangesDialog(DialogInterface.OnClickListener discardButtonClickListener) {
		// Create an Alert Dialog Builder and set message and click listeners
		// for the positive and negative buttons on the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.unsaved_changes_dialog_msg);
		builder.setPositiveButton(R.string.discard, discardButtonClickListener);
		builder.setNegativeButton(R.string.keep_editing, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// User clicked the "Keep editing" button, so dismiss the dialog
				// and continue editing the activity.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// Create and show the AlertDialog
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		// With no touches on the degree or note field, Back leaves at once without asking.
		if (!mTrxHasChanged) {
			super.onBackPressed();
			return;
		}
		// Otherwise if there are unsaved changes, setup a dialog to warn the user.
		// Create a click listener to handle the user confirming that
		// changes should be discarded.
		DialogInterface.OnClickListener discardButtonClickListener =
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Discarding on Back just finishes with no result set, while Up navigates
						// to the parent intent instead.
						finish();
					}
				};
		// Show dialog that there are unsaved changes
		showUnsavedChangesDialog(discardButtonClickListener);
	}
}
