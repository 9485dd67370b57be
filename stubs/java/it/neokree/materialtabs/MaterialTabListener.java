// Stands in for neokree MaterialTabs' MaterialTabListener: told when a tab is selected, reselected or left.
package it.neokree.materialtabs;

public interface MaterialTabListener {

    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
