/*
 * A plain ArrayList of GCM_Working under its own type name, adding no behaviour of its own.
 */
package com.obmemex.android.gcm.beans;

import java.util.ArrayList;

/**
 * The pushes of one app that are sent in one request.
 */
public class GCM_Working_List extends ArrayList<GCM_Working> {
	private static final long serialVersionUID = 4170520371394745916L;
}
