package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Int bounds rule.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@MetaRule
public @interface IntBounds {
  /** Maximum of the bounds. */
  int max();

  /** Minimum of the bounds. */
  int min() default 0;
}
