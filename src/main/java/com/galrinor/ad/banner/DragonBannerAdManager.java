/*
 * Chooses and shows one banner ad at a time from several ad networks, configured by a JSON string.
 * The constructor parses one section per network into channel objects, a weight map, a priority
 * list, a strategy and a refresh interval, then starts a self-rescheduling loop that shows a ready
 * banner and asks every channel to load. Showing first hides all channels, prefers the caller's ad
 * unit ids in their given order, and only then picks a channel by weight or by priority.
 * Orientation flags set by showBanner gate every display, and onDestroy ends both the refresh loop
 * and the animation loop.
 */
package com.galrinor.ad.banner;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.types.DRAGON_AD_BANNER_POSITION;
import com.github.hujiaweibujidao.wava.Techniques;
import com.github.hujiaweibujidao.wava.YoYo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DragonBannerAdManager{
    private static final String TAG = "DragonBannerAdManager";
    final static String STRATEGY_WEIGHT = "weight";
    final static String STRATEGY_PRIORITY = "priority";
    /**
     * Seconds between refresh passes; refreshBannerAd multiplies it by 1000 to get milliseconds.
     */
    final static int DEFAULT_REFRESH_INTERVAL = 10;
    /**
     * Sentinel left in place when "refreshInterval" is absent or not an int, so
     * initRefreshInterval keeps the default; a configured value of -1 is treated the same way.
     */
    final static int INVALID_REFRESH_INTERVAL = -1;
    /**
     * Constant names match STRATEGY_WEIGHT and STRATEGY_PRIORITY, the strings initStrategy accepts
     * from the config.
     */
    private enum Strategy{
        weight,
        priority,
    }
    /**
     * Channel name to weight; each channel that has a non-empty "android" array starts at 0 and
     * only those keys can be overwritten from the config.
     */
    private HashMap<String, Integer> m_weight = new HashMap<String, Integer>();
    /**
     * Channel names in display order for the priority strategy; rebuilt by initPriority.
     */
    private ArrayList<String> m_priority = new ArrayList<>();
    
    /**
     * Holds only non-null channels, keyed by channel name; if two networks list the same ad unit
     * id, the later-initialized one wins in the id map below.
     */
    private HashMap<String, DragonSdkBannerAdChannel> m_channels = new HashMap<>();

    /**
     * Filled only for channels whose initializer returned a channel, so lookups through it never
     * reach a network that failed to initialize.
     */
    private HashMap<String, String> m_mapFromAdUnitIdToChannelName = new HashMap<>();

    private Strategy m_strategy = Strategy.weight;
    private int m_refreshInterval = DEFAULT_REFRESH_INTERVAL;

    /**
     * Both flags start false, so no banner is displayed until showBanner sets at least one of
     * them.
     */
    private boolean m_landscapeBannerAdSupported = false;
    private boolean m_portraitBannerAdSupported = false;
    private DRAGON_AD_BANNER_POSITION m_bannerPosition = DRAGON_AD_BANNER_POSITION.DRAGON_BANNER_POS_BOTTOM;

    private final Activity m_activity;
    /**
     * Order here is the order of preference showBannerImpl tries before falling back to the
     * strategy.
     */
    private final String[] m_adUnitIds;

    // animation related
    private int m_animationInterval = DragonConstants.getDefaultBannerAnimationInterval();

    // set by onDestroy: the refresh and animation loops end with the activity
    private boolean m_destroyed = false;

    /**
     * If the config does not parse, the constructor returns before any channel exists and the
     * refresh loop is never started.
     */
    public DragonBannerAdManager(
            Activity activity,
            String config,
            String[] adUnitIds){
        m_activity = activity;
        m_adUnitIds = adUnitIds;

        JSONObject valueConfig  = null;
        try {
            valueConfig = new JSONObject(config);
        }catch(JSONException e){
            e.printStackTrace();
        }

        // A parse failure leaves valueConfig null, since the exception is caught above.
        if(valueConfig == null){
            DragonLog.print("[DragonAdManager::constructor]", "parsing config ("+config+") failed");
            return;
        }

        // channel names
        final String KEY_ADMOB                      = DragonConstants.getBannerAdChannelNameAdmob();
        final String KEY_APPLOVIN                   = DragonConstants.getBannerAdChannelNameApplovin();
        final String KEY_APPLOVIN_WITH_FLOORS       = DragonConstants.getBannerAdChannelNameApplovinWithFloors();
        final String KEY_IRONSOURCE                 = DragonConstants.getBannerAdChannelNameIronSource();

        // init admob
        JSONObject valueAdmob = null;
        try {
            valueAdmob = valueConfig.getJSONObject(KEY_ADMOB);
        }catch(JSONException e){
            e.printStackTrace();
        }
        AdChannelInitializer admobInitializer = new AdmobInitializer();
        // Networks are set up in the order admob, ironsource, applovin, applovin with floors; this
        // is also the starting order of m_priority before initPriority reorders it.
        initAdChannel(valueAdmob, KEY_ADMOB, admobInitializer);

        // init ironsource
        JSONObject valueIronSource = null;
        try {
            valueIronSource = valueConfig.getJSONObject(KEY_IRONSOURCE);
        }catch(JSONException e){
            e.printStackTrace();
        }
        AdChannelInitializer ironSourceInitializer = new IronSourceInitializer();
        initAdChannel(valueIronSource, KEY_IRONSOURCE, ironSourceInitializer);

        // init applovin
        JSONObject valueApplovin = null;
        try {
            valueApplovin = valueConfig.getJSONObject(KEY_APPLOVIN);
        }catch(JSONException e){
            e.printStackTrace();
        }
        AdChannelInitializer applovinInitializer = new ApplovinInitializer();
        initAdChannel(valueApplovin, KEY_APPLOVIN, applovinInitializer);

        // init applovin with floors
        JSONObject valueApplovinWithFloors = null;
        try {
            valueApplovinWithFloors = valueConfig.getJSONObject(KEY_APPLOVIN_WITH_FLOORS);
        }catch(JSONException e){
            e.printStackTrace();
        }
        AdChannelInitializer applovinWithFloorsInitializer = new ApplovinWithFloorsInitializer();
        initAdChannel(valueApplovinWithFloors, KEY_APPLOVIN_WITH_FLOORS, applovinWithFloorsInitializer);

        // init weight
        JSONObject valueWeight = null;
        try {
            valueWeight = valueConfig.getJSONObject("weight");
        }catch(JSONException e){
            e.printStackTrace();
        }
        // Weight and priority must be read after the channels, because both only accept channel
        // names that channel setup has already registered.
        initWeight(valueWeight);

        // init priority
        JSONArray valuePriority = null;
        try {
            valuePriority = valueConfig.getJSONArray("priority");
        }catch(JSONException e){
            e.printStackTrace();
        }
        initPriority(valuePriority);

        // init strategy
        String strategy = null;
        try {
            strategy = valueConfig.getString("strategy");
        }catch(JSONException e){
            e.printStackTrace();
        }
        initStrategy(strategy);

        // init refresh interval
        int refreshInterval = INVALID_REFRESH_INTERVAL;
        try {
            refreshInterval = valueConfig.getInt("refreshInterval");
        }catch(JSONException e){
            e.printStackTrace();
        }

        // Example: "refreshInterval": 30 gives a 30000 ms loop; a missing key leaves -1 and the
        // loop runs every 10 seconds.
        initRefreshInterval(refreshInterval);

        // The first pass normally only loads, since the orientation flags are still false and
        // showBannerImpl returns early.
        refreshBannerAd();
    }

    /**
     * Re-runs the display so the orientation flags are checked against the new configuration; a
     * banner is hidden when the new orientation is not supported.
     */
    public void onOrientationChanged(){
        showBannerImpl();
    }

    /**
     * True as soon as any channel reports a ready banner; null entries are skipped.
     */
    public boolean isBannerReady(){
        boolean ret = false;
        for (DragonSdkBannerAdChannel channel: m_channels.values()) {
            if(channel == null)continue;
            ret = ret || channel.isBannerAdReady();
            if(ret)break;
        }
        return ret;
    }

    /**
     * Stores which orientations may show a banner, so later refresh passes and orientation changes
     * keep honoring them until hideBanner.
     */
    public void showBanner(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported){
        setOrientationSettings(landscapeBannerAdSupported, portraitBannerAdSupported);
        showBannerImpl();
    }

    /**
     * Returns before hiding anything when banners are disabled or the orientation is unsupported,
     * so a banner already on screen is left as is in that case.
     */
    public void showBannerImpl(){
        if(DragonAdManager.getInstance().shouldDisableBanner() || !willShowBannerAd())return;

        // Every channel is hidden first so at most one banner is visible after this call.
        hideBannerImpl();

        // try to play ad according to ad units if playable.
        for(String adUnitId: m_adUnitIds){
            // Ad unit ids not registered by any channel are skipped; the first id whose unit is
            // ready wins.
            if(m_mapFromAdUnitIdToChannelName.containsKey(adUnitId)){
                String channelName = m_mapFromAdUnitIdToChannelName.get(adUnitId);
                if(m_channels.containsKey(channelName)){
                    DragonSdkBannerAdChannel channel = m_channels.get(channelName);
                    if(channel != null && channel.isBannerAdReady(adUnitId)){
                        channel.showBannerAd(adUnitId);
                        return;
                    }
                }
            }
        }

        // Reached only when none of the preferred ad unit ids has a ready banner.
        switch (m_strategy){
            case weight:
                showBannerAccordingToWeight();
                break;
            case priority:
                showBannerAccordingToPriority();
                break;
        }
    }

    /**
     * Clearing both flags also stops later refresh passes and orientation changes from bringing
     * the banner back.
     */
    public void hideBanner(){
        hideBannerImpl();
        unsetOrientationSettings();
    }

    public void setBannerPosition(DRAGON_AD_BANNER_POSITION pos){

        // Channels are told to reposition only on a real change, and after the field is updated,
        // because isBannerAtTop reads it.
        if(m_bannerPosition != pos){
            m_bannerPosition = pos;
            for(DragonSdkBannerAdChannel channel: m_channels.values()){
                if(channel == null)continue;
                channel.setPosition();
            }
        }
    }

    /**
     * Returns null when no channel of that name was registered.
     */
    public int[] queryBannerAdStateByChannel(String channel){
        int[] ret = null;
        if(m_channels.containsKey(channel)){
            DragonSdkBannerAdChannel bannerChannel = m_channels.get(channel);
            ret = bannerChannel.queryBannerAdStateByChannel();
        }
        return ret;
    }

    /**
     * Value is in seconds; playAnimation reads it when it schedules its next run.
     */
    public void setBannerAnimationInterval(int interval){
        m_animationInterval = interval;
    }

    public boolean isBannerAtTop(){
        return m_bannerPosition == DRAGON_AD_BANNER_POSITION.DRAGON_BANNER_POS_TOP;
    }

    /**
     * Returns an empty list for a null or empty array; entries whose getString throws are skipped.
     */
    private ArrayList<String> getAdUnitIdsFromJsonArray(JSONArray jsonArray){
        ArrayList<String> ret = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() == 0) return ret;
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                String adId = jsonArray.getString(i);
                ret.add(adId);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Builds a network's channel from its ad unit ids; returning null keeps that network out of
     * m_channels.
     */
    private interface AdChannelInitializer{
        DragonSdkBannerAdChannel initialize(ArrayList<String> unitIds);
    }

    /**
     * Registers each non-empty ad unit id with the channel, with a rising priority index.
     */
    private class AdmobInitializer implements AdChannelInitializer {
        @Override
        public DragonSdkBannerAdChannel initialize(ArrayList<String> admobUnitIds){
            DragonBannerAdChannelAdmob channel = new DragonBannerAdChannelAdmob();
            insertViewController(channel, admobUnitIds);
            return channel;
        }
    };
    private class IronSourceInitializer implements AdChannelInitializer {
        @Override
        public DragonSdkBannerAdChannel initialize(ArrayList<String> ironSourceUnitIds){
            DragonBannerAdChannelIronSource channel = new DragonBannerAdChannelIronSource();
            insertViewController(channel, ironSourceUnitIds);
            return channel;
        }
    };

    /**
     * Accepts exactly one ad unit id, passing it to the constructor instead of using
     * insertViewController.
     */
    private class ApplovinInitializer implements AdChannelInitializer {
        @Override
        public DragonSdkBannerAdChannel initialize(ArrayList<String> applovinUnitIds){

            DragonBannerAdChannelApplovin applovin = null;
            // With zero or several ids it logs and returns null, so the network gets weight and
            // priority entries but no channel.
            if(applovinUnitIds == null){
                DragonLog.print("[DragonAdManager::initApplovin]", "applovinUnitIds is null.");
            }else if(applovinUnitIds.size() != 1){
                DragonLog.print("[DragonAdManager::initApplovin]", "the number of unit ids should be 1. however, it's "+applovinUnitIds.size());
            }else {
                applovin = new DragonBannerAdChannelApplovin(m_activity, applovinUnitIds.get(0));
            }
            return applovin;
        }
    };

    /**
     * Receives the network's ids as zone ids and registers them like the other networks.
     */
    private class ApplovinWithFloorsInitializer implements AdChannelInitializer {
        @Override
        public DragonSdkBannerAdChannel initialize(ArrayList<String> applovinZoneIds){
            DragonBannerAdChannelApplovinWithFloors channel = new DragonBannerAdChannelApplovinWithFloors(m_activity);
            insertViewController(channel, applovinZoneIds);
            return channel;
        }
    };

    /**
     * Weight 0 puts the channel in the fallback group of showBannerAccordingToWeight unless the
     * config gives it a positive weight.
     */
    private void addToWeightByDefault(String adChannelName){
        m_weight.put(adChannelName, 0);
    }

    private void addToPriorityByDefault(String adChannelName){
        m_priority.add(adChannelName);
    }

    /**
     * Returns early when the network section or its "android" array is missing or empty, so such
     * networks take part in no strategy.
     */
    private void initAdChannel(JSONObject valueAdChannel,
                               String adChannelName,
                               AdChannelInitializer adChannelInitializer){
        if(valueAdChannel == null) return;
        JSONArray valueAdChannelUnitIds = null;
        try {
            valueAdChannelUnitIds = valueAdChannel.getJSONArray("android");
        }catch (JSONException e){
            e.printStackTrace();
        }
        if(valueAdChannelUnitIds == null || valueAdChannelUnitIds.length() <= 0)return;

        // Weight and priority entries are added before the initializer runs, so they exist even
        // when it returns null.
        addToWeightByDefault(adChannelName);
        addToPriorityByDefault(adChannelName);

        // parse ad unit ids
        ArrayList<String> adUnitIds = getAdUnitIdsFromJsonArray(valueAdChannelUnitIds);

        // construct DragonBannerAdChannelXXX
        DragonSdkBannerAdChannel channel = null;
        // Channel construction is delegated so each network can apply its own rules to the id
        // list.
        if(adChannelInitializer != null)channel = adChannelInitializer.initialize(adUnitIds);
        if(channel != null){
            Log.d(TAG, "put "+adChannelName+" into channels "+channel.getClass().getName());
            m_channels.put(adChannelName, channel);
            // Every id from the list is mapped, including empty ones that insertViewController did
            // not register.
            for(String adUnitId :adUnitIds){
                Log.d(TAG, "put "+adUnitId+" into "+adChannelName);
                m_mapFromAdUnitIdToChannelName.put(adUnitId, adChannelName);
            }
        }
    }

    /**
     * The priority index counts only non-empty ids: ["a", "", "b"] gives a priority 0 and b
     * priority 1.
     */
    private void insertViewController(DragonInsertBannerControllerProtocol channel, ArrayList<String> unitIds){
        int currentPriority = 0;
        if(unitIds != null){
            for(String unitId: unitIds){
                if(unitId != null && unitId.length() !=0){
                    channel.insertBannerController(m_activity, unitId, currentPriority);
                    currentPriority++;
                }
            }
        }
    }

    /**
     * A missing weight object leaves every channel at weight 0.
     */
    private void initWeight(JSONObject valueWeight){
        if(valueWeight == null){
            DragonLog.print("DragonBannerAdManager::initWeight", "incorrect weight json object.");
            return;
        }
        String adChannelName;
        int weight;
        Iterator<String> adChannelNames = valueWeight.keys();
        while(adChannelNames.hasNext()){
            adChannelName = adChannelNames.next();
            try{
                weight = valueWeight.getInt(adChannelName);
            }catch (JSONException e){
                e.printStackTrace();
                continue;
            }
            // Names not registered by channel setup are ignored, so the config cannot add unknown
            // channels.
            if(!m_weight.containsKey(adChannelName)) continue;
            m_weight.put(adChannelName, weight);
        }
    }

    /**
     * Listed names keep the config order; duplicates and unknown names are dropped, and unlisted
     * channels follow.
     */
    private void initPriority(JSONArray valuePriority){
        if(valuePriority == null){
            DragonLog.print("[DragonBannerAdManager::initPriority]", "incorrect priority json array.");
            return;
        }
        ArrayList<String> priority = new ArrayList<String>();
        for(int i = 0; i < valuePriority.length(); ++i){
            String adChannelName = null;
            try{
                adChannelName = valuePriority.getString(i);
            }catch(JSONException e){
                e.printStackTrace();
            }

            if(adChannelName == null) continue;
            if(!m_priority.contains(adChannelName)) continue;
            priority.add(adChannelName);
            // Removing the name makes a repeated entry fail the contains check above.
            m_priority.remove(adChannelName);
        }
        // channels not listed in the config go last, in random order
        if(m_priority.size() > 0){
            Collections.shuffle(m_priority);
            priority.addAll(m_priority);
        }
        // Example: channels [admob, ironsource, applovin] and config ["applovin", "x", "admob"]
        // give [applovin, admob, ironsource].
        m_priority = priority;
    }

    /**
     * A missing or unknown strategy string leaves the default weight strategy.
     */
    private void initStrategy(String strategy){
        if(strategy == null){
            DragonLog.print("[DragonBannerAdManager::initStrategy]",  "incorrect strategy json string. the default strategy will be used.");
            return;
        }
        HashMap<String, Strategy> mapFromStringToStrategy = new HashMap<String, Strategy>();
        mapFromStringToStrategy.put(STRATEGY_WEIGHT, Strategy.weight);
        mapFromStringToStrategy.put(STRATEGY_PRIORITY, Strategy.priority);
        if(mapFromStringToStrategy.containsKey(strategy)){
            m_strategy = mapFromStringToStrategy.get(strategy);
        }
    }

    /**
     * Any value other than the sentinel is accepted as is, including zero.
     */
    private void initRefreshInterval(int refreshInterval){
        if(refreshInterval == INVALID_REFRESH_INTERVAL){
            DragonLog.print("[DragonBannerAdManager::initRefreshInterval]",  "incorrect refreshInterval json integer. the default refreshInterval will be used.");
        }else {
            m_refreshInterval = refreshInterval;
        }
    }
    /**
     * Each flag covers one orientation; willShowBannerAd picks the one matching the current
     * configuration.
     */
    private void setOrientationSettings(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported){
        m_landscapeBannerAdSupported = landscapeBannerAdSupported;
        m_portraitBannerAdSupported = portraitBannerAdSupported;
    }

    private void unsetOrientationSettings(){
        m_landscapeBannerAdSupported = false;
        m_portraitBannerAdSupported = false;
    }
    private void refreshBannerAd(){
        // Returning here also stops rescheduling, so once banners are disabled or the activity is
        // destroyed the refresh loop ends for good.
        if(m_destroyed || DragonAdManager.getInstance().shouldDisableBanner())return; 
        Log.d(TAG, "refreshBannerAd");
        // Showing comes before loading, so this pass displays an ad loaded earlier while the load
        // requests prepare the next pass.
        showBannerImpl();
        tryLoadBannerAd();

        Runnable refreshBannerAdImpl = new Runnable() {
            @Override
            public void run() {
                refreshBannerAd();
            }
        };

        // The interval is read at each pass, so it is fixed once the constructor finishes; 10
        // gives 10000 ms.
        DragonSDK.AsyncRunOnUiThreadDelayed(refreshBannerAdImpl, m_refreshInterval*1000L);
    }

    /**
     * Sums weights only for names present in m_weight; other names add nothing.
     */
    private int getTotalWeights(ArrayList<String> channels){
        int ret = 0;
        for(String channel: channels){
            if(m_weight.containsKey(channel)){
                ret += m_weight.get(channel);
            }
        }
        return ret;
    }

    /**
     * Returns true whenever the channel exists and is non-null, without checking that it is ready.
     */
    private boolean showBanner(String channelName){
        boolean shown = false;
        if(m_channels.containsKey(channelName)){
            DragonSdkBannerAdChannel channel = m_channels.get(channelName);
            if(channel != null){
                channel.showBannerAd();
                shown = true;
            }
        }
        return shown;
    }

    /**
     * Picks among ready channels with probability proportional to weight, then falls back to a
     * ready channel of zero or negative weight.
     */
    private void showBannerAccordingToWeight(){

        ArrayList<String> loadedChannelsWithNonZeroWeight = new ArrayList<String>();
        ArrayList<String> loadedChannelsWithZeroWeight = new ArrayList<String>();
        // The order of this HashMap iteration sets the order of the cumulative ranges below.
        for(String channelName: m_weight.keySet()){
            if(!m_channels.containsKey(channelName)) continue;
            DragonSdkBannerAdChannel channel = m_channels.get(channelName);
            if(channel == null || !channel.isBannerAdReady()) continue;
            
            // Negative weights also land in the fallback group.
            if(m_weight.get(channelName) > 0){
                loadedChannelsWithNonZeroWeight.add(channelName);
            }else{
                loadedChannelsWithZeroWeight.add(channelName);

            }
        }
        // Nothing is ready, so no banner is shown; every channel was already hidden by
        // showBannerImpl.
        if(loadedChannelsWithNonZeroWeight.isEmpty() && loadedChannelsWithZeroWeight.isEmpty()) return;
        
        int totalWeights = getTotalWeights(loadedChannelsWithNonZeroWeight);
        if(totalWeights != 0){
            // randWeight lies in [0, totalWeights); totalWeights is positive here because only
            // positive weights were added.
            int randWeight = new Random().nextInt(totalWeights);

            int curTotalWeight = 0;
            for(String channelName: loadedChannelsWithNonZeroWeight) {
                if (m_weight.containsKey(channelName)) {
                    curTotalWeight += m_weight.get(channelName);
                    // Example: weights admob 3 and ironsource 1 give total 4; values 0 to 2 pick
                    // admob, 3 picks ironsource.
                    if (curTotalWeight > randWeight) {
                        if (showBanner(channelName)) {
                            return;
                        }
                    }
                }
            }
        }
        // fall back to a random loaded channel without weight
        if(loadedChannelsWithZeroWeight.size() > 0){
            // Each fallback channel is equally likely, regardless of its weight value.
            int randPos = new Random().nextInt(loadedChannelsWithZeroWeight.size());
            String channelName = loadedChannelsWithZeroWeight.get(randPos);
            showBanner(channelName);
        }
    }
    /**
     * Shows the first ready channel in m_priority order; if none is ready, nothing is shown.
     */
    private void showBannerAccordingToPriority(){
        for(String channelName: m_priority){
            if(!m_channels.containsKey(channelName))continue;
            DragonSdkBannerAdChannel channel = m_channels.get(channelName);
            if(channel != null && channel.isBannerAdReady()){
                channel.showBannerAd();
                break;
            }
        }
    }
    private void hideBannerImpl(){
        for(DragonSdkBannerAdChannel channel: m_channels.values()){
            if(channel == null)continue;
            channel.hideBannerAd();
        }
    }

    /**
     * Asks every non-null channel to load, including the one on screen.
     */
    private void tryLoadBannerAd(){

        for(DragonSdkBannerAdChannel channel: m_channels.values()){
            if(channel == null)continue;
            channel.tryLoadBanner();
        }    
            
    }
    
    /**
     * Landscape uses the landscape flag; every other orientation uses the portrait flag.
     */
    private boolean willShowBannerAd(){
        boolean isLand = isLandscape();
        return isLand && m_landscapeBannerAdSupported || (!isLand) && m_portraitBannerAdSupported;
    }

    /**
     * Reads the activity's current resources configuration, so the answer follows the latest
     * orientation change.
     */
    private boolean isLandscape() {
        Resources res = m_activity.getResources();
        
        Configuration configuration = res.getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Places a banner view horizontally centered at the top or bottom, with the SDK's banner
     * height and wrapped width.
     */
    public void setBannerAdPosition(View bannerAdView){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = DragonSDK.getBannerAdHeightInPixels();

        if(isBannerAtTop()){
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }else{
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        try {
            ViewGroup viewGroup = (ViewGroup)bannerAdView.getParent();
            // A view with no parent is added to the activity's content; a view already attached
            // only gets the new layout params.
            if (viewGroup == null) {
                m_activity.addContentView(bannerAdView, params);
            } else {
                bannerAdView.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies the list into an array of the same order and length.
     */
    private String[] getArrayStringFromArrayListString(ArrayList<String> data){
        String[] ret = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            ret[i] = data.get(i);
        }
        return ret;
    }

    /**
     * Reports the shown ad together with every registered ad unit id split into ready and not
     * ready.
     */
    public void onShowBannerAd(String channelName, String adId) {
        ArrayList<String> loadedAdIds = new ArrayList<>();
        ArrayList<String> unloadedAdIds = new ArrayList<>();
        getLoadedAndUnloadedAdIds(loadedAdIds, unloadedAdIds);
        DragonBannerAdListener.onShowBannerAd(channelName, adId, getArrayStringFromArrayListString(loadedAdIds), getArrayStringFromArrayListString(unloadedAdIds));
    }

    // plays the bounce animation and reschedules itself after the animation interval
    public void playAnimation(YoYo.YoYoString animationRope, View bannerAdView) {
        // Once onDestroy has set the flag, the pending task does nothing and the loop ends.
        if(m_destroyed)return;

        // The previous run's animation is stopped before a new one starts on the same view.
        if(animationRope != null)
            animationRope.stop(true);

        // The returned handle is passed to the next run so it can stop this animation.
        final YoYo.YoYoString theAnimationRope = YoYo.with(Techniques.BounceInLeft).duration(1000).playOn(bannerAdView);

        Runnable task = new Runnable(){
            @Override
            public void run() {
                playAnimation(theAnimationRope, bannerAdView);
            }
        };

        // The interval is in seconds: 5 gives 5000 ms. The task reschedules itself until the
        // activity is destroyed.
        DragonSDK.AsyncRunOnUiThreadDelayed(task, m_animationInterval * 1000);
    }
    
    /**
     * Either list may be null to skip collecting that group; ids whose channel is absent or null
     * go into neither list.
     */
    private void getLoadedAndUnloadedAdIds(ArrayList<String> loadedAdIds, ArrayList<String> unloadedAdIds){
        if(loadedAdIds == null && unloadedAdIds == null)return;

        // Walks the id-to-channel map, so each registered ad unit id is checked once against its
        // own channel.
        for (Map.Entry<String, String> entry : m_mapFromAdUnitIdToChannelName.entrySet()) {
            String adId = entry.getKey();
            String channelName = entry.getValue();
            if(!m_channels.containsKey(channelName))continue;
            DragonSdkBannerAdChannel channel = m_channels.get(channelName);
            if(channel != null){
                if(channel.isBannerAdReady(adId)){
                    if(loadedAdIds != null) loadedAdIds.add(adId);
                }else{
                    if(unloadedAdIds != null) unloadedAdIds.add(adId);
                }
            }
        }
    }
    
    /**
     * Lifecycle calls are forwarded to every non-null channel.
     */
    public void onStart(){
        for(DragonSdkBannerAdChannel channel: m_channels.values()){
            if(channel == null)continue;
            channel.onStart();
        }
    }
    public void onResume(){
        for(DragonSdkBannerAdChannel channel: m_channels.values()){
            if(channel == null)continue;
            channel.onResume();
        }
    }
    public void onPause(){
        for(DragonSdkBannerAdChannel channel: m_channels.values()){
            if(channel == null)continue;
            channel.onPause();
        }
    }
    public void onStop(){
        for(DragonSdkBannerAdChannel channel: m_channels.values()){
            if(channel == null)continue;
            channel.onStop();
        }
    }
    public void onDestroy(){
        // Set before channels are destroyed, so any refresh or animation task still pending stops
        // when it next runs.
        m_destroyed = true;
        for(DragonSdkBannerAdChannel channel: m_channels.values()){
            if(channel == null)continue;
            channel.onDestroy();
        }
    }

    /**
     * Forwarded to every non-null channel.
     */
    public void onBackPressed(){
        for(DragonSdkBannerAdChannel channel: m_channels.values()){
            if(channel == null)continue;
            channel.onBackPressed();
        }
    }
}
