/*
 * Shows a map with the user's live position and a saved parking spot, and lets the user save,
 * delete, share and photograph that spot. onCreate wires the buttons and location listeners;
 * onResume clears all overlays, reloads the spot from the PATH file through whereIsCar, rereads
 * preferences and registers listeners again, which onPause unregisters. Each location update flows
 * into refrescar, which stores it in point, updates the distance text and redraws the position
 * overlay. The saved file holds four lines: latitude and longitude in millionths of a degree, a
 * title line and the save time in milliseconds, written by the save button and read by whereIsCar
 * and calcularTiempo.
 */
package maps.CarLocation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.GregorianCalendar;
import java.util.List;

public class location extends MapActivity {
	
	boolean satelite=true;
	private static final int CAMERA_PIC_REQUEST = 1337;
	
	private LocationManager locationManager; 
	private LocationListener mLocationListenerGps;
	private LocationListener mLocationListenerInit;
	/**
	 * Saved car position in millionths of a degree; null when nothing is saved or after delete,
	 * which makes the car button and sharing show a notice instead.
	 */
	private GeoPoint myCar;
	private MapOverlay myCarLocation;
	private MeOverlay myLocation;
	private MapController controller;
	private BublesManager bManager;
	/**
	 * Whether the car overlay draws its hint bubble; each new MapOverlay resets it to false, and a
	 * tap away from the marker clears it.
	 */
	public boolean mostrarBuble;
	private Dialog dialog;
	private TextView distanceText, timeText;
	private Criteria criteria;
	/**
	 * Holds the save time while elapsed time is computed; whereIsCar creates a new one on every
	 * call, so it is non-null once onCreate has run.
	 */
	private GregorianCalendar tiempo;
	private BufferedReader read;
	private SharedPreferences prefs;
	private boolean view;
	private boolean distanceView;
	private boolean timeView;
	private BufferedWriter buf = null;
	private String provider = null; 
	/**
	 * Parking record on the external storage root; its presence is what marks a spot as saved.
	 */
	private final String PATH = Environment.getExternalStorageDirectory().getPath() + "/loc.dat";
	/**
	 * Photo of the parked spot: tapping the marker captures it when absent or opens the photo
	 * screen when present, and saving a new spot deletes it.
	 */
	private final String PATHIM = Environment.getExternalStorageDirectory().getPath() + "/myCar.png";
	
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main); 
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		adView.loadAd(adRequest);
		bManager = new BublesManager();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
		map = (MapView)findViewById(R.id.mapView);
		distanceText = (TextView)findViewById(R.id.distance_text);
		timeText = (TextView)findViewById(R.id.time_text);
		controller = map.getController();
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.about);
		dialog.setTitle(getText(R.string.about) + " Gps Car Park");
		TextView text = (TextView) dialog.findViewById(R.id.textAbout);
		text.setText(getText(R.string.textAbout));
		ImageView image = (ImageView) dialog.findViewById(R.id.imageAbout);
		image.setImageResource(R.drawable.icon);
		//Verifica GPS enabled or not
		if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			alertGps();
		// Draws the saved spot and centers the map on it; onResume clears overlays and repeats
		// this, so the marker is not added twice.
		whereIsCar();
		// With false the XML defaults are written only once, so later launches keep the user's
		// choices.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		view = prefs.getBoolean(PREF_VIEW, false); 
		distanceView = prefs.getBoolean(PREF_DISTANCE_VIEW, true);
		timeView = prefs.getBoolean(PREF_TIME_VIEW, true);
		LinearLayout zoomLayout = (LinearLayout)findViewById(R.id.zoom);
		View zoomView = map.getZoomControls();
		zoomLayout.addView(zoomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		map.displayZoomControls(true);
		controller.setZoom(16);
		map.setSatellite(view);
		//His car
		Button boton = (Button)findViewById(R.id.mycar);
		boton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(myCar!=null)
					controller.animateTo(myCar);
				else
					Toast.makeText(getApplicationContext(), getText(R.string.noSaved), Toast.LENGTH_SHORT).show();
			}
		});
		//My position
		Button my = (Button)findViewById(R.id.my);
		my.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(point != null)
					controller.animateTo(point);
				else{
					Toast.makeText(getApplicationContext(), "Wait to location!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//Delete location file
		Button delete = (Button)findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(location.this);
				builder.setMessage(getText(R.string.deleteYesNo))
				.setCancelable(false)
				.setPositiveButton(getText(R.string.yes),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Deleting the file, removing the marker and nulling myCar together make
						// the app forget the spot; with no file only the in-memory state is
						// cleared.
						File file = new File(PATH);
						if(file.exists()){
							file.delete();
							Toast.makeText(getApplicationContext(), getText(R.string.delete), Toast.LENGTH_SHORT).show();
						}
						List<Overlay> listOfOverlays = map.getOverlays();
						listOfOverlays.remove(myCarLocation);
						myCar = null;
						map.invalidate();
					}
				})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				final AlertDialog alert = builder.create();
				alert.show();
			}
		});
		//Save location file
		Button guardar = (Button)findViewById(R.id.guardarLoc);
		guardar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GregorianCalendar now = new GregorianCalendar();
				// Title is hour:minute - day/month; Calendar months are zero-based, hence the +1,
				// and the fields are not zero-padded.
				String dateTitle= "Last Update: " + now.get(GregorianCalendar.HOUR_OF_DAY)+":"+now.get(GregorianCalendar.MINUTE)+" - "+now.get(GregorianCalendar.DAY_OF_MONTH)+"/"+(now.get(GregorianCalendar.MONTH)+1);
				try{
					// Saves the latest received position, not the map center; before any update
					// arrives nothing is written.
					if(point!=null){
						File file = new File(PATH);
						file.createNewFile();
						// FileWriter truncates, so each save replaces the previous record with the
						// four-line format that whereIsCar and calcularTiempo read back.
						buf = new BufferedWriter( new FileWriter(PATH));
						buf.write(String.valueOf(point.getLatitudeE6()));
						buf.newLine();
						buf.write(String.valueOf(point.getLongitudeE6()));
						buf.newLine();
						buf.write(dateTitle);
						buf.newLine();
						buf.write(String.valueOf(now.getTimeInMillis()));
						buf.close();
						// Keeps the in-memory spot equal to what was written, so the marker
						// appears without rereading the file.
						myCar = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
						List<Overlay> listOfOverlays = map.getOverlays();
						listOfOverlays.remove(myCarLocation);
						myCarLocation = new MapOverlay(myCar);
						listOfOverlays.add(myCarLocation);
						map.invalidate();
						setTitle(dateTitle);
						timeText.setText("0 " + getText(R.string.hourAnd)+" 0 "+ getText(R.string.minutes));
						distanceText.setText("0 km");
						// Set after the MapOverlay constructor, which resets this flag, so the new
						// marker shows its hint bubble.
						mostrarBuble = true;
						// Any existing photo belongs to the old spot, so it is removed and the
						// next marker tap launches the camera.
						File f = new File(PATHIM);
						if(f.exists())
							f.delete();
						Toast.makeText(getApplicationContext(), getText(R.string.locationSaved), Toast.LENGTH_SHORT).show();
					}
					else
						Toast.makeText(getApplicationContext(), getText(R.string.notLocation), Toast.LENGTH_SHORT).show();
				}catch(IOException e){
					// Closes the writer when a write fails partway, then reports the error text.
					try{ if(buf!=null) buf.close(); }catch(IOException e1){}
					Toast.makeText(getApplicationContext(), getText(R.string.errorSave)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		//Creating location listener
		mLocationListenerGps =new LocationListener(){
			// Regular listener: every non-null location goes to refrescar; provider state changes
			// are ignored.
			public void onLocationChanged(Location newLocation){
				if(newLocation!=null){
					refrescar(newLocation);
				}
			}
			public void onProviderDisabled(String provider){
			}
			public void onProviderEnabled(String provider){
			}
			public void onStatusChanged(String provider, int status, Bundle extras){
			}
		};
		//First fix: switch to the regular listener and stop this one
		mLocationListenerInit =new LocationListener(){
			// Takes the first network location, starts the regular listener on the chosen provider
			// with a 2500 ms minimum interval and 5 m minimum distance, then unregisters itself so
			// later network updates stop arriving here.
			public void onLocationChanged(Location newLocation){
				if(newLocation!=null){
						locationManager.requestLocationUpdates(provider, 2500, 5, mLocationListenerGps);
						refrescar(newLocation);
						locationManager.removeUpdates(mLocationListenerInit);		
				}
			}
			public void onProviderDisabled(String provider){
			}
			public void onProviderEnabled(String provider){
			}
			public void onStatusChanged(String provider, int status, Bundle extras){
			}
		};
		// Consulted only when GPS is off: getBestProvider with enabledOnly true returns an enabled
		// provider fitting these needs, or null.
		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setBearingRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		//Check GPS enabled
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			provider = LocationManager.GPS_PROVIDER;
		else
			provider = locationManager.getBestProvider(criteria, true);
		//If network provider enabled 
		if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2500, 5, mLocationListenerInit);
		else{
			//Otherwise use the chosen provider directly
			if(provider != null){
				locationManager.requestLocationUpdates(provider, 2500, 5, mLocationListenerGps);
				// Shows the last known position at once; refrescar does nothing when that is null.
				refrescar(locationManager.getLastKnownLocation(provider));
			}
			else{
				Toast.makeText(getApplicationContext(), getText(R.string.noDeviceConected), Toast.LENGTH_SHORT).show();
			}
		} 
	}
	public void calcularDistancia(Location l){
	}
	/**
	 * Reads the fourth line of the record and shows the time since the save; a missing file,
	 * unreadable line or zero value leaves the text unchanged.
	 */
	private void calcularTiempo(){
		File file = new File(PATH);
		if(file.exists()){
			long time = 0;
			try {
				read = new BufferedReader(new FileReader(PATH));
				read.readLine();
				read.readLine();
				read.readLine();
				time = Long.parseLong(read.readLine());
				read.close();
			} catch (Exception e) {try {
				e.printStackTrace();
				if (read != null)
					read.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			} }
			if(time==0)
				return;
			try {
				tiempo.setTimeInMillis(time);
				Log.d("hola",""+time);
				long actual = new GregorianCalendar().getTimeInMillis();
				long difference = actual - tiempo.getTimeInMillis();
				// Example: a difference of 5,400,000 ms gives horas 1 and minutos 1,800,000 /
				// 60000 = 30.
				int horas = (int)(difference/ 3600000);
				int minutos = (int)(difference%3600000)/60000;
				timeText.setText(horas+" " + getText(R.string.hourAnd)+" "+ minutos + " " +getText(R.string.minutes));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	final private String PREF_VIEW = "VIEW";
	final private String PREF_DISTANCE_VIEW = "DISTANCE_VIEW";
	final private String PREF_TIME_VIEW = "TIME_VIEW";
	private StringBuilder distance = new StringBuilder();
	private GeoPoint point;
	private MapView map;
	
	/**
	 * Turns a location into a GeoPoint in millionths of a degree, shows the distance to the saved
	 * car in km, and replaces the position overlay; null input changes nothing.
	 */
	public void refrescar(Location loc) { 
		if(loc != null){
			double latitud, longitud; 
			Location car = new Location("locationCar");
			if(myCar != null && distanceView){
				car.setLatitude(myCar.getLatitudeE6()/1e6);
				car.setLongitude(myCar.getLongitudeE6()/1e6);
			}
			// Example: latitude 40.5 becomes 40500000, then truncated to int for GeoPoint.
			latitud = loc.getLatitude()*1e6; 
			longitud = loc.getLongitude()*1e6; 
			DecimalFormat de = new DecimalFormat(); 
			de.setMaximumFractionDigits(2);	
			point = new GeoPoint((int)latitud,(int)longitud);
			// The builder is reused across updates, so it is emptied before each new value.
			distance.delete(0, distance.length());
			// Distance needs both a saved car and the distance preference, otherwise N/A;
			// distanceTo gives meters, so 1234.5 m becomes 1.2345 km and is shown with at most two
			// decimals as 1.23.
			if(myCar!=null && distanceView)  
				distance.append(de.format(loc.distanceTo(car)/1000f));
			else
				distance.append("N/A");
			distanceText.setText(distance + " Km");
			//Paint my location in map
			List<Overlay> listOfOverlays = map.getOverlays(); 
			// Removing the previous position overlay before adding the new one keeps a single
			// position marker on the map.
			listOfOverlays.remove(myLocation); 
			myLocation = new MeOverlay(this.getApplicationContext(),point); 
			listOfOverlays.add(myLocation);
			map.invalidate(); 
		}
	}
	/**
	 * Required by MapActivity; reports that no route is displayed.
	 */
	@Override
	protected boolean isRouteDisplayed() { 
		return false;
	}
	/**
	 * Offers to open the location settings; when the user returns, onResume picks providers again.
	 */
	private void alertGps(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getText(R.string.alertGps))
		.setCancelable(false)
		.setPositiveButton(getText(R.string.yes),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(settingsIntent, 0);
			}
		})
		.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Stops both listeners while the screen is hidden; onResume registers them again.
	 */
	protected void onPause() { 
		super.onPause();
		locationManager.removeUpdates(mLocationListenerGps);
		locationManager.removeUpdates(mLocationListenerInit);
	} 
	/**
	 * Loads the saved spot if the file exists: sets the title, shows elapsed time when the fourth
	 * line parses to nonzero, centers the map and adds the car marker. A bad latitude or longitude
	 * line aborts before myCar is set.
	 */
	public void whereIsCar(){
		File file = new File(this.PATH);
		tiempo = new GregorianCalendar();
		if(file.exists()){
			try {
				read = new BufferedReader(new FileReader(PATH));
				Long latitude = Long.parseLong(read.readLine());
				Long longitude = Long.parseLong(read.readLine());
				setTitle(read.readLine());
				long time = 0;
				try{
					// A missing or non-numeric fourth line leaves time at 0, so the elapsed text
					// is left untouched.
					time = Long.parseLong(read.readLine());
				}catch(Exception e){}
				if(time != 0){
					tiempo.setTimeInMillis(time);
					long actual = new GregorianCalendar().getTimeInMillis();
					long difference = actual - tiempo.getTimeInMillis();
					int horas = (int)(difference/ 3600000);
					int minutos = (int)(difference%3600000)/60000;
					timeText.setText(horas+" " + getText(R.string.hourAnd)+" "+ minutos + " " +getText(R.string.minutes));
				}
				read.close();
				myCar = new GeoPoint(latitude.intValue(), longitude.intValue());
				controller.setCenter(myCar);
				myCarLocation = new MapOverlay(myCar);
				List<Overlay> listOfOverlays = map.getOverlays();
				listOfOverlays.add(myCarLocation);
				map.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	protected void onResume() { 
		super.onResume();
		// Clearing drops both the car and position overlays, so whereIsCar and the next location
		// update add back exactly one of each.
		map.getOverlays().clear();
		whereIsCar();
		// Preferences may have changed on the settings screen while this one was hidden, so they
		// are reread on every resume.
		calcularPreferencias();
		//Check GPS enabled
		if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			provider = LocationManager.GPS_PROVIDER;
		else
			provider = locationManager.getBestProvider(criteria, true);
		//If network provider enabled 
		if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2500, 5, mLocationListenerInit);
		else{
			//Otherwise use the chosen provider directly
			if(provider != null){
				locationManager.requestLocationUpdates(provider, 2500, 5, mLocationListenerGps);
			}
			else{
				Toast.makeText(getApplicationContext(), getText(R.string.noDeviceConected), Toast.LENGTH_SHORT).show();
			}
		} 
		if(tiempo != null)
			calcularTiempo();
	} 
	/**
	 * Applies satellite mode and shows or hides the distance and time rows; INVISIBLE keeps their
	 * space in the layout.
	 */
	private void calcularPreferencias(){
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		view = prefs.getBoolean(PREF_VIEW, false);
		distanceView = prefs.getBoolean(PREF_DISTANCE_VIEW, true);
		timeView = prefs.getBoolean(PREF_TIME_VIEW, true);
		map.setSatellite(view);
		LinearLayout lDistance = (LinearLayout) findViewById(R.id.layoutDistance);
		LinearLayout lTime = (LinearLayout) findViewById(R.id.layoutTime);
		if(!distanceView) 
			lDistance.setVisibility(View.INVISIBLE);
		else
			lDistance.setVisibility(View.VISIBLE);
		if(!timeView)
			lTime.setVisibility(View.INVISIBLE);
		else
			lTime.setVisibility(View.VISIBLE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	/**
	 * Handles about, share and quit; any other item goes to the superclass and its result is
	 * returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		boolean resultado=true;
		switch (item.getItemId()) {
		case R.id.about:
			dialog.show();
			break;
		case R.id.share:
			shareFacebook();
			break;
		case R.id.quit:
			System.exit(0);
			break;
		default:
			resultado=super.onOptionsItemSelected(item);
			break;
		}
		return resultado;
	}
	/**
	 * Sends the saved spot as plain text with a map query link in degrees (millionths divided by
	 * 1e6); without a saved spot only a notice appears.
	 */
	private void shareFacebook(){
		if(myCar == null){
			Toast.makeText(getApplicationContext(), getText(R.string.noSaved), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent myIntent=new Intent(android.content.Intent.ACTION_SEND);
		myIntent.setType("text/plain");
		String shareText="My car is in "+"http://maps.google.com/maps?q=" + (myCar.getLatitudeE6()/1e6)+",+"+(myCar.getLongitudeE6()/1e6);
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareText);
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Gps Car Park:");
		startActivity(Intent.createChooser(myIntent, "Share via"));
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Marker for the saved car: draws the car icon with its bottom center on the spot, optionally
	 * a hint bubble above it, and reacts to taps near it.
	 */
	class MapOverlay extends Overlay{
		public static final int DISTANCE_BUBBLE=15;
		public static final int TYPE_BUBBLE_OFF=2;
		public static final int TYPE_BUBBLE=1;
		public static final int SIZE_SELECTOR_BUBBLE=10;
		public static final int PADDING_X = 10;
		public static final int PADDING_Y = 8;
		public static final int RADIUS_BUBBLES = 5;
		public Bitmap bmp;
		private GeoPoint geopoint;
		public MapOverlay(GeoPoint geo){
			geopoint=geo;
			mostrarBuble = false;
		}
		@Override
		public boolean onTap(GeoPoint p,MapView mapView){
			boolean resultado=false;
			Point pointTap = mapView.getProjection().toPixels(p, null);
			Point pointMap = mapView.getProjection().toPixels(geopoint, null);
			// A tap counts when it is within 30 pixels of the marker on both the x and y axis.
			if((Math.abs(pointTap.x-pointMap.x)<=30)&&(Math.abs(pointMap.y-pointTap.y)<=30)){
				File f = new File(PATHIM);
				if(!f.exists()){
					Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
					// The camera is asked to write the picture straight to PATHIM.
					startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
					
				}else{
					Intent intent = new Intent();
	        		intent.setClass(location.this, Photo.class);
	        		startActivity(intent);
				}
				resultado=true;
			} 
			else
				mostrarBuble = false;
			return resultado;
		}
		public boolean draw(Canvas canvas,MapView mapView,boolean shadow,long when){
			super.draw(canvas,mapView, shadow); 
			Point screenPts = new Point();
			// Projects myCar to screen pixels for the icon position.
			mapView.getProjection().toPixels(myCar, screenPts); 
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mycar); 
			int x = bmp.getWidth() / 2; 
			int y = bmp.getHeight(); 
			if(mostrarBuble)
				drawBubble(canvas,mapView,shadow); 
			// Offsetting by half the width and the full height puts the icon's bottom center on
			// the spot.
			canvas.drawBitmap(bmp, screenPts.x - x, screenPts.y - y, null);
			return true;
		}
		public int getWidthText(){
			// Width of the hint text in the bubble's text paint, used to size the box and center
			// the text.
			return (int) bManager.textPaint.measureText(String.valueOf(getText(R.string.touchPhoto)));
		}
		public int getHeightText(){
			// Paint ascent is negative, so descent minus ascent is the full line height.
			return (int) bManager.textPaint.descent() - (int) bManager.textPaint.ascent();
		}
		public void drawBubble(Canvas canvas,MapView mapView,boolean shadow){
			Point p = new Point();
			mapView.getProjection().toPixels(geopoint, p);
			int wBox=getWidthText()+PADDING_X*2;
			// Example: text 100 by 20 px gives a 120 by 36 box; with the spot at (200,300) and a
			// 40 px icon, offsetX is 140 and offsetY is 300-36-40-15 = 209.
			int hBox=getHeightText()+PADDING_Y*2;
			RectF boxRect=new RectF(0,0,wBox,hBox);
			int offsetX=p.x-wBox/2;
			int offsetY=p.y-hBox-bmp.getHeight()-DISTANCE_BUBBLE;
			boxRect.offset(offsetX, offsetY);		
			Path pathBubble=new Path();
			pathBubble.addRoundRect(boxRect, RADIUS_BUBBLES,RADIUS_BUBBLES, Path.Direction.CCW);
			//selector of bubbles 
			pathBubble.moveTo(wBox/2+offsetX-SIZE_SELECTOR_BUBBLE/2, offsetY+hBox);
			// The three points form a downward triangle under the box center; in the example it
			// runs from (195,245) to its tip at (200,255) and back to (205,245), pointing at the
			// car.
			pathBubble.lineTo(wBox/2+offsetX, offsetY+hBox+SIZE_SELECTOR_BUBBLE);
			pathBubble.lineTo(wBox/2+offsetX+SIZE_SELECTOR_BUBBLE/2, offsetY+hBox);
			//draw border of bubbles
			canvas.drawPath(pathBubble, bManager.borderPaint);
			//draw inner part of bubble
			canvas.drawPath(pathBubble, bManager.innerPaint);
			//draw text of bubble
			canvas.drawText(String.valueOf(getText(R.string.touchPhoto)),
					p.x-(getWidthText()/2), 
					p.y-bManager.textPaint.ascent()-bmp.getHeight()-hBox+PADDING_Y-DISTANCE_BUBBLE,
					bManager.textPaint);  
		}
	}
}
