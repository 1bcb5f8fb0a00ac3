/*
 * Finds the six link buttons of the more_information layout and gives each its localized title.
 * The three entry handlers that BaseView asks for do nothing here. All six buttons are looked up
 * and titled even when a subclass later hides some of them, so every id must be present in the
 * layout.
 */
package com.jalmeren.jalmeren.views.medications;

import android.os.Bundle;

import br.com.dina.ui.widget.UIButton;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * One medication's links, one button each: drug information, FDA report, price search, GoodRx,
 * Walgreens refill and the pharmacy saving card. The subclass decides which show and what they do.
 */
public abstract class MoreInformationView extends BaseView {

    protected UIButton drugInformation;
    protected UIButton reportToFDA;
    protected UIButton priceSearch;
    protected UIButton goodrx;
    protected UIButton refillWalgreens;
    /**
     * The field name keeps the layout id's underscore style, unlike its siblings.
     */
    protected UIButton pharmacy_pres_uib;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because the six lookups below search this layout.
        setContentView(R.layout.more_information);
        drugInformation = (UIButton) findViewById(R.id.drug_information_uib);
        reportToFDA = (UIButton) findViewById(R.id.report_to_fda_uib);
        priceSearch = (UIButton) findViewById(R.id.price_search_uib);
        goodrx = (UIButton) findViewById(R.id.goodrx_uib);
        refillWalgreens = (UIButton) findViewById(R.id.refill_walgreens_uib);
        pharmacy_pres_uib = (UIButton) findViewById(R.id.pharmacy_pres_uib);

        // Each title is read from Engine by key, with English text passed alongside, so renaming a
        // key changes only which translation is shown.
        drugInformation.setTitle(Engine.getInstance().getLocalizedString("kTextDrugInformation", "Drug Information"));
        reportToFDA.setTitle(Engine.getInstance().getLocalizedString("kTextReportToFDA", "Report to FDA"));
        priceSearch.setTitle(Engine.getInstance().getLocalizedString("kTextPriceSearch", "Price Search"));
        goodrx.setTitle(Engine.getInstance().getLocalizedString("kTextGoodRx", "GoodRx Prices"));
        refillWalgreens.setTitle(Engine.getInstance().getLocalizedString("kTextRefillAtWalgreens", "Refill at Walgreens"));
        pharmacy_pres_uib.setTitle(Engine.getInstance().getLocalizedString("kTextPrescriptionSavingCard", "Prescription Saving Card"));
    }

    /**
     * This screen has no date, height or weight entry, so a call to any of these three handlers
     * does nothing.
     */
    @Override
    protected void handleDateEntry(Calendar calendar) {
    }

    @Override
    protected void handleHeightEntry(String height) {
    }

    @Override
    protected void handleWeightEntry(String weight) {
    }
}
