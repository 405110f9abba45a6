/*
 * Shows a form for adding or editing one blood glucose reading with its date, time, fasting or
 * eating type, glucose amount, HbA1c value and note. onCreate reads the user and a mode string
 * from the intent extras. In "INSERT" mode the date and time come from the current clock; in
 * "UPDATE" mode the stored values come from the extras. The date and time pickers write back
 * through callbacks into the shared year, month, day, hour and minute fields, which the save
 * action formats and passes to DBAdapter. A touch listener sets a changed flag, so Up and Back ask
 * before discarding, and a successful save returns the update date extras with RESULT_OK and
 * finishes.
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
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import elnerel.hlthfree.trk.helper.DatePickerFragment;
import elnerel.hlthfree.trk.helper.TimePickerFragment;
import elnerel.hlthfree.trk.helper.Utility;
import elnerel.hlthfree.trk.helper.changeLanguage;

import java.util.Calendar;

public class BloodGlucose extends AppCompatActivity {
	View background_view, bar_view;
	/**
	 * Set from the extras only in UPDATE mode and sent back unchanged in the result intent after a
	 * save; in INSERT mode they stay 0.
	 */
	private int updateDay, updateMonth, updateYear;
	Intent upIntent;
	int userLangId;
	String userName;
	/**
	 * _id is the row key taken from the extras in UPDATE mode and passed to updateTable to pick
	 * the row to overwrite.
	 */
	int rowID, _id;
	String titleString;
	private EditText glucoseAmountField, glucoseDateField, glucoseTimeField,
			hba1cField, glucoseNoteField;
	private String hDate, hTime;
	private RadioGroup glucoseTypeGp1;
	private RadioButton glu_fasting, glu_eating;
	/**
	 * Starts as "fasting" to match the radio button checked in INSERT mode; after that the radio
	 * group listener or ChangesForupdate keeps it in step with the selection.
	 */
	String glucoseType = "fasting", source;
	private String mode;
	/**
	 * Month is held 1-based (1–12) everywhere in this class and is turned 0-based only when handed
	 * to the date picker.
	 */
	private int year, month, day, hour, minute;
	/**
	 * Becomes true on the first touch of a watched field and is never reset, so from then on Up
	 * and Back show the unsaved-changes dialog.
	 */
	private boolean mTrxHasChanged = false;
	Intent intentResult;
	Bundle extrasR;
	long id;
	private String MeasureName, MeasureNote, Attribute1, Attribute2, Attribute3;

	DBAdapter db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		changeLanguage.change(getBaseContext(), DBAdapter.AppsLang);
		setContentView(R.layout.blood_glucose);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		glucoseDateField = findViewById(R.id.glucoseDateField);
		glucoseTimeField = findViewById(R.id.glucoseTimeField);
		glucoseAmountField = findViewById(R.id.glucoseAmountField);
		hba1cField = findViewById(R.id.hba1cField);
		glucoseNoteField = findViewById(R.id.glucoseNoteField);
		glu_fasting = findViewById(R.id.glu_fasting);
		glu_eating = findViewById(R.id.glu_eating);

		// Only these inputs are watched, not the date and time fields, so changing just the date
		// or time through the pickers does not trigger the discard prompt.
		glucoseAmountField.setOnTouchListener(mTouchListener);
		hba1cField.setOnTouchListener(mTouchListener);
		glucoseNoteField.setOnTouchListener(mTouchListener);
		glu_fasting.setOnTouchListener(mTouchListener);
		glu_eating.setOnTouchListener(mTouchListener);

		db = new DBAdapter(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
			userName = extras.getString("userName");
			userLangId = extras.getInt("userLangId");
			mode = extras.getString("mode");
        }
		titleString = getString(R.string.blood_glucose);
		setTitle(titleString + "    (" + userName + ") ");
        // The UPDATE extras carry the stored record: Attribute1 is the type, Attribute2 the
        // glucose amount and Attribute3 the HbA1c value, as ChangesForupdate uses them.
        if (mode.equals("UPDATE")) {
			MeasureName = extras.getString("MeasureName");
			hDate = extras.getString("hDate");
			hTime = extras.getString("hTime");
			Attribute1 = extras.getString("Attribute1");
			Attribute2 = extras.getString("Attribute2");
			Attribute3 = extras.getString("Attribute3");
			MeasureNote = extras.getString("MeasureNote");
			_id = extras.getInt("_id");
			updateDay = extras.getInt("updateDay");
			updateMonth = extras.getInt("updateMonth");
			updateYear = extras.getInt("updateYear");
		}
		// Fills the clock fields with the current moment; in UPDATE mode ChangesForupdate runs
		// later and overwrites them with the stored date and time.
		getCurrentDate();

		glucoseDateField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(v);
			}
		});
		glucoseTimeField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePickerDialog(v);
			}
		});
		glucoseTypeGp1 = findViewById(R.id.glucoseTypeGp1);
		// Day 5 and month 3 show as "5/3/" followed by the year; hour 9 and minute 7 show as
		// "9:07", because only the minute is zero-padded.
		if (mode.equals("INSERT")) {
			glucoseDateField.setText(String.valueOf(day) + "/"
					+ String.valueOf(month) + "/" + String.valueOf(year));
			glucoseTimeField.setText(String.valueOf(hour) + ":"
					+ String.valueOf(minute < 10 ? "0" + minute : minute));
			glucoseTypeGp1.check(R.id.glu_fasting);
		} else if (mode.equals("UPDATE")) {
			// Must come after glucoseTypeGp1 is looked up just above, because ChangesForupdate
			// checks a radio button through it.
			ChangesForupdate();
		}

		// The listener is attached after the initial check calls, so those calls do not reach it;
		// the INSERT and UPDATE branches set glucoseType themselves.
		glucoseTypeGp1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (glu_fasting.isChecked()) {
							glucoseType = "fasting";
                        } else {
							glucoseType = "eating";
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
		// Colours are read again on every resume, so new values in MainActivity's static colour
		// fields show up when the user returns to this screen.
		background_view = findViewById(R.id.glucose_background_view);
		background_view.setBackgroundColor(MainActivity.background_color);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MainActivity.bar_color));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(MainActivity.bar_color);
            getWindow().setStatusBarColor(MainActivity.bar_color);
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	/**
	 * Passes the hour and minute currently shown so the picker opens at that time; the chosen time
	 * comes back through onTime.
	 */
	public void showTimePickerDialog(View v) {
		TimePickerFragment newtimeFragment = new TimePickerFragment();
		Bundle timeargs = new Bundle();
		if (v.getId() == R.id.glucoseTimeField) {
			timeargs.putInt("hour", hour);
			timeargs.putInt("minute", minute);
			newtimeFragment.setArguments(timeargs);
			newtimeFragment.setCallBack(onTime);
		}
		newtimeFragment.show(getSupportFragmentManager(), "timePicker");
	}

	TimePickerDialog.OnTimeSetListener onTime = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteOFday) {
			// These shared fields are what the save action formats, so the picked time reaches the
			// database without reading the text field again.
			hour = hourOfDay;
			minute = minuteOFday;
			glucoseTimeField.setText(String.valueOf(hour) + ":"
					+ String.valueOf(minute < 10 ? "0" + minute : minute));
		}
	};

	public void showDatePickerDialog(View v) {
		DatePickerFragment newFragment = new DatePickerFragment();
		Bundle args = new Bundle();
		if (v.getId() == R.id.glucoseDateField) {
			args.putInt("year", year);
			// The picker takes a 0-based month, so the 1-based month 3 is sent as 2, and ondate
			// adds 1 back.
			args.putInt("month", month - 1);
			args.putInt("day", day);
			newFragment.setArguments(args);
			newFragment.setCallBack(ondate);
		}
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int currentyear, int monthOfYear, int dayOfMonth) {
			day = dayOfMonth;
			month = monthOfYear + 1;
			year = currentyear;
			glucoseDateField.setText(String.valueOf(day) + "/"
					+ String.valueOf(month) + "/" + String.valueOf(year));
		}
	};

	/**
	 * Calendar.MONTH is 0-based, so 1 is added to keep the class-wide 1–12 month.
	 */
	public void getCurrentDate() {
		Calendar calender = Calendar.getInstance();
		day = calender.get(Calendar.DAY_OF_MONTH);
		month = calender.get(Calendar.MONTH) + 1;
		year = calender.get(Calendar.YEAR);
		hour = calender.get(Calendar.HOUR_OF_DAY);
		minute = calender.get(Calendar.MINUTE);
	}

	/**
	 * Parses the date by fixed positions, with characters 0–4 as the year, 5–7 as the month and
	 * 8–10 as the day, and the time with characters 0–2 as the hour and 3–5 as the minute. This
	 * matches the zero-padded "yyyy-MM-dd" and "HH:mm" text the save action writes, so "09:07"
	 * gives hour 9 and minute 7.
	 */
	public void ChangesForupdate() {
		month = Integer.parseInt(hDate.substring(5, 7));
		day = Integer.parseInt(hDate.substring(8, 10));
		year = Integer.parseInt(hDate.substring(0, 4));
		String value = day + "/" + month + "/" + year;
		glucoseDateField.setText(value);
		hour = Integer.parseInt(hTime.substring(0, 2));
		minute = Integer.parseInt(hTime.substring(3, 5));
		glucoseTimeField.setText(hour + ":" + (minute < 10 ? "0" + minute : minute));
		glucoseAmountField.setText(Attribute2);
		hba1cField.setText(Attribute3);
		glucoseNoteField.setText(MeasureNote);
		// Any type text other than "fasting" selects the eating button.
		if (Attribute1.equals("fasting")) {
			glucoseTypeGp1.check(R.id.glu_fasting);
			glucoseType = "fasting";
		} else {
			glucoseTypeGp1.check(R.id.glu_eating);
			glucoseType = "eating";
		}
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
			// Kept in a field because the discard listener created below reads it later, when the
			// dialog button is clicked.
			upIntent = NavUtils.getParentActivityIntent(this);
	        upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (!mTrxHasChanged) {
	        // When the activity runs in a task that does not hold its parent, the parent's back
	        // stack is built anew; otherwise the app returns to the existing parent.
	        if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
	            TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
	        } else {
	        	NavUtils.navigateUpTo(BloodGlucose.this, upIntent);
	        }
	        return true;
			}
			DialogInterface.OnClickListener discardButtonClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialogInterface, int i) {
			        // User clicked "Discard" button, navigate to parent activity.
			        if (NavUtils.shouldUpRecreateTask(BloodGlucose.this, upIntent)) {
			            TaskStackBuilder.create(BloodGlucose.this).addNextIntentWithParentStack(upIntent).startActivities();
			        } else {
			        	NavUtils.navigateUpTo(BloodGlucose.this, upIntent);
			        }
			    }
			};
			// Show a dialog that notifies the user they have unsaved changes
			showUnsavedChangesDialog(discardButtonClickListener);
			return true;
		// action with ID action_save was selected
		case R.id.action_save:
			// Each check that fails shows a toast and breaks out of the switch, so the code ends
			// at the super call with the activity still open. Empty text or exactly "0" is
			// refused, and so is any value above 200 as read by Utility.toNumber.
			if (mode.equals("INSERT")) {
				if (glucoseAmountField.getText().toString().length() == 0
						|| glucoseAmountField.getText().toString().equals("0")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.null_glucosevalue, Toast.LENGTH_SHORT);
					toast.show();
					break;
				} else if (hba1cField.getText().toString().length() == 0
						|| hba1cField.getText().toString().equals("0")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.null_hba1cvalue, Toast.LENGTH_SHORT);
					toast.show();
					break;
				} else if (Utility.toNumber(glucoseAmountField.getText()
						.toString()) > 200) {
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.valid_glucose, Toast.LENGTH_SHORT);
					toast.show();
					break;
				} else if (Utility.toNumber(hba1cField.getText().toString()) > 200) {
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.valid_Hba1c, Toast.LENGTH_SHORT);
					toast.show();
					break;
				} else {
					// The database is opened just for this insert and closed after it. The date
					// and time are zero-padded, so month 3 and day 5 become "-03-05" and hour 9
					// with minute 7 becomes "09:07", the form ChangesForupdate parses back.
					db.open();
					db.insertFin("glucose",
						"lang", 
						"measure_id", 
						"user_id",
						"hdate",
						"htime", 
						"type", 
						"glucose", 
						"hba1c", 
						"note",
						"",
						"",
						"",
						"",
						"",
						"1",
						String.valueOf(userLangId), 
						String.valueOf(year)
							+ "-"
							+ String.valueOf(month < 10 ? "0" + month : month)
							+ "-"
							+ String.valueOf(day < 10 ? "0" + day : day),
						String.valueOf(hour < 10 ? "0" + hour : hour)
							+ ":"
							+ String.valueOf(minute < 10 ? "0" + minute : minute),
						glucoseType, 
						glucoseAmountField.getText().toString(),
						hba1cField.getText().toString(),
						glucoseNoteField.getText().toString(), 
						"", 
						"",
						"",
						"",
						"");
					Toast toast = Toast.makeText(getApplicationContext(), R.string.saverecord, Toast.LENGTH_SHORT);
					toast.show();
					db.close();
				}
			} else {
				// UPDATE mode applies the same four checks in the same order before writing.
				if (glucoseAmountField.getText().toString().length() == 0
						|| glucoseAmountField.getText().toString().equals("0")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.null_glucosevalue, Toast.LENGTH_SHORT);
					toast.show();
					break;
				} else if (hba1cField.getText().toString().length() == 0
						|| hba1cField.getText().toString().equals("0")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.null_hba1cvalue, Toast.LENGTH_SHORT);
					toast.show();
					break;
				} else if (Utility.toNumber(glucoseAmountField.getText()
						.toString()) > 200) {
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.valid_glucose, Toast.LENGTH_SHORT);
					toast.show();
					break;
				} else if (Utility.toNumber(hba1cField.getText().toString()) > 200) {
					Toast toast = Toast.makeText(getApplicationContext(),
							R.string.valid_Hba1c, Toast.LENGTH_SHORT);
					toast.show();
					break;
				} else {
					db.open();
					// Six column names and two empty slots come first, then the values in the same
					// order, and _id selects the row to change.
					db.updateTable(
						"glucose",
						"hdate", 
						"htime", 
						"type", 
						"glucose", 
						"hba1c", 
						"note",
						"",
						"",
						String.valueOf(year)
							+ "-"
							+ String.valueOf(month < 10 ? "0" + month : month)
							+ "-"
							+ String.valueOf(day < 10 ? "0" + day : day),
						String.valueOf(hour < 10 ? "0" + hour : hour)
							+ ":"
							+ String.valueOf(minute < 10 ? "0" + minute : minute),
						glucoseType, 
						glucoseAmountField.getText().toString(),
						hba1cField.getText().toString(), 
						glucoseNoteField.getText().toString(), 
						"",
						"",
						_id);
					db.close();
					Toast toast = Toast.makeText(getApplicationContext(),R.string.updaterecord, Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			// The caller receives the updateDay, updateMonth and updateYear that it sent in, with
			// RESULT_OK.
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
			// The activity is finished only after a save that got past the checks; a failed check
			// exits the switch earlier.
			finish();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}   

	/**
	 * Returns false so the touch is not consumed and the view still handles it normally, such as
	 * giving focus or checking the radio button.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent motionEvent) {
             mTrxHasChanged = true;
             return false;
         }
     };

	/**
	 * Used by both Up and Back: the positive button runs the caller's discard action, and the
	 * negative button only closes the dialog so editing can go on.
	 */
	private void showUnsavedChangesDialog(DialogInterface.OnClickListener discardButtonClickListener) {
        // Create an AlertDialog.Builder and set the message, and click listeners
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_editing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Keep editing" button, so dismiss the dialog
                // and continue editing the record.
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
     * Unlike Up, discarding here only finishes this activity instead of navigating to the parent
     * intent.
     */
    @Override
    public void onBackPressed() {
        // If nothing has changed, continue with handling back button press
        if (!mTrxHasChanged) {
            super.onBackPressed();
            return;
        }

        // Otherwise if there are unsaved changes, setup a dialog to warn the user.
        // Create a click listener to handle the user confirming that changes should be discarded.
        DialogInterface.OnClickListener discardButtonClickListener = new DialogInterface.OnClickListener() {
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
