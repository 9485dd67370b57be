package com.torradex.android.data.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.io.Serializable;

/**
 * Maps to the Parse class "Alert_categories", the alert category a MenuCategories row points to
 * through its "category" column.
 */
@ParseClassName("Alert_categories")
public class AlertCategories extends ParseObject implements Serializable {
}
