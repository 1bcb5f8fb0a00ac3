/*
 * Sets up the temperature entry form: it inflates the temperature layout, keeps the
 * Celsius/Fahrenheit radio buttons and puts localized text on the three labels. The concrete
 * subclass reads and fills the fields and calls setMeasurementSystem to preselect a unit. The date
 * row follows AddVitalsView, through handleDateEntry.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;

/**
 * Form of a temperature reading: value, Celsius/Fahrenheit choice, date and note.
 */
public abstract class AddTemperatureView extends AddVitalsView {

    /**
     * Both buttons are set only after setContentView in onCreate, so setMeasurementSystem must not
     * be called before that.
     */
    protected RadioButton celsius;
    protected RadioButton fahrenheit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vitals_add_temperature);
        celsius = (RadioButton) findViewById(R.id.celsius);
        fahrenheit = (RadioButton) findViewById(R.id.fahrenheit);
        Engine engine = Engine.getInstance();
        ((TextView) findViewById(R.id.temperatureLabel)).setText(engine.getLocalizedString("kTemperature", "Temperature"));
        ((TextView) findViewById(R.id.dateLabel)).setText(engine.getLocalizedString("kDate", "Date"));
        ((TextView) findViewById(R.id.notesLabel)).setText(engine.getLocalizedString("kNotes", "Notes"));
    }

    /** "0" selects Celsius, "1" Fahrenheit. */
    protected void setMeasurementSystem(String system) {
        // Only the exact string "1" picks Fahrenheit. Null, "0" or any other value falls back to
        // Celsius, and one of the two buttons always ends up checked.
        if ("1".equals(system)) {
            fahrenheit.setChecked(true);
        } else {
            celsius.setChecked(true);
        }
    }
}
