package com.ZalvaLix.events;

import android.content.Context;
import android.content.SharedPreferences;

import com.ZalvaLix.adtracking.AdFormat;
import com.ZalvaLix.adtracking.AdLoadMode;
import com.ZalvaLix.adtracking.AdNetworkType;
import com.ZalvaLix.adtracking.EventName;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of rules, each mapping an ad format, a load stage and an optional network to the event it
 * emits.
 */
public class EventRuleBuilder {
    private final Context context;
    private final Map<String, String> rules;
    private final String tag;
    private final String category;

    private EventRuleBuilder(Builder builder) {
        context = builder.context;
        rules = builder.rules;
        tag = builder.tag;
        category = builder.category;
    }

    /**
     * Stores the rules in the preferences file named by the tag, one entry per rule keyed by its
     * format, stage and network, together with the category.
     */
    public void register() {
        // setTag must be called before build(); the tag is the preferences file name.
        SharedPreferences.Editor editor = context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> rule : rules.entrySet()) {
            editor.putString(rule.getKey(), rule.getValue());
        }
        // apply() changes the in-memory preferences at once and writes to disk in the background.
        editor.putString("category", category).apply();
    }

    public static class Builder {
        private final Context context;
        /**
         * A map, so only one event is kept per format, stage and network.
         */
        private final Map<String, String> rules = new LinkedHashMap<>();
        private String tag;
        private String category;

        public Builder(Context context) {
            this.context = context;
        }

        // A null network matches any network and adds nothing to the key.
        public Builder addRule(AdFormat format, AdLoadMode mode, AdNetworkType network, EventName event) {
            // Example: (BANNER, LOAD, APPLOVIN, AD_LOAD_APPLOVIN) stores "BANNER_LOAD_APPLOVIN" =
            // "AD_LOAD_APPLOVIN", and (BANNER, SHOW, null, AD_SHOW) stores "BANNER_SHOW". A
            // repeated key replaces the earlier event. A null event throws NullPointerException.
            rules.put(format + "_" + mode + (network == null ? "" : "_" + network), event.name());
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public EventRuleBuilder build() {
            return new EventRuleBuilder(this);
        }
    }
}
