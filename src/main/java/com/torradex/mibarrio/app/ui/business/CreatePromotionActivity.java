/*
 * Runs a multi-page wizard for building a new promotion, with a view pager holding the step
 * fragments. The Next and Cancel buttons, the back key and the toolbar arrow move through the
 * pages or leave the screen. Each page change updates Cancel's visibility, Next's label, and the
 * title and subtitle chosen by the current fragment's type. Before moving forward, the current
 * page's input is saved and its completeness is checked against shared state in PromotionsManager
 * and BusinessManager. The description step goes through a products screen, and the last step
 * opens a preview. A PromotionPresenter created in onCreate receives lifecycle calls and reports
 * loading, errors and the creation result back through the view interfaces.
 */
package com.torradex.mibarrio.app.ui.business;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.callback.UsersLocationCountCallback;
import com.torradex.android.events.PromotionEvent;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.tranformers.ZoomOutPageTransformer;
import com.torradex.android.views.PromotionView;
import com.torradex.android.views.ValidatorView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSNoSwipeViewPager;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.torradex.mibarrio.app.ui.promos.PromoEvent;
import com.torradex.mibarrio.app.ui.promos.PromoView;
import com.torradex.mibarrio.app.ui.promos.PromotionPresenter;
import com.torradex.mibarrio.app.ui.register.CreatePromoPagerAdapter;
import com.davidpacioianu.inkpageindicator.InkPageIndicator;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.torradex.mibarrio.app.data.constants.Constants;

import java.util.Date;

public class CreatePromotionActivity extends BaseAppCompatActivity implements PromotionView, ValidatorView, PromoView {

  private static final String TAG = CreatePromotionActivity.class.getSimpleName();

  /**
   * Ids passed to validatedView; only the photo id causes a jump to SECOND_FRAGMENT.
   */
  private static final int VALIDATE_FRAGMENT_PHOTO = 0;
  private static final int VALIDATE_FRAGMENT_MAIN_DATA = 1;
  private static final int VALIDATE_FRAGMENT_LOCATION = 2;
  /**
   * Pager positions: FIRST_FRAGMENT hides Cancel, and SECOND_FRAGMENT is where a validated photo
   * page jumps to.
   */
  public static final int FIRST_FRAGMENT = 0;
  public static final int SECOND_FRAGMENT = 1;
  /**
   * UI_View init
   */
  @Bind(R.id.btn_cancel)Button mBtnCancel;
  @Bind(R.id.btn_next)Button mBtnNext;
  @Bind(R.id.title_create_business) TextView mTitleCreateBusiness;
  @Bind(R.id.subtitle_create_business) TextView mSubtitleCreateBusiness;
  @Bind(R.id.progress)ProgressWheel mProgress;

  /**
   * Bound as optional, so these can be null when the layout lacks the ids. initViewPager and
   * showSnackMessage use them without a check, so the layout set in onCreate has to provide them.
   */
  @Nullable@Bind(R.id.conteiner_pager) LinearLayout mContainer;
  @Nullable@Bind(R.id.view_pager)SOSNoSwipeViewPager mViewPagerRegister;
  @Nullable@Bind(R.id.indicator)InkPageIndicator indicatorRegister;


  /**
   * Created in onCreate. The lifecycle methods check it for null, but setDatesPromo and
   * setPeopleCount call it directly, so they only work after onCreate.
   */
  private PromotionPresenter presenter;
  /**
   * Dialog shown once the promotion has been created.
   */
  private DialogFinishCreatePromoFragment finishDialog;
  /**
   * getRegisteredFragment(position) maps a pager position to its fragment, whose type drives
   * titles, validation and navigation. A null result matches no instanceof test, so nothing
   * happens for that page.
   */
  private CreatePromoPagerAdapter adapterViewPager;


  @Override
  @SuppressLint("MissingSuperCall")
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_promo);
    // Binding has to come after setContentView so the layout views exist when they are looked up.
    ButterKnife.bind(this);
    initToolbar(R.string.create_promotion);
    getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A non-null new promotion means unsaved work, so the user must confirm before resetPromo
        // discards it and the screen closes. With no new promotion the screen closes at once.
        if (PromotionsManager.getInstance().getNewPromo() != null) {
          showDialogMessage(getString(R.string.delete_promo),
              getString(R.string.delete_promo_content), new MaterialDialog.ButtonCallback() {
                @Override public void onPositive(MaterialDialog dialog) {
                  super.onPositive(dialog);
                  PromotionsManager.getInstance().resetPromo();
                  finish();
                }
              });
        } else {
          finish();
        }
      }
    });
    // The presenter is built only if absent, and initPromotion then runs on each onCreate before
    // the pager is set up.
    if (presenter == null) {
      presenter = new PromotionPresenter(this, this);
    }
    presenter.initPromotion();
    initMainViews();
    initViewPager();
  }

  private void initMainViews() {
    // Button state for page 0. checkButtonsBackNext runs only when a page is selected, so the
    // first page depends on this setup.
    mBtnCancel.setVisibility(View.GONE);
    mBtnNext.setVisibility(View.VISIBLE);
  }

  @Override
  @SuppressLint("MissingSuperCall")
  protected void onResume() {
    super.onResume();
    if (presenter != null) {
      presenter.onResume();
    }
  }

  @Override
  @SuppressLint("MissingSuperCall")
  protected void onPause() {
    super.onPause();
    if (this.presenter != null){
      this.presenter.onPause();
    }
  }

  private void initViewPager() {
    // The adapter gets the negation of isBusinessBannerLoaded, which says whether the business
    // banner is still missing. getCurrentBusiness must return a business here.
    adapterViewPager = new CreatePromoPagerAdapter(getSupportFragmentManager(),
        !BusinessManager.getInstance().getCurrentBusiness().isBusinessBannerLoaded());
    mViewPagerRegister.setPageTransformer(true, new ZoomOutPageTransformer());
    mViewPagerRegister.setPagingEnabled(true);
    mViewPagerRegister.setAdapter(adapterViewPager);
    mViewPagerRegister.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // ViewPager calls onPageSelected for setCurrentItem as well as for swipes, so this is
        // where buttons and titles follow every page change.
        checkButtonsBackNext(position);
        checkViewsData(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    // Attached after setAdapter, so the adapter is in place when the indicator connects to the
    // pager.
    indicatorRegister.setViewPager(mViewPagerRegister);
  }

  /**
   * Reads the pager's current item and picks the title and subtitle from that fragment's type. A
   * fragment type with no branch here, or a null fragment, leaves the previous texts unchanged.
   */
  private void checkViewsData(int position) {
    // Check banner photo and name fragments
    if (adapterViewPager.getRegisteredFragment(
        mViewPagerRegister.getCurrentItem()) instanceof CreatePromoPhotoBannerFragment) {
      setTitleContent(R.string.title_create_banner_photo_business);
      setSubtitleContent(R.string.subtitle_create_banner_photo_business);
    } else if (adapterViewPager.getRegisteredFragment(
        mViewPagerRegister.getCurrentItem()) instanceof CreatePromoNameFragment) {
      setTitleContent(R.string.title_create_name_promo);
      setSubtitleContent(R.string.subtitle_create_name_promo);
    }

    if (adapterViewPager.getRegisteredFragment(
        mViewPagerRegister.getCurrentItem()) instanceof CreatePromoNameFragment) {
      setTitleContent(R.string.title_create_name_promo);
      setSubtitleContent(R.string.subtitle_create_name_promo);
    }
    // Check fullscreen photo fragment
    if (adapterViewPager.getRegisteredFragment(
        mViewPagerRegister.getCurrentItem()) instanceof CreatePromoPhotoFullscreenFragment) {
      setTitleContent(R.string.title_create_fullscreen_photo_business);
      setSubtitleContent(R.string.subtitle_create_fullscreen_photo_business);
    }
    // Check descriptions fragment
    if (adapterViewPager.getRegisteredFragment(
        mViewPagerRegister.getCurrentItem()) instanceof CreatePromoDescriptionFragment) {
      setTitleContent(R.string.title_create_description_promo);
      setSubtitleContent(R.string.content_promo_description_subtitle);
    }
    // Check Promo dates and location final
    if (adapterViewPager.getRegisteredFragment(
        mViewPagerRegister.getCurrentItem()) instanceof CreatePromoDateAndLocationFragment) {
      setTitleContent(R.string.title_create_data_and_location_promo);
      setSubtitleContent(R.string.content_create_date_promotion_bold);
    }
  }

  private void setSubtitleContent(int resource) {
    mSubtitleCreateBusiness.setText(resource);
  }

  private void setTitleContent(int resource) {
    mTitleCreateBusiness.setText(resource);
  }

  /**
   * Cancel is hidden on the first page. Next reads "finally" only on the last page.
   */
  private void checkButtonsBackNext(int position) {
    // Example with 5 pages: position 0 hides Cancel. Positions 1 to 3 show Cancel with the "next"
    // label. Position 4 (getCount() - 1) shows Cancel with the "finally" label.
    if (position == FIRST_FRAGMENT) {
      mBtnCancel.setVisibility(View.GONE);
    } else {
      mBtnCancel.setVisibility(View.VISIBLE);
    }

    if (position == adapterViewPager.getCount() - 1) {
      mBtnNext.setText(getString(R.string.text_finally));
    } else {
      mBtnNext.setText(getString(R.string.action_next));
    }
  }

  private void nextStep() {
    mViewPagerRegister.setCurrentItem(mViewPagerRegister.getCurrentItem() + 1, true);
  }

  @Override
  public void onPromotionCreated(PromotionEvent result) {
    LogD.d(TAG, "onPromotionCreated: " + result.isResult());
    hideLoading();
    // On failure, the error dialog's positive button only closes the dialog, so the user stays on
    // the current page.
    if (result.isResult()) {
      // Mostramos mensaje de promoción creada de forma exitosa.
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

  @Override
  public void onException(ParseException e) {
    // A null exception shows nothing.
    if (e != null) {
      showDialogError(e, null);
    }
  }

  @Override
  public void onHideLoading() {
    hideLoading();
  }

  @Override
  public void onLoading() {
    showLoading();
  }

  @Override
  public void onValidateFields(boolean result) {
  }

  @Override
  public void validatedView(int idView) {
    // Only the photo id moves the pager; any other id is ignored.
    switch (idView) {
      case VALIDATE_FRAGMENT_PHOTO:
        changeSecondFragment();
        break;
    }
  }

  private void changeSecondFragment() {
    mViewPagerRegister.setCurrentItem(SECOND_FRAGMENT, true);
  }

  @Override
  public void onBackPressed() {
    // Steps back one page toward 0, and only on page 0 does the default back handling close the
    // activity. The Cancel button also goes through here.
    if (mViewPagerRegister.getCurrentItem() > 0) {
      mViewPagerRegister.setCurrentItem(mViewPagerRegister.getCurrentItem() - 1, true);
    } else {
      super.onBackPressed();
    }
  }

  public void showSnackMessage(String message) {
    // Anchored on mContainer. The snackbar gets a white background and accent-coloured message
    // text, and the text colour is skipped if the design library's snackbar_text view is not
    // found.
    Snackbar snackbar = Snackbar.make(mContainer, message, Snackbar.LENGTH_LONG);
    View view = snackbar.getView();
    view.setBackgroundColor(getResources().getColor(R.color.white));
    TextView tv = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
    if (tv != null) {
      tv.setTextColor(getResources().getColor(R.color.accent));
    }
    snackbar.show();
  }

  /**
   * Next first saves the current page's input with onClickNext. On the last page it then opens the
   * preview without running checkField. On any other page, changeNextFragment checks completeness
   * and either moves on or shows a message.
   */
  @OnClick({ R.id.btn_next, R.id.btn_cancel }) public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_cancel:
        onBackPressed();
        break;
      case R.id.btn_next:// Click on next view
        onClickNext();
        // Click on last next view
        if (mViewPagerRegister.getCurrentItem() == adapterViewPager.getCount() - 1) {
          showPreviewPromo();
        } else {
          // App need to show next view.
          changeNextFragment();
        }
        break;
    }
  }

  /**
   * When the current page is the map fragment, its location confirmation is reset.
   */
  private void checkBackFragment() {
    if (adapterViewPager.getRegisteredFragment(
        mViewPagerRegister.getCurrentItem()) instanceof CreateBusinessMapFinalFragment) {
      ((CreateBusinessMapFinalFragment) adapterViewPager.getRegisteredFragment(
          mViewPagerRegister.getCurrentItem())).unConfirmedLocation();
    }
  }

  /**
   * Writes the name or description typed on the current page before changeNextFragment checks
   * completeness. Other page types have nothing to save here.
   */
  private void onClickNext() { // Check views
    if (adapterViewPager.getRegisteredFragment(
        mViewPagerRegister.getCurrentItem()) instanceof CreatePromoNameFragment) {
      ((CreatePromoNameFragment) adapterViewPager.getRegisteredFragment(
          mViewPagerRegister.getCurrentItem())).setNameData();
    } else if (adapterViewPager.getRegisteredFragment(
        mViewPagerRegister.getCurrentItem()) instanceof CreatePromoDescriptionFragment) {
      ((CreatePromoDescriptionFragment) adapterViewPager.getRegisteredFragment(
          mViewPagerRegister.getCurrentItem())).setDescriptionData();
    }
  }

  /**
   * A complete description page does not move the pager here. It opens the products activity
   * instead, and onActivityResult moves on after RESULT_OK for REQUEST_PROMO_PRODUCTS. An
   * incomplete page shows a snackbar chosen by fragment type, and the fullscreen photo page reuses
   * the banner photo message.
   */
  private void changeNextFragment() {
    // Check if fields are FILL
    if (checkField(mViewPagerRegister.getCurrentItem())) {
      // Start products activity.
      if (adapterViewPager.getRegisteredFragment(mViewPagerRegister.getCurrentItem())
          instanceof CreatePromoDescriptionFragment) {
        MiBarrioActivityManager.startCreatePromoProductsActivity(this, true);
      } else {
        if (mViewPagerRegister != null
            && mViewPagerRegister.getCurrentItem() <= adapterViewPager.getCount()) {
          mViewPagerRegister.setCurrentItem(mViewPagerRegister.getCurrentItem() + 1, true);
        }
      }
    } else {
      // Check wrong data
      if (adapterViewPager.getRegisteredFragment(
          mViewPagerRegister.getCurrentItem()) instanceof CreatePromoPhotoBannerFragment) {
        // Show incorrect banner photo.
        showSnackMessage(getString(R.string.text_incorrect_photo_banner));
      } else if (adapterViewPager.getRegisteredFragment(
          mViewPagerRegister.getCurrentItem()) instanceof CreatePromoNameFragment) {
        // Show incorrect name.
        showSnackMessage(getString(R.string.text_incorrect_name));
      } else if (adapterViewPager.getRegisteredFragment(mViewPagerRegister.getCurrentItem())
          instanceof CreatePromoPhotoFullscreenFragment) {
        showSnackMessage(getString(R.string.text_incorrect_photo_banner));
      } else if (adapterViewPager.getRegisteredFragment(mViewPagerRegister.getCurrentItem())
          instanceof CreatePromoDescriptionFragment) {
        // Show incorrect description.
        showSnackMessage(getString(R.string.text_incorrect_description));
      }
    }
  }

  /**
   * Checks whether the fields of the current page are filled.
   */
  private boolean checkField(int currentItem) {
    // Completeness comes from shared state. The banner page checks the current business. The name,
    // fullscreen photo and description pages check the new promotion from PromotionsManager, which
    // must not be null there. Any other page type, such as dates and location, returns false.
    if (adapterViewPager.getRegisteredFragment(
        mViewPagerRegister.getCurrentItem()) instanceof CreatePromoPhotoBannerFragment) {
      return BusinessManager.getInstance().getCurrentBusiness().isPhotoBannerLoaded();
    } else if (adapterViewPager.getRegisteredFragment(
        mViewPagerRegister.getCurrentItem()) instanceof CreatePromoNameFragment) {
      return PromotionsManager.getInstance().getNewPromo().isNameLoaded();
    } else if (adapterViewPager.getRegisteredFragment(mViewPagerRegister.getCurrentItem())
        instanceof CreatePromoPhotoFullscreenFragment) {
      return PromotionsManager.getInstance().getNewPromo().isFullscreenPhotoLoaded();
    } else if (adapterViewPager.getRegisteredFragment(
        mViewPagerRegister.getCurrentItem()) instanceof CreatePromoDescriptionFragment) {
      return PromotionsManager.getInstance().getNewPromo().isDescriptionLoaded();
    }
    // Other options return FALSE
    return false;
  }

  @Override
  protected void onDestroy() {
    LogD.d(TAG, "onDestroy");
    super.onDestroy();
    // The presenter is cancelled after the activity's own teardown, so it stops work once the
    // screen is gone.
    if (presenter != null){
      presenter.cancel();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The pager moves on only if it is still on the description page. For example, at position 3 a
    // successful products result selects position 4, and onPageSelected then updates the title and
    // buttons.
    if (requestCode == Constants.REQUEST_PROMO_PRODUCTS) {
      if (resultCode == RESULT_OK) {
        // Check if view is correct.
        if (adapterViewPager.getRegisteredFragment(mViewPagerRegister.getCurrentItem())
            instanceof CreatePromoDescriptionFragment) {
          // App need to show next view.
          mViewPagerRegister.setCurrentItem(mViewPagerRegister.getCurrentItem() + 1, true);
        }
      }
    } else if (requestCode == Constants.REQUEST_PUBLISH_PROMO) {
      // RESULT_OK from request REQUEST_PUBLISH_PROMO is passed on as this activity's result.
      if (resultCode == RESULT_OK) {
        setResultActivity(RESULT_OK);
      }
    }
  }

  private void showPreviewPromo() {
    // The new promotion becomes the current one before the detail screen is opened with its object
    // id.
    PromotionsManager.getInstance().setCurrentPromo(PromotionsManager.getInstance().getNewPromo());
    MiBarrioActivityManager.goToDetailPromo(this,
        PromotionsManager.getInstance().getNewPromo().getObjectId(), true);
  }

  // ================================================================================================
  //
  //
  //  PromoView methods
  //
  //
  // ================================================================================================
  //
  @Override
  public void onPromoLoaded(PromoEvent resultEvent) {

  }

  @Override
  public void onParseError(ParseException exception) {

  }
  // ================================================================================================
  //
  //
  //  Update titles
  //
  //
  // ================================================================================================
  //
  public void updateTitles() {
    // Lets callers refresh the title and subtitle for the page now shown, using the same type
    // checks as a page change.
    checkViewsData(mViewPagerRegister.getCurrentItem());
  }

  // ================================================================================================
  //
  //
  //
  //  Congratulations Dialog Call
  //  (Promotion created successfully)
  //
  //
  //
  // ================================================================================================
  /**
   * Muestra el dialog de promoción creada.
   */
  private void showCongratulationsPromoCreatedOKDialog() {
    // [1] - Validate is dialog is created.
    try {
      // One dialog instance is reused. It is created once as non-cancelable, and if already added
      // it is dismissed before being shown again. Any exception from this sequence is printed and
      // swallowed, so the screen stays open without the dialog.
      if (finishDialog == null) { // [2] - Dialog is null then is created.
        finishDialog = new DialogFinishCreatePromoFragment();
        finishDialog.setCancelable(false);
      } else { // [3] - Dialog is created then we need dismiss
        if (finishDialog.isAdded()) {
          finishDialog.dismiss();
        }
      } // [Final Step] - Show dialog fragment
      finishDialog.show(getSupportFragmentManager(), "finish_dialog");
    } catch (Exception e) { // [!] - Log Exception.
      e.printStackTrace();
    }
  }

  public void loadUsersByRatio(final int kms, final ParseGeoPoint location,
      final UsersLocationCountCallback callback) {
    // With no presenter nothing happens and the callback is not invoked.
    if (this.presenter != null){
      this.presenter.loadCountUsersByLocation(kms, location, callback);
    }
  }

  public void showProgressOnToolbar(){
    if (this.mProgress != null) {
      // The visibility change is posted through ThreadUtils.runOnUIThread, so the toolbar progress
      // methods can be called from background callbacks.
      ThreadUtils.runOnUIThread(new Runnable() {
        @Override
        public void run() {
          mProgress.setVisibility(View.VISIBLE);
        }
      });
    }
  }

  public void hideProgressOnToolbar(){
    if (this.mProgress != null) {
      ThreadUtils.runOnUIThread(new Runnable() {
        @Override
        public void run() {
          mProgress.setVisibility(View.GONE);
        }
      });
    }
  }

  public void setDatesPromo(Date dateStart, Date dateEnd){
    // Passed to the presenter without a null check, so it is only valid after onCreate has created
    // it.
    presenter.setDatesPromo(dateStart, dateEnd);
  }

  public void setPeopleCount(int peopleCount) {
    presenter.setPeopleCount(peopleCount);
  }
}
