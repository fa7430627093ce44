/*
 * Reads and writes single values in the private shared preferences file named "sp". Getters given
 * a null context return a fixed fallback without reading; setters and remove2 write through
 * commit(), which saves synchronously before returning, and need a non-null context.
 */
package app.util2;

import android.content.Context;

import java.util.Set;

public class PrefsUtil {
	/**
	 * Needs a non-null context; returns null when the key is absent.
	 */
	public static String getString2(Context context, String name){
    	return context.getSharedPreferences("sp",Context.MODE_PRIVATE)
    			.getString(name, null);
    }
    
    public static Set<String> getStringSet2(Context context, String name) {
		if (context ==null)
			return null;
		return context.getSharedPreferences("sp", Context.MODE_PRIVATE).getStringSet(name, null);
	}
    
    /**
     * A key stored with another type makes SharedPreferences throw ClassCastException instead of
     * returning the default.
     */
    public static boolean getBoolean2(Context context,String name){
    	if (context==null)
    		return false;
    	else
   	 		return context.getSharedPreferences("sp",Context.MODE_PRIVATE)
   					.getBoolean(name, false);
    }
    
    /**
     * defaultVal applies only when the key is missing; a null context returns false whatever
     * defaultVal is.
     */
    public static boolean getBooleanOrDefault(Context context,String name,boolean defaultVal){
    	if (context==null)
    		return false;
    	else
   	 		return context.getSharedPreferences("sp",Context.MODE_PRIVATE)
   					.getBoolean(name, defaultVal);
    }
    
    public static float getFloat2(Context context,String name){
    	if (context==null)
    		return 0;
    	else
   	 		return context.getSharedPreferences("sp",Context.MODE_PRIVATE)
   					.getFloat(name, 0);
    }
    
    /**
     * A missing key and a null context both give 0.
     */
    public static int getInt2(Context context,String name){
    	if (context==null)
    		return 0;
    	else
   	 		return context.getSharedPreferences("sp",Context.MODE_PRIVATE)
   					.getInt(name, 0);
    }
    
	/**
	 * Likewise, a null context gives 0, not defaultVal.
	 */
	public static int getIntOrDefault(Context context, String name, int defaultVal) {
		if (context == null)
			return 0;
		else
			return context.getSharedPreferences("sp", Context.MODE_PRIVATE)
				.getInt(name, defaultVal);
	}
	
    public static long getLong2(Context context,String name){
    	if (context==null){
    		return 0;
    	}else{
    		return context.getSharedPreferences("sp",Context.MODE_PRIVATE)
   					.getLong(name, 0);
    	}
    }
    
    public static void remove2(Context context,String name){
    	context.getSharedPreferences("sp",Context.MODE_PRIVATE)
    					.edit().remove(name).commit();
    }
    
    public static void putFloat2(Context ctx, String name, float val) {
		ctx.getSharedPreferences("sp", Context.MODE_PRIVATE)
				.edit().putFloat(name, val).commit();
	}
    
    public static void putInt2(Context ctx, String name, int val) {
		ctx.getSharedPreferences("sp", Context.MODE_PRIVATE)
				.edit().putInt(name, val).commit();
	}
    
    public static void putLong2(Context ctx, String name, long val) {
		ctx.getSharedPreferences("sp", Context.MODE_PRIVATE)
				.edit().putLong(name, val).commit();
	}
    
    public static void putString2(Context ctx, String name, String val) {
    	ctx.getSharedPreferences("sp", Context.MODE_PRIVATE).edit()
				.putString(name, val).commit();
	}
    
    public static void putBoolean2(Context ctx, String name, boolean val) {
    	ctx.getSharedPreferences("sp", Context.MODE_PRIVATE).edit().putBoolean(name, val).commit();
	}
}
