/*
 * Fetches the user's charges through ApiClient, using the user_iD preference that OemMain stores,
 * and fills a plain ListView with one three-line string per charge. A loading indicator is shown
 * before the request and dismissed in both callbacks. An unsuccessful response, or one without a
 * list, still produces an empty adapter and the empty-state text, while a network failure only
 * shows a toast. The BaseNewView hooks for permission, date, height, weight and clinic entries
 * have empty bodies here.
 */
package com.jalmeren.jalmeren.banglalink;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalmeren.jalmeren.HandlingServices.ApiClient;
import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receipts: the visit and plan payments the backend recorded for the user, newest first (date,
 * what for, amount).
 */
public class TransactionDetails extends BaseNewView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_list);
        title.setText(Engine.getInstance().getLocalizedString("kReceipts", "Receipts"));
        final ListView listView = (ListView) findViewById(R.id.list);
        final TextView empty = (TextView) findViewById(R.id.empty);
        showLoading(Engine.getInstance().getLocalizedString("kMsgLoading", "Loading..."));
        // Retrofit on Android delivers both callbacks on the main thread, so the views are updated
        // directly.
        ApiClient.buildService(this).getCharges(restorePreferences("user_iD")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissLoading();
                List<String> rows = new ArrayList<>();
                if (response.isSuccessful() && response.body() != null && response.body().has("list")) {
                    for (JsonElement element : response.body().getAsJsonArray("list")) {
                        JsonObject charge = element.getAsJsonObject();
                        String amount = text(charge, "amount");
                        // Each row is date, description and amount joined by line breaks. created
                        // is read as epoch milliseconds and formatted in the device locale. An
                        // amount such as "12.5" becomes "12.50"; US format keeps the decimal mark
                        // a point, and a missing amount leaves the third line empty.
                        rows.add(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(charge.get("created").getAsLong()))
                                + "\n" + text(charge, "description")
                                + "\n" + (amount.isEmpty() ? "" : String.format(Locale.US, "%.2f", Double.parseDouble(amount))));
                    }
                }
                // The adapter is replaced even when rows is empty, which clears any earlier list.
                listView.setAdapter(new ArrayAdapter<>(TransactionDetails.this, android.R.layout.simple_list_item_1, rows));
                empty.setText(Engine.getInstance().getLocalizedString("kNoReceipts", "No receipts yet."));
                empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissLoading();
                Toast.makeText(TransactionDetails.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static String text(JsonObject o, String name) {
        // A missing field or a JSON null gives empty text instead of throwing.
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    @Override
    protected void permission(String perm) {
    }

    @Override
    protected void handleDateEntry(Calendar calendar) {
    }

    @Override
    protected void handleHeightEntry(String time) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }

    @Override
    protected void clinicreaded(String clinicid) {
    }
}
