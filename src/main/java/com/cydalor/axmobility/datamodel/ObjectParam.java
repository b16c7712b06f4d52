package com.cydalor.axmobility.datamodel;

import java.io.Serializable;

/**
 * One parameter of an {@link ObjectTemplate}. Serializable, so that a template holding its
 * parameters can be serialized whole.
 */
public final class ObjectParam implements Serializable {
}
