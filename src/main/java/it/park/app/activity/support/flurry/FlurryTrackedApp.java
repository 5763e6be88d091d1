package it.park.app.activity.support.flurry;

/**
 * Implemented by the Application class; without it, onStart opens no Flurry session.
 */
public interface FlurryTrackedApp {
	/** @return Flurry key */
	public abstract String getFlurryKey();
}
