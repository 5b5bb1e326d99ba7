/*
 * Holds app-wide values: the notification id and text, the default update interval of 60 minutes,
 * folder paths and a wifi-only flag. It also keeps one static webIdToSave that any caller can set
 * and read.
 */
package classes;

public class ConstantValues {

    public static final int NOTIFICATION_ID = 12;
    public static final String NOTIFICATION_MESSAGE = "AfKi";
    public static final int MINUTES_FOR_UPDATE = 60;
    public static final String ASSETS_FOLDER = "assets/";
    public static final String IS_WIFI_ONLY = "1";
    /**
     * Ends in a separator, so callers append a site id directly, e.g.
     * "/data/data/callavan.suba.afki/files/" + "5".
     */
    public static final String PATH_TO_LOCAL_STORAGE_FILES = "/data/data/callavan.suba.afki/files/";
    /**
     * Static, so one value is shared by the whole process until it is set again.
     */
    private static int webIdToSave;

    public static int getWebIdToSave() {
        return webIdToSave;
    }

    public static void setWebIdToSave(int webIdToSave) {
        ConstantValues.webIdToSave = webIdToSave;
    }
}
