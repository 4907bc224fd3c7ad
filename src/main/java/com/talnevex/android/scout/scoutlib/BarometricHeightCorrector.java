/*
 * Combines barometer readings with GPS positions to give a height that follows pressure changes
 * but stays anchored to GPS. onPressure turns each pressure reading into a height with the
 * standard-atmosphere formula and adds correctionOffset. onGpsLocation stores each position in a
 * ten-slot ring buffer. When the position and its recent history pass the satellite, accuracy, age
 * and spread checks, it sets a new targetOffset between GPS and barometric height. Both callbacks
 * then move correctionOffset toward that target along a cosine curve, so the corrected height
 * glides instead of jumping, and optional logging writes a pressure table and three GPX tracks
 * between startLogging and stopLogging.
 */
package com.talnevex.android.scout.scoutlib;

import android.location.Location;

public class BarometricHeightCorrector
{
	private double rawPressure;
	private double filteredPressure;

	private double rawHeight;
	private double filteredHeight;
	private double correctedHeight;

	/**
	 * -1 means no filtered value exists yet; the smoothing branch in onPressure tests for a value
	 * above 0, so the first reading passes through unfiltered.
	 */
	private double lastFilteredPressure = -1;
	private boolean filterEnabled = false;
	private boolean correctionEnabled = true;
	private boolean initialized = false;
	/**
	 * Metres added to the barometric height; stays 0 until the first accepted GPS position sets it
	 * equal to targetOffset.
	 */
	private double correctionOffset = 0;

	/**
	 * Standard sea-level pressure; readings passed to onPressure must use the same unit for
	 * pressureToHeight to return metres.
	 */
	private double seaLevelPressure = 1013.25;

	private double gpsHeight = 0;
	private boolean gpsHasHeight = false;
	private int satelliteCount = 0;
	private double horizontalAccuracy = -1;
	/**
	 * A position is rejected when fewer satellites than this were recorded, both for the current
	 * position and for every entry in the checked history.
	 */
	private int minSatellites = 6;

	private double targetOffset = 0;
	/**
	 * Added to correctionProgress on each updateCorrectionOffset call, so a blend from 0 to 1
	 * takes 500 calls, counting pressure readings and GPS positions together.
	 */
	private double correctionRate = 0.002;
	private double correctionProgress = 0;
	private double correctionStep = 0;

	/**
	 * Metres, used three ways: a history average is adopted only within this distance of the
	 * current GPS height; the corrected height must differ from GPS by at least this before a
	 * retarget; and a target jump of more than twice this (50) restarts the blend.
	 */
	private double maxGpsVerticalOffset = 25;
	/**
	 * Metres; limits both a position's reported accuracy and how far an older history entry may
	 * lie from the newest one and still count in the average.
	 */
	private double maxGpsHorizontalAccuracy = 15;

	private final int historySize = 10;
	/**
	 * Ring buffer of recent positions: historyIndex is the slot the next position overwrites, so
	 * the newest sits at historyIndex - 1, wrapped. Every slot is created up front with visited
	 * false.
	 */
	private MapPoint[] history;
	private int historyIndex = 0;
	// will check only "historyCheckCount" of the last entries
	private int historyCheckCount = 5;
	/**
	 * Largest allowed age of a checked entry relative to the newest one, in the units of the
	 * timestamps given to onGpsLocation.
	 */
	private long maxTimeDelta = 30000;

	private boolean logEnabled = false;
	private TimedLogWriter debugLog = null;
	private TimedLogWriter pressureLog = null;
	private GpxTrackWriter gpsGpx = null;
	private GpxTrackWriter rawGpx = null;
	private GpxTrackWriter correctedGpx = null;
	private String directory = null;
	private String fileName = null;

	public BarometricHeightCorrector()
	{
		history = new MapPoint[historySize];
		for (int i = 0; i < historySize; i++)
			history[i] = new MapPoint(this);
		historyIndex = 0;
	}

	/**
	 * Cosine ease from 1 down to 0 with x clamped to [0, 1]: amplitude(0) = 1, amplitude(0.5) =
	 * 0.5, amplitude(1) = 0, and inputs outside the range stay at the ends.
	 */
	private double amplitude(double x)
	{
		if (x < 0.0)
		{
			x = 0.0;
		}
		if (x > 1.0)
		{
			x = 1.0;
		}
		return (1.0 + Math.cos(x * Math.PI)) * 0.5;
	}

	/**
	 * The corrected height uses whatever correctionOffset holds at call time, which is why
	 * onPressure advances the offset before calling this.
	 */
	private void updateHeights()
	{
		rawHeight = heightFromPressure(rawPressure);
		filteredHeight = heightFromPressure(filteredPressure);
		correctedHeight = filteredHeight + correctionOffset;
	}

	/**
	 * Sets the target from the latest GPS height and the last filtered barometric height, then
	 * decides how much of the running blend to keep. A finished blend (progress 1) or a target
	 * that moved more than 2 × maxGpsVerticalOffset restarts at 0, while a smaller move keeps a
	 * tenth of the progress. The first call snaps the offset straight to the target with progress
	 * 1, which makes correctionStep 0.
	 */
	private void updateTargetOffset()
	{
		double old = targetOffset;
		targetOffset = gpsHeight - filteredHeight;

		if (correctionProgress >= 1.0)
		{
			correctionProgress = 0.0;
		} else
		{
			if (Math.abs(old - targetOffset) > 2.0 * maxGpsVerticalOffset)
				correctionProgress = 0.0;
			else
				correctionProgress *= 0.1;
		}

		if (!initialized)
		{
			initialized = true;
			correctionOffset = targetOffset;
			correctionProgress = 1.0;
		}

		// The full distance still to cover; updateCorrectionOffset subtracts a shrinking share of
		// it from the target.
		correctionStep = targetOffset - correctionOffset;

		if (debugLog != null && logEnabled)
		{
			debugLog.writeTimedLine("targetCorrectionOffset changed");
		}
	}

	/**
	 * Advances the blend by one step, for example offset 10 and target 20 give step 10, so
	 * progress 0.5 yields 20 − 10 × 0.5 = 15 and progress 1 yields 20. Returns at once when the
	 * offset already equals the target, which also covers the state before initialization, when
	 * both are 0.
	 */
	private void updateCorrectionOffset()
	{
		if (!correctionEnabled)
			return;

		if (correctionOffset == targetOffset)
		{
			return;
		} else
		{
			if (debugLog != null && logEnabled)
			{
				debugLog.writeTimedLine("updateCorrectionOffset " + correctionOffset + "     " + targetOffset);
			}

			correctionProgress += correctionRate;
			if (correctionProgress > 1.0)
			{
				correctionProgress = 1.0;
			}

			correctionOffset = targetOffset - correctionStep * amplitude(correctionProgress);
		}
	}

	/**
	 * Walks the newest historyCheckCount entries backwards and marks the history invalid at the
	 * first slot that was never filled, has no height, has too few satellites or is older than
	 * maxTimeDelta. With historyIndex 0 it checks slots 9, 8, 7, 6 and 5. Qualifying heights of
	 * 500, 502 and 504 average 502, which replaces gpsHeight only if every step passed and the
	 * current height is within 25, for example 510.
	 */
	private boolean checkHistory()
	{
		int start = historyIndex - 1;
		if (start < 0)
			start += historySize;

		double c_latitude = history[start].latitude;
		double c_longitude = history[start].longitude;

		if (debugLog != null && logEnabled)
		{
			debugLog.writeTimedLine("checkHistory:");
		}

		double sum = 0;
		int count = 0;

		boolean validHistory = true;
		boolean validHeight = true;
		boolean validSatellite = true;

		for (int i = 0; i < historyCheckCount; ++i)
		{
			int current = start - i;
			if (current < 0)
				current += historySize;

			if (!history[current].visited)
			{
				validHistory = false;
				if (debugLog != null && logEnabled)
				{
					debugLog.writeTimedLine("checkHistory: position not valid");
				}
				break;
			}

			if (!history[current].selected)
			{
				validHeight = false;
				validHistory = false;
				if (debugLog != null && logEnabled)
				{
					debugLog.writeTimedLine("checkHistory: no GPS height");
				}
				break;
			}

			// if num satellites < minGpsSatellites we have to stop here
			if (history[current].index < minSatellites)
			{
				validSatellite = false;
				validHistory = false;
				if (debugLog != null && logEnabled)
				{
					debugLog.writeTimedLine("checkHistory: num satellites < minGpsSatellites");
				}
				break;
			}

			// Age relative to the newest entry; the newest entry itself gives 0.
			long dt = history[start].timestamp - history[current].timestamp;

			if (dt > maxTimeDelta)
			{
				validHistory = false;
				if (debugLog != null && logEnabled)
				{
					debugLog.writeTimedLine("checkHistory: timelap to big");
				}
				break;
			}

			// Only accurate entries close to the newest position enter the average; the newest
			// entry is 0 m from itself, so it counts whenever its accuracy is under the limit.
			if (history[current].distance < maxGpsHorizontalAccuracy
					&& history[current].index >= minSatellites
					&& history[current].visited == true)
			{
				double dlat = history[current].latitude;
				double dlon = history[current].longitude;
				float[] results = new float[1];
				Location.distanceBetween(c_latitude, c_longitude, dlat, dlon, results);
				if (results[0] < maxGpsHorizontalAccuracy)
				{
					count++;
					sum += history[current].altitude;
				}
			}
		}

		if (count > 0 && validHistory && validSatellite && validHeight && Math.abs(gpsHeight - sum / count) < maxGpsVerticalOffset)
		{
			gpsHeight = sum / count;
			if (debugLog != null && logEnabled)
			{
				debugLog.writeTimedLine("checkHistory: Cumulate height " + (sum / count));
			}
		}

		if (!validHistory || !validSatellite || !validHeight)
		{
			if (debugLog != null && logEnabled)
			{
				debugLog.writeTimedLine("NO validHistory");
			}

			return false;
		} else
		{
			if (debugLog != null && logEnabled)
			{
				debugLog.writeTimedLine("validHistory: " + historyCheckCount);
			}

			return true;
		}

	}

	/**
	 * Gate run on each GPS position before retargeting, in this order: satellite count, reported
	 * accuracy, history (which may replace gpsHeight), then height difference. The last test
	 * rejects a retarget while the corrected height is already within maxGpsVerticalOffset of GPS,
	 * unless the offset is still exactly 0. For example, corrected 480 and GPS 500 differ by 20 <
	 * 25, so the current target stays.
	 */
	private boolean checkCorrectionOffset()
	{
		if (debugLog != null && logEnabled)
		{
			debugLog.writeTimedLine("\ncheckCorrectionOffset:");
		}

		if (satelliteCount >= minSatellites)
		{
			// Sat test OK
			if (debugLog != null && logEnabled)
			{
				debugLog.writeTimedLine("Satellites: " + satelliteCount + "     " + minSatellites + " OK");
			}
		} else
		{
			if (debugLog != null && logEnabled)
			{
				debugLog.writeTimedLine("checkCorrectionOffset: Sat test failed: " + satelliteCount);
			}

			return false;
		}

		if (horizontalAccuracy > maxGpsHorizontalAccuracy)
		{
			if (debugLog != null && logEnabled)
			{
				debugLog.writeTimedLine("checkCorrectionOffset: minGpsHorizontalAccuracy test failed: " + horizontalAccuracy);
			}
			return false;
		} else
		{
			if (debugLog != null && logEnabled)
			{
				debugLog.writeTimedLine("GPS Accuracy: " + horizontalAccuracy + " " + maxGpsHorizontalAccuracy + " OK");
			}
		}

		// History test
		if (checkHistory())
		{

			if (debugLog != null && logEnabled)
			{
				debugLog.writeTimedLine("checkCorrectionOffset: checkHistory OK");
			}

		} else
		{
			if (debugLog != null && logEnabled)
			{
				debugLog.writeTimedLine("checkCorrectionOffset: checkHistory test failed");
			}
			return false;
		}

		// Gps height/offset test
		if (Math.abs(gpsHeight - correctedHeight) < maxGpsVerticalOffset && correctionOffset != 0.0)
		{
			if (debugLog != null && logEnabled)
			{
				debugLog.writeTimedLine("checkCorrectionOffset: maxBarometerGpsVerticalOffset test failed: " + Math.abs(gpsHeight - correctedHeight));
			}
			return false;
		} else
		{
			if (debugLog != null && logEnabled)
			{
				debugLog.writeTimedLine("HeightDiff: " + Math.abs(gpsHeight - correctedHeight) + "     " + maxGpsVerticalOffset + " OK");
			}
		}

		if (debugLog != null && logEnabled)
		{
			debugLog.writeTimedLine("checkCorrectionOffset: OK");
		}

		return true;
	}

	private double heightFromPressure(double pressure)
	{
		return pressureToHeight(seaLevelPressure, pressure);
	}

	/**
	 * Returns metres above the level where pressure equals seaLevel. seaLevel 1013.25 and pressure
	 * 900 give (1 − 0.8882^0.1903) × 44330 ≈ 989 m; equal pressures give 0, and a higher pressure
	 * gives a negative height.
	 */
	public static double pressureToHeight(double seaLevel, double pressure)
	{
		// barometric formula of the standard atmosphere
		return (1 - Math.pow(pressure / seaLevel, 0.19029495120048523)) * 44330.0;
	}

	/**
	 * Optional exponential smoothing gives the new reading a weight of 0.1, so a previous value of
	 * 1000 and a reading of 990 give 999.
	 */
	public void onPressure(float pressure)
	{
		rawPressure = pressure;

		if (!filterEnabled)
		{
			filteredPressure = pressure;

		} else
		{
			if (lastFilteredPressure > 0)
			{
				final double pressureCo = 0.1;
				filteredPressure = pressure * pressureCo + lastFilteredPressure * (1 - pressureCo);
			} else
				filteredPressure = pressure;
			lastFilteredPressure = filteredPressure;
		}

		// Before the first accepted GPS position the offset stays 0, so the corrected height
		// equals the barometric height.
		if (isInitialized() && correctionEnabled)
		{
			updateCorrectionOffset();
		}

		updateHeights();

		// Writes one row per reading, with one value for each header column written by
		// startLogging.
		if (pressureLog != null && logEnabled)
		{
			pressureLog.writeTimestamp();
			pressureLog.writeValue(rawPressure);
			pressureLog.writeValue(filteredPressure);
			pressureLog.writeValue(filteredHeight);
			pressureLog.writeValue(correctedHeight);
			pressureLog.writeValue(gpsHeight);
			pressureLog.writeValue(horizontalAccuracy);
			pressureLog.writeInt(satelliteCount);
			pressureLog.writeValue(targetOffset);
			pressureLog.writeValue(correctionOffset);
			pressureLog.writeValue(correctedHeight - gpsHeight);
			pressureLog.newLine();
		}
	}

	public double getCorrectedHeight()
	{
		return correctedHeight;
	}

	/**
	 * Longitude comes before latitude in this signature.
	 */
	public void onGpsLocation(double longitude, double latitude, boolean hasHeight, double height, double accuracy, long timestamp)
	{
		if (gpsGpx != null && logEnabled && hasHeight)
		{
			gpsGpx.writeTrackPoint(longitude, latitude, height);
		}

		// Fills the current slot before historyIndex advances, because checkHistory reads the
		// newest entry at historyIndex - 1.
		history[historyIndex].latitude = latitude;
		history[historyIndex].longitude = longitude;
		history[historyIndex].altitude = height;
		history[historyIndex].index = satelliteCount;
		history[historyIndex].selected = hasHeight;
		history[historyIndex].distance = accuracy;
		history[historyIndex].timestamp = timestamp;
		history[historyIndex].visited = true;

		// After slot 9 the next position goes to slot 0 and overwrites the oldest entry.
		historyIndex++;
		if (historyIndex >= historySize)
			historyIndex = 0;

		// Accuracy and height are stored before checkCorrectionOffset runs because it reads them;
		// checkHistory may then replace gpsHeight with the history average.
		horizontalAccuracy = accuracy;

		gpsHeight = height;
		gpsHasHeight = hasHeight;

		// Retargets only when the gate passes; the blend step below runs on every position
		// regardless.
		if (correctionEnabled && checkCorrectionOffset())
		{
			updateTargetOffset();
		}

		if (correctionEnabled)
			updateCorrectionOffset();

		if (rawGpx != null && logEnabled)
		{
			rawGpx.writeTrackPoint(longitude, latitude, filteredHeight);
		}

		if (correctedGpx != null && logEnabled)
		{
			correctedGpx.writeTrackPoint(longitude, latitude, correctedHeight);
		}
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	public void setDirectory(String value)
	{
		directory = value;
	}

	public void setFileName(String value)
	{
		fileName = value;
	}

	/**
	 * Needs setDirectory and setFileName first: fileName "walk" yields walk_PRES.txt,
	 * walk_GPS.gpx, walk_RAW.gpx and walk_COR.gpx. logEnabled is set only after all four writers
	 * are open, so callbacks do not write to a partly opened set.
	 */
	public void startLogging()
	{
		pressureLog = new TimedLogWriter();
		pressureLog.setDirectory(directory);
		pressureLog.setFileName(fileName + "_PRES.txt");
		pressureLog.open();

		pressureLog.write("Time");
		pressureLog.write("; RawPressure");
		pressureLog.write("; FPressure");
		pressureLog.write("; RawHeight");
		pressureLog.write("; CorHeight");
		pressureLog.write("; GPSHeight");
		pressureLog.write("; GPSAccuracy");
		pressureLog.write("; Sat");
		pressureLog.write("; TargetCorrectionOffset");
		pressureLog.write("; CorrectionOffset");
		pressureLog.write("; DiffCorHeightGpsHeight");
		pressureLog.newLine();

		gpsGpx = new GpxTrackWriter();
		gpsGpx.setDirectory(directory);
		gpsGpx.setFileName(fileName + "_GPS.gpx");
		gpsGpx.setTrackName("GPS");
		gpsGpx.open();

		rawGpx = new GpxTrackWriter();
		rawGpx.setDirectory(directory);
		rawGpx.setFileName(fileName + "_RAW.gpx");
		rawGpx.setTrackName("RAW");
		rawGpx.open();

		correctedGpx = new GpxTrackWriter();
		correctedGpx.setDirectory(directory);
		correctedGpx.setFileName(fileName + "_COR.gpx");
		correctedGpx.setTrackName("COR");
		correctedGpx.open();

		logEnabled = true;
	}

	/**
	 * Clears logEnabled before closing the writers so later callbacks stop writing; the writers
	 * stay assigned until a later startLogging replaces them.
	 */
	public void stopLogging()
	{
		logEnabled = false;
		if (debugLog != null)
			debugLog.close();
		if (pressureLog != null)
			pressureLog.close();
		if (gpsGpx != null)
			gpsGpx.close();
		if (rawGpx != null)
			rawGpx.close();
		if (correctedGpx != null)
			correctedGpx.close();
	}
}
