/*
 * Serializable, so a list of these can travel in an Intent extra.
 */
package com.player.user;

import java.io.Serializable;

public class Entitlement implements Serializable{

	String name;
	short number;
	String endDate;
	byte status;
}
