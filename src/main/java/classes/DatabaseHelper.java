/*
 * Keeps the app's SQLite store of web sites, their links and categories, together with the HTML
 * files saved for links under the local files folder. Sites and links are joined by webs_id: a
 * site's row id is its webs_id, its links carry that id, and its files sit in a folder named after
 * it, one file per link named by webl_id plus ".html". Most write methods open the database, run
 * one statement and close it, while reads close only their cursor. Deleting a site removes its
 * links and folder before its own row, and deleting old links removes their files before their
 * rows, because the file paths come from those rows.
 */
package classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.FileManagerW;

import callavan.suba.afki.R;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Logcat tag
    private static final String LOG = "DatabaseHelper";

    // Database Version & name
    private static final int DATABASE_VERSION = 7;
    private static final String DATABASE_NAME = "WebLireManager.db";

    // Table Names
    private static final String TABLE_WEBSITES = "websites";
    private static final String TABLE_WEBCATEGORIES = "webcategories";
    private static final String TABLE_WEBLINKS = "weblinks";

    // Common column names
    private static final String KEY_ID = "id";
    private static final String KEY_CREATED_AT = "created_at";

    //columns for table websites
    private static final String WEBS_ID = "webs_id";
    private static final String WEBS_DESCRIPTION = "webs_description";
    private static final String WEBS_URL = "webs_url";
    private static final String FAVICON = "favicon";
    private static final String IS_FAV = "isfav";
    private static final String HAS_IMG = "hasimg";
    private static final String WEBS_TIMER = "timer";
    private static final String WEBS_FONT_SIZE = "webs_font_size";
    private static final String WEBS_MINUTES = "webs_minutes";
    private static final String WEBS_HAS_NEWS = "webs_has_news";
    private static final String DIR_NAME = "dirname";

    //columns for table weblinks
    private static final String WEBL_ID = "webl_id";
    private static final String WEBL_URL = "webl_url";
    private static final String WEBL_NAME = "webl_name";
    private static final String WEBC_ID = "webc_id";
    private static final String TITLE = "title";
    private static final String IS_READ = "isread";
    private static final String IS_FILE = "isfile";
    private static final String TIMESTAMP = "timestamp";

    //columns for table webcategories
    private static final String WEBC_URL = "webc_url";


    // Table Create Statements
    // SITES table create statement
    private static final String CREATE_TABLE_WEBSITES = "CREATE TABLE "
            + TABLE_WEBSITES + "(" + WEBS_ID + " INTEGER PRIMARY KEY," + TITLE
            + " TEXT, " +WEBS_URL + " TEXT," +WEBS_DESCRIPTION + " TEXT," + FAVICON
            + " TEXT," + IS_FAV + " INTEGER DEFAULT 0, " + HAS_IMG
            + " INTEGER DEFAULT 0, " + WEBS_TIMER + " INTEGER, " + WEBS_FONT_SIZE + " INTEGER DEFAULT 0, "
            + WEBS_MINUTES + " INTEGER DEFAULT 60, " + WEBS_HAS_NEWS + " INTEGER DEFAULT 0, " + DIR_NAME + " TEXT)";


    // WEBLINKS table create statement
    private static final String CREATE_TABLE_WEBLINKS = "CREATE TABLE " + TABLE_WEBLINKS
            + "(" + WEBL_ID + " INTEGER PRIMARY KEY," + WEBS_ID + " INTEGER," + WEBC_ID
            + " INTEGER," + TITLE + " TEXT," + WEBL_URL
            + " TEXT UNIQUE," + IS_FILE + " INTEGER DEFAULT 0," + IS_READ + " INTEGER DEFAULT 0," + IS_FAV
            + " INTEGER DEFAULT 0," + TIMESTAMP + " INTEGER " + ") ";


    // WEBCATEGORIES table create statement
    private static final String CREATE_TABLE_WEBCATEGORIES = "CREATE TABLE "
            + TABLE_WEBCATEGORIES + "(" + WEBC_ID + " INTEGER PRIMARY KEY," + WEBS_ID + " INTEGER,"
            + TITLE + " TEXT," + WEBC_URL + " TEXT," + IS_FAV + " INTEGER DEFAULT 0 "
            + ") ";

    /**
     * Used only to show the toast in checkUrlUnique.
     */
    private Context mContext;

    public DatabaseHelper(Context context) {
        // With DATABASE_VERSION passed in, SQLiteOpenHelper calls onCreate for a new file and
        // onUpgrade when the stored file has a lower version, on the first getReadableDatabase or
        // getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        try{
            // The three statements run in order inside one try, so if one throws, the statements
            // after it do not run and onCreate still returns normally.
            db.execSQL(CREATE_TABLE_WEBSITES);
            db.execSQL(CREATE_TABLE_WEBLINKS);
            db.execSQL(CREATE_TABLE_WEBCATEGORIES);
        }
        catch(Exception ex){
        }
    }

    /**
     * Creates the tables that an older version lacks and adds the columns that its tables lack, so
     * their rows stay. A table or column that is there already fails and is skipped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // create new tables
        for (String create : new String[]{CREATE_TABLE_WEBSITES, CREATE_TABLE_WEBLINKS, CREATE_TABLE_WEBCATEGORIES}) {
            // Takes the text between "CREATE TABLE " and the first "(", for example "weblinks"
            // from the links statement.
            String table = create.substring("CREATE TABLE ".length(), create.indexOf('('));
            try{
                // On a table that already exists this throws, and the loop goes on to add its
                // columns.
                db.execSQL(create);
            }
            catch(Exception ex){
            }
            // Splits the body between the first "(" and the last ")" on commas, giving one column
            // definition per piece. For example, "isread INTEGER DEFAULT 0" becomes "ALTER TABLE
            // weblinks ADD COLUMN isread INTEGER DEFAULT 0".
            for (String column : create.substring(create.indexOf('(') + 1, create.lastIndexOf(')')).split(",")) {
                try{
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
                }
                catch(Exception ex){
                }
            }
        }
    }

    // ------------------------ "sites" table methods ----------------//

    /*
     * add new site
	 */

    public long addSiteToDb(String url){
        //before we insert check if url already inserted
        long result=checkUrlUnique(url);
        // checkUrlUnique gives 0 for a new URL and -1 for a known one, and -1 is returned without
        // an insert. Otherwise the result is the new row id, which equals webs_id because that
        // column is INTEGER PRIMARY KEY, or -1 when insert fails.
        if(result==0) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(WEBS_URL, url);
            result = db.insert(TABLE_WEBSITES, null, values);
            db.close();
        }
        return result;
    }


    //check if url is unique in websites table
    public int checkUrlUnique(String url){

        String selectQuery =    "SELECT  * " +
                " FROM " + TABLE_WEBSITES
                + " WHERE " + WEBS_URL
                + " LIKE ?";

        int result=0;
        SQLiteDatabase db = this.getReadableDatabase();
        // The URL is bound as the LIKE pattern, so SQLite matches ASCII letters regardless of case
        // and treats % and _ in the URL as wildcards.
        Cursor c = db.rawQuery(selectQuery, new String[]{url});

        //if cursor count > 0 then url already there
        if (c.getCount() > 0) {
            Toast.makeText(mContext, "Site added", Toast.LENGTH_LONG).show();
            //return -1 so the caller skips the insert
            result=-1;
        }
        c.close();
        return result;
    }

    /**
     * Stamps the link with the current time in milliseconds since the epoch, the value
     * getCurrentListWebLinks sorts on and deleteOldLinks compares against. Because webl_url is
     * UNIQUE, a URL already stored makes insert return -1 and adds no row.
     */
    public long addSiteLinksToDb(String title,String urlLink, int webs_id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(WEBL_URL, urlLink);
        values.put(TITLE, title);
        values.put(WEBS_ID, webs_id);
        values.put(TIMESTAMP, (new Date()).getTime());
        return db.insert(TABLE_WEBLINKS, null, values);
    }

    /*
     * get list of all currently downloaded web sites
     */
    public ArrayList<WebSite> getCurrentListWebSites() {
        ArrayList<WebSite> sitesDownloaded = new ArrayList<>();

        File dir = new File(ConstantValues.PATH_TO_LOCAL_STORAGE_FILES);

        String selectQuery =    "SELECT  * " +
                " FROM " + TABLE_WEBSITES;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // Each row becomes one WebSite, and an empty table gives an empty list. The title and
        // favicon columns are not read.
        if (c.moveToFirst()) {
            do {
                WebSite ws= new WebSite();
                ws.setUrlName(c.getString(c.getColumnIndex(WEBS_URL)));
                ws.setWebs_id(c.getInt(c.getColumnIndex(WEBS_ID)));
                // File drops the trailing separator, so webs_id 5 gives
                // /data/data/callavan.suba.afki/files/5/minisite.jpg.
                ws.setPathToMinipicture(dir + File.separator +  c.getString(c.getColumnIndex(WEBS_ID)) + File.separator + "minisite.jpg");
                ws.setFontSize(c.getInt(c.getColumnIndex(WEBS_FONT_SIZE)));
                ws.setMinutes(c.getInt(c.getColumnIndex(WEBS_MINUTES)));
                ws.setHasNews(c.getInt(c.getColumnIndex(WEBS_HAS_NEWS)));

                ws.setDescription(c.getString(c.getColumnIndex(WEBS_DESCRIPTION)));
                sitesDownloaded.add(ws);
            }
            while (c.moveToNext());
        }
        c.close();
        return sitesDownloaded;
    }




    // ------------------------ "weblinks" table methods ----------------//

    /*
     * get urls of all links for given web site
     */
    public List<String> getAllCurrentLinks(int webs_id) {
        List<String> listToAdd = new ArrayList<String>();

        // webs_id is an int, so the value joined into the SQL is only digits.
        String selectQuery =    "SELECT  " +WEBL_URL +
                                " FROM " + TABLE_WEBLINKS +
                                " WHERE "+ WEBS_ID +" = " + String.valueOf(webs_id);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                // Only the URLs are returned, in the order SQLite yields them. No matching rows
                // gives an empty list.
                listToAdd.add(c.getString(c.getColumnIndex(WEBL_URL)));
            }
            while (c.moveToNext());
        }
        c.close();
        return listToAdd;
    }


    /*
     * get list of all links for given web site, grouped by file presence
     */
    public ArrayList<WebLink>[] getCurrentListWebLinks(int webs_id) {
        ArrayList<WebLink> linksDownloaded = new ArrayList<>();
        ArrayList<WebLink> linksOnly =  new ArrayList<>();


        Map<Integer, ArrayList<WebLink>> groups = new HashMap<>();

        ArrayList<ArrayList<WebLink>> groupList =  new ArrayList<ArrayList<WebLink>>(3);

        groupList.add(0, linksDownloaded);

        // Only slots 0 and 1 are filled: rows with isfile 0 go to slot 0 and rows with isfile 1 go
        // to slot 1, while slots 2 and 3 stay null.
        ArrayList<WebLink>[] groupsTemp = new ArrayList[4];
        groupsTemp[0] = linksDownloaded;
        groupsTemp[1] = linksOnly;



        // Rows come newest first because they are ordered by timestamp descending, and each group
        // keeps that order.
        String selectQuery =    "SELECT  * " +
                " FROM " + TABLE_WEBLINKS +
                " WHERE "+ WEBS_ID +" = " + String.valueOf(webs_id)
                + " ORDER BY " + TIMESTAMP + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                WebLink wl= new WebLink();
                wl.setWebsId(c.getInt(c.getColumnIndex(WEBS_ID)));
                wl.setLinkId(c.getInt(c.getColumnIndex(WEBL_ID)));
                wl.setLinkUrl(c.getString(c.getColumnIndex(WEBL_URL)));
                wl.setLinkTitle(c.getString(c.getColumnIndex(TITLE)));
                wl.setHasFile(c.getString(c.getColumnIndex(IS_FILE)));
                wl.setIsRead(c.getInt(c.getColumnIndex(IS_READ)));
                // The isfile column, read as text and parsed to an int, is passed on as the link's
                // file-presence value.
                wl.setResImgFilePresenceRes(Integer.parseInt(c.getString(c.getColumnIndex(IS_FILE))));
                // Every link starts with flag 0 and the file_read_future icon, the state from
                // which the adapters' tap toggle begins.
                wl.setFlagToShowInPagination(0);
                wl.setFileToShowInPagination(R.drawable.file_read_future);

                //group the link by its file flag
                groupsTemp[Integer.parseInt(c.getString(c.getColumnIndex(IS_FILE)))].add(wl);

            }
            while (c.moveToNext());
        }
        c.close();
        return groupsTemp;
    }

    //close db connection
    public void closeDB() {
        // getReadableDatabase opens the database if it is not already open, so this call returns a
        // handle that is then closed.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }


    //update WEBL_ID to mark file downloaded
    public void updateLinkDb(String webLinkId){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();
        // Setting isfile to "1" moves the link into slot 1 of getCurrentListWebLinks on the next
        // read. The id is bound as a parameter, and an id with no row changes nothing.
        data.put(IS_FILE, "1");
        db.update(TABLE_WEBLINKS, data, WEBL_ID + "=?", new String[]{webLinkId});
        db.close();
    }

    //update WEBL_ID to mark file read flag is 0 or 1
    public void updateLinkIsRead(String webLinkId, int typeModify){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();
        // The value is stored as given, with no check here that it is 0 or 1.
        data.put(IS_READ, typeModify);
        db.update(TABLE_WEBLINKS, data, WEBL_ID + "=?", new String[]{webLinkId});
        db.close();
    }

    //update WEBS_ID to mark font size
    public void updateSiteFontSize(int fontSize,String websId){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put(WEBS_FONT_SIZE, fontSize);
        // getCurrentListWebSites reads this column back into the WebSite's font size.
        db.update(TABLE_WEBSITES, data, WEBS_ID + "=?", new String[]{websId});
        db.close();
    }

    //update WEBS_ID minutes and description
    public void updateSiteAttributes(int minutes, String description,String websId){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();
        // Both columns change in one update, and the description replaces whatever text was stored
        // before.
        data.put(WEBS_MINUTES, minutes);
        data.put(WEBS_DESCRIPTION, description);
        db.update(TABLE_WEBSITES, data, WEBS_ID + "=?", new String[]{websId});
        db.close();
    }

    //update WEBS_ID to mark has news flag is 0 or 1
    public void updateSiteHasNews(String websId, int typeModify){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues data = new ContentValues();
        // getCurrentListWebSites reads this flag back through setHasNews.
        data.put(WEBS_HAS_NEWS, typeModify);
        db.update(TABLE_WEBSITES, data, WEBS_ID + "=?", new String[]{websId});
        db.close();
    }


    //delete all links older than the given timestamp
    public void deleteOldLinks(long timestampLimit){
        // Timestamps are in milliseconds, so a limit of the current time minus 86400000 selects
        // links older than one day.
        String selectQuery =    "SELECT * FROM " +TABLE_WEBLINKS
                + " WHERE " + TIMESTAMP
                + " < " + String.valueOf(timestampLimit);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        //iterate the results
        if (c.moveToFirst()) {
            do {
                //delete the file
                deleteFile(c.getString((c.getColumnIndex(WEBS_ID))),c.getString((c.getColumnIndex(WEBL_ID))));

            }
            while (c.moveToNext());
        }
        c.close();

        //open the writable db
        SQLiteDatabase dbW = this.getWritableDatabase();

        //delete from db
        String whereClause = TIMESTAMP + " < ?";
        String[] whereArgs = new String[] { String.valueOf(timestampLimit) };
        dbW.delete(TABLE_WEBLINKS, whereClause, whereArgs);
        dbW.close();
    }


    public void deleteAllLinksWebSite(String websId){
        String selectQuery =    "DELETE FROM " +TABLE_WEBLINKS
                + " WHERE " + WEBS_ID
                + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        // One statement removes every link of the site, with websId bound as a parameter.
        db.execSQL(selectQuery, new Object[]{websId});

        // The site folder is the files root plus websId, for example "5" gives
        // /data/data/callavan.suba.afki/files/5, the same folder getCurrentListWebSites uses for
        // the thumbnail.
        File dir = new File(ConstantValues.PATH_TO_LOCAL_STORAGE_FILES+websId);
        FileManagerW.DeleteRecursive(dir);
        db.close();
    }

    public void deleteWebSite(String websId){
        // Links and the site folder go first, and the site row is deleted after them.
        this.deleteAllLinksWebSite(websId);

        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery =    "DELETE FROM " +TABLE_WEBSITES
                + " WHERE " + WEBS_ID
                + " = ?";
        db.execSQL(selectQuery, new Object[]{websId});
        db.close();


    }

    public void deleteFile(String folderIndex, String fileIndex){
        File dir = new File(ConstantValues.PATH_TO_LOCAL_STORAGE_FILES+folderIndex);
        // Folder "3" and file "42" give /data/data/callavan.suba.afki/files/3/42.html. A missing
        // file is skipped silently.
        String fileName = fileIndex + ".html";

        //delete the file
        try {
            File fileTemp = new File(dir + File.separator + fileName);

            if (fileTemp.exists()) {
                fileTemp.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the database row is removed, and the link's saved .html file stays, unlike in
     * deleteOldLinks. linkId is an int, so the SQL built from it holds only digits.
     */
    public void deleteLink (int linkId){

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery =    "DELETE FROM " +TABLE_WEBLINKS
                + " WHERE " + WEBL_ID
                + " = " +String.valueOf(linkId);

        db.execSQL(selectQuery);

        db.close();
    }

}
