package com.player.user;

/**
 * One searched frequency, its position in the search and whether programs were found there.
 * Starts not found.
 */
public class SearchStatus {
    int frequency;
    int position;
    boolean found;
    
    final GuideSearch activity;
    
    public SearchStatus(GuideSearch activity,int frequency, int position) {
    	this.activity = activity;
        this.frequency = frequency;
        this.position = position;
        found = false;
    }
}
