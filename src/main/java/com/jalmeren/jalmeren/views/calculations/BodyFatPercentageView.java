/*
 * Estimates body fat percentage from gender, weight and tape measurements and shows it with a
 * colored, localized fitness category. onCreate inflates the layout and find() binds the widgets.
 * handleGender reads the checked gender, recalculates when checkForAllParams finds every field
 * that gender needs filled in, then shows or hides the wrist, hips and forearm rows.
 * calculateBodyFat converts metric input to pounds and inches when isMetric() is true, applies a
 * gender-specific lean-mass formula and maps the percentage to a band. setGender only sets the
 * radio buttons from a "0" or "1" code.
 */
package com.jalmeren.jalmeren.views.calculations;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalmeren.jalmeren.activities.BaseNewView;
import com.jalmeren.jalmeren.oem.R;
import com.jalmeren.jalmeren.utils.Engine;
import com.makeramen.segmented.SegmentedRadioGroup;

public class BodyFatPercentageView extends BaseNewView
{
    protected EditText weightText, waistText, wristText, hipsText,forearmsText;
    protected TextView weightLabel, waistLabel, wristLabel, hipsLabel,forearmLabel;
    TextView genderLabel;
    protected SegmentedRadioGroup gender;
    protected RadioButton genderMale, genderFemale;
    protected TextView bfpResult, bfpSubResult;
    protected ImageView more;
    protected float fBmi;
    protected String waist, weight, height, fullHeight[];
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.body_fat_percentage);
        
        // find() must follow setContentView, since findViewById only returns views from the
        // inflated layout; called earlier, every field would be null and the label setText calls
        // would throw.
        find();
        
    }
    
    private void find()
    {
        this.gender        = (SegmentedRadioGroup) findViewById(R.id.gender);
        this.genderMale    = (RadioButton) findViewById(R.id.gender_male);
        this.genderFemale  = (RadioButton) findViewById(R.id.gender_female);
        this.waistLabel    = (TextView) findViewById(R.id.waistLabel);
        this.weightLabel   = (TextView) findViewById(R.id.weightLabel);
        this.weightText    = (EditText) findViewById(R.id.weightBodyFat);
        this.waistText     = (EditText) findViewById(R.id.waist);
        this.waistLabel    = (TextView) findViewById(R.id.waistLabel);
        this.wristText     = (EditText) findViewById(R.id.wrist);
        this.wristLabel    = (TextView) findViewById(R.id.wristLabel);
        this.hipsText      = (EditText) findViewById(R.id.hips);
        this.hipsLabel     = (TextView) findViewById(R.id.hipsLabel);
        this.forearmsText  = (EditText) findViewById(R.id.forearm);
        this.forearmLabel  = (TextView) findViewById(R.id.forearmsLabel);
        this.bfpResult     = (TextView) findViewById(R.id.bfpResult);

        this.bfpSubResult  = (TextView) findViewById(R.id.bfpSubResult);
        this.more          = (ImageView) findViewById(R.id.more);
        genderLabel        = (TextView) findViewById(R.id.genderLabel);
        // Only the weight and gender labels are localized here; the other labels keep the text
        // from the layout.
        this.weightLabel.setText(Engine.getInstance().getLocalizedString("kWeight", "Weight"));
        this.genderLabel.setText(Engine.getInstance().getLocalizedString("kGender", "Gender"));
    }
    
    
    /**
     * Each branch calculates before changing rows, and checkForAllParams judges against the gender
     * now checked: female needs all five fields, male only waist and weight. The weight passed on
     * is the first space-separated token of the field, so "80 kg" yields 80.
     */
    protected void handleGender()
    {
        
        TableRow waistRow   = (TableRow) findViewById(R.id.waistTable);
        TableRow wristRow   = (TableRow) findViewById(R.id.wristTable);
        TableRow hipsRow    = (TableRow) findViewById(R.id.hipsTable);
        TableRow forearmRow = (TableRow) findViewById(R.id.forearmsTable);
        
        if (this.genderFemale.isChecked())
        {
            if(checkForAllParams())
                calculateBodyFat(Float.parseFloat(weightText.getText().toString().split(" ")[0]));
            
            wristRow.setVisibility(View.VISIBLE);
            hipsRow.setVisibility(View.VISIBLE);
            forearmRow.setVisibility(View.VISIBLE);
            
            TableRow waistrow= (TableRow) findViewById(R.id.waistTable);
            // With rows below it visible, the waist row takes the middle rounded background so it
            // draws as an inner row of the group.
            waistrow.setBackgroundResource(br.com.dina.ui.R.drawable.background_view_rounded_middle_default);
            
            
        }
        else
        {
           
            if(checkForAllParams())
                calculateBodyFat(Float.parseFloat(weightText.getText().toString().split(" ")[0]));
            
            waistRow = (TableRow) findViewById(R.id.waistTable);
            // With wrist, hips and forearm gone, waist is the last visible row, so it takes the
            // bottom-rounded background.
            waistRow.setBackgroundResource(br.com.dina.ui.R.drawable.background_view_rounded_bottom_default);
            wristRow.setVisibility(View.GONE);
            hipsRow.setVisibility(View.GONE);
            forearmRow.setVisibility(View.GONE);
        }
    }
    
    /**
     * Accepts only "0" for male or "1" for female; null or any other value leaves both buttons
     * unchanged. It neither recalculates nor changes row visibility.
     */
    protected void setGender(String gender)
    {
        if (gender != null 
            && (gender.equals("0") 
                || gender.equals("1")))
        {
            int gender_as_int = Integer.parseInt(gender);
            
            switch (gender_as_int)
            {
                case 0:
                    this.genderMale.setChecked(true);
                    this.genderFemale.setChecked(false);
                    break;
                case 1:
                    this.genderMale.setChecked(false);
                    this.genderFemale.setChecked(true);
                    break;
            }
        }
    }
    
    /**
     * The weight arrives parsed, but waist (and for female wrist, hips and forearm) is parsed from
     * the fields here, so each must hold a plain number or parsing throws NumberFormatException.
     */
    protected void calculateBodyFat(float weight)
    {
        double bodyfat;
        double leanmass;
        double fatmass;
        
        String desc;
        int rgb;
        
        // This local double shadows the String field of the same name; every later waist in this
        // method is the parsed number.
        double waist = Double.parseDouble(this.waistText.getText().toString());
        
        if (this.genderMale.isChecked())
        {
            if (isMetric())
            {
                // Convert metric input to rounded pounds and inches
                double d = weight;
                // Male metric values become whole pounds and inches: 80 kg gives 176.37, rounded
                // to 176, and 86 cm gives 33.54, rounded to 34.
                weight = (float) Math.round(d * 2.20462);
                d = waist;
                waist = Math.round(d * 0.39);
                
                d = waist;
                // Lean mass in pounds: 180 lb and 34 in give 94.42 + 194.76 - 141.1 = 148.08, fat
                // mass 31.92, and 31.92 * 100 / 180 = 17.7 percent.
                leanmass = (94.42 + (1.082 * weight)) - (4.15 * d);
                d = weight;
                fatmass = d - leanmass;
            }
            else
            {
                double d = waist;
                leanmass = (94.42 + (1.082 * weight)) - (4.15 * d);
                d = weight;
                fatmass = d - leanmass;
            }
            
            // Zero or negative weight yields 0 instead of dividing by it, which lands in the
            // lowest band.
            if (weight > 0)
            {
                bodyfat = fatmass * 100 / (double)weight;
            }
            else
            {
                bodyfat = 0;
            }
            
            ///< Check to see if body fat percentage (bodyFat) is less than 0
            if (bodyfat < 0)
            {
                // A negative result is pinned to -2: it falls in the lowest band here and is later
                // shown as "Less than" 2.0%.
                bodyfat = -2.00;
            }
            
            // Male upper bounds are inclusive: 5, 13, 17, 24, then Obese. So 17.0 is Fit and 17.7
            // is Average.
            if (bodyfat <= 5)
            {
                desc = Engine.getInstance().getLocalizedString("kEssentialFat", "Essential Fat");
                rgb = Color.BLUE;
            }
            else if (bodyfat <= 13)
            {
                desc = Engine.getInstance().getLocalizedString("kAthletes", "Athletes");
                rgb = Color.rgb(0,128,0);
            }
            else if (bodyfat <= 17)
            {
                desc = Engine.getInstance().getLocalizedString("kFit", "Fit");
                rgb = Color.rgb(255, 200, 100);
            }
            else if (bodyfat <= 24)
            {
                desc = Engine.getInstance().getLocalizedString("kAverage", "Average");
                rgb = Color.rgb(155,0,0);
            }
            else
            {
                desc = Engine.getInstance().getLocalizedString("kObese", "Obese");
                rgb = Color.RED;
            }
        }
        else
        {
            if (isMetric())
            {
                // Convert metric input to pounds and inches
                double d = weight;
                // Unlike the male branch, female metric values are not rounded; each tape measure
                // is multiplied by 0.39 and narrowed to float.
                weight = (float) (d * 2.20462);
                d = weight;
                double d2 = waist;
                double d3 = Float.parseFloat(this.wristText.getText().toString());
                d3 = (float) (d3 * 0.39);
                
                waist = d2 * 0.39;
                d2 = Float.parseFloat(this.hipsText.getText().toString());
                d2 = (float) (d2 * 0.39);

                double d4 = Float.parseFloat(this.forearmsText.getText().toString());
                d4 = (float) (d4 * 0.39);
                
                // Here d is weight in pounds, d3 wrist, waist the converted waist, d2 hips and d4
                // forearm, all in inches.
                leanmass = (8.987 + (0.732 * d)) + (d3/3.14)-(0.157 * waist) - (0.249 * d2) + (0.434 * d4);
                fatmass = d - leanmass;
            }
            else
            {
                double d = waist;
                // Example: 140 lb, wrist 6, waist 28, hips 38, forearm 9 give 8.987 + 102.48 +
                // 1.91 - 4.396 - 9.462 + 3.906 = 103.43 lean, 36.57 fat, 26.1 percent, which is
                // Average.
                leanmass = (8.987 + (0.732 * weight)) + (Double.parseDouble(this.wristText.getText().toString())/3.14)
                    - (0.157 * d) 
                    - (0.249 * Double.parseDouble(this.hipsText.getText().toString())) 
                    + (0.434 * Double.parseDouble(this.forearmsText.getText().toString()));
                
                d = weight;
                fatmass = d - leanmass;
            }
            
            if (weight > 0)
            {
                double d = weight;
                bodyfat = fatmass * 100 / d;
                
            }
            else
            {
                bodyfat = 0;
            }
            
            if (bodyfat < 0)
            {
                // Negative female results are pinned to -10, placed in the lowest band and later
                // shown as "Less than" 10.0%.
                bodyfat = -10.00;
            }
            
            // Female upper bounds are inclusive: 13, 20, 24, 31, then Obese.
            if (bodyfat <= 13)
            {
                desc = Engine.getInstance().getLocalizedString("kEssentialFat", "Essential Fat");
                rgb = Color.BLUE;
            }
            else if (bodyfat <= 20)
            {
                desc = Engine.getInstance().getLocalizedString("kAthletes", "Athletes");
                rgb = Color.rgb(0,128,0);
            }
            else if (bodyfat <= 24)
            {
                desc = Engine.getInstance().getLocalizedString("kFit", "Fit");
                rgb = Color.rgb(255, 200, 100);
            }
            else if (bodyfat <= 31)
            {
                desc = Engine.getInstance().getLocalizedString("kAverage", "Average");
                rgb = Color.rgb(155,0,0);
            }
            else
            {
                desc = Engine.getInstance().getLocalizedString("kObese", "Obese");
                rgb = Color.RED;
            }
        }
        
        String bodyfatResult;
        // Only the pinned markers can be negative here; negating restores the positive bound and
        // adds the localized "Less than" prefix to the description.
        if (bodyfat < 0){
            bodyfat = 0-bodyfat;
            bodyfatResult = Engine.getInstance().getLocalizedString("kLessThan", "Less than") + " ";
        }else{
            bodyfatResult= "";
        }
        
        String bodyfatdescription = Engine.getInstance().getLocalizedString("kFitness", "Fitness") + ": " + bodyfatResult + " " + desc;
        
        // The prefix is already in the description, so bodyfatResult is reused for the number
        // alone. String.format uses the default locale's decimal separator; 17.733 shows as 17.7.
        bodyfatResult = String.format("%.1f", bodyfat);
        
        this.bfpResult.setText(bodyfatResult + "%");
        this.bfpResult.setTextColor(rgb);
        this.bfpSubResult.setText(bodyfatdescription);
        
    }
    
    /**
     * Only emptiness is checked, not numeric format. On false it writes the localized prompt in
     * red into the result and resets the subtitle, replacing any earlier figure.
     */
    protected boolean checkForAllParams()
    {
        if(this.genderMale.isChecked())
        {
            if(this.waistText.length() > 0 && this.weightText.length() > 0)
            {
                return true;
            }
            else{
                this.bfpResult.setText(Engine.getInstance().getLocalizedString("kSpecifyAllParam", "Please specify all parameters."));
                this.bfpResult.setTextColor(Color.RED);
                this.bfpSubResult.setText(Engine.getInstance().getLocalizedString("kBodyFatPercentage", "Body Fat Percentage"));
            }
        }
        else
        {
            if(this.waistText.length() > 0 && this.weightText.length() > 0
                    && this.wristText.length() > 0 && this.hipsText.length() > 0
                    && this.forearmsText.length() > 0)
               return true;
            else{
                this.bfpResult.setText(Engine.getInstance().getLocalizedString("kSpecifyAllParam", "Please specify all parameters."));
                this.bfpResult.setTextColor(Color.RED);
                this.bfpSubResult.setText(Engine.getInstance().getLocalizedString("kBodyFatPercentage", "Body Fat Percentage"));
            }
        }
        return false;
    }
    
    
    

    
}
