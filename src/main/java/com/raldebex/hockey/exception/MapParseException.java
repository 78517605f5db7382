/*
 * An AppException subtype with no state of its own; its constructors pass any message and cause
 * straight to the matching superclass constructors.
 */
package com.raldebex.hockey.exception;

public class MapParseException extends AppException {

	private static final long serialVersionUID = 1L;

	public MapParseException() {
	}

	public MapParseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MapParseException(String detailMessage) {
		super(detailMessage);
	}

	public MapParseException(Throwable throwable) {
		super(throwable);
	}

}
