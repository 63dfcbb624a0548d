/*
 * Adds only a constructor that passes its context straight to EditText.
 */
package com.lorrelio.android.render;

import android.content.Context;
import android.widget.EditText;

/**
 * The engine's text field.
 */
public class TextEditer extends EditText {
	public TextEditer( Context context ) {
		super( context );
	}
}
