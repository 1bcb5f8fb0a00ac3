/*
 * Reply holding two lists of LanguageList entries, under list and languageList; either may be null
 * on its own.
 */
package com.jalmeren.jalmeren.retrofit;

import java.util.List;

public class LanguageModel {

    private List<LanguageList> list;
    private List<LanguageList> languageList;

    public List<LanguageList> getList() {
        return list;
    }

    public List<LanguageList> getLanguageList() {
        return languageList;
    }
}
