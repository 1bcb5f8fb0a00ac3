/*
 * Reply holding one employeeCode string, null when the reply lacks it.
 */
package com.jalmeren.jalmeren.retrofit;

public class EmployeeCode {

    private String employeeCode;

    public String getEmployeeCode() {
        return employeeCode;
    }
}
