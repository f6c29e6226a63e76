/*
 * Marks a field to be skipped when writing JSON, reading it, or both. Both flags default to true,
 * so a bare @JsonIgnore skips both directions.
 */
package com.obmemex.java.serialization.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * declare variable should ignore serializing/deserializing
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonIgnore {
  public boolean ignoreSerialize() default true;
  public boolean ignoreDeserialize() default true;
}
