package com.syteria.data;

/**
 * Placeholder class.
 */
public class EmptyStub {
}
