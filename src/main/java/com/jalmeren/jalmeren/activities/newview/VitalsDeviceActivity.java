/*
 * Finds a Bluetooth LE vitals monitor, shows its blood pressure, SpO2, temperature and glucose
 * readings as they arrive, and uploads finished readings through ServiceHandler. Setup enables
 * Bluetooth, asks for location permission, builds a BLEManager, registers mGattUpdateReceiver and
 * starts a scan under a loading indicator. When the receiver hears that notifications succeeded,
 * it starts StaticReceive with mHandler. From then on, device messages land in mHandler's switch,
 * which updates text views through setTVtext and keeps per-session state: first-sample flags, the
 * last SpO2 and temperature values, and cached glucose strings. Result and stop messages call the
 * AddVitals methods, which all end in goToService, while a disconnect or search timeout opens a
 * Retry dialog that reruns bleScan.
 */
package com.jalmeren.jalmeren.activities.newview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.creative.SpotCheck.SpotSendCMDThread;
import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.cmiDevice.BluetoothCallBack;
import com.jalmeren.jalmeren.activities.cmiDevice.ConnectActivity;
import com.jalmeren.jalmeren.activities.cmiDevice.StaticReceive;
import com.jalmeren.jalmeren.activities.cmiDevice.service.BLEManager;
import com.jalmeren.jalmeren.activities.cmiDevice.service.ReaderBLE;
import com.jalmeren.jalmeren.activities.cmiDevice.service.SenderBLE;
import com.jalmeren.jalmeren.newModel.VitalListModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

public class VitalsDeviceActivity extends AppCompatActivity{
    Activity activity;
    AppCompatImageView imgBack;
    ServiceHandler serviceHandler;
    AppCompatTextView txtTitle, txtSys, txtDia, txtBPPulse, txtSpo2, txtSpoPulse, txtTemp, txtGlucose, txtGluUnit, txtSysTem;
    ImageView imgHeart, imgSpo2Heart;
    LinearLayout layBP, layBpTem;

    /**
     * Last temperature in the unit chosen by Engine ms, which is Fahrenheit when ms is "1"; 0.0f
     * means no reading yet this session, and the 0x212 stop case checks for that before uploading.
     */
    float tempValue;
    /**
     * Both start true and flip to false on the first sample of a BP or SpO2 measurement, so the
     * blinking heart is posted once; the 0x20C result and the 0x211 stop set them back to true.
     */
    boolean firstTemBP = true, firstTemSpo2 = true;
    /**
     * Boxed so that null can mean no sample yet; the 0x203 case fills them from nSpO2 and nPR, and
     * AddVitalsSpo2 sends them.
     */
    Integer spo2Value, spo2PulseValue;
    private BluetoothAdapter mBluetoothAdapter;
    private Resources myResources;

    /**
     * The order matters: find() binds the views that onClick() and the message handler later
     * touch, and initial() starts the scan whose callbacks update them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vitals_device);
        find();
        initial();
        onClick();
    }

    private void find() {
        imgBack = findViewById(R.id.imgBack);
        txtSys = findViewById(R.id.txtSys);
        txtDia = findViewById(R.id.txtDia);
        txtBPPulse = findViewById(R.id.txtBPPulse);
        txtSpo2 = findViewById(R.id.txtSpo2);
        txtSpoPulse = findViewById(R.id.txtSpoPulse);
        txtTemp = findViewById(R.id.txtTemp);
        txtGlucose = findViewById(R.id.txtGlucose);
        txtGluUnit = findViewById(R.id.txtGluUnit);
        txtSysTem = findViewById(R.id.txtSysTem);
        imgHeart = findViewById(R.id.img_heart);
        layBP = findViewById(R.id.layBlood);
        layBpTem = findViewById(R.id.layBloodTem);
        imgSpo2Heart = findViewById(R.id.imgSpo2Heart);
        txtTitle = findViewById(R.id.txtTitle);

        // The string resource is compared as text, so only the exact value "true" tints the title
        // and back arrow with custom_txt_color.
        if (getResources().getString(R.string.setCustomColor).equals("true")) {
            txtTitle.setTextColor(ContextCompat.getColor(this, R.color.custom_txt_color));
            imgBack.setColorFilter(ContextCompat.getColor(this, R.color.custom_txt_color));
        }
    }

    private void onClick() {
        imgBack.setOnClickListener(view -> finish());
    }

    private void initial() {
        // Turns the default adapter on before anything else, so the scan started at the end of
        // initial() has a radio to use; a device without Bluetooth gets null and skips this.
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null != adapter) {
            adapter.enable();
        }
        checkRunTimePermission();
        activity = this;
        // Must exist before any measurement finishes, since every upload in goToService goes
        // through it.
        serviceHandler = new ServiceHandler(this);
        // initBLE() runs before bleScan() so that mManager is set; on a device without an adapter
        // it stays null and bleScan() starts nothing.
        initBLE();
        // Registered before the scan starts, so the first scan broadcasts are caught.
        registerReceiver(mGattUpdateReceiver, BLEManager.makeGattUpdateIntentFilter());
        // The indicator stays up until mGattUpdateReceiver gets any action other than start_scan.
        Engine.getInstance().showLoading(this, "Searching Device");
        bleScan();
    }

    /**
     * Only on API 23 and later, and only when coarse location is missing and the system says a
     * rationale is due, it shows a toast; it does not request the permission itself.
     */
    private void android6_RequestLocation() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(this, "need to open location info for discovering bluetooth device in android", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Reacts to two plain action strings: state_change, whose arg1 extra carries a connection
     * status, and bluetooth_off, which it answers by broadcasting stopDiscovery and then
     * disconnect.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("state_change")) { //connection status
                // The indicator is shown for every status change and is dismissed again only for
                // OPENINGFILE and CONNECTED.
                Engine.getInstance().showLoading(VitalsDeviceActivity.this, "Searching Device");

                String status = intent.getExtras().getString("arg1");
                if (status.equals("OPENINGFILE")) {
                    Engine.getInstance().dismissLoading();
                } else if (status.equals("CONNECTED")) {
                    Engine.getInstance().dismissLoading();
                } else if (status.equals("CONNECTFILE") || status.equals("DISCOVERYED")) {
                    int len = BluetoothCallBack.blueStatus;
                }
            } else if (action.equals("bluetooth_off")) {
                sendBroadcast(new Intent("stopDiscovery"));
                sendBroadcast(new Intent("disconnect"));
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Registered in initial(); a closed screen no longer takes the scan's broadcasts.
        unregisterReceiver(mGattUpdateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the request code that bleScan() uses for ConnectActivity; on a result code of 1,
        // the handler is given to StaticReceive so device messages reach this screen.
        if (requestCode == 0x100 && resultCode == 1) {
            StaticReceive.setmHandler(mHandler);
            Toast.makeText(this, "connect success"
                    , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called only from the 0x20C case when nBPErr is 10; it wraps the three values as vital type 1
     * and hands the record to goToService.
     */
    private void AddVitalsBp(String sys, String dys, String pulse) {
        VitalListModel.VitalsList obj = new VitalListModel.VitalsList();
        obj.setVitalTypeID(1);
        obj.setBloodPressureVitalData(sys, dys, pulse, "", "0", Engine.getInstance().user_iD);
        goToService(obj);
    }

    /**
     * Reads the fields last set by 0x203 rather than parameters, and is called only after 0x211
     * has checked that spo2Value is non-null and non-zero; "" + value turns the Integers into
     * text.
     */
    private void AddVitalsSpo2() {
        VitalListModel.VitalsList obj = new VitalListModel.VitalsList();
        obj.setVitalTypeID(13);
        obj.setPulseOxiMeterVitalData("" + spo2Value, "", Engine.getInstance().user_iD, "" + spo2PulseValue, "");
        goToService(obj);
    }

    /**
     * The unit flag follows Engine ms the same way the 0x205 case does, so "1" goes with a value
     * already converted to Fahrenheit and "0" with a Celsius value.
     */
    private void AddVitalsTemp() {
        VitalListModel.VitalsList obj = new VitalListModel.VitalsList();
        obj.setVitalTypeID(14);
        if (Engine.getInstance().ms.equals("1")) {
            obj.setTemperatureData("" + tempValue, "1", "", Engine.getInstance().user_iD);
        } else {
            obj.setTemperatureData("" + tempValue, "0", "", Engine.getInstance().user_iD);
        }
        goToService(obj);
    }

    /**
     * Takes value and unit from the screen, so what is sent is the text the 0x206 case last
     * displayed, such as "5.6" with "mmol/L".
     */
    private void AddVitalsGlucose() {
        VitalListModel.VitalsList obj = new VitalListModel.VitalsList();
        obj.setVitalTypeID(2);
        obj.setBloodGlucoseVitalData(txtGlucose.getText().toString(), txtGluUnit.getText().toString(), "", "", "false", Engine.getInstance().user_iD);
        goToService(obj);
    }

    /**
     * Shared tail of every upload. It adds the logged-in user id and the current time as epoch
     * milliseconds in decimal text, then shows a loading indicator; both callbacks only dismiss
     * it, so the screen does not change on success or failure.
     */
    private void goToService(VitalListModel.VitalsList obj) {
        obj.setUserID(Engine.getInstance().loginUserId);
        obj.setVitalDate("" + System.currentTimeMillis());
        Engine.getInstance().showLoading(VitalsDeviceActivity.this, Engine.getInstance().setLanguageValue("kMsgLoading"));
        serviceHandler.addVitalList(obj, new DataListener() {
            @Override
            public void onSuccess(Object object) {
                Engine.getInstance().dismissLoading();
            }

            @Override
            public void onFailure(String message) {
                Engine.getInstance().dismissLoading();
            }
        });
    }

    public static final int MSG_FIRMWARE_PROGRAM = 0x215;
    /**
     * Each reading is kept as text in both units, so a unit switch can redisplay it without a new
     * measurement.
     */
    private String mUA_Mgdl, mUA_Mmol, mCHOL_Mgdl, mCHOL_Mmol, mGLU_Mgdl, mGLU_Mmol;
    private boolean bUAMmol, bCHOLUnitMmol;
    private String[] ecgERR;
    private boolean bECGIng = false, bNIBPIng = false, bSpo2Ing = false;

    /**
     * Starts true, matching mmol/L; the 0x206 case overwrites it with the unit the meter reports.
     */
    private boolean bGluUnitMmol = true;


    /**
     * Created on the thread that builds the activity, the main thread, so handleMessage can update
     * views directly; StaticReceive is given this handler as the target for device readings, keyed
     * by msg.what.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x30: // UA value
                    float uaValue = (Float) msg.obj;

                    // Both unit strings are rounded to two decimals with Locale.US, so a dot is
                    // the separator; for example, 168.1 gives "168.10" and "10.00".
                    mUA_Mgdl = String.format(Locale.US, "%.2f", uaValue);
                    mUA_Mmol = String.format(Locale.US, "%.2f", uaValue / 16.81f);
                    break;
                case 0x31: // CHOL value
                    float chol = (Float) msg.obj;

                    mCHOL_Mgdl = String.format(Locale.US, "%.2f", chol);
                    mCHOL_Mmol = String.format(Locale.US, "%.2f", chol / 38.67f);
                    // Sends the stored unit choice to the device again after each reading;
                    // bCHOLUnitMmol starts false, so code 1 is sent unless setCHOLUnit was called
                    // with true.
                    setCHOLUnit(bCHOLUnitMmol);
                    break;
                case 0x35:
                    Toast.makeText(VitalsDeviceActivity.this, "set GLU success", Toast.LENGTH_SHORT).show();
                    break;
                case 0x201:
                    String.valueOf(msg.obj);
                    break;
                case 0x203: { // SpO2 data
                    Bundle data = msg.getData();
                    // Without a probe, the measurement is marked stopped and both fields are
                    // cleared, which setTVtext shows as "--".
                    if (!data.getBoolean("bProbe")) {
                        bSpo2Ing = false;
                        setSPO2("");
                        setSpo2PR("");
                    } else {
                        // Only the first sample of a session posts the blink, one second later;
                        // runSpo2Heart reposts itself from then on.
                        if (firstTemSpo2) {
                            firstTemSpo2 = false;
                            handler.postDelayed(runSpo2Heart, 1000);
                        }
                        Toast.makeText(activity, "Spo2 Measuring", Toast.LENGTH_SHORT).show();
                        bSpo2Ing = true;
                        // Each sample overwrites the stored pair, so the value uploaded at stop is
                        // the last one received before the stop message.
                        spo2Value = data.getInt("nSpO2");
                        spo2PulseValue = data.getInt("nPR");
                        setSPO2("" + data.getInt("nSpO2"));
                        setSpo2PR("" + data.getInt("nPR"));
                    }
                    break;
                }
                case MSG_FIRMWARE_PROGRAM:
                    int result = msg.arg1;
                    break;
                case 0x205: { // Temperature Data
                    Bundle data = msg.getData();
                    // nResultStatus 0 carries a Celsius value in nTmp; 1 and 2 show "L" and "H"
                    // and leave tempValue as it was, so an out-of-range reading alone is not
                    // uploaded when the measurement stops.
                    if (data.getInt("nResultStatus") == 0) {
                        Toast.makeText(activity, "Spo2 Measuring", Toast.LENGTH_SHORT).show();
                        if (Engine.getInstance().ms.equals("1")) {//0 Cel,1 Fah
                            // With ms "1" the reading is converted: for example, 37.0 becomes 98.6
                            // and the field shows "98.6 F"; the unit suffix also keeps setTVtext
                            // from turning 0.0 into "--".
                            tempValue = convertCelciusToFahrenheit(msg.getData().getFloat("nTmp"));
                            setTMP(tempValue + " F");
                        } else {
                            tempValue = msg.getData().getFloat("nTmp");
                            setTMP(tempValue + " C");
                        }
                    } else if (data.getInt("nResultStatus") == 1) {
                        setTMP("L");
                    } else if (data.getInt("nResultStatus") == 2) {
                        setTMP("H");
                    }
                    break;
                }
                case 0x206: // GLU data callback
                    // arg2 0 means the meter reports mmol/L and any other value means mg/dl; in
                    // both branches, arg1 1 and 2 show "L" and "H", and arg1 0 carries the value
                    // as a Float in msg.obj.
                    boolean mmolLtarget = msg.arg2 == 0;

                    if (mmolLtarget) {
                        bGluUnitMmol = true;
                        if (msg.arg1 == 1) {
                            setGLU("L");
                        } else if (msg.arg1 == 2) {
                            setGLU("H");
                        } else if (msg.arg1 == 0) {
                            // The reported unit is stored as is and the other unit is derived; for
                            // example, 5.5 mmol/L gives mGLU_Mgdl "99.0".
                            mGLU_Mmol = String.valueOf((Float) msg.obj);
                            setGLU(mGLU_Mmol);
                            mGLU_Mgdl = switchGLUUnit(false, (Float) msg.obj);
                        }
                        txtGluUnit.setText("mmol/L");
                    } else {
                        bGluUnitMmol = false;
                        if (msg.arg1 == 1) {
                            setGLU("L");
                        } else if (msg.arg1 == 2) {
                            setGLU("H");
                        } else if (msg.arg1 == 0) {
                            mGLU_Mgdl = String.valueOf(((Float) msg.obj));
                            setGLU(mGLU_Mgdl);
                            // Here the reading is in mg/dl, so switchGLUUnit divides; for example,
                            // 99 gives mGLU_Mmol "5.5".
                            mGLU_Mmol = switchGLUUnit(true, (Float) msg.obj);
                        }
                        txtGluUnit.setText("mg/dl");
                    }

                    break;
                case 0x207:
                case 0x208:
                    Toast.makeText(VitalsDeviceActivity.this, R.string.connect_connect_off,
                            Toast.LENGTH_LONG).show();
                    break;
                case 0x209: // ECG status
                    if (msg.arg1 == 0) {
                        bECGIng = true;
                        checkECGStatus(true);
                        // ECG heart rate goes into the blood pressure pulse field, but only while
                        // no SpO2 measurement is running.
                        if (!bSpo2Ing) {
                            setPR("");
                        }
                    } else if (msg.arg1 == 1) {
                        bECGIng = false;
                        checkECGStatus(false);
                    } else if (msg.arg1 == 2) {
                        bECGIng = false;
                        checkECGStatus(false);
                        // 0xFF is mapped to the last entry of ecgERR, so the lookup stays within
                        // the array.
                        if (msg.arg2 == 0xFF) {
                            msg.arg2 = ecgERR.length - 1;
                        }
                        Toast.makeText(VitalsDeviceActivity.this, ecgERR[msg.arg2] + "HR:" + msg.obj, Toast.LENGTH_SHORT).show();
                        if (!bSpo2Ing) {
                            setPR(String.valueOf(msg.obj));
                        }
                    }
                    break;
                case 0x20A: // NIBP status
                    // arg1 1 starts and arg1 2 ends a blood pressure run; writing "0" makes
                    // setTVtext show "--" in those fields.
                    if (msg.arg1 == 1) {
                        bNIBPIng = true;
                        checkNIBPStatus(true);
                        setSYS("0");
                        setDIA("0");
                        setPR("0");
                    } else if (msg.arg1 == 2) {
                        bNIBPIng = false;
                        checkNIBPStatus(false);
                        setSYS("0");
                        setDIA("0");
                    }
                    break;
                case 0x20B: // NIBP pressure while measuring
                    // The first pressure sample of a run swaps the result layout for the live one
                    // and starts the heart blink after two seconds; 0x20C sets firstTemBP back, so
                    // the next run does this again.
                    if (firstTemBP) {
                        firstTemBP = false;
                        layBP.setVisibility(View.GONE);
                        layBpTem.setVisibility(View.VISIBLE);
                        handler.postDelayed(runHeart, 2000);
                        Toast.makeText(activity, "Bp measurement Started", Toast.LENGTH_SHORT).show();
                    }
                    // arg2 is the cuff pressure, shown live in txtSysTem.
                    setSYSTem("" + msg.arg2);
                    break;
                case 0x20C: { // NIBP result
                    // Ends the run: the flag is reset, the blink is cancelled by removing runHeart
                    // from handler, and the result layout is shown again before the values are
                    // read.
                    bNIBPIng = false;
                    firstTemBP = true;
                    handler.removeCallbacks(runHeart);
                    layBP.setVisibility(View.VISIBLE);
                    layBpTem.setVisibility(View.GONE);
                    checkNIBPStatus(false);
                    Bundle data = msg.getData();
                    data.getBoolean("bHR");
                    int pulse = data.getInt("nPulse");
                    int sys = data.getInt("nSYS");
                    int dia = data.getInt("nDIA");
                    data.getInt("nGrade");
                    // Only nBPErr 10 counts as a valid result and is uploaded; for example, sys
                    // 120, dia 80 and pulse 72 are shown and sent as "120", "80" and "72". Any
                    // other code shows "--" in all three fields.
                    if (data.getInt("nBPErr") == 10) {
                        Toast.makeText(activity, "Bp measured successfully", Toast.LENGTH_SHORT).show();
                        setSYS("" + sys);
                        setDIA("" + dia);
                        setPR("" + pulse);
                        AddVitalsBp(String.valueOf(sys), String.valueOf(dia), String.valueOf(pulse));
                    } else {
                        setSYS("0");
                        setDIA("0");
                        setPR("0");
                    }
                    break;
                }
                case 0x20D: // ECG lead-off
                    msg.getData().getBoolean("bLeadoff");
                    break;
                case 0x211: // SpO2 measurement status
                    // arg1 0 or 1 starts a session and 2 or 0xFF ends it; other values are
                    // ignored.
                    if (msg.arg1 == 0 || msg.arg1 == 1) {
                        setSPO2("--");
                        setSpo2PR("--");
                        // Cleared at start, so the stop uploads only a sample of this session.
                        spo2Value = null;
                        spo2PulseValue = null;
                        Toast.makeText(activity, "Spo2 measurement just Started", Toast.LENGTH_SHORT).show();
                    } else if (msg.arg1 == 2 || msg.arg1 == 0xFF) {
                        Toast.makeText(activity, "Spo2 measurement just canceled or Disconnect", Toast.LENGTH_SHORT).show();
                        // Resets the first-sample flag and stops the blink, so the next session
                        // starts a new one.
                        firstTemSpo2 = true;
                        handler.removeCallbacks(runSpo2Heart);
                        // Without a sample of this session the fields keep their "--".
                        if (spo2Value != null) {
                            setSPO2("" + spo2Value);
                            setSpo2PR("" + spo2PulseValue);
                        }
                        // A zero SpO2 reading is not uploaded.
                        if (spo2Value != null && spo2Value.intValue() != 0) {
                            AddVitalsSpo2();
                        }
                    }
                    break;
                case 0x212: // temperature measurement status
                    if (msg.arg1 == 1) {
                        Toast.makeText(activity, "Temperature measurement just Started", Toast.LENGTH_SHORT).show();
                        setTMP("--");
                        // Resetting to 0 lets the stop branch tell whether a value arrived in this
                        // session.
                        tempValue = 0.0f;
                    } else {
                        // Any arg1 other than 1 is treated as the end of the measurement.
                        Toast.makeText(activity, "Temperature measurement just canceled", Toast.LENGTH_SHORT).show();
                        if (tempValue != 0.0f) {
                            AddVitalsTemp();
                        }
                    }
                    break;
                case 0x213: // glucose measurement status
                    // Start clears the field to "--"; any other arg1 ends the measurement and
                    // uploads whatever the field then shows unless it is empty or "--", so an "L"
                    // or "H" from 0x206 also passes this check.
                    if (msg.arg1 == 1) {
                        Toast.makeText(activity, "Glucose measurement just Started", Toast.LENGTH_SHORT).show();
                        setGLU("--");
                    } else {
                        Toast.makeText(activity, "Glucose measurement just canceled", Toast.LENGTH_SHORT).show();
                        if (!TextUtils.isEmpty(txtGlucose.getText().toString())
                                && !txtGlucose.getText().toString().equals("--")) {
                            AddVitalsGlucose();
                        }
                    }
                    break;
            }
        }
    };

    //BGL Conversion methods


    public String switchGLUUnit(boolean isMgdl, float value) {
        // isMgdl says the input is in mg/dl, so the method divides by 18; otherwise it multiplies
        // by 18. For example, (true, 180) gives "10.0" and (false, 10) gives "180.0", both with
        // one decimal and a dot.
        if (isMgdl) {
            return String.format(Locale.US, "%.1f", value / 18f);
        }
        return String.format(Locale.US, "%.1f", value * 18f);
    }

    /**
     * Records the chosen unit and, only when StaticReceive.hasUA is set, tells the device with
     * code 0 for mmol/L or 1 for mg/dl. It then shows the cached string for that unit; an empty
     * cache shows "--" and a null cache leaves the old text.
     */
    private void setGLUUnit(boolean bGluUnitMmol) {
        this.bGluUnitMmol = bGluUnitMmol;
        if (bGluUnitMmol) {
            if (StaticReceive.hasUA) {
                SpotSendCMDThread.SetBeneCheckDevice_Unit(0);
            }

            txtGluUnit.setText("(mmol/L)");
            setGLU(mGLU_Mmol);
        } else {
            if (StaticReceive.hasUA) {
                SpotSendCMDThread.SetBeneCheckDevice_Unit(1);
            }

            txtGluUnit.setText("(mg/dl)");
            setGLU(mGLU_Mgdl);
        }
    }

    /**
     * Unlike setGLUUnit, it sends the unit code to the device without checking
     * StaticReceive.hasUA, and it changes no text.
     */
    private void setCHOLUnit(boolean bCHOLUnitMmol) {
        this.bCHOLUnitMmol = bCHOLUnitMmol;
        if (bCHOLUnitMmol) {
            SpotSendCMDThread.SetBeneCheckDevice_Unit(0);
        } else {
            SpotSendCMDThread.SetBeneCheckDevice_Unit(1);
        }
    }

    private void setSPO2(String val) {
        setTVtext(txtSpo2, val);
    }

    private void setSpo2PR(String val) {
        setTVtext(txtSpoPulse, val);
    }

    private void setPR(String val) {
        setTVtext(txtBPPulse, val);
    }

    private void setSYS(String val) {
        setTVtext(txtSys, val);
    }
    private void setSYSTem(String val) {
        setTVtext(txtSysTem, val);
    }

    private void setDIA(String val) {
        setTVtext(txtDia, val);
    }

    private void setTMP(String val) {
        setTVtext(txtTemp, "" + val);
    }

    private void setGLU(String val) {
        setTVtext(txtGlucose, val);
    }

    /**
     * Every field setter ends here. A null view or value is ignored, and "0", "" and "0.0" all
     * show as "--", so setSYS("0") and setSPO2("") both blank a field; other text, including "0.0
     * F", is shown unchanged.
     */
    private void setTVtext(TextView view, String val) {
        if (view != null && val != null) {
            if (val.equals("0") || val.equals("") || val.equals("0.0")) {
                view.setText("--");
            } else {
                view.setText(val);
            }
        }
    }

    private void checkECGStatus(boolean flg) {

    }

    private void checkNIBPStatus(boolean flg) {

    }

    /**
     * Multiplies by 9/5 and adds 32; for example, 37 gives 98.6 and 0 gives 32.
     */
    private float convertCelciusToFahrenheit(float celsius) {
        return (float) (9 * celsius / 5) + 32;
    }

    /**
     * Inverse of the Celsius conversion; for example, 98.6 gives 37 and 32 gives 0.
     */
    private float convertFahrenheitToCelcius(float fahrenheit) {
        return (float) 5 * (fahrenheit - 32) / 9;
    }


    /**
     * Shared by both blink runnables; each is removed by its own reference, so cancelling one
     * leaves the other running.
     */
    Handler handler = new Handler(Looper.myLooper());
    /**
     * Toggles the BP heart icon and reposts itself every second, so once posted it blinks until
     * the 0x20C case removes it.
     */
    Runnable runHeart = new Runnable() {
        @Override
        public void run() {
            if (imgHeart.getVisibility() == View.VISIBLE) {
                imgHeart.setVisibility(View.GONE);
            } else {
                imgHeart.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(runHeart, 1000);
        }
    };

    /**
     * Same one-second toggle for the SpO2 icon, stopped by the 0x211 end-of-session case.
     */
    Runnable runSpo2Heart = new Runnable() {
        @Override
        public void run() {
            if (imgSpo2Heart.getVisibility() == View.VISIBLE) {
                imgSpo2Heart.setVisibility(View.GONE);
            } else {
                imgSpo2Heart.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(runSpo2Heart, 1000);
        }
    };

    /**
     * Null when the device has no Bluetooth adapter; bleScan() and the GATT receiver check for
     * that.
     */
    private BLEManager mManager;
    /**
     * Selects BLE scanning in bleScan(); when false, bleScan() opens ConnectActivity instead.
     */
    private boolean isBLE = true;
    /**
     * Flipped at the start of every bleScan() call; true means a scan or connection has been
     * started.
     */
    private boolean isConn;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code from checkRunTimePermission(). When location was refused and
        // the system no longer offers a rationale, a dialog that cannot be cancelled offers only a
        // path to this app's settings page.
        if (requestCode == 1344) {
            if ((grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permission Required");
                builder.setCancelable(false);
                builder.setMessage("You have to Allow permission to access user location");
                builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 1001);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * A missing BLE feature only shows a toast and setup continues; the manager is built only when
     * the system returns an adapter, which is enabled first.
     */
    private void initBLE() {
        /* Check whether the device supports Bluetooth LE */
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "BLE is not supported", Toast.LENGTH_SHORT).show();
        }
        // Initializes a Bluetooth adapter.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "error, bluetooth is not supported", Toast.LENGTH_SHORT).show();
        } else {
            mBluetoothAdapter.enable();
            mManager = new BLEManager(this, mBluetoothAdapter);
        }
    }

    /**
     * isConn starts false, so the first call flips it to true and starts a BLE scan. A later call,
     * such as Retry in VitalsDialog, flips it to false, disconnects, and calls itself once to flip
     * back to true and scan again. With no manager the recursion is skipped and isConn stays
     * false, so the next call takes the scan branch.
     */
    private void bleScan() {
        isConn = !isConn;
        if (isConn) {
            if (isBLE) {
                if (null != mManager) {
                    mManager.scanLeDevice(true);
                }
            } else {
                // ConnectActivity is started for a result with request code 0x100, which
                // onActivityResult checks.
                Intent intent = new Intent(this, ConnectActivity.class);
                intent.putExtra("device", 3);
                startActivityForResult(intent, 0x100);
            }
        } else {
            if (isBLE) {
                if (null != mManager) {
                    mManager.disconnect();
                    bleScan();
                }
            }
        }

    }
    /**
     * Handles the action strings broadcast during scanning and connection; it is registered in
     * initial().
     */
    public final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every action except start_scan dismisses the loading indicator, so the indicator
            // stays up while scanning.
            if (!"start_scan".equals(action))
                Engine.getInstance().dismissLoading();

            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {//connected to server
                Toast.makeText(VitalsDeviceActivity.this, "connected success", Toast.LENGTH_SHORT).show();
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {//disconnected from server
                // On disconnect, the manager's service is closed, the Retry dialog is shown, and
                // StaticReceive.StopReceive() is called.
                if (null != mManager)
                    mManager.closeService();

                VitalsDialog();
                StaticReceive.StopReceive();

                Toast.makeText(VitalsDeviceActivity.this, "ACTION_GATT_DISCONNECTED", Toast.LENGTH_SHORT).show();
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Toast.makeText(VitalsDeviceActivity.this, "ACTION_GATT_SERVICES_DISCOVERED", Toast.LENGTH_SHORT).show();
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                Toast.makeText(VitalsDeviceActivity.this, "ACTION_DATA_AVAILABLE", Toast.LENGTH_SHORT).show();
            } else if ("com.example.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE".equals(action)) {
                Toast.makeText(VitalsDeviceActivity.this, "ACTION_SPO2_DATA_AVAILABLE", Toast.LENGTH_SHORT).show();
            } else if ("com.example.bluetooth.le.notification.success".equals(action)) {//get data success
                Toast.makeText(VitalsDeviceActivity.this, "getting data", Toast.LENGTH_SHORT).show();
                // Readings start here: the reader and sender both wrap BLEManager.mBleHelper, and
                // mHandler is passed as the target for device messages handled by the switch
                // above.
                StaticReceive.startBLEReceive(VitalsDeviceActivity.this, new ReaderBLE(BLEManager.mBleHelper), new SenderBLE(BLEManager.mBleHelper), mHandler);
            } else if ("find_device".equals(action)) {
                Toast.makeText(VitalsDeviceActivity.this, "ACTION_FIND_DEVICE", Toast.LENGTH_SHORT).show();
            } else if ("search_timeout".equals(action)) {
                // A scan that finds nothing offers the same choice between Retry and leaving the
                // screen.
                VitalsDialog();
                Toast.makeText(VitalsDeviceActivity.this, "ACTION_SEARCH_TIME_OUT", Toast.LENGTH_SHORT).show();
            } else if ("start_scan".equals(action)) {
                Toast.makeText(VitalsDeviceActivity.this, "ACTION_START_SCAN", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Only on API 23 and later, and only if fine location is missing, it requests that permission
     * with code 1344, which onRequestPermissionsResult handles; the answer arrives after initial()
     * has gone on to start the scan.
     */
    public void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!EasyPermissions.hasPermissions(this, permissionArrays)) {
                // permission not granted ,request it.
                shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1344);
            }
        }
    }

    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    private void showMissingPermissionError() {
    }

    /**
     * Prompt that cannot be cancelled, shown on disconnect or search timeout: Retry dismisses it,
     * shows the loading indicator and calls bleScan() again, and Cancel closes the screen.
     */
    private void VitalsDialog() {

        final Dialog dialog = new Dialog(VitalsDeviceActivity.this, R.style.borderless_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.ios_like_alert);
        TextView tvAlertHead = dialog.findViewById(R.id.tvalerthead);
        TextView tvAlertCont = dialog.findViewById(R.id.tvalertcontent);
        tvAlertHead.setText("Alert");
        tvAlertCont.setText(Engine.getInstance().setLanguageValue("kTurnedOffBtlDevice"));

        TextView tvOk = dialog.findViewById(R.id.btnOk);
        TextView tvCancel = dialog.findViewById(R.id.btnCancel);

        tvOk.setText("Retry");
        tvOk.setOnClickListener(view -> {
            dialog.dismiss();
            Engine.getInstance().showLoading(VitalsDeviceActivity.this, "Searching Device");
            bleScan();
        });
        tvCancel.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

}
