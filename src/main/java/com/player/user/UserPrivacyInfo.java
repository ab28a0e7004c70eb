/*
 * Serializable holder for the user details that UserPrivacyReceiver turns into list rows.
 */
package com.player.user;

import java.io.Serializable;

public class UserPrivacyInfo implements Serializable {
	
	String userNumber;

	int mainSystemNumber;

	int adultRating;
	
	String region;
	
	int pinMode;
	
	int userStatus;
	
	String caProvider;
}
