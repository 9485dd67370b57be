/*
 * Offers currency strings for autocompletion by matching typed text against the list given to the
 * constructor. That list is kept as resultListFinal, the search source, while resultList holds
 * what getCount and getItem serve; both start as the same list object. performFiltering builds a
 * new match list, and publishResults swaps it into resultList through a Runnable passed to
 * ThreadUtils.runOnUIThread, then notifies.
 */
package com.torradex.mibarrio.app.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 ***********************************************
 *  CurrencyAutoCompleteAdapter - CurrencyAutoCompleteAdapter.java
 ***********************************************
 */
public class CurrencyAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
  private static final String TAG = CurrencyAutoCompleteAdapter.class.getSimpleName();

  /**
   * Every filter pass searches this full list, so a longer query never narrows an earlier result
   * and deleting text brings entries back.
   */
  private List<String> resultListFinal;

  private List<String> resultList;

  public CurrencyAutoCompleteAdapter(Context context, int textViewResourceId, List<String> currencies) {
    super(context, textViewResourceId);
    this.resultListFinal = currencies;
    // The caller's list is stored, not copied, so later changes to it show up through both fields.
    this.resultList = currencies;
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
        List<String> filtered;
        if (textToSearch != null) {
          filtered = autocomplete(textToSearch);
          filterResults.values = filtered;
          filterResults.count = filtered.size();
        }
        else {
          filtered = resultListFinal;
          filterResults.values = filtered;
          filterResults.count = filtered.size();
        }
        return filterResults;
      }
      @Override
      protected void publishResults(CharSequence constraint, final FilterResults results) {
        ThreadUtils.runOnUIThread(new Runnable() {
          @Override
          public void run() {
            if (results != null && results.values != null) {
              resultList = (List<String>) results.values;
            }
            // An empty match list is still stored but triggers notifyDataSetInvalidated instead of
            // notifyDataSetChanged.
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
   * Changes only resultList with no notify; resultListFinal stays the search source for the next
   * filter pass.
   */
  public void update(ArrayList<String> autocomplete) {
    this.resultList = autocomplete;
  }

  private ArrayList<String> autocomplete(String text) {
    ArrayList<String> resultList = new ArrayList<String>();
    for (int i = 0; i < resultListFinal.size(); i++) {
      // Case-insensitive substring match keeping list order: "eu" keeps "EUR".
      if (resultListFinal.get(i).toLowerCase().contains(text.toLowerCase()))
        resultList.add(resultListFinal.get(i));
    }
    return resultList;
  }
}
