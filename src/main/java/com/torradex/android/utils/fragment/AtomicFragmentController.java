/*
 * Swaps the fragment in a container through a support-library transaction, with overloads that add
 * a back-stack entry and custom enter or exit animations, and commits each at once.
 */
package com.torradex.android.utils.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class AtomicFragmentController {


    public static void replace(FragmentManager fragmentManager, int idContent, Fragment fragment, boolean addbackStack){
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (addbackStack){
            // The entry is added with a null name, so Back reverses this replacement.
            ft.addToBackStack(null);
        }
        ft.replace(idContent, fragment).commit();
    }

    public static void replace(FragmentManager fragmentManager, int idContent, Fragment fragment, boolean addbackStack, int enterAnimation){
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (addbackStack){
            ft.addToBackStack(null);
        }
        // An exit resource of 0 means the outgoing fragment leaves without animation.
        ft.setCustomAnimations(enterAnimation,0);
        ft.replace(idContent, fragment).commit();
    }

    /**
     * This overload never adds to the back stack.
     */
    public static void replace(FragmentManager fragmentManager, int idContent, Fragment fragment, int enterAnimation, int exitAnimation){
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(enterAnimation, exitAnimation);
        ft.replace(idContent, fragment).commit();
    }



}
