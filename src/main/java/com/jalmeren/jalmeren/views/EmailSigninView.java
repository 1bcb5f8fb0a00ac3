/*
 * Inflates the email_signin layout and binds its username and password fields, check box, sign-in
 * text, two "forgot" texts and button to protected fields, without attaching any listeners. Two
 * string resources used as flags can switch on a username hint and a custom sign-in text color.
 * The BaseView callbacks are overridden with empty bodies.
 */
package com.jalmeren.jalmeren.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalmeren.jalmeren.oem.R;

import java.util.Calendar;

public class EmailSigninView extends BaseView
{
    protected EditText username, password;
    protected CheckBox touchid;
    protected TextView signin,forgotPassword,forgotUserName;
    protected Button iDontHave;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.email_signin);
        
        this.username = (EditText) findViewById(R.id.username);
        this.password = (EditText) findViewById(R.id.password);
        this.touchid = (CheckBox) findViewById(R.id.touchid);
        this.signin = (TextView) findViewById(R.id.signin);
        this.iDontHave = (Button) findViewById(R.id.iDontHave);
        this.forgotPassword = (TextView) findViewById(R.id.forgot_password);
        this.forgotUserName = (TextView) findViewById(R.id.forgotUserName);
        // The forgot-username text is forced visible in code, whatever visibility the layout gives
        // it.
        this.forgotUserName.setVisibility(View.VISIBLE);
        this.username.setText("");

        // The flag is a string resource, so only the exact text "true" enables it; any other value
        // keeps the layout's own hint.
        if(this.getResources().getString(R.string.newlook).equals("true")){
            username.setHint(getResources().getString(R.string.username_placeholder));
        }

        if(this.getResources().getString(R.string.setCustomColor).equals("true")){
            signin.setTextColor(ContextCompat.getColor(this,R.color.custom_txt_color));
        }
    }




    /**
     * Permission results, date, height and weight entries and clinic reads are all ignored on this
     * screen.
     */
    @Override
    protected void permission(String permission)
    {
        
    }

    @Override 
    protected void handleDateEntry(Calendar selected_date)
    {

    }

    @Override 
    protected void handleHeightEntry(String height)
    {

    }

    @Override 
    protected void handleWeightEntry(String weight)
    {

    }

    @Override 
    protected void clinicreaded(String result)
    {

    }

   
    
      
    
    
}
