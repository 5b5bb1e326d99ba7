/*
 * Wraps a list of sites, and setSiteArrayList must run before addSiteToArray, which appends to
 * that list and returns it.
 */
package classes;

import java.util.ArrayList;

public class ListWebSites {

	private ArrayList<WebSite> siteArrayList;

	public ArrayList<WebSite> getSiteArrayList() {
		return siteArrayList;
	}

	public void setSiteArrayList(ArrayList<WebSite> siteArrayList) {
		this.siteArrayList = siteArrayList;
	}	
	
	public ArrayList<WebSite> addSiteToArray(WebSite webSite) {
	    siteArrayList.add(webSite);
		return siteArrayList;
	}	
}
