package com.syteria.data;

/**
 * Stub Class.
 */
public class EmptyMarker {
}
