/*
 * Shows the landing screen for a campaign: a blurred, screen-width copy of the cached thumbnail as
 * backdrop, the thumbnail itself, call-to-action and link texts, and a header filled from reward
 * macros. newInstance stores the campaign, settings and placement as arguments; onCreate reads
 * them into the fields inherited from BaseFragment before onCreateView binds views and fills them.
 * Taps on the thumbnail, backdrop, call-to-action or link expand the redirect URL's macros, track
 * a click event and open a store page, an in-app web view or an external app. Tapping the top bar
 * tracks the return, closes the placement and finishes the activity. The back key is swallowed
 * until a delayed runnable reveals the top image.
 */
package com.bridano.sdkandroid;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.AssetCache;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.ErrorReporter;
import com.bridano.sdkandroid.core.EventTracker;
import com.bridano.sdkandroid.core.PlacementWithZone;
import com.bridano.sdkandroid.core.SdkConfig;
import com.bridano.sdkandroid.core.SdkLogger;
import com.bridano.sdkandroid.core.SdkManager;
import com.bridano.sdkandroid.core.StoreHelper;
import com.bridano.sdkandroid.extensions.WebViewActivity;

import java.util.HashMap;

public class LandingFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener{
    private ImageView blurredBackground, thumbnail, landingTopImage;
    private RelativeLayout callToAction, landingTop, landingLink;
    private TextView callToActionText, landingLinkTextView;
    TextView landingTopTextView;




    /**
     * The three values go in as serializable arguments under keys that onCreate reads back, so the
     * keys in both places must match exactly.
     */
    public static LandingFragment newInstance(PlacementWithZone placementWithZone, Campaign campaign, AppSettings settings) {
        LandingFragment fragment = new LandingFragment();
        Bundle args = new Bundle();
        args.putSerializable("placementWithZone", placementWithZone );
        args.putSerializable("campaign", campaign );
        args.putSerializable("settings", settings );
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A public no-argument constructor lets the framework re-create the fragment; only newInstance
     * supplies the arguments.
     */
    public LandingFragment(){
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields are left as they are, and populateContent falls back to
        // localized or fixed texts for a null campaign or settings.
        if (getArguments() != null) {
            placementWithZone = (PlacementWithZone) getArguments().getSerializable("placementWithZone");
            campaign = (Campaign) getArguments().getSerializable("campaign");
            settings = (AppSettings) getArguments().getSerializable("settings");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.vc__fragment_landing, container, false);

        // bindViews must run before populateContent, which writes into every view it binds.
        bindViews(rootview);

        populateContent();

        // Making the root focusable and giving it focus lets it receive key events, so onKey can
        // see the back key.
        rootview.setFocusableInTouchMode(true);
        rootview.requestFocus();
        rootview.setOnKeyListener(this);

        return rootview;
    }


    private void bindViews(View rootview) {
        thumbnail = (ImageView) rootview.findViewById(R.id.vc__thumbnail);
        callToAction = (RelativeLayout) rootview.findViewById(R.id.vc__call_to_action);
        landingTop = (RelativeLayout) rootview.findViewById(R.id.vc__landing_top);
        landingTopImage = (ImageView)rootview.findViewById(R.id.vc__landing_top_imageview);
        blurredBackground = (ImageView) rootview.findViewById(R.id.vc__blurred_background);
        callToActionText = (TextView) rootview.findViewById(R.id.vc__call_to_action_text);
        landingLink = (RelativeLayout) rootview.findViewById(R.id.vc__landing_link);
        landingLinkTextView = (TextView) rootview.findViewById(R.id.vc__landing_link_textview);
        landingTopTextView = (TextView) rootview.findViewById(R.id.vc__landing_top_textview);

        // The landingTop listener is attached later in populateContent. These four views and the
        // top bar all route to onClick.
        blurredBackground.setOnClickListener(this);
        thumbnail.setOnClickListener(this);
        callToAction.setOnClickListener(this);
        landingLink.setOnClickListener(this);

        TextStyler.apply(landingTopTextView);
        TextStyler.apply(landingLinkTextView);
    }


    private void populateContent(){

        // When no bitmap is cached, all image work is skipped, and the thumbnail and backdrop keep
        // their layout defaults.
        Bitmap cacheBitmap = AssetCache.getBitmap(getActivity(), campaign, AssetCache.Dir.vc_thumbnails.toString());

        if (cacheBitmap != null){
            int width = cacheBitmap.getWidth();
            int height = cacheBitmap.getHeight();

            int sizeX = getActivity().getWindowManager().getDefaultDisplay().getWidth();;
            // The height keeps the aspect ratio at screen width: a 400x300 thumbnail on a
            // 1080-wide display gives 1080 / 400 * 300 = 810. The float cast matters, since
            // integer division would turn 1080 / 400 into 2.
            int sizeY = (int)((float)sizeX / width * height);

            Bitmap newBitmap = Bitmap.createScaledBitmap(cacheBitmap, sizeX, sizeY, true);
            if (newBitmap != null){
                // The RenderScript blur intrinsic needs API 17, so older devices get no blurred
                // backdrop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    Bitmap blurumBitmap = null;
                    try{
                        // An RGB_565 copy goes to blurBitmap, which recycles its input. newBitmap
                        // itself stays for the thumbnail below.
                        blurumBitmap = blurBitmap(newBitmap.copy(Bitmap.Config.RGB_565, true));
                        if (blurumBitmap != null){
                            // The static Bitmap.createBitmap, reached through the instance, builds
                            // the bitmap that becomes the backdrop drawable.
                            Bitmap blArgb = blurumBitmap.createBitmap(blurumBitmap);
                            Drawable horizontal = new BitmapDrawable(getResources(), blArgb);
                            blurredBackground.setImageDrawable(horizontal);
                            blurumBitmap.recycle();
                        }
                    }
                    catch(OutOfMemoryError err){
                        if (blurumBitmap != null && !blurumBitmap.isRecycled()){
                            blurumBitmap.recycle();
                        }
                    }
                }
            }
            // Only a campaign with a non-empty thumbnail URL shows the thumbnail, and the
            // call-to-action button is then hidden. The link visibility set in the else branch is
            // decided again by the link-mode check further down.
            if (campaign != null && campaign.getThumbnailUrl() != null && !campaign.getThumbnailUrl().isEmpty() && newBitmap != null){
                Bitmap argbBitmap = null;
                try{
                    argbBitmap = newBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Drawable horizontal2 = new BitmapDrawable(getResources(), argbBitmap.createBitmap(argbBitmap));
                    thumbnail.setImageDrawable(horizontal2);
                    argbBitmap.recycle();
                    newBitmap.recycle();
                    callToAction.setVisibility(View.GONE);
                }
                catch(OutOfMemoryError err){
                    if (argbBitmap != null && !argbBitmap.isRecycled()){
                        argbBitmap.recycle();
                    }
                    // newBitmap is recycled on both paths of this block, so no later code may use
                    // it.
                    if (!newBitmap.isRecycled()){
                        newBitmap.recycle();
                    }
                }
            }
            else{
                thumbnail.setVisibility(View.GONE);
                landingLink.setVisibility(View.GONE);
            }
        }


        // The click-through labels need settings and a non-empty redirect URL; otherwise both
        // click-through views are hidden. Literal backslash-n sequences and real newlines both
        // become spaces, so "Get\nnow" shows as "Get now".
        if (settings != null && campaign != null && campaign.getRedirectUrl() != null && !campaign.getRedirectUrl().isEmpty()){
            if (campaign.getCallToActionText() != null && !campaign.getCallToActionText().isEmpty()){
                callToActionText.setText(campaign.getCallToActionText().replace("\\n", " ").replace("\n", " "));
                landingLinkTextView.setText(campaign.getCallToActionText().replace("\\n", " ").replace("\n", " "));
            }
            else{
                callToActionText.setText(settings.getLocalizedText("android_landing_lead_text"));
                landingLinkTextView.setText(settings.getLocalizedText("android_landing_lead_text"));
            }
        }
        else{
            callToAction.setVisibility(View.GONE);
            landingLink.setVisibility(View.GONE);
        }

        // The close delay is in seconds and becomes milliseconds, so 5 gives 5000. Without a
        // campaign the delay is 0, and the runnable runs as soon as the main looper reaches it.
        int autoDismissDelay = campaign != null ? campaign.getCloseDelay() * 1000 : 0;

        // This sets the link's final visibility. Mode 0 shows it even where earlier branches hid
        // it, and any other mode hides it.
        if (campaign != null && campaign.getLandingLinkMode() == 0){
            landingLink.setVisibility(View.VISIBLE);
        }
        else{
            landingLink.setVisibility(View.GONE);
        }

        landingTop.setOnClickListener(this);
        // A Handler created here binds to the main thread's looper, so dismissRunnable touches
        // views on the UI thread.
        new Handler().postDelayed(dismissRunnable, autoDismissDelay);

        // The header is chosen in this order: the campaign header with macros replaced, item
        // reward text, access text, unknown-type text, then a fixed English fallback. For example,
        // with a reward-amount macro of %amount% and an amount of 50, "Get %amount% coins" becomes
        // "Get 50 coins".
        if (campaign != null && campaign.getHeaderText() != null) {
            String test = campaign.getHeaderText();
            if (settings != null && settings.getRewardNameMacro() != null && campaign.getRewardName() != null) {
                test = test.replace(settings.getRewardNameMacro(), campaign.getRewardName());
            }
            if (settings != null && settings.getRewardAmountMacro() != null && campaign.getRewardAmount() != null) {
                test = test.replace(settings.getRewardAmountMacro(), campaign.getRewardAmount());
            }

            landingTopTextView.setText(test);
        }
        else if (settings != null && campaign != null && campaign.getRewardType() != null && campaign.getRewardType().compareTo("ITEM") == 0) {
            // compareTo equal to 0 means exact, case-sensitive equality. The header reads as
            // label, amount, then name, e.g. "<label> 100 Gems".
            landingTopTextView.setText(String.format("%s %s %s", settings.getLocalizedText("android_landing_label_header_item"), campaign.getRewardAmount(), campaign.getRewardName()));
        }
        else if (settings != null && campaign != null && campaign.getRewardType() != null && campaign.getRewardType().compareTo("ACCESS") == 0) {
            landingTopTextView.setText(settings.getLocalizedText("android_landing_label_header_access"));
        }
        else if (settings != null) {
            landingTopTextView.setText(settings.getLocalizedText("android_landing_label_header_unknown"));
        }
        else{
            landingTopTextView.setText("Thank you for watching!");
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blurBitmap(Bitmap bitmap){
        Bitmap outBitmap = null;
        if (bitmap != null){

            RenderScript rs = null;
            Allocation tmpIn = null;
            Allocation tmpOut = null;
            ScriptIntrinsicBlur theIntrinsic = null;
            try{
                rs = RenderScript.create(getActivity());
                // The blur works on an ARGB_8888 copy because the U8_4 element expects four 8-bit
                // channels per pixel.
                outBitmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);
                // From API 18 the input allocation is created with full mipmaps and USAGE_SHARED,
                // which lets it share memory with the bitmap. API 17 uses the plain form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                    tmpIn = Allocation.createFromBitmap(
                            rs,
                            outBitmap,
                            Allocation.MipmapControl.MIPMAP_FULL,
                            Allocation.USAGE_SHARED);
                }
                else{
                    tmpIn = Allocation.createFromBitmap(rs, outBitmap);
                }
                tmpOut = Allocation.createTyped(rs, tmpIn.getType());
                theIntrinsic =
                        ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                theIntrinsic.setInput(tmpIn);
                // 25 is the largest radius the blur intrinsic accepts, giving the strongest blur
                // it can produce.
                theIntrinsic.setRadius(25.0f);
                theIntrinsic.forEach(tmpOut);
                // The blurred pixels overwrite the unblurred copy in outBitmap, which is the
                // returned bitmap.
                tmpOut.copyTo(outBitmap);
                bitmap.recycle();
            }
            catch(OutOfMemoryError err){
                if (!bitmap.isRecycled()){
                    bitmap.recycle();
                }
                SdkLogger.log(false, "LandingFragment", "Error blurBitmap  OutOfMemoryError - " + err.getMessage(), SdkLogger.LogType.LOG_DEV);
                outBitmap = null;
            }
            catch(Exception err){
                if (!bitmap.isRecycled()){
                    bitmap.recycle();
                }
                SdkLogger.log(false, "LandingFragment", "Error blurBitmap - " + err.getMessage(), SdkLogger.LogType.LOG_DEV);
                outBitmap = null;
            }
            finally{
                // Whichever path was taken, the RenderScript objects are destroyed in reverse
                // order of creation. The null checks cover a failure partway through setup.
                if (theIntrinsic != null){
                    theIntrinsic.destroy();
                }
                if (tmpOut != null){
                    tmpOut.destroy();
                }
                if (tmpIn != null){
                    tmpIn.destroy();
                }
                if (rs != null){
                    rs.destroy();
                }
            }
        }
        return outBitmap;
    }

    // Shows the top image once the campaign's close delay has elapsed
    private Runnable dismissRunnable= new Runnable() {

        // Once the top image is visible, onKey stops consuming the back key.
        @Override
        public void run() {
            landingTopImage.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The top bar closes at once. Each other view yields a link only when the campaign has a
     * non-empty redirect URL, and it picks its own click event. The thumbnail and the backdrop
     * share one event.
     */
    @Override
    public void onClick(View v) {
        Campaign.AdEvent typeLink = null;

        String link = null;


        if (v.getId() == landingTop.getId()) {
            EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdUserBackToGame, null, settings, "LandingFragment");
            SdkManager.getInstance().closePlacement(placementWithZone, Campaign.CampaignResult.OK.toString());
            getActivity().finish();
        }
        else if (campaign != null && v.getId() == landingLink.getId()) {
            if (campaign.getRedirectUrl() != null && !campaign.getRedirectUrl().isEmpty()){
                link = replaceMacros(campaign.getRedirectUrl());
                typeLink = Campaign.AdEvent.AdLandingClickThruLink;
            }
        }
        else if (campaign != null && (v.getId() == thumbnail.getId() || v.getId() == blurredBackground.getId())) {

            if (campaign.getRedirectUrl() != null && !campaign.getRedirectUrl().isEmpty()){
                link = replaceMacros(campaign.getRedirectUrl());
                typeLink = Campaign.AdEvent.AdLandingClickThruThumbnail;
            }
        }
        else if (campaign != null && v.getId() == callToAction.getId()) {
            if (campaign.getRedirectUrl() != null && !campaign.getRedirectUrl().isEmpty()){
                link = replaceMacros(campaign.getRedirectUrl());
                typeLink = Campaign.AdEvent.AdLandingClickThruMainRedirect;
            }
        }
        // The event is tracked before the URL opens. The bundle carries the data that
        // WebViewActivity needs if that route is taken.
        if (link != null && !link.isEmpty()){

             EventTracker.track(SdkConfig.getInstance(), campaign, typeLink, null, settings, "LandingFragment");

            Bundle bundle = new Bundle();
            bundle.putString("urlWebview", link);
            bundle.putSerializable("settingsApp", settings);
            bundle.putSerializable("campaign", campaign);

            // A campaign flagged to open in the browser skips the web-view route in openUrl.
            boolean openInDefaultBrowser = campaign.isOpenInBrowser();
            openUrl(link, openInDefaultBrowser, bundle);
        }
    }

    /**
     * Routes in this order: a store URI with an id query parameter opens the store, e.g.
     * "...?id=com.example.game" opens "com.example.game". Otherwise a web-view scheme, if not
     * forced to the browser, opens WebViewActivity. Anything else becomes a browsable ACTION_VIEW
     * intent.
     */
    private void openUrl(String url, boolean openInDefaultBrowser, Bundle bundle) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            String storeId = null;
            if (StoreHelper.isStoreUri(uri)) {
                storeId = uri.getQueryParameter("id");
            }
            // A store URI without an id falls through to the web-view and browser branches.
            if (storeId != null) {
                StoreHelper.openStore(getActivity(), storeId);
            }
            else if (!openInDefaultBrowser && settings != null && settings.isWebViewScheme(uri.getScheme())) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                // Checking resolveActivity first avoids the ActivityNotFoundException that
                // startActivity throws when no app handles the URL.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                else if (settings != null && settings.getAppId() != null && campaign != null
                        && SdkManager.getInstance() != null && SdkManager.getInstance().getSession() != null
                        && SdkManager.getInstance().getSession().getSessionId() != null) {
                    // No app can open this URL: report it
                    ErrorReporter.report(ErrorReporter.Type.ERROR, ErrorReporter.Severity.Error,
                            settings.getAppId(), "2508 : URL not supported",
                            "LandingFragment - " + url + " - " + campaign.toString(),
                            SdkManager.getInstance().getSession().getSessionId());
                }
            }
        }
    }

    /**
     * Returning true consumes the key. Returning false lets other keys, and the back key once the
     * top image is shown, reach default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Consume the back key while the top image is still hidden
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (landingTopImage.getVisibility() != View.VISIBLE){
                return true;
            }
        }

        return false;
    }


    @Override
    public void exitToGame(){
        EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdUserBackToGame, null, settings, "LandingFragment");
        SdkManager.getInstance().closePlacement(placementWithZone, Campaign.CampaignResult.OK.toString());
        getActivity().finish();
    }

    /**
     * Builds five macros from the current orientation and the campaign, then passes them with the
     * SDK manager, API level and device model to settings.replaceMacros. An empty URL or a missing
     * campaign or settings returns the input unchanged.
     */
    private String replaceMacros(String url){
        String html = url;

        if (url != null && !url.isEmpty() && campaign != null && settings != null){
            HashMap<String,Object> macros = new HashMap<String,Object>();
            // Any orientation other than landscape, including undefined, is reported as Portrait.
            macros.put("[CURRENTORIENTATION]", getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "Landscape" : "Portrait");
            macros.put("[PLACEMENTCODE]", campaign.getPlacementCode());
            macros.put("[CAMPAIGNCODE]", campaign.getCampaignCode());
            macros.put("[CURRENTPAGE]", "Landing");
            macros.put("[TRANSACTIONID]", campaign.getTransactionId());



            html = settings.replaceMacros(html, macros, SdkManager.getInstance(), Build.VERSION.SDK_INT, Build.MODEL);
        }



        return html;
    }

}
