package com.jaldaria.common;

/**
 * A class whose only member is a static field of its own type.
 */
public class ProgressDialog {
	private static ProgressDialog progressDialog;
}
