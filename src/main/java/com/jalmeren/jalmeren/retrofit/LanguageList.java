/*
 * One language entry as read from a reply: a numeric id, name, code, nativeName, prompt and
 * languageCode. code and languageCode are kept as two separate values, and any of them may be
 * null.
 */
package com.jalmeren.jalmeren.retrofit;

public class LanguageList {

    private Integer id;
    private String name;
    private String code;
    private String nativeName;
    private String prompt;
    private String languageCode;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getNativeName() {
        return nativeName;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
