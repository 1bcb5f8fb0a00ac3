package com.jalmeren.jalmeren.model;

/**
 * Parameters of a specialist referral, read from the clinic setting referralParameters. No
 * caller reads a field of it yet.
 */
public class ReferralParameters {
}
