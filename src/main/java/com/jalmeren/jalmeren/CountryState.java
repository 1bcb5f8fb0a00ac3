/*
 * Lets the user pick one value from a list chosen by the starting intent's extras, or several
 * values in notification mode, and hands the pick back as the activity result. The mode decides
 * how allItems is filled: from resources, from the platform, from preferences, or from
 * ServiceHandler calls that show progress until they answer. filter copies matching rows into
 * shownItems, which the adapter draws. checkedValues marks the current value and, in notification
 * mode, collects the toggled channels. A row tap reaches countryvalue through the adapter, and
 * countryvalue builds the result and closes the screen.
 */
package com.jalmeren.jalmeren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmeren.jalmeren.HandlingServices.DataListener;
import com.jalmeren.jalmeren.HandlingServices.ServiceHandler;
import com.jalmeren.jalmeren.activities.CountryInterface;
import com.jalmeren.jalmeren.model.ClinicDetails;
import com.jalmeren.jalmeren.model.Subscriptions;
import com.jalmeren.jalmeren.model.SubscriptionsModel;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * The list picker the profile and registration screens open with startActivityForResult. The
 * extras choose the list:
 * <ul>
 * <li>"isState" true: US states; "isState" false (or nothing else): countries;</li>
 * <li>"isNationalities": nationalities; "isTimeZone": time zones; "isCompanyCode": the clinic's
 * company codes (preference "codesCompanyCodes") and "None";</li>
 * <li>"isnotification": the notification channels Email, Push and SMS, several at once, answered
 * with result code 129;</li>
 * <li>"issubscription": the clinic's active plans ("clininId", "userId", "companyCodes") and "no
 * subscription" (id -1), answered with result code 548 and "id" and "percentage";</li>
 * <li>"ispractise" / "isClinicSelection": the practices of the main clinic (Engine's
 * multiClinicOrder), answered with the clinic's "id" and its visit settings.</li>
 * </ul>
 * "selected" marks the current value. The chosen name comes back as "state"; leaving without a
 * choice answers RESULT_CANCELED with an empty "state".
 */
public class CountryState extends Activity implements CountryInterface {

    /**
     * Result code of the multi-choice notification answer. Callers compare against it instead of
     * RESULT_OK.
     */
    public static final int RESULT_NOTIFICATION = 129;
    /**
     * Result code of a plan choice. The intent also carries the plan's "id" and "percentage".
     */
    public static final int RESULT_SUBSCRIPTION = 548;

    /**
     * One mode per screen, fixed in onCreate. It picks the title, the loader, the answer format,
     * and whether search and Done are shown.
     */
    private enum Mode {STATE, COUNTRY, NATIONALITY, TIME_ZONE, COMPANY_CODE, NOTIFICATION, SUBSCRIPTION, CLINIC}

    /** One row: the shown name, the value answered, an optional second line, and extras. */
    private static class Item {
        final String name;
        final String value;
        final String detail;
        /**
         * Carried into the result intent as-is. Subscription rows fill in "percentage", and
         * practice rows fill in their visit settings.
         */
        final Bundle extras = new Bundle();

        Item(String name, String value, String detail) {
            this.name = name;
            this.value = value;
            this.detail = detail;
        }
    }

    /**
     * Read by every step after onCreate, so it must be set before loadItems runs.
     */
    private Mode mode;
    private String selected;
    /**
     * Every row the mode loaded, in display order. It is only appended to, so a row never leaves
     * once loaded.
     */
    private final List<Item> allItems = new ArrayList<>();
    /**
     * The rows matching the search text, and the list the adapter and tap positions index into.
     * filter rebuilds it.
     */
    private final List<Item> shownItems = new ArrayList<>();
    /**
     * Holds values or names shown with a check mark. Outside notification mode it holds at most
     * the trimmed "selected".
     */
    private final Set<String> checkedValues = new HashSet<>();
    private ItemAdapter adapter;
    private ListView listView;
    private TextView txtEmpty;
    private ProgressBar progressBar;
    private ServiceHandler serviceHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_state);
        // Any way out without a choice answers an empty "state", which the callers ignore.
        setResult(RESULT_CANCELED, new Intent().putExtra("state", ""));

        Intent intent = getIntent();
        // Must run before the title, button and search visibility below, because all of them
        // depend on the mode.
        mode = modeOf(intent);
        selected = intent.getStringExtra("selected");
        serviceHandler = new ServiceHandler(this);

        TextView title = (TextView) findViewById(R.id.txtCountryStateTitle);
        title.setText(titleOf(mode));
        findViewById(R.id.txtCountryStateBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView done = (TextView) findViewById(R.id.txtCountryStateDone);
        done.setText(Engine.getInstance().getLocalizedString("kDone", getString(R.string.country_state_done)));
        // Only notification mode needs a confirm step, because taps there toggle rows instead of
        // answering.
        done.setVisibility(mode == Mode.NOTIFICATION ? View.VISIBLE : View.GONE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerNotification();
            }
        });

        listView = (ListView) findViewById(R.id.lvCountryState);
        txtEmpty = (TextView) findViewById(R.id.txtCountryStateEmpty);
        txtEmpty.setText(Engine.getInstance().getLocalizedString("kNoResultsFound", getString(R.string.country_state_empty)));
        progressBar = (ProgressBar) findViewById(R.id.pbCountryState);
        adapter = new ItemAdapter(this, this);
        listView.setAdapter(adapter);

        EditText search = (EditText) findViewById(R.id.edtCountryStateSearch);
        search.setHint(Engine.getInstance().getLocalizedString("kSearch", getString(R.string.country_state_search)));
        // Search appears only for the long fixed lists. The short or fetched lists show the whole
        // list.
        boolean longList = mode == Mode.COUNTRY || mode == Mode.NATIONALITY || mode == Mode.TIME_ZONE
                || mode == Mode.STATE;
        search.setVisibility(longList ? View.VISIBLE : View.GONE);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reruns on every keystroke and always starts from allItems, so deleting
                // characters brings rows back.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Comes last because the loaders write to the adapter, the progress bar and the empty text
        // found above.
        loadItems();
    }

    private static Mode modeOf(Intent intent) {
        // The checks run in this order, so when several flags are set the first match wins. For
        // example, "issubscription" with "isState" gives SUBSCRIPTION.
        if (intent.getBooleanExtra("issubscription", false)) return Mode.SUBSCRIPTION;
        if (intent.getBooleanExtra("isnotification", false)) return Mode.NOTIFICATION;
        if (intent.getBooleanExtra("ispractise", false) || intent.getBooleanExtra("isClinicSelection", false))
            return Mode.CLINIC;
        if (intent.hasExtra("isNationalities")) return Mode.NATIONALITY;
        if (intent.getBooleanExtra("isTimeZone", false)) return Mode.TIME_ZONE;
        if (intent.getBooleanExtra("isCompanyCode", false)) return Mode.COMPANY_CODE;
        if (intent.getBooleanExtra("isState", false)) return Mode.STATE;
        return Mode.COUNTRY;
    }

    /**
     * Each title takes the Engine's localized text for its key and falls back to the string
     * resource.
     */
    private String titleOf(Mode mode) {
        Engine engine = Engine.getInstance();
        switch (mode) {
            case STATE:
                return engine.getLocalizedString("kState", getString(R.string.country_state_title_state));
            case NATIONALITY:
                return engine.getLocalizedString("kNationality", getString(R.string.country_state_title_nationality));
            case TIME_ZONE:
                return engine.getLocalizedString("kTimeZone", getString(R.string.country_state_title_time_zone));
            case COMPANY_CODE:
                return engine.getLocalizedString("kCompanyCode", getString(R.string.country_state_title_company_code));
            case NOTIFICATION:
                return engine.getLocalizedString("kNotifications", getString(R.string.country_state_title_notification));
            case SUBSCRIPTION:
                return engine.getLocalizedString("kSubscription", getString(R.string.country_state_title_subscription));
            case CLINIC:
                return engine.getLocalizedString("kSelectPractice", getString(R.string.country_state_title_clinic));
            default:
                return engine.getLocalizedString("kCountry", getString(R.string.country_state_title_country));
        }
    }

    private void loadItems() {
        switch (mode) {
            case STATE:
                for (String state : getResources().getStringArray(R.array.country_state_us_states)) {
                    allItems.add(new Item(state, state, null));
                }
                break;
            case COUNTRY:
                addCountries();
                break;
            case NATIONALITY:
                for (String nationality : getResources().getStringArray(R.array.country_state_nationalities)) {
                    allItems.add(new Item(nationality, nationality, null));
                }
                break;
            case TIME_ZONE:
                addTimeZones();
                break;
            case COMPANY_CODE:
                addCompanyCodes();
                break;
            case NOTIFICATION:
                addNotificationChannels();
                break;
            case SUBSCRIPTION:
                loadSubscriptions();
                // The two fetched modes return here. Their callbacks add the items and call
                // showItems themselves once data arrives.
                return;
            case CLINIC:
                loadClinics();
                return;
        }
        // Notification mode builds its checked set while loading. The others mark the one current
        // value, trimmed so that " Texas " matches "Texas".
        if (mode != Mode.NOTIFICATION && !TextUtils.isEmpty(selected)) {
            checkedValues.add(selected.trim());
        }
        showItems();
    }

    private void addCountries() {
        List<String> names = new ArrayList<>();
        // Each two-letter ISO code is turned into an English display name. Empty names are
        // skipped, and a name shared by two codes is listed once.
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
            if (!TextUtils.isEmpty(name) && !names.contains(name)) {
                names.add(name);
            }
        }
        // Ignoring case keeps names that differ only in case next to each other.
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        for (String name : names) {
            allItems.add(new Item(name, name, null));
        }
    }

    private void addTimeZones() {
        List<String> ids = new ArrayList<>();
        for (String id : TimeZone.getAvailableIDs()) {
            // Region/City ids only; the Etc/ and SystemV/ aliases and bare abbreviations are left out.
            if (id.contains("/") && !id.startsWith("Etc/") && !id.startsWith("SystemV/")) {
                ids.add(id);
            }
        }
        Collections.sort(ids);
        for (String id : ids) {
            // The second line shows each zone's offset at the current moment.
            allItems.add(new Item(id, id, gmtOffset(TimeZone.getTimeZone(id))));
        }
    }

    private static String gmtOffset(TimeZone zone) {
        // Taken at the current time, so daylight saving moves it. For example, -12600000 ms
        // becomes -210 minutes, then '-' and 210, then hours 3 and minutes 30, giving "GMT-03:30".
        int minutes = zone.getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format(Locale.ENGLISH, "GMT%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }

    private void addCompanyCodes() {
        String none = Engine.getInstance().getLocalizedString("kNone", getString(R.string.country_state_none));
        // Shown under its localized label but always answered as the literal "None", and always
        // the first row.
        allItems.add(new Item(none, "None", null));
        String codes = preference("codesCompanyCodes");
        // The clinic keeps its codes as one text, separated by commas, semicolons or new lines.
        for (String code : codes.split("[,;\\n\\[\\]\"]+")) {
            String trimmed = code.trim();
            // Any "None" in the stored text is skipped, whatever its case, so the fixed first row
            // is not duplicated.
            if (!trimmed.isEmpty() && !"None".equalsIgnoreCase(trimmed)) {
                allItems.add(new Item(trimmed, trimmed, null));
            }
        }
    }

    private void addNotificationChannels() {
        // The profile screens read the answer by looking for these words.
        for (String channel : new String[]{"Email", "Push", "SMS"}) {
            allItems.add(new Item(channel, channel, null));
            // Checked by substring, so a previous answer like "Email SMS" checks Email and SMS.
            if (selected != null && selected.contains(channel)) {
                checkedValues.add(channel);
            }
        }
        showItems();
    }

    private void loadSubscriptions() {
        Intent intent = getIntent();
        // An explicit extra wins even when its value is null. Only a missing extra falls back to
        // the stored preference.
        String clinicId = intent.hasExtra("clininId") ? intent.getStringExtra("clininId") : preference("clinicID");
        String userId = intent.hasExtra("userId") ? intent.getStringExtra("userId") : preference("user_iD");
        String companyCode = intent.getStringExtra("companyCodes");
        if (TextUtils.isEmpty(companyCode)) {
            // "None" is sent when no company code is given.
            companyCode = "None";
        }
        showProgress(true);
        serviceHandler.getSubscriptions(clinicId, userId, companyCode, new DataListener() {
            @Override
            public void onSuccess(Object data) {
                showProgress(false);
                SubscriptionsModel model = (SubscriptionsModel) data;
                if (model != null && model.getList() != null) {
                    for (Subscriptions plan : model.getList()) {
                        // Inactive plans and plans without an id are left out. The row's answer
                        // value is the id as text.
                        if (plan.isActive() && plan.getId() != null) {
                            Item item = new Item(plan.getName(), String.valueOf(plan.getId()), discountText(plan.getPercentDiscount()));
                            item.extras.putString("percentage", plan.getPercentDiscount());
                            allItems.add(item);
                        }
                    }
                }
                // Id -1 stands for no plan: skipping at registration, unsubscribing in the profile.
                if (!getIntent().getBooleanExtra("noSubscription", false)) {
                    // Uses the language value for "kNoSubscription" when it is not empty,
                    // otherwise the string resource.
                    Item none = new Item(Engine.getInstance().setLanguageValue("kNoSubscription").isEmpty()
                            ? getString(R.string.country_state_no_subscription)
                            : Engine.getInstance().setLanguageValue("kNoSubscription"), "-1", null);
                    none.extras.putString("percentage", "0");
                    allItems.add(none);
                }
                showItems();
            }

            @Override
            public void onFailure(String error) {
                showProgress(false);
                // Shows whatever loaded, usually nothing. Then the server's message, if any,
                // replaces the "no results" text.
                showItems();
                if (!TextUtils.isEmpty(error)) {
                    txtEmpty.setText(error);
                }
            }
        });
    }

    /**
     * Returns null for an empty, zero or non-numeric percentage, which leaves the row without a
     * second line. For example, "15" gives "15% " followed by the localized word for discount,
     * while "0.0" and "abc" give nothing.
     */
    private String discountText(String percent) {
        if (TextUtils.isEmpty(percent)) {
            return null;
        }
        try {
            if (Double.parseDouble(percent) == 0) {
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return percent + "% " + Engine.getInstance().getLocalizedString("kDiscount", getString(R.string.country_state_discount));
    }

    /** Reads each practice of Engine's multiClinicOrder (or the user's clinic) in order. */
    private void loadClinics() {
        // The ids are trimmed and kept once each in their first order. With no order, the stored
        // clinicID is the only practice, and with neither the screen shows the empty list.
        final List<String> ids = new ArrayList<>();
        List<String> order = Engine.getInstance().multiClinicOrder;
        if (order != null) {
            for (String id : order) {
                if (!TextUtils.isEmpty(id) && !ids.contains(id.trim())) {
                    ids.add(id.trim());
                }
            }
        }
        if (ids.isEmpty() && !preference("clinicID").isEmpty()) {
            ids.add(preference("clinicID"));
        }
        if (ids.isEmpty()) {
            showItems();
            return;
        }
        // Each reply fills its own slot, so rows keep the order of the ids whatever order the
        // replies arrive in.
        final Item[] loaded = new Item[ids.size()];
        // A one-element array so the callbacks can count down. The list is built only after every
        // call has answered.
        final int[] pending = {ids.size()};
        showProgress(true);
        for (int i = 0; i < ids.size(); i++) {
            final int index = i;
            final String clinicId = ids.get(i);
            serviceHandler.getClinicShort(clinicId, new DataListener() {
                @Override
                public void onSuccess(Object data) {
                    loaded[index] = clinicItem(clinicId, (ClinicDetails) data);
                    done();
                }

                @Override
                public void onFailure(String error) {
                    // A failed practice still counts down but leaves its slot null. For example,
                    // with three ids where the second fails, the first and third are shown.
                    done();
                }

                private void done() {
                    pending[0]--;
                    if (pending[0] == 0) {
                        showProgress(false);
                        for (Item item : loaded) {
                            if (item != null) {
                                allItems.add(item);
                            }
                        }
                        // Added only once the practices are loaded, so the mark and the scroll in
                        // showItems find their row.
                        if (!TextUtils.isEmpty(selected)) {
                            checkedValues.add(selected.trim());
                        }
                        showItems();
                    }
                }
            });
        }
    }

    /** The clinic's name and the visit settings the callers pass on, from its config JSON. */
    private Item clinicItem(String clinicId, ClinicDetails details) {
        // The clinic id is the fallback name when the config has no name or cannot be read.
        String name = clinicId;
        Item item;
        try {
            // The config is a JSON text. Its settings may sit at the top level or inside a
            // "config" object.
            JSONObject config = new JSONObject(details.getClinicConfig());
            if (config.has("config")) {
                config = config.getJSONObject("config");
            }
            if (!config.optString("name").isEmpty()) {
                name = config.optString("name");
            }
            item = new Item(name, clinicId, null);
            JSONObject payment = new JSONObject();
            if (config.has("payment")) {
                Object value = config.get("payment");
                // "payment" may be an object or a text that holds JSON, and either form is read.
                payment = value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
            }
            if (payment.has("asyncChargeEnabled")) {
                item.extras.putBoolean("asyncChargeEnabled", payment.getBoolean("asyncChargeEnabled"));
            }
            if (payment.has("asyncCharge")) {
                item.extras.putString("asyncCharge", payment.getString("asyncCharge"));
            }
            if (payment.has("callBackEnabled")) {
                item.extras.putBoolean("callBackEnabled", payment.getBoolean("callBackEnabled"));
            }
            if (payment.has("callBackFee")) {
                item.extras.putString("callBackFee", payment.getString("callBackFee"));
            }
            if (config.has("enableCallBack")) {
                item.extras.putBoolean("callBackMode", config.getBoolean("enableCallBack"));
            }
            if (config.has("EmployerFreeService")) {
                item.extras.putBoolean("Clinic_EmployerFreeService", config.getBoolean("EmployerFreeService"));
            }
            if (config.has("ePrescriptionType")) {
                item.extras.putInt("Clinic_ePrescriptionType", config.getInt("ePrescriptionType"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            item = new Item(name, clinicId, null);
        }
        return item;
    }

    private String preference(String key) {
        try {
            // Mode 0 is the private mode. A missing key or any failure gives "", so callers test
            // isEmpty and never null.
            SharedPreferences preferences = getSharedPreferences("user", 0);
            return preferences.getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Keeps "no results" hidden while a load is running. filter shows it again only once
            // the progress bar is gone.
            txtEmpty.setVisibility(View.GONE);
        }
    }

    private void showItems() {
        // Starts from the full list, whatever the search box holds.
        filter("");
        // Scrolls the current value into view.
        for (int i = 0; i < shownItems.size(); i++) {
            // Compares both value and name, because "selected" may hold either one.
            if (checkedValues.contains(shownItems.get(i).value) || checkedValues.contains(shownItems.get(i).name)) {
                // Leaves up to two rows above the current one visible. A match at row 1 scrolls to
                // 0, and one at row 10 scrolls to 8.
                listView.setSelection(Math.max(0, i - 2));
                break;
            }
        }
    }

    private void filter(String text) {
        String query = text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
        shownItems.clear();
        for (Item item : allItems) {
            // Only the shown name is searched, by case-insensitive substring in the device locale.
            // An empty or blank query keeps every row.
            if (query.isEmpty() || item.name.toLowerCase(Locale.getDefault()).contains(query)) {
                shownItems.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        txtEmpty.setVisibility(shownItems.isEmpty() && progressBar.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /** A row was tapped (from the list adapter). */
    @Override
    public void countryvalue(String name, String value, int position) {
        // Guards against a position outside the current filtered list.
        if (position < 0 || position >= shownItems.size()) {
            return;
        }
        Item item = shownItems.get(position);
        if (mode == Mode.NOTIFICATION) {
            // Toggles the value: removing it when present, adding it otherwise. Nothing is
            // answered until Done is tapped.
            if (!checkedValues.remove(value)) {
                checkedValues.add(value);
            }
            adapter.notifyDataSetChanged();
            return;
        }
        Intent data = new Intent();
        // The extras go in first so that "state", written afterwards, always wins over an extra
        // with that name.
        data.putExtras(item.extras);
        data.putExtra("state", value);
        if (mode == Mode.SUBSCRIPTION) {
            // Subscription and practice answers return the shown name as "state" and the answer
            // value as "id".
            data.putExtra("state", name);
            data.putExtra("id", value);
            setResult(RESULT_SUBSCRIPTION, data);
        } else if (mode == Mode.CLINIC) {
            data.putExtra("state", name);
            data.putExtra("id", value);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void answerNotification() {
        StringBuilder text = new StringBuilder();
        // Walks allItems, not the set, so the answer keeps the list order whatever order the taps
        // came in. For example, checking SMS then Email gives "Email SMS", and checking none gives
        // "".
        for (Item item : allItems) {
            if (checkedValues.contains(item.value)) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(item.value);
            }
        }
        setResult(RESULT_NOTIFICATION, new Intent().putExtra("state", text.toString()));
        finish();
    }

    private class ItemAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        /**
         * The activity itself, so a row tap reaches countryvalue.
         */
        private final CountryInterface listener;

        ItemAdapter(Context context, CountryInterface listener) {
            this.inflater = LayoutInflater.from(context);
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return shownItems.size();
        }

        @Override
        public Object getItem(int position) {
            return shownItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one. Every field is set below, so nothing
            // from the row's previous item remains.
            View row = convertView != null ? convertView : inflater.inflate(R.layout.country_state_item, parent, false);
            final Item item = shownItems.get(position);
            TextView name = (TextView) row.findViewById(R.id.txtCountryStateName);
            TextView detail = (TextView) row.findViewById(R.id.txtCountryStateDetail);
            TextView check = (TextView) row.findViewById(R.id.txtCountryStateCheck);
            name.setText(item.name);
            detail.setText(item.detail != null ? item.detail : "");
            detail.setVisibility(item.detail != null ? View.VISIBLE : View.GONE);
            boolean checked = checkedValues.contains(item.value) || checkedValues.contains(item.name);
            // INVISIBLE instead of GONE keeps the check column's space, so names line up whether
            // checked or not.
            check.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position within shownItems, which countryvalue uses to find the
                    // row's extras.
                    listener.countryvalue(item.name, item.value, position);
                }
            });
            return row;
        }
    }
}
