/*
 * Shows one business promotion: a header image, a countdown to its end, a description, a map
 * preview, a coupon, photos, the users who favorited it and its products. onCreate binds the
 * views, then gets the promo from the PromotionsManager cache, from the manager's current promo in
 * publish mode, or through PromotionPresenter, which answers in onPromoLoaded. Each of these
 * routes renders through setDataPromo, which fills every section, several of them from background
 * Parse queries. The enablePublishPromo intent flag switches between viewing and publishing:
 * publishing hides the favorite button, adds a publish menu that asks to confirm a credit cost,
 * and takes products from ProductsManager instead of querying them. Toggling a favorite re-reads
 * the favorites, edits the promo's relations and count, saves, and then reloads the users strip.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.annotation.TargetApi;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.entities.GalleryItemParcelable;
import com.torradex.android.data.model.parse.BusinessPromo;
import com.torradex.android.data.model.parse.BusinessPromoProduct;
import com.torradex.android.events.PromotionEvent;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.ParseUtils;
import com.torradex.android.utils.images.ImageUtils;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.views.PromotionView;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.ProductSquareRecyclerAdapter;
import com.torradex.mibarrio.app.adapters.PromoBigPhotoRecyclerAdapter;
import com.torradex.mibarrio.app.adapters.PromoPhotoRecyclerAdapter;
import com.torradex.mibarrio.app.adapters.UsersRecyclerAdapter;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.data.managers.ProductsManager;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.torradex.mibarrio.app.ui.business.DialogFinishCreatePromoFragment;
import com.torradex.mibarrio.app.utils.UtilsPromo;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The activity passes itself as the callback to its adapters, to the presenter and to
 * PromotionsManager.saveNewPromotion, so each result or tap comes back through one of these
 * interfaces.
 */
public class DetailPromotionActivity extends BaseAppCompatActivity
        implements PromoView, AppBarLayout.OnOffsetChangedListener, View.OnClickListener, PromoBigPhotoRecyclerAdapter.OnClickPhoto,
        PromoPhotoRecyclerAdapter.OnClickPhoto, UsersRecyclerAdapter.OnClickPhotoUser,
        ProductSquareRecyclerAdapter.OnClickProduct, PromotionView {

    /**
     * Intent extra key; when true, the screen previews the manager's current promo for publishing
     * instead of loading one by id.
     */
    public static final String ENABLE_PUBLISH_PROMO = "enable_publish_promo";
    /**
     * Intent extra key for the promo's object id, used for the cache lookup or, failing that, for
     * loading through the presenter.
     */
    public static final String PROMO_PROMOTED_OBJECT_ID = "promo_promoted_object_id";
    private static final String TAG = DetailPromotionActivity.class.getSimpleName();
    private static final int SKIP_INIT_VALUES = 0;

    @Bind(R.id.rootLayout)
    @Nullable
    CoordinatorLayout rootLayout;

    @Bind(R.id.fab_favorites)
    @Nullable
    FloatingActionButton mFabFavorites;

    @Bind(R.id.text_date_end)
    @Nullable
    RelativeTimeTextView mTextDateEnd;

    @Bind(R.id.text_description)
    @Nullable
    TextView mTextDescription;

    @Bind(R.id.image_coupon)
    @Nullable
    ImageView mImageCoupon;

    @Bind(R.id.containerCoupon)
    @Nullable
    View containerCoupon;

    @Bind(R.id.gradientPhotos)
    @Nullable
    View gradientPhotos;

    @Bind(R.id.container_photos)
    @Nullable
    View container_photos;

    @Bind(R.id.recyclerVIewPhotos)
    @Nullable
    SuperRecyclerView mRecyclerVIewPhotos;

    @Bind(R.id.scroll_view)
    @Nullable
    NestedScrollView mScrollView;

    @Bind(R.id.image_map)
    @Nullable
    ImageView mImageMap;

    @Bind(R.id.recyclerViewUsers)
    @Nullable
    SuperRecyclerView mRecyclerViewUsers;

    @Bind(R.id.collapsing_toolbar)
    @Nullable
    CollapsingToolbarLayout collapsingToolbar;

    @Bind(R.id.header)
    @Nullable
    ImageView mHeader;

    @Bind(R.id.header_shadow)
    @Nullable
    View mHeaderShadow;

    @Bind(R.id.appbar)
    @Nullable
    AppBarLayout mAppbar;

    @Bind(R.id.containerUsers)
    @Nullable
    LinearLayout mContainerUsers;

    /**
     * Bound as required, so binding fails if the layout lacks this view.
     */
    @Bind(R.id.recyclerview_products)
    SuperRecyclerView mRecyclerviewProducts;

    @Bind(R.id.container_products)
    LinearLayout mContainerProducts;

    private State state;
    /**
     * The promo being shown; setDataPromo replaces it, and onClick does nothing while it is null.
     */
    private BusinessPromo promo;
    private ArrayList<String> urls;
    private UsersRecyclerAdapter adapterUsers;
    private PromoPhotoRecyclerAdapter adapterPhotos;
    /**
     * Layout managers for the users, photos and products strips, created on first use and reused
     * when the data is set again.
     */
    private LinearLayoutManager lM;
    private LinearLayoutManager linearManager;
    private LinearLayoutManager linearManagerProducts;
    private AppBarLayout.Behavior behavior;
    private String promoObjectId;
    private ProductSquareRecyclerAdapter adapterProducts;
    private PromotionPresenter presenter;
    /**
     * Kept across publishes so the same dialog fragment is reused rather than created each time.
     */
    private DialogFinishCreatePromoFragment finishDialog;
    private int skip = SKIP_INIT_VALUES;
    /**
     * Set only in onCreate, from the intent, on every creation including recreation from saved
     * state.
     */
    private boolean enablePublishPromo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before ButterKnife.bind, because binding looks the ids up in
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_promotion);
        ButterKnife.bind(this);

        // The presenter has to exist before loadPromo may call into it further down.
        initPresenter();

        initToolbar();
        initAnimations();
        // The promo and mode are read from the intent on every creation, including recreation.
        {
            promoObjectId = getIntent().getStringExtra(PROMO_PROMOTED_OBJECT_ID);
            // The cached promo may be null; in publish mode this value is replaced just below.
            promo = PromotionsManager.getInstance().getBusinessPromo(promoObjectId);

            enablePublishPromo = getIntent().getBooleanExtra(ENABLE_PUBLISH_PROMO, false);

            if (enablePublishPromo) {
                // Publish mode shows the promo being created; if the manager has none, a toast is
                // shown and the activity closes.
                promo = PromotionsManager.getInstance().getCurrentPromo();
                if (promo != null) {
                    setDataPromo(promo);
                } else {
                    Toast.makeText(this, "Promo null", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                if (promo != null) {
                    // A cached promo may hold only a pointer without fields, so its data is
                    // fetched when not yet available. On failure the error is shown to the user.
                    promo.fetchIfNeededInBackground(new GetCallback<BusinessPromo>() {
                        @Override
                        public void done(BusinessPromo parseObject, ParseException e) {
                            if (e == null) {
                                // The fetched object replaces the field before rendering, so later
                                // clicks see the fetched data.
                                DetailPromotionActivity.this.promo = parseObject;
                                setDataPromo(promo);
                            } else {
                                e.printStackTrace();
                                showDialogError(e, null);
                            }
                        }
                    });
                } else if (promoObjectId != null) {
                    // Nothing is cached, so the presenter loads the promo and the result arrives
                    // in onPromoLoaded.
                    loadPromo(promoObjectId);
                } else {
                    // Without a promo or an id nothing is loaded, and the screen stays unfilled.
                    LogD.d(TAG, "promo object id null");
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The publish menu appears only in publish mode; returning false shows no menu at all.
        boolean result = false;
        if (enablePublishPromo) {
            getMenuInflater().inflate(R.menu.menu_publish, menu);

            MenuItem publishItem = menu.findItem(R.id.action_publish);
            if (publishItem != null) {
                // The click is taken on the credits text inside the item's action view rather than
                // through onOptionsItemSelected.
                TextView textView = (TextView) publishItem.getActionView().findViewById(R.id.textview_credits);
                textView.setOnClickListener(onClickMenu);
            }
            result = true;
        }
        return result;
    }

    /**
     * Built when the instance is created; a tap on the credits text starts the cost confirmation
     * for the promo's audience size.
     */
    private View.OnClickListener onClickMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textview_credits:
                    calculateUserCountForPromo(promo.getPeopleCount());
                    break;
            }
        }
    };

    /**
     * Turns the audience size into a credit cost with UtilsPromo, formats it into the message, and
     * saves only when the user confirms; cancel just closes the dialog.
     */
    private void calculateUserCountForPromo(int users) {
        int creditsToDiscount = UtilsPromo.getPromoCreditCostForUsers(users);
        String content = String.format(getString(R.string.promotion_price_content), creditsToDiscount);

        showDialogMessage(getString(R.string.promotion_price_title), content, getString(R.string.publish_promo), getString(R.string.action_cancel), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                savePromo();

            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);

            }
        });
    }

    /**
     * Send to save the promo object when publish a promo
     */
    private void savePromo() {
        showLoading();
        // Saves the manager's new promo, not the displayed field; the outcome comes back through
        // onPromotionCreated.
        PromotionsManager.getInstance().saveNewPromotion(PromotionsManager.getInstance().getNewPromo(), this);
    }

    @Override
    public void onPromotionCreated(PromotionEvent result) {
        // Loading is hidden before the branch, so it disappears on success and on failure alike.
        hideLoading();
        if (result.isResult()) {
            showCongratulationsPromoCreatedOKDialog();
        } else {
            showDialogError(result.getException(), new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                }
            });
        }
    }

    private void showCongratulationsPromoCreatedOKDialog() {
        try {
            // The dialog is created once and cannot be cancelled; if it is already added it is
            // dismissed first, so show does not add the same fragment twice.
            if (finishDialog == null) {
                finishDialog = new DialogFinishCreatePromoFragment();
                finishDialog.setCancelable(false);
            } else if (finishDialog.isAdded()) {
                finishDialog.dismiss();
            }
            finishDialog.show(getSupportFragmentManager(), "finish_dialog");
        } catch (Exception e) {
            // Any failure while showing the dialog is only logged, so the screen keeps running.
            e.printStackTrace();
        }
    }

    @Override
    public void onException(ParseException e) {
        LogD.d(TAG, "onException:  ");
        // A null exception is ignored, with no dialog shown.
        if (e != null) {
            e.printStackTrace();
            showDialogError(e, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initAnimations() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }


    private void loadPromo(String promoObjectId) {
        presenter.loadPromotion(promoObjectId);
    }

    private void initPresenter() {
        // The guard keeps an existing presenter when this is called again.
        if (presenter == null)
            this.presenter = new PromotionPresenter(this, this);
    }

    /**
     * Central renderer; it stores the promo first, because setImageMapPromo and the product
     * callbacks read the field, not this parameter.
     */
    private void setDataPromo(BusinessPromo promo) {
        this.promo = promo;
        if (promo.getName() != null)
            setTitleCollapsingToolbar(promo.getName());

        setImageHeader(promo);
        if (promo.getEndDate() != null) {

            Calendar currentDate = Calendar.getInstance();
            Calendar finishPromo = Calendar.getInstance();
            finishPromo.setTime(promo.getEndDate());

            // An end time not before now counts as running and shows a relative time; for example,
            // an end one hour ahead shows a countdown, while one a minute ago shows the finished
            // text in the accent color.
            if (!finishPromo.getTime().before(currentDate.getTime())) {
                mTextDateEnd.setReferenceTime(promo.getEndDate().getTime());
            } else {
                mTextDateEnd.setText(getString(R.string.promo_finished));
                mTextDateEnd.setTextColor(getResources().getColor(R.color.accent));
            }
        }
        if (promo.getDescription() != null)
            mTextDescription.setText(promo.getDescription());

        if (enablePublishPromo) {
            // In publish mode the button is detached from its anchor view and then hidden.
            CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) mFabFavorites.getLayoutParams();
            p.setAnchorId(View.NO_ID);
            mFabFavorites.setLayoutParams(p);
            mFabFavorites.setVisibility(View.GONE);
        }

        // true makes the icon reflect the current user's status; the reload after a favorite save
        // passes false.
        setFavoriteData(promo, true);
        setImageMapPromo();
        setImageCoupon(promo);
        setAdapterPhotos(promo);
        initProducts(promo);
    }

    private void setImageCoupon(BusinessPromo promo) {
        // The coupon section is shown only when the promo has a coupon picture.
        if (promo.getCouponPic() != null) {
            containerCoupon.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load(promo.getCouponPic().getUrl())
                    .placeholder(R.drawable.btn_feed_action_grey)
                    .fit()
                    .centerCrop()
                    .into(mImageCoupon);
        } else {
            containerCoupon.setVisibility(View.GONE);
        }
    }

    private void setAdapterPhotos(BusinessPromo promo) {
        // An empty picture list hides the photos section; otherwise the adapter is created once
        // and then only refreshed.
        urls = ParseUtils.getImageUrls(promo.getPromoPictures());
        if (urls.size() > 0) {
            container_photos.setVisibility(View.VISIBLE);
            if (linearManager == null)
                linearManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerVIewPhotos.setLayoutManager(linearManager);
            if (adapterPhotos == null) {
                adapterPhotos = new PromoPhotoRecyclerAdapter(this, urls, this);
                mRecyclerVIewPhotos.setAdapter(adapterPhotos);
            } else {
                adapterPhotos.setData(urls);
            }

            // While the photos strip scrolls, the outer scroll view is told not to intercept
            // touches, so horizontal swipes stay with the strip.
            mRecyclerVIewPhotos.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later this turns off nested scrolling for the products list.
                mRecyclerviewProducts.setNestedScrollingEnabled(false);
            }
        } else {
            container_photos.setVisibility(View.GONE);
        }
    }


    public void initProducts(BusinessPromo promo) {
        // Outside publish mode the products are queried in the background, and a failed query
        // hides the section; in publish mode they come from ProductsManager's current, unsaved
        // products.
        if (!enablePublishPromo) {
            promo.getProductsQuery().findInBackground(new FindCallback<BusinessPromoProduct>() {
                @Override
                public void done(List<BusinessPromoProduct> objects, ParseException e) {
                    if (e == null) {
                        setAdapterProducts(objects);
                    } else {
                        e.printStackTrace();
                        mContainerProducts.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            setAdapterProducts(ProductsManager.getInstance().getCurrentProducts());
        }
    }

    @Override
    public void onClickProduct(int position) {
        LogD.d(TAG, "onClickProduct");
        // Uses the list cached by setAdapterProducts, so the position matches what the products
        // strip shows.
        ArrayList<GalleryItemParcelable> productsParcelables = ParseUtils.getProductsParcelables(promo.getProductsCached());
        MiBarrioActivityManager.startFullScreenViewPagerProductsActivity(this, productsParcelables, position);
    }

    private void setAdapterProducts(List<BusinessPromoProduct> objects) {

        // The list is cached even when it is null or empty, so the promo always holds the list
        // last shown.
        promo.setProductsCached(objects);
        if (objects != null && objects.size() > 0) {
            mContainerProducts.setVisibility(View.VISIBLE);

            if (linearManagerProducts == null)
                linearManagerProducts = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerviewProducts.setLayoutManager(linearManagerProducts);
            if (adapterProducts == null) {
                adapterProducts = new ProductSquareRecyclerAdapter(this, objects, this);
                mRecyclerviewProducts.setAdapter(adapterProducts);
            } else {
                adapterProducts.setData(objects);
            }
            // As with the photos, the outer scroll view is kept from taking touches while the
            // products strip scrolls.
            mRecyclerviewProducts.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
            });

        } else {
            mContainerProducts.setVisibility(View.GONE);
        }
    }


    public void collapseToolbar() {

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppbar.getLayoutParams();
        behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            // Simulates a consumed fling with a vertical velocity of 10000, which makes the
            // behavior move the app bar to its collapsed position.
            behavior.onNestedFling(rootLayout, mAppbar, null, 0, 10000, true);
        }
    }


    public void expandToolbar() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppbar.getLayoutParams();
        behavior = (AppBarLayout.Behavior) params.getBehavior();
        if (behavior != null) {
            // The offset is reset to 0, the fully expanded position, and then a 1-pixel pre-scroll
            // is sent through the behavior.
            behavior.setTopAndBottomOffset(0);
            behavior.onNestedPreScroll(rootLayout, mAppbar, null, 0, 1, new int[2]);
        }
    }

    private void setImageMapPromo() {
        if (promo != null) {
            if (promo.getBusinness() != null && promo.getBusinness().getLocation() != null) {
                mImageMap.setVisibility(View.VISIBLE);
                // The map image is requested at the application's width by height, for example
                // "1080x1920", for the business location.
                String url = ImageUtils.getStaticImageMapWithAPIKEY(promo.getBusinness().getLocation(),
                        App.getApplication().width + "x" + App.getApplication().height,
                        "YOUR_GOOGLE_MAPS_API_KEY");

                Picasso.with(this).load(url).placeholder(R.color.grey_backgroud_dark).fit().centerCrop().into(mImageMap);
            } else {
                mImageMap.setVisibility(View.GONE);
            }
        } else {
            LogD.d(TAG, "promo null");
            // With no promo, an error dialog is shown, and its positive button closes the
            // activity.
            showDialogError(getString(R.string.error_promotion_not_found), "", new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    finish();
                }
            });
        }
    }

    private void setFavoriteData(final BusinessPromo promo, final boolean updateIcon) {
        // Queries the favorites relation; the callback updates the icon only when asked and always
        // refreshes the users strip.
        promo.getFavsInfo().getQuery().findInBackground(new FindCallback<Userinfo>() {
            @Override
            public void done(List<Userinfo> list, ParseException e) {
                if (updateIcon)
                    updateFavoriteIcon(isCurrentUserInFavorites(list), promo.getFavsCount());
                setFavoriteUsers(list);
            }
        });
    }

    private void setFavoriteUsers(List<Userinfo> list) {
        // A null or empty list hides the users section; otherwise the adapter is created once and
        // later only given new data.
        if (list != null && list.size() > 0) {
            mContainerUsers.setVisibility(View.VISIBLE);
            if (lM == null) {
                lM = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            }
            mRecyclerViewUsers.setLayoutManager(lM);
            if (adapterUsers == null) {
                adapterUsers = new UsersRecyclerAdapter(this, list, this);
                mRecyclerViewUsers.setAdapter(adapterUsers);
            } else {
                adapterUsers.setData(list);
            }
        } else {
            mContainerUsers.setVisibility(View.GONE);
        }
    }

    private boolean isCurrentUserInFavorites(List<Userinfo> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Matches on the object id of each favorite's user against the current user's, and
                // returns at the first match.
                if (list.get(i).getUser().getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    return true;
                }
            }
        }
        return false;
    }


    private void updateFavoriteIcon(boolean isFavorites, int favsCount) {
        // In publish mode the button is simply hidden.
        if (!enablePublishPromo) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                AnimatedVectorDrawable mHeartOnToOffDrawable = (AnimatedVectorDrawable) getDrawable(R.drawable.avd_heart_on_to_off);
                AnimatedVectorDrawable mHeartOffToOnDrawable = (AnimatedVectorDrawable) getDrawable(R.drawable.avd_hearth_off_to_heart_on);

                // Uses the off-to-on animation when the user is a favorite and on-to-off
                // otherwise, then starts it so the heart animates into the new state.
                if (isFavorites)
                    mHeartOnToOffDrawable = mHeartOffToOnDrawable;

                mFabFavorites.setImageDrawable(mHeartOnToOffDrawable);
                if (mHeartOnToOffDrawable != null)
                    mHeartOnToOffDrawable.start();

            } else {
                // Before Lollipop, static filled or outline icons are used instead.
                if (isFavorites) {
                    mFabFavorites.setImageResource(R.drawable.ic_favorite_white_24dp);
                } else {
                    mFabFavorites.setImageResource(R.drawable.ic_favorite_outline_white_24dp);
                }
            }
        } else {
            mFabFavorites.hide();
        }
    }

    private void setImageHeader(BusinessPromo businessPromo) {
        // The header shadow is shown only when a header picture exists; both shadow branches check
        // for null because that view is optional.
        if (businessPromo != null && businessPromo.getPromoPic() != null) {
            if (mHeaderShadow != null)
                mHeaderShadow.setVisibility(View.VISIBLE);

            Picasso.with(this)
                    .load(businessPromo.getPromoPic().getUrl())
                    .placeholder(R.drawable.btn_background_secondary_accent)
                    .centerCrop().fit()
                    .into(mHeader);
        } else {
            if (mHeaderShadow != null)
                mHeaderShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the promo by its stored id, creating the presenter first if needed; onRefreshData
     * calls this.
     */
    private void loadData() {
        if (presenter == null)
            this.presenter = new PromotionPresenter(this, this);

        presenter.loadPromotion(promoObjectId);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The presenter follows the activity's lifecycle, and the offset listener is registered
        // only while the activity is resumed, matching its removal in onPause.
        presenter.onResume();
        mAppbar.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        mAppbar.removeOnOffsetChangedListener(this);

    }

    private void setTitleCollapsingToolbar(String name) {

        if (collapsingToolbar != null)
            collapsingToolbar.setTitle(name);
    }

    @Override
    public void onHideLoading() {
        hideSwipeRefresh();
    }

    @Override
    public void onLoading() {
        showSwipeRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onRefreshData() {
        loadData();
    }


    private void showSwipeRefresh() {
    }


    private void hideSwipeRefresh() {
    }

    private enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    @Override
    public void onPromoLoaded(PromoEvent resultEvent) {
        hideSwipeRefresh();
        // A missing promo in the event shows the event's exception instead of rendering.
        if (resultEvent.getPromo() != null) {
            setDataPromo(resultEvent.getPromo());
        } else {
            showDialogError(resultEvent.getException(), null);
        }
    }

    @Override
    public void onParseError(ParseException exception) {
        LogD.e(TAG, "onParseError: " + exception.getMessage());
        // The positive button only closes the dialog; the activity stays open.
        showDialogError(exception, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
            }
        });
    }

    private void initToolbar() {
        // The toolbar title is cleared before the toolbar becomes the action bar; the promo name
        // goes to the collapsing toolbar instead.
        getToolbar().setTitle("");
        setSupportActionBar(getToolbar());

        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow closes the activity.
                DetailPromotionActivity.this.finish();
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    /**
     * One handler for all six views bound in the ViewBinder; taps are ignored and logged while no
     * promo is loaded.
     */
    @Override
    @OnClick({R.id.header, R.id.header_shadow, R.id.fab_favorites, R.id.image_map, R.id.image_coupon, R.id.gradientPhotos})
    public void onClick(View v) {

        if (promo != null) {
            switch (v.getId()) {
                case R.id.header:
                case R.id.header_shadow:
                    // The header and its shadow both open the single promo picture full-screen.
                    if (promo.getPromoPic() != null) {
                        ArrayList<String> urls = new ArrayList<String>();
                        urls.add(promo.getPromoPic().getUrl());
                        MiBarrioActivityManager.startFullScreenViewPagerActivity(this, urls, 0);
                    }
                    break;
                case R.id.fab_favorites:
                    onCLickFavs();
                    break;
                case R.id.image_map:
                    // The map opens only when the business data is fetched and has a location.
                    if (promo.getBusinness().isDataAvailable() && promo.getBusinness().getLocation() != null)
                        MiBarrioActivityManager.startGoogleMapsActivity(this, promo.getBusinness().getLocation());
                    break;
                case R.id.image_coupon:
                    // Opens the coupon picture alone, at index 0.
                    ArrayList<String> coupons = new ArrayList<>(Arrays.asList(promo.getCouponPic().getUrl()));
                    MiBarrioActivityManager.startFullScreenViewPagerActivity(this, coupons, 0);
                    break;
                case R.id.gradientPhotos:
                    ArrayList<String> urls = ParseUtils.getImageUrls(promo.getPromoPictures());
                    int posToOpen = 0;
                    // Opens the gallery at index 2 when there are more than two photos, otherwise
                    // at 0; for example, 5 photos start at the third, and 2 photos start at the
                    // first.
                    if (urls.size() > 2) {
                        posToOpen = 2;
                    }
                    MiBarrioActivityManager.startFullScreenViewPagerActivity(this, urls, posToOpen);
                    break;
            }
        } else {
            LogD.e(TAG, "promo null");
        }
    }

    private void onCLickFavs() {
        // Re-queries the favorites, so the toggle follows the stored list and not the icon; a
        // query error shows a dialog and changes nothing.
        promo.getFavsInfo().getQuery().findInBackground(new FindCallback<Userinfo>() {
            @Override
            public void done(List<Userinfo> list, ParseException e) {

                if (e != null) {
                    showDialogError(e, null);
                    return;
                }
                boolean isFavUser = isCurrentUserInFavorites(list);

                // Removing drops the current user and their user info from both relations, and the
                // count never goes below 0; for example, 3 becomes 2, and 0 stays 0.
                if (isFavUser) {
                    promo.getFavs().remove(ParseUser.getCurrentUser());
                    promo.getFavsInfo().remove(UserManager.getInstance().getUserInfo());
                    if (promo.getFavsCount() >= 1)
                        promo.setFavsCount(promo.getFavsCount() - 1);
                    else
                        promo.setFavsCount(0);

                    updateFavoriteIcon(false, promo.getFavsCount());
                } else {
                    // Adding puts the user into both relations and increments the count, and the
                    // icon is updated before the save finishes.
                    promo.getFavs().add(ParseUser.getCurrentUser());
                    promo.getFavsInfo().add(UserManager.getInstance().getUserInfo());
                    promo.incrementFavsCount();
                    updateFavoriteIcon(true, promo.getFavsCount());
                }
                // After a successful save the favorites are reloaded to refresh the users strip,
                // without touching the icon again.
                promo.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            LogD.d(TAG, "promo saved!!");
                            setFavoriteData(promo, false);
                        } else {
                            showDialogError(e, null);
                        }
                    }
                });
            }
        });

    }


    @Override
    public void onClickPhoto(int position) {
        LogD.d(TAG, "onClickPhoto: " + position);
        // Rebuilds the URL list from the promo pictures and opens the gallery at the tapped
        // position.
        ArrayList<String> urls = ParseUtils.getImageUrls(promo.getPromoPictures());
        MiBarrioActivityManager.startFullScreenViewPagerActivity(this, urls, position);

    }

    @Override
    public void onClickPhotoUser(int position) {
        // Taps on a user photo are only logged.
        LogD.d(TAG, "onClickPhotoUser: " + position);
    }

}
