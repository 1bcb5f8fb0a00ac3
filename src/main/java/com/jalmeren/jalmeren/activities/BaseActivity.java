package com.jalmeren.jalmeren.activities;

import android.app.Activity;

import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.User;

import com.jalmeren.jalmeren.managers.Utility;

import java.util.ArrayList;

/**
 * Base activity providing no-op callbacks for REST resource events, so subclasses override only
 * the ones they handle.
 */
public class BaseActivity extends Activity {
	/**
	 * Callback for a loaded resource; empty by default.
	 */
	public void loaded(RestfulResource restfulResource){
		
	}

	/**
	 * Callback for a created resource; empty by default.
	 */
	public void created(RestfulResource restfulResource){

	}
	
	/**
	 * Callback for an updated resource; empty by default.
	 */
	public void updated(RestfulResource restfulResource){

	}
	
	/**
	 * Callback for a synced resource; empty by default.
	 */
	public void synced(RestfulResource restfulResource){
		
	}
	
	/**
	 * Callback for a destroyed resource; empty by default.
	 */
	public void destroyed(RestfulResource restfulResource){
		
	}
	
	/**
	 * Callback for a loaded batch of resources; empty by default.
	 */
	public void batchLoaded(RestfulResource restfulResource,ArrayList<RestfulResource> batchObjects){
		
	}
	
	/**
	 * Callback for a created batch of resources; empty by default.
	 */
	public void batchCreated(RestfulResource restfulResource,ArrayList<RestfulResource> batchObjects){
		
	}
	
	/**
	 * Callback for an updated batch of resources; empty by default.
	 */
	public void batchUpdated(RestfulResource restfulResource,ArrayList<RestfulResource> batchObjects){
		
	}
	
	/**
	 * Callback for a destroyed batch of resources; empty by default.
	 */
	public void batchDestroyed(RestfulResource restfulResource,ArrayList<RestfulResource> batchObjects){
		
	}
	/**
	 * Callback for a resource error; empty by default.
	 */
	public void error(RestfulResource restfulResource){
		
	}
	
	/**
	 * Callback for search results; empty by default.
	 */
	public void searched(RestfulResource restfulResource, ArrayList<RestfulResource> searchResults){
		
	}
	
	/**
	 * Upgrade callback; empty by default.
	 */
	public void upgraded(){
		
	}
	
	/**
	 * Authorization callback; empty by default.
	 */
	public void authorized(RestfulResource restfulResource){

	}

	/**
	 * Authorized user service callback; empty by default.
	 */
	public void authorizedUserService(RestfulResource restfulResource){

	}
	
	/**
	 * Hook for file upload progress messages; empty by default.
	 */
	public void updateFileUploadProgressDialog( String message){
		
	}
	
	@Override
	protected void onResume() {
		// Each resume reports usage through Utility with a freshly created User, not one loaded
		// from storage. This runs for every subclass that keeps the super.onResume call.
		super.onResume();
		// update the user usage when the activity resumes
		User user = new User();
		Utility.updateUserUsage(this, user); 
	}
	
	/**
     * Callback for loaded string data; empty by default.
     */
    public void loaded(String data){
    }
}
