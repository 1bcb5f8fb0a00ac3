/*
 * Reply with one boxed serviceType number, null when the reply lacks it.
 */
package com.jalmeren.jalmeren.retrofit;

public class ServiceType {

    private Integer serviceType;

    public Integer getServiceType() {
        return serviceType;
    }
}
