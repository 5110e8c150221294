/*
 * Contract for building the JSON header for collected records from an Android context.
 */
package com.quararex.woa;

import android.content.Context;

import org.json.JSONObject;

public interface HeaderBuilder {

	JSONObject buildHeader(Context context);
}
