/*
 * Declares the shared bundle key and the section numbers that contact fragments switch on.
 */
package com.torradex.mibarrio.app.ui.contacts;

import com.torradex.mibarrio.app.BaseFragment;

public class BaseContactFragment extends BaseFragment {

    protected static final String CONTACT_SECTION = "contact_section";

    public static int SECTION_CONTACTS = 0;
    public static int SECTION_GROUP = 1;
    public static int SECTION_CONTACT_REQUEST = 2;


}
