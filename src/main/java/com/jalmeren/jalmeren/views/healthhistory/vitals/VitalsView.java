/*
 * Builds the vital-sign menu as one table of twelve fixed rows. Each row's title comes from Engine
 * by key, with English text passed alongside. The subclass then maps a tapped row's position to
 * its screen.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * The list of vital signs. The subclass sets the content view and then calls initialize(); the rows
 * are in the order of the subclass's click handler.
 */
public abstract class VitalsView extends BaseNewView {

    /**
     * Null until initialize() runs; the cast fails if the layout's tableView is not a UITableView.
     */
    protected UITableView tableView;

    protected void initialize() {
        tableView = (UITableView) findViewById(R.id.tableView);
        // Clearing first means that calling initialize() a second time rebuilds the twelve rows
        // instead of adding twelve more.
        tableView.clear();
        Engine engine = Engine.getInstance();
        // Row positions follow the order of these calls: Blood Pressure is position 0, Cholesterol
        // 3 and Height 11, so moving a line here shifts every position after it.
        tableView.addBasicItem(new BasicItem(engine.getLocalizedString("kBloodPressure", "Blood Pressure")));
        tableView.addBasicItem(new BasicItem(engine.getLocalizedString("kPulseOximeter", "Pulse Oximeter")));
        tableView.addBasicItem(new BasicItem(engine.getLocalizedString("kDiabetesManagement", "Diabetes Management")));
        tableView.addBasicItem(new BasicItem(engine.getLocalizedString("kCholesterol", "Cholesterol")));
        tableView.addBasicItem(new BasicItem(engine.getLocalizedString("kTemperature", "Temperature")));
        tableView.addBasicItem(new BasicItem(engine.getLocalizedString("kProtimeINR", "Protime/INR")));
        tableView.addBasicItem(new BasicItem(engine.getLocalizedString("kSleepingPatterns", "Sleeping Patterns")));
        tableView.addBasicItem(new BasicItem(engine.getLocalizedString("kEmotions", "Emotions")));
        tableView.addBasicItem(new BasicItem(engine.getLocalizedString("kAsthmaTriggers", "Asthma Triggers")));
        tableView.addBasicItem(new BasicItem(engine.getLocalizedString("kBodyMeasurement", "Body Measurement")));
        tableView.addBasicItem(new BasicItem(engine.getLocalizedString("kWeightBMI", "Weight/BMI")));
        tableView.addBasicItem(new BasicItem(engine.getLocalizedString("kHeight", "Height")));
        // The rows show only after commit(), so every row must be added before this call.
        tableView.commit();
    }
}
