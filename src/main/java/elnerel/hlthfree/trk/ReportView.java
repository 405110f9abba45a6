/*
 * Shows one user's measurement records of a single kind over a date range, and can write them out
 * as a CSV file. onCreate reads the report request from the launching intent, loads matching rows
 * into trxArray through reportFromDB, and shows that list through MeasureAdapter. It also builds a
 * default file name and the window title. exportCSV and sendCSVByEmail both write trxArray to a
 * quoted CSV file named from the file-name field, with a header chosen by measure kind, and the
 * second then offers the file to a send intent. Both depend on onCreate having already filled
 * trxArray and fileName.
 */
package elnerel.hlthfree.trk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import elnerel.hlthfree.trk.helper.MeasureAdapter;
import elnerel.hlthfree.trk.helper.changeLanguage;
import elnerel.hlthfree.trk.objects.MeasureObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class ReportView extends AppCompatActivity {
    /**
     * Wraps the trxArray list object itself, so rows loaded into that list are what the list view
     * shows.
     */
    MeasureAdapter ReportAdapter;
    View background_view;
    View bar_view;

    /**
     * Filled from the launching intent's extras; dateFrom and dateTo are read later as text of the
     * form YYYY-MM-DD.
     */
    String reportType, dateFrom, dateTo, userName;
    /**
     * Of these, only trxName is assigned here: onCreate sets it to the measure name, and it
     * becomes the prefix of the default file name.
     */
    String partyType, partyTotalTable, trxType, trxName;
    String title;
    /**
     * Passed through to the database query together with the measure name and the date range.
     */
    int userLangId;

    /**
     * Today's date parts, used only to build the default file name; month is 1-based.
     */
    int   day, month, year;
    DBAdapter db;

    EditText fileName;
    Intent upIntent;

    /**
     * Shared state: reportFromDB fills it, the adapter displays it, and both export methods
     * iterate it to write rows.
     */
    ArrayList<MeasureObject> trxArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation never recreates the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //define language
        changeLanguage.change(getBaseContext(), DBAdapter.AppsLang);

        // Inflated after the language call above, so the layout's strings are resolved after that
        // change.
        setContentView(R.layout.report_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must supply these extras; with none, reportType stays null and the comparison
        // below throws.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            reportType = extras.getString("reportType");
            dateFrom = extras.getString("dateFrom");
            dateTo = extras.getString("dateTo");
            userName = extras.getString("userName");
            userLangId = extras.getInt("userLangId");
        }

        ListView reportViewList = findViewById(R.id.reportviewlist);

        db = new DBAdapter(this);
        // Maps the requested report to the measure name used as the query's table argument. Any
        // other reportType loads nothing and leaves title and trxName null.
        if (reportType.equals("Blood Glucose Report")) {
            title = "Blood Glucose";
            trxName = "Blood Glucose";
            reportFromDB("Blood Glucose", dateFrom, dateTo);
        } else  if (reportType.equals("Blood Pressure Report")) {
            title = "Blood Pressure";
            trxName = "Blood Pressure";
            reportFromDB("Blood Pressure", dateFrom, dateTo);
        } else  if (reportType.equals("Temperature Report")) {
            title = "Temperature";
            trxName = "Temperature";
            reportFromDB("Temperature",dateFrom, dateTo);
        } else  if (reportType.equals("Weight Report")) {
            title = "Weight";
            trxName = "Weight";
            reportFromDB("Weight", dateFrom, dateTo);
        }


        fileName = findViewById(R.id.FileNameField);
        Calendar calender = Calendar.getInstance();
        day = calender.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 turns January into 1.
        month = calender.get(Calendar.MONTH) + 1;
        year = calender.get(Calendar.YEAR);
        // Gives a value from 1 to 100 inclusive, so two exports on the same day usually get
        // different names.
        int randomNumber = new Random().nextInt(100) + 1;

        // For example, a Weight report on day 7 of month 2 with random value 42 gives
        // "Weight_7_2_<year>_42"; the user can edit this before exporting.
        fileName.setText(trxName+"_" + day + "_" + month + "_" +
                year + "_" + randomNumber);


        //title for subpage
        String DataTitle = " " + getString(R.string.from) + " " + dateFrom.substring(8, 10) + " " +
                MeasureAdapter.getMonthYear(dateFrom.substring(0, 7)) + " " + getString(R.string.to) + " " + dateTo.substring(8, 10) + " " +
                MeasureAdapter.getMonthYear(dateTo.substring(0, 7));
        // In the subtitle built above, substring(8, 10) takes the day and substring(0, 7) takes
        // "YYYY-MM" for getMonthYear, so both dates need at least ten characters in YYYY-MM-DD
        // form. The user name follows in parentheses.
        setTitle(title + DataTitle + "  (" + userName + ")");


        // Creating adapter for the report list
        ReportAdapter = new MeasureAdapter(this, trxArray);
        ReportAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

        reportViewList.setAdapter(ReportAdapter);

        // Giving this button focus keeps initial focus off the file-name field.
        Button reportCSV = findViewById(R.id.reportcsv);
        reportCSV.setFocusable(true);
        reportCSV.setFocusableInTouchMode(true);
        reportCSV.requestFocus();
        // In this activity the CSV button only shows a short message string and writes no file.
        reportCSV.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),
                        R.string.free_export_cv, Toast.LENGTH_SHORT).show();
            }
        });

        Button reportEmail = findViewById(R.id.fileByEmail);
        // Likewise, the email button only shows a message here.
        reportEmail.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),
                        R.string.free_send_mail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Colors are read again on every resume from MainActivity's static fields, so a color change
     * made elsewhere shows up when the user returns.
     */
    public void onResume(){
        super.onResume();
        //change color for background View
        background_view = this.findViewById(R.id.reportView_background_view);
        background_view.setBackgroundColor(MainActivity.background_color);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MainActivity.bar_color));
        // Status and navigation bar colors can only be set from API 21 (Lollipop), so older
        // devices keep only the action bar color.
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

    /**
     * Opens the database, runs the query for this measure name, date range and userLangId, and
     * copies each row into a MeasureObject. The connection is closed again before returning.
     */
    private void reportFromDB(String table, String dateFrom, String dateTo){
        db.open();
        Cursor c = db.getAllTable("measurereport", "measure_id", "measure_name",
                "hdate", "htime", "attribute1", "attribute2", "attribute3", "attribute4", "attribute5", "note", "lang", "_id", table, dateFrom, dateTo, userLangId);
        // Clearing first means a repeated load replaces the list rather than appending duplicates.
        trxArray.clear();
        // moveToFirst returns false on an empty result, and the list is then left empty.
        if (c.moveToFirst()) {
            do {
                // The indexes assume the cursor's columns follow the order requested above:
                // indexes 0 to 9 are read as strings, index 10 ("lang") as an int, and "_id" is
                // not read.
                trxArray.add(new MeasureObject(c.getString(0), c.getString(1),
                        c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getString(7),
                        c.getString(8), c.getString(9),c.getInt(10)
                ));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
    }

    /**
     * Reads "YYYY-MM..." text: characters 0 to 4 are the year and 5 to 7 the month. It returns
     * English month names whatever the app language, so "YYYY-03" gives "March YYYY". Any month
     * outside 01 to 12 returns "00", and text shorter than seven characters throws.
     */
    public String getDate(String value){
        String year = value.substring(0, 4);
        String month = value.substring(5, 7);
        String result;

        if (month.equals("01")) {
            result = "January " + year;
        } else  if (month.equals("02")) {
            result = "February " + year;
        } else  if (month.equals("03")) {
            result = "March " + year;
        } else  if (month.equals("04")) {
            result = "April " + year;
        } else  if (month.equals("05")) {
            result = "May " + year;
        } else  if (month.equals("06")) {
            result = "June " + year;
        } else  if (month.equals("07")) {
            result = "July " + year;
        } else  if (month.equals("08")) {
            result = "August " + year;
        } else  if (month.equals("09")) {
            result = "September " + year;
        } else  if (month.equals("10")) {
            result = "October " + year;
        } else  if (month.equals("11")) {
            result = "November " + year;
        } else  if (month.equals("12")) {
            result = "December " + year;
        } else {
            result = "00";
        }
        return result;
    }

    public void exportCSV(String trnsType) {
        // The default header is the Weight layout with seven columns; the branches below replace
        // it for the three other kinds, so any other name keeps the weight header.
        String columnString ="\"" +
                getString(R.string.date) + "\",\"" + getString(R.string.time) + "\",\"" +
                getString(R.string.weight) + "\",\"" +
                getString(R.string.fat) + "\",\"" +
                getString(R.string.abdomen) + "\",\"" +
                getString(R.string.waist) + "\",\"" +
                getString(R.string.hip) + "\"";
        if (trnsType.equals("Blood Glucose")) {
            columnString =
                    "\"" + getString(R.string.date) + "\",\"" + getString(R.string.time) + "\",\"" +
                    getString(R.string.type) + "\",\"" +
                    getString(R.string.glucose) + "\",\"" +
                    getString(R.string.hba1c) + "\"";
        } else  if (trnsType.equals("Blood Pressure")) {
            columnString =
                    "\"" + getString(R.string.date) + "\",\"" + getString(R.string.time) + "\",\"" +
                    getString(R.string.pressureSys) + "\",\"" +
                    getString(R.string.pressureDia) + "\",\"" +
                    getString(R.string.pressurePulse) + "\"";
        } else  if (trnsType.equals("Temperature")) {
            columnString = "\"" +
                    getString(R.string.date) + "\",\"" + getString(R.string.time) + "\",\"" +
                    getString(R.string.temperatureDegree) + "\"";
        }

        File root = Environment.getExternalStorageDirectory();
        // When external storage isn't writable, nothing is written and no dialog appears.
        if (root.canWrite()) {
            File dir = UserEntry.getFinalDirectory(this.getBaseContext(), "//HealthApps//output");
            dir.mkdirs();

            // Opening a FileOutputStream on an existing name truncates it, so re-exporting with
            // the same name overwrites the earlier file.
            File file = new File(dir, fileName.getText().toString() + ".csv");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                out.write(columnString.getBytes());
                // Each row is preceded by a newline, so the file has no trailing newline, and an
                // empty list yields a header-only file.
                for (MeasureObject data : trxArray) {
                    //write data
                    out.write('\n');
                    // Turns the stored YYYY-MM-DD into DD-MM-YYYY: "2020-04-09" becomes
                    // "09-04-2020".
                    String dateNewFormat = data.gethDate().substring(8, 10) + "-" + data.gethDate().substring(5, 7) + "-" + data.gethDate().substring(0, 4);
                    String dataString;
                    // The row layout is picked from each record's own measure name rather than
                    // from trnsType, matching the column counts of the headers: glucose and
                    // pressure get three values, temperature one, and anything else five.
                    if (data.getMeasureName().equals("Blood Glucose")) {
                        dataString ="\"" +
                                dateNewFormat + "\",\"" +
                                data.gethTime() + "\",\"" +
                                data.getAttribute1() + "\",\"" +
                                data.getAttribute2() + "\",\"" +
                                data.getAttribute3() + "\"";
                    } else  if (data.getMeasureName().equals("Blood Pressure")) {
                        dataString ="\"" +
                                dateNewFormat + "\",\"" +
                                data.gethTime() + "\",\"" +
                                data.getAttribute1() + "\",\"" +
                                data.getAttribute2() + "\",\"" +
                                data.getAttribute3() + "\"";
                    } else  if (data.getMeasureName().equals("Temperature")) {
                        dataString ="\"" +
                                dateNewFormat + "\",\"" +
                                data.gethTime() + "\",\"" +
                                data.getAttribute1() + "\"";
                    } else {
                        dataString = "\"" +
                                dateNewFormat + "\",\"" +
                                data.gethTime() + "\",\"" +
                                data.getAttribute1() + "\",\"" +
                                data.getAttribute2() + "\",\"" +
                                data.getAttribute3() + "\",\"" +
                                data.getAttribute4() + "\",\"" +
                                data.getAttribute5() + "\"";
                    }
                    // getBytes uses the platform default charset.
                    out.write(dataString.getBytes());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Dialog telling where the file was created
            try {
                out.close();
                String dirName = dir.toString();
                // Shows only the path after "/0/": "/storage/emulated/0/HealthApps/output" becomes
                // "HealthApps/output". If "/0/" is absent, position is -1 and only the first two
                // characters are dropped.
                int position = dirName.indexOf("/0/");
                dirName = dirName.substring(position + 3);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so the dialog stays until OK is pressed; the empty click handler
                // relies on the dialog button dismissing the dialog.
                builder.setMessage(getString(R.string.file) + ": " + fileName.getText().toString() + ".csv " + getString(R.string.created) + " " + dirName)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the same CSV as exportCSV, but its dialog shows the absolute directory path, and it
     * then passes the file to an ACTION_SEND intent.
     */
    public void sendCSVByEmail(String trnsType) {
        String columnString ="\"" +
                getString(R.string.date) + "\",\"" + getString(R.string.time) + "\",\"" +
                getString(R.string.weight) + "\",\"" +
                getString(R.string.fat) + "\",\"" +
                getString(R.string.abdomen) + "\",\"" +
                getString(R.string.waist) + "\",\"" +
                getString(R.string.hip) + "\"";
        if (trnsType.equals("Blood Glucose")) {
            columnString =
                    "\"" + getString(R.string.date) + "\",\"" + getString(R.string.time) + "\",\"" +
                            getString(R.string.type) + "\",\"" +
                            getString(R.string.glucose) + "\",\"" +
                            getString(R.string.hba1c) + "\"";
        } else  if (trnsType.equals("Blood Pressure")) {
            columnString =
                    "\"" + getString(R.string.date) + "\",\"" + getString(R.string.time) + "\",\"" +
                            getString(R.string.pressureSys) + "\",\"" +
                            getString(R.string.pressureDia) + "\",\"" +
                            getString(R.string.pressurePulse) + "\"";
        } else  if (trnsType.equals("Temperature")) {
            columnString = "\"" +
                    getString(R.string.date) + "\",\"" + getString(R.string.time) + "\",\"" +
                    getString(R.string.temperatureDegree) + "\"";
        }
        // Declared outside the writable-storage branch so the send intent below can reference it.
        File file = null;
        File root = Environment.getExternalStorageDirectory();
        if (root.canWrite()) {
            File dir = UserEntry.getFinalDirectory(this.getBaseContext(), "//HealthApps//output");
            dir.mkdirs();

            file = new File(dir, fileName.getText().toString() + ".csv");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                out.write(columnString.getBytes());
                for (MeasureObject data : trxArray) {
                    //write data
                    out.write('\n');
                    String dateNewFormat = data.gethDate().substring(8, 10) + "-" + data.gethDate().substring(5, 7) + "-" + data.gethDate().substring(0, 4);
                    String dataString;
                    if (data.getMeasureName().equals("Blood Glucose")) {
                        dataString ="\"" +
                                dateNewFormat + "\",\"" +
                                data.gethTime() + "\",\"" +
                                data.getAttribute1() + "\",\"" +
                                data.getAttribute2() + "\",\"" +
                                data.getAttribute3() + "\"";
                    } else  if (data.getMeasureName().equals("Blood Pressure")) {
                        dataString ="\"" +
                                dateNewFormat + "\",\"" +
                                data.gethTime() + "\",\"" +
                                data.getAttribute1() + "\",\"" +
                                data.getAttribute2() + "\",\"" +
                                data.getAttribute3() + "\"";
                    } else  if (data.getMeasureName().equals("Temperature")) {
                        dataString ="\"" +
                                dateNewFormat + "\",\"" +
                                data.gethTime() + "\",\"" +
                                data.getAttribute1() + "\"";
                    } else {
                        dataString = "\"" +
                                dateNewFormat + "\",\"" +
                                data.gethTime() + "\",\"" +
                                data.getAttribute1() + "\",\"" +
                                data.getAttribute2() + "\",\"" +
                                data.getAttribute3() + "\",\"" +
                                data.getAttribute4() + "\",\"" +
                                data.getAttribute5() + "\"";
                    }
                    out.write(dataString.getBytes());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Dialog telling where the file was created
            try {
                out.close();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.file) + ": " + fileName.getText().toString() + ".csv " + getString(R.string.created) + " " + dir.getAbsolutePath())
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Uri fileUri = Uri.fromFile(file);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The subject is the file name without the .csv extension.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, fileName.getText().toString());
        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        sendIntent.setType("text/html");

        // Starts the send intent right after showing the dialog, without waiting for OK.
        startActivity(sendIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Needs a parent activity declared for this activity; CLEAR_TOP with SINGLE_TOP
                // brings back an existing parent instance instead of stacking a new one.
                upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // True when this screen was opened in another app's task. The parent and its
                // ancestors are then rebuilt as a new back stack; otherwise the existing parent is
                // returned to.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
