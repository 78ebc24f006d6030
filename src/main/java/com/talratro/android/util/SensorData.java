package com.talratro.android.util;

import android.hardware.SensorEvent;

/**
 * This class represents Sensor Data.
 * Content: Timestamp, {x,y,z} coordinates in float array and maximum range  
 */
public class SensorData {
	// store timestamp
	public long timestamp = 0;
	// store (x;y;z)-values
	public float[] values = null;
	// store maximum sensor range 
	public float maxRange = 0.0f;
	
	public SensorData(){
		this.values = new float[3]; // every sensor has its own array
	}
	
	public SensorData(final SensorEvent event){
		this.timestamp = event.timestamp;
		// A copy, since the platform reuses the event and its array for later readings.
		this.values = event.values.clone();
		this.maxRange = event.sensor.getMaximumRange();
	}
}
