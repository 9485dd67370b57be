/*
 * Offers country names for autocompletion by matching typed text against a fixed array. The
 * adapter serves rows from its own resultList rather than ArrayAdapter's internal list, which the
 * constructor leaves empty, so getCount and getItem must read resultList. The filter computes
 * matches in performFiltering, and publishResults swaps them into resultList and notifies; update
 * lets a caller set the list directly.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountriesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
  private static final String TAG = CountriesAutoCompleteAdapter.class.getSimpleName();

  private final String[] countries;
  private List<String> resultList;

  public CountriesAutoCompleteAdapter(Context context, int textViewResourceId, String[] countries) {
    super(context, textViewResourceId);
    this.countries = countries;
    // Arrays.asList gives a fixed-size list backed by the array, so every name is shown until the
    // first filter pass completes.
    this.resultList = Arrays.asList(countries);
  }

  @Override
  public int getCount() {
    return resultList.size();
  }

  @Override
  public String getItem(int index) {
    return resultList.get(index);
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(final CharSequence constraint) {

        String textToSearch = constraint.toString().trim();

        LogD.d(TAG, "performFiltering: " + textToSearch);

        Filter.FilterResults filterResults = new Filter.FilterResults();
        if (textToSearch != null) {
          List<String> filtered = autocomplete(textToSearch);
          filterResults.values = filtered;
          filterResults.count = filtered.size();
        }
        else {
          List<String> filtered = Arrays.asList(countries);
          filterResults.values = filtered;
          filterResults.count = filtered.size();
        }
        return filterResults;
      }
      @Override
      protected void publishResults(CharSequence constraint, final FilterResults results) {
        ThreadUtils.runOnUIThread(new Runnable() {
          @Override
          @SuppressWarnings("unchecked")
          public void run() {
            if (results != null && results.values != null) {
              resultList = (List<String>) results.values;
            }
            // With no matches notifyDataSetInvalidated is called instead of notifyDataSetChanged,
            // even though resultList was still replaced by the empty list.
            if(results != null && results.count > 0){
              notifyDataSetChanged();
            }
            else{
              notifyDataSetInvalidated();
            }
          }
        });
      }
    };
  }

  /**
   * Replaces the shown list without any notify call, so the view refreshes only when the caller
   * notifies.
   */
  public void update(ArrayList<String> autocomplete) {
    this.resultList = autocomplete;
  }

  private ArrayList<String> autocomplete(String countryText) {
    ArrayList<String> resultList = new ArrayList<String>();
    for (int i = 0; i < countries.length; i++) {
      // Case-insensitive substring match in array order: "nad" keeps "Canada", and input left
      // empty by the trim matches every name.
      if (countries[i].toLowerCase().contains(countryText.toLowerCase()))
        resultList.add(countries[i]);
    }
    return resultList;
  }
}
