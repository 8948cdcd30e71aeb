package com.obneza.pro.util;

/**
 * Callback of a dialog or menu action; subclasses override the method their caller invokes.
 */
public class ActionCallback implements Runnable {

	public void onConfirmed() {
	}

	public void onAction() {
	}

	@Override
	public void run() {
	}

}
