package com.jalmeren.jalmeren.model;

import java.util.List;

/**
 * Protocols (assessments) of a clinic (list) or of a provider (protocols). In Lists, gender
 * and age are filters: gender 0 or 1 limits the protocol to that gender, age 0 to adults and 1
 * to minors; other values allow everyone.
 */
public class ProtocolListResponseModal {

    private List<Lists> list;
    private List<Lists> protocols;

    public List<Lists> getList() {
        return list;
    }

    public List<Lists> getProtocols() {
        return protocols;
    }

    public static class Lists {

        private int id;
        private int protocolID;
        private String name;
        private String varName;
        private String status;
        private String protocolDefinition;
        private String properties;
        private boolean online;
        private boolean patient;
        private boolean provider;
        private boolean video;
        private boolean callBack;
        private boolean asynchronous;
        private int gender;
        private int age;

        public int getId() {
            return id;
        }

        public int getProtocolID() {
            return protocolID;
        }

        public String getName() {
            return name;
        }

        public String getVarName() {
            return varName;
        }

        public String getStatus() {
            return status;
        }

        public String getProtocolDefinition() {
            return protocolDefinition;
        }

        public String getProperties() {
            return properties;
        }

        public boolean isOnline() {
            return online;
        }

        public boolean isPatient() {
            return patient;
        }

        public boolean isProvider() {
            return provider;
        }

        public boolean isVideo() {
            return video;
        }

        public boolean isCallBack() {
            return callBack;
        }

        public boolean isAsynchronous() {
            return asynchronous;
        }

        public int getGender() {
            return gender;
        }

        public int getAge() {
            return age;
        }
    }
}
