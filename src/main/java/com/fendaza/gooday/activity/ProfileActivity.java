/*
 * Shows a step-by-step profile pager built from the current user's profile, then switches to a
 * confirmation screen once a save succeeds. onResume fetches the profile unless it has already
 * been saved, and the Retrofit callback posts a ProfileFetchedEvent that the main-thread
 * subscriber uses to build the pager and trim the step indicators. updateProfile sends back the
 * appuserInfo stored by the last successful fetch and posts a ProfileUpdatedEvent, whose
 * subscriber replaces the whole content view. Both subscribers only receive events between onStart
 * and onStop, because that is where the activity registers with EventBus. The profileSaved flag
 * picks the layout and stops further fetches.
 */
package com.fendaza.gooday.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.fendaza.gooday.R;
import com.fendaza.gooday.adapter.ProfilePagerAdapter;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.ui.ProgressDialogFragment;
import com.vellaza.baselib.util.DrawableFactory;
import com.vellaza.baselib.util.Preferences;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.language.util.LanguageManager;
import com.vellaza.language.widget.ApplicationButton;
import com.vellaza.language.widget.ApplicationTextView;
import com.vellaza.profilelib.event.ProfileFetchedEvent;
import com.vellaza.profilelib.event.ProfileUpdatedEvent;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity {

    /**
     * Attached to the pager after each successful fetch, so its dots match the adapter's pages.
     */
    CircleIndicator circleIndicator;
    /**
     * Supplies the auth key and mobile number for the request token and the owner flag, and stores
     * the name returned by an update.
     */
    Preferences userSession;
    /**
     * This view and the saved-layout views after it stay null until onUpdateProfileEvent inflates
     * the saved layout and looks them up.
     */
    private ApplicationTextView cmsUrlText;

    private RelativeLayout profileSavedLayout;

    private ImageView nextImage;

    private RelativeLayout ownerLandingLayout;

    private ApplicationButton okayButton;

    private ImageView landingImage;


    /**
     * Its step image is swapped by page selection in the listener set in onCreate.
     */
    private ImageView rocketImage;
    /**
     * Holds three indicator images joined by two connector views; the fetch handler hides the
     * steps the profile has no page for.
     */
    private LinearLayout pagerIndicatorLayout;

    private ImageView indicatorImage1;

    private ImageView indicatorImage2;

    private ImageView indicatorImage3;

    private View indicatorView1;

    private View indicatorView2;

    /**
     * Locale sent with both API calls; read in onResume before the fetch and again in
     * updateProfile.
     */
    String locale2;
    /**
     * Last fetched profile, which updateProfile sends back, so a fetch must succeed before an
     * update; the fetch handler's local variable of the same name shadows it.
     */
    private AppuserInfo appuserInfo;
    private ProfilePagerAdapter pagerAdapter;
    private BaseApi apiService = RetrofitClient.createApiService();
    /**
     * True once an update succeeds; it selects the saved layout and stops onResume from fetching
     * again.
     */
    boolean profileSaved = false;
    private ViewPager viewPager;

    /**
     * Called on the main thread for each fetch result: 200 or 201 builds the pager, 401 goes to
     * handleUnauthorized, and any other code, including 0 from a failed call, leaves the screen
     * without a pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnFetchProfileEvent(ProfileFetchedEvent event) {
        if (event.getStatusCode() == 200 || event.getStatusCode() == 201) {
            AppuserInfo appuserInfo = event.getAppuserInfo();
            // False when the profile is null or its list is empty, and the same applies to
            // hasPreferences.
            boolean hasCustomfields = appuserInfo != null && appuserInfo.getCustomFields() != null
                    && appuserInfo.getCustomFields().size() > 0;
            boolean hasPreferences = appuserInfo != null && appuserInfo.getPreferences() != null
                    && appuserInfo.getPreferences().size() > 0;

            // Example: custom fields [a] and preferences [] fail the full case and the single-step
            // case, so indicator 3 and connector 2 are hidden, leaving two steps; both lists
            // filled but private also ends in that two-step branch.
            if (hasCustomfields && hasPreferences && !appuserInfo.getIsPrivate())
                pagerIndicatorLayout.setVisibility(View.VISIBLE);
            else {
                // only the steps that have a page keep their indicator
                if (!hasCustomfields && !hasPreferences
                        || hasPreferences && !hasCustomfields && appuserInfo.getIsPrivate()) {
                    pagerIndicatorLayout.setVisibility(View.VISIBLE);
                    indicatorImage2.setVisibility(View.GONE);
                    indicatorImage3.setVisibility(View.GONE);
                    indicatorView1.setVisibility(View.GONE);
                } else {
                    pagerIndicatorLayout.setVisibility(View.VISIBLE);
                    indicatorImage3.setVisibility(View.GONE);
                }
                // Hidden in both reduced cases because step 3 is never shown there.
                indicatorView2.setVisibility(View.GONE);
            }
            // A new adapter is built from the profile on each successful fetch, replacing any
            // earlier one.
            pagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager(), appuserInfo);
            viewPager.setAdapter(pagerAdapter);
            // The indicator is bound only after the adapter is set, so it can read the page count.
            circleIndicator.setViewPager(viewPager);
        } else if (event.getStatusCode() == 401) {
            handleUnauthorized();
        }
    }

    @Override
    public void loadHeaderImage(String imageUrl) {
        // Picasso loads the image asynchronously, showing the same default drawable while loading
        // and on error.
        Picasso.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.ic_default_product_image)
                .error(R.drawable.ic_default_product_image)
                .into(landingImage);
    }

    /**
     * Public so the profile pages can move the pager; the page-change listener then updates the
     * rocket and the indicators.
     */
    public void goToPage(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * The progress dialog is dismissed in both callbacks and again in onPause.
     */
    public void fetchProfile() {
        ProgressDialogFragment.show(this);
        // Produces "Token token=<auth key>,mobile_number=<mobile number>", built the same way in
        // updateProfile.
        String token = "Token token=" + userSession.getAuthKey() + ",mobile_number=" + userSession.getMobileNumber();
        apiService.getCurrentAppUser(token, locale2).enqueue(new retrofit2.Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                ProgressDialogFragment.dismissProgress();
                // A non-success response posts its status code with no profile, so the pager is
                // not built.
                if (response.isSuccessful()) {
                    appuserInfo = response.body().getAppuser();
                    // A null name becomes an empty string before the profile reaches the pages.
                    if (appuserInfo.getName() == null)
                        appuserInfo.setName("");
                    EventBus.getDefault().post(new ProfileFetchedEvent(appuserInfo, response.code()));
                } else {
                    EventBus.getDefault().post(new ProfileFetchedEvent(null, response.code()));
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                ProgressDialogFragment.dismissProgress();
                // Status 0 marks a network failure, which the subscriber ignores.
                EventBus.getDefault().post(new ProfileFetchedEvent(null, 0));
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // onUpdateProfileEvent sets profileSaved first and then calls this to get the saved
        // layout.
        if (profileSaved)
            return R.layout.profile_successfully_saved;

        return R.layout.activity_profile;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProfileEvent(ProfileUpdatedEvent event) {
        if (event.getStatusCode() == 200 || event.getStatusCode() == 201) {
            // Set before setContentView so this method picks the saved layout and onResume no
            // longer fetches.
            profileSaved = true;
            // Replacing the content view detaches the pager views, so every view used below has to
            // be looked up again.
            setContentView(getLayoutResId());
            nextImage = (ImageView) findViewById(R.id.imgNext);
            cmsUrlText = (ApplicationTextView) findViewById(R.id.txtCmsUrl);
            profileSavedLayout = (RelativeLayout) findViewById(R.id.rlProfileSaved);
            ownerLandingLayout = (RelativeLayout) findViewById(R.id.rlOwnerLanding);
            landingImage = (ImageView) findViewById(R.id.imgLandingOwner);

            // Loads into the owner landing image, which sits in a panel that stays hidden until an
            // owner taps Next.
            loadHeaderImage("https://cdn.example/assets/app/landing.png");
            okayButton = (ApplicationButton) findViewById(R.id.btnOkay);
            StateListDrawable background = DrawableFactory.buttonSelector(getResources().getColor(R.color.primary_color_one));
            okayButton.setBackground(background);

            StateListDrawable arrowbackground = DrawableFactory.iconSelector(getResources().getColor(R.color.primary_color_one));
            nextImage.setBackground(arrowbackground);
            nextImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Owners first see the landing panel and leave through its Okay button;
                    // everyone else goes straight to the main screen.
                    if (userSession.isOwner()) {
                        profileSavedLayout.setVisibility(View.GONE);
                        ownerLandingLayout.setVisibility(View.VISIBLE);
                    } else {
                        openMainActivity();
                    }
                }
            });
            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMainActivity();
                }
            });
            cmsUrlText.setText("https://app.example/");
        } else if (event.getStatusCode() == 401) {
            handleUnauthorized();
        } else {
            // Any other code ends up here, including the 0 that updateProfile posts for failures
            // and non-success responses.
            Toast.makeText(this, getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
            openMainActivity();
        }
    }

    /**
     * Wraps the stored profile in an Appuser for the request body; unlike fetchProfile, it shows
     * no progress dialog.
     */
    public void updateProfile() {
        locale2 = LanguageManager.getInstance().getLocale();
        Appuser appuser = new Appuser();
        appuser.setAppuser(appuserInfo);
        String token = "Token token=" + userSession.getAuthKey() + ",mobile_number=" + userSession.getMobileNumber();
        apiService.updateAppUser(token, locale2, appuser).enqueue(new retrofit2.Callback<Appuser>() {
            @Override
            public void onResponse(Call<Appuser> call, Response<Appuser> response) {
                if (response.isSuccessful()) {
                    AppuserInfo updatedAppuserInfo = response.body().getAppuser();
                    // The stored session name is taken from the server's reply, not from the data
                    // that was sent.
                    userSession.setName(updatedAppuserInfo.getName());
                    EventBus.getDefault().post(new ProfileUpdatedEvent(response.code()));
                } else {
                    // Every non-success status becomes 0, so the subscriber shows its generic
                    // error toast, even for a 401.
                    EventBus.getDefault().post(new ProfileUpdatedEvent(0));
                }
            }

            @Override
            public void onFailure(Call<Appuser> call, Throwable t) {
                EventBus.getDefault().post(new ProfileUpdatedEvent(0));
            }
        });
    }

    /**
     * Finishes after starting the main screen, so pressing back does not return to this screen.
     */
    public void openMainActivity() {
        Intent main = new Intent(ProfileActivity.this, MainActivity.class);
        startActivity(main);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lookups below expect the pager layout, because profileSaved is still false at this
        // point.
        super.onCreate(savedInstanceState);
        userSession = new Preferences(this);
        viewPager = (ViewPager) findViewById(R.id.viewPagerProfile);
        rocketImage = (ImageView) findViewById(R.id.imgRocket);
        circleIndicator = (CircleIndicator) findViewById(R.id.pagerCircleIndicator);
        pagerIndicatorLayout = (LinearLayout) findViewById(R.id.llPagerIndicator);
        indicatorImage1 = (ImageView) findViewById(R.id.ivIndcator1);
        indicatorImage2 = (ImageView) findViewById(R.id.ivIndcator2);
        indicatorImage3 = (ImageView) findViewById(R.id.ivIndcator3);
        indicatorView1 = findViewById(R.id.viewIndicator1);
        indicatorView2 = findViewById(R.id.viewIndicator2);

        // Each indicator gets its own drawable built from light and dark grey; onPageSelected
        // later tints them one at a time.
        StateListDrawable indicatorImage1Background = DrawableFactory.indicatorSelector(getResources().getColor(R.color.grey_light), getResources().getColor(R.color.grey_dark));
        StateListDrawable indicatorImage2Background = DrawableFactory.indicatorSelector(getResources().getColor(R.color.grey_light), getResources().getColor(R.color.grey_dark));
        StateListDrawable indicatorImage3Background = DrawableFactory.indicatorSelector(getResources().getColor(R.color.grey_light), getResources().getColor(R.color.grey_dark));

        indicatorImage1.setBackground(indicatorImage1Background);
        indicatorImage2.setBackground(indicatorImage2Background);
        indicatorImage3.setBackground(indicatorImage3Background);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 only swaps the rocket and never resets the indicators, so selecting page
                // 1 and then page 0 leaves step 1 green and checked.
                if (i == 0) {

                    rocketImage.setImageResource(R.drawable.ic_rocket_step_one);
                } else if (i == 1) {
                    rocketImage.setImageResource(R.drawable.ic_rocket_step_two);
                    indicatorImage1.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_white));
                    indicatorImage1.getBackground().setColorFilter(getResources().getColor(R.color.discount_green), PorterDuff.Mode.SRC_IN);
                    indicatorView1.setBackgroundColor(getResources().getColor(R.color.discount_green));
                } else {
                    rocketImage.setImageResource(R.drawable.ic_rocket_step_three);
                    indicatorImage2.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_white));
                    indicatorImage2.getBackground().setColorFilter(getResources().getColor(R.color.discount_green), PorterDuff.Mode.SRC_IN);
                    indicatorView2.setBackgroundColor(getResources().getColor(R.color.discount_green));
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress dialog when the screen leaves the foreground; a late fetch
        // reply calls dismiss again.
        ProgressDialogFragment.dismissProgress();

    }

    @Override
    protected void onResume() {
        // Read before fetchProfile so the request uses the current locale.
        locale2 = LanguageManager.getInstance().getLocale();
        if (!profileSaved)
            fetchProfile();
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so events posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
