/*
 * Hosts two tabs, one running the location map activity and one the preferences screen; onCreate
 * sets the tab layout and adds them in that order, so the map tab is first.
 */
package maps.CarLocation;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

public class main extends TabActivity {
	private TabHost mTabHost;
	private Resources mResources;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.ini);
	    mTabHost = getTabHost();
	    mResources = getResources();	    

	    addMapTab();
	    addSettingsTab();	  
	  }

	/**
	 * Each tab runs its activity from an Intent; the tag identifies the tab, while the indicator
	 * supplies the visible label and icon.
	 */
	private void addMapTab(){
		Intent map = new Intent(this, location.class);
		TabHost.TabSpec specMap = mTabHost.newTabSpec("Map");
		specMap.setContent(map);
		specMap.setIndicator("Map", mResources.getDrawable(R.drawable.map_ico));
		mTabHost.addTab(specMap);
		}	  
	
	private void addSettingsTab(){
	    Intent preferences = new Intent(this, preferences.class);
	    TabHost.TabSpec specSettings = mTabHost.newTabSpec("Mapas");
	    specSettings.setIndicator("Settings", mResources.getDrawable(R.drawable.preferences));
	    specSettings.setContent(preferences);
	    mTabHost.addTab(specSettings);
	  }	
	
	protected void onResume() { 
		super.onResume();
	} 
	protected void onPause() { 
		super.onPause();
	} 


}
