/*
 * Abstract base class whose only member is an empty no-argument constructor.
 */
package com.dallelio.app;

public abstract class AbstractBase {
  public AbstractBase() {
  }
}
