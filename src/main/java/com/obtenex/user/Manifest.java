/*
 * Holds the app's custom permission name as a nested string constant.
 */
package com.obtenex.user;

public final class Manifest {
	
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.obtenex.user.permission.JPUSH_MESSAGE";
	}
}
