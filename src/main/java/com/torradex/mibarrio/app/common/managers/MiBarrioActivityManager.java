/*
 * Static helpers that each build an Intent for one target, fill in the extras that target reads,
 * and start it either plainly or for a result under a request code from Constants, so the caller's
 * onActivityResult can tell the answers apart. A few screens instead get their object from a
 * shared singleton (NoticesManager, PromotionsManager) set just before the start, so that call
 * must come first. Several helpers only forward to another one with reordered or fixed arguments.
 * Where a plain Context may start a screen, FLAG_ACTIVITY_NEW_TASK is set, since the platform
 * requires it outside an activity.
 */
package com.torradex.mibarrio.app.common.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.torradex.android.data.model.entities.GalleryItemParcelable;
import com.torradex.android.data.model.parse.BusinessPromoProduct;
import com.torradex.android.data.model.parse.Notice;
import com.torradex.android.managers.NoticesManager;
import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.android.utils.ui.IntentUtils;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.constants.Constants;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.ui.about.HelpAndinformationActivity;
import com.torradex.mibarrio.app.ui.about.HelpAndinformationFragmentActivity;
import com.torradex.mibarrio.app.ui.alertmessage.AlertAlertMessageActivity;
import com.torradex.mibarrio.app.ui.chat.ChatActivity;
import com.torradex.mibarrio.app.ui.comments.CommentsActivity;
import com.torradex.mibarrio.app.ui.contacts.ContactsTabPagerActivity;
import com.torradex.mibarrio.app.ui.contacts.SearchContactMultiSelectActivity;
import com.torradex.mibarrio.app.ui.favorites.FavoritesActivity;
import com.torradex.mibarrio.app.ui.favorites.UsersPostActivity;
import com.torradex.mibarrio.app.ui.gallery.FullscreenFragmentActivity;
import com.torradex.mibarrio.app.ui.gallery.FullscreenFragmentProductsActivity;
import com.torradex.mibarrio.app.ui.groups.DetailGroupFragment;
import com.torradex.mibarrio.app.ui.groups.EditGroupActivity;
import com.torradex.mibarrio.app.ui.groups.GroupActivity;
import com.torradex.mibarrio.app.ui.groups.GroupDetailActivity;
import com.torradex.mibarrio.app.ui.groups.GroupSectionTabActivity;
import com.torradex.mibarrio.app.ui.groups.SearchGroupsActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.location.SearchMapsActivity;
import com.torradex.mibarrio.app.ui.login.MainFragmentActivity;
import com.torradex.mibarrio.app.ui.notices.DetailNoticeActivity;
import com.torradex.mibarrio.app.ui.notices.NoticesListFragmentActivity;
import com.torradex.mibarrio.app.ui.pin.PinActivity;
import com.torradex.mibarrio.app.ui.profile.ProfileUserActivity;
import com.torradex.mibarrio.app.ui.promos.AddProductsPromotionActivity;
import com.torradex.mibarrio.app.ui.promos.BusinessPromosCollapsingActivity;
import com.torradex.mibarrio.app.ui.promos.CreateProductActivity;
import com.torradex.mibarrio.app.ui.promos.DetailPromotionActivity;
import com.torradex.mibarrio.app.ui.register.RememberPinActivity;
import com.torradex.mibarrio.app.ui.settings.SettingsFragmentActivity;
import com.torradex.mibarrio.app.ui.sossent.AlarmsSentPagerActivity;
import com.torradex.mibarrio.app.ui.terms.TermsAndConditionsActivity;
import com.torradex.mibarrio.app.ui.update.UpdateVersionActivity;
import com.torradex.mibarrio.app.ui.video.VideoFullScreenPlayerActivity;
import com.torradex.mibarrio.app.ui.zipcodes.FiltersFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's screens and the system's (dialer, maps, store, share) with the extras and
 * request codes that each screen and its callers read.
 */
public class MiBarrioActivityManager {

    /**
     * Home becomes the root of a fresh task: CLEAR_TASK drops every activity below it, and the
     * caller is finished too. The action is set as given, and null is accepted as no action.
     */
    public static void goToHome(Activity activity, android.os.Bundle extras, String action) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // Extras are copied in only when present; with null, home starts with just the action.
        if (extras != null)
            intent.putExtras(extras);
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void goToRegisterOrLogin(AppCompatActivity activity) {
        activity.startActivity(new Intent(activity, MainFragmentActivity.class));
    }

    /**
     * Opens login as the only screen left, so back does not return to the caller.
     */
    public static void goToLoginNotBack(Activity activity, boolean finish) {
        Intent intent = new Intent(activity, MainFragmentActivity.class);
        // Both flags are needed, because CLEAR_TASK only takes effect together with NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        if (finish)
            activity.finish();
    }

    /**
     * Unlike goToLoginNotBack no task flags are set, so with finish false the caller stays below
     * the PIN reminder.
     */
    public static void goToRememberPin(Activity activity, boolean finish) {
        activity.startActivity(new Intent(activity, RememberPinActivity.class));
        if (finish)
            activity.finish();
    }

    /**
     * Opens the update screen from any context, so it starts a new task.
     */
    public static void startUpdateVersionActivity(Context context, boolean force) {
        Intent intent = new Intent(context, UpdateVersionActivity.class);
        // force travels under the screen's own EXTRA_FORCE key.
        intent.putExtra(UpdateVersionActivity.EXTRA_FORCE, force);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startMiBarrioAppOnStore(Context context) {
        // The market: scheme opens the store page for this app's own package name; if no app on
        // the device handles it, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets this run from any context, not only an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchRateAppIntent(Activity activity) {
        // Rating uses the same store page.
        startMiBarrioAppOnStore(activity);
    }

    public static void launchShareIntent(Activity activity) {
        // Passes a web store link built from this app's package name together with two string
        // resources.
        IntentUtils.showSharePlainText(activity, activity.getString(R.string.shared),
                activity.getString(R.string.app_name),
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }

    public static void launchContactUsIntent(Activity activity) {
        IntentUtils.sendEmail(activity, activity.getString(R.string.contact_us_email),
                activity.getString(R.string.app_name), activity.getString(R.string.app_name));
    }

    public static void startSettingsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsFragmentActivity.class));
    }

    public static void startHelpAndInformationActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HelpAndinformationActivity.class));
    }

    /**
     * Opens the same screen as startHelpAndInformationActivity.
     */
    public static void startHelpSection(Activity activity) {
        startHelpAndInformationActivity(activity);
    }

    public static void startTutorialActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HelpAndinformationFragmentActivity.class));
    }

    public static void startPinActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PinActivity.class));
    }

    public static void goToAlarmsSentSection(Activity activity) {
        activity.startActivity(new Intent(activity, AlarmsSentPagerActivity.class));
    }

    public static void startFavoritesSection(Activity activity) {
        activity.startActivity(new Intent(activity, FavoritesActivity.class));
    }

    public static void goToContactsSection(Activity activity) {
        activity.startActivity(new Intent(activity, ContactsTabPagerActivity.class));
    }

    public static void goToSearchContactsSection(Activity activity) {
        Intent intent = new Intent(activity, SearchContactMultiSelectActivity.class);
        // Fixed mode of picking one contact out of all contacts;
        // launchAddContactsActivityForResult lets the caller choose both values.
        intent.putExtra(SearchContactMultiSelectActivity.EXTRA_PARAM_TYPE_SELECTION, SearchContactMultiSelectActivity.EXTRA_SELECTION_ONE);
        intent.putExtra(SearchContactMultiSelectActivity.EXTRA_PARAM_TYPE_SEARCH, SearchContactMultiSelectActivity.TYPE_SEARCH_ALL_CONTACTS);
        activity.startActivity(intent);
    }

    /**
     * The picked contacts come back to the activity under REQUEST_ADD_CONTACTS; idUsers is put
     * under EXTRA_PARAM_USERS as given, null included.
     */
    public static void launchAddContactsActivityForResult(Activity activity, String typeSelection, String typeSearch, ArrayList<String> idUsers) {
        Intent intent = new Intent(activity, SearchContactMultiSelectActivity.class);
        intent.putExtra(SearchContactMultiSelectActivity.EXTRA_PARAM_TYPE_SELECTION, typeSelection);
        intent.putExtra(SearchContactMultiSelectActivity.EXTRA_PARAM_TYPE_SEARCH, typeSearch);
        intent.putStringArrayListExtra(SearchContactMultiSelectActivity.EXTRA_PARAM_USERS, idUsers);
        activity.startActivityForResult(intent, Constants.REQUEST_ADD_CONTACTS);
    }

    /**
     * The extras use the literal keys "chatId" and "parseUser". No NEW_TASK flag is set, so the
     * context needs to be an activity.
     */
    public static void goToChatSection(Context context, String chatId, UserinfoParseProxyObject user) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("parseUser", user);
        context.startActivity(intent);
    }

    /**
     * Same as the other overload with its arguments in the other order.
     */
    public static void goToChatSection(Context context, UserinfoParseProxyObject user, String chatId) {
        goToChatSection(context, chatId, user);
    }

    public static void startMessageScreenActivity(Activity activity) {
        // The answer comes back under REQUEST_MESSAGE_SCREEN.
        activity.startActivityForResult(new Intent(activity, AlertAlertMessageActivity.class), Constants.REQUEST_MESSAGE_SCREEN);
    }

    public static void startNoticesListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, NoticesListFragmentActivity.class));
    }

    /**
     * The notice is handed over through NoticesManager, where the detail screen reads it.
     */
    public static void startDetailNotice(Context context, Notice notice) {
        // The manager must hold the notice before the screen starts, since the intent itself
        // carries no notice.
        NoticesManager.getInstance().setNoticeSelectedForDetail(notice);
        context.startActivity(new Intent(context, DetailNoticeActivity.class));
    }

    public static void goToFiltersSection(Activity activity, int section) {
        Intent intent = new Intent(activity, FiltersFragmentActivity.class);
        // section is an int chosen by the caller and put under EXTRA_SECTION_FILTER.
        intent.putExtra(FiltersFragmentActivity.EXTRA_SECTION_FILTER, section);
        activity.startActivity(intent);
    }

    public static void startSearchLocationActivityForResult(Fragment fragment, ZipcodeCountry place) {
        Intent intent = new Intent(fragment.getActivity(), SearchMapsActivity.class);
        intent.putExtra("place", place);
        // Started from the fragment so the result is delivered to the fragment's onActivityResult;
        // the place goes under the literal key "place".
        fragment.startActivityForResult(intent, Constants.REQUEST_SEARCH_LOCATION);
    }

    public static void startSearchLocationActivityForResult(Activity activity, ZipcodeCountry place) {
        Intent intent = new Intent(activity, SearchMapsActivity.class);
        intent.putExtra("place", place);
        // Activity version: same "place" key and request code, but the answer goes to the
        // activity.
        activity.startActivityForResult(intent, Constants.REQUEST_SEARCH_LOCATION);
    }

    public static void startUsersFavorites(Activity activity, String postId) {
        Intent intent = new Intent(activity, UsersPostActivity.class);
        // The post id uses the literal key "postId".
        intent.putExtra("postId", postId);
        activity.startActivity(intent);
    }

    public static void startFullScreenViewPagerActivity(Context context, ArrayList<String> photos, int position) {
        Intent intent = new Intent(context, FullscreenFragmentActivity.class);
        intent.putStringArrayListExtra("photos", photos);
        // The photo list and index go under the literal keys "photos" and "position".
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public static void startFullScreenViewPagerProductsActivity(Activity activity, ArrayList<GalleryItemParcelable> products, int position) {
        Intent intent = new Intent(activity, FullscreenFragmentProductsActivity.class);
        // Products are Parcelable, so they go as a parcelable list under the activity's PRODUCTS
        // key, while the index keeps the same literal "position" key as the photo gallery.
        intent.putParcelableArrayListExtra(FullscreenFragmentProductsActivity.PRODUCTS, products);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    public static void startFullScreenVideo(Context context, String url) {
        Intent intent = new Intent(context, VideoFullScreenPlayerActivity.class);
        intent.putExtra(VideoFullScreenPlayerActivity.URL_VIDEO, url);
        context.startActivity(intent);
    }

    public static void startFullscreenVideoActivity(Activity activity, String url) {
        // Forwards to startFullScreenVideo with the activity as context.
        startFullScreenVideo(activity, url);
    }

    public static void startDefaultVideoIntent(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        activity.startActivity(intent);
    }

    public static void startPlayVideoYoutube(Context context, String videoId) {
        // videoId is appended as the v query value as it is, without encoding.
        IntentUtils.openUrl(context, "https://www.youtube.com/watch?v=" + videoId);
    }

    public static void goToBusinessPromo(Activity activity, String businessId) {
        Intent intent = new Intent(activity, BusinessPromosCollapsingActivity.class);
        // The business id uses the literal key "business_object_id".
        intent.putExtra("business_object_id", businessId);
        activity.startActivity(intent);
    }

    /**
     * In publish mode the promotion is shown for review and its result comes back on
     * REQUEST_PUBLISH_PROMO.
     */
    public static void goToDetailPromo(Activity activity, String promoPromotedId, boolean publish) {
        Intent intent = new Intent(activity, DetailPromotionActivity.class);
        intent.putExtra(DetailPromotionActivity.PROMO_PROMOTED_OBJECT_ID, promoPromotedId);
        intent.putExtra(DetailPromotionActivity.ENABLE_PUBLISH_PROMO, publish);
        // Only publish mode waits for a result; just viewing a promotion returns nothing to the
        // caller.
        if (publish)
            activity.startActivityForResult(intent, Constants.REQUEST_PUBLISH_PROMO);
        else
            activity.startActivity(intent);
    }

    public static void startCreatePromoProductsActivity(Activity activity, boolean isNewPromo) {
        Intent intent = new Intent(activity, AddProductsPromotionActivity.class);
        // Always started for a result, whether the promotion is new or not, and isNewPromo goes
        // under IS_NEW_PROMO.
        intent.putExtra(AddProductsPromotionActivity.IS_NEW_PROMO, isNewPromo);
        activity.startActivityForResult(intent, Constants.REQUEST_PROMO_PRODUCTS);
    }

    /**
     * The product to edit (null for a new one) is handed over through PromotionsManager, where
     * CreateProductFragment reads it; the callers refresh their list on REQUEST_CREATE_PRODUCT.
     */
    public static void startCreateProduct(Activity activity, BusinessPromoProduct product) {
        // Set before the start so the product is in place when the screen opens.
        PromotionsManager.getInstance().setCurrentProduct(product);
        activity.startActivityForResult(new Intent(activity, CreateProductActivity.class), Constants.REQUEST_CREATE_PRODUCT);
    }

    public static void startDialPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer and the user still places the call, so no call
        // permission is needed. A null phone becomes the text "tel:null".
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void startGoogleMapsActivity(Context context, ParseGeoPoint point) {
        // A null point opens nothing. Example: latitude 19.4 and longitude -99.1 give the query
        // q=loc:19.4,-99.1.
        if (point != null)
            IntentUtils.openUrl(context, "http://maps.google.com/maps?q=loc:" + point.getLatitude() + "," + point.getLongitude());
    }

    /**
     * For a view's tag, which holds the point when there is one.
     */
    public static void startGoogleMapsActivity(Context context, Object point) {
        // Any other tag, null included, is ignored, since instanceof is false for null.
        if (point instanceof ParseGeoPoint)
            startGoogleMapsActivity(context, (ParseGeoPoint) point);
    }

    public static void goToMaps(Activity activity, ParseGeoPoint point) {
        // The argument's static type is ParseGeoPoint, so this calls that overload directly.
        startGoogleMapsActivity(activity, point);
    }

    public static void startGPSSettings(Context context) {
        // Opens the system location settings; NEW_TASK lets a non-activity context start it.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null user opens the signed-in user's profile. fromContactRequest is true when opened from
     * a contact request push, and the profile then offers to accept it.
     */
    public static void goToProfileUserInfo(Context context, UserinfoParseProxyObject user, boolean fromContactRequest) {
        Intent intent = new Intent(context, ProfileUserActivity.class);
        intent.putExtra(ProfileUserActivity.EXTRA_USER, user);
        intent.putExtra(ProfileUserActivity.EXTRA_CONTACT_REQUEST, fromContactRequest);
        // Both extras are always put, the user even when null. No NEW_TASK flag is set, so the
        // context needs to be an activity.
        context.startActivity(intent);
    }

    public static void startProfileUserOwner(Activity activity) {
        // A null user and no contact request give the owner's own profile.
        goToProfileUserInfo(activity, null, false);
    }

    /**
     * Opens the post with its comments. The comments grow from the given view when there is one,
     * and extras, when not null, are added to the intent.
     */
    public static void startDetailPostActivity(ParseObject post, Context context, View view, android.os.Bundle extras) {
        Intent intent = new Intent(context, CommentsActivity.class);
        // post must not be null, since its id is read right away; only the id travels in the
        // intent.
        intent.putExtra(CommentsActivity.ARG_ID_POST, post.getObjectId());
        if (view != null) {
            int[] location = new int[2];
            // Only the on-screen y of the view's top-left corner is sent (location[1]); a view
            // whose top sits 640 px down the screen sends 640.
            view.getLocationOnScreen(location);
            intent.putExtra(CommentsActivity.ARG_DRAWING_START_LOCATION, location[1]);
        }
        if (extras != null)
            intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void goToTermsAndConditions(Activity activity) {
        activity.startActivity(new Intent(activity, TermsAndConditionsActivity.class));
    }

    public static void startGroupsSectionActivity(Activity activity) {
        activity.startActivity(new Intent(activity, GroupSectionTabActivity.class));
    }

    /**
     * Opens the search of groups by name; with finish the calling screen closes.
     */
    public static void goToSearchGroupSection(Activity activity, boolean finish) {
        // The search starts before finish, so with finish true the search screen takes the
        // caller's place on the back stack.
        activity.startActivity(new Intent(activity, SearchGroupsActivity.class));
        if (finish)
            activity.finish();
    }

    /**
     * A null id opens the editor for a new group. Saving or deleting answers RESULT_OK on REQUEST_PICK_GROUP,
     * which the group lists and the group detail reload on.
     */
    public static void startEditGroupData(Activity activity, String groupId) {
        Intent intent = new Intent(activity, EditGroupActivity.class);
        // The id is put even when null.
        intent.putExtra(EditGroupActivity.ID_GROUP_EXTRA, groupId);
        activity.startActivityForResult(intent, Constants.REQUEST_PICK_GROUP);
    }

    public static void startEditGroupData(Fragment fragment, String groupId) {
        // Fragment version: same key and request code, with the answer delivered to the fragment.
        Intent intent = new Intent(fragment.getActivity(), EditGroupActivity.class);
        intent.putExtra(EditGroupActivity.ID_GROUP_EXTRA, groupId);
        fragment.startActivityForResult(intent, Constants.REQUEST_PICK_GROUP);
    }

    /**
     * From an activity the detail answers on REQUEST_PICK_GROUP (RESULT_OK when the group was deleted); from any
     * other context (a row's view) it starts a new task.
     */
    public static void startDetailGroup(Context context, String groupId) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        // The key comes from DetailGroupFragment, not from GroupDetailActivity as with the other
        // group extras.
        intent.putExtra(DetailGroupFragment.ID_GROUP_EXTRA, groupId);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, Constants.REQUEST_PICK_GROUP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startUsersGroup(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupActivity.class);
        // Plain start with no result; the group goes under EXTRA_ID_GROUP.
        intent.putExtra(GroupActivity.EXTRA_ID_GROUP, groupId);
        activity.startActivity(intent);
    }

    /**
     * Lists the user's groups to pick one (allGroups false: only those the user created); with
     * returnGroup the tapped group's id comes back under "groupId" on REQUEST_PICK_GROUP.
     */
    public static void startGroupActivityForResult(Fragment fragment, boolean returnGroup, boolean allGroups) {
        Intent intent = new Intent(fragment.getActivity(), GroupActivity.class);
        // Both flags are always put, so the picker gets an explicit value for each.
        intent.putExtra(GroupActivity.EXTRA_RETURN_GROUP, returnGroup);
        intent.putExtra(GroupActivity.EXTRA_ALL_GROUP, allGroups);
        fragment.startActivityForResult(intent, Constants.REQUEST_PICK_GROUP);
    }

    /**
     * From a fragment the picked contacts come back to the fragment itself.
     */
    public static void launchAddContactsActivityForResult(Fragment fragment, String typeSelection, String typeSearch, List<String> idUsers) {
        Intent intent = new Intent(fragment.getActivity(), SearchContactMultiSelectActivity.class);
        intent.putExtra(SearchContactMultiSelectActivity.EXTRA_PARAM_TYPE_SELECTION, typeSelection);
        intent.putExtra(SearchContactMultiSelectActivity.EXTRA_PARAM_TYPE_SEARCH, typeSearch);
        // The list is copied into an ArrayList because putStringArrayListExtra takes only that
        // type; a null list stays null.
        intent.putStringArrayListExtra(SearchContactMultiSelectActivity.EXTRA_PARAM_USERS, idUsers != null ? new ArrayList<>(idUsers) : null);
        fragment.startActivityForResult(intent, Constants.REQUEST_ADD_CONTACTS);
    }
}
