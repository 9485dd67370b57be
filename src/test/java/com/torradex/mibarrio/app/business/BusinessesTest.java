package com.torradex.mibarrio.app.business;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Business;
import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.data.model.parse.BusinessPromoPromoted;
import com.torradex.android.managers.BusinessManager;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.promos.BusinessPromosCollapsingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

public class BusinessesTest extends AppTestCase {

    /** A place of its own for each test, so that only its businesses are near. */
    private final ParseGeoPoint here = new ParseGeoPoint(41 + Math.random(), 2 + Math.random());

    @Before
    public void forgetTheManagersOfTheLastTest() {
        PromotionsManager.INSTANCE = null;
        BusinessManager.INSTANCE = null;
    }

    @Test
    public void theBusinessesTabListsTheActiveBusinessesWithinTheChosenDistanceAndOpensTheirPromotions() throws Exception {
        signUpAndLogIn("Olga");
        Business near = business("Bakery", 0.003);
        Business far = business("Cobbler", 0.012);
        promo(near, "Two loaves for one");
        neighbour();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabanim_tabs)).getTabAt(4).select();
        waitFor("the business near", () -> names(home, R.id.ultimate_recycler_view, R.id.txt_title_promo).equals(List.of(near.getName())));

        Shadows.shadowOf(home).clickMenuItem(R.id.action_filter_businesses);
        choose((MaterialDialog) ShadowDialog.getLatestDialog(), 2);
        waitFor("both businesses", () -> new HashSet<>(names(home, R.id.ultimate_recycler_view, R.id.txt_title_promo))
                .equals(Set.of(near.getName(), far.getName())));
        assertEquals(2, (int) Hawk.get("promo_ratio_filter_selected", 0));

        int position = names(home, R.id.ultimate_recycler_view, R.id.txt_title_promo).indexOf(near.getName());
        row(home, R.id.ultimate_recycler_view, position).findViewById(R.id.imagebutton_promo).performClick();
        BusinessPromosCollapsingActivity promos = Robolectric.buildActivity(BusinessPromosCollapsingActivity.class,
                nextStarted(BusinessPromosCollapsingActivity.class)).setup().get();
        waitFor("its promotion", () -> names(promos, R.id.ultimate_recycler_view, R.id.txt_title_promo).equals(List.of("Two loaves for one")));
    }

    // ---------------------------------------------------------------------------------------------

    /** A business of the logged-in user, activated, the given degrees north of here. */
    private Business business(String name, double north) throws ParseException {
        Business business = new Business();
        business.setName(name + " " + System.nanoTime());
        business.setLocation(new ParseGeoPoint(here.getLatitude() + north, here.getLongitude()));
        business.setActivated(true);
        business.setOwner(ParseUser.getCurrentUser());
        business.save();
        return business;
    }

    /** A published promotion of the business, as the wizard saves it. */
    private BusinessPromoPromoted promo(Business business, String name) throws ParseException {
        BusinessPromo promo = new BusinessPromo();
        promo.setBusiness(business);
        promo.setName(name);
        promo.setDescription("While they last");
        promo.setPromoCount(1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 7);
        promo.setEndDate(end.getTime());
        promo.save();
        BusinessPromoPromoted promoted = new BusinessPromoPromoted();
        promoted.setPromo(promo);
        promoted.setBussiness(business);
        promoted.setLocation(business.getLocation());
        promoted.setSendByLocation(true);
        promoted.setSendDate(Calendar.getInstance().getTime());
        promoted.save();
        return promoted;
    }

    /** Another user, logged in here. */
    private Userinfo neighbour() throws ParseException {
        Userinfo me = signUpAndLogIn("Nico");
        me.setLocation(here);
        me.save();
        return me;
    }

    private static void choose(MaterialDialog dialog, int position) {
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    private static RecyclerView list(android.app.Activity activity, int id) {
        RecyclerView list = ((UltimateRecyclerView) activity.findViewById(id)).mRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static View row(android.app.Activity activity, int id, int position) {
        return list(activity, id).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(android.app.Activity activity, int listId, int textId) {
        RecyclerView list = list(activity, listId);
        List<String> names = new ArrayList<>();
        if (list.getAdapter() != null)
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                TextView text = holder == null ? null : (TextView) holder.itemView.findViewById(textId);
                if (text != null)
                    names.add(text.getText().toString());
            }
        return names;
    }
}
