package com.dorrarex.emulator.apk;

/**
 * The java representation of a receiver item in `AndroidManifest.xml`.
 */
public final class Receiver {
	/**
	 * Has no toString, so AndroidManifest prints receivers with Object's default form.
	 */
	public String name, permission;
	public IntentFilter[] intentFilters;
}
