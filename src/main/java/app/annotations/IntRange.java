package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Int range rule.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@MetaRule
public @interface IntRange {
  /** Maximum of the range. */
  int max();

  /** Minimum of the range. */
  int min() default 0;
}
