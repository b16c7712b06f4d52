package com.cydalor.axmobility.datamodel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Serializable holder for a parent path, an object name and its parameters. All fields are set
 * once in the constructor.
 */
public final class ObjectTemplate implements Serializable {

  private String parent;
  private String name;
  private ObjectParam[] params;

  /**
   * Create an {@link ObjectTemplate}.
   *
   * @param parent See {@link #getParent()}.
   * @param name   See {@link #getName()}.
   * @param params An array with all parameters of this object.
   */
  public ObjectTemplate(String parent, String name, ObjectParam[] params) {
    // Only params is checked for null; parent and name may be null. The array is stored as passed,
    // so later changes by the caller show through getParams.
    Objects.requireNonNull(params);

    this.parent = parent;
    this.name = name;
    this.params = params;
  }

  /**
   * Create an {@link ObjectTemplate}.
   *
   * @param parent See {@link #getParent()}.
   * @param name   See {@link #getName()}.
   * @param params A list with all parameters of this object.
   */
  public ObjectTemplate(String parent, String name, List<ObjectParam> params) {
    // An empty list gives an empty array. A null list throws from toArray before the null check
    // above runs.
    this(parent, name, params.toArray(new ObjectParam[0]));
  }

  /**
   * Package-private. Returns the stored array itself, so callers can change its elements.
   */
  ObjectParam[] getParams() {
    return params;
  }

  /**
   * Get the parent path of this template.
   *
   * @return parent path
   */
  public String getParent() {
    return parent;
  }

  /**
   * Get the object name of this template.
   *
   * @return object name of this template
   */
  public String getName() {
    return name;
  }
}
