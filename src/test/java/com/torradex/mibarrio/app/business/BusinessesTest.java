/*
 * End-to-end tests of the business features, run under Robolectric against the backend. Tests seed
 * users, businesses and promotions directly through Parse, then drive the screens by clicking
 * views and menu items, handing started activities their results by hand. They check both what is
 * drawn and what the backend stored. Each test gets a random point, here, and places businesses a
 * fraction of a degree north of it, so only its own data falls within reach. signUpAndLogIn leaves
 * the newest sign-up logged in, so the order of sign-ups decides who owns and who browses.
 */
package com.torradex.mibarrio.app.business;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.camera.CropImageActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.data.model.parse.Business;
import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.data.model.parse.BusinessPromoProduct;
import com.torradex.android.data.model.parse.BusinessPromoPromoted;
import com.torradex.android.data.model.push.NotificationData;
import com.torradex.android.managers.BusinessManager;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.ProductsManager;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.ui.business.CreateBusinessActivity;
import com.torradex.mibarrio.app.ui.business.CreatePromoDateAndLocationFragment;
import com.torradex.mibarrio.app.ui.business.CreatePromoDescriptionFragment;
import com.torradex.mibarrio.app.ui.business.CreatePromoNameFragment;
import com.torradex.mibarrio.app.ui.business.CreatePromoPhotoBannerFragment;
import com.torradex.mibarrio.app.ui.business.CreatePromoPhotoFullscreenFragment;
import com.torradex.mibarrio.app.ui.business.CreatePromotionActivity;
import com.torradex.mibarrio.app.ui.business.MyBusinessDetailActivity;
import com.torradex.mibarrio.app.ui.gallery.FullscreenFragmentProductsActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.location.SearchMapsActivity;
import com.torradex.mibarrio.app.ui.payments.BuyCreditsActivity;
import com.torradex.mibarrio.app.ui.promos.AddProductsPromotionActivity;
import com.torradex.mibarrio.app.ui.promos.BusinessPromosCollapsingActivity;
import com.torradex.mibarrio.app.ui.promos.CreateProductActivity;
import com.torradex.mibarrio.app.ui.promos.CreateProductFragment;
import com.torradex.mibarrio.app.ui.promos.DetailPromotionActivity;
import com.torradex.mibarrio.app.ui.statistics.StatisticsFragmentActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BusinessesTest extends AppTestCase {

    /** A place of its own for each test, so that only its businesses are near. */
    private final ParseGeoPoint here = new ParseGeoPoint(120 * Math.random() - 60, 340 * Math.random() - 170);

    /**
     * The managers are singletons that outlive a test in the process. Nulling them makes
     * getInstance build new ones, so the last test's half-built promotion, products or current
     * business can't leak in.
     */
    @Before
    public void forgetTheManagersOfTheLastTest() {
        PromotionsManager.INSTANCE = null;
        BusinessManager.INSTANCE = null;
        ProductsManager.INSTANCE = null;
    }

    /**
     * Before any choice only the business 0.003 degrees north (about 330 m) is listed. Choosing
     * filter item 2 widens the list to the one 0.012 degrees north (about 1.3 km), and the chosen
     * position is stored in Hawk.
     */
    @Test
    public void theBusinessesTabListsTheActiveBusinessesWithinTheChosenDistanceAndOpensTheirPromotions() throws Exception {
        signUpAndLogIn("Olga");
        Business near = business("Bakery", 0.003);
        Business far = business("Cobbler", 0.012);
        promo(near, "Two loaves for one");
        // Called after the businesses and promotion exist, so they belong to the first user, while
        // the second sign-up browses from here as a neighbour.
        neighbour();

        HomeActivity home = businessesTab();
        waitFor("the business near", () -> titles(root(home)).equals(List.of(near.getName())));
        Shadows.shadowOf(home).clickMenuItem(R.id.action_filter_businesses);
        // Item 2 of the filter dialog is clicked, and the Hawk value asserted below is that same
        // position.
        choose((MaterialDialog) ShadowDialog.getLatestDialog(), 2);
        waitFor("both businesses", () -> new HashSet<>(titles(root(home))).equals(Set.of(near.getName(), far.getName())));
        assertEquals(2, (int) Hawk.get("promo_ratio_filter_selected", 0));

        // The row is found by name because the order of the two businesses is not asserted.
        row(root(home), titles(root(home)).indexOf(near.getName())).findViewById(R.id.imagebutton_promo).performClick();
        BusinessPromosCollapsingActivity promos = start(BusinessPromosCollapsingActivity.class);
        waitFor("its promotion", () -> titles(root(promos)).equals(List.of("Two loaves for one")));

        // A promotion added while the list is shown appears only after onRefreshData, which is
        // called directly in place of a pull gesture.
        promo(near, "Free croissant");
        promos.onRefreshData();
        waitFor("its new promotion too", () -> new HashSet<>(titles(root(promos))).equals(Set.of("Two loaves for one", "Free croissant")));
    }

    /**
     * The name page comes first. Pressing next twice without a photo gets past the name but is
     * refused on the photo page, which stays current as pager item 1.
     */
    @Test
    public void aUserWithoutABusinessCreatesOneWithItsNamePhotoAndPlaceAndLandsOnIt() throws Exception {
        // setPhone_ changes the returned Userinfo without saving it. The phone asserted on the
        // stored business at the end must come from that user.
        signUpAndLogIn("Berta").setPhone_("600100200");
        openMyBusiness();
        CreateBusinessActivity wizard = start(CreateBusinessActivity.class);
        String name = "Florist " + System.nanoTime();
        ((EditText) wizard.findViewById(R.id.edittext_promo)).setText(name);
        next(wizard);
        next(wizard);
        // snackbarText also lets the snackbar time out, so the next refusal can show its own.
        assertEquals(wizard.getString(R.string.text_incorrect_photo), snackbarText(wizard));
        assertEquals(1, ((ViewPager) wizard.findViewById(R.id.view_pager)).getCurrentItem());

        pickPhoto(wizard, wizard.findViewById(R.id.imageView_camera_icon));
        waitFor("the photo", () -> BusinessManager.getInstance().getNewBusinessData().isPhotoLoaded());
        next(wizard);
        // place() puts the place at here, which is why the stored location is checked against
        // here's latitude.
        choosePlace(wizard, place("14014", "Calle Mayor 1, 14014 Córdoba"));
        assertEquals("Calle Mayor 1, 14014 Córdoba", text(wizard, R.id.text_address));
        wizard.findViewById(R.id.btn_confirm_location).performClick();

        // Confirming saves in the background. The wait ends once the app starts its next activity,
        // which start then requires to be MyBusinessDetailActivity.
        waitFor("my business", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        DialogFragment welcome = (DialogFragment) start(MyBusinessDetailActivity.class).getSupportFragmentManager().findFragmentByTag("welcome_business_dialog");
        // The welcome dialog takes four next taps: it is still added before each of them and gone
        // after the fourth.
        for (int page = 0; page < 4; page++) {
            assertTrue(welcome.isAdded());
            welcome.getDialog().findViewById(R.id.btn_next_dialog).performClick();
            // One second of looper time lets each page change, and the final dismissal, run before
            // the next check.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertFalse(welcome.isAdded());
        Business mine = myBusiness();
        assertEquals(name, mine.getName());
        assertEquals(here.getLatitude(), mine.getLocation().getLatitude(), 1e-9);
        assertEquals("zc14Cordob", mine.getMainZipcode().getObjectId());
        // The picked picture is a PNG, so a .jpeg name shows the app stores its own encoding of
        // it.
        assertTrue(mine.getProfilePicture().getUrl().endsWith(".jpeg"));
        assertTrue(mine.isActivated());
        assertEquals("600100200", mine.getPhone());
    }

    /**
     * Checks that a photo compression finishing after the wizard is destroyed starts no crop
     * screen.
     */
    @Test
    public void leavingTheBusinessWizardWhileItsPhotoIsStillCompressedOpensNoCrop() throws Exception {
        signUpAndLogIn("Berta");
        openMyBusiness();
        ActivityController<CreateBusinessActivity> controller = Robolectric.buildActivity(CreateBusinessActivity.class, nextStarted(CreateBusinessActivity.class)).setup();
        CreateBusinessActivity wizard = controller.get();
        ((EditText) wizard.findViewById(R.id.edittext_promo)).setText("Florist");
        next(wizard);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowActivity shadow = Shadows.shadowOf(wizard);
        // Starts left from earlier are dropped, so the next started-for-result intent is the
        // gallery request.
        forgetStarted(shadow);
        wizard.findViewById(R.id.imageView_camera_icon).performClick();
        // Item 1 of the photo source dialog is the gallery, the choice pickPhoto also uses.
        choose((MaterialDialog) ShadowDialog.getLatestDialog(), 1);
        // The compression waits in the queue of background tasks until the wizard is gone.
        CountDownLatch gone = new CountDownLatch(1);
        // This blocking task is queued on the serial executor before the gallery result arrives,
        // so the compression that result queues can't start until the latch is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gone.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The progress dialog fragment shows the compression has been queued and the wizard is
        // waiting for it.
        waitFor("the compression", () -> wizard.getSupportFragmentManager().findFragmentByTag("dialogProgress") != null);
        // The wizard goes through pause, stop and destroy while the compression is still held
        // back.
        controller.pause().stop().destroy();
        gone.countDown();
        // An empty task queued behind the compression on the serial executor can finish only after
        // it. Waiting up to 20 s on this task is how the test knows the compression has run.
        FutureTask<Void> compressed = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(compressed);
        compressed.get(20, TimeUnit.SECONDS);
        // The main looper then runs whatever the compression posted back, and no crop activity may
        // have been started for a result.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadow.peekNextStartedActivityForResult());
    }

    /**
     * The owner's screen shows the business name and text location and lists its one promotion.
     * Tapping that promotion passes its id on, and each of three menu items starts its own screen.
     */
    @Test
    public void anOwnerOpensMyBusinessWithItsDataAndPromotionsAndGoesOnToPromoteBuyCreditsAndStatistics() throws Exception {
        signUpAndLogIn("Paula");
        Business mine = business("Grocer", 0);
        // The string set here is what text_location must show; the point set by business() stays
        // at here.
        mine.setLocation("Plaza Mayor 2");
        mine.save();
        // promo returns the promoted record, and getPromo gives the promotion whose id the detail
        // screen must receive.
        BusinessPromo figs = promo(mine, "Fresh figs").getPromo();
        openMyBusiness();
        MyBusinessDetailActivity screen = start(MyBusinessDetailActivity.class);
        // The screen fills in after loading, so the name is waited for instead of being read at
        // once.
        waitFor("its name", () -> mine.getName().equals(text(screen, R.id.text_title)));
        assertEquals("Plaza Mayor 2", text(screen, R.id.text_location));
        View promos = screen.getSupportFragmentManager().findFragmentById(R.id.container_promos).getView();
        waitFor("its promotion", () -> titles(promos).equals(List.of("Fresh figs")));
        row(promos, 0).findViewById(R.id.imagebutton_promo).performClick();
        assertEquals(figs.getObjectId(), nextStarted(DetailPromotionActivity.class).getStringExtra(DetailPromotionActivity.PROMO_PROMOTED_OBJECT_ID));

        Shadows.shadowOf(screen).clickMenuItem(R.id.action_create_promotion);
        nextStarted(CreatePromotionActivity.class);
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_buy_credits);
        nextStarted(BuyCreditsActivity.class);
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_statistics);
        nextStarted(StatisticsFragmentActivity.class);
    }

    /**
     * Walks the promotion wizard page by page with its refusals, through the products screen, then
     * publishes from the preview. Afterwards it checks the stored promotion and its promoted
     * record.
     */
    @Test
    public void anOwnerCreatesAPromotionPageByPageSeesItsCostInThePreviewAndPublishesIt() throws Exception {
        // The neighbour signs up first and the owner second. The owner acts, and the neighbour, at
        // here, is the one user counted in reach on the last page.
        neighbour();
        signUpAndLogIn("Rita");
        Business mine = business("Optician", 0);
        openMyBusiness();
        Shadows.shadowOf(start(MyBusinessDetailActivity.class)).clickMenuItem(R.id.action_create_promotion);
        CreatePromotionActivity wizard = start(CreatePromotionActivity.class);
        // One second of looper time lets the wizard set up its pages before the first next.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // This business has no header picture, so the wizard opens on the banner page, and next
        // without a banner is refused.
        next(wizard);
        assertEquals(wizard.getString(R.string.text_incorrect_photo_banner), snackbarText(wizard));
        pickPhoto(wizard, page(wizard, CreatePromoPhotoBannerFragment.class).findViewById(R.id.imageView_camera_icon));
        waitFor("the banner", () -> PromotionsManager.getInstance().getNewPromo().getBannerPic() != null);
        next(wizard);
        ((EditText) page(wizard, CreatePromoNameFragment.class).findViewById(R.id.edittext_promo)).setText("Second pair free");
        next(wizard);
        pickPhoto(wizard, page(wizard, CreatePromoPhotoFullscreenFragment.class).findViewById(R.id.imageView_camera_icon));
        waitFor("the full screen photo", () -> PromotionsManager.getInstance().getNewPromo().getPromoPic() != null);
        next(wizard);
        ((EditText) page(wizard, CreatePromoDescriptionFragment.class).findViewById(R.id.edittext_promo)).setText("Until Sunday");
        // Next on the description page starts the products screen. The screen is built and left
        // with back, and its result is handed to the wizard by hand so it moves on to the last
        // page.
        next(wizard);
        Intent products = nextStarted(AddProductsPromotionActivity.class);
        Robolectric.buildActivity(AddProductsPromotionActivity.class, products).setup().get().onBackPressed();
        Shadows.shadowOf(wizard).receiveResult(products, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View reach = page(wizard, CreatePromoDateAndLocationFragment.class);
        // Only the neighbour is near here, so the reach count drawn must be 1.
        waitFor("the users in reach", () -> ((TextView) reach.findViewById(R.id.textview_users)).getText().toString().equals("1 usuarios"));
        // On the last page the next button carries the finishing label.
        assertEquals(wizard.getString(R.string.text_finally), text(wizard, R.id.btn_next));

        // Next on the last page opens the preview with publishing enabled, instead of saving at
        // once.
        next(wizard);
        Intent preview = nextStarted(DetailPromotionActivity.class);
        assertTrue(preview.getBooleanExtra(DetailPromotionActivity.ENABLE_PUBLISH_PROMO, false));
        DetailPromotionActivity detail = Robolectric.buildActivity(DetailPromotionActivity.class, preview).setup().get();
        assertEquals("Until Sunday", text(detail, R.id.text_description));
        // Tapping the credits shows the price dialog, whose text is the price template formatted
        // with 1. Its positive button publishes.
        detail.findViewById(R.id.textview_credits).performClick();
        MaterialDialog price = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(String.format(detail.getString(R.string.promotion_price_content), 1), price.getContentView().getText().toString());
        price.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("the published dialog", () -> detail.getSupportFragmentManager().findFragmentByTag("finish_dialog") != null);
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("finish_dialog")).getDialog().findViewById(R.id.btn_finish_promo).performClick();
        // The preview's result code is handed back to the wizard by hand, after which both screens
        // must be finishing.
        Shadows.shadowOf(wizard).receiveResult(preview, Shadows.shadowOf(detail).getResultCode(), null);
        assertTrue(detail.isFinishing() && wizard.isFinishing());

        // include("promo") brings the promotion along with the promoted record, so its fields can
        // be read without another query.
        BusinessPromoPromoted sent = ParseQuery.getQuery(BusinessPromoPromoted.class).whereEqualTo("business", mine).include("promo").getFirst();
        BusinessPromo promo = sent.getPromo();
        assertEquals("Second pair free", promo.getName());
        assertEquals("Until Sunday", promo.getDescription());
        assertTrue(promo.getPromoPic() != null && promo.getBannerPic() != null);
        // Matches the one user shown in reach on the last page.
        assertEquals(1, promo.getPeopleCount());
        // The test never sets dates, so this is the wizard's default end. For example, 431,990,000
        // ms left divided by 86,400,000 is about 5.0, which rounds to 5 days.
        assertEquals(5, Math.round((promo.getEndDate().getTime() - System.currentTimeMillis()) / 86400000.0));
        // No distance was chosen, so this is the distance the wizard saved by default.
        assertEquals(1, sent.getDistance());
        assertEquals(here.getLatitude(), sent.getLocation().getLatitude(), 1e-9);
    }

    /**
     * Products are created, edited and deleted through their screens for a new promotion. The
     * checks read both the drawn list and the backend rows, and finally the promotion's products
     * relation.
     */
    @Test
    public void thePromotionsProductsAreAddedWithNamePriceCurrencyAndPictureEditedAndDeleted() throws Exception {
        signUpAndLogIn("Tere");
        BusinessManager.getInstance().setCurrentBusiness(business("Shoes", 0));
        // Building the promotion wizard first prepares the manager's new promotion, which the
        // products screen, started with IS_NEW_PROMO, attaches products to.
        Robolectric.buildActivity(CreatePromotionActivity.class).setup();
        AddProductsPromotionActivity products = Robolectric.buildActivity(AddProductsPromotionActivity.class,
                new Intent().putExtra(AddProductsPromotionActivity.IS_NEW_PROMO, true)).setup().get();

        products.findViewById(R.id.fab_create_product).performClick();
        CreateProductActivity create = start(CreateProductActivity.class);
        fillProduct(create, "Boots", "59.5", "USD");
        pickPhoto(create, create.findViewById(R.id.image_product));
        waitFor("the picture", () -> ((CreateProductFragment) create.getSupportFragmentManager().findFragmentById(R.id.container))
                .getCurrentProduct().getPictureData() != null);
        saveProduct(products, create);
        waitFor("the product listed", () -> names(root(products), R.id.txt_title).equals(List.of("Boots")));
        // The manager's current list holds the saved product with its backend id, which is used
        // below to reload it.
        String boots = ProductsManager.getInstance().getCurrentProducts().get(0).getObjectId();
        BusinessPromoProduct stored = ParseQuery.getQuery(BusinessPromoProduct.class).get(boots);
        assertEquals(59.5, stored.getPrice(), 0);
        // The currency is stored as the spinner's whole entry, so only its code prefix is
        // compared.
        assertTrue(stored.getCurrency().startsWith("USD"));
        // The uploaded picture gets a fixed file name rather than the temporary file's.
        assertTrue(stored.getPicture().getUrl().endsWith("image_product.png"));

        // Tapping a row opens the product screen again, filled with that product for editing.
        row(root(products), 0).findViewById(R.id.conteiner).performClick();
        CreateProductActivity edit = start(CreateProductActivity.class);
        assertEquals("Boots", text(edit, R.id.editext_name));
        fillProduct(edit, "Boots", "45", "EUR");
        saveProduct(products, edit);
        // The edit saves over the same record, so the boots' id now reads a price of 45.
        waitFor("the new price", () -> ParseQuery.getQuery(BusinessPromoProduct.class).get(boots).getPrice() == 45);

        products.findViewById(R.id.fab_create_product).performClick();
        CreateProductActivity another = start(CreateProductActivity.class);
        fillProduct(another, "Sandals", "20", "EUR");
        saveProduct(products, another);
        waitFor("two products", () -> names(root(products), R.id.txt_title).equals(List.of("Boots", "Sandals")));
        // The sandals are second in the manager's list, matching row position 1.
        String sandals = ProductsManager.getInstance().getCurrentProducts().get(1).getObjectId();
        row(root(products), 1).findViewById(R.id.conteiner).performClick();
        CreateProductActivity delete = start(CreateProductActivity.class);
        Shadows.shadowOf(delete).clickMenuItem(R.id.action_delete);
        // The delete screen's result is handed to the products screen by hand. The deletion counts
        // as done only once the backend finds no row with that id.
        Shadows.shadowOf(products).receiveResult(delete.getIntent(), Shadows.shadowOf(delete).getResultCode(), null);
        waitFor("the product deleted", () -> ParseQuery.getQuery(BusinessPromoProduct.class).whereEqualTo("objectId", sandals).count() == 0);
        waitFor("one product", () -> names(root(products), R.id.txt_title).equals(List.of("Boots")));

        // Confirming the products screen must report RESULT_OK to its starter.
        Shadows.shadowOf(products).clickMenuItem(R.id.action_confirm);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(products).getResultCode());
        BusinessPromo promo = PromotionsManager.getInstance().getNewPromo();
        // The new promotion is saved only by the test itself. Its products relation must then hold
        // just the boots, since the sandals were deleted.
        promo.setName("Winter sale");
        promo.save();
        assertEquals(boots, promo.getProductsQuery().getFirst().getObjectId());
    }

    @Test
    public void aNeighbourOpensAPromotionWithItsBusinessProductsAndMapAndFavouritesIt() throws Exception {
        signUpAndLogIn("Vera");
        Business shop = business("Toy shop", 0.002);
        BusinessPromo promo = promo(shop, "Kites half price").getPromo();
        // One product goes into the promotion's relation and one saved picture into its picture
        // array, so the detail screen has one of each to show.
        BusinessPromoProduct kite = new BusinessPromoProduct();
        kite.setName("Box kite");
        kite.setPrice(12.5);
        kite.setCurrency("EUR (€)");
        kite.save();
        promo.getProductsRelation().add(kite);
        ParseFile photo = new ParseFile("kites.png", Files.readAllBytes(picture().toPath()));
        photo.save();
        promo.setPromoPictures(new JSONArray().put(photo));
        promo.save();
        // Signing up last makes the neighbour the browser; the shop stays owned by the first user.
        neighbour();

        HomeActivity home = businessesTab();
        waitFor("the shop", () -> titles(root(home)).equals(List.of(shop.getName())));
        row(root(home), 0).findViewById(R.id.imagebutton_promo).performClick();
        BusinessPromosCollapsingActivity promos = start(BusinessPromosCollapsingActivity.class);
        waitFor("its promotion", () -> titles(root(promos)).size() == 1);
        row(root(promos), 0).findViewById(R.id.imagebutton_promo).performClick();

        DetailPromotionActivity detail = start(DetailPromotionActivity.class);
        // Every promotion from promo() has this description, so seeing it shows the detail has
        // loaded.
        waitFor("the promotion", () -> "While they last".equals(text(detail, R.id.text_description)));
        assertEquals("Kites half price", ((CollapsingToolbarLayout) detail.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        RecyclerView products = ((SuperRecyclerView) detail.findViewById(R.id.recyclerview_products)).getRecyclerView();
        waitFor("its product", () -> products.getAdapter() != null && products.getAdapter().getItemCount() == 1);
        RecyclerView photos = ((SuperRecyclerView) detail.findViewById(R.id.recyclerVIewPhotos)).getRecyclerView();
        assertEquals(1, photos.getAdapter().getItemCount());
        // The products list is laid out tall enough for row 0 to have a holder before its preview
        // is tapped.
        layOut(products).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_preview).performClick();
        FullscreenFragmentProductsActivity fullScreen = start(FullscreenFragmentProductsActivity.class);
        assertEquals("Box kite", text(fullScreen, R.id.title));
        // The subtitle joins price and stored currency with a space: 12.5 and "EUR (€)" give "12.5
        // EUR (€)".
        assertEquals("12.5 EUR (€)", text(fullScreen, R.id.subtitle));

        // The map image is shown only once the location has loaded. Tapping it starts an activity
        // whose data string holds the shop's latitude.
        waitFor("the map", () -> detail.findViewById(R.id.image_map).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.image_map).performClick();
        assertTrue(Shadows.shadowOf(detail).getNextStartedActivity().getDataString().contains(String.valueOf(shop.getLocation().getLatitude())));
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.fab_favorites).performClick();
        // The favourite is counted on the backend promotion, and its favs relation then holds the
        // current user, the neighbour.
        waitFor("the favourite", () -> ParseQuery.getQuery(BusinessPromo.class).get(promo.getObjectId()).getFavsCount() == 1);
        assertEquals(ParseUser.getCurrentUser().getObjectId(), promo.getFavs().getQuery().getFirst().getObjectId());
    }

    @Test
    public void thePromotionsSentListShowsTheNewestFirstAndOpensOne() throws Exception {
        signUpAndLogIn("Xana");
        Business bar = business("Bar", 0.001);
        promo(bar, "Free tapa");
        BusinessPromoPromoted newest = promo(bar, "Happy hour");
        neighbour();

        HomeActivity home = businessesTab();
        // The menu item puts the sent promotions list in the content frame.
        Shadows.shadowOf(home).clickMenuItem(R.id.action_promotions_sent);
        ShadowLooper.idleMainLooper();
        View sent = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // startsWith allows rows after these two. Only that they come first, newest before older,
        // is checked.
        waitFor("the promotions", () -> String.join(",", titles(sent)).startsWith("Happy hour,Free tapa"));
        row(sent, 0).findViewById(R.id.imagebutton_promo).performClick();
        assertEquals(newest.getPromo().getObjectId(), nextStarted(DetailPromotionActivity.class).getStringExtra(DetailPromotionActivity.PROMO_PROMOTED_OBJECT_ID));

        // Back from the sent list returns to the businesses tab, which lists the bar again.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        waitFor("the businesses again", () -> titles(root(home)).equals(List.of(bar.getName())));
    }

    /**
     * A business saved as not activated is left out even when near. Filter position 4 reaches one
     * 0.08 degrees north (about 9 km).
     */
    @Test
    public void aDeactivatedBusinessIsNeverListedAndTheWholeDistanceFilterReachesFarOnes() throws Exception {
        signUpAndLogIn("Ada");
        Business near = business("Kiosk", 0.001);
        Business closed = business("Closed kiosk", 0.001);
        closed.setActivated(false);
        closed.save();
        Business far = business("Mill", 0.08);
        neighbour();
        // Stored before home is built, so the tab starts with this filter position already chosen.
        Hawk.put("promo_ratio_filter_selected", 4);

        HomeActivity home = businessesTab();
        waitFor("the far business", () -> titles(root(home)).containsAll(List.of(near.getName(), far.getName())));
        // Checked once both active businesses are shown, so a listed deactivated one would already
        // be there.
        assertFalse(titles(root(home)).contains(closed.getName()));
    }

    /**
     * The name and place checks of the business wizard are exercised, with the photo preset. A zip
     * code no place has used yet is then stored with the new business.
     */
    @Test
    public void theBusinessWizardRefusesABlankNameOrNoPlaceAndStoresTheZipCodeOfANewPlace() throws Exception {
        signUpAndLogIn("Zoe").setPhone_("600300400");
        File picture = picture();
        // The photo is put into the manager's new-business data up front, so the photo page passes
        // on its own.
        BusinessManager.getInstance().getNewBusinessData().setPhoto(Files.readAllBytes(picture.toPath()));
        BusinessManager.getInstance().getNewBusinessData().setPhotoPath(picture.getPath());
        CreateBusinessActivity wizard = Robolectric.buildActivity(CreateBusinessActivity.class).setup().get();
        // Next with an empty name is refused, and the pager stays on page 0.
        next(wizard);
        assertEquals(wizard.getString(R.string.text_incorrect_name), snackbarText(wizard));
        assertEquals(0, ((ViewPager) wizard.findViewById(R.id.view_pager)).getCurrentItem());
        ((EditText) wizard.findViewById(R.id.edittext_promo)).setText("Bike repairs");
        next(wizard);
        // This next passes the preset photo and reaches the place page, where confirming without a
        // place shows a toast.
        next(wizard);
        wizard.findViewById(R.id.btn_confirm_location).performClick();
        assertTrue(ShadowToast.showedToast(wizard.getString(R.string.text_select_location)));

        // The code comes from the clock, so it is unlikely to exist yet. For a non-negative
        // nanoTime it lies in 10000..89999; for example, 7,000,123,456 % 80,000 = 43,456 gives
        // 53456.
        String code = String.valueOf(10000 + System.nanoTime() % 80000);
        // The place has no full address, only the code and here's point.
        choosePlace(wizard, place(code, null));
        wizard.findViewById(R.id.btn_confirm_location).performClick();
        waitFor("my business", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The stored zip code row carries the chosen code in its code field.
        assertEquals(code, myBusiness().getMainZipcode().getString("code"));
    }

    /**
     * Covers the wizard's handling of a business that already has a header picture, and its
     * refusal of empty pages.
     */
    @Test
    public void thePromotionWizardSkipsTheBannerTheBusinessHasAndRefusesEachPageLeftEmpty() throws Exception {
        signUpAndLogIn("Yola");
        Business mine = business("Bakery", 0);
        ParseFile banner = new ParseFile("banner.png", Files.readAllBytes(picture().toPath()));
        banner.save();
        mine.setHeaderPicture(banner);
        mine.save();
        // The business has a header picture, so the wizard is built with four pages and leaves out
        // the banner page.
        BusinessManager.getInstance().setCurrentBusiness(mine);
        CreatePromotionActivity wizard = Robolectric.buildActivity(CreatePromotionActivity.class).setup().get();
        ViewPager pages = (ViewPager) wizard.findViewById(R.id.view_pager);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(4, pages.getAdapter().getCount());

        // Page 0 is now the name page, and next with no name is refused.
        next(wizard);
        assertEquals(wizard.getString(R.string.text_incorrect_name), snackbarText(wizard));
        ((EditText) page(wizard, CreatePromoNameFragment.class).findViewById(R.id.edittext_promo)).setText("Rolls");
        // The name passes. The next click is refused on the full-screen photo page with the banner
        // photo message, and the pager stays on page 1.
        next(wizard);
        next(wizard);
        assertEquals(wizard.getString(R.string.text_incorrect_photo_banner), snackbarText(wizard));
        assertEquals(1, pages.getCurrentItem());
        pickPhoto(wizard, page(wizard, CreatePromoPhotoFullscreenFragment.class).findViewById(R.id.imageView_camera_icon));
        waitFor("the full screen photo", () -> PromotionsManager.getInstance().getNewPromo().getPromoPic() != null);
        // After the photo, the first next passes and the second is refused on the empty
        // description page, page 2.
        next(wizard);
        next(wizard);
        assertEquals(wizard.getString(R.string.text_incorrect_description), snackbarText(wizard));
        assertEquals(2, pages.getCurrentItem());

        // Every ImageButton child of the toolbar is clicked, which reaches its navigation button.
        // Confirming the dialog that follows finishes the wizard and drops the unsaved new
        // promotion.
        Toolbar toolbar = (Toolbar) wizard.findViewById(R.id.sos_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(wizard.isFinishing());
        assertNull(PromotionsManager.getInstance().getNewPromo());
    }

    /**
     * A product's fields are refused one at a time, with the error set on the offending field, and
     * the screen stays open.
     */
    @Test
    public void aProductWithoutNameOrPriceIsRefusedOnThatField() throws Exception {
        signUpAndLogIn("Ines");
        CreateProductActivity create = Robolectric.buildActivity(CreateProductActivity.class).setup().get();
        // A name of one space is refused, so a blank name fails like an empty one.
        fillProduct(create, " ", "10", "EUR");
        Shadows.shadowOf(create).clickMenuItem(R.id.action_confirm);
        assertEquals(create.getString(R.string.incorrect_name), ((EditText) create.findViewById(R.id.editext_name)).getError().toString());
        // With the name fixed, an empty price is refused on the price field instead.
        fillProduct(create, "Cap", "", "EUR");
        Shadows.shadowOf(create).clickMenuItem(R.id.action_confirm);
        assertEquals(create.getString(R.string.incorrect_price), ((EditText) create.findViewById(R.id.editext_price)).getError().toString());
        assertFalse(create.isFinishing());
    }

    @Test
    public void aPromotionPushOpensItsDetailWhereItIsFavourited() throws Exception {
        signUpAndLogIn("Lola");
        BusinessPromo promo = promo(business("Deli", 0), "Cheese week").getPromo();
        neighbour();
        // The push data is built by hand with the promotion's type and id, as a notification would
        // hand it to home.
        NotificationData data = new NotificationData(null);
        data.type = "Business_promo";
        data.objectId = promo.getObjectId();
        // Home started with from_notification and this data goes straight on to the promotion's
        // detail.
        Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("data", data).putExtra("from_notification", true)).setup();
        DetailPromotionActivity detail = start(DetailPromotionActivity.class);
        waitFor("the promotion", () -> "While they last".equals(text(detail, R.id.text_description)));

        detail.findViewById(R.id.fab_favorites).performClick();
        waitFor("the favourite", () -> ParseQuery.getQuery(BusinessPromo.class).get(promo.getObjectId()).getFavsCount() == 1);
    }

    @Test
    public void aPublishedPromotionLeavesTheNeighboursWithinItsDistanceANotificationOfIt() throws Exception {
        // The neighbour signs up first at here. The owner signs up second, and the business sits
        // at here too, so a distance of 1 reaches the neighbour.
        Userinfo nico = neighbour();
        signUpAndLogIn("Rita");
        BusinessManager.getInstance().setCurrentBusiness(business("Optician", 0));
        PromotionsManager promotions = PromotionsManager.getInstance();
        // initNewPromo(null) begins a new promotion in the manager. It is filled directly instead
        // of through the wizard pages.
        promotions.initNewPromo(null);
        promotions.getNewPromo().setName("Second pair free");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 5);
        promotions.getNewPromo().setStartDate(new Date());
        promotions.getNewPromo().setEndDate(end.getTime());
        promotions.getNewPromoPromoted().setDistance(1);
        promotions.saveNewPromotion(promotions.getNewPromo(), null);
        // Saving runs in the background; an object id on the promoted record shows it reached the
        // backend.
        waitFor("the promotion published", () -> promotions.getNewPromoPromoted().getObjectId() != null);

        // inboxOf logs the neighbour back in, waits for exactly one notification and reads its row
        // title, the promotion's name.
        assertEquals(List.of("Second pair free"), inboxOf(nico, 1));
        // newestNotification queries for the current user, who is the neighbour again after
        // inboxOf.
        assertEquals(promotions.getNewPromo().getObjectId(), newestNotification().getPromo().getObjectId());
    }

    // ---------------------------------------------------------------------------------------------

    /** A business of the logged-in user, activated, the given degrees north of here. */
    private Business business(String name, double north) throws ParseException {
        Business business = new Business();
        // nanoTime makes the name unique across tests and runs, so checks compare against
        // getName(), not the name passed in.
        business.setName(name + " " + System.nanoTime());
        // Only latitude moves, about 111 m per 0.001 degree. here's latitude stays within ±60, so
        // these small offsets never pass a pole.
        business.setLocation(new ParseGeoPoint(here.getLatitude() + north, here.getLongitude()));
        business.setActivated(true);
        // The owner is whoever is logged in at the call, so businesses must be made before
        // neighbour() switches user.
        business.setOwner(ParseUser.getCurrentUser());
        business.save();
        return business;
    }

    private static Business myBusiness() throws ParseException {
        // The main zip code is included so its fields can be read from the result without fetching
        // it.
        return ParseQuery.getQuery(Business.class).whereEqualTo("owner", ParseUser.getCurrentUser()).include(Business.MAIN_ZIPCODE).getFirst();
    }

    /** A published promotion of the business, as the wizard saves it. */
    private static BusinessPromoPromoted promo(Business business, String name) throws ParseException {
        // Every such promotion has the same description, a count of 1 and a seven-day run. Tests
        // use the description to recognise a loaded detail.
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
        // The record takes the business's point and is sent by location. With a send date of now,
        // the later of two promos made in turn is the newest.
        promoted.setLocation(business.getLocation());
        promoted.setSendByLocation(true);
        promoted.setSendDate(Calendar.getInstance().getTime());
        promoted.save();
        return promoted;
    }

    /** Another user, logged in here. */
    private Userinfo neighbour() throws ParseException {
        // Signing up logs the new user in, so later calls act as this neighbour. Its location is
        // set to here, the point each test's businesses are measured from.
        Userinfo me = signUpAndLogIn("Nico");
        me.setLocation(here);
        me.save();
        return me;
    }

    private ZipcodeCountry place(String code, String address) {
        ZipcodeCountry place = new ZipcodeCountry();
        place.setZipcode(code);
        place.setCountryCode("34");
        place.setCountryName("Spain");
        place.setFullAddress(address);
        // The place sits at here, so a business made from it shares this test's point.
        place.setLatitude(here.getLatitude());
        place.setLongitude(here.getLongitude());
        return place;
    }

    /** The place page's search, answered with the place. */
    private static void choosePlace(Activity wizard, ZipcodeCountry place) {
        // The search button starts SearchMapsActivity. Its result, with the place under "place",
        // is handed back directly without running the map screen.
        wizard.findViewById(R.id.btn_search_location).performClick();
        Shadows.shadowOf(wizard).receiveResult(nextStarted(SearchMapsActivity.class), Activity.RESULT_OK, new Intent().putExtra("place", place));
    }

    private static HomeActivity businessesTab() {
        // Selects tab index 4 and runs the looper, so the selected tab's content is set up before
        // callers read it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabanim_tabs)).getTabAt(4).select();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Asks the businesses tab for my business, which the app then starts. */
    private static void openMyBusiness() throws Exception {
        HomeActivity home = businessesTab();
        // The app looks up the user's business first, so the wait ends when it starts either the
        // create wizard or the business screen. Callers then take that start.
        Shadows.shadowOf(home).clickMenuItem(R.id.action_my_business);
        waitFor("my business looked up", () -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
    }

    /** The activity the app started next, created. */
    private static <T extends Activity> T start(Class<T> type) {
        // nextStarted also asserts the class, and the started intent is passed on so the new
        // activity sees its extras.
        return Robolectric.buildActivity(type, nextStarted(type)).setup().get();
    }

    private static void next(Activity wizard) {
        // One second of looper time lets page changes, snackbars and posted work after the click
        // run.
        wizard.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The view of the wizard's page of the given type. */
    private static View page(FragmentActivity wizard, Class<? extends Fragment> type) {
        // Null entries in the fragment list fail isInstance and are skipped. The result is null
        // while no page of that type exists.
        for (Fragment fragment : wizard.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment.getView();
        return null;
    }

    private static void fillProduct(CreateProductActivity screen, String name, String price, String currency) throws Exception {
        ((EditText) screen.findViewById(R.id.editext_name)).setText(name);
        ((EditText) screen.findViewById(R.id.editext_price)).setText(price);
        Spinner currencies = (Spinner) screen.findViewById(R.id.spinner);
        // The spinner's adapter is set only after the currencies load, so it is awaited before
        // selecting.
        waitFor("the currencies", () -> currencies.getAdapter() != null);
        // Selects each entry that starts with the code and a space, so the last match wins; "EUR"
        // matches "EUR (€)".
        for (int i = 0; i < currencies.getAdapter().getCount(); i++)
            if (((String) currencies.getAdapter().getItem(i)).startsWith(currency + " "))
                currencies.setSelection(i);
        // Layout and a looper pass let the typed text and selection settle before the product is
        // confirmed.
        layOut(root(screen));
        ShadowLooper.idleMainLooper();
    }

    /** Confirms the product and hands its screen's result to the products screen. */
    private static void saveProduct(AddProductsPromotionActivity products, CreateProductActivity screen) throws Exception {
        // Confirming must finish the screen. Its intent and result code are then handed to the
        // products screen as if it had returned.
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_confirm);
        waitFor("the product saved", screen::isFinishing);
        Shadows.shadowOf(products).receiveResult(screen.getIntent(), Shadows.shadowOf(screen).getResultCode(), null);
    }

    /**
     * Picks a picture in the gallery for the photo page whose camera view is given, as the device
     * answers, and takes the crop screen's square.
     */
    private static void pickPhoto(Activity host, View camera) throws Exception {
        // Granting storage and camera up front keeps the app from asking for them at run time.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowActivity shadow = Shadows.shadowOf(host);
        // Old starts are dropped so the next started-for-result intent is the gallery request.
        forgetStarted(shadow);
        camera.performClick();
        choose((MaterialDialog) ShadowDialog.getLatestDialog(), 1);
        // Item 1 is the gallery, answered with a new red PNG file.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The crop screen starts only after the picture is handled in the background, so it is
        // waited for.
        waitFor("the crop screen", () -> shadow.peekNextStartedActivityForResult() != null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The crop screen's confirming button is reached by position: the second child of the
        // second child of its content root.
        ViewGroup screen = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) screen.getChildAt(1)).getChildAt(1).performClick();
        // The crop screen's own result code and intent are handed back to the host.
        shadow.receiveResult(crop, Shadows.shadowOf(cropper).getResultCode(), Shadows.shadowOf(cropper).getResultIntent());
        // Dropped again so later nextStarted calls don't see the gallery or crop starts.
        forgetStarted(shadow);
    }

    /**
     * Each get call takes one started intent off its queue, so the loops empty both queues.
     */
    private static void forgetStarted(ShadowActivity shadow) {
        while (shadow.getNextStartedActivityForResult() != null) ;
        while (shadow.getNextStartedActivity() != null) ;
    }

    private static File picture() throws Exception {
        // Each call writes a new 400x300 solid red PNG to its own temp file.
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    private static void choose(MaterialDialog dialog, int position) {
        ListView items = dialog.getListView();
        // The row view is built from the adapter and clicked through the list, so no dialog layout
        // is needed to pick the item.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    /** The text of the last snackbar shown. */
    private static String snackbarText(Activity activity) {
        // The looper runs so a pending snackbar is shown. The last snackbar text found in the tree
        // is taken, or null if there is none, and then the snackbar is let time out.
        ShadowLooper.idleMainLooper();
        List<View> texts = new ArrayList<>();
        collect(root(activity), android.support.design.R.id.snackbar_text, texts);
        String text = texts.isEmpty() ? null : ((TextView) texts.get(texts.size() - 1)).getText().toString();
        letSnackbarTimeOut();
        return text;
    }

    private static void collect(View view, int id, List<View> found) {
        // A depth-first walk that collects every view with the id, in tree order.
        if (view.getId() == id)
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), id, found);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View root(Activity activity) {
        // The decor view, so lists and snackbars are found anywhere in the window.
        return activity.getWindow().getDecorView();
    }

    private static <T extends View> T layOut(T view) {
        // A 480x4000 px area is tall enough for the short lists of these tests to lay out every
        // row, unlike the 480x800 phone of layOutScreen.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    private static View row(View root, int position) {
        // After layOut, the row at that adapter position is expected to have a holder.
        return layOut(((UltimateRecyclerView) root.findViewById(R.id.ultimate_recycler_view)).mRecyclerView)
                .findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(View root) {
        return names(root, R.id.txt_title_promo);
    }

    /** The texts of the rows of the list under root. */
    private static List<String> names(View root, int textId) {
        RecyclerView list = layOut(((UltimateRecyclerView) root.findViewById(R.id.ultimate_recycler_view)).mRecyclerView);
        List<String> names = new ArrayList<>();
        // An adapter not yet set yields an empty list. Rows without a holder or text view are
        // skipped, so waits keep retrying until all are drawn.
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
