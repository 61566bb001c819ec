package com.ucweb.union.a;

/**
 * Base class of the union SDK's device information classes.
 */
public abstract class a_2 {
}
