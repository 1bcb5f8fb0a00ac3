/*
 * Builds a self-contained HTML page, with inline styles, from an encounter's interview JSON and
 * visit data. The order is fixed: header, patient, symptoms and answers, then the provider section
 * and visit summaries when requested. setHtml drives the helpers, which all append into one
 * StringBuilder. Malformed or empty JSON never throws, because parseObject and appendSummaries
 * fall back to empty content, so a bad input just drops its section. Server text goes through esc
 * before it is written, and newlines become <br> only after escaping, so those tags survive.
 */
package com.jalmeren.jalmeren;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an encounter's interview JSON (assessment name, patient, answered question nodes) and the
 * provider's visit summaries into one HTML page.
 */
public class AssessmentHtmlConverter {

    /**
     * Indexed by the status argument; values outside 0 to 2 print no status line.
     */
    private static final String[] STATUS = {"Submitted", "In review", "Completed"};

    /**
     * @param interview      interview JSON: assessmentName, assessmentStarted, symptoms, patient,
     *                       assessments (question nodes with nodeTitle and nodeProperty)
     * @param completedBy    who completed the visit (shown under the provider section)
     * @param date           date of the visit
     * @param endPoint       end point of the visit (shown when not 0)
     * @param patient        patient JSON; used when the interview has none
     * @param diagnosis      diagnosis text
     * @param providerNotes  the provider's notes to the patient
     * @param treatment      treatment text
     * @param status         encounter status (0 submitted, 1 in review, 2 completed)
     * @param state          encounter state
     * @param visitSummaries JSON array of visit summaries
     * @param type           encounter type
     * @param showProvider   whether the provider section is shown
     */
    public String setHtml(String interview, String completedBy, String date, int endPoint, String patient,
                          String diagnosis, String providerNotes, String treatment, int status, int state,
                          String visitSummaries, int type, boolean showProvider) {
        // Never null, because an empty or invalid interview gives an empty object, so every
        // optString below falls back to its default.
        JSONObject info = parseObject(interview);
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<style>body{font-family:sans-serif;margin:12px;color:#222}h2{color:#2A6EBB}h3{margin-bottom:4px;border-bottom:1px solid #ddd}")
                .append(".q{font-weight:bold;margin-top:10px}.a{margin-left:12px}.muted{color:#777}a{color:#2A6EBB}</style></head><body>");

        html.append("<h2>").append(esc(info.optString("assessmentName", ""))).append("</h2>");
        if (!TextUtils.isEmpty(date)) html.append("<div class=\"muted\">").append(esc(date)).append("</div>");
        if (!TextUtils.isEmpty(info.optString("assessmentStarted", "")))
            html.append("<div class=\"muted\">Started: ").append(esc(info.optString("assessmentStarted"))).append("</div>");
        if (status >= 0 && status < STATUS.length)
            html.append("<div class=\"muted\">Status: ").append(STATUS[status]).append("</div>");

        // optString returns a nested object's JSON text as well as a plain string, so the patient
        // parses whether it is stored as an object or as a JSON string. Only when that yields
        // nothing is the separate patient argument used.
        JSONObject person = parseObject(info.optString("patient", ""));
        if (person.length() == 0) person = parseObject(patient);
        appendPatient(html, person);

        JSONArray symptoms = info.optJSONArray("symptoms");
        // Symptoms print as one comma-separated line, so ["cough","fever"] gives "cough, fever".
        if (symptoms != null && symptoms.length() > 0) {
            html.append("<h3>Symptoms</h3><div>");
            for (int i = 0; i < symptoms.length(); i++) {
                if (i > 0) html.append(", ");
                html.append(esc(symptoms.optString(i)));
            }
            html.append("</div>");
        }

        appendAnswers(html, info.optJSONArray("assessments"));

        // completedBy, diagnosis, notes, treatment, end point and summaries appear only under this
        // flag, however much of them is filled.
        if (showProvider) {
            html.append("<h3>Provider</h3>");
            if (!TextUtils.isEmpty(completedBy)) html.append("<div>").append(esc(completedBy)).append("</div>");
            appendField(html, "Diagnosis", diagnosis);
            appendField(html, "Notes", providerNotes);
            appendField(html, "Treatment", treatment);
            if (endPoint != 0) html.append("<div class=\"muted\">End point: ").append(endPoint).append("</div>");
            appendSummaries(html, visitSummaries);
        }
        html.append("</body></html>");
        return html.toString();
    }

    private static void appendPatient(StringBuilder html, JSONObject p) {
        // No Patient heading is written at all when neither source had any data.
        if (p.length() == 0) return;
        html.append("<h3>Patient</h3>");
        // Trimming drops the joining space when a name part is missing.
        String name = (p.optString("firstName", "") + " " + p.optString("lastName", "")).trim();
        if (!name.isEmpty()) html.append("<div><b>").append(esc(name)).append("</b></div>");
        String gender = p.optString("gender", "");
        // Gender codes "0", "1" and "2" map to text; any other value prints nothing.
        String genderText = "0".equals(gender) ? "Male" : "1".equals(gender) ? "Female" : "2".equals(gender) ? "Other" : "";
        String age = p.optString("age", "");
        // Builds "Male, Age 40", "Male" or "Age 40", with the comma only when both parts exist.
        if (!genderText.isEmpty() || !age.isEmpty())
            html.append("<div>").append(genderText).append(genderText.isEmpty() || age.isEmpty() ? "" : ", ")
                    .append(age.isEmpty() ? "" : "Age " + esc(age)).append("</div>");
        appendField(html, "Date of birth", p.optString("dob", ""));
        appendField(html, "Phone", p.optString("phone", ""));
        appendField(html, "E-mail", p.optString("email", ""));
        // join skips empty parts, so ("1 Main St", "", "CA", "") reads "1 Main St, CA".
        String address = join(p.optString("address", ""), p.optString("city", ""), p.optString("state", ""), p.optString("zip", ""));
        appendField(html, "Address", address);
    }

    private static void appendAnswers(StringBuilder html, JSONArray nodes) {
        if (nodes == null) return;
        // Answers collect in qa first, so the Answers heading is written only if at least one node
        // produced an answer.
        StringBuilder qa = new StringBuilder();
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.optJSONObject(i);
            // Nodes without nodeProperty are skipped; the property is itself JSON and is parsed
            // again on the next line.
            if (node == null || !node.has("nodeProperty")) continue;
            JSONObject prop = parseObject(node.optString("nodeProperty", ""));
            JSONArray params = prop.optJSONArray("questionParams");
            StringBuilder answers = new StringBuilder();
            if (params != null) {
                for (int j = 0; j < params.length(); j++) {
                    JSONObject param = params.optJSONObject(j);
                    if (param == null) continue;
                    JSONObject answer = param.optJSONObject("answer");
                    if (answer == null) continue;
                    String value = answer.optString("varValue", "");
                    String text;
                    // varType "0", which is also assumed when varType is missing, counts only when
                    // varValue is true in any case and shows the question alone. Other types skip
                    // empty values and show "question: value", or the value alone when the
                    // question is empty. For example, {question "Fever", varType "0", varValue
                    // "TRUE"} gives "Fever", and {question "Temp", varType "1", varValue "38"}
                    // gives "Temp: 38".
                    if ("0".equals(answer.optString("varType", "0"))) {
                        if (!"true".equalsIgnoreCase(value)) continue;
                        text = param.optString("question", "");
                    } else {
                        if (TextUtils.isEmpty(value)) continue;
                        String q = param.optString("question", "");
                        text = TextUtils.isEmpty(q) ? value : q + ": " + value;
                    }
                    answers.append("<div class=\"a\">").append(esc(text)).append("</div>");
                }
            }
            // A node whose parameters were all skipped contributes neither its title nor any
            // answers.
            if (answers.length() == 0) continue;
            qa.append("<div class=\"q\">").append(esc(node.optString("nodeTitle", ""))).append("</div>").append(answers);
        }
        if (qa.length() > 0) html.append("<h3>Answers</h3>").append(qa);
    }

    private static void appendSummaries(StringBuilder html, String visitSummaries) {
        JSONArray list;
        try {
            // Empty text means no summaries, and text that is not a JSON array drops the whole
            // summary section without a message.
            list = TextUtils.isEmpty(visitSummaries) ? new JSONArray() : new JSONArray(visitSummaries);
        } catch (JSONException e) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.optJSONObject(i);
            if (s == null) continue;
            // Entries whose type is "reassign" get a Reassignment heading; every other entry,
            // including one without a type, is a Visit summary.
            html.append("<h3>").append("reassign".equals(s.optString("type")) ? "Reassignment" : "Visit summary").append("</h3>");
            appendField(html, "Provider", s.optString("providerFullName", ""));
            appendField(html, "Notes", s.optString("patientNotes", ""));
            appendField(html, "ICD-10", s.optString("iCD10Codes", ""));
            appendField(html, "CPT", s.optString("cPTCodes", ""));
            appendField(html, "SNOMED CT", s.optString("snomedCodes", ""));
            appendField(html, "ePrescription", s.optString("ePrescription", ""));
            // Checked with has, so a missing flag prints nothing instead of "No".
            if (s.has("referToSpecialist"))
                appendField(html, "Refer to specialist", s.optBoolean("referToSpecialist") ? "Yes" : "No");
            appendLinks(html, "Educational material", s.optJSONArray("educationMaterial"), "title");
            appendLinks(html, "Patient referral", s.optJSONArray("patientReferral"), "name");
            JSONObject slip = s.optJSONObject("sickSlip");
            // The single sick slip object is wrapped in a one-item array so that appendLinks can
            // be reused.
            if (slip != null) appendLinks(html, "Sick slip", new JSONArray().put(slip), "name");
            if (!TextUtils.isEmpty(s.optString("electricSign", "")))
                html.append("<div class=\"muted\">").append(esc(s.optString("electricSign")).replace("\n", "<br>")).append("</div>");
        }
    }

    private static void appendLinks(StringBuilder html, String label, JSONArray items, String nameKey) {
        if (items == null || items.length() == 0) return;
        html.append("<div><b>").append(label).append(":</b></div>");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Items without a url are skipped, and the link text falls back to the url when
            // nameKey is absent.
            if (item == null || TextUtils.isEmpty(item.optString("url", ""))) continue;
            // esc also turns double quotes into &quot;, which keeps the url inside the quoted href
            // attribute.
            html.append("<div class=\"a\"><a href=\"").append(esc(item.optString("url"))).append("\">")
                    .append(esc(item.optString(nameKey, item.optString("url")))).append("</a></div>");
        }
    }

    private static void appendField(StringBuilder html, String label, String value) {
        // Null and empty values print nothing, so callers can pass optString results with ""
        // defaults freely.
        if (TextUtils.isEmpty(value)) return;
        html.append("<div><b>").append(label).append(":</b> ").append(esc(value).replace("\n", "<br>")).append("</div>");
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (TextUtils.isEmpty(p)) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(p);
        }
        return sb.toString();
    }

    private static JSONObject parseObject(String json) {
        // Returns an empty object, not null, on null, empty or invalid text, so callers test
        // length() == 0 rather than null.
        if (TextUtils.isEmpty(json)) return new JSONObject();
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Replaces the five HTML-special characters and returns "" for null, so a<b & "c" becomes
     * a&lt;b &amp; &quot;c&quot;.
     */
    static String esc(String s) {
        if (s == null) return "";
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
