/*
 * Base activity for the feature screens, supplying a shared toolbar, navigation drawer, "nothing
 * to show" header block and session actions. onCreate inflates the layout the subclass names,
 * binds the toolbar, takes the job manager from the application, builds the drawer, applies the
 * locale, binds the header views and records an opened notification, in that order. Drawer clicks
 * start other screens by fully qualified class name, so those classes may live in other modules
 * and are only resolved at launch time. updateHeaderForActivity picks its image and texts from the
 * subclass's simple name. The session object created in setupDrawer is later used by logout, owner
 * visibility and unauthorized handling.
 */
package com.vellaza.baselib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;
import com.vellaza.baselib.activity.NotFoundActivity;
import com.vellaza.baselib.job.LogoutJob;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.util.AppLog;
import com.vellaza.baselib.util.AppRestarter;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.language.font.FontHelper;
import com.vellaza.language.util.LanguageUtils;
import com.vellaza.language.util.LocaleManager;
import com.vellaza.language.widget.ApplicationTextView;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;

import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Current language locale, refreshed on every onResume so a language change made on another
     * screen is picked up when returning.
     */
    protected String locale;
    private static final String TAG = AppLog.tagOf(BaseActivity.class);
    public Toolbar toolbar;
    /**
     * Created in the constructor, so it exists before onCreate runs.
     */
    private BaseApi apiService;
    /**
     * Assigned only inside setupDrawer, so methods that read it need onCreate to have run first.
     */
    public Preferences session;
    /**
     * Opened only when the launching intent carries a notification timestamp.
     */
    private SharedPreferences notificationPrefs;
    /**
     * Taken from the application in onCreate; logoutUser queues its job here.
     */
    JobManager jobManager;
    public RelativeLayout ownerLayout;
    public ImageView nothingToShowImage;
    public ImageView mainFeatureImage;
    public ImageView ownerEyeImage;
    public ImageView ownerEyeSecondImage;
    public ApplicationTextView headerText;
    public ApplicationTextView activityInfoText;
    public ApplicationTextView ownerCanSeeText;
    public CardView ownerEyeCard;
    public LinearLayout nothingToShowBlock;
    public ApplicationTextView useCaseText;
    public ApplicationTextView firstPointText;
    public ApplicationTextView secondPointText;
    public ApplicationTextView thirdPointText;
    /**
     * Looked up in onCreate and again in setupBackButton.
     */
    Button backButton;

    /**
     * Layout resource the subclass wants inflated; onCreate passes it to setContentView before any
     * view lookup.
     */
    protected abstract int getLayoutResId();

    public BaseActivity() {
        this.apiService = RetrofitClient.createApiService();
    }

    /**
     * Kept as a field so onSaveInstanceState can store its state next to the drawer's.
     */
    private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
    public com.mikepenz.materialdrawer.Drawer drawer = null;
    /**
     * Whether the owner-eye card is in its wide state; flipped on each click of the card.
     */
    boolean ownerEyeExpanded = false;

    /**
     * Looks the item up by identifier; when it exists, the item is made enabled but not
     * selectable, any current selection is cleared and the changed item is pushed back so the
     * drawer redraws it. An unknown identifier does nothing.
     */
    public void updateDrawerItem(long id) {
        com.mikepenz.materialdrawer.model.interfaces.IDrawerItem accountItem = drawer.getDrawerItem(id);

        if (accountItem != null) {
            accountItem.withEnabled(true);
            accountItem.withSelectable(false);
            drawer.deselect();
            drawer.updateItem(accountItem);
        }
    }

    protected void setupDrawer(Bundle savedInstanceState) {
        // The session is created here rather than in onCreate, so logoutUser,
        // setOwnerLayoutVisibility and handleUnauthorized depend on this method having run.
        session = new Preferences(this);
        HashMap<String, String> user = session.getUserInfo();

        // A missing user map gives empty strings for the header name and number instead of
        // failing.
        String name = (user == null) ? "" : user.get("name");
        String mobileNumber = (user == null) ? "" : user.get("mobileNumber");

        ProfileDrawerItem headerMain = new ProfileDrawerItem()
                .withName((CharSequence) name)
                .withEmail(mobileNumber)
                .withIcon(R2.drawable.company_logo);
        // Passing the saved bundle lets the header restore the state stored in
        // onSaveInstanceState.
        accountHeader = new com.mikepenz.materialdrawer.AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R2.drawable.drawer_header_image)
                .withSelectionListEnabledForSingleProfile(false)
                .addProfiles(headerMain)
                .withSavedInstance(savedInstanceState)
                .build();

        // One typeface shared by every primary item below.
        Typeface typefaceLight = FontHelper.getTypeface(this, FontHelper.getStyle(2));

        // Listener with empty callbacks; it is attached to the drawer but reacts to nothing.
        com.mikepenz.materialdrawer.Drawer.OnDrawerListener mDrawerToggle;
        mDrawerToggle = new com.mikepenz.materialdrawer.Drawer.OnDrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
            }

            @Override

            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        };

        // item identifiers are longs; the int overload of a() on the items sets the icon
        drawer = new com.mikepenz.materialdrawer.DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .withActionBarDrawerToggleAnimated(true)
                .withAccountHeader(accountHeader)
                .withSelectedItem(-1L)
                .addDrawerItems(new PrimaryDrawerItem()
                        .withName(R2.string.navigation_change_language)
                        .withIcon(R2.drawable.ic_language_menu_icon_black)
                        .withIdentifier(1L)
                        .withTypeface(typefaceLight)
                )
                .addDrawerItems(new PrimaryDrawerItem()
                        .withName(R2.string.navigation_home)
                        .withIcon(R2.drawable.icon_home)
                        .withIdentifier(2L)
                        .withTypeface(typefaceLight)
                )
                .addDrawerItems(new com.mikepenz.materialdrawer.model.DividerDrawerItem())
                .addDrawerItems(new PrimaryDrawerItem()
                        .withName(R2.string.broadcast)
                        .withIcon(R2.drawable.icon_broadcasts_black)
                        .withIdentifier(5L)
                        .withTypeface(typefaceLight)
                )
                .addDrawerItems(new PrimaryDrawerItem()
                        .withName(R2.string.info_center)
                        .withIcon(R2.drawable.icon_info_black)
                        .withIdentifier(6L)
                        .withTypeface(typefaceLight)
                )
                .addDrawerItems(new PrimaryDrawerItem()
                        .withName(R2.string.report)
                        .withIcon(R2.drawable.icon_report_black)
                        .withIdentifier(7L)
                        .withTypeface(typefaceLight)
                )
                .addDrawerItems(new PrimaryDrawerItem()
                        .withName(R2.string.prapatra)
                        .withIcon(R2.drawable.icon_forms_black)
                        .withIdentifier(9L)
                        .withTypeface(typefaceLight)
                )
                .addDrawerItems(new PrimaryDrawerItem()
                        .withName(R2.string.task_allocation)
                        .withIcon(R2.drawable.ic_task_black)
                        .withIdentifier(11L)
                        .withTypeface(typefaceLight)
                )
                .addDrawerItems(new PrimaryDrawerItem()
                        .withName(R2.string.profile)
                        .withIcon(R2.drawable.icon_profile_black)
                        .withIdentifier(8L)
                        .withTypeface(typefaceLight)
                )
                .addDrawerItems(new com.mikepenz.materialdrawer.model.DividerDrawerItem())
                .addDrawerItems(new PrimaryDrawerItem()
                        .withName(R2.string.navigation_logout)
                        .withIcon(R2.drawable.icon_logout)
                        .withIdentifier(3L)
                        .withTypeface(typefaceLight)
                        .withSelectable(false)
                )
                .withFooter(R2.layout.nav_footer)
                .withOnDrawerNavigationListener(new com.mikepenz.materialdrawer.Drawer.OnDrawerNavigationListener() {
                    @Override
                    public boolean onNavigationClickListener(View view) {
                        // Clicking the toolbar navigation control closes this screen; returning
                        // true marks the click as handled.
                        finish();
                        return true;
                    }
                })
                .withOnDrawerItemClickListener(new com.mikepenz.materialdrawer.Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem) {
                        // Dispatches on the item identifier; each branch either prepares an intent
                        // for the common start below, acts directly, or both.
                        if (drawerItem != null) {
                            Intent intent = null;
                            if (drawerItem.getIdentifier() == 1) {
                                intent = new Intent(BaseActivity.this, LanguageSelection.class);
                            } else if (drawerItem.getIdentifier() == 2) {
                                intent = new Intent();
                                // With CLEAR_TOP, if this screen is already in the back stack, the
                                // activities above it are finished instead of a second copy being
                                // stacked.
                                intent.setClassName(BaseActivity.this, "com.fendaza.gooday.activity.MainActivity");

                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else if (drawerItem.getIdentifier() == 3) {
                                // Logout leaves intent null, so nothing is started below; the
                                // session is cleared and the app restarted instead.
                                logoutUser();
                            } else if (drawerItem.getIdentifier() == 8) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.profilelib.activity.ProfileActivity");

                            } else if (drawerItem.getIdentifier() == 5) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.broadcastlib.activity.BroadcastsListActivity");

                            } else if (drawerItem.getIdentifier() == 6) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.infocenterlib.activity.BucketsListActivity");

                            } else if (drawerItem.getIdentifier() == 7) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.reportlib.activity.ReportActivity");

                            } else if (drawerItem.getIdentifier() == 9) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.formbuilderlib.activity.FetchFormsActivity");
                            } else if (drawerItem.getIdentifier() == 10) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.businesscenterlib.activity.BusinessActivity");
                            } else if (drawerItem.getIdentifier() == 11) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.taskallocationlib.activity.TaskMainActivity");
                            } else if (drawerItem.getIdentifier() == 14) {
                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.bookinglib.activity.FacilitiesListActivity");
                            } else if (drawerItem.getIdentifier() == 12) {

                                drawer.closeDrawer();
                                intent = new Intent();
                                // Extra that tells the target screen it was opened from this
                                // drawer.
                                intent.putExtra("FROM_BASE_CLASS", true);
                                intent.setClassName(BaseActivity.this, "com.fendaza.livetrackinglib.LiveTrackingActivity");

                            } else if (drawerItem.getIdentifier() == 13) {

                                drawer.closeDrawer();

                                intent = new Intent();
                                intent.setClassName(BaseActivity.this, "com.vellaza.salesiqintegration.ChatZohoActivity");

                            } else if (drawerItem.getIdentifier() == 4) {

                                drawer.closeDrawer();

                                // The share branch starts a text share chooser right away; the
                                // identifier check below stops the same intent from being started
                                // a second time.
                                intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                String app_name = "https://play.google.com/store/apps/details?id=com.fendaza.gooday";
                                intent.putExtra(android.content.Intent.EXTRA_TEXT, app_name);
                                startActivity(Intent.createChooser(intent, getResources().getString(R2.string.navigation_share)));

                            }
                            // Only a prepared intent is started; an identifier matching no branch
                            // leaves it null and does nothing.
                            if (intent != null && drawerItem.getIdentifier() != 4) {
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // When no installed activity matches the class name, the user
                                    // sees the not-found screen instead of a crash.
                                    startActivity(new Intent(BaseActivity.this, NotFoundActivity.class));
                                }
                            }
                        }
                        // Returning false leaves the drawer to its default click handling.
                        return false;
                    }
                })
                .withOnDrawerListener(mDrawerToggle)
                .withSavedInstance(savedInstanceState)
                .build();

        try {
            // Apps with a single language drop the language item, identifier 1, after the drawer
            // is built.
            if (session.getFlag("isSingleLanguage")) {
                drawer.removeItem(1L);
            }
            View drawerView = drawer.getFooter();
            // The version name is read from the package manager; if the lookup throws
            // NameNotFoundException the footer keeps its layout text.
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            String version = pInfo.versionName;
            ApplicationTextView txtView_Version = (ApplicationTextView) drawerView.findViewById(R2.id.txtBuildVersion);
            txtView_Version.setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
        }

    }

    public void loadHeaderImage(String imageUrl) {
        // The same drawable is shown while loading and when loading fails, so a bad URL leaves the
        // default image in place.
        Picasso.with(this)
                .load(imageUrl)
                .error(R2.drawable.ic_default_product_image)
                .placeholder(R2.drawable.ic_default_product_image)
                .into(mainFeatureImage);

    }

    /**
     * Styles and fills the "nothing to show" block. It needs bindViews to have found every view it
     * touches, since none are null-checked.
     */
    public void updateHeaderForActivity() {
        int darkPrimaryColor;
        // Value scaled by 0.4 in HSV, e.g. a primary color with value 0.8 becomes 0.32, same hue
        // and saturation.
        darkPrimaryColor = darkenColor(getResources().getColor(R2.color.primary_color_one));
        nothingToShowImage.setColorFilter(darkPrimaryColor, PorterDuff.Mode.SRC_IN);
        headerText.setTextColor(darkPrimaryColor);
        // Adds underline to the existing paint flags with OR instead of replacing them.
        useCaseText.setPaintFlags(useCaseText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        setupOwnerEyeToggle();

        // The item shape layer is tinted with a brightened primary color in MULTIPLY mode and set
        // to alpha 60 of 255, then used as the block background.
        LayerDrawable drawableLayer = (LayerDrawable) getResources().getDrawable(R2.drawable.primary_color_drawable);
        Drawable itemShapeBkg = drawableLayer.findDrawableByLayerId(R2.id.itemShape);
        itemShapeBkg.setColorFilter(brightenColor(getResources().getColor(R2.color.primary_color_one)), PorterDuff.Mode.MULTIPLY);
        itemShapeBkg.setAlpha(60);
        nothingToShowBlock.setBackground(itemShapeBkg);

        // The text set depends on the runtime subclass's simple name; a subclass not listed here,
        // or one that is renamed, keeps the image and texts from its layout.
        switch (this.getClass().getSimpleName()) {
            case "BroadcastsListActivity":
                loadHeaderImage("https://cdn.example/assets/app/broadcast.png");
                headerText.setText(getResources().getString(R2.string.nts_header_broadcast));
                activityInfoText.setText(getResources().getString(R2.string.nts_header_broadcast_main));
                firstPointText.setText(getResources().getString(R2.string.nts_header_broadcast_point_1));
                secondPointText.setText(getResources().getString(R2.string.nts_header_broadcast_point_2));
                thirdPointText.setText(getResources().getString(R2.string.nts_header_broadcast_point_3));
                break;
            case "BucketsListActivity":
                loadHeaderImage("https://cdn.example/assets/app/info_center.png");
                headerText.setText(getResources().getString(R2.string.nts_header_infocenter));
                activityInfoText.setText(getResources().getString(R2.string.nts_header_infocenter));
                firstPointText.setText(getResources().getString(R2.string.nts_header_infocenter_point_1));
                secondPointText.setText(getResources().getString(R2.string.nts_header_infocenter_point_2));
                thirdPointText.setText(getResources().getString(R2.string.nts_header_infocenter_point_3));
                break;

            case "ReportActivity":
                loadHeaderImage("https://cdn.example/assets/app/report.png");
                headerText.setText(getResources().getString(R2.string.nts_header_reports));
                activityInfoText.setText(getResources().getString(R2.string.nts_header_report_main));
                firstPointText.setText(getResources().getString(R2.string.nts_header_reports_point_1));
                secondPointText.setText(getResources().getString(R2.string.nts_header_reports_point_2));
                thirdPointText.setText(getResources().getString(R2.string.nts_header_reports_point_3));
                break;

            case "FetchFormsActivity":
                loadHeaderImage("https://cdn.example/assets/app/forms.png");
                headerText.setText(getResources().getString(R2.string.nts_header_forms));
                activityInfoText.setText(getResources().getString(R2.string.nts_header_forms_main));
                firstPointText.setText(getResources().getString(R2.string.nts_header_forms_point_1));
                secondPointText.setText(getResources().getString(R2.string.nts_header_forms_point_2));
                thirdPointText.setText(getResources().getString(R2.string.nts_header_forms_point_3));
                break;

            case "TaskListAndFilterActivity":
                loadHeaderImage("https://cdn.example/assets/app/task.png");
                headerText.setText(getResources().getString(R2.string.nts_header_tasks));
                activityInfoText.setText(getResources().getString(R2.string.nts_header_tasks_main));
                firstPointText.setText(getResources().getString(R2.string.nts_header_tasks_point_1));
                secondPointText.setText(getResources().getString(R2.string.nts_header_tasks_point_2));
                thirdPointText.setText(getResources().getString(R2.string.nts_header_tasks_point_3));
                break;

            case "PaymentLinkListActivity":
                loadHeaderImage("https://cdn.example/assets/app/business_center.png");
                headerText.setText(getResources().getString(R2.string.nts_header_payment_links));
                activityInfoText.setText(getResources().getString(R2.string.nts_header_payment_link_main));
                firstPointText.setText(getResources().getString(R2.string.nts_header_payment_links_point_1));
                secondPointText.setText(getResources().getString(R2.string.nts_header_payment_links_point_2));
                thirdPointText.setText(getResources().getString(R2.string.nts_header_payment_links_point_3));
                break;
            case "CategoriesListPaymentActivity":
                loadHeaderImage("https://cdn.example/assets/app/business_center.png");
                headerText.setText(getResources().getString(R2.string.nts_header_products));
                activityInfoText.setText(getResources().getString(R2.string.nts_header_products_main));
                firstPointText.setText(getResources().getString(R2.string.nts_header_products_point_1));
                secondPointText.setText(getResources().getString(R2.string.nts_header_products_point_2));
                thirdPointText.setText(getResources().getString(R2.string.nts_header_products_point_3));
                break;
            case "FacilitiesListActivity":
                loadHeaderImage("https://cdn.example/assets/app/booking.png");
                headerText.setText(getResources().getString(R2.string.nts_header_services));
                activityInfoText.setText(getResources().getString(R2.string.nts_header_services_main));
                firstPointText.setText(getResources().getString(R2.string.nts_header_services_point_1));
                secondPointText.setText(getResources().getString(R2.string.nts_header_services_point_2));
                thirdPointText.setText(getResources().getString(R2.string.nts_header_services_point_3));
                break;
        }
    }

    /**
     * Replaces the card's click listener. Each click flips ownerEyeExpanded and swaps between two
     * states: collapsed, a dialogDimen square showing the first eye image, and expanded, full
     * parent width at the same height showing the second image and the explanatory text.
     */
    public void setupOwnerEyeToggle() {
        ownerEyeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams rl;
                int dialogDimen = (int) BaseActivity.this.getResources().getDimension(R2.dimen.dimension_normal);
                if (BaseActivity.this.ownerEyeExpanded) {
                    BaseActivity.this.ownerEyeExpanded = false;
                    rl = new RelativeLayout.LayoutParams(dialogDimen, dialogDimen);
                    ownerEyeImage.setVisibility(View.VISIBLE);
                    ownerEyeSecondImage.setVisibility(View.GONE);
                    ownerCanSeeText.setVisibility(View.GONE);
                } else {
                    BaseActivity.this.ownerEyeExpanded = true;
                    rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dialogDimen);
                    ownerEyeImage.setVisibility(View.GONE);
                    ownerEyeSecondImage.setVisibility(View.VISIBLE);
                    ownerCanSeeText.setVisibility(View.VISIBLE);
                }
                // New layout params are built on each click, so the bottom alignment and margins
                // must be re-added every time or the card would lose its position.
                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                int bottomMargin = (int) BaseActivity.this.getResources().getDimension(R2.dimen.margin_5);
                rl.setMargins(bottomMargin, bottomMargin, bottomMargin, bottomMargin);
                ownerEyeCard.setLayoutParams(rl);
            }
        });
    }

    /**
     * Hides the owner layout when isVisible is true or the session user is not an owner, then
     * refreshes the header block.
     */
    public void setOwnerLayoutVisibility(boolean isVisible) {
        ownerLayout.setVisibility((isVisible || !session.isOwner()) ? View.GONE : View.VISIBLE);
        updateHeaderForActivity();
    }

    /**
     * Value scaled by 1.5 in HSV, e.g. 0.4 becomes 0.6; hue and saturation are unchanged.
     */
    public int brightenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 1.5f;
        color = Color.HSVToColor(hsv);
        return color;
    }

    public int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.4f;
        color = Color.HSVToColor(hsv);
        return color;
    }

    /**
     * Back first closes an open drawer; only a closed or missing drawer lets the activity handle
     * back.
     */
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must be set before any findViewById below, or every lookup returns
        // null.
        setContentView(getLayoutResId());
        backButton = (Button) findViewById(R2.id.btnBack);
        toolbar = (Toolbar) findViewById(R2.id.baselib_toolbar_common);
        // Screens whose layout has no common toolbar skip the action bar setup; the drawer is
        // still built with a null toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            LanguageUtils.setToolbarFont(toolbar);
        }
        jobManager = BaseApplication.getInstance().getJobManager();
        setupDrawer(savedInstanceState);
        // Applied after the drawer is built.
        LocaleManager.applyLocale(this);
        bindViews();
        // When the screen was opened from a notification, its creation timestamp is stored as a
        // true flag in a private preferences file, keyed by that timestamp string. Any exception
        // here is swallowed so it cannot stop onCreate.
        String notificationCreatedAt = getIntent().getStringExtra("notification_created_at");
        try {
            if (notificationCreatedAt != null) {
                notificationPrefs = getSharedPreferences("Forbinary_NotificationLogger", MODE_PRIVATE);
                SharedPreferences.Editor editor = notificationPrefs.edit();
                editor.putBoolean(notificationCreatedAt, true);
                editor.apply();
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume rather than cached from onCreate.
        locale  = LocaleManager.getCurrentLanguage().getLocale();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Drawer and header state go into the bundle before super is called so they are saved with
        // it; both fields are set in setupDrawer, which onCreate always calls.
        outState = drawer.saveInstanceState(outState);
        outState = accountHeader.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Looks up the shared header views by id. An id missing from the subclass layout leaves its
     * field null, so such layouts must not call updateHeaderForActivity or setupOwnerEyeToggle.
     */
    public void bindViews() {
        ownerLayout = (RelativeLayout) findViewById(R2.id.rlOwnerLayout);
        nothingToShowImage = (ImageView) findViewById(R2.id.imgNothingToShow);
        mainFeatureImage = (ImageView) findViewById(R2.id.imgMainFeatureImage);
        headerText = (ApplicationTextView) findViewById(R2.id.txtHeaderText);
        activityInfoText = (ApplicationTextView) findViewById(R2.id.txtActivityInfo);
        ownerCanSeeText = (ApplicationTextView) findViewById(R2.id.txtOwnerCansee);
        ownerEyeCard = (CardView) findViewById(R2.id.cardviewOwnerEye);
        ownerEyeImage = (ImageView) findViewById(R2.id.imgOwnerEye);
        nothingToShowBlock = (LinearLayout) findViewById(R2.id.llNothingToShowBlock);
        useCaseText = (ApplicationTextView) findViewById(R2.id.txtUseCase);
        firstPointText = (ApplicationTextView) findViewById(R2.id.txtFirstPointText);
        secondPointText = (ApplicationTextView) findViewById(R2.id.txtSecondPointText);
        thirdPointText = (ApplicationTextView) findViewById(R2.id.txtThirdPointText);
        ownerEyeSecondImage = (ImageView) findViewById(R2.id.imgOwnerEyeSecond);
    }

    /**
     * The logout request body carries the stored mobile number, and the token header combines the
     * stored auth key and mobile number.
     */
    protected void logoutUser() {
        AppuserInfo appuserInfo = new AppuserInfo();
        appuserInfo.setMobileNumber(session.getMobileNumber());
        Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);
        // Built before session.clearAll() so it reads the values still stored in the session.
        String token = "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
        session.clearAll();
        // The server logout runs later as a background job, so the app restart below does not wait
        // for the network.
        jobManager.addJobInBackground(new LogoutJob(token, appuser));
        AppRestarter.restart();

    }

    /**
     * Shows a short notice, wipes the session and restarts the app; unlike logoutUser it sends
     * nothing to the server.
     */
    public void handleUnauthorized() {
        Toast.makeText(this, getResources().getString(R2.string.unauthorized_access), Toast.LENGTH_SHORT).show();
        session.clearAll();
        AppRestarter.restart();
    }

    protected void setupBackButton() {
        backButton = (Button) findViewById(R2.id.btnBack);
        // Rounded state drawable in the primary color; a click on the button finishes the current
        // screen.
        StateListDrawable shape = DrawableFactory.createRoundedStateDrawable(getResources().getColor(R2.color.primary_color_one));
        backButton.setBackground(shape);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
