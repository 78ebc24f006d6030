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
		// Keeps the event's own array; no copy is made, so later writes to that array show up
		// here.
		this.values = event.values;
		this.maxRange = event.sensor.getMaximumRange();
	}
}
