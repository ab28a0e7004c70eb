package com.player.user;

/**
 * Search state of GuideSearch; GuideSearchHandler resets it to ACTIVITY_SEARCH_READY.
 */
enum SearchActivityState {
	ACTIVITY_SEARCH_READY,
	ACTIVITY_SEARCH_ING
}
