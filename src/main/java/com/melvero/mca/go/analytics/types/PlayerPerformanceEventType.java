/*
 * Lists the player performance event kinds reported through EventType. Most come as START and END
 * pairs around the media URL fetch, preparation, buffering and dialogs. @Keep holds the constants
 * through code shrinking.
 */
package com.melvero.mca.go.analytics.types;

import androidx.annotation.Keep;

import com.melvero.mca.gvpclient.model.type.EventType;

/**
 * This enum contains the list of supported player performance event types
 */
@Keep
public enum PlayerPerformanceEventType implements EventType {
	UNKNOWN("UNKNOWN"),
	GET_MEDIA_URL_START("GET_MEDIA_URL_START"),
	GET_MEDIA_URL_END("GET_MEDIA_URL_END"),
	PREPARE_START("PREPARE_START"),
	PREPARE_END("PREPARE_END"),
	BUFFERING_START("BUFFERING_START"),
	BUFFERING_END("BUFFERING_END"),
	RENDER_START("RENDER_START"),
	DIALOG_RESUME_START("DIALOG_RESUME_START"),
	DIALOG_RESUME_END("DIALOG_RESUME_END"),
	DIALOG_NETWORK_START("DIALOG_NETWORK_START"),
	DIALOG_NETWORK_END("DIALOG_NETWORK_END"),
	DIALOG_PIN_START("DIALOG_PIN_START"),
	DIALOG_PIN_END("DIALOG_PIN_END"),
	PLAY("PLAY"),
	STREAM_QUALITY_CHANGED("STREAM_QUALITY_CHANGED");

	private final String value;

	PlayerPerformanceEventType(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public String value() {
		return value;
	}
}
