/*
 * Runs a screen for recording a blood-pressure reading (systolic, diastolic, optional pulse and a
 * note) with its date and time, either as a new row or as an edit of an existing one. onCreate
 * reads the user and the mode from the launch extras, fills the date and time with the current
 * moment, and in UPDATE mode overwrites them and the value fields with the stored row. The pickers
 * and the save handler share the day, month, year, hour and minute fields. Saving validates,
 * writes through DBAdapter, and returns the received updateDay/Month/Year to the caller. A touch
 * on any value field turns Back and Up into a discard prompt.
 */
package elnerel.hlthfree.trk;

import android.annotation.SuppressLint;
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
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import elnerel.hlthfree.trk.helper.DatePickerFragment;
import elnerel.hlthfree.trk.helper.TimePickerFragment;
import elnerel.hlthfree.trk.helper.Utility;
import elnerel.hlthfree.trk.helper.changeLanguage;

import java.util.Calendar;

public class BloodPressure extends AppCompatActivity {
    String userName;
    String titleString;
    /**
     * month is always kept 1-12, not Calendar's 0-11. updateDay, updateMonth and updateYear are
     * only copied from the extras and sent back in the result, so in INSERT mode they stay at the
     * int default 0.
     */
    private int month, day, year, hour, minute, updateDay, updateYear, updateMonth;
    private EditText pressureDateField;
    private EditText pressureTimeField;
    private EditText pressureSysField;
    private EditText pressureDiaField;
    private EditText pressurePulseField;
    private EditText pressureNoteField;
    private String mode;
    private String source;
    private String hTime;
    private String hDate;
    private String MeasureName;
    /**
     * Attribute1, Attribute2 and Attribute3 carry the stored systolic, diastolic and pulse text in
     * UPDATE mode and are null otherwise.
     */
    private String Attribute1 = null;
    private String Attribute2 = null;
    private String Attribute3 = null;
    private String MeasureNote = null;
    private String pDate;
    int rowID;
    DBAdapter db;
    Bundle extrasR;
    int _id;
    int userLangId;
    long id;
    Intent upIntent;
    Intent intentResult;
    /**
     * Set on any touch of the four value fields, even if nothing is typed. Picking a date or time
     * does not set it, so changing only those leaves Back and Up without a prompt.
     */
    private boolean mTrxHasChanged = false;
    View background_view;
    View bar_view;
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false leaves the touch unconsumed, so the EditText still gets focus and
            // its cursor as usual.
            mTrxHasChanged = true;
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        changeLanguage.change(getBaseContext(), DBAdapter.AppsLang);
        setContentView(R.layout.blood_pressure);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pressureDateField = findViewById(R.id.pressureDateField);
        pressureTimeField = findViewById(R.id.pressureTimeField);
        pressureSysField = findViewById(R.id.pressureSysField);
        pressureDiaField = findViewById(R.id.pressureDiaField);
        pressurePulseField = findViewById(R.id.pressurePulseField);
        pressureNoteField = findViewById(R.id.pressureNoteField);
        pressureSysField.setOnTouchListener(mTouchListener);
        pressureDiaField.setOnTouchListener(mTouchListener);
        pressurePulseField.setOnTouchListener(mTouchListener);
        pressureNoteField.setOnTouchListener(mTouchListener);
        db = new DBAdapter(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userName = extras.getString("userName");
            userLangId = extras.getInt("userLangId");
        }
        titleString = getString(R.string.blood_pressure);
        setTitle(titleString + "    (" + userName + ") ");
        // Any mode other than "INSERT" is saved through the update branch of
        // onOptionsItemSelected, but only "UPDATE" loads the stored values here.
        mode = extras.getString("mode");
        // INSERT needs no extra data: the fields keep the current date and time that
        // getCurrentDate sets below.
        if (mode.equals("INSERT")) {
        } else if (mode.equals("UPDATE")) {
            MeasureName = extras.getString("MeasureName");
            // hDate is expected as "yyyy-MM-dd" and hTime as "HH:mm", because ChangesForupdate
            // reads them by fixed character positions.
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
        // Runs in both modes. In UPDATE mode ChangesForupdate runs later and replaces these
        // values, so the order matters.
        getCurrentDate();
        // Shown without zero padding, day first: day 5 and month 3 display as "5/3/" followed by
        // the year.
        pressureDateField.setText(String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year));
        // Only the minute is padded: hour 9 and minute 5 display as "9:05".
        pressureTimeField.setText(String.valueOf(hour) + ":"
                + String.valueOf(minute < 10 ? "0" + minute : minute));
        pressureDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });
        pressureTimeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(v);
            }
        });
        if (mode.equals("UPDATE")) {
            ChangesForupdate();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    public void onResume() {
        super.onResume();
        // Colors are reapplied on every resume, so changes made to MainActivity's static colors
        // show when this screen comes back to the front.
        background_view = findViewById(R.id.pressure_background_view);
        background_view.setBackgroundColor(MainActivity.background_color);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MainActivity.bar_color));
        // setNavigationBarColor and setStatusBarColor exist only from API 21, so older devices
        // keep their default bar colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(MainActivity.bar_color);
            window.setStatusBarColor(MainActivity.bar_color);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    /**
     * The current hour and minute become the picker's starting values, and onTime receives the
     * choice. For any other view the fragment is shown with neither arguments nor callback.
     */
    public void showTimePickerDialog(View v) {
        TimePickerFragment newtimeFragment = new TimePickerFragment();
        Bundle timeargs = new Bundle();
        if (v.getId() == R.id.pressureTimeField) {
            timeargs.putInt("hour", hour);
            timeargs.putInt("minute", minute);
            newtimeFragment.setArguments(timeargs);
            newtimeFragment.setCallBack(onTime);
        }
        newtimeFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Writes the picked time into the shared hour and minute fields, which the save handler
     * formats, so the time saved is whatever was picked last.
     */
    TimePickerDialog.OnTimeSetListener onTime = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minuteOFday) {
            hour = hourOfDay;
            minute = minuteOFday;
            pressureTimeField.setText("" + String.valueOf(hour) + ":" + String.valueOf(minute < 10 ? "0" + minute : minute));
        }
    };

    public void showDatePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        if (v.getId() == R.id.pressureDateField) {
            args.putInt("year", year);
            // DatePicker months are 0-based, so the stored 1-based month is lowered here and
            // raised again in ondate: March is stored as 3, passed as 2, returned as 2 and stored
            // back as 3.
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
            pressureDateField.setText(String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year));
        }
    };

    /**
     * Calendar.MONTH counts from 0, hence the +1. HOUR_OF_DAY gives 0-23, so times are kept in
     * 24-hour form.
     */
    public void getCurrentDate() {
        final Calendar calender = Calendar.getInstance();
        day = calender.get(Calendar.DAY_OF_MONTH);
        month = calender.get(Calendar.MONTH);
        month = month + 1;
        year = calender.get(Calendar.YEAR);
        hour = calender.get(Calendar.HOUR_OF_DAY);
        minute = calender.get(Calendar.MINUTE);
    }

    /**
     * Parses by fixed positions. For "yyyy-MM-dd", substring(0,4) is the year, (5,7) the month and
     * (8,10) the day, and parseInt turns "07" into 7. For "HH:mm", (0,2) is the hour and (3,5) the
     * minute. A shorter string throws StringIndexOutOfBoundsException, and non-digit characters
     * throw NumberFormatException.
     */
    public void ChangesForupdate() {
        month = Integer.parseInt(hDate.substring(5, 7));
        day = Integer.parseInt(hDate.substring(8, 10));
        year = Integer.parseInt(hDate.substring(0, 4));
        String UDate = String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year);
        pressureDateField.setText(UDate);
        hour = Integer.parseInt(hTime.substring(0, 2));
        minute = Integer.parseInt(hTime.substring(3, 5));
        pressureTimeField.setText(String.valueOf(hour) + ":" + String.valueOf(minute < 10 ? "0" + minute : minute));
        pressureSysField.setText(Attribute1);
        pressureDiaField.setText(Attribute2);
        pressurePulseField.setText(Attribute3);
        pressureNoteField.setText(MeasureNote);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_save provides the action_save item handled below.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // An invalid value shows a message and leaves the screen open
                if (mode.equals("INSERT")) {
                    // The empty and "0" checks come before Utility.toNumber, so an empty field is
                    // rejected before any parsing. Systolic and diastolic are required, and each
                    // must be at most 200.
                    if ((pressureSysField.getText().toString().length() == 0)
                            || pressureSysField.getText().toString().equals("0")) {
                        Toast.makeText(getApplicationContext(), R.string.null_Sytonlicvalue, Toast.LENGTH_SHORT).show();
                        // break leaves the switch before the result is built, so the screen stays
                        // open and control falls through to super.onOptionsItemSelected.
                        break;
                    } else if ((pressureDiaField.getText().toString().length() == 0)
                            || pressureDiaField.getText().toString().equals("0")) {
                        Toast.makeText(getApplicationContext(), R.string.null_Diastolicvalue, Toast.LENGTH_SHORT).show();
                        break;
                    } else if (Utility.toNumber(pressureSysField.getText().toString()) > 200) {
                        Toast.makeText(getApplicationContext(), R.string.valid_sytonlic, Toast.LENGTH_SHORT).show();
                        break;
                    } else if (Utility.toNumber(pressureDiaField.getText().toString()) > 200) {
                        Toast.makeText(getApplicationContext(), R.string.valid_diastolic, Toast.LENGTH_SHORT).show();
                        break;
                    } else if ((pressurePulseField.getText().toString().length() != 0)
                            && !pressurePulseField.getText().toString().equals("0")
                            && Utility.toNumber(pressurePulseField.getText().toString()) > 200) {
                        Toast.makeText(getApplicationContext(), R.string.valid_pulse, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        db.open();
                        // The date and time are zero-padded here, unlike on screen: month 3, day
                        // 5, hour 9 and minute 5 become "-03-05" after the year and "09:05". This
                        // fixed width is what lets ChangesForupdate read the row back by position.
                        db.insertFin("pressure", "lang", "measure_id", "user_id", "hdate", "htime",
                                "sytonlic", "diastolic", "pulse", "note", "", "", "", "", "", "2",
                                String.valueOf(userLangId),
                                String.valueOf(year) + "-"
                                        + String.valueOf(month < 10 ? "0" + month : month) + "-"
                                        + String.valueOf(day < 10 ? "0" + day : day),
                                String.valueOf(hour < 10 ? "0" + hour : hour) + ":"
                                        + String.valueOf(minute < 10 ? "0" + minute : minute),
                                pressureSysField.getText().toString(),
                                pressureDiaField.getText().toString(),
                                pressurePulseField.getText().toString(),
                                pressureNoteField.getText().toString(), "", "", "", "", "");

                        Toast.makeText(getApplicationContext(), R.string.saverecord, Toast.LENGTH_SHORT).show();
                        // The database is opened just before each write and closed right after, so
                        // no connection is held while the screen is idle.
                        db.close();
                    }
                } else {
                    // The update branch repeats the same checks in the same order as the insert
                    // branch, so both modes accept and reject the same input.
                    if ((pressureSysField.getText().toString().length() == 0)
                            || pressureSysField.getText().toString().equals("0")) {
                        Toast.makeText(getApplicationContext(), R.string.null_Sytonlicvalue, Toast.LENGTH_SHORT).show();
                        break;
                    } else if ((pressureDiaField.getText().toString().length() == 0)
                            || pressureDiaField.getText().toString().equals("0")) {
                        Toast.makeText(getApplicationContext(), R.string.null_Diastolicvalue, Toast.LENGTH_SHORT).show();
                        break;
                    } else if (Utility.toNumber(pressureSysField.getText().toString()) > 200) {
                        Toast.makeText(getApplicationContext(), R.string.valid_sytonlic, Toast.LENGTH_SHORT).show();
                        break;
                    } else if (Utility.toNumber(pressureDiaField.getText().toString()) > 200) {
                        Toast.makeText(getApplicationContext(), R.string.valid_diastolic, Toast.LENGTH_SHORT).show();
                        break;
                    } else if ((pressurePulseField.getText().toString().length() != 0)
                            && !pressurePulseField.getText().toString().equals("0")
                            && Utility.toNumber(pressurePulseField.getText().toString()) > 200) {
                        Toast.makeText(getApplicationContext(), R.string.valid_pulse, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        db.open();
                        // The row to change is chosen by the _id received in the launch extras.
                        // The date and time use the same padded format as the insert.
                        db.updateTable("pressure", "hdate", "htime", "sytonlic", "diastolic", "pulse", "note", "", "",
                                String.valueOf(year) + "-"
                                        + String.valueOf(month < 10 ? "0" + month : month) + "-"
                                        + String.valueOf(day < 10 ? "0" + day : day),
                                String.valueOf(hour < 10 ? "0" + hour : hour) + ":"
                                        + String.valueOf(minute < 10 ? "0" + minute : minute),
                                pressureSysField.getText().toString(), pressureDiaField.getText().toString(),
                                pressurePulseField.getText().toString(), pressureNoteField.getText().toString(),
                                "", "", _id
                        );
                        db.close();
                        Toast.makeText(getApplicationContext(), R.string.updaterecord, Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached only after a successful insert or update, because every failed check
                // breaks out of the switch before this point.
                intentResult = new Intent();
                extrasR = new Bundle();
                if (extrasR != null) {
                    intentResult.removeExtra("updateDay");
                    intentResult.removeExtra("updateMonth");
                    intentResult.removeExtra("updateYear");
                    extrasR.clear();
                }
                // Sends back the day, month and year received at launch (0 in INSERT mode), not
                // the date of the saved reading.
                extrasR.putInt("updateDay", updateDay);
                extrasR.putInt("updateMonth", updateMonth);
                extrasR.putInt("updateYear", updateYear);
                intentResult.putExtras(extrasR);
                // RESULT_OK is returned to the caller, and finish closes the screen right after.
                setResult(RESULT_OK, intentResult);
                finish();
                return true;
            case android.R.id.home:
                // The parent comes from the manifest's parent declaration. CLEAR_TOP with
                // SINGLE_TOP brings back an existing parent instance instead of stacking a new
                // one.
                upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (!mTrxHasChanged) {
                    // True when this screen runs in another app's task. In that case a fresh back
                    // stack ending at the parent is built instead of returning within the current
                    // task.
                    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                        TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                    } else {
                        NavUtils.navigateUpTo(this, upIntent);
                    }
                    return true;
                }
                // Reached only after a value field was touched. Discarding performs the same Up
                // navigation as the untouched case, without saving.
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (NavUtils.shouldUpRecreateTask(BloodPressure.this, upIntent)) {
                                    TaskStackBuilder.create(BloodPressure.this)
                                            .addNextIntentWithParentStack(upIntent).startActivities();
                                } else {
                                    NavUtils.navigateUpTo(BloodPressure.this, upIntent);
                                }
                            }
                        };
                showUnsavedChangesDialog(discardButtonClickListener);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The positive button runs the caller's discard action. The negative button only closes the
     * dialog, so the screen and its entered values stay as they are.
     */
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_editing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        if (!mTrxHasChanged) {
            super.onBackPressed();
            return;
        }
        DialogInterface.OnClickListener discardButtonClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }

                };
        showUnsavedChangesDialog(discardButtonClickListener);
    }
}
