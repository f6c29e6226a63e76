/*
 * Parses an ampersand-separated query string into key/value entries, lets callers add or replace
 * entries through a chainable set, and joins the entries back into key=value pairs.
 */
package com.obmemex.java.string;

import java.util.HashMap;
import java.util.Map;

public class QueryString {
    /**
     * HashMap keeps no order, so toString may emit pairs in a different order than parsed, and a
     * repeated key keeps only its last value.
     */
    private Map<String, Object> parameters = new HashMap<String, Object>();

    public QueryString(String queryString) {
        if (queryString == null || queryString.length() <= 0) {
            return;
        }
        String[] parameterArray = queryString.split("&");
        for (int i = 0; i < parameterArray.length; i++) {
            if (parameterArray[i] == null || parameterArray[i].length() <= 0) {
                continue;
            }

            // Limit 2 splits at the first '=' only, so "a=b=c" stores "b=c" under "a"; a pair
            // without '=' stores its key as its value.
            String[] parameter = parameterArray[i].split("=", 2);
            if (parameter.length > 1) {
                parameters.put(parameter[0], parameter[1]);
            } else {
                parameters.put(parameter[0], parameter[0]);
            }
        }
    }

    public QueryString set(String key, Object value) {
        this.parameters.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        StringBuffer strbf = new StringBuffer();
        int i=0;
        for (String key : parameters.keySet()) {
            if(i>0){
                strbf.append("&");
            }
            strbf.append(key);
            strbf.append("=");
            strbf.append(parameters.get(key));
            i++;
        }
        return strbf.toString();
    }

}
