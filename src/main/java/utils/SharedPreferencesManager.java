/*
 * Reads and writes single values in two preference stores through a context given at construction.
 * Strings and booleans go to the default preferences file, while integers and longs go to a
 * private file named APP_SETTINGS, so the same key name used with two types refers to separate
 * files. Each setter commits synchronously before it returns.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesManager{
	
	private Context mContext;
	
	public SharedPreferencesManager(Context ctx){
		mContext=ctx;
	}
	
	private static final String APP_SETTINGS = "APP_SETTINGS";
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
	}
	
    /**
     * Strings, like booleans, are read and written in the default preferences file, where the
     * settings screen keeps them.
     */
    public  String getStringValue(String valueKey, String defValue) {  
        SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(mContext);
        return sp.getString(valueKey, defValue); 
    }
 
    public void setStringValue(String valueKey, String newValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putString(valueKey, newValue);
        // commit writes to disk on the calling thread and returns a success flag, which is not
        // checked here.
        editor.commit();
    }
    
    public  int getIntegerValue(String valueKey, int defVal) {  
        SharedPreferences sp =  getSharedPreferences(mContext);
        return sp.getInt(valueKey, defVal);
    }
 
    public void setIntegerValue(String valueKey, Integer newValue) {
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        // putInt unboxes newValue, so a null Integer throws NullPointerException, and the same
        // holds for setLongValue and setBooleanValue.
        editor.putInt(valueKey, newValue);
        editor.commit();
    } 
  
    public long getLongValue(String valueKey) {  
        SharedPreferences sp =  getSharedPreferences(mContext);
        // This getter takes no default, so a missing key reads as 0.
        return sp.getLong(valueKey, 0);
    }
  
    public void setLongValue(String valueKey, Long newValue) {
        SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
        editor.putLong(valueKey, newValue);
        editor.commit();
    } 
    
    public boolean getBooleanValue(String valueKey, Boolean defaultValue) {  
        SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(mContext);
        return sp.getBoolean(valueKey,defaultValue);
    }

    public void setBooleanValue(String valueKey, Boolean newValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(valueKey, newValue);
        editor.commit();
    }    
}
