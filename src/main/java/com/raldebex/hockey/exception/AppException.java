package com.raldebex.hockey.exception;

/**
 * アプリケーション例外.<br>
 * Unchecked, so SceneMain.init may throw it where Scene.init declares nothing.
 */
public class AppException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AppException() {
	}

	public AppException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AppException(String detailMessage) {
		super(detailMessage);
	}

	public AppException(Throwable throwable) {
		super(throwable);
	}

}
