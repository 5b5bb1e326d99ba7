/*
 * Holds app-wide state in static fields: the site list, paging counters, the current site and two
 * network-type flags. setDownloadType maps a numeric choice onto the flags. The update and remove
 * helpers find a site in the shared list with equals.
 */
package classes;

import java.util.ArrayList;

public class Repo {
    private static ArrayList<WebSite> siteArrayList;
	private static int totalPages;
	private static int currentSiteIndex;
	private static WebSite currentWebSite;

    private static boolean onlyWifi;
    private static boolean onlyMobileData;

    public static ArrayList<WebSite> getSiteArrayList() {
        return siteArrayList;
    }

    public static void setSiteArrayList(ArrayList<WebSite> siteArrayList) {
        Repo.siteArrayList = siteArrayList;
    }

    public static int getTotalPages() {
	   return totalPages;
	}

	public static void setTotalPages(int totalPages) {
	   Repo.totalPages = totalPages;
	}

	public static int getCurrentSiteIndex() {
		return currentSiteIndex;
	}

	public static void setCurrentSiteIndex(int currentSiteIndex) {
		Repo.currentSiteIndex = currentSiteIndex;
	}
	
	public static WebSite getCurrentWebSite() {
		return currentWebSite;
	}

	public static void setCurrentWebSite(WebSite currentWebSite) {
		Repo.currentWebSite = currentWebSite;
	}

    public static boolean isOnlyWifi() {
        return onlyWifi;
    }

    public static void setOnlyWifi(boolean onlyWifi) {
        Repo.onlyWifi = onlyWifi;
    }

    public static boolean isOnlyMobileData() {
        return onlyMobileData;
    }

    public static void setOnlyMobileData(boolean onlyMobileData) {
        Repo.onlyMobileData = onlyMobileData;
    }

    /**
     * Both flags are cleared first, so any value other than 1, 2 or 3 leaves both false. A 1 sets
     * only Wi-Fi, a 2 sets only mobile data, and a 3 sets both.
     */
    public static void setDownloadType(int downloadType){
        Repo.onlyWifi = false;
        Repo.onlyMobileData = false;
        switch (downloadType){
            case 1:
                Repo.onlyWifi = true;
                break;
            case 2:
                Repo.onlyMobileData = true;
                break;
            case 3:
                Repo.onlyWifi = true;
                Repo.onlyMobileData = true;
                break;
        }
    }
	
	public static void updateWebSiteAttributes(WebSite updatedSite){
		// indexOf matches with equals, which the shown WebSite does not override, so only the very
		// same instance is found. A site that is not in the list gives -1, and set then throws.
		int updSiteIndex = Repo.getSiteArrayList().indexOf(updatedSite);
        Repo.getSiteArrayList().set(updSiteIndex, updatedSite);
	}	
	
	public static void removeWebSite(WebSite rmSite){
		// This is remove(int) with the found index, so a site that is not in the list gives -1 and
		// throws.
		int updSiteIndex = Repo.getSiteArrayList().indexOf(rmSite);
		Repo.getSiteArrayList().remove(updSiteIndex);
	}
}
