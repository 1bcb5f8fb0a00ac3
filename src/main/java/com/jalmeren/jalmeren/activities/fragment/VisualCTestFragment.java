/*
 * Runs one acuity test for one eye and one chart (near or distance) using a rotated C, moving
 * through chart sizes until a result is found. The result is saved into the shared two-entry list
 * VisualTestActivity.visionTestListBoth1 and into the user profile. Each round runs
 * showProgressDialog (countdown overlay), then changePosition (random rotation, C shown), then
 * countDown (C on screen for five seconds), then the answer overlay. Each of the four answer
 * buttons counts a pass or a fail and calls showProgressDialog again. Three passes at a size move
 * to the next smaller size and three fails to the next larger one. The test ends once it has moved
 * both ways, hits an end of the chart, or the user taps can't-see; endTheTest then runs
 * setVisionValue, visionTestSave and profileUpdate.
 */
package com.jalmeren.jalmeren.activities.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.VisualTestActivity;
import com.jalmeren.jalmeren.model.UserProfileAPI;
import com.jalmeren.jalmeren.model.UserProfileNew;
import com.jalmeren.jalmeren.model.VisionTestModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.widgets.CustomProgressDialog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VisualCTestFragment extends Fragment {
    View view;
    Button eye_CantSee, eye_showagain;
    ImageView c_image;
    /**
     * Correct and wrong answers at the current size; reaching 3 of either ends that size in
     * changePosition.
     */
    int currentPass = 0, currentFail = 0;
    TextView header_txt, txtInstruction, txtInstructionScore, txtProgressCount;
    RelativeLayout relayFullScreen, layinclueC, relayCPro, relayProgress;
    ProgressBar circularProgressbar;
    View visibleSingleC;
    RelativeLayout.LayoutParams layoutparams;
    ProgressBar progressbar;
    ImageView imgc1, imgc2, imgc3, imgc4;
    ImageView onmenu;
    TextView txtAbort, txtCurrentlyTest;
    /**
     * Rotation index 0–3 of the C now shown, drawn in changePosition and compared by the answer
     * buttons.
     */
    int currentPosition = 0;
    Context context;
    ImageView imgType;
    ServiceHandler serviceHandler;
    /**
     * Cs shown at the current size; reset together with the pass and fail counts when the size
     * changes.
     */
    int numberofattempts = 0;
    /**
     * Chart in use, picked in finding by Type; the same index in imageSize and imageId gives one
     * size's label and drawable.
     */
    private String[] imageSize;
    private Integer[] imageId;
    protected CustomProgressDialog progressDialog;
    /**
     * Result label: the last size passed, set when a pass moves the test down, or by endTheTest
     * from the current size if nothing was passed.
     */
    String StrPassPosition;
    /**
     * Index into the chart: 0 is the smallest size (20/20) and higher indexes are larger sizes.
     */
    int position;
    String Type = "", eyeDirection = "";


    /**
     * Near chart, nine drawables matched by index with imageSizeNear.
     */
    private Integer[] imageIdNear = {R.drawable.eyetest_near_20_20, R.drawable.eyetest_near_20_25,
            R.drawable.eyetest_near_20_30, R.drawable.eyetest_near_20_40, R.drawable.eyetest_near_20_50,
            R.drawable.eyetest_near_20_60, R.drawable.eyetest_near_20_80, R.drawable.eyetest_near_20_100,
            R.drawable.eyetest_near_20_200
    };

    private String[] imageSizeNear = {"20/20", "20/25", "20/30", "20/40", "20/50", "20/60", "20/80", "20/100", "20/200"};
    /**
     * Distance chart, nine drawables matched by index with imageSizeDistance; it has no 20/50 step
     * and ends at 20/400.
     */
    private Integer[] imageIdDistance = {R.drawable.eye_distance_20_20, R.drawable.eye_distance_20_25,
            R.drawable.eye_distance_20_30, R.drawable.eye_distance_20_40, R.drawable.eye_distance_20_60,
            R.drawable.eye_distance_20_80, R.drawable.eye_distance_20_100, R.drawable.eye_distance_20_200,
            R.drawable.eye_distance1_20_400
    };
    private String[] imageSizeDistance = {"20/20", "20/25", "20/30", "20/40", "20/60", "20/80", "20/100", "20/200", "20/400"};
    /**
     * onNegative is set when a pass moves to a smaller size and onPositive when a fail moves to a
     * larger one; both true stops the test.
     */
    boolean onNegative, onPositive;

    /**
     * Position must be a valid chart index (0–8). Type "DISTANCE" selects the distance chart and
     * any other value the near chart. eyeDirection "RIGHT" or "LEFT" names the eye; any other
     * value records the result as both eyes.
     */
    public VisualCTestFragment(int Position, String Type, String eyeDirection) {
        position = Position;
        this.Type = Type;
        this.eyeDirection = eyeDirection;
        // Kept as arguments too, so a fragment that the system recreates starts the same test.
        Bundle arguments = new Bundle();
        arguments.putInt("position", Position);
        arguments.putString("Type", Type);
        arguments.putString("eyeDirection", eyeDirection);
        setArguments(arguments);
    }

    /** The system recreates the fragment through this constructor; onCreate reads the arguments. */
    public VisualCTestFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments override the fields, so a recreated fragment ends up with the values the first
        // constructor stored.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            Type = getArguments().getString("Type");
            eyeDirection = getArguments().getString("eyeDirection");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_virtual_ctest, container, false);
        // initialise must come first because finding reads context for its colour lookups.
        initialise();
        finding();
        // Five-second countdown before the first C; when it finishes, showProgressDialog calls
        // changePosition, which shows it.
        showProgressDialog(5 * 1000, "", false);
        onClick();
        return view;
    }

    /**
     * Shows the C for five seconds, then swaps it for the answer overlay; value counts ticks and
     * drives the code-built progress bar (max 300).
     */
    private void countDown() {
        final int[] value = {0};
        new CountDownTimer((5 * 1000), 1) {
            public void onTick(long millisUntilFinished) {
                relayFullScreen.setVisibility(View.GONE);
                txtAbort.setVisibility(View.GONE);
                layinclueC.setVisibility(View.VISIBLE);
                progressbar.setProgress(value[0]);
                value[0]++;
            }

            // Resets the bar so the next display starts empty.
            public void onFinish() {
                layinclueC.setVisibility(View.GONE);
                relayFullScreen.setVisibility(View.VISIBLE);
                txtAbort.setVisibility(View.VISIBLE);
                progressbar.setProgress(0);
            }

        }.start();
    }

    private void finding() {
        onmenu = (ImageView) view.findViewById(R.id.onmenu);
        header_txt = (TextView) view.findViewById(R.id.header_txt);
        txtAbort = (TextView) view.findViewById(R.id.doneLabel);
        txtCurrentlyTest = (TextView) view.findViewById(R.id.txtCurrentlyTest);
        visibleSingleC = view.findViewById(R.id.visibleSingleC);
        relayFullScreen = (RelativeLayout) view.findViewById(R.id.relayFullScreen);
        layinclueC = (RelativeLayout) view.findViewById(R.id.layinclueC);
        c_image = (ImageView) view.findViewById(R.id.c_image);
        relayCPro = (RelativeLayout) view.findViewById(R.id.relayCPro);
        progressbar = (ProgressBar) view.findViewById(R.id.progressBar1);
        eye_showagain = (Button) view.findViewById(R.id.eye_showagain);
        circularProgressbar = (ProgressBar) view.findViewById(R.id.circularProgressbar);
        txtProgressCount = view.findViewById(R.id.txtProgressCount);
        relayProgress = view.findViewById(R.id.relayProgress);
        txtInstruction = view.findViewById(R.id.txtInstruction);
        txtInstructionScore = view.findViewById(R.id.txtInstructionScore);
        eye_CantSee = view.findViewById(R.id.eye_CantSee);
        imgType = view.findViewById(R.id.imgType);

        txtWhatYouSee = (TextView) view.findViewById(R.id.txtWhatYouSee);
        // The custom text colour applies only when the string resource reads exactly "true".
        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            header_txt.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
            txtAbort.setTextColor(ContextCompat.getColor(context, R.color.custom_txt_color));
            onmenu.setColorFilter(ContextCompat.getColor(context, R.color.custom_txt_color));
        }

        // Any Type other than "DISTANCE" uses the near chart, its loading text and its icon.
        if (Type.equals("DISTANCE")) {
            imageSize = imageSizeDistance;
            imageId = imageIdDistance;
            txtInstruction.setText(Engine.getInstance().getLocalizedString("kDistanceTestLoadingTxt",
                    getResources().getString(R.string.Please_hold_the_phone_facing)));
            imgType.setImageResource(R.drawable.distance_process);
        } else {
            imageSize = imageSizeNear;
            imageId = imageIdNear;
            txtInstruction.setText(Engine.getInstance().getLocalizedString("kNearTestLoadingTxt",
                    getResources().getString(R.string.Please_hold_near_instruction)));
            imgType.setImageResource(R.drawable.near_process);
        }

        onmenu.setImageDrawable(getResources().getDrawable(R.drawable.back_icon_w));
        onmenu.setVisibility(View.GONE);
        header_txt.setText(Engine.getInstance().getLocalizedString("kVisionTitle", "Vision Acuity Test"));
        header_txt.setAllCaps(true);
        txtAbort.setText(Engine.getInstance().getLocalizedString("kAbort", "Abort"));
        txtWhatYouSee.setText(Engine.getInstance().getLocalizedString("kWhatCJustSee", "Which C did you just see?"));
        imgc1 = (ImageView) view.findViewById(R.id.imgc1);
        imgc2 = (ImageView) view.findViewById(R.id.imgc2);
        imgc3 = (ImageView) view.findViewById(R.id.imgc3);
        imgc4 = (ImageView) view.findViewById(R.id.imgc4);

        // Throws if position is outside 0–8, since both charts have nine entries.
        c_image.setImageResource(imageId[position]);

        // Replaces the bar looked up above with a black horizontal bar built in code and added to
        // relayCPro; countDown drives this one.
        progressbar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        Drawable drawable = progressbar.getProgressDrawable().mutate();
        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        progressbar.setProgressDrawable(drawable);
        layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(0, -20, 0, 0);
        progressbar.setLayoutParams(layoutparams);
        progressbar.setMax(300);
        relayCPro.addView(progressbar);
    }

    /**
     * The ServiceHandler built here is used later by profileUpdate.
     */
    private void initialise() {
        context = getContext();
        serviceHandler = new ServiceHandler(context);
    }

    /**
     * Called after each countdown overlay; it either shows a new C at the current size or settles
     * the size and chooses the next one.
     */
    private void changePosition() {
        txtCurrentlyTest.setText(Engine.getInstance().getLocalizedString("kCurrentlyTesting", "Currently testing for:") + " " + imageSize[position]);

        // Keeps showing Cs until three passes, three fails or six attempts at this size.
        if (numberofattempts < 6 && currentPass < 3 && currentFail < 3) {
            relayFullScreen.setVisibility(View.GONE);
            c_image.setVisibility(View.VISIBLE);
            float ore = 0;
            Random rand = new Random();
            // A fresh random rotation each time, so the same C is never guaranteed twice.
            currentPosition = rand.nextInt(4);
            // Rotate the C so its opening matches the chosen answer position
            switch (currentPosition) {
                case 0:
                    ore = 270;
                    break;
                case 1:
                    ore = 180;
                    break;
                case 2:
                    ore = 0;
                    break;
                case 3:
                    ore = 90;
                    break;
            }
            Log.e("ore", ore + "---" + currentPosition);
            c_image.setRotation(ore);
            // Counted when shown, not when answered; "show again" re-displays without counting.
            numberofattempts++;
            countDown();
        } else {
            // Shadows the field and holds the label of the size just finished, used in the message
            // below.
            String currentPosition = imageSize[position];
            boolean isgoToEnd = true;
            // Having already moved both down and up, the result is settled.
            if (onNegative && onPositive) {
                isgoToEnd = false;
            } else {
                // Example on the near chart: three passes at index 3 store "20/40" and move to
                // index 2 (20/30). Three fails there move back to index 3, setting onPositive;
                // both flags are now set, so the test ends with 20/40.
                if (currentPass > 2 && position != 0) {
                    StrPassPosition = imageSize[position];
                    position--;
                    onNegative = true;
                } else if (currentFail > 2) {
                    if (position != imageId.length - 1) {
                        position++;
                        onPositive = true;
                    } else {
                        isgoToEnd = false;
                    }
                } else {
                    // Reached by three passes at index 0, where there is no smaller size, and by
                    // the six-attempt limit.
                    isgoToEnd = false;
                }
                // Rechecked after this round's move, since that move may have set the second flag.
                if (onNegative && onPositive)
                    isgoToEnd = false;
                if (currentPass > 2 && position == 0) {
                    StrPassPosition = imageSize[position];// Now User vision is best on 20/20
                }
            }
            if (!isgoToEnd) {
                endTheTest();
            } else {
                // Example: passing at 20/40 and moving down gives "Current vision is 20/40.\nNext
                // testing for 20/30." Placeholders are replaced by plain text substitution.
                String message = Engine.getInstance().getLocalizedString("kCurrentVision", "Current vision is %d.\nNext testing for %@.").replace("%d", currentPosition).replace("%@", imageSize[position]);
                // Here show progress dialog
                currentPass = 0;
                // Qualified with this because the local currentPosition above hides the field.
                this.currentPosition = 0;
                numberofattempts = 0;
                currentFail = 0;
                c_image.setImageResource(imageId[position]);
                // The message countdown ends in changePosition, which starts the new size.
                showProgressDialog(3 * 1000, message, false);
            }


        }
    }

    TextView txtWhatYouSee;

    private void onClick() {
        // Aborting resets the shared results to two empty entries, dropping any saved near or
        // distance result, and returns to the chooser.
        txtAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisualTestActivity.visionTestListBoth1 = new ArrayList<>();
                VisualTestActivity.visionTestListBoth1.add(new VisionTestModel.VisionTest());
                VisualTestActivity.visionTestListBoth1.add(new VisionTestModel.VisionTest());
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new VisualTestChooseFragment(false)).commitAllowingStateLoss();
            }
        });
        imgc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first button is correct only for rotation index 0 on both charts.
                if (currentPosition == 0)
                    currentPass++;
                else
                    currentFail++;
                // A zero-length CountDownTimer calls onFinish at once with no tick, so a settled
                // size goes straight to changePosition.
                if (currentFail > 2 || currentPass > 2)
                    showProgressDialog(0, "", false);
                else {
                    showProgressDialog(3 * 1000, "", false);
                }
            }
        });
        imgc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second and third buttons swap between charts: on NEAR the second matches
                // index 1, on DISTANCE index 2, and the third the other way round.
                if (currentPosition == 1 && Type.equals("NEAR"))
                    currentPass++;
                else if (Type.equals("DISTANCE") && currentPosition == 2)
                    currentPass++;
                else
                    currentFail++;

                if (currentFail > 2 || currentPass > 2)
                    showProgressDialog(0, "", false);
                else {
                    showProgressDialog(3 * 1000, "", false);
                }
            }
        });
        imgc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition == 2 && Type.equals("NEAR"))
                    currentPass++;
                else if (Type.equals("DISTANCE") && currentPosition == 1)
                    currentPass++;
                else
                    currentFail++;
                if (currentFail > 2 || currentPass > 2)
                    showProgressDialog(0, "", false);
                else {
                    showProgressDialog(3 * 1000, "", false);
                }
            }
        });
        imgc4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fourth button is correct only for rotation index 3 on both charts.
                if (currentPosition == 3)
                    currentPass++;
                else
                    currentFail++;

                if (currentFail > 2 || currentPass > 2)
                    showProgressDialog(0, "", false);
                else {
                    showProgressDialog(3 * 1000, "", false);
                }
            }
        });
        eye_showagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-displays the same C without a new rotation or attempt. The countdown's finish
                // with isShowAgain then shows the C again.
                countDown();
                showProgressDialog(3 * 1000, "", true);
            }
        });
        // Ends the test at once with the size passed so far, or the current size if none.
        eye_CantSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTheTest();

            }
        });
    }

    /**
     * The type argument is the lower-cased Type, so "distance" writes entry 0 and anything else
     * entry 1. The entry for the chart just tested is then checked.
     */
    private void setVisionValue(String type) {
        if (type.equals("distance"))
            visionTestSave(type, VisualTestActivity.visionTestListBoth1.get(0));
        else
            visionTestSave(type, VisualTestActivity.visionTestListBoth1.get(1));

        VisionTestModel.VisionTest visionTestModel;
        if (Type.equals("DISTANCE")) {
            visionTestModel = VisualTestActivity.visionTestListBoth1.get(0);
        } else {
            visionTestModel = VisualTestActivity.visionTestListBoth1.get(1);
        }
        // Until left, right and both eyes all have a result for this chart, the user returns to
        // the start screen. The profile is saved without a loader or a result screen.
        if (TextUtils.isEmpty(visionTestModel.getLeft()) || (TextUtils.isEmpty(visionTestModel.getRight())) || (TextUtils.isEmpty(visionTestModel.getBoth()))) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new VisualTestStartFragment(Type, false)).commitAllowingStateLoss();
            profileUpdate(false);
        } else {
            profileUpdate(true);
        }

    }

    /**
     * Writes the result into the eye slot chosen by eyeDirection and stamps the entry with its
     * type and the local time.
     */
    void visionTestSave(String type, VisionTestModel.VisionTest visionTest) {
        if (eyeDirection.equals("RIGHT"))
            visionTest.setRight(StrPassPosition);
        else if (eyeDirection.equals("LEFT"))
            visionTest.setLeft(StrPassPosition);
        else
            visionTest.setBoth(StrPassPosition);


        visionTest.setType(type);
        // Weekday, date and 12-hour time with an AM/PM marker, in the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE yyyy-MM-dd hh:mm a", Locale.getDefault());
        String currentDateandTime = simpleDateFormat.format(new Date());
        visionTest.setDate(currentDateandTime);
    }

    /**
     * Merges both chart results into the active profile's extra data and sends the whole profile.
     * With isend it shows a loader and opens the result screen on reply.
     */
    private void profileUpdate(boolean isend) {
        // Captured now because callbacks run later, when getActivity() may return null after the
        // fragment is replaced.
        final androidx.fragment.app.FragmentActivity host = getActivity();
        String extraDataString = Engine.getInstance().extraData;
        // A selected dependent's extra data is used instead of the main profile's.
        if (Engine.getInstance().currentDependentData != null)
            extraDataString = Engine.getInstance().currentDependentProfile.getExtraData();

        if (isend)
            Engine.getInstance()
                    .showLoading(getActivity(), Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        try {
            // Without existing extra data, the results start a new extra data.
            if (TextUtils.isEmpty(extraDataString))
                extraDataString = "{}";
            // Both stored results overwrite the vision test list; other extra data keys are kept
            // as far as ExtraData maps them.
            JSONObject extraDataJson = new JSONObject(extraDataString);
            Gson gson = new Gson();
            UserProfileNew.ExtraData extraData = gson.fromJson(String.valueOf(extraDataJson), UserProfileNew.ExtraData.class);
            List<UserProfileNew.ExtraData.VisionTest> visionTestList = new ArrayList<>();
            // Round-tripping through JSON converts each VisionTestModel entry into the profile's
            // VisionTest type by matching field names.
            visionTestList.add(gson.fromJson(new Gson().toJson(VisualTestActivity.visionTestListBoth1.get(0)), UserProfileNew.ExtraData.VisionTest.class));
            visionTestList.add(gson.fromJson(new Gson().toJson(VisualTestActivity.visionTestListBoth1.get(1)), UserProfileNew.ExtraData.VisionTest.class));

            extraData.setVisionTest(visionTestList);
            UserProfileAPI userProfileAPIDe = Engine.getInstance().profile;
            if (Engine.getInstance().currentDependentData != null) {
                userProfileAPIDe = Engine.getInstance().currentDependentProfile;
            }
            // Every field is copied from the active profile so that only extraData changes in the
            // update.
            UserProfileNew userProfileAPI = new UserProfileNew();
            userProfileAPI.setProfileEmail(userProfileAPIDe.getProfileEmail());
            userProfileAPI.setBirthdate(userProfileAPIDe.getBirthdate());
            userProfileAPI.setDob(userProfileAPIDe.getDob());
            userProfileAPI.setCellNumber(userProfileAPIDe.getCellNumber());
            userProfileAPI.setScreenName(userProfileAPIDe.getScreenName());
            userProfileAPI.setFirstName(userProfileAPIDe.getFirstName());
            userProfileAPI.setLastName(userProfileAPIDe.getLastName());
            userProfileAPI.setGender(userProfileAPIDe.getGender());
            userProfileAPI.setImageURL(userProfileAPIDe.getImageURL());
            userProfileAPI.setUserID(userProfileAPIDe.getUserID());
            userProfileAPI.setAddress(userProfileAPIDe.getAddress());
            userProfileAPI.setCity(userProfileAPIDe.getCity());
            userProfileAPI.setState(userProfileAPIDe.getState());
            userProfileAPI.setZipCode(userProfileAPIDe.getZipCode());
            userProfileAPI.setCountry(userProfileAPIDe.getCountry());
            userProfileAPI.setLanguageId(userProfileAPIDe.getLanguageId());
            userProfileAPI.setProviderStatus(userProfileAPIDe.getProviderStatus());
            userProfileAPI.setMeasurementSystem(userProfileAPIDe.getMeasurementSystem());
            userProfileAPI.setExtraData(extraData);
            userProfileAPI.setHeight(userProfileAPIDe.getHeight());
            userProfileAPI.setPassport(userProfileAPIDe.getPassport());
            userProfileAPI.setNpi("0");
            userProfileAPI.setOemID("120");
            userProfileAPI.setEthnicity(userProfileAPIDe.getEthnicity());
            userProfileAPI.setEmail(userProfileAPIDe.getEmail());
            userProfileAPI.setPregnant(userProfileAPIDe.getPregnant());

            // Success and failure handlers do the same work, so the local profile is updated and
            // the flow continues even if the request fails.
            serviceHandler.getNewlyUpdateUserProfile(userProfileAPI, new DataListener() {
                @Override
                public void onSuccess(Object result) {
                    // A dependent keeps only the new extra data JSON; the main profile is saved in
                    // full.
                    if (Engine.getInstance().currentDependentData != null)
                        Engine.getInstance().currentDependentProfile.setExtraData(new Gson().toJson(extraData));
                    else
                        Engine.getInstance().saveProfileAfterUpdate(userProfileAPI, host);
                    if (isend) {
                        Engine.getInstance().dismissLoading();
                        // StrPassPosition is the size just saved for this eye; the chart index
                        // may already have moved back to a size that was failed.
                        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new CTestResultFragment(Type.toLowerCase(), StrPassPosition)).commitAllowingStateLoss();
                    }
                }

                @Override
                public void onFailure(String result) {
                    Log.e("", "");
                    if (Engine.getInstance().currentDependentData != null)
                        Engine.getInstance().currentDependentProfile.setExtraData(new Gson().toJson(extraData));
                    else
                        Engine.getInstance().saveProfileAfterUpdate(userProfileAPI, host);
                    if (isend) {
                        Engine.getInstance().dismissLoading();
                        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new CTestResultFragment(Type.toLowerCase(), StrPassPosition)).commitAllowingStateLoss();
                    }
                }
            });


        } catch (JSONException e) {
            // Malformed extra data ends up here, and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Entry point for every ending: settled sizes, a fail at the largest size, and the can't-see
     * button.
     */
    private void endTheTest() {

        // Nothing passed yet means the current size becomes the result.
        if (TextUtils.isEmpty(StrPassPosition))
            StrPassPosition = imageSize[position];
        setVisionValue(Type.toLowerCase());
    }


    /**
     * Shows the countdown overlay with an optional message for timerTime milliseconds. It then
     * either re-displays the current C (isShowAgain) or hands over to changePosition.
     */
    void showProgressDialog(long timerTime, String message, final boolean isShowAgain) {
        txtAbort.setVisibility(View.GONE);
        layinclueC.setVisibility(View.VISIBLE);
        relayProgress.setVisibility(View.VISIBLE);
        c_image.setVisibility(View.GONE);
        relayFullScreen.setVisibility(View.GONE);
        txtInstructionScore.setVisibility(View.VISIBLE);
        txtInstructionScore.setText(message);
        // Can't-see is offered only with a message, that is between sizes, and never once the test
        // has moved to a larger size.
        if (TextUtils.isEmpty(message) || onPositive) {
            eye_CantSee.setVisibility(View.GONE);
        } else {
            eye_CantSee.setVisibility(View.VISIBLE);
        }
        // Ticks every second; a zero timerTime skips onTick and finishes at once, so the division
        // below never sees zero.
        new CountDownTimer(timerTime, 1000) {

            int i = 1;

            @Override
            public void onTick(long millisUntilFinished) {
                // For 3000 ms, ticks i = 1, 2 and 3 give 33, 66 and 100 percent.
                circularProgressbar.setProgress((int) (i * 100 / (timerTime / 1000)));
                // Integer division rounds up the remaining seconds: 2990 ms left gives 3990 / 1000
                // = 3.
                txtProgressCount.setText("" + Math.round((millisUntilFinished) + 1000) / 1000);
                i++;
            }

            @Override
            public void onFinish() {
                txtProgressCount.setText("0");
                layinclueC.setVisibility(View.GONE);
                relayFullScreen.setVisibility(View.VISIBLE);
                txtAbort.setVisibility(View.VISIBLE);
                relayProgress.setVisibility(View.GONE);
                txtInstructionScore.setVisibility(View.GONE);
                circularProgressbar.setProgress(0);
                // Show-again hides the answer overlay again and replays the same C for five
                // seconds.
                if (isShowAgain) {
                    relayFullScreen.setVisibility(View.GONE);
                    c_image.setVisibility(View.VISIBLE);
                    countDown();
                } else
                    changePosition();
            }
        }.start();
    }
}
