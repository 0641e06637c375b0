/*
 * Builds a composite ad slot from a JSON config string. The constructor visits each supported
 * network section in a fixed order, builds a child channel for it, and collects the children
 * sorted by descending priority into m_adChannels. Show, load, reload and failure calls then fan
 * out over m_adChannels in that order: showAd uses the first ready child, while showAdWhenReady
 * picks one at random. Malformed or missing sections are logged and skipped, so a slot can end up
 * with no children, in which case it never reports an ad as ready.
 */
package com.galrinor.ad;

import android.app.Activity;
import android.util.Pair;

import com.dalbenix.ad.DragonInterstitialAdListener;
import com.dalbenix.ad.DragonShowAdProtocal;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.types.DRAGON_AD_SHOW_RESULTS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DragonAdChannelSlot extends DragonSDKAdChannel implements DragonShowAdProtocal {
    public DragonAdChannelSlot(Activity activity, String slotName, String strSlotInfo) {
        m_activity      = activity;
        m_channelName   = slotName;

        // Only a failure to parse strSlotInfo itself reaches the outer catch. In that case no
        // channel is added and m_adChannels stays empty.
        try {
            JSONObject slot = new JSONObject(strSlotInfo);
            ArrayList<Pair<DragonSDKAdChannel, Integer>> pairAdChannelAndPri = new ArrayList<>();

            // When "loadOnce" is absent it stays false. The same value is passed to every child
            // channel.
            boolean loadOnce = false;
            try { loadOnce = slot.getBoolean("loadOnce"); }
            catch (JSONException e) { e.printStackTrace(); }

            // Each network has a default priority, from 100 for admob down to 94 for ironSource,
            // which an entry in the "priority" object overrides. pri is reset before each network
            // so a missing entry never inherits the previous network's value. Example: with only
            // {"facebook": 200}, admob keeps 100 and facebook gets 200, so facebook is placed
            // first.
            int pri = 100;
            try { pri = slot.getJSONObject("priority").getInt("admob"); }
            catch (JSONException e) { e.printStackTrace(); }

            try {
                JSONObject admob = slot.getJSONObject("admob");
                addAdChannelAdmob(pairAdChannelAndPri, admob, pri, loadOnce);
            }
            catch (JSONException e) { e.printStackTrace(); }

            pri = 99;
            try { pri = slot.getJSONObject("priority").getInt("facebook"); }
            catch (JSONException e) { e.printStackTrace(); }

            try {
                JSONObject facebook = slot.getJSONObject("facebook");
                addAdChannelFacebook(pairAdChannelAndPri, facebook, pri, loadOnce);
            }
            catch (JSONException e) { e.printStackTrace(); }

            pri = 98;
            try { pri = slot.getJSONObject("priority").getInt("aol_with_floors"); }
            catch (JSONException e) { e.printStackTrace(); }

            try {
                JSONObject aolWithFloors = slot.getJSONObject("aol_with_floors");
                addAdChannelAolWithFloors(pairAdChannelAndPri, aolWithFloors, pri, loadOnce);
            }
            catch (JSONException e) { e.printStackTrace(); }

            pri = 97;
            try { pri = slot.getJSONObject("priority").getInt("inmobi"); }
            catch (JSONException e) { e.printStackTrace(); }

            try {
                JSONObject inmobi = slot.getJSONObject("inmobi");
                addAdChannelInmobi(pairAdChannelAndPri, inmobi, pri, loadOnce);
            }
            catch (JSONException e) { e.printStackTrace(); }

            pri = 96;
            try { pri = slot.getJSONObject("priority").getInt("applovin_with_floors"); }
            catch (JSONException e) { e.printStackTrace(); }

            try {
                JSONObject applovinWithFloors = slot.getJSONObject("applovin_with_floors");
                addAdChannelApplovinWithFloors(pairAdChannelAndPri, applovinWithFloors, pri, loadOnce);
            }
            catch (JSONException e) { e.printStackTrace(); }

            pri = 95;
            try { pri = slot.getJSONObject("priority").getInt("admob_native_ad"); }
            catch (JSONException e) { e.printStackTrace(); }

            try {
                JSONObject admobNativeAd = slot.getJSONObject("admob_native_ad");
                addAdChannelAdmobNativeAd(pairAdChannelAndPri, admobNativeAd, pri, loadOnce);
            }
            catch (JSONException e) { e.printStackTrace(); }

            pri = 94;
            try { pri = slot.getJSONObject("priority").getInt("ironSource_with_floors"); }
            catch (JSONException e) { e.printStackTrace(); }

            try {
                JSONObject ironSourceWithFloors = slot.getJSONObject("ironSource_with_floors");
                addAdChannelIronSourceWithFloors(pairAdChannelAndPri, ironSourceWithFloors, pri, loadOnce);
            }
            catch (JSONException e) { e.printStackTrace(); }

            // The pairs are already ordered by addAdChannel, and only networks whose config parsed
            // fully are present.
            initAdChannels(pairAdChannelAndPri);
        }
        catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Copies the children in their sorted order and drops the priority numbers, so the list order
     * alone decides which child is tried first later.
     */
    private void initAdChannels(ArrayList<Pair<DragonSDKAdChannel, Integer>> pairAdChannelAndPri) {
        for (Pair<DragonSDKAdChannel, Integer> pair : pairAdChannelAndPri) {
            m_adChannels.add(pair.first);
        }
    }

    /**
     * Insertion-sorts ids by descending integer value, visiting keys in the order the iterator
     * yields them. Ids whose values fail getInt are skipped. Because the scan moves past entries
     * with an equal value, ties keep their arrival order. Example: a=1, b=5, c=1 yields [b, a, c].
     */
    private ArrayList<String> getAdIds(JSONObject adIds) {
        ArrayList<Pair<String, Integer>> adIdsData = new ArrayList<>();

        Iterator<String> adIdsIterator = adIds.keys();
        while (adIdsIterator.hasNext()) {
            String  adId        = adIdsIterator.next();
            int     priority    = 0;

            try { priority = adIds.getInt(adId); }
            catch (JSONException e) { e.printStackTrace(); continue; }

            int index = 0;
            while (index < adIdsData.size() && adIdsData.get(index).second >= priority)
                ++index;

            Pair<String, Integer> pair = new Pair<>(adId, priority);
            adIdsData.add(index, pair);
        }

        ArrayList<String> ret = new ArrayList<>();
        for (Pair<String, Integer> pair : adIdsData) {
            ret.add(pair.first);
        }

        return ret;
    }

    /**
     * Keeps array order. Entries that getString rejects are skipped, so later ids move to lower
     * indices.
     */
    private ArrayList<String> getAdIds(JSONArray adIds) {
        ArrayList<String> ret = new ArrayList<>();

        for (int i = 0; i < adIds.length(); ++i) {
            try {
                String adId = adIds.getString(i);
                ret.add(adId);
            }
            catch (JSONException e) { e.printStackTrace(); }
        }

        return ret;
    }

    /**
     * Values are matched to unit ids by position. An androidParams entry without "interval" is
     * dropped, which shifts later values one index down. The list is then padded with the default
     * up to length. Example: 3 ids and one config with interval 30 gives [30, default, default].
     * Extra configs beyond length are kept but never read.
     */
    private ArrayList<Integer> getAdDelaysToNextCache(JSONArray adConfigs, int length) {
        ArrayList<Integer> ret = new ArrayList<>();

        for (int i = 0; i < adConfigs.length(); ++i) {
            try {
                int delayToNextCache = adConfigs.getJSONObject(i).getInt("interval");
                ret.add(delayToNextCache);
            }
            catch (JSONException e) { e.printStackTrace(); }
        }

        if (length > ret.size()) {
            for (int i = ret.size(); i < length; ++i) {
                ret.add(DragonConstants.getDefaultValueDelayToNextCache());
            }
        }

        return ret;
    }

    /**
     * Same positional matching and padding as the interval list, but reading "count" and padding
     * with the default try-cache count.
     */
    private ArrayList<Integer> getAdTryCacheTimes(JSONArray adConfigs, int length) {
        ArrayList<Integer> ret = new ArrayList<>();

        for (int i = 0; i < adConfigs.length(); ++i) {
            try {
                int tryCacheTimes = adConfigs.getJSONObject(i).getInt("count");
                ret.add(tryCacheTimes);
            }
            catch (JSONException e) { e.printStackTrace(); }
        }

        if (length > ret.size()) {
            for (int i = ret.size(); i < length; ++i) {
                ret.add(DragonConstants.getDefaultValueTryCacheTimes());
            }
        }

        return ret;
    }

    private void addAdChannelAdmob(ArrayList<Pair<DragonSDKAdChannel, Integer>> pairAdChannelAndPri,
                                    JSONObject admob, int priority, boolean loadOnce) {
        DragonAdChannelAdMob adChannelAdmob = new DragonAdChannelAdMob(m_channelName, loadOnce);
        addAdChannelBase(pairAdChannelAndPri, adChannelAdmob, admob, priority);
    }

    private void addAdChannelFacebook(ArrayList<Pair<DragonSDKAdChannel, Integer>> pairAdChannelAndPri,
                                        JSONObject facebook, int priority, boolean loadOnce) {
        DragonAdChannelFacebook adChannelFacebook = new DragonAdChannelFacebook(m_channelName, loadOnce);
        addAdChannelBase(pairAdChannelAndPri, adChannelFacebook, facebook, priority);
    }

    /**
     * A site id is required. Without it the whole aol section is skipped and no channel is
     * created.
     */
    private void addAdChannelAolWithFloors(ArrayList<Pair<DragonSDKAdChannel, Integer>> pairAdChannelAndPri,
                                            JSONObject aolWithFloors, int priority, boolean loadOnce) {
        String siteId = "";
        try {
            siteId = aolWithFloors.getJSONObject(KEY_PLATFORM).getString("siteId");
        }
        catch (JSONException e) {
            e.printStackTrace();
            DragonLog.print(getChannelName(), "the site id of the aol ad is not configured correctly.");
            return;
        }

        DragonAdChannelAolWithFloors adChannelAolWithFloors = new DragonAdChannelAolWithFloors(siteId, m_channelName, loadOnce);
        addAdChannelBase(pairAdChannelAndPri, adChannelAolWithFloors, aolWithFloors, priority);
    }

    /**
     * The InMobi account id is required. If it is missing, the section is skipped.
     */
    private void addAdChannelInmobi(ArrayList<Pair<DragonSDKAdChannel, Integer>> pairAdChannelAndPri,
                                    JSONObject inmobi, int priority, boolean loadOnce) {
        String accountId = "";
        try {
            accountId = inmobi.getJSONObject(KEY_PLATFORM).getString("accountId");
        }
        catch (JSONException e) {
            e.printStackTrace();
            DragonLog.print(getChannelName(), "the account id of the inmobi ad is not configured correctly.");
            return;
        }

        DragonAdChannelInmobi adChannelInmobi = new DragonAdChannelInmobi(m_activity, accountId, m_channelName, loadOnce);
        addAdChannelBase(pairAdChannelAndPri, adChannelInmobi, inmobi, priority);
    }

    private void addAdChannelApplovinWithFloors(ArrayList<Pair<DragonSDKAdChannel, Integer>> pairAdChannelAndPri,
                                                JSONObject applovinWithFloors, int priority, boolean loadOnce) {
        DragonAdChannelAppLovinWithFloors adChannelApplovinWithFloors = new DragonAdChannelAppLovinWithFloors(m_activity, m_channelName, loadOnce);
        addAdChannelBase(pairAdChannelAndPri, adChannelApplovinWithFloors, applovinWithFloors, priority);
    }

    private void addAdChannelAdmobNativeAd(ArrayList<Pair<DragonSDKAdChannel, Integer>> pairAdChannelAndPri,
                                       JSONObject admobNativeAd, int priority, boolean loadOnce) {
        DragonAdChannelAdmobNative adChannelAdmobNative = new DragonAdChannelAdmobNative(m_channelName, loadOnce);
        addAdChannelBase(pairAdChannelAndPri, adChannelAdmobNative, admobNativeAd, priority);
    }

    /**
     * The ironSource app key is required. If it is missing, the section is skipped before the SDK
     * is touched.
     */
    private void addAdChannelIronSourceWithFloors(ArrayList<Pair<DragonSDKAdChannel, Integer>> pairAdChannelAndPri,
                                                  JSONObject ironSourceWithFloors, int priority, boolean loadOnce) {
        String appKey = "";
        try {
            appKey = ironSourceWithFloors.getJSONObject(KEY_PLATFORM).getString("appKey");
        }
        catch (JSONException e) {
            e.printStackTrace();
            DragonLog.print(getChannelName(), "the app key of the iron source ad is not configured correctly.");
            return;
        }

        DragonAdChannelIronSourceWithFloors adChannelIronSourceWithFloors =
                new DragonAdChannelIronSourceWithFloors(m_activity, appKey, m_channelName, loadOnce);
        addAdChannelBase(pairAdChannelAndPri, adChannelIronSourceWithFloors, ironSourceWithFloors, priority);
    }

    private void addAdChannelBase(ArrayList<Pair<DragonSDKAdChannel, Integer>> pairAdChannelAndPri,
                                  DragonAdChannelBase adChannel, JSONObject jsonAdChannel, int priority) {
        // Unit ids may be an id array inside an object, an id-to-priority object, or a plain array.
        ArrayList<String> unitIds;
        try {
            JSONObject adIds = jsonAdChannel.getJSONObject(KEY_PLATFORM);
            try {
                JSONArray adIdArray;
                // "placementIds" wins over "instanceIds". If the chosen key is missing or is not
                // an array, the exception falls through to reading the same "android" object as an
                // id-to-priority map.
                if (adIds.has("placementIds"))
                    adIdArray = adIds.getJSONArray("placementIds");
                else
                    adIdArray = adIds.getJSONArray("instanceIds");
                unitIds = getAdIds(adIdArray);
            }
            catch (JSONException e) {
                unitIds = getAdIds(adIds);
            }
        }
        catch (JSONException e) {
            // Reached when "android" is not an object. If it is not an array either, the channel
            // is abandoned without being added.
            try {
                JSONArray adIds = jsonAdChannel.getJSONArray(KEY_PLATFORM);
                unitIds = getAdIds(adIds);
            }
            catch (JSONException e2) {
                e2.printStackTrace();
                return;
            }
        }

        try {
            // When "cacheStrategy" is absent, 4 is used.
            int cacheStrategy = 4;
            try {
                cacheStrategy = jsonAdChannel.getInt("cacheStrategy");
            }
            catch (JSONException e) { e.printStackTrace(); }

            // "androidParams" is mandatory. Without it the outer catch fires after the ids were
            // parsed, and the channel is silently not added to the slot.
            JSONArray adConfigs = jsonAdChannel.getJSONArray("androidParams");

            ArrayList<Integer> delaysToNextCache = getAdDelaysToNextCache(adConfigs, unitIds.size());
            ArrayList<Integer> tryCacheTimes     = getAdTryCacheTimes(adConfigs, unitIds.size());

            adChannel.setInterstitialAdCacheStrategy(cacheStrategy);

            // Walks the ids backwards while counting up, so the first id gets the largest number.
            // Example: ids [x, y, z] are inserted as z→0, y→1, x→2.
            int currentPriority = 0;
            for (int i = unitIds.size() - 1; i >= 0; --i) {
                adChannel.insertInterstitialController(m_activity, unitIds.get(i), delaysToNextCache.get(i), tryCacheTimes.get(i), currentPriority);
                ++currentPriority;
            }

            addAdChannel(pairAdChannelAndPri, adChannel, priority);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the pair so the list stays in descending priority order. On equal priority the new
     * channel goes after the existing ones, so the network parsed earlier in the constructor wins
     * ties.
     */
    private void addAdChannel(ArrayList<Pair<DragonSDKAdChannel, Integer>> pairAdChannelAndPri,
                              DragonSDKAdChannel adChannel, int priority) {
        String adChannelName = adChannel.getChannelName();
        DragonLog.print(getChannelName(), "add ad channel \"" + adChannelName + "\" to " + getChannelName() + ".");

        int index = 0;
        while (index < pairAdChannelAndPri.size() && pairAdChannelAndPri.get(index).second >= priority)
            ++index;

        Pair<DragonSDKAdChannel, Integer> pair = new Pair<>(adChannel, priority);
        pairAdChannelAndPri.add(index, pair);
    }

    @Override
    public String getOwnedChannelName() { return getChannelName(); }

    /**
     * Simply delegates to showAd, so the same disable check and ready-first selection apply.
     */
    @Override
    public void doShowAd(int iFlag) { showAd(iFlag); }

    /**
     * The slot has no unit ids of its own, so its invalid id is the empty string.
     */
    @Override
    public String getInvalidAdUnitId() { return ""; }

    @Override
    public String getChannelName() { return m_channelName; }

    @Override
    public boolean isAdReady() {
        for (DragonSDKAdChannel adChannel : m_adChannels) {
            if (adChannel.isAdReady())
                return true;
        }

        return false;
    }

    @Override
    public boolean isCrossPromoteSupported() { return false; }

    @Override
    public void showAd(int iFlag) {
        if (DragonAdManager.getInstance().shouldDisableAds())
            return;

        for (DragonSDKAdChannel adChannel : m_adChannels) {
            if (adChannel.isAdReady()) {
                adChannel.showAd(iFlag);
                return;
            }
        }
    }

    @Override
    public void showAdWhenReady(int iFlag) {
        if (DragonAdManager.getInstance().shouldDisableAds())
            return;

        final int sizeOfAdChannels = m_adChannels.size();
        // Returns early so an empty list never reaches get().
        if (sizeOfAdChannels == 0)
            return;

        final int randAdChannelIndex = (int) (sizeOfAdChannels * Math.random());

        DragonSDKAdChannel adChannel = m_adChannels.get(randAdChannelIndex);
        adChannel.showAdWhenReady(iFlag);
    }

    @Override
    public void showCrossPromoteAd(int iFlag) {
        DragonSDKAdChannel.Notify_OnAdFinished(m_channelName, iFlag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_SHOW_FAILED);
        DragonInterstitialAdListener.onShowAdFailed(m_channelName, iFlag);
    }

    @Override
    public void loadAd() {
        if (DragonAdManager.getInstance().shouldDisableAds())
            return;

        for (DragonSDKAdChannel adChannel : m_adChannels) {
            adChannel.loadAd();
        }
    }

    @Override
    public void reloadAd() {
        if (DragonAdManager.getInstance().shouldDisableAds())
            return;

        for (DragonSDKAdChannel adChannel : m_adChannels) {
            adChannel.reloadAd();
        }
    }

    @Override
    public void onOrientationChanged() { }

    @Override
    public void onShowAdFailed(int iFlag) {
        for (DragonSDKAdChannel adChannel : m_adChannels) {
            adChannel.onShowAdFailed(iFlag);
        }
    }

    @Override
    public void onShowAdFailed(String slotName, int flag) {
        for (DragonSDKAdChannel adChannel : m_adChannels) {
            adChannel.onShowAdFailed(slotName, flag);
        }
    }

    @Override
    public HashMap<String, DragonShowAdProtocal> getLoadedAdUnits() {
        HashMap<String, DragonShowAdProtocal> ret = new HashMap<>();

        for (DragonSDKAdChannel adChannel : m_adChannels) {
            ret.putAll(adChannel.getLoadedAdUnits());
        }

        return ret;
    }

    @Override
    public ArrayList<String> getUnloadedAdUnitIds() {
        ArrayList<String> ret = new ArrayList<>();

        for (DragonSDKAdChannel adChannel : m_adChannels) {
            ret.addAll(adChannel.getUnloadedAdUnitIds());
        }

        return ret;
    }

    /**
     * Unlike loadAd and reloadAd, this does not check shouldDisableAds before forwarding the limit
     * to every child.
     */
    @Override
    public void reloadOutOfDateAds(final int limit) {
        for (DragonSDKAdChannel adChannel : m_adChannels) {
            adChannel.reloadOutOfDateAds(limit);
        }
    }

    /**
     * Holds the slot name. It is passed to each child channel and used as this slot's channel
     * name.
     */
    private final String m_channelName;

    private Activity m_activity = null;
    private ArrayList<DragonSDKAdChannel> m_adChannels = new ArrayList<>();

    /**
     * Names the platform sub-object in each network section that holds the ids and credentials.
     */
    private static final String KEY_PLATFORM = "android";
}
