package elnerel.hlthfree.trk;

import android.app.Activity;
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

public class Weight extends AppCompatActivity {

	private EditText weightTimeField;
	private EditText weightDateField;
	private EditText weightkgField;
	private EditText weightFatField;
	private EditText weightAbdomenField;
	private EditText weightWaistField;
	private EditText weightHipField;
	private EditText weightNoteField;
	DBAdapter db;
	private String hDate;
	private String hTime;
	private String MeasureName;
	private String MeasureNote;
	private String mode;
	private String source;
	Intent upIntent;
	private String Attribute1;
	private String Attribute2;
	private String Attribute3;
	private String Attribute4;
	private String Attribute5;
	private boolean mTrxHasChanged = false;
	private int updateDay;
	private int updateYear;
	private int updateMonth;
	int _id;
	Intent intentResult;
	Bundle extrasR;
	int userLangId;
	String userName;
	long id;
	int rowID;
	private String titleString;

	private int year;
	private int month;
	private int day;

	private int hour;
	private int minute;

	View background_view;
	View bar_view;


	//Touch listener to insure user will be alerted for any changes
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		// Any touch on a value field counts as a change, even if no text is edited. Returning
		// false lets the EditText still handle the touch, so focus and the keyboard work. The date
		// and time fields do not have this listener, so changing only them never triggers the
		// unsaved-changes prompt.
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			mTrxHasChanged = true;
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		changeLanguage.change(getBaseContext(), DBAdapter.AppsLang);
		setContentView(R.layout.weight);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		weightDateField = findViewById(R.id.weightDateField);
		weightTimeField = findViewById(R.id.weightTimeField);
		weightkgField=findViewById(R.id.weightkgField);
		weightFatField = findViewById(R.id.weightfatField);
		weightAbdomenField = findViewById(R.id.weightabdomenField);
		weightWaistField = findViewById(R.id.weightWaistField);
		weightHipField = findViewById(R.id.weighthipField);
		weightNoteField = findViewById(R.id.weightNoteField);

		weightkgField.setOnTouchListener(mTouchListener);
		weightFatField.setOnTouchListener(mTouchListener);
		weightAbdomenField.setOnTouchListener(mTouchListener);
		weightWaistField.setOnTouchListener(mTouchListener);
		weightHipField.setOnTouchListener(mTouchListener);
		weightNoteField.setOnTouchListener(mTouchListener);

		db = new DBAdapter(this);


		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			userName = extras.getString("userName");
			userLangId = extras.getInt("userLangId");


		}

		titleString = getString(R.string.weight);

		setTitle(titleString+"    ("+userName+") ");

		mode = extras.getString("mode");
		// Only INSERT and UPDATE are handled here. On save, every mode other than INSERT goes down
		// the update branch.
		if(mode.equals("INSERT")){



		}else if(mode.equals("UPDATE")) {
			MeasureName = extras.getString("MeasureName");
			hDate = extras.getString("hDate");
			hTime = extras.getString("hTime");
			Attribute1 = extras.getString("Attribute1");
			Attribute2 = extras.getString("Attribute2");
			Attribute3 = extras.getString("Attribute3");
			Attribute4 = extras.getString("Attribute4");
			Attribute5 = extras.getString("Attribute5");
			MeasureNote = extras.getString("MeasureNote");
			_id = extras.getInt("_id");
			updateDay = extras.getInt("updateDay");
			updateMonth = extras.getInt("updateMonth");
			updateYear = extras.getInt("updateYear");
		}

		// This fills the fields with the current date and time. In UPDATE mode, ChangesForupdate
		// runs later and replaces them with the stored values, so that call must stay after this
		// one.
		getCurrentDate();

		//set the date and time on EditText
		weightDateField.setText(String.valueOf(day) + "/"
				+ String.valueOf(month) + "/" + String.valueOf(year));

		weightTimeField.setText(String.valueOf(hour) + ":"
				+ String.valueOf(minute < 10 ? "0" + minute : minute));

		//link to functions to select a date and time
		weightDateField.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDatePickerDialog(v);
			}

		});

		weightTimeField.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTimePickerDialog(v);
			}

		});



		// This has to follow the findViewById calls, because it writes straight into the fields.
		if (mode.equals("UPDATE")) {
			ChangesForupdate();
		}
	}


	@Override
	public void onRestart() {
		super.onRestart();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Colors are applied again on every resume, so any change to MainActivity's shared colors
		// shows up when returning here.
		background_view = findViewById(R.id.weight_background_view);
		background_view.setBackgroundColor(MainActivity.background_color);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MainActivity.bar_color));

			// Window status and navigation bar colors can only be set on Lollipop and later, so
			// older versions keep the default colors.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setNavigationBarColor(MainActivity.bar_color);
				getWindow().setStatusBarColor(MainActivity.bar_color);
			}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();

	}

//Register the timepickerdialog listener
	TimePickerDialog.OnTimeSetListener onTime = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteOFday) {
			hour=hourOfDay;
			minute=minuteOFday;

			// Only the minute is padded, so 9 and 5 display as "9:05", while the stored time
			// becomes "09:05".
			weightTimeField.setText(new StringBuilder().append(String.valueOf(hour))
					.append(":").append(String.valueOf(minute < 10 ? "0" + minute : minute)));
		}
	};



	public void showTimePickerDialog(View v) {

		TimePickerFragment newtimeFragment = new TimePickerFragment();

		// Supply current time input as an argument

		Bundle timeargs = new Bundle();
			// Arguments and the callback are attached only for the time field. For any other view
			// the fragment is shown without them.
			if (v.getId() == R.id.weightTimeField) {

				timeargs.putInt("hour", hour);
				timeargs.putInt("minute", minute);

				newtimeFragment.setArguments(timeargs);

				newtimeFragment.setCallBack(onTime);
			}



		newtimeFragment.show(getSupportFragmentManager(), "timePicker");
	}


//Register the datepickerdialog listener
	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int currentyear, int monthOfYear, int dayOfMonth) {


			day = dayOfMonth;
			// The picker gives a 0-based month. Adding 1 keeps month 1-based like getCurrentDate
			// and the stored hdate.
			month = monthOfYear + 1;
			year = currentyear;

			weightDateField.setText(String.valueOf(day) + "/"
					+ String.valueOf(month) + "/" + String.valueOf(year));
		}

	};



	public void showDatePickerDialog(View v) {

		DatePickerFragment newFragment = new DatePickerFragment();


		// Supply current date input as an argument

		Bundle args = new Bundle();


			// The picker opens on the currently held date, passing the month 0-based.
			if (v.getId() == R.id.weightDateField) {
				args.putInt("year", year);
				// month is kept 1-based (January is 1) but the date picker expects 0-based, so 1
				// is taken off here and added back in onDateSet.
				args.putInt("month", month - 1);
				args.putInt("day", day);
				newFragment.setArguments(args);
				newFragment.setCallBack(ondate);
			}
		newFragment.show(getSupportFragmentManager(), "datePicker");

	}

//retrieve current date and time


	public void getCurrentDate() {
		Calendar calender = Calendar.getInstance();
		day = calender.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is 0-based. Adding 1 keeps the field 1-based, matching the date text and
		// the saved string.
		month = calender.get(Calendar.MONTH) + 1;
		year = calender.get(Calendar.YEAR);
		hour = calender.get(Calendar.HOUR_OF_DAY);
		minute = calender.get(Calendar.MINUTE);
	}


	public void ChangesForupdate()
	{

		String sMonth;
		String sDay;
		// hDate is read by fixed positions as yyyy-MM-dd, so it must be zero-padded. The save
		// branches write it that way: month 3 and day 7 become "03" and "07".
		month = Integer.parseInt(hDate.substring(5,7));
		day   = Integer.parseInt(hDate.substring(8,10));
		year = Integer.parseInt(hDate.substring(0,4));
		sMonth = String.valueOf(month);
		sDay   = String.valueOf(day);
		String sYear = String.valueOf(year);
		sDay = sDay + "/" + sMonth + "/" + sYear;
		weightDateField.setText(sDay);

		int h;
		int m;
		// hTime is read as HH:mm by position. Hour 9 and minute 5 must be stored as "09:05" or
		// these substrings pick up the wrong digits.
		h = Integer.parseInt(hTime.substring(0, 2));
		m = Integer.parseInt(hTime.substring(3,5));
		// This overwrites the current time set by getCurrentDate, so the picker opens on the
		// stored time instead of now.
		hour=h;
		minute=m;
		sDay = String.valueOf(hour) + ":"+ String.valueOf(minute < 10 ? "0" + minute : minute);
		weightTimeField.setText(sDay);

		weightkgField.setText(Attribute1);
		weightFatField.setText(Attribute2);
		weightAbdomenField.setText(Attribute3);
		weightWaistField.setText(Attribute4);
		weightHipField.setText(Attribute5);
		weightNoteField.setText(MeasureNote);

	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// If nothing has changed, continue with navigating up to parent activity.

				upIntent = NavUtils.getParentActivityIntent(this);
				// CLEAR_TOP with SINGLE_TOP brings back the existing parent instance instead of
				// stacking a new one.
				upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// With no touched fields, up navigation happens right away. Otherwise the discard
				// dialog decides.
				if (!mTrxHasChanged) {
					if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
						// This activity is NOT part of this app's task, so create a new task
						// when navigating up, with a synthesized back stack.
						TaskStackBuilder.create(this)
								// Add all of this activity's parents to the back stack
								.addNextIntentWithParentStack(upIntent)
										// Navigate up to the closest parent
								.startActivities();
					} else {
						// This activity is part of this app's task, so simply
						// navigate up to the logical parent activity.
						NavUtils.navigateUpTo(this, upIntent);
					}
					return true;
				}

				// Otherwise if there are unsaved changes, setup a dialog to warn the user.
				// Create a click listener to handle the user confirming that changes should be discarded.

				DialogInterface.OnClickListener discardButtonClickListener =
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface, int i) {
								// User clicked "Discard" button, navigate to parent activity.
								if (NavUtils.shouldUpRecreateTask(Weight.this, upIntent)) {
									// This activity is NOT part of this app's task, so create a new task
									// when navigating up, with a synthesized back stack.

									TaskStackBuilder.create(Weight.this)
											// Add all of this activity's parents to the back stack
											.addNextIntentWithParentStack(upIntent)
													// Navigate up to the closest parent
											.startActivities();
								} else {
									// This activity is part of this app's task, so simply
									// navigate up to the logical parent activity.
									NavUtils.navigateUpTo(Weight.this, upIntent);
								}
							}
						};

				// Show the unsave changes dialog
				showUnsavedChangesDialog(discardButtonClickListener);
				return true;

			case R.id.action_save:
				 if (mode.equals("INSERT")) {

				 	// Weight is required. An empty value or the exact text "0" is rejected. Text
				 	// like "0.0" is not caught by this check.
				 	if ((weightkgField.getText().toString().length() == 0) || (weightkgField.getText().toString().equals("0"))) {
						Toast.makeText(getApplicationContext(), R.string.null_weightvalue,
								Toast.LENGTH_SHORT).show();
						// break leaves the switch without finishing, so the activity stays open
						// for correction and the call falls through to the superclass handler.
						break;
					}

					// Weight is limited to 600.
					if (Utility.toNumber(weightkgField.getText().toString()) > 600) {
						Toast.makeText(getApplicationContext(), R.string.valid_weight,
								Toast.LENGTH_SHORT).show();
						break;
					}



					// Optional fields skip the range check when they are empty or "0". Fat is
					// limited to 100, and abdomen, waist and hip to 500.
					if ((weightFatField.getText().toString().length() != 0) && (!weightFatField.getText().toString().equals("0")) && (Utility.toNumber(weightFatField.getText().toString()) > 100)) {
						Toast.makeText(getApplicationContext(), R.string.valid_fat,
								Toast.LENGTH_SHORT).show();
						break;
					}

					if ((weightAbdomenField.getText().toString().length() != 0) && (!weightAbdomenField.getText().toString().equals("0")) && (Utility.toNumber(weightAbdomenField.getText().toString()) > 500)) {
						Toast.makeText(getApplicationContext(), R.string.valid_abdomen,
								Toast.LENGTH_SHORT).show();
						break;
					}

					if ((weightWaistField.getText().toString().length() != 0) && (!weightWaistField.getText().toString().equals("0")) && (Utility.toNumber(weightWaistField.getText().toString()) > 500)) {
						Toast.makeText(getApplicationContext(), R.string.valid_waist,
								Toast.LENGTH_SHORT).show();
						break;
					}

					if ((weightHipField.getText().toString().length() != 0) && (!weightHipField.getText().toString().equals("0")) && (Utility.toNumber(weightHipField.getText().toString()) > 500)) {
						Toast.makeText(getApplicationContext(), R.string.valid_hip,
								Toast.LENGTH_SHORT).show();
						break;
					}

					db.open();

					// The date and time are zero-padded here (month 3 becomes "03", hour 9 becomes
					// "09") because ChangesForupdate reads them back by fixed character positions.
					db.insertFin("weight", "lang", "measure_id", "user_id", "hdate", "htime", "weight", "fat", "abdomen", "waist", "hip", "note", "", "", "", "4", String.valueOf(userLangId),
							 (  String.valueOf(year) + "-" + (String.valueOf(month < 10 ? "0" + month : month) + "-" +  String.valueOf(day < 10 ? "0" + day: day))),
							  (String.valueOf(hour < 10 ? "0" + hour : hour)) + ":" + (String.valueOf(minute < 10 ? "0" + minute : minute)),
							weightkgField.getText().toString(), weightFatField.getText().toString(), weightAbdomenField.getText().toString(),
							weightWaistField.getText().toString(), weightHipField.getText().toString(), weightNoteField.getText().toString(), "", "", "");
					Toast.makeText(getApplicationContext(), R.string.saverecord,
							Toast.LENGTH_SHORT).show();
					db.close();

				} else  {

					// The update branch runs the same checks as insert.
					if ((weightkgField.getText().toString().length() == 0) || (weightkgField.getText().toString().equals("0"))) {
						Toast.makeText(getApplicationContext(), R.string.null_weightvalue,
								Toast.LENGTH_SHORT).show();
						break;
					}

					if (Utility.toNumber(weightkgField.getText().toString()) > 600) {
						Toast.makeText(getApplicationContext(), R.string.valid_weight,
								Toast.LENGTH_SHORT).show();
						break;
					}



					if ((weightFatField.getText().toString().length() != 0) && (!weightFatField.getText().toString().equals("0")) && (Utility.toNumber(weightFatField.getText().toString()) > 100)) {
						Toast.makeText(getApplicationContext(), R.string.valid_fat,
								Toast.LENGTH_SHORT).show();
						break;
					}

					if ((weightAbdomenField.getText().toString().length() != 0) && (!weightAbdomenField.getText().toString().equals("0")) && (Utility.toNumber(weightAbdomenField.getText().toString()) > 500)) {
						Toast.makeText(getApplicationContext(), R.string.valid_abdomen,
								Toast.LENGTH_SHORT).show();
						break;
					}

					if ((weightWaistField.getText().toString().length() != 0) && (!weightWaistField.getText().toString().equals("0")) && (Utility.toNumber(weightWaistField.getText().toString()) > 500)) {
						Toast.makeText(getApplicationContext(), R.string.valid_waist,
								Toast.LENGTH_SHORT).show();
						break;
					}

					if ((weightHipField.getText().toString().length() != 0) && (!weightHipField.getText().toString().equals("0")) && (Utility.toNumber(weightHipField.getText().toString()) > 500)) {
						Toast.makeText(getApplicationContext(), R.string.valid_hip,
								Toast.LENGTH_SHORT).show();
						break;
				}

					db.open();
					// The row is chosen by _id from the launching intent. The date and time use
					// the same padded format as the insert.
					db.updateTable("weight", "hdate", "htime", "weight", "fat", "abdomen", "waist", "hip", "note",

							( String.valueOf(year) + "-" + (String.valueOf(month < 10 ? "0" + month : month) + "-" + String.valueOf(day < 10 ? "0" + day : day))),
							(String.valueOf(hour < 10 ? "0" + hour : hour)) + ":" + (String.valueOf(minute < 10 ? "0" + minute : minute)),
							weightkgField.getText().toString(), weightFatField.getText().toString(), weightAbdomenField.getText().toString(),
							weightWaistField.getText().toString(), weightHipField.getText().toString(), weightNoteField.getText().toString(), _id);
					db.close();
					Toast.makeText(getApplicationContext(), R.string.updaterecord,
							Toast.LENGTH_SHORT).show();

				}

				intentResult = new Intent();
				extrasR = new Bundle();

				if (extrasR != null) {
					intentResult.removeExtra("updateDay");
					intentResult.removeExtra("updateMonth");
					intentResult.removeExtra("updateYear");
					extrasR.clear();


				}
				// The updateDay, updateMonth and updateYear values received in the intent are
				// passed back unchanged with RESULT_OK. In INSERT mode they were never read, so
				// each is 0.
				extrasR.putInt("updateDay", updateDay);
				extrasR.putInt("updateMonth", updateMonth);
				extrasR.putInt("updateYear", updateYear);

				intentResult.putExtras(extrasR);
				setResult(Activity.RESULT_OK, intentResult);

				// The activity closes only after a successful insert or update. Every validation
				// failure breaks out above this point.
				finish();
				return true;
			default:
				break;

		}


		return super.onOptionsItemSelected(item);
	}

	/**
	 * Method for confirmation about unsave activity

	 */
	private void showUnsavedChangesDialog(
			DialogInterface.OnClickListener discardButtonClickListener) {
		// create an AlertDialog.Builder and set the message and click listeners for the positive and negative buttons
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The positive button runs the caller's discard action. The negative button only closes
		// the dialog, so all entered values stay in place.
		builder.setMessage(R.string.unsaved_changes_dialog_msg);
		builder.setPositiveButton(R.string.discard, discardButtonClickListener);
		builder.setNegativeButton(R.string.keep_editing, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// User clicked the "Keep editing" button, so dismiss the dialog
				// and continue editing.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// Create and show the AlertDialog
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * This method is called when the back button is pressed.
	 */
	@Override
	public void onBackPressed() {
		// If nothing has changed, continue with handling back button press
		if (!mTrxHasChanged) {
			// This matches the up-button rule: back closes directly only when no value field has
			// been touched.
			super.onBackPressed();
			return;
		}

		// Otherwise if there are unsaved changes, setup a dialog to warn the user.
		// Create a click listener to handle the user confirming that changes should be discarded.
		DialogInterface.OnClickListener discardButtonClickListener =
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// User clicked "Discard" button, close the current activity.
						finish();
					}
				};

		// Show dialog that there are unsaved changes
		showUnsavedChangesDialog(discardButtonClickListener);
	}

}
