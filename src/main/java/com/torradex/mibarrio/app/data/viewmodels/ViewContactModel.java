package com.torradex.mibarrio.app.data.viewmodels;

/**
 * A contact row as the contact lists show it. No fields yet: ContactFlexibleRecyclerAdapter only
 * names the type.
 */
public class ViewContactModel {
}
