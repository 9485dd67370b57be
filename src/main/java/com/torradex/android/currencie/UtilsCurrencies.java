/*
 * Builds a list of currency labels, each the ISO code followed by its symbol in parentheses. On
 * API 19 and later it reads the JDK currency registry; on older devices it gathers codes from
 * every installed locale instead.
 */
package com.torradex.android.currencie;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class UtilsCurrencies {

    /**
     * Lists the available currencies, each formatted as "CODE (symbol)".
     *
     * @param context not used
     * @return currencies list
     */
    public static List<String> getCurrenciesCodeAndSymbol(Context context) {

        final List<String> currencyLabels = new ArrayList<>();
        String listItem = "";
        // Currency.getAvailableCurrencies exists only from KITKAT, so older devices use the locale
        // scan below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (Currency currency : Currency.getAvailableCurrencies()) {
                try {
                    listItem = currency.getCurrencyCode() + " (" + currency.getSymbol() + ")";
                    currencyLabels.add(listItem);
                } catch (Exception e) {
                }
            }
        } else {
            final ArrayList<String> currencies = new ArrayList<String>();
            final Locale[] locs = Locale.getAvailableLocales();

            for (Locale loc : locs) {
                // Locales for which Currency.getInstance throws, such as those without a country,
                // are skipped silently.
                try {
                    String val = Currency.getInstance(loc).getCurrencyCode();
                    if (!currencies.contains(val)) {
                        currencies.add(val);
                    }
                } catch (Exception exc) {
                }

                // Sorting the deduplicated codes puts the fallback list in code order, e.g. EUR
                // before USD. The KITKAT branch instead keeps the order in which the registry set
                // iterates.
                Collections.sort(currencies);
            }
            for (String currencyCode : currencies) {
                Currency curr = null;
                try {
                    curr = Currency.getInstance(currencyCode);
                    listItem = curr.getCurrencyCode() + " (" + curr.getSymbol() + ")";
                    currencyLabels.add(listItem);
                } catch (Exception e) {
                }
            }
        }
        return currencyLabels;
    }

}
