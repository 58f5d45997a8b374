package maps.CarLocation;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Tab container holding the map screen and the settings screen.
 */
public class main extends TabActivity {
	private TabHost mTabHost;
	private Resources mResources;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.ini);
	    mTabHost = getTabHost();
	    mResources = getResources();	    

	    addTab1();
	    addTab2();	  
	  }

	private void addTab1(){
		// The first tab hosts the location map activity.
		Intent mapaSat = new Intent(this, location.class);
		TabHost.TabSpec specSat = mTabHost.newTabSpec("Map");
		specSat.setContent(mapaSat);
		specSat.setIndicator("Map", mResources.getDrawable(R.drawable.map_ico));
		mTabHost.addTab(specSat);
		}	  
	
	private void addTab2(){
	    Intent preferences = new Intent(this, preferences.class);
	    // The tag "Mapas" differs from the visible label "Settings"; the tag only identifies the
	    // tab inside the TabHost.
	    TabHost.TabSpec specMap = mTabHost.newTabSpec("Mapas");
	    specMap.setIndicator("Settings", mResources.getDrawable(R.drawable.preferences));
	    specMap.setContent(preferences);
	    mTabHost.addTab(specMap);
	  }	
	
	protected void onResume() { 
		super.onResume();
	} 
	protected void onPause() { 
		super.onPause();
	} 


}
