/*
 * Base for fragments that need runtime permissions, a photo or image picker, a wheel-based date
 * dialog and a blocking progress dialog. Subclasses supply their view through
 * provideYourFragmentView, receive permission outcomes through permission, and receive picked
 * dates through handleDateEntry. checkPermission stores the caller's tag in from, and
 * onRequestPermissionsResult later reads that tag to decide whether to launch the camera or the
 * image picker, so the two work as a pair. progressDialog is shared between showLoading and
 * dismissLoading, and only one dialog is tracked at a time.
 */
package com.jalmeren.jalmeren.activities.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalmeren.jalmeren.managers.DateArrayAdapter;
import com.jalmeren.jalmeren.managers.DateNumericAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.dialog.MaterialDialog;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;

import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public abstract class BaseFragment extends Fragment {

    /**
     * Request code for the camera capture intent launched after a camera grant.
     */
    protected static final int REQUEST_CODE_TAKE_IMAGE = 110;
    /**
     * Request code for the image chooser started by openImageFile.
     */
    protected static final int REQUEST_CODE_PICK_IMAGE = 200;
    /**
     * Permission request codes, some shared: both location cases use 1344 and the read-storage
     * case reuses 1337, so a result's request code alone does not identify the permission.
     */
    protected static final int MY_PERMISSIONS_REQUEST_CAMERA = 1338;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_CALENDAR = 1341;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_RECORD_AUDIO = 1339;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1343;
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 1344;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1337;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_READ_CAMERA = 1222;
    /**
     * Dialog opened by showLoading; it stays referenced after dismissal and is replaced on the
     * next showLoading call.
     */
    protected CustomProgressDialog progressDialog;
    /**
     * Tag from the last checkPermission call, read in onRequestPermissionsResult and compared
     * case-insensitively with "camera", "store" and "start".
     */
    String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation is left entirely to the subclass, so subclasses override
        // provideYourFragmentView rather than onCreateView.
        return provideYourFragmentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public abstract View provideYourFragmentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);


    /**
     * Requests the permission chosen by index (0 write storage, 1 camera, 2 audio, 4 calendar, 5
     * fine location, 6 coarse location, 7 call phone, 8 read storage, 10 camera plus both storage
     * permissions). Unknown indexes such as 3 return at once. Results arrive asynchronously in
     * onRequestPermissionsResult.
     */
    protected void checkPermission(int index, String from) {
        try {
            this.from = from;
            // Runtime permission requests exist only from API 23; on older releases the method
            // does nothing beyond storing from.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Each case requests its own permission only.
                switch (index) {
                    case 0:
                        if (requireContext().checkSelfPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            shouldShowRequestPermissionRationale(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            // Each missing permission issues its own request.
                            requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }

                        break;
                    case 1:
                        if (requireContext().checkSelfPermission(
                                Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {

                            shouldShowRequestPermissionRationale(
                                    Manifest.permission.CAMERA);

                            requestPermissions(
                                    new String[]{Manifest.permission.CAMERA},
                                    MY_PERMISSIONS_REQUEST_CAMERA);

                        }
                        break;
                    case 2:
                        if (requireContext().checkSelfPermission(
                                Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED) {

                            shouldShowRequestPermissionRationale(
                                    Manifest.permission.RECORD_AUDIO);

                            requestPermissions(
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    MY_PERMISSIONS_REQUEST_WRITE_RECORD_AUDIO);

                        }
                        break;
                    case 4:
                        if (requireContext().checkSelfPermission(
                                Manifest.permission.WRITE_CALENDAR)
                                != PackageManager.PERMISSION_GRANTED) {
                            shouldShowRequestPermissionRationale(
                                    Manifest.permission.WRITE_CALENDAR);
                            requestPermissions(
                                    new String[]{Manifest.permission.WRITE_CALENDAR},
                                    MY_PERMISSIONS_REQUEST_WRITE_CALENDAR);

                        }
                        break;
                    case 5:
                        if (requireContext().checkSelfPermission(
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {

                            shouldShowRequestPermissionRationale(
                                    Manifest.permission.ACCESS_FINE_LOCATION);

                            requestPermissions(
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);

                        }
                        break;
                    case 6:
                        if (requireContext().checkSelfPermission(
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {

                            shouldShowRequestPermissionRationale(
                                    Manifest.permission.ACCESS_COARSE_LOCATION);

                            requestPermissions(
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);

                        }
                        break;
                    case 7:
                        if (requireContext().checkSelfPermission(
                                Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {

                            shouldShowRequestPermissionRationale(
                                    Manifest.permission.CALL_PHONE);

                            requestPermissions(
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_REQUEST_CALL_PHONE);

                        }
                        break;
                    case 8:

                        if (requireContext().checkSelfPermission(
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            shouldShowRequestPermissionRationale(
                                    Manifest.permission.READ_EXTERNAL_STORAGE);
                            requestPermissions(
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                        break;

                    case 9:
                        break;

                    case 10:
                        // Case 10 returns without reaching the combined check below; it asks for
                        // all three permissions in one request whenever at least one is missing,
                        // so camera granted but read storage denied still re-requests all three.
                        if (requireContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && requireContext().checkSelfPermission(
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && requireContext().checkSelfPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_READ_CAMERA);
                        return;

                    default:
                        return;
                }
                // Every case that breaks (0 to 2 and 4 to 9) reaches this check, which asks for
                // camera and both storage permissions only when none of the three is granted. A
                // case that already requested its own permission may therefore issue this second
                // request right after it.
                if (requireContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && requireContext().checkSelfPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && requireContext().checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    shouldShowRequestPermissionRationale(
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_WRITE_READ_CAMERA);
                }
            }
        } catch (Exception e) {
            Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_LONG);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Walks permissions and grantResults in parallel through index i.
        int i = 0;
        for (String permission : permissions) {

            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                // A denial with no rationale to show means the system will not prompt again; only
                // for the camera does a toast point the user to settings, and other denials are
                // silent.
                boolean showRationale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && shouldShowRequestPermissionRationale(permission);
                if (!showRationale && Manifest.permission.CAMERA.equals(permission)) {
                    Toast.makeText(requireContext(), "Permission denied, PLease " +
                            "enable permission in App setting", Toast.LENGTH_LONG).show();
                }

            } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // Every granted entry calls permission("camera") whatever from holds, so a
                // three-permission request can call it up to three times. A camera grant with tag
                // "camera" also launches image capture; a read-storage grant with tag "store"
                // opens the picker cropped to 256 by 256.
                if (Manifest.permission.CAMERA.equals(permission) && (from != null && from.equalsIgnoreCase("camera"))) {
                    permission("camera");
                    startActivityForResult(
                            new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                            REQUEST_CODE_TAKE_IMAGE);
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && (from != null && from.equalsIgnoreCase("store"))) {
                    permission("camera");
                    openImageFile(true, 256, 256);
                } else if (from != null && from.equalsIgnoreCase("start")) {
                    permission("camera");
                } else {
                    permission("camera");
                }
            }

            i++;
        }
    }

    abstract protected void permission(String from);


    /**
     * Opens an image picker; crop must be non-null because it is unboxed in the if. x and y are
     * sent as outputX and outputY only when crop is true, while the 1:1 aspect, scale and
     * return-data extras are always added. The result returns under REQUEST_CODE_PICK_IMAGE.
     */
    public void openImageFile(Boolean crop, int x, int y) {
        Intent intentForImport = new Intent(Intent.ACTION_GET_CONTENT);
        intentForImport.setType("image/*");
        if (crop) {
            intentForImport.putExtra("crop", "true");
            intentForImport.putExtra("outputX", x);
            intentForImport.putExtra("outputY", y);
        }
        intentForImport.putExtra("aspectX", 1);
        intentForImport.putExtra("aspectY", 1);
        intentForImport.putExtra("scale", true);
        intentForImport.putExtra("return-data", true);
        intentForImport.addCategory(Intent.CATEGORY_OPENABLE);

        // A vendor file-manager pick action; when some app resolves it, it becomes the chooser's
        // main target and the generic image request is offered as an extra initial choice,
        // otherwise only the generic request is shown.
        Intent intentForFileManager = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        intentForFileManager.putExtra("CONTENT_TYPE", "image/*");
        intentForFileManager
                .addCategory(Intent.CATEGORY_DEFAULT);

        Intent intentToOpen;
        if (requireContext().getPackageManager().resolveActivity(intentForFileManager, 0) != null) {
            intentToOpen = Intent.createChooser(intentForFileManager, "Open file");
            intentToOpen.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    new Intent[]{intentForImport});
        } else {
            intentToOpen = Intent.createChooser(intentForImport, "Open file");
        }
        try {
            // The catch turns a missing handler into a short toast instead of an uncaught
            // exception.
            startActivityForResult(intentToOpen, REQUEST_CODE_PICK_IMAGE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(requireContext(), "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Posting defers the hide until the view's message queue runs it; the window token of that
     * view tells the input method which input to close.
     */
    public void hideKeyboard(View view) {
        // Hide the keyboard
        view.post(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(requireContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        0);
            }
        });
    }

    /**
     * Shows a month, day and year wheel dialog seeded from calendar and passes the chosen date to
     * handleDateEntry. The LinearLayout keeps its default horizontal orientation, and each wheel
     * gets width 0 with weight 1, so the three share the width equally in the order month, day,
     * year.
     */
    protected void birthDateEntry(Boolean isBirthDate, Calendar calendar, String title) {

        LinearLayout layout = new LinearLayout(requireContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Drawable wheel = getResources().getDrawable(R.drawable.gradient_wheel);

        WheelView month = new WheelView(requireActivity(), wheel);
        WheelView year = new WheelView(requireActivity(), wheel);
        WheelView day = new WheelView(requireActivity(), wheel);

        // Changing month or year rebuilds the day wheel so its range matches the new month length;
        // day changes need no listener.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                updateDays(year, month, day, false);
            }
        };

        int curMonth = calendar.get(Calendar.MONTH);
        // The month adapter gets the localized names from getMonths and today's month as its third
        // argument, while the wheel itself is positioned on the month of calendar.
        DateArrayAdapter monthHolder = new DateArrayAdapter(requireContext(),
                getMonths(), Calendar.getInstance().get(Calendar.MONTH));
        monthHolder.setItemResource(R.layout.wheel_text_item);
        monthHolder.setItemTextResource(R.id.text);
        month.setViewAdapter(monthHolder);
        month.setLayoutParams(new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1.0f));
        month.setCurrentItem(curMonth);

        month.addChangingListener(listener);

        layout.addView(month);

        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        // updateDays runs before setCurrentItem so the day wheel already has an adapter; curDay -
        // 1 turns the 1-based day into a wheel index, so the 15th is index 14.
        updateDays(year, month, day, false);
        day.setCurrentItem(curDay - 1);
        day.setLayoutParams(new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1.0f));
        layout.addView(day);

        // Birth dates stop at the current year, other dates may go up to 2100. Year indexes count
        // from 1900, so year Y sits at index Y - 1900 and endYear - 1900 is the last index.
        int endYear = 2100;
        if (isBirthDate)
            endYear = Calendar.getInstance().get(Calendar.YEAR);
        DateNumericAdapter birthYearAdapter = new DateNumericAdapter(
                requireContext(),
                1900, endYear,
                endYear - 1900);
        birthYearAdapter
                .setItemResource(R.layout.wheel_text_item);
        birthYearAdapter.setItemTextResource(R.id.text);
        year.setViewAdapter(birthYearAdapter);
        year.setCurrentItem(calendar.get(Calendar.YEAR) - 1900);
        year.setLayoutParams(new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1.0f));
        year.addChangingListener(listener);
        layout.addView(year);
        try{
            MaterialDialog materialDialog=new MaterialDialog(requireContext());
            materialDialog.build(layout, title, new MaterialDialog.DialogCallback() {
                @Override
                public void onDialogOkCalled() {
                    // Wheel indexes are converted back: year index + 1900, month index as the
                    // zero-based Calendar month, day index + 1. inputCal keeps the current time of
                    // day because only the date fields are set.
                    Calendar inputCal = Calendar.getInstance();
                    inputCal.set(year.getCurrentItem() + 1900, month.getCurrentItem(),
                            day.getCurrentItem() + 1);
                    Calendar cal = getCurrentCalendar();
                    // For birth dates a future day shows a localized toast and leaves the dialog
                    // open; only an accepted date is handed to handleDateEntry and closes the
                    // dialog.
                    if (isBirthDate && inputCal.getTimeInMillis() > cal.getTimeInMillis())

                        Utility.showToastMessage(requireContext(), Engine.getInstance().getLocalizedString("kErrPlsSelectADateInThePast", getResources().getString(R.string.specify_birthdate_in_the_future)));
                    else {
                        handleDateEntry(inputCal);
                        materialDialog.dismissDialog();
                    }                }

                @Override
                public void onDialogCancelCalled() {
                    materialDialog.dismissDialog();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Overridable source of the current time used by the future-date check.
     */
    protected Calendar getCurrentCalendar(){
        return Calendar.getInstance(Locale.US);
    }

    /**
     * Returns the twelve month names in Calendar.MONTH order, January at index 0, each looked up
     * through Engine by key with the English name as the second argument.
     */
    String[] getMonths() {
        String[] dateFormatSymbols = {
                Engine.getInstance().getLocalizedString("kMonthJanuary", "January"),
                Engine.getInstance().getLocalizedString("kMonthFebruary", "February"),
                Engine.getInstance().getLocalizedString("kMonthMarch", "March"),
                Engine.getInstance().getLocalizedString("kMonthApril", "April"),
                Engine.getInstance().getLocalizedString("kMonthMay", "May"),
                Engine.getInstance().getLocalizedString("kMonthJune", "June"),
                Engine.getInstance().getLocalizedString("kMonthJuly", "July"),
                Engine.getInstance().getLocalizedString("kMonthAugust", "August"),
                Engine.getInstance().getLocalizedString("kMonthSeptember", "September"),
                Engine.getInstance().getLocalizedString("kMonthOctober", "October"),
                Engine.getInstance().getLocalizedString("kMonthNovember", "November"),
                Engine.getInstance().getLocalizedString("kMonthDecember", "December")
        };
        return dateFormatSymbols;
    }

    /**
     * Receives the date accepted in the birthDateEntry dialog.
     */
    protected abstract void handleDateEntry(Calendar calendar);

    /**
     * Rebuilds the day wheel for the month on the month wheel. The year used is the current
     * calendar year plus the year wheel's index, and getActualMaximum gives that month's length,
     * such as 29 for February in a leap year. isSmall only switches the item layout.
     */
    public void updateDays(WheelView year, WheelView month, WheelView day,
                           boolean isSmall) {
        Calendar calendar = Calendar.getInstance();
        int todayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Day is set to 1 before the month changes so that a day like the 31st cannot roll the
        // date into the following month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
                + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The adapter's fourth argument is today's day index, not the selected one.
        DateNumericAdapter dayAdapter = new DateNumericAdapter(
                requireContext(), 1, maxDays, todayOfMonth - 1);
        if (isSmall)
            dayAdapter.setItemResource(R.layout.wheel_text_item_small);
        else
            dayAdapter.setItemResource(R.layout.wheel_text_item);
        dayAdapter.setItemTextResource(R.id.text);
        day.setViewAdapter(dayAdapter);
        // Keeps the selected day but clamps it to the new month: with the 31st selected (index 30)
        // and a 30-day month, min(30, 31) gives 30, so index 29 is shown.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * Shows a non-cancelable progress dialog with message, replacing any one already shown, and
     * returns without showing when the activity is finishing. After 45 seconds the text changes
     * and the dialog becomes cancelable; cancelling it then finishes the host activity.
     */
    public void showLoading(final String message) {
        dismissLoading();
        if (requireActivity().isFinishing()) {
            return;
        }
        // Dialog creation is posted to the UI thread, so the Handler created inside this runnable
        // posts its timeout to the main looper.
        requireActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {

                    progressDialog = new CustomProgressDialog(requireContext());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.progress_dialog);
                    progressDialog.setCancelable(false);
                    final TextView textview = (TextView) progressDialog
                            .findViewById(R.id.message);
                    textview.setText(message);
                    progressDialog.show();
                    Handler handler = new Handler();
                    final String text = "The request is taking too long.Tap to try again later";
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            textview.setText(text);
                            progressDialog.setCancelable(true);
                            progressDialog
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                            requireActivity().finish();
                                        }
                                    });
                        }
                    }, 45 * 1000);
                } catch (Exception e) {
                    Log.d("[BASE VIEW]", "Unable to show loading");
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Only a showing dialog is dismissed; a null or already closed one is left as it is, so
     * repeated calls do nothing more.
     */
    public void dismissLoading() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
