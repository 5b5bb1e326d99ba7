/*
 * Holds one site's id, URL, picture path, description, font size, update interval in minutes and a
 * news flag that drives badge visibility. The three-argument constructor fills display defaults.
 * The no-argument one leaves numbers at zero, and a zero badgeVisibility equals View.VISIBLE.
 */
package classes;

import android.view.View;

import java.io.Serializable;

public class WebSite implements Serializable{

	private static final long serialVersionUID = 5281619271065628710L;
	private int webs_id;
	private String pathToMinipicture;
	private String urlName;
	private String description;
	private int badgeVisibility;
	private int fontSize;
	private int minutes;
    private int hasNews;

	public int getHasNews() {
		return hasNews;
	}

	/**
	 * badgeVisibility follows Android View constants. Only 1 shows the badge.
	 */
	public void setHasNews(int hasNews) {
		if (hasNews == 1) {
			this.badgeVisibility=View.VISIBLE;
		}
		else{
			this.badgeVisibility=View.GONE;
		}
		this.hasNews = hasNews;
	}



	public int getWebs_id() {
		return webs_id;
	}

	public WebSite() {
	}
	
	public void setWebs_id(int id) {
		this.webs_id = id;
	}

	public String getUrlName() {
		return urlName;
	}

	public void setUrlName(String web_url) {
		this.urlName = web_url;
	}
	
	public String getPathToMinipicture() {
		return pathToMinipicture;
	}

	public void setPathToMinipicture(String imageLogo) {
		this.pathToMinipicture = imageLogo;
	}

	public int getBadgeVisibility() {
		return badgeVisibility;
	}

	/**
	 * Setting badgeVisibility directly bypasses hasNews, so the two can disagree.
	 */
	public void setBadgeVisibility(int badgeVisibility) {
		this.badgeVisibility = badgeVisibility;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}	
	
	public WebSite(int id, String miniPic, String web_url) {
		this.webs_id = id;
		this.pathToMinipicture = miniPic;
		this.urlName = web_url;
		// New sites start with the badge shown, font size 0 and the update interval from
		// ConstantValues.MINUTES_FOR_UPDATE.
		this.badgeVisibility = View.VISIBLE;
		this.fontSize = 0;
		this.minutes = ConstantValues.MINUTES_FOR_UPDATE; //default
	}	

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}
}
