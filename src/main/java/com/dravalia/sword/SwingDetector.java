/*
 * Turns accelerometer events into swing and hit callbacks. Each event's magnitude in g passes
 * through a MovingAverage filter into a six-slot history. A swing starts when the newest value
 * beats the one five events older by sensitivity and also exceeds threshold. It ends with a hit
 * once that rise drops below sensitivity.
 */
package com.dravalia.sword;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public final class SwingDetector {
	private final String tag = "SwordSensor";
	
	private final boolean paused = false;
	
	private final boolean calibrated = false;
	
	boolean swinging = false;
	/**
	 * Index 0 holds the newest value and index 5 the one five events older; slots start at 1, the
	 * magnitude in g of gravity alone.
	 */
	double accelerationHistory[] = {1,1,1,1,1,1};
	
	// Accelerometer Values:
	private double thresholdBase = 1.65f;
	/**
	 * Each base is the value at level 50, so threshold spans 1.1 to 2.2 and sensitivity 0.1 to
	 * 0.3.
	 */
	private double thresholdStep = 0.55f;
	private double sensitivityBase = 0.2f;
	private double sensitivityStep = 0.1f;
	
	private BounceSuppressionLevel defaultLevel = BounceSuppressionLevel.LOW;
	private int lowWindowSize = 3;
	private int mediumWindowSize = 7;
	private int highWindowSize = 12;
	
	// Accelerometer Settings: 
	private int sensitivityLevel = 50;
	private int thresholdLevel = 50;
	MovingAverage filter;
	private int averagingWindowSize;
	/**
	 * These equal levelToValue at level 50, matching the default levels, so no setter call is
	 * needed before start().
	 */
	double sensitivity = sensitivityBase;
	double threshold = thresholdBase;
	private BounceSuppressionLevel bounceSuppressionLevel;
	
	// Accelerometer:
	private SensorManager sensorManager;
	private Sensor sensor;
    private List<Sensor> sensors;
	
	// Listeners:
	SwingListener listener = null;
	
    // Maps a 0..100 level (clamped) onto a value around the given base.
    private static double levelToValue(int level, double base, double step) {
        // Higher levels give lower values: with base 1.65 and step 0.55, level 0 gives 2.2, 50
        // gives 1.65 and 100 gives 1.1.
        if (level > 100) level = 100;
        if (level < 0) level = 0;
        return (base - step) + ((100 - level) * step / 50);
    }
    
    private void recreateFilter() {
        // A new filter drops all earlier samples, so smoothing restarts after each window change.
        filter = new MovingAverage(averagingWindowSize);
    }
    
    private void setAveragingWindowSize(int value) {
        averagingWindowSize = value;
        recreateFilter();
    }
    
    
	// Constructor:
	public SwingDetector(Context c) {
		// Setup Sensor Manager:
		sensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
		sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// With no accelerometer listed, sensor stays null.
		if (sensors.size() > 0) sensor = sensors.get(0);	
       	
        // Set Moving Average Window Size:
        setBounceSuppressionLevel(defaultLevel);
    	recreateFilter();
		
	}
	
	// Getters:
    public final int getThresholdLevel() { return thresholdLevel; }
    public final BounceSuppressionLevel getBounceSuppressionLevel() { return bounceSuppressionLevel; }
    public final int getSensitivityLevel() { return sensitivityLevel; }

	// Setters:
    public final void setThresholdLevel(int level) {
        // The level is stored unclamped while threshold uses the clamped value.
        thresholdLevel = level;
        threshold = levelToValue(level, thresholdBase, thresholdStep);
    }

    public final void setBounceSuppressionLevel(BounceSuppressionLevel value) {
    	// value must be non-null, since toString is called on it.
    	String DESCRIPTION = "setBounceSuppressionLevel: " + value.toString();
        bounceSuppressionLevel = value;
        if (bounceSuppressionLevel == BounceSuppressionLevel.HIGH) {
            setAveragingWindowSize(highWindowSize);
        } else if (bounceSuppressionLevel == BounceSuppressionLevel.MEDIUM) {
            setAveragingWindowSize(mediumWindowSize);
        } else {
            setAveragingWindowSize(lowWindowSize);
        }
    }

    public final void setSensitivityLevel(int level) {
        sensitivityLevel = level; 
        sensitivity = levelToValue(level, sensitivityBase, sensitivityStep);
    }
	
	// Methods:
	public final void start() {
        // onSensorChanged then runs on each accelerometer event until stop().
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	public final void stop() {
		sensorManager.unregisterListener(sensorListener);	
	}
	
	// Accelerometer Listening:
	private final SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public final void onAccuracyChanged(Sensor sensor, int accuracy) {}
		
		@Override
        public final void onSensorChanged(SensorEvent event) {
			// Instantaneous History:  
			accelerationHistory[5] = accelerationHistory[4];
			accelerationHistory[4] = accelerationHistory[3];
			accelerationHistory[3] = accelerationHistory[2];
			accelerationHistory[2] = accelerationHistory[1];
			accelerationHistory[1] = accelerationHistory[0];
			// Computes sqrt((x/G)^2 + (y/G)^2 + (z/G)^2); a resting device gives about 1.
			accelerationHistory[0] = Math.pow(event.values[0]/SensorManager.GRAVITY_EARTH, 2.0);
			accelerationHistory[0] += Math.pow(event.values[1]/SensorManager.GRAVITY_EARTH, 2.0);
			accelerationHistory[0] += Math.pow(event.values[2]/SensorManager.GRAVITY_EARTH, 2.0);
			accelerationHistory[0] = Math.sqrt(accelerationHistory[0]);
			
            // Averaging History:  
			accelerationHistory[0] = filter.addSample(accelerationHistory[0]);
          	
            // Moving Average History:
          	final double movingAveDelta = accelerationHistory[0] - accelerationHistory[5];
          	
          	// With defaults, if index 5 is 1.0 and the newest is 1.8, delta 0.8 ≥ 0.2 and 1.8 >
          	// 1.65 fire onSwing(1.8); swinging blocks repeats until a hit.
          	if (swinging ==  false &&  (movingAveDelta >= sensitivity && accelerationHistory[0] > threshold)){
          		swinging = true;
          		float swordSpeed = (float) accelerationHistory[0];
          		// Swing:
          		if (listener != null){  
          			// listener is assigned directly; callbacks are skipped while it is null.
          			listener.onSwing(swordSpeed);
          		}
          	}
          	// Can't fire in the event that started the swing, since its delta was at least
          	// sensitivity; onHit reports the value from five events earlier.
          	if (swinging ==  true  && movingAveDelta < sensitivity) {
          		swinging = false;
          		float swordSpeed = (float) accelerationHistory[5];
          		// Hit:
          		if  (listener != null){
          			listener.onHit(swordSpeed);
          	}
          	}
          	
          	
        }
	};
    
}
