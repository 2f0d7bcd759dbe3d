/*
 * Shows a post-campaign landing screen and sends the user on from it. The screen has a thumbnail
 * scaled to the screen width, a blurred copy of that thumbnail as background, call-to-action and
 * link texts, and a header built from the campaign's reward data. `newInstance` stores the
 * campaign and settings as arguments, and `onCreate` reads them back into inherited fields.
 * `onCreateView` inflates the layout by resource name, then calls `bindViews` and
 * `loadLandingContent` in that order, because the content step writes into the views the binding
 * step looks up. Clicks go through `onClick`, which fills URL placeholders, tracks an event and
 * hands off to `openLink`. `closeTimerTask` hides the top image after the campaign's close delay,
 * and that visibility decides whether `onKey` consumes back presses.
 */
package com.bridano.sdkandroid.extensions;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridano.sdkandroid.core.AppContext;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.DevLogger;
import com.bridano.sdkandroid.core.ErrorReporter;
import com.bridano.sdkandroid.core.EventTracker;
import com.bridano.sdkandroid.core.ImageLoader;
import com.bridano.sdkandroid.core.SdkManager;

import java.util.HashMap;

/**
 * Acts as its own click listener for the thumbnail, call to action, landing link and top layer,
 * and as the key listener for the root view.
 */
public class LandingFragment extends BaseFragment implements
        /*
         * EVENTS LISTENERS
         */
        View.OnClickListener,
        View.OnKeyListener {
    /**
     * These view fields stay null until `bindViews` runs in `onCreateView`, and every later method
     * that touches them assumes it has.
     */
    private ImageView thumbnail;
    private RelativeLayout callToAction;
    private TextView callToActionText;
    private RelativeLayout landingLink;
    private TextView landingLinkText;
    private RelativeLayout landingTop;
    private ImageView landingTopImage;
    private ImageView blurredBackground;
    /**
     * Receives either the campaign's header text with its reward placeholders replaced, or a
     * localized label chosen by reward type.
     */
    TextView headerTextView;

    public LandingFragment() {
        super();
    }

    /**
     * Creates the fragment with the campaign and the settings as arguments.
     */
    public static LandingFragment newInstance(Campaign campaign, AppSettings settings) {
        // The keys "campaign" and "settings" must match the ones `onCreate` reads. Both objects go
        // in through `putSerializable`, so they must be `Serializable`.
        final LandingFragment fragment = new LandingFragment();
        Bundle args = new Bundle();
        args.putSerializable("campaign", campaign);
        args.putSerializable("settings", settings);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills in the page's own values (orientation, placement code, campaign code and the fixed
     * page name "Landing") and leaves the actual substitution to `settings.replacePlaceholders`
     * along with the SDK manager, API level and device model. A null or empty URL, or a missing
     * campaign or settings, comes back unchanged.
     */
    private String resolvePlaceholders(String clickThruURL) {
        // Fills the placeholders of a click-through URL with campaign and device values
        if (clickThruURL != null && !clickThruURL.isEmpty() && campaign != null && settings != null) {

            HashMap<String, Object> placeHolders = new HashMap<>();
            // Every orientation other than landscape, including an undefined one, is reported as
            // "Portrait".
            placeHolders.put("[CURRENTORIENTATION]", (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    ? "Landscape" : "Portrait");
            placeHolders.put("[PLACEMENTCODE]", campaign.getPlacementCode());
            placeHolders.put("[CAMPAIGNCODE]", campaign.getCampaignCode());
            placeHolders.put("[CURRENTPAGE]", "Landing");
            SdkManager sdkManager = SdkManager.getInstance();
            int SDK_INT = android.os.Build.VERSION.SDK_INT;
            String model = android.os.Build.MODEL;
            return settings.replacePlaceholders(clickThruURL, placeHolders, sdkManager, SDK_INT, model);
        }
        return clickThruURL;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blurBitmap(Bitmap bitmapOriginal) {
        Bitmap retBitmap = null;
        if (bitmapOriginal != null) {
            RenderScript rs = null;
            Allocation input = null;
            Allocation tmpIn = null;
            ScriptIntrinsicBlur theIntrinsic = null;
            try {
                rs = RenderScript.create(getActivity());

                // The copy is taken in ARGB_8888 because the intrinsic is created for `U8_4`
                // elements, which need four bytes per pixel. The caller passes an RGB_565 bitmap.
                retBitmap = bitmapOriginal.copy(Bitmap.Config.ARGB_8888, true);

                // On API 18 and above the allocation is built with full mipmaps and explicit usage
                // flags. Older levels use the plain overload.
                if (android.os.Build.VERSION.SDK_INT >= 18) {
                    input = Allocation.createFromBitmap(rs, retBitmap, Allocation.MipmapControl.MIPMAP_FULL, 128);
                } else {
                    input = Allocation.createFromBitmap(rs, retBitmap);
                }
                // The blur reads from `input` and writes into this same-typed allocation, and
                // `copyTo` then writes the result back over `retBitmap`'s pixels.
                tmpIn = Allocation.createTyped(rs, input.getType());
                theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                theIntrinsic.setInput(input);
                // 25 is the largest radius `ScriptIntrinsicBlur` accepts.
                theIntrinsic.setRadius(25f);
                theIntrinsic.forEach(tmpIn);
                tmpIn.copyTo(retBitmap);

                bitmapOriginal.recycle();

                return retBitmap;
            } catch (OutOfMemoryError e) {
                if (!bitmapOriginal.isRecycled())
                    bitmapOriginal.recycle();
                DevLogger.log(false,
                        "LandingFragment",
                        "Error blurBitmap  OutOfMemoryError - " + e.getMessage(),
                        DevLogger.LogDestination.LOG_DEV);
                retBitmap = null;
            } catch (Exception e) {
                if (!bitmapOriginal.isRecycled())
                    bitmapOriginal.recycle();
                DevLogger.log(false,
                        "LandingFragment",
                        "Error blurBitmap - " + e.getMessage(),
                        DevLogger.LogDestination.LOG_DEV);
                retBitmap = null;
            } finally {
                if (theIntrinsic != null)
                    theIntrinsic.destroy();
                if (tmpIn != null)
                    tmpIn.destroy();
                if (input != null)
                    input.destroy();
                if (rs != null)
                    rs.destroy();
            }
        }
        return retBitmap;
    }

    /**
     * Fills the bound views in this order: images, call to action, landing link visibility, the
     * top layer's click handler, the close timer, and the header text. Visibility set by an
     * earlier section can be overridden by a later one.
     */
    private void loadLandingContent() {
        // Thumbnail
        Bitmap bitmap = ImageLoader.loadImage(getActivity(), campaign, ImageLoader.ImageType.vc_thumbnails.toString());
        // Make full screen
        Bitmap resizedBitmap = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // The image is scaled to the display width and keeps its aspect ratio. For example, a
            // 320x180 thumbnail on a 1080-wide display gives a ratio of 3.375 and a height of 607
            // (607.5 truncated).
            int newWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            float scaleRatio = ((float) newWidth) / width;
            int newHeight = (int) (height * scaleRatio);
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

            // Background blurred
            if (resizedBitmap != null && android.os.Build.VERSION.SDK_INT >= 17) {
                Bitmap blurredBitmap = null;
                try {
                    Bitmap cpyResizedBitmap = resizedBitmap.copy(Bitmap.Config.RGB_565, true);
                    blurredBitmap = blurBitmap(cpyResizedBitmap);
                    if (blurredBitmap != null) {
                        BitmapDrawable d = new BitmapDrawable(getResources(), Bitmap.createBitmap(blurredBitmap));
                        blurredBackground.setImageDrawable(d);
                        blurredBitmap.recycle();
                    }
                } catch (OutOfMemoryError e) {
                    // On out-of-memory the background is left unset and the rest of the screen
                    // still loads.
                    if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                        blurredBitmap.recycle();
                    }
                }
            }
            // Thumbnail visible only with linkTo
            if (campaign != null && campaign.getLinkTo() != null &&
                    !campaign.getLinkTo().isEmpty() &&
                    resizedBitmap != null) {
                Bitmap thumbBitmap = null;
                try {
                    thumbBitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(),
                            Bitmap.createBitmap(thumbBitmap));
                    thumbnail.setImageDrawable(drawable);
                    thumbBitmap.recycle();
                    thumbnail.setOnClickListener(this);
                    // `resizedBitmap` is recycled only on this branch. On the else branch it is
                    // simply left unreferenced.
                    resizedBitmap.recycle();
                    // wipe away others call to action button
                    callToAction.setVisibility(View.GONE);
                } catch (OutOfMemoryError e) {
                    if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                        thumbBitmap.recycle();
                    }
                    if (!resizedBitmap.isRecycled())
                        resizedBitmap.recycle();
                }
            } else {
                thumbnail.setVisibility(View.GONE);
                landingLink.setVisibility(View.GONE);
            }
        }

        // Call to Action
        if (settings != null && campaign != null &&
                campaign.getClickThruUrl() != null &&
                !campaign.getClickThruUrl().isEmpty()) {
            if (campaign.getCallToActionText() != null && !campaign.getCallToActionText().isEmpty()) {
                // Both escaped "\\n" sequences and real newlines become spaces. For example,
                // "Play\nnow" is shown as "Play now" on the button and on the link.
                callToActionText.setText(campaign.getCallToActionText().replace("\\n", " ").replace("\n", " "));
                landingLinkText.setText(campaign.getCallToActionText().replace("\\n", " ").replace("\n", " "));
            } else {
                // An empty or missing call-to-action text falls back to the same localized lead
                // text for both views.
                callToActionText.setText(settings.getLocalizedString("android_landing_lead_text"));
                landingLinkText.setText(settings.getLocalizedString("android_landing_lead_text"));
            }

            callToAction.setOnClickListener(this);
        } else {
            callToAction.setVisibility(View.GONE);
            landingLink.setVisibility(View.GONE);
        }

        // Landing link visible only if the campaign flag is 0
        if (campaign != null && campaign.getLandingLinkFlag() == 0) {
            landingLink.setOnClickListener(this);
        } else {
            landingLink.setVisibility(View.GONE);
        }

        // Landing last layer visible during time
        landingTop.setOnClickListener(this);

        // Close time visible
        new Handler().postDelayed(closeTimerTask,
                campaign != null ? campaign.getCloseDelay() * 1000 : 0);

        // Campaign header text takes priority. Each reward placeholder defined in settings is
        // replaced by the campaign's reward name or amount, but only when both sides are non-null.
        if (campaign != null && campaign.getHeaderText() != null) {
            String temp = campaign.getHeaderText();
            if (settings != null && settings.getRewardNamePlaceholder() != null &&
                    campaign.getRewardName() != null) {
                temp = temp.replace(settings.getRewardNamePlaceholder(), campaign.getRewardName());
            }
            if (settings != null && settings.getRewardAmountPlaceholder() != null &&
                    campaign.getRewardAmount() != null) {
                temp = temp.replace(settings.getRewardAmountPlaceholder(), campaign.getRewardAmount());
            }
            headerTextView.setText(temp);
        } else {
            if (settings != null && campaign != null && campaign.getRewardType() != null &&
                    campaign.getRewardType().compareTo("ITEM") == 0) {
                // An "ITEM" reward reads as "<label> <amount> <name>". For example, a label "You
                // earned", an amount "50" and a name "coins" give "You earned 50 coins".
                headerTextView.setText(String.format("%s %s %s",
                        settings.getLocalizedString("android_landing_label_header_item"),
                        campaign.getRewardAmount(),
                        campaign.getRewardName()));
            } else if (settings != null && campaign != null && campaign.getRewardType() != null &&
                    campaign.getRewardType().compareTo("ACCESS") == 0) {
                headerTextView.setText(settings.getLocalizedString("android_landing_label_header_access"));
            } else {
                if (settings != null) {
                    headerTextView.setText(settings.getLocalizedString("android_landing_label_header_unknown"));
                } else {
                    // Without settings no localized string can be looked up, so a fixed English
                    // text is used.
                    headerTextView.setText("Thank you for watching!");
                }
            }
        }
    }

    /**
     * Hides the top image once the close delay has passed. From then on `onKey` consumes back key
     * events.
     */
    private Runnable closeTimerTask = new Runnable() {

        public void run() {
            landingTopImage.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Each view ID is resolved by name in the host activity's package rather than through a
     * generated `R` class. An ID missing from the layout leaves its field null.
     */
    private void bindViews(View screenMain) {
        thumbnail = (ImageView) screenMain.findViewById(getResources().getIdentifier("vc__thumbnail", "id", getActivity().getPackageName()));
        callToAction = (RelativeLayout) screenMain.findViewById(getResources().getIdentifier("vc__call_to_action", "id", getActivity().getPackageName()));
        landingTop = (RelativeLayout) screenMain.findViewById(getResources().getIdentifier("vc__landing_top", "id", getActivity().getPackageName()));
        landingTopImage = (ImageView) screenMain.findViewById(getResources().getIdentifier("vc__landing_top_imageview", "id", getActivity().getPackageName()));
        blurredBackground = (ImageView) screenMain.findViewById(getResources().getIdentifier("vc__blurred_background", "id", getActivity().getPackageName()));
        callToActionText = (TextView) screenMain.findViewById(getResources().getIdentifier("vc__call_to_action_text", "id", getActivity().getPackageName()));
        landingLink = (RelativeLayout) screenMain.findViewById(getResources().getIdentifier("vc__landing_link", "id", getActivity().getPackageName()));
        landingLinkText = (TextView) screenMain.findViewById(getResources().getIdentifier("vc__landing_link_textview", "id", getActivity().getPackageName()));
        headerTextView = (TextView) screenMain.findViewById(getResources().getIdentifier("vc__landing_top_textview", "id", getActivity().getPackageName()));
        TextStyler.applyStyle(headerTextView);
        TextStyler.applyStyle(landingLinkText);
    }

    /**
     * The scheme is whatever precedes the first colon. If the campaign does not force the external
     * browser and settings treat that scheme as internal, the link opens in `WebViewActivity` with
     * the caller's extras. Otherwise an `ACTION_VIEW` intent is sent to whatever app can handle
     * the URI.
     */
    private void openLink(String linkTo, boolean externalbrowser, Bundle extras) {
        if (linkTo != null) {
            // Check if within the app or other
            boolean openInternally = false;
            // A non-null link always splits into at least one part unless it consists only of
            // colons. For example, ":" splits into an empty array, which the length check guards
            // against.
            String[] result = linkTo.split(":");
            if (!externalbrowser && result.length > 0 && settings != null && settings.isInternalScheme(result[0])) {
                openInternally = true;
            }

            if (openInternally) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtras(extras);
                if (this != null) {
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Simulate user click
                intent = intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent = intent.setData(Uri.parse(linkTo));
                // With no activity to handle the URI, `startActivity` would throw
                // `ActivityNotFoundException`. Instead, the failure is reported as an error, but
                // only when the app code, campaign and current session page are all available.
                // Otherwise nothing happens.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    if (this != null) {
                        startActivity(intent);
                    }
                } else {
                    if (settings != null && settings.getAppCode() != null &&
                            campaign != null && SdkManager.getInstance() != null &&
                            SdkManager.getInstance().getSession() != null &&
                            SdkManager.getInstance().getSession().getCurrentPage() != null) {
                        ErrorReporter.report(ErrorReporter.LogLevel.ERROR,    //logLevel
                                ErrorReporter.ErrorCode.Error,     //errorCode
                                settings.getAppCode(),    //appCode
                                "2508 : URL not supported",     //title
                                "LandingFragment - " + linkTo + " - " + campaign.toString(),     //stacktrace
                                SdkManager.getInstance().getSession().getCurrentPage()       //currentPage
                        );
                    }
                }
            }
        }
    }

    /*
     * #LIFECYCLE
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reading from the arguments lets `campaign` and `settings` be restored when the framework
        // recreates the fragment. If there are no arguments they are left untouched.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            campaign = (Campaign) getArguments().getSerializable("campaign");
            settings = (AppSettings) getArguments().getSerializable("settings");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // The layout is found by name in the host package, the same way `bindViews` finds its
        // views.
        view = inflater.inflate(getResources().getIdentifier("vc__fragment_landing", "layout", getActivity().getPackageName()), container, false);
        if(this != null) {
            bindViews(view);
            // Load image banner
            if(this != null) {
                loadLandingContent();
            }
        }else{
            loadLandingContent();
        }
        // Catch back press
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        return view;
    }

    /*
     * #EVENTS
     */
    @Override
    public void onClick(View view) {
        // LINKS
        if (view.getId() == landingTop.getId()) {
            // Close
            EventTracker.track(AppContext.get(),
                    campaign,
                    Campaign.EventType.AdUserBackToGame,
                    null,
                    settings,
                    "LandingFragment");

            // Hard close from here
            SdkManager.getInstance().setCampaignResult(Campaign.CampaignResult.OK.toString());
            // A click on the top layer closes the whole activity with an OK campaign result, after
            // tracking the same back-to-game event that `onUserBackPressed` sends.
            getActivity().finish();
        } else {
            // If the clicked view has no usable URL, `linkTo` stays null and nothing is tracked or
            // opened.
            String linkTo = null;
            Campaign.EventType eventcomplete = null;

            if (campaign != null && view.getId() == landingLink.getId()) {
                // Link
                if (campaign.getClickThruUrl() != null && !campaign.getClickThruUrl().isEmpty()) {
                    linkTo = resolvePlaceholders(campaign.getClickThruUrl());
                    eventcomplete = Campaign.EventType.AdLandingClickThruLink;
                }
            } else {
                // A thumbnail click prefers the thumbnail's own click URL and falls back to the
                // click-through URL. Both cases are tracked as a thumbnail click-through.
                if (campaign != null && view.getId() == thumbnail.getId()) {
                    // Thumb
                    if (campaign.getThumbnailClickUrl() != null && !campaign.getThumbnailClickUrl().isEmpty()) {
                        linkTo = resolvePlaceholders(campaign.getThumbnailClickUrl());
                        eventcomplete = Campaign.EventType.AdLandingClickThruThumbnail;
                    } else {
                        if (campaign.getClickThruUrl() != null && !campaign.getClickThruUrl().isEmpty()) {
                            linkTo = resolvePlaceholders(campaign.getClickThruUrl());
                            eventcomplete = Campaign.EventType.AdLandingClickThruThumbnail;
                        }
                    }
                } else {
                    // The call to action always uses the click-through URL and is tracked as the
                    // main redirect.
                    if (campaign != null && view.getId() == callToAction.getId() &&
                            campaign.getClickThruUrl() != null && !campaign.getClickThruUrl().isEmpty()) {
                        // Call to action
                        linkTo = resolvePlaceholders(campaign.getClickThruUrl());
                        eventcomplete = Campaign.EventType.AdLandingClickThruMainRedirect;
                    }
                }
            }

            // The event is tracked before the link is opened, so it is recorded even when
            // `openLink` then finds no app to handle the URL.
            if (linkTo != null && !linkTo.isEmpty()) {
                // Log Events
                EventTracker.track(AppContext.get(),
                        campaign,
                        eventcomplete,
                        null,
                        settings,
                        "LandingFragment");

                // These extras are used only when `openLink` opens the link internally, where they
                // are passed to `WebViewActivity`. The external browser path uses only the URI.
                Bundle bundle = new Bundle();
                bundle.putString("urlWebview", linkTo);
                bundle.putSerializable("settingsApp", settings);
                bundle.putSerializable("campaign", campaign);
                // A true flag makes `openLink` skip the internal scheme check and always use the
                // external `ACTION_VIEW` path.
                boolean externalbrowser = campaign.isExternalBrowser();

                if (this != null) {
                    openLink(linkTo, externalbrowser, bundle);
                }

            }
        }
    }

    /**
     * Handles the device back button the same way as a click on the top layer: it tracks
     * back-to-game, sets an OK result and finishes the activity.
     */
    @Override
    public void onUserBackPressed() {
        // back button of the device
        EventTracker.track(AppContext.get(),
                campaign,
                Campaign.EventType.AdUserBackToGame,
                null,
                settings,
                "LandingFragment");

        // Hard close from here
        SdkManager.getInstance().setCampaignResult(Campaign.CampaignResult.OK.toString());
        getActivity().finish();
    }

    /**
     * Returns true, which stops further handling, for back key events only once `closeTimerTask`
     * has hidden the top image. Before that it returns false and the event continues to default
     * handling. The method performs no other action itself.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back press is consumed once the top image is no longer visible
        return keyCode == KeyEvent.KEYCODE_BACK && landingTopImage.getVisibility() != View.VISIBLE;
    }
}
