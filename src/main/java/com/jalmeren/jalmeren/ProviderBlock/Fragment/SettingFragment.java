/*
 * Builds the provider's settings screen by inflating a layout, binding its views, filling in
 * localized labels, the profile picture and a welcome/version line, and wiring taps that open the
 * profile, support and smart-notes screens. Sign-out goes through a confirmation dialog, a modal
 * loading dialog and a logout request sent through ServiceHandler. When that request succeeds, the
 * fragment resets shared app state, blanks stored values in the "user" SharedPreferences file and
 * restarts at OemMainActivity. Every preference read and write goes through storePreferences or
 * restorePreferences, and each call reopens that same file. The progressDialog field is shared by
 * showLoading and dismissLoading, so only one loading dialog is tracked at a time.
 */
package com.jalmeren.jalmeren.ProviderBlock.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalmeren.jalmeren.ActivityIsOn;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.OemMainActivity;
import com.jalmeren.jalmeren.ProviderBlock.activities.SmartNotesActivity;
import com.jalmeren.jalmeren.activities.newview.NewProfileActivity;
import com.jalmeren.jalmeren.activities.newview.SupportActivity;
import com.jalmeren.jalmeren.model.SignOutAPI;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

public class SettingFragment extends Fragment {
    TextView header_txt, profile_txt, version_txt, signout_txt;
    TextView profile_txt1;
    TextView txtCallSupport;
    TextView txtSmartNotes;
    ImageView notifyIcon, onmenu;
    ImageView imgProfile;
    LinearLayout layProfile;
    Context context;
    /**
     * Holds the loading dialog most recently built by showLoading; the delayed check inside
     * showLoading compares its own dialog against this field to tell whether it is still the
     * current one.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Created in initials and used only by the sign-out request, so initials must run before any
     * sign-out tap can work.
     */
    ServiceHandler serviceHandler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_provider, container, false);
        // The context is captured before find runs, because find uses it to resolve the custom
        // colors.
        context=getContext();
        // Order matters here: find assigns every view field, and initials and onClick then
        // dereference those fields.
        find(view);
        initials();
        onClick();
        Log.e("", "");
        return view;
    }

    private void onClick() {
        txtCallSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the support screen only while the fragment is attached to an activity.
                if (getActivity() != null)
                    startActivity(new Intent(getActivity(), SupportActivity.class));
            }
        });
        // Tapping the profile label or the whole profile row opens the same screen, passing the
        // stored image URL and an isProvider flag set to true.
        profile_txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewProfileActivity.class);
                intent.putExtra("profileImageUrl", Engine.getInstance().getAsString(Engine.getInstance().image_uRL));
                intent.putExtra("isProvider", true);
                startActivity(intent);
            }
        });
        layProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewProfileActivity.class);
                intent.putExtra("profileImageUrl", Engine.getInstance().getAsString(Engine.getInstance().image_uRL));
                intent.putExtra("isProvider", true);
                startActivity(intent);
            }
        });
        txtSmartNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SmartNotesActivity.class);
                // The stored smart notes are converted to a string and handed to the notes screen
                // as an extra.
                intent.putExtra("smartNotes", Engine.getInstance().getAsString(Engine.getInstance().smartNotes));
                startActivity(intent);
            }
        });
        signout_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOut();
            }
        });
    }

    private void find(View view) {
        signout_txt = view.findViewById(R.id.signout_txt);
        version_txt = view.findViewById(R.id.version_txt);
        notifyIcon = view.findViewById(R.id.notifyIcon);
        onmenu = view.findViewById(R.id.onmenu);
        header_txt = view.findViewById(R.id.header_txt);
        profile_txt = view.findViewById(R.id.profile_txt);
        profile_txt1 = view.findViewById(R.id.profile_txt1);
        txtCallSupport = view.findViewById(R.id.txtCallSupport);
        txtSmartNotes = view.findViewById(R.id.txtSmartNotes);
        imgProfile = view.findViewById(R.id.imgProfile);
        layProfile = view.findViewById(R.id.layProfile);
        onmenu.setVisibility(View.GONE);
        header_txt.setVisibility(View.VISIBLE);
        // The resource text is compared with "true", so only that exact lowercase value applies
        // the custom color to the header text and the icons.
        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            header_txt.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
            notifyIcon.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));
            onmenu.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));
        }
    }

    private void initials() {
        serviceHandler = new ServiceHandler(context);
        layProfile.setVisibility(View.VISIBLE);
        header_txt.setText(Engine.getInstance().getLocalizedString("kSettings", "Settings"));
        // Loading is skipped when the URL is null or empty; avatar_square is shown while the image
        // loads and also if loading fails.
        if (Engine.getInstance().profileImageUrl != null && !Engine.getInstance().profileImageUrl.equals(""))
            Picasso.with(context).load(Engine.getInstance().profileImageUrl).placeholder(R.drawable.avatar_square).error(R.drawable.avatar_square).into(imgProfile);
        // restorePreferences returns "" for a missing key and null if the read fails, so both
        // cases are checked; the support entry becomes visible only when both a phone number and
        // an email are stored, and otherwise keeps its layout visibility.
        String Clinic_supportPhoneNumber=restorePreferences("Clinic_supportPhoneNumber");
        String Clinic_supportEmail=restorePreferences("Clinic_supportEmail");
        if (Clinic_supportPhoneNumber!=null && Clinic_supportEmail!=null && !Clinic_supportPhoneNumber.equals("") && !Clinic_supportEmail.equals("")){
            txtCallSupport.setVisibility(View.VISIBLE);
        }
        String str = Engine.getInstance().getLocalizedString("kWelcome", "Welcome") + ": " +
                Engine.getInstance().getAsString(Engine.getInstance().user_Names) + "\n\n" + Engine.getInstance().getLocalizedString("kVersion", "Version") + " " + "2.2.96" + " " + (Engine.getInstance().copyRight ? Engine.getInstance().getLocalizedString("kLabelPoweredByJalmeRen", "Powered by Acme Health") : "");
        version_txt.setText(str);
       setLanguage();
    }

    private void setLanguage() {
        // Each call sets the view's text from the given localization key.
        Engine.getInstance().setLanguageForTextView(signout_txt, "kLabelSignOut");
        Engine.getInstance().setLanguageForTextView(txtSmartNotes, "kTextSmartNotes");
        Engine.getInstance().setLanguageForTextView(txtCallSupport, "kCallSupport");
        Engine.getInstance().setLanguageForTextView(profile_txt, "kMyProfile");
        Engine.getInstance().setLanguageForTextView(profile_txt1,"kMyProfile");

    }

    private void signOut() {
        AlertDialog.Builder alertDialog = new AlertDialog
                .Builder(getContext());
        alertDialog.setTitle(Engine.getInstance().getLocalizedString("kLabelSignOut", "Sign out"));
        alertDialog.setMessage(Engine.getInstance().getLocalizedString("kAreYouSureYouWantToSignOut", "Are you sure you want to sign out?"));
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        // The positive label comes from setLanguageValue, while the title, message and cancel
        // label use getLocalizedString with an English fallback.
        alertDialog.setPositiveButton(Engine.getInstance().setLanguageValue("kOk"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading dialog is not cancellable, so the user cannot leave while
                        // the logout request runs until the 45-second timeout in showLoading.
                        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
                        Engine.getInstance().timeHandlingStop(getContext());
                        SignOutAPI signOutAPI = new SignOutAPI();
                        // The push token and the VoIP token fields both receive the current
                        // Firebase instance token, and the user id is read from the stored
                        // "user_iD" key.
                        signOutAPI.setToken(FirebaseInstanceId.getInstance().getToken());
                        signOutAPI.setVoipToken(FirebaseInstanceId.getInstance().getToken());
                        signOutAPI.setUserID(restorePreferences("user_iD"));
                        serviceHandler.logout(signOutAPI, new DataListener() {
                            @Override
                            public void onSuccess(Object object) {
                                // The dialog is dismissed before the null check so it closes even
                                // if the fragment was detached while the request was in flight;
                                // without an activity, nothing more happens.
                                dismissLoading();
                                if (getActivity() == null)
                                    return;
                                // Clears the static navigation flags and replaces the Engine
                                // instance before the stored values are wiped.
                                ActivityIsOn.getInstance().setMainpagefalse();
                                ActivityIsOn.teleresultchk = false;
                                ActivityIsOn.telereviewchk = "";
                                Engine.getInstance().getNewInstance();
                                // Passing true also clears the passcode, the passcode flag and the
                                // clinic id.
                                clearPreferences(true);
                                Intent intent = new Intent(getActivity(), OemMainActivity.class);
                                // CLEAR_TOP and NO_HISTORY relaunch the main activity, and
                                // finishing this host activity stops the user from going back into
                                // the signed-in screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                getActivity().finish();
                            }

                            @Override
                            public void onFailure(String error) {
                                dismissLoading();
                                if (getActivity() == null)
                                    return;
                                // A failed request leaves the user signed in and shows the error
                                // text returned by the request.
                                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

        alertDialog.setNegativeButton(Engine.getInstance().getLocalizedString("kCancel", "Cancel"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Each key is written with its own commit. Most string keys become "", "localizationId" goes
     * back to "1", "logged" becomes false and "shouldCheckForUpgrade" becomes true. The in-memory
     * Engine fields email, ms, extraData, profileImageUrl, image_uRL, CCinfodetail and
     * user_zipcode are blanked.
     */
    protected void clearPreferences(boolean clearPincode) {
        storePreferences("fbScreenName","");
        storePreferences("fbBirthday","");
        storePreferences("fbGender","");
        storePreferences("localizationId", "1");
        storePreferences("birthday","");
        storePreferences("gender","");
        storePreferences("fbFirstName","");
        storePreferences("fbLastName","");
        storePreferences("name","");
        Engine.getInstance().email = "";
        storePreferences("gender","");
        storePreferences("loginUserId","");
        storePreferences("birthday","");
        Engine.getInstance().ms = "";
        Engine.getInstance().extraData = "";
        storePreferences("logged", false);
        Engine.getInstance().profileImageUrl = "";
        storePreferences("profileLocalImageUrl", "");
        storePreferences("parentCareReceiverUserId", "");
        storePreferences("parentCareReceiverEmail", "");
        storePreferences("parentCareReceiverImageUrl", "");
        storePreferences("parentCareReceiverLocalImageUrl", "");
        storePreferences("screenName", "");
        storePreferences("shouldCheckForUpgrade", true);
        storePreferences("fbLogged", "");
        Engine.getInstance().image_uRL = "";
        Engine.getInstance().CCinfodetail = "";
        // passcode, shouldShowPasscode and clinicID are reset only when clearPincode is true; a
        // false value keeps them.
        if(clearPincode) {
            storePreferences("passcode", "");
            storePreferences("shouldShowPasscode", false);
            storePreferences("clinicID", "");
        }
        storePreferences("deviceToken", "");
        Engine.getInstance().user_zipcode = "";
        storePreferences("zipCodeDrugSettings", "");
        storePreferences("quantityDrugSettings", "");
        storePreferences("distanceDrugSettings", "");
        SharedPreferences settings = getContext().getSharedPreferences("user", 0);
    }

    public void storePreferences(String key, String value) {

        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously on the calling thread, so
        // each value is on disk before the next key is written.
        SharedPreferences settings = getContext().getSharedPreferences("user", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The Boolean is unboxed for putBoolean, so it must not be null.
     */
    protected void storePreferences(String key, Boolean value) {
        SharedPreferences settings = getContext().getSharedPreferences("user", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String restorePreferences(String key) {

        // Any exception, for example from a null context after the fragment detaches, makes this
        // return null instead of the "" default used for missing keys.
        try {
            SharedPreferences settings = getContext().getSharedPreferences("user", 0);
            return settings.getString(key, "");
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * Any tracked dialog is closed first, and nothing is shown if the activity is gone or
     * finishing. The dialog itself is built on the UI thread, so this can be called from a
     * background callback.
     */
    public void showLoading(final String text) {
        dismissLoading();
        if (getActivity() == null || getActivity().isFinishing())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressDialog = new CustomProgressDialog(getActivity());
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.progress_dialog);
                    progressDialog.setCancelable(false);
                    // The message view is looked up in the progress_dialog layout through the id
                    // from the com.chaos.view library's R class.
                    final TextView text_ = (TextView) progressDialog.findViewById(com.chaos.view.R.id.message);
                    text_.setText(text);
                    progressDialog.show();
                    // A local copy is kept so that the delayed runnable can compare it with
                    // whatever progressDialog holds 45 seconds later.
                    final CustomProgressDialog shownDialog = progressDialog;
                    // After 45 seconds let the user cancel the dialog, which closes the activity
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (shownDialog != progressDialog || !shownDialog.isShowing())
                                return;
                            // After the 45000 ms delay the message changes and the dialog becomes
                            // cancellable. Cancelling it finishes the host activity rather than
                            // just closing the dialog. This runnable is not removed when loading
                            // ends, so it only acts while this dialog is still the current one.
                            text_.setText(Engine.getInstance().getLocalizedString("kMsgRequestIsTakingTooLong", "The request is taking too long.Tap to try again later"));
                            progressDialog.setCancelable(true);
                            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }, 45000);
                } catch (Exception e) {
                    // If building the dialog fails, the error is only logged and the caller
                    // continues without a loading dialog.
                    Log.d("[BASE VIEW]", "Unable to show loading");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Closes only the tracked dialog and does nothing if none was shown or it is already closed;
     * the field keeps its old reference.
     */
    public void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
