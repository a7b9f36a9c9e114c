package com.telbenex.launcher.database;

import android.content.ContentResolver;
import android.os.Bundle;
import android.text.TextUtils;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.database.entity.BaseEntity;

import java.util.ArrayList;

/** 
 * @Description: <Record Data Provider>
 */ 
public class RecordProvider {

	/**
	 * The holder class defers creating the instance until getInstance is first called, and class
	 * initialization guarantees it is created only once.
	 */
	private static class SingletonHolder {
		private static RecordProvider instance = new RecordProvider();	
	}
	
	public static RecordProvider getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * Query list of <T> in database
	 * 
	 * @param entity - T
	 * @return - list of records
	 */
    public <T extends BaseEntity> ArrayList<T> query(T entity) {
    	ArrayList<String> stringArrays;
    	Bundle extX = new Bundle();
    	extX.putString("param_content_values", entity.getContentValues());
    	// A fetch count of -1 means no limit is sent, so the key is left out of the bundle
    	// entirely.
    	if(entity.getFetchCount() != -1)
    		extX.putInt("param_fetch_count", entity.getFetchCount());
    	if(!TextUtils.isEmpty(entity.getOrderBy()))
    		extX.putString("param_orderby", entity.getOrderBy());
    	// The table name travels as the call's arg string. The provider answers with a "result"
    	// string list holding one serialized record per entry.
    	stringArrays = callForStringList("find", entity.getTableName(), extX);
    	ArrayList<T> result = new ArrayList<T>();
    	for (String s : stringArrays) {
    		// Entries that parseRecord turns into null are dropped, so the returned list can be
    		// shorter than the provider's list.
    		T _instance = (T) entity.parseRecord(s);
			if(null != _instance)
				result.add(_instance);
		}
		return result;
    }
 
    /**
     * Call function of LauncherProvider that return ArrayList<String>
     * @param method - the function to be called
     * @param arg - argument
     * @param extra - extra argument represent by Bundle
     * @return instance of ArrayList<String>
     */
    private ArrayList<String> callForStringList(
            String method, String arg, Bundle extra) {
        return call(method, arg, extra).getStringArrayList("result");
    }

    /**
     * Every operation goes through ContentResolver.call on LauncherProvider's content URI, using
     * the application's resolver so callers need no Context.
     */
    private Bundle call(String method, String arg, Bundle extra) {
        ContentResolver cr = LauncherApplication.getInstance().getContentResolver();
        return cr.call(LauncherProvider.getContentUri(), method, arg, extra);
    }    

    /**
     * Delete records by entity
     * 
     * @param entity - entity record
     * @return true if operate succeeded else false
     */
    public <T extends BaseEntity> boolean delete(T entity) {
    	boolean result = false;
    	Bundle extX = new Bundle();
    	extX.putString("param_content_values", entity.getContentValues());
    	result = call("delete", entity.getTableName(), extX).getBoolean("result");
		return result;
    }
    
    /**
     * 	Insert entity record
     * 
     * @param entity - the record to be inserted
     * @return the value returned by the provider
     */
    public <T extends BaseEntity> long insert(T entity) {
    	long result = -1l;
    	Bundle extX = new Bundle();
    	extX.putString("param_content_values", entity.getContentValues());
    	// Bundle.getLong yields 0 when "result" is absent, so callers cannot tell a missing result
    	// from an id of 0.
    	result = call("add", entity.getTableName(), extX).getLong("result");
    	return result;
    }
    
    /**
     * 	Update entity record to database
     * 
     * @param entity - the record to be updated
     * @return true of false
     */
    public <T extends BaseEntity> boolean update(T entity) {
    	boolean result = false;
    	Bundle extX = new Bundle();
    	// Only update identifies the row by the entity id. Delete and insert send just the content
    	// values.
    	extX.putLong("param_id", entity.getId());
    	extX.putString("param_content_values", entity.getContentValues());
    	result = call("update", entity.getTableName(), extX).getBoolean("result");
    	return result;
    }
	
}
