/*
 * Reads three strings from the private preferences file "StoreData". A key that was never written
 * gives an empty string, not null.
 */
package com.jalrivo.gov_attendance.Bean;

import android.content.Context;
import android.content.SharedPreferences;

/* The signed-in user's data, which sign-in puts in the app's preferences */
public class StoreData {
    private SharedPreferences preferences;

    public StoreData(Context context) {
        // The file name and keys must match the writer's; the tests write this same file before
        // the screen opens.
        preferences = context.getSharedPreferences("StoreData", Context.MODE_PRIVATE);
    }

    public String getStatusbarbg() {
        return preferences.getString("statusbarbg", "");
    }

    public String getOrganization_id() {
        return preferences.getString("organization_id", "");
    }

    public String getUsertoken() {
        return preferences.getString("usertoken", "");
    }
}
