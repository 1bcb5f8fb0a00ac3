/*
 * Read-only wrapper around a list of readings, each holding sys, dia, heartRate and an arrhythmia
 * flag.
 */
package com.jalmeren.jalmeren.newModel;

import java.util.List;

public class IHealthData {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        /**
         * All boxed, so any value missing from a reading is null and must be checked before
         * unboxing.
         */
        private Integer sys;
        private Integer dia;
        private Integer heartRate;
        private Boolean arrhythmia;

        public Integer getSys() {
            return sys;
        }

        public Integer getDia() {
            return dia;
        }

        public Integer getHeartRate() {
            return heartRate;
        }

        public Boolean getArrhythmia() {
            return arrhythmia;
        }
    }
}
