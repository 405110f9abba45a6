package elnerel.hlthfree.trk;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import elnerel.hlthfree.trk.helper.Utility;
import elnerel.hlthfree.trk.helper.changeLanguage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen for adding or editing one row of the husers table, chosen by the "mode" extra ("INSERT"
 * or "UPDATE"), with an optional photo stored as a file beside the row.
 */
public class UserEntry extends AppCompatActivity implements
        ViewSwitcher.ViewFactory {

    String age;
    Intent intentResult;
    private ImageView ivImage;
    EditText userNameField, ageField, heightField, userNoteField;
    private String userChoosenTask;
    private Button btnSelect;
    private RadioGroup genderGp1;
    private RadioButton maleBTN, femaleBTN;
    View background_view;
    String gender = "M";
    String mode, userAvatar;
    long id = 0;
    Bundle extras, extrasR;   // extras= basic information about user, extrasR= result sent back with int number
    int rowID, avatarNumber = 0, number = 0;
    String userName, height, userNote, titleString, image_link; //activity title
    /**
     * Static, so it is shared by all instances and by readImageFromDirectory.
     */
    static Bitmap myBitmap;
    Intent upIntent;
    String Choose_from_gallery, take_photo, select_file, cancel, add_photo;
    DBAdapter db;
    ByteArrayOutputStream bytes;
    // Was the text edited by the user?
    private boolean mTrxHasChanged = false;

    // OnTouchListener that listens for any user touches on a View, implying that they are modifying
    // the view, and changes the mTrxHasChanged boolean to true.
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unconsumed, so the field still gets focus and the
            // radio button still toggles. A touch alone counts as a change, even if no text is
            // edited.
            mTrxHasChanged = true;
            return false;
        }
    };

    private int REQUEST_CAMERA = 3;
    private int SELECT_FILE = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // set the selected language
        changeLanguage.change(getBaseContext(), DBAdapter.AppsLang);
        setContentView(R.layout.users);

        // setting getSupportActionBar to show the button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        userNameField = findViewById(R.id.userNameField);
        ageField = findViewById(R.id.ageField);
        heightField = findViewById(R.id.heightField);
        userNoteField = findViewById(R.id.userNoteField);
        maleBTN = findViewById(R.id.male);
        femaleBTN = findViewById(R.id.female);
        ivImage = findViewById(R.id.ivImage);

        userNameField.setOnTouchListener(mTouchListener);
        ageField.setOnTouchListener(mTouchListener);
        heightField.setOnTouchListener(mTouchListener);
        userNoteField.setOnTouchListener(mTouchListener);
        maleBTN.setOnTouchListener(mTouchListener);
        femaleBTN.setOnTouchListener(mTouchListener);

        titleString = getString(R.string.users);
        setTitle(titleString);


        db = new DBAdapter(this);
        /*READ THE BUNDLE*/
        extras = getIntent().getExtras();
        if (extras != null) {
            mode = extras.getString("mode");

            if (mode.equals("INSERT")) {
                // This is a new user, so show the default avatar
                ivImage.setImageResource(R.drawable.male1);
                // The caller's value is read under "Number" but returned under "number", as the
                // result code below does.
                number = extras.getInt("Number");
            } else if (mode.equals("UPDATE")) {
                rowID = extras.getInt("rowID");
                userName = extras.getString("userName");
                age = extras.getString("age");
                gender = extras.getString("gender");
                height = extras.getString("height");
                userNote = extras.getString("userNote");
                userAvatar = extras.getString("userAvatar");
                number = extras.getInt("Number"); // to send back to the caller
                // The avatar number is read once and written back unchanged on update; INSERT
                // writes 0. Integer.parseInt throws NumberFormatException if the avatar string is
                // null or not a whole number.
                avatarNumber = Integer.parseInt(userAvatar);
            }
        }


        genderGp1 = findViewById(R.id.genderGp1);
        // The male default is set before the listener is attached, so it does not fire the
        // listener; gender keeps its field value until a later check() call.
        genderGp1.check(R.id.male); //Default value at form beginning is Male:
        genderGp1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (maleBTN.isChecked()) {
                    gender = "M";
                } else {
                    gender = "F";
                }
            }

        });


        if (mode.equals("UPDATE")) {
            userNameField.setText(userName);
            ageField.setText(age);
            heightField.setText(height);
            userNoteField.setText(userNote);
            // retrieve "gender" saved at RadioButtons group
            if (gender.equals("M")) {
                genderGp1.check(R.id.male);
            } else {
                genderGp1.check(R.id.female);
            }
            // The photo is looked up as "P" + rowID + ".jpg", the same name the save branches
            // write. For rowID 7 this is "P7.jpg"; if the file is missing, the default avatar is
            // shown.
            myBitmap = readImageFromDirectory(getApplicationContext(), "/HealthApps", "P" + Integer.toString(rowID) + ".jpg");
            if (myBitmap != null) {
                ivImage.setImageBitmap(myBitmap);
            } else {
                ivImage.setImageResource(R.drawable.male1);
            }
        }
        btnSelect = findViewById(R.id.btnSelectPhoto);
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

    }// End of onCreate procedure

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        background_view = findViewById(R.id.users_background_view);
        // Colors are reapplied on every resume, so a theme change made in MainActivity shows when
        // the user returns here.
        background_view.setBackgroundColor(MainActivity.background_color);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(MainActivity.bar_color));
        // Window bar colors can only be set from API 21 (Lollipop).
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


    @Override
    public View makeView() {
        /*To hold the image view*/
        ImageView iView = new ImageView(this);
        // Fills its parent and uses FIT_CENTER, which keeps the image's aspect ratio inside the
        // switcher.
        iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        return iView;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating the options menu
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar overflow menu
        switch (item.getItemId()) {

            case android.R.id.home:
                // The result is set before navigating, so the parent receives "number" whether it
                // is reached directly or through a rebuilt back stack.
                upIntent = NavUtils.getParentActivityIntent(this);
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // This line ensures the number is returned as well
                Bundle extras = getIntent().getExtras();
                extras.putInt("number", number);
                upIntent.putExtras(extras);
                setResult(RESULT_OK, upIntent);

                // if nothing has changed, navigate UP to parent activity
                if (!mTrxHasChanged) {
                    // NavUtils.navigateUpTo needed to send back another values different than the given by NavUtils.navigateUpFromSameTask
                    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                        // if this activity is not part of the application's task, so create a new task
                        // when navigating up, with a synthesized back stack.
                        TaskStackBuilder.create(this)
                                // Add all of this activity's parents to the back stack
                                .addNextIntentWithParentStack(upIntent)
                                // Navigate up to the closest parent
                                .startActivities();
                    } else {
                        // if this activity is part of the application's task, so then navigate up to the parent activity
                        NavUtils.navigateUpTo(this, upIntent);
                    }

                } else {

                    // Setup the dialogClickListener of the Confirmation dialog in case the user confirms wants to discard the changes


                    DialogInterface.OnClickListener discardButtonClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // User clicked "Discard" button, so we need to navigate up


                            if (NavUtils.shouldUpRecreateTask(UserEntry.this, upIntent)) {
                                // This activity is not part of the application's task, so create a new task
                                // when navigating up, with a synthesized back stack.
                                TaskStackBuilder.create(UserEntry.this)
                                        // Add all of this activity's parents to the back stack
                                        .addNextIntentWithParentStack(upIntent)
                                        // Navigate up to the closest parent
                                        .startActivities();
                            } else {
                                // This activity is part of the application's task, so then navigate up to the parent activity
                                NavUtils.navigateUpTo(UserEntry.this, upIntent);
                            }
                        }
                    };



                    // showing the Confirmation dialog
                    showUnsavedChangesDialog(discardButtonClickListener);

                }
                return true;

            case R.id.action_save:


                /*To save user information*/
                if ((mode.equals("INSERT"))) {
                    /*first check if all fields are entered*/
                    if (userNameField.getText().toString().length() == 0) {
                        Toast.makeText(getApplicationContext(), R.string.username_not_entered, Toast.LENGTH_SHORT).show();
                        break;
                    } else if (ageField.getText().toString().length() == 0) {
                        Toast.makeText(getApplicationContext(), R.string.age_not_entered, Toast.LENGTH_SHORT).show();
                        break;
                    } else if (heightField.getText().toString().length() == 0) {
                        Toast.makeText(getApplicationContext(), R.string.height_not_entered, Toast.LENGTH_SHORT).show();
                        break;
                    } else if (Utility.toNumber(ageField.getText().toString()) > 100) {
                        Toast.makeText(getApplicationContext(), R.string.valid_age, Toast.LENGTH_SHORT).show();
                        break;
                    } else if (Utility.toNumber(heightField.getText().toString()) > 300) {
                        Toast.makeText(getApplicationContext(), R.string.valid_height, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        db.open();
                        // A photo file is written only if one was taken in this session; otherwise
                        // any existing file for the row is left as it is.
                        if (imageSelected) {
                            // The new row's id is taken as the table's current max id plus one,
                            // before the insert below, so the photo is named after the row it
                            // should belong to. With a max id of 12, the photo is saved as P12 + 1
                            // = "P13.jpg".
                            id = db.getMaxIdData("husers") + 1; //to get the new image_link
                            image_link = "P" + Integer.toString((int) id) + ".jpg";
                            createImageDirectory(bytes, "/HealthApps", image_link);
                        }
                        db.insertFin("husers",
                                "lang_id", "lang",
                                "user_name", "gender", "age", "height", "note", "avatar",
                                "", "", "", "", "", "",
                                userNameField.getText().toString(), gender, ageField.getText().toString(), heightField.getText().toString(),
                                userNoteField.getText().toString(), String.valueOf(avatarNumber), "", "", "", "", "", "", "");
                        Toast.makeText(getApplicationContext(), R.string.saverecord, Toast.LENGTH_SHORT).show();
                    }

                } else if ((mode.equals("UPDATE"))) {
                    /*first check if all fields are entered*/
                    if (userNameField.getText().toString().length() == 0) {
                        Toast.makeText(getApplicationContext(), R.string.username_not_entered, Toast.LENGTH_SHORT).show();
                        break;
                    } else if (ageField.getText().toString().length() == 0) {
                        Toast.makeText(getApplicationContext(), R.string.age_not_entered, Toast.LENGTH_SHORT).show();
                        break;
                    } else if (heightField.getText().toString().length() == 0) {
                        Toast.makeText(getApplicationContext(), R.string.height_not_entered, Toast.LENGTH_SHORT).show();
                        break;
                    } else if (Utility.toNumber(ageField.getText().toString()) > 100) {
                        Toast.makeText(getApplicationContext(), R.string.valid_age, Toast.LENGTH_SHORT).show();
                        break;
                    } else if (Utility.toNumber(heightField.getText().toString()) > 300) {
                        Toast.makeText(getApplicationContext(), R.string.valid_height, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        db.open();
                        if (imageSelected) {
                            // An update reuses the row's own id, so a new photo replaces the
                            // previous P<rowID>.jpg.
                            image_link = "P" + Integer.toString(rowID) + ".jpg";
                            createImageDirectory(bytes, "/HealthApps", image_link);
                        }
                        db.updateTable("husers",
                                "user_name", "gender", "age", "height", "note",
                                "avatar", "", "",
                                userNameField.getText().toString(), gender, ageField.getText().toString(), heightField.getText().toString(),
                                userNoteField.getText().toString(), String.valueOf(avatarNumber), "", "",
                                rowID);
                        Toast.makeText(getApplicationContext(), R.string.updaterecord, Toast.LENGTH_SHORT).show();
                    }

                }
                db.close();

                // Every successful save returns only "number" to the caller, then finishes so the
                // result is delivered.
                intentResult = new Intent();
                extrasR = new Bundle();
                if (extrasR != null) {
                    intentResult.removeExtra("number");
                    extrasR.clear();
                }
                extrasR.putInt("number", number);
                intentResult.putExtras(extrasR);
                setResult(RESULT_OK, intentResult);
                finish();

                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows a dialog that warns the user that they have unsaved changes and asks the user to
     * confirm that they want to discard the changes
     */
    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        // Creating an AlertDialog.Builder to display a warning message to the user
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button runs the caller's discard action; the negative button only closes
        // the dialog.
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        // Setting the positive button to discard with a discardButtonClickListener on click, this will discard the changes
        builder.setPositiveButton(R.string.discard, discardButtonClickListener);
        // Setting the negative button to keep editing
        builder.setNegativeButton(R.string.keep_editing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Keep Editing"" button, so dismiss the dialog
                // and continue editing the transaction.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Creating the AlertDialog and display it.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * This method is called when the back button is pressed
     */
    @Override
    public void onBackPressed() {

        // if nothing has changed, continue with handling back button press
        if (!mTrxHasChanged) {
            // With no touches recorded, Back behaves as normal and no dialog is shown.
            super.onBackPressed();
            return;
        }

        // Setup the dialogClickListener of the Confirmation dialog in case the user confirms wants to discard the changes

        DialogInterface.OnClickListener discardButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // User clicked "Discard" button, close the current activity.
                finish();
            }
        };

        // Show the dialog telling the user they have unsaved changes
        showUnsavedChangesDialog(discardButtonClickListener);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If permission is granted open the camera to take photo,
        // or show the notice for the gallery choice.
        switch (requestCode) {

            // Only this request code is handled, and only the first grant result is checked. The
            // stored choice decides what to resume after the permission is granted.
            case Utility.MY_PERMISSIONS_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals(take_photo)) {
                        cameraIntent();
                    } else if (userChoosenTask.equals(Choose_from_gallery)) {
                        Toast.makeText(getApplicationContext(), R.string.free_product_photo, Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
        }
    }


    /**
     * Labels are re-read from resources on each call, so they follow the current language.
     */
    private void selectImage() {
        take_photo = getString(R.string.take_photo);
        Choose_from_gallery = getString(R.string.Choose_from_gallery);
        cancel = getString(R.string.cancel);
        add_photo = getString(R.string.add_photo);
        final CharSequence[] items = {take_photo, Choose_from_gallery,
                cancel};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(add_photo);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The choice is recorded even when permission is missing, so
                // onRequestPermissionsResult can continue the chosen action.
                boolean result = Utility.checkPermission(UserEntry.this);

                // Items are matched by their label text, so the three resource strings must
                // differ.
                if (items[item].equals(take_photo)) {
                    userChoosenTask = take_photo;
                    if (result)
                        cameraIntent();

                } else if (items[item].equals(Choose_from_gallery)) {
                    userChoosenTask = Choose_from_gallery;
                    if (result)
                        // Choosing an existing image is not offered; show a notice instead
                        Toast.makeText(getApplicationContext(), R.string.free_product_photo, Toast.LENGTH_SHORT).show();
                } else if (items[item].equals(cancel)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        select_file = getString(R.string.select_file);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, select_file), SELECT_FILE);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for other request codes return here, before reaching the superclass.
        if (requestCode != SELECT_FILE && requestCode != REQUEST_CAMERA) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);


        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }


    private void onCaptureImageResult(Intent data) {
        imageSelected = true;
        // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap in the
        // "data" extra.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

        bytes = new ByteArrayOutputStream();
        // The JPEG bytes (quality 90) are only kept in memory here; nothing is written to disk
        // until the user saves.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        ivImage.setImageBitmap(thumbnail);
    }


    private void onSelectFromGalleryResult(Intent data) {
        imageSelected = true;
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        ivImage.setImageBitmap(bm);
    }

    /**
     * Set by either photo result and checked on save to decide whether a photo file is written.
     */
    Boolean imageSelected = false;


    /**
     * Writes the bytes to dir/image_link. FileOutputStream truncates an existing file, so an
     * earlier photo with the same name is overwritten. I/O errors are only logged, and the record
     * is saved anyway.
     */
    private void createImageDirectory(ByteArrayOutputStream bytes, String finalPath, String image_link) {
        File dir = getFinalDirectory(getBaseContext(), finalPath);
        File destination = new File(dir, image_link);
        try {
            destination.createNewFile();
            FileOutputStream fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns null when the file does not exist or cannot be decoded. The result is also stored in
     * the static myBitmap.
     */
    public static Bitmap readImageFromDirectory(Context cntx, String finalPath, String image_link) {
        File dir = getFinalDirectory(cntx, finalPath);

        try {
            File f = new File(dir, image_link);
            if (f.exists()) {
                myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            } else {
                myBitmap = null;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return myBitmap;
    }


    /**
     * True only if sDir exists directly under the external storage root.
     */
    public static boolean CheckBaseDirectory(String sDir) {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath() + sDir);
        return dir.exists();
    }


    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getFinalDirectory(Context context, String sDir) {
        if (!CheckBaseDirectory(sDir)) {
            File sdCard;
            File dir;
            // getExternalCacheDir() exists only from API 8, hence the TargetApi annotation; older
            // devices build the same Android/data/<package>/cache path by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {// /Android/data/<application package>/cache/<sDir>
                sdCard = new File(context.getExternalCacheDir(), sDir);
            } else {
                String FilesDir = "/Android/data/" + context.getPackageName() + "/cache/";
                sdCard = new File(Environment.getExternalStorageDirectory().getPath() + FilesDir + sDir);
            }
            if (!sdCard.exists()) {
                sdCard.mkdirs();
            }
            dir = sdCard;
            return dir;
        } else {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getAbsolutePath() + sDir);
            return dir;
        }
    }

}
