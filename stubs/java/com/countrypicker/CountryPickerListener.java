// Stands in for the country picker library's CountryPickerListener: told the picked country's name and ISO code.
package com.countrypicker;

public interface CountryPickerListener {

    void onSelectCountry(String name, String code);
}
