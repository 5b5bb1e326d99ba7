/*
 * Holds one link's data and turns its read and file-presence flags into Android resource ids for
 * display. setIsRead chooses the item background colour and setResImgFilePresenceRes chooses an
 * icon, so the matching getters return resource ids, not the flags. Serializable and Cloneable let
 * a link be passed or copied. clone is shallow, so the copy shares listLinks and bcolor.
 */
package classes;

import android.graphics.Color;

import java.io.Serializable;
import java.util.List;

import callavan.suba.afki.R;

public class WebLink  implements Serializable, Cloneable {

		private static final long serialVersionUID = -5831526402695395695L;

	    private int linkId;
	    private String linkTitle;
	    private String linkUrl;
	    private int linkFav;
	    private int websId;
	    private List<String> listLinks;
	    private String hasFile;
	    private int resImgFilePresenceRes;
	    private int fileToShowInPagination;
	    private int flagToShowInPagination;
	    private int itemBackgroundColor;
	    private int isRead;
	    private Color bcolor;
	    
	    public int getIsRead() {
			return isRead;
		}
		
		public void setIsRead(int isRead) {
			// A 0 means unread and gets the white colour id, and any other value, not only 1,
			// counts as read and gets the grey shadow id.
			if (isRead==0){
	        	this.itemBackgroundColor=R.color.color_white_stm;
	        }
	        else{
	        	this.itemBackgroundColor=R.color.color_greyshadow_stm;	    	
	        }
			this.isRead = isRead;
		}	    
	    
	    public int getItemBackgroundColor() {
				return itemBackgroundColor;
		}
		
		/**
		 * Writing the colour directly can leave it out of step with isRead until setIsRead runs
		 * again.
		 */
		public void setItemBackgroundColor(int itemBackgroundColor) {
				this.itemBackgroundColor = itemBackgroundColor;
		}

	    
	    public int getFlagToShowInPagination() {
			return flagToShowInPagination;
		}

		public void setFlagToShowInPagination(int flagToShowInPagination) {
			this.flagToShowInPagination = flagToShowInPagination;
		}

	    
	    public int getFileToShowInPagination() {
			return fileToShowInPagination;
		}

		public void setFileToShowInPagination(int fileToShowInPagination) {
			this.fileToShowInPagination = fileToShowInPagination;
		}

	
		
	    public int getImgFilePresenceRes() {
			return resImgFilePresenceRes;
		}

	    /**
	     * The flag passed in is not kept. A 1 stores the file-exists drawable id and any other
	     * value stores the file-not-exists id, and getImgFilePresenceRes returns that id.
	     */
	    public void setResImgFilePresenceRes(int resImgFilePresenceRes) {
	        if (resImgFilePresenceRes==1){
	        	this.resImgFilePresenceRes=R.drawable.file_exists;
	        }
	        else{
	        	this.resImgFilePresenceRes=R.drawable.file_not_exists;	    	
	        }
	    }
	    
		
	    public String getHasFile() {
			return hasFile;
		}

		public void setHasFile(String hasFile) {
			this.hasFile = hasFile;
		}

		public String getLinkTitle() {
	        return linkTitle;
	    }
	    public void setLinkTitle(String title) {
	        this.linkTitle = title;
	    }
	    
	    public String getLinkUrl() {
	        return linkUrl;
	    }
	    public void setLinkUrl(String url) {
	        this.linkUrl = url;
	    }
	    
	    public int getLinkId() {
	        return linkId;
	    }
	    public void setLinkId(int Id) {
	        this.linkId = Id;
	    }
	    
	    public int getLinkFav() {
	        return linkFav;
	    }
	    public void setLinkFav(int linkFav) {
	        this.linkFav = linkFav;
	    }
	    
		public List<String> getListLinks() {
			return listLinks;
		}

		public void setListLinks(List<String> asList) {
			this.listLinks = asList;
		}

		public int getWebsId() {
			return websId;
		}

		public void setWebsId(int websId) {
			this.websId = websId;
		}
		
	    /**
	     * It is overridden as public with a WebLink return type, so callers need no cast.
	     */
	    public WebLink clone() throws CloneNotSupportedException {
	    	return (WebLink) super.clone();
	       }
	}
