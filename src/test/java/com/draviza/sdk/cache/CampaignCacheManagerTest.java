/*
 * Checks that CampaignCacheManager downloads a campaign's video and images through AdAssetLoader's
 * queues into the cache folder and marks the campaign as cached. A loopback HttpServer counts
 * fetches per path and serves "asset <path>", answering 404 for paths that start with /missing.
 * Each test hands a campaign to the manager and drains both queues so the queued downloads have
 * run. It then compares the fetch counts, the files under the cache's imageloader folder and the
 * campaign's cached flags.
 */
package com.draviza.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draviza.mediation.DraviZa;
import com.draviza.sdk.AdAssetLoader;
import com.draviza.sdk.SdkConfig;
import com.draviza.sdk.bannerads.CABannerSize;
import com.draviza.sdk.model.BannerCampaign;
import com.draviza.sdk.model.BaseCampaign;
import com.draviza.sdk.model.BaseCampaign.CampaignType;
import com.draviza.sdk.model.RewardedCampaign;
import com.draviza.sdk.model.VideoCampaign;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class CampaignCacheManagerTest {

    private HttpServer server;
    /**
     * A TreeMap keeps the paths sorted, so fetched() prints a stable order. The server's handler
     * threads and the test thread both touch it, hence the synchronized blocks.
     */
    private final Map<String, Integer> fetches = new TreeMap<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (fetches) {
                fetches.merge(path, 1, Integer::sum);
            }
            byte[] body = ("asset " + path).getBytes();
            // Paths that start with /missing answer 404, which drives the failed-download test.
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        DraviZa.Instance().initialize(Robolectric.buildActivity(Activity.class).setup().get(), false);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Waits for an empty task on each queue. This covers the earlier work only if each queue runs
     * its tasks in submission order, which the assertions after every call rely on.
     */
    private static void drainQueues() throws Exception {
        AdAssetLoader.getInstance().getDefaultQueue().submit(() -> null).get();
        AdAssetLoader.getInstance().getRewardedQueue().submit(() -> null).get();
    }

    private String fetched() {
        synchronized (fetches) {
            return fetches.toString();
        }
    }

    private static int cachedFiles() {
        // list() gives null when the folder does not exist yet, because nothing was downloaded,
        // and that counts as 0.
        String[] files = new File(SdkConfig.context.getCacheDir(), "imageloader").list();
        return files == null ? 0 : files.length;
    }

    @Test
    public void aRewardedCampaignsImageAndVideoAreCachedAndMarked() throws Exception {
        RewardedCampaign campaign = new RewardedCampaign(url("/reward.mp4"));
        // Only the map's keys are URLs to fetch; the values start empty.
        campaign.getImagePathsMap().put(url("/reward.png"), "");
        campaign.getImagePathsMap().put(url("/endcard.png"), "");
        CampaignCacheManager.getInstance().cacheRewardedCampaign(campaign);
        drainQueues();
        // Each of the three URLs is fetched exactly once and leaves one file, so the video is not
        // downloaded twice.
        assertEquals("{/endcard.png=1, /reward.mp4=1, /reward.png=1}", fetched());
        assertEquals(3, cachedFiles());
        assertTrue(campaign.isCampaignMainImageCached());
        assertTrue(campaign.isVideoCached());
    }

    @Test
    public void aBannerCampaignsImageIsCachedForEachSize() throws Exception {
        Map<CABannerSize, String> bannerUrls = new EnumMap<>(CABannerSize.class);
        // One URL per CABannerSize, named after the constant, so the expected map names every
        // size.
        for (CABannerSize size : CABannerSize.values()) {
            bannerUrls.put(size, url("/" + size + ".png"));
        }
        BannerCampaign campaign = new BannerCampaign(bannerUrls);
        CampaignCacheManager.getInstance().cacheAllBannerSizes(campaign);
        drainQueues();
        assertEquals("{/BANNER_300x250.png=1, /BANNER_320x50.png=1, /BANNER_728x90.png=1}", fetched());
        assertEquals(3, cachedFiles());
        assertTrue(campaign.isCampaignMainImageCached());
    }

    @Test
    public void aVideoCampaignsImagesAndVideoAreCachedAndMarked() throws Exception {
        VideoCampaign campaign = new VideoCampaign(CampaignType.VIDEOAD, url("/video.mp4"));
        campaign.getImagePathsMap().put(url("/video.png"), "");
        campaign.getImagePathsMap().put(url("/endcard.png"), "");
        CampaignCacheManager.getInstance().cacheMediaCampaign(campaign);
        drainQueues();
        assertEquals("{/endcard.png=1, /video.mp4=1, /video.png=1}", fetched());
        assertTrue(campaign.isCampaignMainImageCached());
        assertTrue(campaign.isVideoCached());
    }

    @Test
    public void whatIsCachedAlreadyOrHasNoVideoIsNotFetched() throws Exception {
        VideoCampaign cachedCampaign = new VideoCampaign(CampaignType.VIDEOAD, url("/cached.mp4"));
        // With both flags already true, cacheMediaCampaign must fetch nothing for this campaign.
        cachedCampaign.setIsCampaignMainImageCached(true);
        cachedCampaign.setVideoCached(true);
        CampaignCacheManager.getInstance().cacheMediaCampaign(cachedCampaign);
        RewardedCampaign cachedReward = new RewardedCampaign(url("/cached-reward.mp4"));
        cachedReward.setIsCampaignMainImageCached(true);
        cachedReward.setVideoCached(true);
        CampaignCacheManager.getInstance().cacheRewardedCampaign(cachedReward);
        // A rewarded campaign with a null video URL fetches not even its image and stays unmarked.
        RewardedCampaign noVideo = new RewardedCampaign(null);
        noVideo.getImagePathsMap().put(url("/novideo.png"), "");
        CampaignCacheManager.getInstance().cacheRewardedCampaign(noVideo);
        drainQueues();
        // "{}" shows that none of the three campaigns caused a fetch.
        assertEquals("{}", fetched());
        assertFalse(noVideo.isCampaignMainImageCached());

        // a file cached for a campaign younger than its duration serves the next campaign with that image
        for (int i = 0; i < 2; i++) {
            BaseCampaign icon = new BaseCampaign(CampaignType.ICONAD);
            icon.getImagePathsMap().put(url("/icon.png"), "");
            CampaignCacheManager.getInstance().cacheMediaCampaign(icon);
            // Draining inside the loop lets the first download finish before the second campaign
            // asks; otherwise both could fetch.
            drainQueues();
            assertTrue(icon.isCampaignMainImageCached());
        }
        // One fetch over two rounds shows that the second campaign was served the file the first
        // one left.
        assertEquals("{/icon.png=1}", fetched());
    }

    @Test
    public void aDownloadThatFailsLeavesTheCampaignUnmarked() throws Exception {
        BaseCampaign campaign = new BaseCampaign(CampaignType.INTERSTITIALAD);
        campaign.getImagePathsMap().put(url("/missing.png"), "");
        CampaignCacheManager.getInstance().cacheMediaCampaign(campaign);
        drainQueues();
        // The 404 still counts as one fetch.
        assertEquals("{/missing.png=1}", fetched());
        assertFalse(campaign.isCampaignMainImageCached());
        // Zero files means the failed download left nothing, not even a partial file, in the
        // folder.
        assertEquals(0, cachedFiles());
    }
}
