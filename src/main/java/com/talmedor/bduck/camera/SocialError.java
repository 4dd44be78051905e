/*
 * Failure reasons publishPhoto passes: request error, no session, missing permission.
 */
package com.talmedor.bduck.camera;

public enum SocialError{
	UNKNOWN_ERROR, SESSION_NOT_ACTIVE, NO_PERMISSIONS
}
