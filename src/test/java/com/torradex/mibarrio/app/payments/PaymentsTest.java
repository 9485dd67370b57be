/*
 * Exercises the credits screens of a business owner under Robolectric: a signed-up user owns a
 * saved Business, earlier Payment rows set the credit count, and BuyCreditsActivity lists the
 * packs and records purchases. Helpers read Parse for packs and payments and lay out the recycler
 * view so its row holders can be read. Whether a purchase counts as paid is chosen by Billing's
 * static "paid" flag, set by reflection. The @After method puts that flag and the payment and
 * business singletons back after every test, so nothing from one test leaks into the next.
 */
package com.torradex.mibarrio.app.payments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.data.model.parse.Business;
import com.torradex.android.data.model.parse.Payment;
import com.torradex.android.data.model.parse.PaymentPack;
import com.torradex.android.managers.BusinessManager;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.business.MyBusinessDetailActivity;
import com.torradex.mibarrio.app.ui.payments.BuyCreditsActivity;
import com.torradex.mibarrio.app.ui.payments.PaymentsManager;
import com.torradex.mibarrio.app.utils.Billing;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PaymentsTest extends AppTestCase {

    @After
    public void resetManagers() {
        // The second test turns the flag on; without this reset a later test would see every
        // purchase as paid.
        ReflectionHelpers.setStaticField(Billing.class, "paid", false);
        // Drops the shared instance held in the static field so this test's credit count is not
        // carried into the next one.
        PaymentsManager.INSTANCE = null;
        BusinessManager.getInstance().resetAllData();
    }

    @Test
    public void theCreditsScreenOfMyBusinessListsThePacksAndMyCredits() throws Exception {
        Business business = signUpWithBusiness("Pia");
        // A prior purchase of the 25-credit pack, saved before any screen opens, so the owner
        // starts with 25 credits.
        Payment earlier = new Payment();
        earlier.setUser(ParseUser.getCurrentUser());
        earlier.setBusiness(business);
        earlier.setPack(pack("Pack 25"));
        earlier.save();

        MyBusinessDetailActivity detail = Robolectric.buildActivity(MyBusinessDetailActivity.class).setup().get();
        // The count is read from the saved payment in the background, so the test waits for 25
        // before opening the menu.
        waitFor("my credits", () -> PaymentsManager.getInstance().getCreditCount() == 25);
        Shadows.shadowOf(detail).clickMenuItem(R.id.action_buy_credits);
        // Built from the intent the detail screen started, so it gets whatever extras the menu
        // action passed.
        BuyCreditsActivity credits = Robolectric.buildActivity(BuyCreditsActivity.class, nextStarted(BuyCreditsActivity.class)).setup().get();
        // packs() skips the header row, so three means every pack row is bound.
        waitFor("the packs", () -> packs(credits).size() == 3);
        assertEquals(List.of("Pack 10", "Pack 25", "Pack 50"), packs(credits));
        assertEquals("Tienes 25 créditos", header(credits));
    }

    @Test
    public void buyingAPackSavesNothingUnpaidAndAddsItsCreditsWhenPaid() throws Exception {
        Business business = signUpWithBusiness("Bea");
        BuyCreditsActivity credits = Robolectric.buildActivity(BuyCreditsActivity.class).setup().get();
        waitFor("the packs", () -> packs(credits).size() == 3);

        // Index 0 is the first pack, "Pack 10"; buy() shifts it past the header row.
        buy(credits, 0);
        // Unpaid: only a toast, and the count check shows no Payment row was written.
        assertEquals(credits.getString(R.string.text_purchase_not_paid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, payments(business).count());

        // From here Billing reports the purchase as paid.
        ReflectionHelpers.setStaticField(Billing.class, "paid", true);
        buy(credits, 0);
        // 0 credits before plus the 10 of the pack gives the header "Tienes 10 créditos".
        waitFor("the credits bought", () -> header(credits).equals("Tienes 10 créditos"));
        // include() brings the pointed-to pack along, so getPack().getName() can be read without a
        // further fetch.
        Payment payment = payments(business).include(Payment.PACK).getFirst();
        assertEquals(ParseUser.getCurrentUser().getObjectId(), payment.getUser().getObjectId());
        assertEquals(1, payment.getType().intValue());
        assertEquals(10, payment.getAmount().intValue());
        assertEquals("Pack 10", payment.getPack().getName());
        assertNotNull(payment.getToken());
    }

    private static Business signUpWithBusiness(String name) throws Exception {
        signUpAndLogIn(name);
        Business business = new Business();
        business.setName(name + "'s shop");
        business.setOwner(ParseUser.getCurrentUser());
        business.save();
        // Made the current business so the credit screens work on this one.
        BusinessManager.getInstance().setCurrentBusiness(business);
        return business;
    }

    private static PaymentPack pack(String name) throws Exception {
        return ParseQuery.getQuery(PaymentPack.class).whereEqualTo(PaymentPack.NAME, name).getFirst();
    }

    private static ParseQuery<Payment> payments(Business business) {
        return ParseQuery.getQuery(Payment.class).whereEqualTo(Payment.BUSINESS, business);
    }

    /**
     * Measured exactly 480 by 4000 pixels and laid out so the rows are bound to holders; without
     * layout findViewHolderForAdapterPosition finds no holder, and the tall height lets the header
     * and all three packs fit.
     */
    private static RecyclerView list(BuyCreditsActivity activity) {
        RecyclerView list = ((UltimateRecyclerView) activity.findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The pack names below the header row. */
    private static List<String> packs(BuyCreditsActivity activity) {
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<>();
        // Starts at 1 because adapter position 0 is the header row.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++)
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_title_promo)).getText().toString());
        return names;
    }

    private static void buy(BuyCreditsActivity activity, int pack) {
        // Adapter position is pack + 1 for the header, so pack 0 clicks position 1.
        list(activity).findViewHolderForAdapterPosition(pack + 1).itemView.findViewById(R.id.imagebutton_promo).performClick();
    }

    private static String header(BuyCreditsActivity activity) {
        return ((TextView) activity.findViewById(R.id.txt_name_credit)).getText().toString();
    }
}
