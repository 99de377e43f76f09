/*
 * prepareMenuList walks a list of entries and toMenu copies each one field by field. Nested
 * contents recurse through prepareMenuList, so a tree of entries becomes a tree of Menus of the
 * same shape.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import java.util.ArrayList;

import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.SaveArticleResponseModel;
import core2.maz.com.core2.data.model.IAP;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;

/** Turns the backend's saved/progress/history entries into the feed's Menu items. */
class ApiUtils {

    static ArrayList<Menu> prepareMenuList(ArrayList<SaveArticleResponseModel> contents) {
        // Null in gives null out, so an entry without contents gets null menus rather than an
        // empty list.
        if (contents == null) return null;
        ArrayList<Menu> menus = new ArrayList<>();
        for (SaveArticleResponseModel content : contents) {
            // Null entries are skipped, so three entries with one null give two menus.
            if (content != null) menus.add(toMenu(content));
        }
        return menus;
    }

    /**
     * Only the fields set here carry over; every other field keeps the default of new Menu().
     */
    private static Menu toMenu(SaveArticleResponseModel content) {
        Menu menu = new Menu();
        menu.setIdentifier(content.getIdentifier());
        menu.setType(content.getType());
        menu.setTitle(content.getTitle());
        menu.setSummary(content.getSummary());
        menu.setContentUrl(content.getItems());
        menu.setSourceUrl(content.getSourceUrl());
        menu.setDuration(content.getDuration());
        menu.setEpgId(content.getEpgId());
        menu.setEpgName(content.getEpgName());
        menu.setEpgStartTime(content.getEpgStartTime());
        menu.setEpgEndTime(content.getEpgEndTime());
        menu.setClosedCaptions(content.getClosedCaptions());
        menu.setRole(content.getRole());
        menu.setCopyright(content.getCopyright());
        menu.setRating(content.getRating());
        menu.setGenre(content.getGenre());
        menu.setShowInterstitial(content.getShowInterstitial());
        menu.setVideoAdTag(content.getVideoAdTag());
        menu.setSpotxKvp(content.getSpotxKvp());
        menu.setGoogleAdsKvp(content.getGoogleAdsKvp());
        menu.setVideoAdsKvp(content.getVideoAdsKvp());
        menu.setLiveStreamProvider(content.getLiveStreamProvider());
        menu.setLiveFeedImage(content.getLiveFeedImage());
        menu.setLocked(content.isLocked());
        menu.setSpecial(content.isSpecial());
        menu.setRegisterWall(content.isRegisterWall());
        menu.setShowVideoDownload(content.isShowVideoDownload());
        menu.setShowDownload(content.isShowDownLoad());
        menu.setShareable(content.isShareable());
        menu.setShareLinkUrl(content.getShareLinkUrl());
        menu.setCustomUrl(content.getCustomUrl());
        menu.setPdfUrl(content.getPdfUrl());
        menu.setHpubUrl(content.getHpubUrl());
        menu.setDownloadUrl(content.getDownloadUrl());
        menu.setMazIDSectionType(content.getMazIDSectionType());
        // Cover image, alt text, size and sizes are copied only when the entry has a cover.
        ArticleCoverModel cover = content.getArticleCoverModel();
        if (cover != null) {
            menu.setImage(cover.getUrl());
            menu.setImageAltTag(cover.getImageAltTag());
            menu.setWidth(cover.getWidth());
            menu.setHeight(cover.getHeight());
            menu.setSizes(cover.getSizes());
        }
        // Rebuilt with the feed's own MenuAccess and IAP types, so AppFeedManager.isIapAvail works
        // on these menus too. Only timed, the IAP identifier and the price are copied.
        if (content.getMenuAccessModel() != null) {
            MenuAccess access = new MenuAccess();
            access.setTimed(content.getMenuAccessModel().getTimed());
            // An access model without an IAP gives a MenuAccess with no IAP, which isIapAvail
            // treats as not purchasable.
            if (content.getMenuAccessModel().getIapModel() != null) {
                IAP iap = new IAP();
                iap.setIdentifier(content.getMenuAccessModel().getIapModel().getIdentifier());
                iap.setPrice(content.getMenuAccessModel().getIapModel().getPrice());
                access.setIap(iap);
            }
            menu.setMenuAccess(access);
        }
        // The recursion follows the reply's nesting depth.
        menu.setMenus(prepareMenuList(content.getContents()));
        return menu;
    }
}
