/*
 * Turns orientation-sensor events into compass heading callbacks. start registers the listener at
 * UI rate, stop unregisters it, and setOnOrientationListener picks who hears about a change. A
 * callback fires only when the heading differs from the previous reading by more than one degree.
 */
package cn.rentevio.finder.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The compass heading from the orientation sensor, reported when it turns by more than a degree.
 */
public class MyOrientationListener implements SensorEventListener {
	private SensorManager sensorManager;
	private OnOrientationListener onOrientationListener;
	/**
	 * Starts at 0, so the first reading above 1 degree is always reported.
	 */
	private float lastX;

	public MyOrientationListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Does nothing on devices without an orientation sensor, so no callbacks ever arrive there.
	 */
	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * Call this when the screen pauses, since a registered listener keeps receiving events.
	 */
	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[DATA_X] (index 0) is the heading in degrees from 0 to 360. Crossing north, for
		// example from 359 to 1, gives a difference of 358 and is reported.
		float x = event.values[SensorManager.DATA_X];
		if (Math.abs(x - lastX) > 1.0 && onOrientationListener != null) {
			onOrientationListener.onOrientationChanged(x);
		}
		// This updates on every event, not just reported ones, so slow turns can go unreported.
		// With readings 0.5, 1.2 and 1.9, each step is under 1 degree and nothing is reported,
		// even though the total turn is 1.9.
		lastX = x;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
		this.onOrientationListener = onOrientationListener;
	}

	public interface OnOrientationListener {
		void onOrientationChanged(float x);
	}
}
