/*
 * Loads the home screen from the server each time the activity resumes and rebuilds it. The HTTP
 * callback does not touch views; it posts a ModelResponse on the EventBus, and onModelResponse
 * receives it on the main thread. That handler renders the layout into homeContainer, then fills
 * the first slider it finds with banners. The bus registration lasts only from onStart to onStop,
 * so an answer that arrives while the activity is stopped reaches no handler here and is not
 * rendered.
 */
package com.fendaza.gooday.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.fendaza.gooday.R;
import com.fendaza.gooday.dialog.ProfileUpdateDialog;
import com.fendaza.gooday.responses.ModelResponse;
import com.fendaza.gooday.utils.LinearLayoutViewFactory;
import com.fendaza.gooday.utils.ManagedSliderLayout;
import com.fendaza.gooday.utils.RelativeLayoutViewFactory;
import com.fendaza.gooday.utils.SliderLayoutViewFactory;
import com.flipkart.android.proteus.builder.LayoutBuilder;
import com.flipkart.android.proteus.builder.LayoutBuilderCallback;
import com.flipkart.android.proteus.builder.LayoutBuilderFactory;
import com.flipkart.android.proteus.parser.Parser;
import com.flipkart.android.proteus.toolbox.Styles;
import com.flipkart.android.proteus.view.ProteusView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.vellaza.baselib.BaseActivity;
import com.vellaza.baselib.BaseApi;
import com.vellaza.baselib.RetrofitClient;
import com.vellaza.baselib.model.Banner;
import com.vellaza.baselib.model.JsonModel;
import com.vellaza.baselib.model.interlink_model.Item;
import com.vellaza.webviewlib.adapter.InterlinkAdapter2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen: the server's home page layout, built with the JSON layout engine and the app's view
 * factories, with the banners in its slider; a tile's onClick names its interlink in the model's
 * interlink_data, opened as the interlink lists open theirs. An incomplete profile brings up the
 * mandatory-fields popup; the toolbar action opens the notification log.
 */
public class MainActivity extends BaseActivity {

    /**
     * The same tag is used to show the dialog and to look it up, so a second popup is never
     * stacked when the home page is fetched again on a later resume.
     */
    private static final String PROFILE_UPDATE_TAG = "ProfileUpdateDialog";

    private FrameLayout homeContainer;
    private BaseApi apiService = RetrofitClient.createApiService();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeContainer = (FrameLayout) findViewById(R.id.homeContainer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateDrawerItem(2L);
        // This call runs on every resume, so coming back from another screen fetches and rebuilds
        // the whole home view; locale and session are inherited from BaseActivity.
        apiService.getHomepageLayout(authHeader(), locale).enqueue(new Callback<JsonModel>() {
            @Override
            public void onResponse(Call<JsonModel> call, Response<JsonModel> response) {
                // Error responses are posted too, with their HTTP code; the body may then be null,
                // so onModelResponse checks the code before it reads the model.
                EventBus.getDefault().post(new ModelResponse(response.body(), response.code()));
            }

            @Override
            public void onFailure(Call<JsonModel> call, Throwable t) {
                // Code 0 marks a transport failure, and onModelResponse turns it into the
                // no_internet message.
                EventBus.getDefault().post(new ModelResponse(null, 0));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModelResponse(ModelResponse response) {
        // Both 200 and 201 count as success; only these codes lead to the model being read.
        if (response.getCode() == 200 || response.getCode() == 201) {
            render(response.getModel());
            // The fragment-manager lookup keeps repeated resumes from opening the popup again
            // while one is already showing; the dialog receives the current locale under
            // "CURRENT_LOCALE".
            if (!response.getModel().isProfileComplete()
                    && getSupportFragmentManager().findFragmentByTag(PROFILE_UPDATE_TAG) == null) {
                ProfileUpdateDialog dialog = new ProfileUpdateDialog();
                Bundle args = new Bundle();
                args.putString("CURRENT_LOCALE", locale);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), PROFILE_UPDATE_TAG);
            }
        } else if (response.getCode() == 401) {
            handleUnauthorized();
        } else {
            // Any other code, for example 500, shows api_request_failed; code 0, set by onFailure,
            // shows no_internet.
            Toast.makeText(this, getString(response.getCode() == 0 ? R.string.no_internet : R.string.api_request_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void render(final JsonModel model) {
        // The named layouts from the model are given to the builder so it can resolve layouts
        // referred to by name while it builds.
        LayoutBuilder builder = new LayoutBuilderFactory().getDataAndViewParsingLayoutBuilder(model.getLayouts());
        builder.setListener(new LayoutBuilderCallback() {
            @Override
            public void onEvent(ProteusView view, JsonElement value) {
                // The event value is a string key into interlink_data. For example, an onClick
                // value of "k" looks up interlink_data["k"] and parses that JSON as an Item before
                // opening it.
                Item item = new Gson().fromJson(model.getInterlink_data().get(value.getAsString()), Item.class);
                new InterlinkAdapter2(MainActivity.this, null, false).openLink(item, MainActivity.this);
            }
        });
        // The built-in ViewGroup parser is handed to each factory. Registering the three type
        // names replaces any handler those names had, so views of those types in the layout are
        // built by the app's factories.
        Parser viewGroupParser = (Parser) builder.getHandler("ViewGroup");
        builder.registerHandler("LinearLayout", new LinearLayoutViewFactory(viewGroupParser));
        builder.registerHandler("RelativeLayout", new RelativeLayoutViewFactory(viewGroupParser));
        builder.registerHandler("SliderLayout", new SliderLayoutViewFactory(viewGroupParser));
        // Server styles are copied into an empty Styles object; when the model has no styles, the
        // build runs with no styles at all.
        Styles styles = new Styles();
        if (model.getStyles() != null) {
            styles.putAll(model.getStyles());
        }
        // The container is cleared first so that a re-render on resume replaces the previous home
        // view instead of adding a second one under it.
        homeContainer.removeAllViews();
        View home = (View) builder.build(homeContainer, model.getLayout(), model.getData(), 0, styles);
        // When build returns null, the container stays empty and no banner request is made.
        if (home != null) {
            homeContainer.addView(home);
            // Only the first slider found, in depth-first order, receives banners.
            ManagedSliderLayout slider = findSlider(home);
            if (slider != null) {
                loadBanners(slider);
            }
        }
    }

    /**
     * Banners are appended in the order the server sends them. A failed or unsuccessful call is
     * ignored, and the slider then stays empty.
     */
    private void loadBanners(final ManagedSliderLayout slider) {
        apiService.getBanners(authHeader()).enqueue(new Callback<Banner>() {
            @Override
            public void onResponse(Call<Banner> call, Response<Banner> response) {
                if (response.isSuccessful() && response.body().getBanners() != null) {
                    for (Banner.Item banner : response.body().getBanners()) {
                        slider.addSlider(new DefaultSliderView(MainActivity.this).image(banner.getImageUrl()));
                    }
                }
            }

            @Override
            public void onFailure(Call<Banner> call, Throwable t) {
            }
        });
    }

    /**
     * Depth-first, pre-order search: a view is checked before its children, and the first match
     * found is returned at once.
     */
    private static ManagedSliderLayout findSlider(View view) {
        if (view instanceof ManagedSliderLayout) {
            return (ManagedSliderLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ManagedSliderLayout slider = findSlider(((ViewGroup) view).getChildAt(i));
                if (slider != null) {
                    return slider;
                }
            }
        }
        return null;
    }

    /**
     * Builds "Token token=<auth key>,mobile_number=<mobile number>" from the session on every
     * call, so the header always uses the current session values.
     */
    private String authHeader() {
        return "Token token=" + session.getAuthKey() + ",mobile_number=" + session.getMobileNumber();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the notifications action is handled here; any other item goes to BaseActivity's
        // handling.
        if (item.getItemId() == R.id.action_notifications) {
            startActivity(new Intent(this, NotificationLoggerActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
