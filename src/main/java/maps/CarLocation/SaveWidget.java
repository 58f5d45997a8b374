/*
 * A home-screen widget whose button saves the device's current position to a file on external
 * storage. onUpdate wires the button to a broadcast carrying a custom action back to this
 * receiver. onReceive then requests location updates, keeps the broadcast alive with goAsync and
 * starts a 35-second timer. Whichever comes first ends the lookup: either the listener saves the
 * first non-null fix, removes updates, cancels the timer and finishes the pending result, or the
 * timer removes updates and finishes it without saving. The listener, timer and save all read
 * fields that only onReceive sets.
 */
package maps.CarLocation;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver.PendingResult;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.GregorianCalendar;

/**
 * Widget para el auto.
 */

public class SaveWidget extends AppWidgetProvider {
	// Acción del botón de nuestro widget.
	private static String ACTION_WIDGET_SAVE = "saveCar";
	private BufferedWriter buf; // Flujo de caracteres
	private Context context; // Contexto recibido
	private MyCount counter; // Timer para detener la lectura de la ubicacion
	private LocationManager locationManager; // Controlador para obtener ubicación
	private GeoPoint point; // Ubicación
	private PendingResult pending; // Mantiene viva la pulsación hasta guardar o agotar el tiempo

	// Almacena una referencia a las vistas de nuestro widget.
	private RemoteViews remoteViews;

	/**
	 * Listener para recibir los datos de posición.
	 */
	private LocationListener mLocationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (location != null) {
				// Convertir las coordenadas
				Double latitude = (location.getLatitude() * 1E6);
				Double longitude = (location.getLongitude() * 1E6);
				// Coordinates are stored as integer microdegrees, so 40.5 degrees becomes
				// 40500000, and intValue truncates any remaining fraction.
				point = new GeoPoint(latitude.intValue(), longitude.intValue());
				save();
				// Al encontrar las coordenadas se elimina el Updater
				locationManager.removeUpdates(mLocationListenerGps);
				counter.cancel();
				pending.finish();
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	/**
	 * The image at this path is deleted after each successful save, and the data path holds the
	 * saved fix.
	 */
	private final String PATHIM = Environment.getExternalStorageDirectory()
			.getPath() + "/myCar.png";
	private final String PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/loc.dat";

	/**
	 * Actualiza nuestro widget, usar cuando instalaron el widget por primera
	 * vez.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Obtenemos las vistas de nuestro widget
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);

		// Creamos un botón para el widget
		Intent active = new Intent(context, SaveWidget.class);
		active.setAction(ACTION_WIDGET_SAVE);
		// Every widget id passed in gets this same intent with request code 0.
		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context,
				0, active, 0);
		remoteViews.setOnClickPendingIntent(R.id.btnWidget,
				actionPendingIntent);

		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Si se pulso el botón
		if (intent.getAction().equals(ACTION_WIDGET_SAVE)) {
			// These values go into fields because the listener and timer callbacks run after
			// onReceive has returned.
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			this.context = context;
			// goAsync keeps this broadcast alive after onReceive returns, until finish is called
			// on the result.
			pending = goAsync();

			Criteria c = new Criteria();
			c.setAccuracy(Criteria.ACCURACY_FINE);
			c.setBearingRequired(false);
			c.setPowerRequirement(Criteria.POWER_HIGH);

			String proveedor = null;

			// GPS is used whenever it is enabled. Otherwise the best enabled provider for fine
			// accuracy at high power is chosen, and that may be null.
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				proveedor = LocationManager.GPS_PROVIDER;
			} else {
				proveedor = locationManager.getBestProvider(c, true);
			}

			// The 2500 ms and 5 m arguments are the minimum time and distance between updates.
			if (proveedor != null) {
				// Inicia un handler que lee las coordenadas X milisegundos
				locationManager.requestLocationUpdates(proveedor, 2500, 5,
						mLocationListenerGps);
			} else {
				Toast.makeText(context,
						context.getText(R.string.noDeviceConected),
						Toast.LENGTH_SHORT).show();
			}
			// Se Inicia un handler que actuara despues de cierto tiempo
			counter = new MyCount(35000, 1000);
			counter.start();
		}
		// Envia el resto de los mensajes.
		super.onReceive(context, intent);
	}

	/**
	 * Guarda la posición actual
	 */
	private void save() {
		// Obtiene la hora para usarla como respaldo.
		GregorianCalendar time = new GregorianCalendar();
		// Titulo para saber cuando se guardo el archivo.
		String dateTitle = "Last Update: " + time.get(GregorianCalendar.HOUR_OF_DAY)
				+ ":" + time.get(GregorianCalendar.MINUTE) + " - "
				+ time.get(GregorianCalendar.DAY_OF_MONTH) + "/"
				+ (time.get(GregorianCalendar.MONTH) + 1);
		// The file holds one value per line: latitude E6, longitude E6, the readable title, then
		// epoch millis with no trailing newline. The title's month adds 1 because Calendar months
		// start at 0, and minutes are not zero-padded, so 9:05 reads "9:5".
		try {
			if (point != null) {
				// Crea un archivo.
				File f = new File(PATH);
				// FileWriter truncates an existing file, so each save replaces the previous fix.
				f.createNewFile();
				// Se apunto el archivo.
				buf = new BufferedWriter(new FileWriter(PATH));
				// Se escribe la latitud.
				buf.write(String.valueOf(point.getLatitudeE6()));
				buf.newLine();
				// Se escribe la longitud.
				buf.write(String.valueOf(point.getLongitudeE6()));
				buf.newLine();
				// Fecha en String para mostrarla.
				buf.write(dateTitle);
				buf.newLine();
				// Fecha en Millis.
				buf.write(String.valueOf(time.getTimeInMillis()));
				// Cierra archivo.
				buf.close();
				// Elimina la imagen, se pondra una nueva.
				File im = new File(PATHIM);
				if (im.exists())
					im.delete();
				Toast.makeText(context,
						context.getText(R.string.locationSaved),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, context.getText(R.string.notLocation),
						Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			// This closes a writer left open by a failed write. A failure while closing is
			// ignored, so the error toast still shows.
			try {
				if (buf != null)
					buf.close();
			} catch (IOException e1) {
			}
			Toast.makeText(
					context,
					context.getText(R.string.errorSave) + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	// Temporizador: detiene la búsqueda de coordenadas si no se obtienen a
	// tiempo.
	public class MyCount extends CountDownTimer {
		// La pulsación que inició este temporizador.
		private final PendingResult pending = SaveWidget.this.pending;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// On timeout the lookup stops without saving, so the file is left unchanged and no
			// toast is shown.
			locationManager.removeUpdates(mLocationListenerGps);
			pending.finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
