package com.torradex.mibarrio.app.ui.settings;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.NotificationsManager;
import com.jenzz.materialpreference.PreferenceCategory;

import java.util.HashSet;

/**
 * Settings screen assembled from several XML resources added in order: the alert button entry, a
 * notifications category, then each notification group.
 */
public class SettingsFragment extends PreferenceFragment {
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * A preference value change listener that subscribes to the selected
     * post types when a multi-select list preference changes.
     */
    private Preference.OnPreferenceChangeListener sBindPreferenceSelectedListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            LogD.d(TAG, "onPreferenceChange: " + preference.getKey() + " Value: " + value);
            if(preference instanceof MultiSelectListPreference){
                NotificationsManager.getInstance().subscribeNotificationsPostTypes((HashSet) value);
            }
            // Returning true lets the preference store the new selection.
            return true;
        }
    };

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        public final String TAG = Preference.OnPreferenceChangeListener.class.getSimpleName();

        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // Value must be non-null: toString runs before the try, so its exception is not caught
            // below.
            String stringValue = value.toString();
            LogD.d(TAG, "onPreferenceChange: " + preference.getKey() + " Value: " + value);
            try {
                if (preference instanceof ListPreference) {
                    // For list preferences, look up the correct display value in
                    // the preference's 'entries' list.
                    ListPreference listPreference = (ListPreference) preference;
                    // The index is -1 when the value is not among the entry values, which clears
                    // the summary.
                    int index = listPreference.findIndexOfValue(stringValue);

                    // Set the summary to reflect the new value.
                    preference.setSummary(
                            index >= 0 ? listPreference.getEntries()[index] : null);

                } else if (preference instanceof RingtonePreference) {
                    // For ringtone preferences, look up the correct display value
                    // using RingtoneManager.
                    if (TextUtils.isEmpty(stringValue)) {
                        // Empty values correspond to 'silent' (no ringtone).
                        preference.setSummary(R.string.pref_ringtone_silent);

                    } else {
                        Ringtone ringtone = RingtoneManager.getRingtone(
                                preference.getContext(), Uri.parse(stringValue));

                        if (ringtone == null) {
                            // Clear the summary if there was a lookup error.
                            preference.setSummary(null);
                        } else {
                            // Set the summary to reflect the new ringtone display
                            // name.
                            String name = ringtone.getTitle(preference.getContext());
                            preference.setSummary(name);
                        }
                    }

                } else if (value instanceof Boolean) {
                    // Master switch: subscribes or unsubscribes, then enables or disables the
                    // three dependent preferences. Zipcode and my-locations also get the value as
                    // their default; post types only get enabled or disabled.
                    if (preference.getKey().equals(getString(R.string.pre_notification_all_message_enabled))) {
                        NotificationsManager.getInstance().subscribeNotificator((Boolean) value);

                        // During the first bindPreference call in onCreate, the dependent
                        // preferences are not added yet, so these lookups return null. onCreate
                        // applies the enabled state once they are added.
                        Preference preferenceZipcode = getPreferenceScreen().findPreference(getString(R.string.pre_notification_zipcode_enabled));
                        if (preferenceZipcode != null) {
                            preferenceZipcode.setEnabled((Boolean) value);
                            preferenceZipcode.setDefaultValue((Boolean) value);
                        }

                        Preference prefPostTypes = getPreferenceScreen().findPreference(getString(R.string.pre_notification_post_type_enabled));
                        if (prefPostTypes != null) {
                            prefPostTypes.setEnabled((Boolean) value);
                        }

                        Preference preferenceMyLocations = getPreferenceScreen().findPreference(getString(R.string.pre_notification_by_mylocations_enabled));
                        if (preferenceMyLocations != null) {
                            preferenceMyLocations.setEnabled((Boolean) value);
                            preferenceMyLocations.setDefaultValue((Boolean) value);
                        }

                    } else if (preference.getKey().equals(getString(R.string.pre_notification_zipcode_enabled))) {
                        NotificationsManager.getInstance().subscribeNotificationsZipcode((Boolean) value);

                    } else if (preference.getKey().equals(getString(R.string.pre_notification_by_mylocations_enabled))) {
                        NotificationsManager.getInstance().subscribeNotificationsByMyLocations((Boolean) value);

                    }
                } else {
                    // For all other preferences, set the summary to the value's
                    // simple string representation.
                    preference.setSummary(stringValue);

                }
            }catch(Exception e){
                // Any exception is printed and swallowed. True is still returned, so the new value
                // is stored anyway.
                e.printStackTrace();
            }
            return true;
        }
    };

    public static SettingsFragment newInstance(){
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This resource must come first and contain "enterAlertButtonConfig" for the click handler
        // below.
        addPreferencesFromResource(R.xml.pref_alert_button);

        // Go to settings AlertButton config
        com.jenzz.materialpreference.Preference preference = (com.jenzz.materialpreference.Preference) getPreferenceManager().findPreference("enterAlertButtonConfig");
        if (preference != null) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    LogD.d(TAG, "onPreferenceChange: " + preference.getKey());
                    // Opens section 1 (alert button) and adds it to the back stack, so back
                    // returns to this screen.
                    if(getActivity() instanceof SettingsFragmentActivity){
                        ((SettingsFragmentActivity)getActivity()).changeSectionSettings(1, true);
                    }
                    return true;
                }
            });
        }

        // Notifications
        PreferenceCategory category = new PreferenceCategory(getActivity());
        category.setTitle(R.string.pref_header_notifications);
        getPreferenceScreen().addPreference(category);

        addPreferencesFromResource(R.xml.pref_notification);
        // Each switch is bound right after its XML is added, since findPreference only sees
        // preferences already added. Binding also subscribes using the stored value, which
        // defaults to true.
        bindPreference(findPreference(getString(R.string.pre_notification_all_message_enabled)));

        addPreferencesFromResource(R.xml.pref_notification_zipcode);
        bindPreference(findPreference(getString(R.string.pre_notification_zipcode_enabled)));

        addPreferencesFromResource(R.xml.pref_notification_by_mylocations);
        bindPreference(findPreference(getString(R.string.pre_notification_by_mylocations_enabled)));

        addPreferencesFromResource(R.xml.pref_notification_post_type);
        // Post types only get the selection listener. It is not triggered here, so no subscription
        // happens on creation.
        findPreference(getString(R.string.pre_notification_post_type_enabled))
                .setOnPreferenceChangeListener(sBindPreferenceSelectedListener);

        // Apply the stored master switch state to the dependent preferences now that all are added.
        boolean allEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(getString(R.string.pre_notification_all_message_enabled), true);
        findPreference(getString(R.string.pre_notification_zipcode_enabled)).setEnabled(allEnabled);
        findPreference(getString(R.string.pre_notification_by_mylocations_enabled)).setEnabled(allEnabled);
        findPreference(getString(R.string.pre_notification_post_type_enabled)).setEnabled(allEnabled);
    }

    /**
     * Binds a boolean preference to the change listener and triggers the
     * listener immediately with the stored value (true by default).
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private void bindPreference(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getBoolean(preference.getKey(), true));
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

}
